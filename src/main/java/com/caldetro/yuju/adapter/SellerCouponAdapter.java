/*
 * Lists QuansObject coupons for a seller from item_sellercoupon, showing each coupon's name and a
 * shortened describe text. Rows are recycled through a Holder on the view tag. A tap opens
 * CashCouponActivity with the coupon id as quanid, plus its seller_id.
 */
package com.caldetro.yuju.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetro.yuju.CashCouponActivity;
import com.caldetro.yuju.R;

import java.util.ArrayList;

public class SellerCouponAdapter extends BaseAdapter {
 
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<QuansObject>  list=new ArrayList<QuansObject>();

	public SellerCouponAdapter(Context ctx, ArrayList<QuansObject> li) {
		this.mContext = ctx;
		// The caller's list object is kept as is, so the caller's later changes are what getCount
		// reports.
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
		// Ids are plain positions.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder mHolder;
		if (convertView == null) {
			mHolder=new Holder();
			 convertView=inflater.inflate(R.layout.item_sellercoupon, null);
			 mHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			 mHolder.tv_number=(TextView)convertView.findViewById(R.id.tv_number); 
			convertView.setTag(mHolder);
		}else{
			 mHolder=(Holder)convertView.getTag();
		}
		// The row is headed by name, not sellername.
		mHolder.tv_name.setText(list.get(position).name);
		// This adapter reads describe, not describes, and cuts at 10 chars: a 14-char text shows
		// as its first 10 + "...". A null or empty value clears tv_number.
		if(list.get(position).describe!=null&&!list.get(position).describe.equals("")){
			if(list.get(position).describe.length()>10){
				mHolder.tv_number.setText(list.get(position).describe.substring(0, 10)+"...");
			}else{
				mHolder.tv_number.setText(list.get(position).describe);
			}
		}else{
			mHolder.tv_number.setText("");
		}
		// The listener is replaced on each bind, so a recycled row opens the coupon now at this
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intents=new Intent(mContext,CashCouponActivity.class);
				// The coupon id goes out under the key quanid, unlike the id key QuansAdapter
				// uses.
				intents.putExtra("quanid",list.get(position).id);
				intents.putExtra("seller_id", list.get(position).seller_id);
				mContext.startActivity(intents);
			}
		});
		return convertView;
		
	}
	
	class Holder {
		 TextView  tv_logo,tv_number,tv_conect,tv_name,tv_time;
		 LinearLayout li_type;
		}
}
