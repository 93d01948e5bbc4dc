/*
 * Pairs a session ID with a maxid string, both initially null.
 */
package com.evrato.th_entity;

public class UpdateInstructioEnity {

	public String sessionID;
	public String maxid;
	
}
