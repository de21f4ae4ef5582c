/*
 * Pairs a Meta value with a list of MemberObject entries.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class MemberListObject {
	public Meta meta;
	public ArrayList<MemberObject> response;

	
}
