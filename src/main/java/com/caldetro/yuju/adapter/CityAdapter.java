/*
 * City list rows: TextRowAdapter inflates item_city and shows each AddressObject's name field in
 * tv_name; clicks are handled by the screen using it.
 */
package com.caldetro.yuju.adapter;

import android.content.Context;

import com.caldetro.yuju.R;
import com.caldetro.yuju.model.AddressObject;

import java.util.ArrayList;

/**
 * 城市列表
 */
public class CityAdapter extends TextRowAdapter<AddressObject> {

	public CityAdapter(Context ctx, ArrayList<AddressObject> li) {
		super(ctx, li, R.layout.item_city, R.id.tv_name);
	}

	@Override
	protected String getText(AddressObject item) {
		return item.name;
	}
}
