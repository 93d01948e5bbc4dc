package com.evrato.th_entity;

import android.graphics.Bitmap;

/**
 * 主板指令实体类（设备指令快捷码和设备）
 */
public class MainBoardInstructioEntiy implements Comparable {
	public String MBInAction;
	public String MBInsValue;
	public String MBInsName;
	public Bitmap bg_normal;
	public Bitmap bg_pressed;
	public String CActionID;  //指令ID
	public String MainBoardSKUID; //主板ID
	public String CActionName;  //指令名称
	public String CActionCode;  //指令编码
	public String CActionTypeCode_Dict; //指令类型ID
	public String MCActionID; //主板指令ID
	/**
	 * Both status flags default to "n" rather than null.
	 */
	public String whether_to_activate = "n";//是否生效 y 生效 n 没有生效 
	public String home_page_program_status = "n";//主页状态 显示/隐藏 
	public String FCost;//保持按键的值
	public String DataStatus;//在页面查询主按钮中使用，没有更多的作用
	public int NUse;
	public String NAdd;
	public String NActivity;
	public String BCost;//点击按钮后间隔的时长
	public String Icon;//icon 图标地址 正常
	public String IconPressed; //icon 图标地址 按下 
	public boolean run_status = false;
	public String mbid;
	public String New_status;//显示程序名称
	public String ProgramCode_Dict;//是否启动编程
	public String Program_typecode;
	public String score;//程序循环次数
	
	public String isAsmCAction;// 是否有附属指令
	public boolean isDialog = false; 
	/**
	 * Sorts by CActionCode in plain string order, so "10" comes before "9". CActionCode must be
	 * non-null on both sides, and arg0 must be this type or the cast fails.
	 */
	@Override
	public int compareTo(Object arg0) {
		MainBoardInstructioEntiy  maio = (MainBoardInstructioEntiy ) arg0;
		return this.CActionCode.compareTo(maio.CActionCode);//string类型比较可以用compareTo()
	}
}
