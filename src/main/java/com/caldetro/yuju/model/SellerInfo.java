/*
 * Plain holder of seller summary fields, all public Strings. Values such as rating, distance, lat
 * and lng are kept as text. The three start_time and end_time pairs are independent fields with no
 * ordering enforced.
 */
package com.caldetro.yuju.model;

public class SellerInfo {

	/**
	 * id : c8cf501aa09e4ef9aadea84b1dd555a1 waimai : 0 yuding : 0 rating :
	 * 0.0 isyu_remark : isway_remark : isdian_remark : seller_pic :
	 * 02e46cb34f5847628cd1e141df37e6c2-_0.jpe distance :
	 */public String id;
	 public String waimai;
	 public String yuding;
	 public String rating;
	 public String isyu_remark;
	 public String isway_remark;
	 public String isdian_remark;
	 public String seller_pic;
	 public String distance;
	 public String address;
	 public String mini_ount;
	 public String dispatching;
	 public String lng;
	 public String lat;
	public String iswaimai;
	public String phone_no;
	public String name;
	public String location;
	/**
	 * Each numbered start time matches the end time with the same suffix.
	 */
	public String start_time1;
	public String end_time1;
	public String start_time2;
	public String end_time2;
	public String start_time3;
	public String end_time3;
	public String seller_id;
}
