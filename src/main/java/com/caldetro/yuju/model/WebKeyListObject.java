/*
 * Pairs a Meta value with a list of WebKeyObject entries.
 */
package com.caldetro.yuju.model;

import java.util.ArrayList;

public class WebKeyListObject {
	public Meta meta;
	public ArrayList<WebKeyObject> response;
}
