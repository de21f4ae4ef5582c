/*
 * Pairs a Meta value with a list of IntegralObject entries.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class IntegralListObject {
	public Meta meta;
	public ArrayList<IntegralObject> response;
}
