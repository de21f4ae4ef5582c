/*
 * Plain holder of seller fields, every one a public String with no methods. Ratings, counts and
 * money stay as text, so callers parse them.
 */
package com.caldetro.yuju.model;

public class SellerObject {

	public String id;
	public String seller_pic;
	public String lng;
	public String lat;
	public String name;
	public String geo_position;
	public String rating;
	public String address;
	/**
	 * amount, money, integral and count are Strings, so numeric use needs parsing.
	 */
	public String amount;
	public String rating_service;
	public String rating_environment;
	public String rating_quality;
	public String del_flag;
	public String phone_no;
	public String service_time;
	public String guarantee_percentage;
	public String service;
	public String quality;
	public String environment;
	public String detail;
	public String average_consume;
	public String tag;
	public String create_time;
	public String modify_time;
	public String cause;
	public String parentname;
	public String sunname;
	public String category_id;
	public String is_special;
	public String remark;
	public String states;
	public String money;
	public String integral;
	public String distribution;
	public String count;
	public String cityname;

	public String support_channels;
	/**
	 * One statement declares five separate String fields, a1 through a5.
	 */
	public String a1, a2, a3, a4, a5;

	/**
	 * sumwm, sumyy, sumdd and sumls are four independent String fields.
	 */
	public String sumwm;
	public String sumyy;
	public String sumdd;
	public String sumls;
	public String ismap;

	public String role;

	/**
	 * password is a plain public String like the rest.
	 */
	public String password;

}
