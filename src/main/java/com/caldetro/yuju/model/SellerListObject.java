/*
 * Pairs a Meta value with a list of SellerObject entries.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class SellerListObject {
	public Meta meta;
	public ArrayList<SellerObject> response;
}
