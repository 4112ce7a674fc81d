/*
 * Keeps the openid, nickname and avatar address from the WeChat user-info reply.
 */
package com.vr.appone.bean;

/**
 * 微信 sns/userinfo 的返回
 */
public class WXUserInfo {
	private String openid;
	private String nickname;
	private String headimgurl;

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
