/*
 * Wraps a list of LatObject entries in a field named location.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class LatListObject {
	public ArrayList<LatObject> location;
}
