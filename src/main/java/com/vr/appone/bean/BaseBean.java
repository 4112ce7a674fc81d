/*
 * Holds the code and message_code common to server replies; it is Serializable, so it can be put
 * in an Intent.
 */
package com.vr.appone.bean;

import java.io.Serializable;

/**
 * 服务器返回的公共部分: {"code":200,"message_code":9998,...}
 */
public class BaseBean implements Serializable {
	private int code;
	private int message_code;

	public int getCode() {
		return code;
	}

	public int getMessage_code() {
		return message_code;
	}
}
