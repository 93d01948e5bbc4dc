/*
 * Serves an array's elements as wheel item strings through toString, with a maximum length given
 * by the caller and a flag of 0.
 */
package com.evrato.wheel.widget;

/**
 * 根据数组显示条目的Adapter.
 */
public class LocaWheelAdapter<T> implements WheelAdapter {
	
	/** The default length */
	public static final int DEFAULT_LENGTH = -1;
	
	// Values
	private T[] items;
	//单条目最大的字符长度
	private int length;
	private String format;
	
	
	public LocaWheelAdapter(T[] items,int length) {
		this.items=items;
		this.length = length;
	}
	/**
	 * This constructor leaves length at 0, so getMaximumLength returns 0.
	 */
	public LocaWheelAdapter(T[] items) {
		this.items=items;
	}

	
	
	@Override
	public String getItem(int index) {
		
		// An out-of-range index gives null; a null element would throw when toString is called.
		if (index >= 0 && index < this.items.length) {
			return this.items[index].toString();
		}
		return null;
	}
	@Override
	public int getItemsCount() {
		
		return this.items.length;
	}
	@Override
	public int getMaximumLength() {
		return length;
	}
	@Override
	public int getFlag() {
		
		return 0;
	}
	
	
}
