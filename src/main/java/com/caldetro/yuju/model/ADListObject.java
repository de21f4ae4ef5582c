package com.caldetro.yuju.model;

import java.util.ArrayList;

/**
 * Pairs meta with the AdObject list held in response.
 */
public class ADListObject {
	public Meta meta;
	public ArrayList<AdObject> response;

	public ArrayList<AdObject> getResponse() {
		return response;
	}
}
