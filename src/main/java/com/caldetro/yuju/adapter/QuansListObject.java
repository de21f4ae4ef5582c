package com.caldetro.yuju.adapter;

import com.caldetro.yuju.model.Meta;

import java.util.ArrayList;

/**
 * Pairs meta with the QuansObject list held in response.
 */
public class QuansListObject {
	public Meta meta;
	public ArrayList<QuansObject> response;
}
