/*
 * Reuses FacevalueAdapter unchanged except for the row layout, which is switched to item_cart by
 * overwriting the inherited layout field after super returns.
 */
package com.caldetro.yuju.adapter;

import android.app.Activity;

import com.caldetro.yuju.R;
import com.caldetro.yuju.model.YoujuTeamObject;

import java.util.ArrayList;

/**
 * 商家的优聚团活动列表：与 FacevalueAdapter 相同（点击打开 PartTeamDetailActivity），行是 item_cart
 */
public class Cart1Adapter extends FacevalueAdapter {

	public Cart1Adapter(Activity ctx, ArrayList<YoujuTeamObject> li) {
		super(ctx, li);
		layout = R.layout.item_cart;
	}
}
