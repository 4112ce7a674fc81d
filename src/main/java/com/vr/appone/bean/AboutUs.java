/*
 * Holds a numeric code with about-us text and a phone string.
 */
package com.vr.appone.bean;

public class AboutUs {
	public int code;	
	public String aboutUs;
	public String phone;
}
