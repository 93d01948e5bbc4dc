package com.evrato.th_entity;

/**
 * 查询程序中草稿 激活（提交）显示状态
 */
public class new_status_program {
	/**
	 * mbid, CActionID and CActionTypeCode_Dict share names with fields in
	 * MainBoardInstructioEntiy.
	 */
	public String mbid;
	public String uid;

	public String new_status;  //我的实验室，我的局部，我的版本
	//是否我的实验室临时数据 草稿=n 激活（提交）=y 
	
	public String CActionID;
	public String CActionTypeCode_Dict;
}
