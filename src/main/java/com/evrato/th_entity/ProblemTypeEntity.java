/*
 * Pairs a problem type ID with its name. toString prints both, showing null when a field is unset.
 */
package com.evrato.th_entity;

/**
 * 
 *问题反馈实体类
 */
public class ProblemTypeEntity {
	public String ProblemTypeID;
	public String ProblemTypeName;
    @Override
    public String toString() {
    	return "ProblemTypeEntity [ProblemTypeID=" + ProblemTypeID  +", ProblemTypeName=" + ProblemTypeName + "]";
    }
}
