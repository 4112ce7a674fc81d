/*
 * Holds the openid, access token and expiry of a QQ login; expires_in stays a String, not a
 * number.
 */
package com.vr.appone.bean;

/**
 * QQ登录成功后 IUiListener.onComplete 收到的 JSON: {"openid","access_token","expires_in"}
 */
public class QQAccessToken {
	private String openid;
	private String access_token;
	private String expires_in;

	public String getOpenid() {
		return openid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}
}
