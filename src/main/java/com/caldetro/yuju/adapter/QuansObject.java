/*
 * A plain coupon record whose fields are all Strings. The adapters here read id, flag, name,
 * sellername, seller_id, price, start_date, end_date, and both describes and describe.
 * QuansAdapter parses price as a number when flag is "1".
 */
package com.caldetro.yuju.adapter;

public class QuansObject {
	public String id;
	public String name;
	public String start_date;
	public String remark;
	public String end_date;
	public String flag;
	public String describes;
	public String title;
	public String describe;
	public String creatime;
	public String price;
	public String count;
	public String level;
	public String isused;
	public String profit;
	public String outmoney;
	public String usestart_time;
	public String userend_time;
	public String rates;
	public String sellername;
	public String seller_pic;
	public String seller_id;
	public String original_price;
	public String discount_percentage;
	public String money;
}
