/*
 * Pairs a Meta value with a list of YoujuTeamObject entries.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class YoujuTeamListObject {
	public Meta meta;
	public ArrayList<YoujuTeamObject> response;
}
