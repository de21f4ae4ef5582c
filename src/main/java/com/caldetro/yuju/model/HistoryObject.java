/*
 * Plain holder of history records, all public Strings, with money kept as text.
 */
package com.caldetro.yuju.model;

public class HistoryObject {

	public String orderid;
	public String name;
	public String create_time;
	public String reason;
	public String money;
	public String id;
	public String seller_id;
	public String types;
	public String states;
}
