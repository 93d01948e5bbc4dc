/*
 * Holds ID, Error and Status strings for one result, all starting null.
 */
package com.evrato.th_entity;

public class ResultDataEntiy
{
	public String	ID;
	public String	Error;
	public String	Status;

	public ResultDataEntiy()
	{
		super();
	}

}
