/*
 * Pairs a Meta value with a list of VersionObject entries.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class GetVersionObject {
	public Meta meta;
	public ArrayList<VersionObject> response;
}
