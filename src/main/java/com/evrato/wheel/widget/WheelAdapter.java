package com.evrato.wheel.widget;

/**
 * 滚轴的Adapter接口
 */
public interface WheelAdapter {

	/**
	 * 返回给定的位置的的字段值	 	 
	 * @param index 字段位置 
	 * @return 字段字符串值 或者null
	 */
	public String getItem(int index);
	
	/**
	 * 获取条目的数量
	 * @return 左右条目的数量
	 */
	public int getItemsCount();
	
	/**
	 * 为条目返回长度最大的字符串的长度
	 * @return  最长条目的长度
	 */
	public int getMaximumLength();
	
	
	/**
	 * Adapter mode value: NumericWheelAdapter returns its falg, and LocaWheelAdapter always
	 * returns 0.
	 */
	public int getFlag();
}
