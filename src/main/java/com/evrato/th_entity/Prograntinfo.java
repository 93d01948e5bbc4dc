/*
 * Wraps one Ad_address string, which stays null until assigned.
 */
package com.evrato.th_entity;

public class Prograntinfo {
	public String Ad_address;
	
}
