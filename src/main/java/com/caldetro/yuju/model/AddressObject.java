/*
 * Plain holder of address fields, all public Strings, including lat and lng.
 */
package com.caldetro.yuju.model;

public class AddressObject {
	public String id;
	public String member_name;
	public String name;
	public String cell_no;
	public String areaid;

	/**
	 * 区县
	 */
	public String area;

	public String address;
	public String note;
	public String is_step;
	public String cityid;
	public String order_id;
	public String deliver_time;
	public String create_time;
	public String modify_time;
	public String del_flag;
	public String member_id;
	public String lat;
	public String lng;
	public String content;

	/**
	 * Only name and area have accessors; since every field is public, these add no checks.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

}
