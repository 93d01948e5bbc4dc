/*
 * Holds one device event log entry. UID and DCTimeCount are ints that start at zero; the rest are
 * strings that start null.
 */
package com.evrato.th_entity;

public class HDDoLog {
	public String LogID;
	public int UID;
	public String ProductSN; //产品SN号
	public String SKU;
	public String InsCode; //指令编码
	public String EventTypeCode; //事件类型编码
	public String EventName; //事件名称
	public String EventTime; //事件发生时间
	public String DataSrarus;
	public String Create_Time;
	public String Create_UID;
	//蓝牙断开计数
	public int DCTimeCount;
	
	public String SessionID;
	
}
