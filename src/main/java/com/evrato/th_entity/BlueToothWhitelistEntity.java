/*
 * Holds one Bluetooth whitelist record as six public string fields, with no behaviour.
 */
package com.evrato.th_entity;

public class BlueToothWhitelistEntity {

	public String	IsCompany;	//是否需要验证公司
	public String	BluetoothMacAddr;
	public String	BluetoothName;
	public String	isEnabled;
	public String	SKUID;
	public String	BCID;
	
}
