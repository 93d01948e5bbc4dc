/*
 * Pairs a program type name with its code, both public strings.
 */
package com.evrato.th_entity;

public class ProgramTypeEntity {
	public String Program_type;
	public String Program_typecode;
}
