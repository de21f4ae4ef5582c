/*
 * Serializable holder of merchant fields, all public Strings with no methods. It declares no
 * serialVersionUID, so the JVM derives one from the class shape. Adding, removing or retyping a
 * field then changes that id, and instances serialized before the change no longer deserialize.
 */
package com.caldetro.yuju.model;

import java.io.Serializable;

public class MerchantObject implements Serializable {

	/**
	 * Flags such as iszhi, isyu, isdian and iswai are Strings, not booleans, so comparisons must
	 * be made on their text.
	 */
	public String youjuid;
	public String hui;
	public String iszhi;
	public String isyu;
	/**
	 * 店
	 */
	public String isdian;
	/**
	 * 外
	 */
	public String iswai;

	/**
	 * 满减
	 */
	public String jifeng;
	/**
	 * 优惠券
	 */
	public String quan;
	/**
	 * 团购
	 */
	public String tuan;
	/**
	 * 优惠
	 */
	public String cuxiao;

	/**
	 * sunname and parentname sit beside category_name and pcategory_name as separate fields.
	 */
	public String sunname;

	// =========================
	public String parentname;

	/**
	 * 父栏目名称
	 */
	public String pcategory_name;

	public String text;
	// ========================
	public String integraltitle;

	/**
	 * 积分说明
	 */
	public String integralremark;

	/**
	 * 积分开始时间
	 */
	public String integralstart_time;

	/**
	 * 积分结束时间
	 */
	public String integralend_time;

	/**
	 * 销量说明
	 */
	public String salesremark;

	/**
	 * 子栏目名称
	 */
	public String category_name;

	/**
	 * 子栏目ID
	 */
	public String category_id;

	/**
	 * 店面照片
	 */
	public String seller_pic;

	/**
	 * 商家ID
	 */
	public String id;

	/**
	 * 商家标签
	 */
	public String tag;

	/**
	 * sellerid is separate from id; each is set on its own.
	 */
	public String sellerid;
	/**
	 * 父分类(商家间在主分类跳副分类)
	 */

	public String cid;
	/**
	 * 子分类(商家加在副分类跳子分类)
	 */

	public String did;

	/**
	 * 0 编辑 1 审核 2激活 3 离线 4 正常 5 删除彻底
	 */
	public String del_flag;

	public String phone_no;

	public String service_time;

	/**
	 * 店名
	 */
	public String name;

	public String address;

	/**
	 * 人均消费
	 */
	public String average_consume;

	public String guarantee_percentage;

	public String geo_position;

	/**
	 * lat, lng, geo_position and location are independent String fields; nothing here keeps them
	 * consistent.
	 */
	public String lat;

	public String lng;

	/**
	 * 坐标
	 */
	public String location;

	public String detail;

	/**
	 * 单位
	 */
	public String a1;
	/**
	 * 单位
	 */
	public String a2;
	/**
	 * 配送费
	 */
	public String a3;

	/**
	 * 单位
	 */
	public String a4;
	/**
	 * 起送费
	 */
	public String a5;

	/**
	 * All times, including start_time and end_time, are kept as unparsed Strings.
	 */
	public String create_time;
	public String modify_time;

	public String remark;

	public String start_time;
	public String end_time;
	public String password;

	/**
	 * 是否是名店
	 */
	public String is_special;

	public String start_money;

	/**
	 * 推广语
	 */
	public String activitys;
	public String prefix;

	/**
	 * RegistrationId keeps its capitalized name, so any name-based mapping must use that exact
	 * spelling.
	 */
	public String RegistrationId;

	public String dname;
	/**
	 * The ratings are Strings like every other field here.
	 */
	public String rating;
	public String rating_environment;
	public String rating_quality;
	public String rating_service;
	public String support_channels;
}
