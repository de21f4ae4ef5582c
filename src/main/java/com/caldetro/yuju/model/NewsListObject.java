/*
 * Pairs a Meta value with a list of NewsObject entries.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class NewsListObject {
	public Meta meta;
	public ArrayList<NewsObject> response;
}
