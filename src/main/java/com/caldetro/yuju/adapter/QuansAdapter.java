/*
 * Shows a caller-supplied list of QuansObject coupons from item_quans. For each row, the flag
 * picks the logo, a name suffix and how price is shown. The validity dates form one line, and
 * describes is shortened for display. A tap opens QuansDetailActivity with the coupon's id, flag,
 * seller name and seller id. Rows are recycled through a Holder on the view tag, so every field is
 * set again on each bind.
 */
package com.caldetro.yuju.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.yuju.QuansDetailActivity;
import com.caldetro.yuju.R;

import java.util.ArrayList;

public class QuansAdapter  extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<QuansObject>  list=new ArrayList<QuansObject>();

	public QuansAdapter(Context ctx, ArrayList<QuansObject> li) {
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
		// Positions double as ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder mHolder;
		if (convertView == null) {
			mHolder=new Holder();
			 convertView=inflater.inflate(R.layout.item_quans, null);
			 mHolder.tv_logo=(ImageView)convertView.findViewById(R.id.tv_logo);
			 mHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			 mHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			 mHolder.tv_desc=(TextView)convertView.findViewById(R.id.tv_desc);
			 mHolder.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
			convertView.setTag(mHolder);
		}else{
			 mHolder=(Holder)convertView.getTag();
		}
		// The validity line joins start_date and end_date with a tilde, unparsed.
		mHolder.tv_time.setText("有效期："+list.get(position).start_date+"~"+list.get(position).end_date);
		// Flags "0" and "2" show price as a value. Flag "1" parses price as a number and shows a
		// tenth of it, so "85" becomes 8.5 followed by 折.
		if(list.get(position).flag.equals("0")){//代金券
			mHolder.tv_logo.setBackgroundResource(R.drawable.c_daijinquan);
			mHolder.tv_name.setText(list.get(position).sellername+"代金券");
			mHolder.tv_price.setText("价值:"+list.get(position).price);
		}else if(list.get(position).flag.equals("1")){//优聚
			mHolder.tv_logo.setBackgroundResource(R.drawable.youjutuanquan);
			mHolder.tv_name.setText(list.get(position).sellername+"优聚团券");
			double dou=Double.valueOf(list.get(position).price);
			dou=dou/10;
			mHolder.tv_price.setText(dou+"折");
		}else if(list.get(position).flag.equals("2")){//团购
			mHolder.tv_logo.setBackgroundResource(R.drawable.c_tuangou);
			mHolder.tv_name.setText(list.get(position).sellername+"团购券");
			mHolder.tv_price.setText("价值:"+list.get(position).price);
		}
		// Texts longer than 20 chars are cut to their first 20 plus "...", so 25 chars become 20 +
		// "...". A null or empty describes clears tv_desc.
		if(list.get(position).describes!=null&&!list.get(position).describes.equals("")){
			if(list.get(position).describes.length()>20){
				mHolder.tv_desc.setText(list.get(position).describes.substring(0, 20)+"...");
			}else{
				mHolder.tv_desc.setText(list.get(position).describes);
			}
		}else{
			mHolder.tv_desc.setText("");
		}
		// The listener is set on every bind, so a recycled row opens the coupon now at this
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext,QuansDetailActivity.class);
				intent.putExtra("id", list.get(position).id);
				// The flag goes out as the raw string tested above.
				intent.putExtra("flag", list.get(position).flag);
				intent.putExtra("sellername", list.get(position).sellername);
				intent.putExtra("seller_id", list.get(position).seller_id);
				mContext.startActivity(intent);
			}
		});
		return convertView;
		
	}
	
	/**
	 * tv_logo is an ImageView whose background, not its image, is set for each flag.
	 */
	class Holder {
		 TextView  tv_name,tv_desc,tv_time,tv_price;
		 ImageView tv_logo;
		}
}
