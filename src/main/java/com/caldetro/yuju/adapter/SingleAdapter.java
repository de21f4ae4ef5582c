/*
 * Shows ShopingObject line items from item_menu with the goods name, a quantity-times-price line
 * and the line total. The total is computed on each bind from the quantity and price strings, so
 * nothing is cached beyond the Holder's views.
 */
package com.caldetro.yuju.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.yuju.R;
import com.caldetro.yuju.model.ShopingObject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SingleAdapter extends BaseAdapter {
 
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<ShopingObject>  list=new ArrayList<ShopingObject>();

	public SingleAdapter(Context ctx, ArrayList<ShopingObject> li) {
		this.mContext = ctx;
		this.list = li;
		inflater=LayoutInflater.from(mContext);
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

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder mHolder;
		if (convertView == null) {
			mHolder=new Holder();
			 convertView=inflater.inflate(R.layout.item_menu, null);
			 mHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			 mHolder.tv_pic=(TextView)convertView.findViewById(R.id.tv_pic);
			 mHolder.tv_number=(TextView)convertView.findViewById(R.id.tv_number);
			convertView.setTag(mHolder);
		}else{
			 mHolder=(Holder)convertView.getTag();
		}
		mHolder.tv_name.setText(list.get(position).goods_name);
		// The text is shown as given; for example, "3" and "1.25" give 3份×1.25.
		mHolder.tv_number.setText(list.get(position).quantity+"份×"+list.get(position).price);
		// Both strings are parsed as floats and multiplied, so 3 × 1.25 gives 3.75.
		float sum_f=Float.valueOf(list.get(position).quantity)*Float.valueOf(list.get(position).price);
		// The BigDecimal takes the float's exact binary value, which DecimalFormat then rounds.
		BigDecimal big=new BigDecimal(sum_f);
		// The pattern #.## keeps at most two decimals with half-even rounding and drops trailing
		// zeros, so 3.75 prints as 3.75 and 7.0 prints as 7.
		DecimalFormat df = new DecimalFormat("#.##");
		mHolder.tv_pic.setText("￥"+df.format(big));
		return convertView;
		
	}
	
	class Holder {
		ImageView img_logo;
		 TextView tv_name,tv_pic,tv_number;
		}
}
