/*
 * Pairs a Meta value with a list of PartTeamObject entries.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class PartTeamListObject {
	public Meta meta;
	public ArrayList<PartTeamObject> response;
}
