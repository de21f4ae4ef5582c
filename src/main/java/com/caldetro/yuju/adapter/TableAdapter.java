/*
 * Dropdown rows for shop categories: TextRowAdapter inflates item_table and shows each
 * MemberObject's getName() in tv_table.
 */
package com.caldetro.yuju.adapter;

import android.content.Context;

import com.caldetro.yuju.R;
import com.caldetro.yuju.model.MemberObject;

import java.util.ArrayList;

/**
 * 商家分类下拉列表
 */
public class TableAdapter extends TextRowAdapter<MemberObject> {

	public TableAdapter(Context ctx, ArrayList<MemberObject> li) {
		super(ctx, li, R.layout.item_table, R.id.tv_table);
	}

	@Override
	protected String getText(MemberObject item) {
		return item.getName();
	}
}
