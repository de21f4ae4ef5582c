/*
 * Lists CardsObject entries by name with a shortened description, and a tap on a row opens
 * TeamPurchaseActivity with the entry's id under "purchaseid". Rows are recycled through
 * convertView, and a Holder kept in the view tag lets each reuse skip the findViewById lookups.
 */
package com.caldetro.yuju.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.yuju.R;
import com.caldetro.yuju.TeamPurchaseActivity;
import com.caldetro.yuju.model.CardsObject;

import java.util.ArrayList;

public class CartAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<CardsObject> list = new ArrayList<CardsObject>();

	public CartAdapter(Context ctx, ArrayList<CardsObject> li) {
		this.mContext = ctx;
		// The caller's list is kept by reference, so entries it adds or removes appear after
		// notifyDataSetChanged.
		this.list = li;
		inflater = LayoutInflater.from(mContext);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		// Only a fresh row is inflated and tagged. A recycled row carries its Holder from an
		// earlier call, so every field must be set again below.
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.item_menu, null);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tv_descript = (TextView) convertView.findViewById(R.id.tv_descript);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.tv_name.setText(list.get(position).name);
		// A description longer than 10 characters keeps its first 10 plus "...", so a 12-character
		// text shows 10 characters and then "...". A null or empty description clears tv_descript.
		if (list.get(position).describe != null && !list.get(position).describe.equals("")) {
			if (list.get(position).describe.length() > 10) {
				mHolder.tv_descript.setText(list.get(position).describe.substring(0, 10)+"...");
			}else {
				mHolder.tv_descript.setText(list.get(position).describe);
			}
		} else {
			mHolder.tv_descript.setText("");
		}
		// The listener is replaced on each bind, so a recycled row opens the entry now at this
		// position rather than the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intenta = new Intent(mContext, TeamPurchaseActivity.class);
				intenta.putExtra("purchaseid", list.get(position).id);
				mContext.startActivity(intenta);
			}
		});
		return convertView;
	}

	class Holder {
		TextView tv_name, tv_descript;
	}

}
