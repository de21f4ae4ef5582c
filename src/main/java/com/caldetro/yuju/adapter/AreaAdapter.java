/*
 * Dropdown rows for business areas: TextRowAdapter inflates item_table and writes each
 * AddressObject's area field into tv_table.
 */
package com.caldetro.yuju.adapter;

import android.content.Context;

import com.caldetro.yuju.R;
import com.caldetro.yuju.model.AddressObject;

import java.util.ArrayList;

/**
 * 商圈下拉列表
 */
public class AreaAdapter extends TextRowAdapter<AddressObject> {

	public AreaAdapter(Context ctx, ArrayList<AddressObject> li) {
		super(ctx, li, R.layout.item_table, R.id.tv_table);
	}

	@Override
	protected String getText(AddressObject item) {
		return item.area;
	}
}
