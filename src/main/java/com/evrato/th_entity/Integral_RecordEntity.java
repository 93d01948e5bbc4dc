package com.evrato.th_entity;

public class Integral_RecordEntity {
	public String MenuID; //积分获得时入口菜单主键ID
	public String PVID; //积分类型ID
	/**
	 * The amount is a string and needs parsing before it can be summed.
	 */
	public String GetPV; //积分获得量
	public String GetTime; //积分获得时间
	public String Remark; //备注
	public String DataStatus; //数据状态，0为未上传至服务器，1为已上传，-1为已删除
	public String Create_Time; // 创建时间
	public String Create_UID; // 用户主键 创建人ID
	public String Update_Time; // 最后更新时间
	public String PVDID; //主键ID
}
