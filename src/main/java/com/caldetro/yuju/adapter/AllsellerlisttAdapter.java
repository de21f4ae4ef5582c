/*
 * Lists sellers, building each row's name, rating drawable, distance from the device, address,
 * phone and picture from the SellerInfo at that position. The list passed in is kept by reference,
 * so changes the caller makes show after notifyDataSetChanged. Each row wires three taps: the
 * address area opens MapActivity with coordinates, the image area places a phone call, and a tap
 * elsewhere on the row opens MerchantdetailsActivity with the seller id.
 */
package com.caldetro.yuju.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldetro.yuju.MapActivity;
import com.caldetro.yuju.MerchantdetailsActivity;
import com.caldetro.yuju.MyApplication;
import com.caldetro.yuju.R;
import com.caldetro.yuju.download.ImageLoader;
import com.caldetro.yuju.model.SellerInfo;
import com.caldetro.yuju.utils.Constant;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 全部商家
 */
public class AllsellerlisttAdapter extends BaseAdapter {
	private Context mContext;
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<SellerInfo> list = new ArrayList<SellerInfo>();
	public ImageLoader imageLoader;
	public AllsellerlisttAdapter(Activity ctx, ArrayList<SellerInfo> li) {
		this.mContext = ctx;
		this.activity = ctx;
		this.list = li;
		inflater = LayoutInflater.from(mContext);
		imageLoader = new ImageLoader(mContext
				.getApplicationContext());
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
		// A new row is inflated on every call and convertView is never reused, so each row's views
		// and listeners start fresh and nothing from an earlier seller carries over.
		Holder mHolder = new Holder();
		View view = inflater.inflate(R.layout.item_allsellerlist, null);
		mHolder.seller_name = (TextView) view.findViewById(R.id.seller_name);
		mHolder.seller_type = (TextView) view.findViewById(R.id.seller_type);
		mHolder.img_view = (ImageView) view.findViewById(R.id.img_view);
		mHolder.tv_huanjing = (TextView) view.findViewById(R.id.tv_huanjing);
		mHolder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
		mHolder.tv_avg = (TextView) view.findViewById(R.id.tv_avg);
		mHolder.li_img = (RelativeLayout) view.findViewById(R.id.li_img);
		mHolder.rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);
		mHolder.tv_mname = (TextView) view.findViewById(R.id.tv_mname);
		mHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);

		view.setTag(mHolder);
		
		mHolder.seller_name.setText(list.get(position).name);
		// rating is a numeric string or "" (no rating yet, like 0). Ranges map to drawables, e.g.
		// 3.5 gives rate3 and 5 or above gives rate5. Below 1 sets no background.
		if (!list.get(position).rating.equals("")) {
			if(Double.valueOf(list.get(position).rating)>=1 && Double.valueOf(list.get(position).rating)< 2){
				//背景设置
				mHolder.tv_comment.setBackgroundResource(R.drawable.rate1);
			
			}else if(Double.valueOf(list.get(position).rating)>=2 && Double.valueOf(list.get(position).rating)<3){
				//背景设置
				mHolder.tv_comment.setBackgroundResource(R.drawable.rate2);
			}else if(Double.valueOf(list.get(position).rating)>=3 && Double.valueOf(list.get(position).rating)<4){
				//背景设置
				mHolder.tv_comment.setBackgroundResource(R.drawable.rate3);
			}else if(Double.valueOf(list.get(position).rating)>=4 && Double.valueOf(list.get(position).rating)<5){
				mHolder.tv_comment.setBackgroundResource(R.drawable.rate4);
			}else if(Double.valueOf(list.get(position).rating)>=5){
				mHolder.tv_comment.setBackgroundResource(R.drawable.rate5);
			}
		}
		// The raw rating string is shown unchanged, so an empty rating shows an empty label.
		mHolder.tv_avg.setText(list.get(position).rating);
		
		// The device position comes from the shared MyApplication coordinates, using whatever they
		// hold when the row is built.
		LatLng start = new LatLng(MyApplication.app_latitude, MyApplication.app_longitude);
		if (list.get(position).lat != null && !list.get(position).lat.equals("") && list.get(position).lng != null && !list.get(position).lng.equals("")) {
			LatLng end = new LatLng(Double.parseDouble(list.get(position).lat), Double.parseDouble(list.get(position).lng));
			DistanceUtil.getDistance(start, end);
			// DistanceUtil returns metres, so dividing by 1000 gives km, rounded half-up to three
			// decimals. For example, 1234.56 m gives 1.23456 and then "1.235km".
			double f = DistanceUtil.getDistance(start, end)/1000;
			BigDecimal b = new BigDecimal(f);
			double f1 = b.setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue();
			mHolder.tv_huanjing.setText(Double.toString(f1) + "km");
			// Address, phone and picture are set only inside this branch, so a seller with a null
			// or empty lat or lng shows none of them.
			mHolder.tv_mname.setText(list.get(position).address);
			mHolder.tv_time.setText(list.get(position).phone_no);
			
			// A picture value of "0" is treated like empty and leaves the layout's default image.
			if (list.get(position).seller_pic != null  && !list.get(position).seller_pic.equals("") && !list.get(position).seller_pic.equals("0")) {
				imageLoader
				.DisplayImage(Constant.DOWNLOAD
						+ list.get(position).seller_pic, activity,
						mHolder.img_view);
			}
		}
		mHolder.rl_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent=new Intent(mContext,MapActivity.class);
				// When location is set, its first and last characters are dropped and the rest is
				// split on a comma. For example, "(31.2,121.5)" gives lat "31.2" and lng "121.5".
				// Otherwise the separate lat and lng fields are sent.
				String lat_lng=list.get(position).location;
				if (lat_lng == null) {
					mIntent.putExtra("lat", list.get(position).lat);
					mIntent.putExtra("lng", list.get(position).lng);
				}else {
					String sourceStr = lat_lng.substring(1, lat_lng.length() - 1);
					String[] sourceStrArray = sourceStr.split(",");
					mIntent.putExtra("lat", sourceStrArray[0]);
					mIntent.putExtra("lng", sourceStrArray[1]);
				}
				mIntent.putExtra("address", list.get(position).address);
				mContext.startActivity(mIntent);
			}
		});
		mHolder.li_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials the number directly instead of opening the dialer, and it
				// needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + list.get(position).phone_no));
				mContext.startActivity(intent);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intenta = new Intent(mContext,MerchantdetailsActivity.class);
				intenta.putExtra("sellerid", list.get(position).id);
				mContext.startActivity(intenta);
			}
		});
		return view;
	}

	class Holder {
		TextView tv_sname,tv_mname,tv_time,seller_name,seller_type,tv_comment,tv_huanjing,tv_avg;
		ImageView img_view;
		RelativeLayout li_img,rl_address;
	}

}
