/*
 * Serializable holder of order fields, every one a public String with no methods. It declares no
 * serialVersionUID, so the JVM computes one from the field layout, and changing fields breaks
 * reading previously serialized instances.
 */
package com.caldetro.yuju.model;

import java.io.Serializable;

public class OrderObject implements Serializable {

	public String id;
	/**
	 * Money values such as amount, actualamount, money, deliver_fee, paymoney, yue and cardmoney
	 * are Strings and must be parsed before arithmetic.
	 */
	public String amount;
	public String conversion;
	public String is_pay;
	/**
	 * orderid and order_id, seller_id and sellerid, and create_time and createtime are separate
	 * pairs; each field is set independently.
	 */
	public String orderid;
	public String order_id;
	public String paystate;
	public String payway;
	public String actualamount;
	public String is_order;
	public String is_deliver;
	public String is_comments;
	public String appointment_arrangement_id;
	public String member_id;
	public String seller_id;
	public String sellerid;
	public String address;
	public String average_consume;
	public String seller_pic;
	public String detail_count;
	public String comments;
	public String modify_time;
	public String phone_no;
	public String member_name;
	public String note;
	public String del_flag;
	public String phone;
	public String rating;
	public String rating_environment;
	public String rating_service;
	public String rating_quality;
	public String reply_content;
	public String create_time;
	public String pics;
	public String avatar;
	public String name;
	public String sellername;
	public String parentname;
	public String sunname;
	public String remark;
	public String rating_distribution;
	public String comment;
	public String sname;
	public String types;
	public String states;
	public String integral;
	public String ids;
	public String saddress;
	public String costtype;
	public String isclasses;
	public String isconsumption;
	public String sid;
	public String notes;
	public String gname;
	/**
	 * 满减金额
	 */
	public String quanmoney;
	public String money;
	public String deliver_fee;
	public String deliver_address_id;
	// 积分支付
	public String paymoney;
	public String yue;

	public String cardmoney;// 团购券优惠价格
	public String cell_no;

	public String createtime;
	public String receivingtime;

	/**
	 * RegistrationId and RegistrationIds are two distinct fields.
	 */
	public String RegistrationId;
	public String RegistrationIds;
	public String lat;
	public String lng;

	/**
	 * is_appointment uses text codes, so compare against "0" and "1" rather than numbers.
	 */
	public String is_appointment;// 0预约 1 用券
	public String logistics;
	public String orderstate;
	public String guarantee_fee;

	public String returnreason;// 退款原因
}
