/*
 * Holds one feedback message and any reply as public string fields, each also reachable through a
 * getter and setter pair, plus a private direction flag of type Type. The flag stays null until
 * setType is called, so callers branching on getType must handle null.
 */
package com.evrato.th_entity;

public class Feedback {

	private Type type;

	/**
	 * Marks a message as INPUT or OUTPUT. Nothing in this class picks one, so the caller must set
	 * it.
	 */
	public enum Type {
		INPUT, OUTPUT
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * These fields are public, so direct writes bypass the setters. Both routes change the same
	 * field.
	 */
	public String	CSReplyContent;
	public String	Update_Time;
	public String	CSReplyID;
	public String	CSID;
	public String	CSCode;
	public String	CSName;
	public String	UID;
	public String	SubmitTime;
	public String	Create_Time;
	public String	Create_UID;
	public String	DataStatus;
	public String	Update_UID;
	public String	CSReplyTime;
	public String	CSContent;

	/**
	 * Each accessor below reads or writes its field as it is, with no checks, trimming or null
	 * handling.
	 */
	public String getCSReplyContent() {
		return CSReplyContent;
	}
	public void setCSReplyContent(String cSReplyContent) {
		this.CSReplyContent = cSReplyContent;
	}
	public String getUpdate_Time() {
		return Update_Time;
	}
	public void setUpdate_Time(String update_Time) {
		this.Update_Time = update_Time;
	}
	public String getCSReplyID() {
		return CSReplyID;
	}
	public void setCSReplyID(String cSReplyID) {
		this.CSReplyID = cSReplyID;
	}
	public String getCSName() {
		return CSName;
	}
	public void setCSName(String cSName) {
		this.CSName = cSName;
	}
	public String getSubmitTime() {
		return SubmitTime;
	}
	public void setSubmitTime(String submitTime) {
		this.SubmitTime = submitTime;
	}
	public String getCreate_Time() {
		return Create_Time;
	}
	public void setCreate_Time(String create_Time) {
		this.Create_Time = create_Time;
	}
	public String getDataStatus() {
		return DataStatus;
	}
	public void setDataStatus(String dataStatus) {
		this.DataStatus = dataStatus;
	}
	public String getCreate_UID() {
		return Create_UID;
	}
	public void setCreate_UID(String create_UID) {
		this.Create_UID = create_UID;
	}
	public String getCSContent() {
		return CSContent;
	}
	public void setCSContent(String cSContent) {
		this.CSContent = cSContent;
	}
	public String getCSCode() {
		return CSCode;
	}
	public void setCSCode(String cSCode) {
		this.CSCode = cSCode;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		this.UID = uID;
	}
	public String getUpdate_UID() {
		return Update_UID;
	}
	public void setUpdate_UID(String update_UID) {
		this.Update_UID = update_UID;
	}
	public String getCSID() {
		return CSID;
	}
	public void setCSID(String cSID) {
		this.CSID = cSID;
	}
	public String getCSReplyTime() {
		return CSReplyTime;
	}
	public void setCSReplyTime(String cSReplyTime) {
		this.CSReplyTime = cSReplyTime;
	}
	
}
