/*
 * Login response whose result pairs a User with an app_key string.
 */
package com.vr.appone.bean;

public class LoginAbout extends BaseBean {
	public Result result;

	public static class Result{
		public User user;
		public String app_key;
	}
}
