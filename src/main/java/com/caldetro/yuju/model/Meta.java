package com.caldetro.yuju.model;

/**
 * 服务器回复的状态，msg 为 "OK" 时成功
 */
public class Meta {
	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
