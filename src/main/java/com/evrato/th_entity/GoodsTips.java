/*
 * Holds one goods tip record as public strings, plus a success flag that defaults to false.
 */
package com.evrato.th_entity;

public class GoodsTips
{

	public String	GTipTitle;
	public String	MGTipID;
	public String	ContentLink;
	public String	DataStatus;
	public String	GTipTypeCode_Dict;
	public String	GTipContent;
	public String	GTipID;
	public String	ParentTipID;
	public String	GTipNo;
	public String	Tips;
	public String	Icon;
	
	public boolean	success;
	
	/**
	 * Lists only eight fields. MGTipID, ContentLink, Icon and success are left out of the text.
	 */
	@Override
	public String toString()
	{
		return "GoodsTips [DataStatus=" + DataStatus + ", GTipContent=" + GTipContent + ", GTipID=" + GTipID + ", GTipNo=" + GTipNo + ", GTipTitle=" + GTipTitle + ", GTipTypeCode_Dict=" + GTipTypeCode_Dict + ", ParentTipID=" + ParentTipID + ", Tips=" + Tips + "]";
	}
	
	
	
}
