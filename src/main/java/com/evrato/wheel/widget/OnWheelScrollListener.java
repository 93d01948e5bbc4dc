package com.evrato.wheel.widget;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
	/**
	 * 当开始滚动的时候调用.
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 当停止滚动的时候调用.
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
