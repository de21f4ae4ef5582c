package com.caldetro.yuju.model;

import java.io.Serializable;

/**
 * Per-status order values as strings. Each field ending in 1 carries that status's label.
 */
public class OrderNumObject implements Serializable {

	/**
	 * is_order : 0 is_order1 : 所有 is_deliver : 5 is_pay : 0 is_appointment : 0
	 * is_appointment1 : 预约 is_deliver1 : 配送 is_pay1 : 付款
	 */

	public String is_order;
	public String is_order1;
	public String is_deliver;
	public String is_pay;
	public String is_appointment;
	public String is_appointment1;
	public String is_deliver1;
	public String is_pay1;
}
