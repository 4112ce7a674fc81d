/*
 * Response carrying a UserInfo, a public-field mirror of User with isOwn as int.
 */
package com.vr.appone.bean;

public class UserAbout extends BaseBean {
	public UserInfo result;

	public class UserInfo {
		public String icon;
		public int isOwn;
		public String logonName;
		public String openId;
		public int sexId;
		public String userName;
		public String activeCode;
	}
}
