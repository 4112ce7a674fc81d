/*
 * Mutable user profile with private fields behind plain getters and setters; nothing validates or
 * defaults them, so unset strings stay null and sexId stays 0.
 */
package com.vr.appone.bean;

public class User {
	private String activeCode;

	private String icon;

	/**
	 * Kept as a String here, while UserAbout.UserInfo stores isOwn as an int, so copying between
	 * the two needs a conversion.
	 */
	private String isOwn;

	private String logonName;

	private String openId;

	private int sexId;

	private String userName;

	public String getActiveCode() {
		return activeCode;
	}

	public void setActiveCode(String activeCode) {
		this.activeCode = activeCode;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIsOwn() {
		return isOwn;
	}

	public void setIsOwn(String isOwn) {
		this.isOwn = isOwn;
	}

	public String getLogonName() {
		return logonName;
	}

	public void setLogonName(String logonName) {
		this.logonName = logonName;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public int getSexId() {
		return sexId;
	}

	public void setSexId(int sexId) {
		this.sexId = sexId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
