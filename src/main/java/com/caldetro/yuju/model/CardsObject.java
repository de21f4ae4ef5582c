/*
 * Plain holder of card and coupon fields, every one a public String with no methods.
 */
package com.caldetro.yuju.model;

public class CardsObject {
	public String id;
	public String name;
	public String seller_id;
	public String describe;
	public String status;
	public String flag;
	public String level;
	/**
	 * Amounts and counts such as profit, money, price and face_value are Strings, so callers must
	 * parse them before doing arithmetic.
	 */
	public String profit;
	public String use_time;
	public String use_amount;
	public String start_date;
	public String end_date;
	public String creatime;
	public String del_flag;
	public String first_money;
	public String member_id;
	public String rates;
	public String first_face;
	public String coupon_number;
	public String room;
	public String cardid;
	public String picture;
	public String money;
	public String warm_prompt;
	public String rule_remind;
	public String appoint_remind;
	// 优惠券
	public String detail;
	public String seller_service;
	public String discount_percentage;
	public String is_shop_coupon;
	public String price;
	// 团购券
	public String original_price;
	public String exception_date;
	public String thenumber_ofsold;
	public String teampurchase_number;
	public String face_value;
	public String seller_pic;
}
