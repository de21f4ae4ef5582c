/*
 * Passes flag "0" to UseQuansAdapter, so prices are kept as given and no discount replacement
 * happens.
 */
package com.caldetro.yuju.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 选择代金券：QuansAdapter 的行（flag "0"，显示价值），不设行点击
 */
public class UsedaijinquanAdapter extends UseQuansAdapter {

	public UsedaijinquanAdapter(Context ctx, ArrayList<QuansObject> li) {
		super(ctx, li, "0");
	}
}
