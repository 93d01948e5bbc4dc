/*
 * Holds one sale tip as three strings: a link, a picture and text.
 */
package com.evrato.th_entity;

public class Getgoodstips
{
	public String						Sale_link;
	public String						Sale_pic;
	public String						Sale_content;
	
}
