package com.caldetro.yuju.model;

import java.util.ArrayList;

/**
 * Pairs meta with the CardsObject list held in response.
 */
public class CardsListObject {
	public Meta meta;
	public ArrayList<CardsObject> response;
}
