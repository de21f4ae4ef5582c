/*
 * Pairs a Meta value with a list of CommentObject entries.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class CommentListObject {
	public Meta meta;
	public ArrayList<CommentObject> response;
}
