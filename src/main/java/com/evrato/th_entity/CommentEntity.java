/*
 * Carries one comment record as public fields. CommentValue, Note, DataStatus and Create_UID start
 * as empty strings, while the other strings, including Update_Time, begin null.
 */
package com.evrato.th_entity;

import android.graphics.Bitmap;

public class CommentEntity
{
	public String					CActionID;
	public String					Commentid;
	public String					Username;
	public String					Updatetime;
	public String					Commentcontent;
	public String					CommentValue	= "";
	public String					Note			= "";
	public String					DataStatus		= "";
	public String					Create_UID		= "";
	public String					Update_Time		= null;
	public String Userid;
	public String PKvalue;
	public String Usericon;
	public Bitmap bitmap = null;

}
