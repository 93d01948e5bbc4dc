/*
 * Carries registration or sign-in request values as eight public strings, all initially null.
 */
package com.evrato.th_entity;

public class RegisterUser {
	public String sessionID;
	public String account;
	public String src;           //1为注册  2为第三方登陆
	public String nick;
	public String pw;
	public String actionstart;   //1为手机号  2为邮箱
	public String actioncode;	  //动作码
	public String headImg;
}
