/*
 * Serializable holder of advertisement fields, all public Strings.
 */
package com.caldetro.yuju.model;

import java.io.Serializable;

public class AdObject implements Serializable {
	/**
	 * Fixed so serialized instances stay readable across builds that keep this value.
	 */
	private static final long serialVersionUID = 5470079199330888325L;
	public String id;
	public String pic;
	public String url;
	public String type;
	public String ordernum;
	public String createtime;
	public String states;
	public String isactive;
	public String name;
	public String openid;
	public String AD1;
	public String AD2;
	public String AD3;
	public String AD4;
	public String MAD;
	public String channelid;

	/**
	 * Only channelid has accessors; every other field is read and written directly.
	 */
	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}
}
