/*
 * Plain holder of one review, with public String fields only.
 */
package com.caldetro.yuju.model;

public class CommentObject {

	public String id;
	public String seller_id;
	public String order_id;
	public String member_id;
	public String comment;
	/**
	 * The overall rating and the service, quality and environment ratings are separate Strings
	 * with no numeric checks here.
	 */
	public String rating;
	public String rating_service;
	public String rating_quality;
	public String rating_environment;
	public String reply_content;
	public String pics;
	public String use_time;
	public String discount_percentage;
	public String is_shop_coupon;
	public String start_date;
	public String end_date;
	public String create_time;
	public String modify_time;
	public String del_flag;
	public String avatar;
	public String amount;
	public String name;
	public String price_send;
	public String sellername;
	/**
	 * orderid and order_id are distinct fields that are set independently.
	 */
	public String orderid;
	public String share_member;
	public String remark;
	public String zong;
	public String integral;
	public String rating_distribution;
	public String phone;
}
