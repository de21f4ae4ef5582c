/*
 * Plain holder of integral records, every field a public String.
 */
package com.caldetro.yuju.model;

public class IntegralObject {

	public String id;
	public String member_id;
	public String memberstates;
	public String source;
	public String states;
	/**
	 * del_flg and del_flag are two separate fields.
	 */
	public String del_flg;
	public String createtime;
	public String del_flag;
	public String amount;
	public String integral;
	public String orderid;
	public String remark;
	public String seller_id;
}
