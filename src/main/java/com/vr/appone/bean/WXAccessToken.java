/*
 * Keeps only the access token and openid from the WeChat OAuth token reply.
 */
package com.vr.appone.bean;

/**
 * 微信 sns/oauth2/access_token 的返回
 */
public class WXAccessToken {
	private String access_token;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}
}
