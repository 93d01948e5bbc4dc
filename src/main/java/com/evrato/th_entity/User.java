/*
 * Holds one user's account, organisation, department, post and session details as 29 private
 * strings, each reached only through its own getter and setter. Every field starts null, and each
 * setter stores its argument unchanged with no checks, so nulls and any text pass straight
 * through. The class is Serializable but declares no serialVersionUID, so Java derives one from
 * the class shape. Adding, removing or retyping a field changes that value and makes older
 * serialized copies unreadable.
 */
package com.evrato.th_entity;

import java.io.Serializable;

public class User implements Serializable {
	private String UID;
	private String ULogin;
	private String UName;
	private String FirstName;
	private String EnglishName;
	private String UCellphone;
	private String UEmail;
	private String RoleName;
	/**
	 * Kept as plain text. This class never checks, refreshes or clears it, so a stale value stays
	 * until setSessionID replaces it.
	 */
	private String SessionID;
	/**
	 * Time values are strings, so comparing or sorting them depends entirely on the text format
	 * stored.
	 */
	private String LastOnlineTime;
	private String LogoutTime;
	private String LoginWay;
	private String OrgName;
	private String OrgCode;
	private String DeptName;
	private String DeptCode;
	private String PostID;
	private String PostCode;
	private String OrgID;
	private String DeptID;
	private String OnlineID;
	/**
	 * The address is stored as text with no format check; InnerIP below is handled the same way.
	 */
	private String OuterIP;
	private String InnerIP;
	private String LoginTime;
	private String HeadImg;
	private String DataStatus;
	private String OnlineStatus;
	private String ThemeID;
	/**
	 * Kept separately from UID; the class links the two in no way.
	 */
	private String MemberID;
	
	/**
	 * Accessor pairs run in case-sensitive character order of field name, not declaration order,
	 * which is why UCellphone and UEmail come before UID. Keeping that order makes each pair easy
	 * to find.
	 */
	public String getDataStatus() {
		return DataStatus;
	}
	public void setDataStatus(String dataStatus) {
		this.DataStatus = dataStatus;
	}
	public String getDeptCode() {
		return DeptCode;
	}
	public void setDeptCode(String deptCode) {
		this.DeptCode = deptCode;
	}
	public String getDeptID() {
		return DeptID;
	}
	public void setDeptID(String deptID) {
		this.DeptID = deptID;
	}
	public String getDeptName() {
		return DeptName;
	}
	public void setDeptName(String deptName) {
		this.DeptName = deptName;
	}
	public String getEnglishName() {
		return EnglishName;
	}
	public void setEnglishName(String englishName) {
		this.EnglishName = englishName;
	}
	public String getFirstName() {
		return FirstName;
	}
	public void setFirstName(String firstName) {
		this.FirstName = firstName;
	}
	public String getHeadImg() {
		return HeadImg;
	}
	public void setHeadImg(String headImg) {
		this.HeadImg = headImg;
	}
	public String getInnerIP() {
		return InnerIP;
	}
	public void setInnerIP(String innerIP) {
		this.InnerIP = innerIP;
	}
	public String getLastOnlineTime() {
		return LastOnlineTime;
	}
	public void setLastOnlineTime(String lastOnlineTime) {
		this.LastOnlineTime = lastOnlineTime;
	}
	public String getLoginTime() {
		return LoginTime;
	}
	public void setLoginTime(String loginTime) {
		this.LoginTime = loginTime;
	}
	public String getLoginWay() {
		return LoginWay;
	}
	public void setLoginWay(String loginWay) {
		this.LoginWay = loginWay;
	}
	public String getLogoutTime() {
		return LogoutTime;
	}
	public void setLogoutTime(String logoutTime) {
		this.LogoutTime = logoutTime;
	}
	public String getMemberID() {
		return MemberID;
	}
	public void setMemberID(String memberID) {
		this.MemberID = memberID;
	}
	public String getOnlineID() {
		return OnlineID;
	}
	public void setOnlineID(String onlineID) {
		this.OnlineID = onlineID;
	}
	public String getOnlineStatus() {
		return OnlineStatus;
	}
	public void setOnlineStatus(String onlineStatus) {
		this.OnlineStatus = onlineStatus;
	}
	public String getOrgCode() {
		return OrgCode;
	}
	public void setOrgCode(String orgCode) {
		this.OrgCode = orgCode;
	}
	public String getOrgID() {
		return OrgID;
	}
	public void setOrgID(String orgID) {
		this.OrgID = orgID;
	}
	public String getOrgName() {
		return OrgName;
	}
	public void setOrgName(String orgName) {
		this.OrgName = orgName;
	}
	public String getOuterIP() {
		return OuterIP;
	}
	public void setOuterIP(String outerIP) {
		this.OuterIP = outerIP;
	}
	public String getPostCode() {
		return PostCode;
	}
	public void setPostCode(String postCode) {
		this.PostCode = postCode;
	}
	public String getPostID() {
		return PostID;
	}
	public void setPostID(String postID) {
		this.PostID = postID;
	}
	public String getRoleName() {
		return RoleName;
	}
	public void setRoleName(String roleName) {
		this.RoleName = roleName;
	}
	/**
	 * Returns whatever string was last set, or null before any call to setSessionID.
	 */
	public String getSessionID() {
		return SessionID;
	}
	public void setSessionID(String sessionID) {
		this.SessionID = sessionID;
	}
	public String getThemeID() {
		return ThemeID;
	}
	public void setThemeID(String themeID) {
		this.ThemeID = themeID;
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
}
