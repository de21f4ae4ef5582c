/*
 * Plain holder of four String fields.
 */
package com.caldetro.yuju.model;

public class GoodsellerObject {

	public String flag;
	public String seller_id;
	public String remark;
	public String name;
}
