/*
 * Pairs a Meta value with a list of ReserveObject entries.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class ReserveListObject {
	public Meta meta;
	public ArrayList<ReserveObject> response;
}
