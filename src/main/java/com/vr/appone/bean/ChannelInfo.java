/*
 * Mutable pair of a Long id and a channel code string, with getters, setters and a no-argument
 * constructor beside the full one.
 */
package com.vr.appone.bean;

public class ChannelInfo {

	private Long id;
	private String ChannelCode;
	
	public String getChannelCode() {
		return ChannelCode;
	}
	public void setChannelCode(String ChannelCode) {
		this.ChannelCode = ChannelCode;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public ChannelInfo(Long id,String ChannelCode){
		this.id = id;
		this.ChannelCode = ChannelCode;
	}
	public ChannelInfo() {
	}
	
}
