/*
 * Coupon selection lists built on QuansAdapter: before delegating to its getView, each item is
 * given this adapter's flag and, for flag "1", has its price replaced by discount_percentage. The
 * returned row then has its click handling removed.
 */
package com.caldetro.yuju.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 选择优聚团券：QuansAdapter 的行（flag "1"，按折扣显示），不设行点击，
 * 选中由 UseQuansActivity 的 OnItemClickListener 返回。
 */
public class UseQuansAdapter extends QuansAdapter {
	private String flag;

	public UseQuansAdapter(Context ctx, ArrayList<QuansObject> li) {
		this(ctx, li, "1");
	}

	protected UseQuansAdapter(Context ctx, ArrayList<QuansObject> li, String flag) {
		super(ctx, li);
		this.flag = flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuansObject quan = (QuansObject) getItem(position);
		// This writes into the shared QuansObject itself, so the change is also visible wherever
		// the list is used.
		quan.flag = flag;
		if (flag.equals("1") && quan.discount_percentage != null) {
			// 优聚团券的折扣在 discount_percentage，选中时返回的也是它
			quan.price = quan.discount_percentage;
		}
		View row = super.getView(position, convertView, parent);
		// A clickable row would take the tap itself; with no listener and no clickability, the
		// ListView's OnItemClickListener receives it.
		row.setOnClickListener(null);
		row.setClickable(false);
		return row;
	}
}
