package com.evrato.th_entity;

	/**
	 *获取到的凭证  
	 *access_token   接口调用凭证
	 *openid         授权用户唯一标识
	 *scope          用户授权的作用域，使用逗号（,）分隔
	 */
public class AccessToken_ReturnInfoEntiy {
	 public String openid;
	 public String access_token;
	 public String scope;
	 public String unionid;

}
