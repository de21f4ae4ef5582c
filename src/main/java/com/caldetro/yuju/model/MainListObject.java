/*
 * Pairs a Meta value with a list of MainObject entries.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class MainListObject {

	public Meta meta;
	public ArrayList<MainObject> response;

}
