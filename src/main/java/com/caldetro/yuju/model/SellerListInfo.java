/*
 * Pairs a Meta value with a list of SellerInfo entries.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class SellerListInfo {
	public Meta meta;
	public ArrayList<SellerInfo> response;
}
