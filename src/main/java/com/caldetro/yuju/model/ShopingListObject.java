/*
 * Pairs a Meta value with a list of ShopingObject entries.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class ShopingListObject {
	public Meta meta;
	public ArrayList<ShopingObject> response;
}
