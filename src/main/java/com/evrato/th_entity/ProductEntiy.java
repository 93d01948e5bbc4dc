/*
 * Wraps a single controller name string, which stays null until set.
 */
package com.evrato.th_entity;

public class ProductEntiy {
	public String ControllerName;
	
}
