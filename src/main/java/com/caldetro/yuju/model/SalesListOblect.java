/*
 * Pairs a Meta value with a list of SalesOblect entries.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class SalesListOblect {
	public Meta meta;
	public ArrayList<SalesOblect> response;
}
