package com.evrato.wheel.widget;

/**
 *轮子滚动监听.
 */
public interface OnWheelChangedListener {

	/**
	 * 当前条目改变的回调
	 * @param wheel 
	 * @param oldValue 以前的值
	 * @param newValue 新的值 
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
