package com.caldetro.yuju.model;

import java.util.ArrayList;

/**
 * Pairs meta with the GoodsellerObject list held in response.
 */
public class GoodsellerListObject {
	public Meta meta;
	public ArrayList<GoodsellerObject> response;
}
