/*
 * Holds comment fields to save. Most start empty, while CActionID and Update_Time start null.
 */
package com.evrato.th_entity;

public class SaveComment
{
	public String	CActionID;
	public String	Commentid		= "";
	public String	CommentValue	= "";
	public String	Note			= "";
	public String	DataStatus		= "";
	public String	Create_UID		= "";
	public String	Update_Time		= null;
}
