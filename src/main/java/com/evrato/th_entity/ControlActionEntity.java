/*
 * Holds one command record. Every field is a string except NUse, which is an int that defaults to
 * zero.
 */
package com.evrato.th_entity;

public class ControlActionEntity {
	public String CActionID;  //指令ID
	public String Type;       //指令类型
	public String CActionName;  //指令名称
	public String CActionCode;  //指令编码
	public String BCost;   //倒计时时间
	public String FCost;   //保持按键
	public String NActivity;
	public String NAdd;
	public int NUse;
	
}
