/*
 * Read-only list of vouchers in an order: each CardsObject row shows a name, a number and a price,
 * and a Holder kept as the view tag lets rows be reused. Subclasses change the row by setting the
 * protected layout field in their constructor and change the number by overriding getNumber.
 */
package com.caldetro.yuju.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.yuju.R;
import com.caldetro.yuju.model.CardsObject;

import java.util.ArrayList;

/**
 * 订单里的代金券：名称、券号、价格，只显示
 */
public class ShopingAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<CardsObject> list = new ArrayList<CardsObject>();
	protected int layout = R.layout.item_shoping;

	public ShopingAdapter(Context ctx, ArrayList<CardsObject> li) {
		this.list = li;
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * 行里显示的券号
	 */
	protected String getNumber(CardsObject item) {
		return item.coupon_number;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			// layout is read only here, when a row is first inflated, so a subclass may reassign
			// it right after super(...) returns.
			convertView = inflater.inflate(layout, null);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			mHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		CardsObject item = list.get(position);
		String number = getNumber(item);
		mHolder.tv_name.setText(item.name);
		// A null value shows as empty text rather than a bare label; a price of "20" shows as ￥20.
		mHolder.tv_number.setText(number == null ? "" : "券号：" + number);
		mHolder.tv_price.setText(item.price == null ? "" : "￥" + item.price);
		return convertView;
	}

	class Holder {
		TextView tv_name, tv_number, tv_price;
	}
}
