/*
 * Holds one home-page channel as plain public fields; only name has a setter.
 */
package com.caldetro.yuju.model;

/**
 * 首页频道（getCityTag）；icoUrl 是从服务器根开始的图标地址，如 "/uploadpic/main11.png"
 */
public class MainObject {
	public String id;
	public String name;
	public String url;
	public String cityid;
	public String icoUrl;

	public void setName(String name) {
		this.name = name;
	}
}
