package com.caldetro.yuju.model;

/**
 * Group-buy entry. Dates, amount and states are all strings.
 */
public class PartTeamObject {

	/**
	 * id : ea14bf7561ea4d1986d4da3fe834a58d seller_id :
	 * 1e272a6650d543dfa2591373bcc6f00c name : 二百万的试试 pic :
	 * 2d9432a7ee6e4d839830d6336bd57e5f.jpg remark : 试试 3999元/人 start_date :
	 * 2016-04-22 end_date : 2016-04-30 amount : 2 states : 0 createtime :
	 * 2016-04-22 del_flag : 0 seller_pic : 新华传媒.jpe
	 */

	public String id;
	public String seller_id;
	public String name;
	public String pic;
	public String remark;
	public String start_date;
	public String end_date;
	public String amount;
	public String states;
	public String createtime;
	public String del_flag;
	public String seller_pic;
}
