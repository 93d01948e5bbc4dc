/*
 * Describes one version update record. IsForced and VersionCode are strings, so callers compare or
 * parse them as text.
 */
package com.evrato.th_entity;

/**
 * 
 *更新版本
 */
public class UpdateVersion {
	
	public String VersionCode;
	public String VersionDetail;
	public String IsForced;
	public String Version;
	public String FilePath;
	public String UpdateTime;
	public String ProjectName;
}
