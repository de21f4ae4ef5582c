/*
 * Pairs a Meta value with a list of OrderNumObject entries.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class OrderNumListObject {
	public Meta meta;
	public ArrayList<OrderNumObject> response;
}
