/*
 * Holds a Meta value and two separate lists of MerchantObject.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class MerchantListObject {
	public Meta meta;
	public ArrayList<MerchantObject> response;
	/**
	 * contents is filled independently of response; neither list is derived from the other.
	 */
	public ArrayList<MerchantObject> contents;
}
