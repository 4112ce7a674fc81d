/*
 * Maps just two fields of the QQ user-info reply: the nickname and one avatar address.
 */
package com.vr.appone.bean;

/**
 * QQ UserInfo.getUserInfo 返回的 JSON: {"nickname","figureurl_qq_2"(100x100头像)}
 */
public class QQUserInfo {
	private String nickname;
	private String figureurl_qq_2;

	public String getNickname() {
		return nickname;
	}

	public String getFigureurl_qq_2() {
		return figureurl_qq_2;
	}
}
