/*
 * Holds three public strings, openid, nickname and headimgurl, each null until set.
 */
package com.evrato.th_entity;

/**
 * 
 *微信第三方登录
 */

public class WeiXinouthEntiy {
	public String openid;
	public String nickname;
	public String headimgurl;
	
}
