/*
 * Carries one log report as public string fields. Only MfrsCode starts as an empty string; every
 * other field starts null.
 */
package com.evrato.th_entity;

public class ErrorLog {

	public String	MfrsCode	= "";
	public String	LogID;
	public String	AppVersion;
	public String	OS;
	public String	OS_Version;
	public String	Device;
	public String	IsRoot;
	public String	Network;
	public String	BluetoothVersion;
	public String	LogCode;
	public String	LogInfo;
	public String	Description;
	public String	UserID;
	public String	ULogin;
	public String	Remark;

}
