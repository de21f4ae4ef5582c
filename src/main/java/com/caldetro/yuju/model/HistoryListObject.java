/*
 * Pairs a Meta value with a list of HistoryObject entries.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class HistoryListObject {
	public Meta meta;
	public ArrayList<HistoryObject> response;
}
