/*
 * Same rows as ShopingAdapter, but inflated from item_recharge and showing teampurchase_number
 * instead of coupon_number; a null number leaves the number text empty.
 */
package com.caldetro.yuju.adapter;

import android.content.Context;

import com.caldetro.yuju.R;
import com.caldetro.yuju.model.CardsObject;

import java.util.ArrayList;

/**
 * 订单里的团购券：与 ShopingAdapter 相同，券号是 teampurchase_number
 */
public class RechargeAdapter extends ShopingAdapter {

	public RechargeAdapter(Context ctx, ArrayList<CardsObject> li) {
		super(ctx, li);
		layout = R.layout.item_recharge;
	}

	@Override
	protected String getNumber(CardsObject item) {
		return item.teampurchase_number;
	}
}
