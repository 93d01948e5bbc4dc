/*
 * Holds one message record as nine public strings, each null until set.
 */
package com.evrato.th_entity;

public class MessageEntiy
{
	public String	Create_UID;
	public String	Create_UName;
	public String	MPNum;
	public String	MesgContent;
	public String	MesgID;
	public String	MesgLink;
	public String	MesgTitle;
	public String	MesgToUID;
	public String	TipDateTime;

	/**
	 * Prints every field by name in alphabetical order, showing null for any field never set.
	 */
	@Override
	public String toString()
	{
		return "MessageEntiy [Create_UID=" + Create_UID + ", Create_UName=" + Create_UName + ", MPNum=" + MPNum + ", MesgContent=" + MesgContent + ", MesgID=" + MesgID + ", MesgLink=" + MesgLink + ", MesgTitle=" + MesgTitle + ", MesgToUID=" + MesgToUID + ", TipDateTime=" + TipDateTime + "]";
	}

}
