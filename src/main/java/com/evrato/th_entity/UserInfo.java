/*
 * Holds one user's profile as 22 private strings, each reached through a getter and setter:
 * identity, contact, age and body figures, points and audit dates. Setters store their argument
 * unchanged and getters return it, so nulls and any text pass straight through. The class is
 * Serializable without a declared serialVersionUID, so changing the set of fields alters the
 * derived value. Eight field names match fields in User, but the two types are unrelated, so
 * moving data between them means copying field by field.
 */
package com.evrato.th_entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
	
	private String UID;
	private String MemberID;
	private String UCellphone;
	private String UEmail;
	private String ULogin;
	private String UName;
	private String HeadImg;
	/**
	 * Point, MAge, Height and Weight are numbers kept as text, so parse them before doing
	 * arithmetic and expect null when unset.
	 */
	private String Point;
	private String Sex_Name;
	private String DOB;
	private String MAge;
	private String Height;
	private String Weight;
	/**
	 * This field is not transient, so serializing the object writes its value along with every
	 * other field.
	 */
	private String UPwd;
	private String Src;
	private String HeadContent;
	private String Create_Date;
	private String Disuse_Date;
	private String Update_Date;
	private String Update_UID;
	private String Disuse_UID;
	private String DataStatus;
	
	/**
	 * Accessor pairs follow case-sensitive character order of field name, which places the DOB
	 * pair before DataStatus.
	 */
	public String getCreate_Date() {
		return Create_Date;
	}
	public void setCreate_Date(String create_Date) {
		this.Create_Date = create_Date;
	}
	public String getDOB() {
		return DOB;
	}
	public void setDOB(String dOB) {
		this.DOB = dOB;
	}
	public String getDataStatus() {
		return DataStatus;
	}
	public void setDataStatus(String dataStatus) {
		this.DataStatus = dataStatus;
	}
	public String getDisuse_Date() {
		return Disuse_Date;
	}
	public void setDisuse_Date(String disuse_Date) {
		this.Disuse_Date = disuse_Date;
	}
	public String getDisuse_UID() {
		return Disuse_UID;
	}
	public void setDisuse_UID(String disuse_UID) {
		this.Disuse_UID = disuse_UID;
	}
	public String getHeadContent() {
		return HeadContent;
	}
	public void setHeadContent(String headContent) {
		this.HeadContent = headContent;
	}
	public String getHeadImg() {
		return HeadImg;
	}
	public void setHeadImg(String headImg) {
		this.HeadImg = headImg;
	}
	public String getHeight() {
		return Height;
	}
	public void setHeight(String height) {
		this.Height = height;
	}
	public String getMAge() {
		return MAge;
	}
	public void setMAge(String mAge) {
		this.MAge = mAge;
	}
	public String getMemberID() {
		return MemberID;
	}
	public void setMemberID(String memberID) {
		this.MemberID = memberID;
	}
	public String getPoint() {
		return Point;
	}
	public void setPoint(String point) {
		this.Point = point;
	}
	public String getSex_Name() {
		return Sex_Name;
	}
	public void setSex_Name(String sex_Name) {
		this.Sex_Name = sex_Name;
	}
	public String getSrc() {
		return Src;
	}
	public void setSrc(String src) {
		this.Src = src;
	}
	public String getUCellphone() {
		return UCellphone;
	}
	public void setUCellphone(String uCellphone) {
		this.UCellphone = uCellphone;
	}
	public String getUEmail() {
		return UEmail;
	}
	public void setUEmail(String uEmail) {
		this.UEmail = uEmail;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		this.UID = uID;
	}
	public String getULogin() {
		return ULogin;
	}
	public void setULogin(String uLogin) {
		this.ULogin = uLogin;
	}
	public String getUName() {
		return UName;
	}
	public void setUName(String uName) {
		this.UName = uName;
	}
	public String getUPwd() {
		return UPwd;
	}
	public void setUPwd(String uPwd) {
		this.UPwd = uPwd;
	}
	public String getUpdate_Date() {
		return Update_Date;
	}
	public void setUpdate_Date(String update_Date) {
		this.Update_Date = update_Date;
	}
	public String getUpdate_UID() {
		return Update_UID;
	}
	public void setUpdate_UID(String update_UID) {
		this.Update_UID = update_UID;
	}
	public String getWeight() {
		return Weight;
	}
	public void setWeight(String weight) {
		this.Weight = weight;
	}
	
}
