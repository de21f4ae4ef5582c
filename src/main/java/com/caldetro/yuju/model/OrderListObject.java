/*
 * Pairs a Meta value with a list of OrderObject entries.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class OrderListObject{
	public Meta meta;
	public ArrayList<OrderObject> response;
}
