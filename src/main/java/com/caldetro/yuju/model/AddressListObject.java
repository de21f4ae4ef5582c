/*
 * Pairs a Meta value with a list of AddressObject entries.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class AddressListObject {
	public Meta meta;
	public ArrayList<AddressObject> response;
}
