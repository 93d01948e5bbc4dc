/*
 * Holds one program segment's start and end positions and timers, plus two more fields.
 */
package com.evrato.th_entity;

public class CustomProgramEntity {
	public int end_position;//结束位置 
	public int end_timer;
	public int start_position;//开始位置 
	public int start_timer;
	public int jian_zhi;
	public String type;
	
	/**
	 * The output omits both positions and labels itself Myzhi rather than using the class name.
	 */
	@Override
	public String toString() {
		return "Myzhi [start_timer=" + start_timer + ", end_timer="
				+ end_timer + ", jian_zhi="
				+ jian_zhi + ",type="+type+"]";
	}
	

}
