/*
 * Lists saved merchants, filling each row with the name, average spend, category names, a
 * one-decimal score, the distance from the device, a star drawable, three service icons and a
 * picture. Each call inflates a new row instead of reusing convertView. The picture is fetched
 * through the shared MyApplication.downloadImage queue: a task is added with a callback, doTask
 * then runs the queue, and the callback sets the bitmap on this row's image view when it arrives.
 */
package com.caldetro.yuju.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.yuju.MyApplication;
import com.caldetro.yuju.R;
import com.caldetro.yuju.download.DownloadImage;
import com.caldetro.yuju.download.DownloadImageMode;
import com.caldetro.yuju.model.MerchantObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 收藏item
 */
public class CollectAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<MerchantObject> list = new ArrayList<MerchantObject>();
	public CollectAdapter(Context ctx,ArrayList<MerchantObject> li) {
		this.mContext=ctx;
		this.list=li;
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
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder = new Holder();
		View view = inflater.inflate(R.layout.item_waimai, null);
		mHolder.tv_mname=(TextView) view.findViewById(R.id.tv_mname);
		mHolder.tv_pic=(TextView) view.findViewById(R.id.tv_pic);
		mHolder.tv_feng=(TextView) view.findViewById(R.id.tv_feng);
		mHolder.img=(ImageView) view.findViewById(R.id.img);
		mHolder.img_rate=(ImageView) view.findViewById(R.id.img_rate);
		mHolder.yuding=(ImageView) view.findViewById(R.id.yuding);
		mHolder.waimai=(ImageView) view.findViewById(R.id.waimai);
		mHolder.diancan=(ImageView) view.findViewById(R.id.diancan);
		mHolder.tv_distance=(TextView) view.findViewById(R.id.tv_distance);
		mHolder.tv_sellertype=(TextView) view.findViewById(R.id.tv_sellertype);
		view.setTag(mHolder);
		
		
		
		mHolder.tv_mname.setText(list.get(position).name);
		// average_consume is shown after the ￥ sign with no formatting, so "35" shows "￥35".
		mHolder.tv_pic.setText("￥" + list.get(position).average_consume);
		// The parent and sub category names are joined by two spaces.
		mHolder.tv_sellertype.setText(list.get(position).parentname+"  "+list.get(position).sunname);
		// An empty rating shows as 0, as for the stars below. The "#.#" pattern keeps at most one
		// decimal, e.g. "4.36" shows "4.4" and "4.0" shows "4".
		DecimalFormat df = new DecimalFormat("#.#");
		BigDecimal bigDecimal = new BigDecimal(list.get(position).rating.equals("") ? "0" : list.get(position).rating);
		mHolder.tv_feng.setText(df.format(bigDecimal));
		// Distance follows the same rule as the seller list: metres from the shared device
		// position, divided by 1000 and rounded half-up to three places, so 850 m gives "0.85km".
		// Without lat and lng, the layout's default text stays.
		LatLng start = new LatLng(MyApplication.app_latitude, MyApplication.app_longitude);
		if (list.get(position).lat != null && !list.get(position).lat.equals("") && list.get(position).lng != null && !list.get(position).lng.equals("")) {
			LatLng end = new LatLng(Double.parseDouble(list.get(position).lat), Double.parseDouble(list.get(position).lng));
			DistanceUtil.getDistance(start, end);
			double f = DistanceUtil.getDistance(start, end)/1000;
			BigDecimal b = new BigDecimal(f);
			double f1 = b.setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue();
			mHolder.tv_distance.setText(Double.toString(f1) + "km");
		}
		// Empty and "0" ratings give 0 and rate0. Other ratings are parsed as a float and matched
		// by range, so 3.7 gives rate3. Only exactly 5 reaches rate5, and a value above 5 matches
		// no branch, so img_rate keeps its layout background.
		float pingjia = 0;
		if (!list.get(position).rating.equals("") && !list.get(position).rating.equals("0")) {
			pingjia = Float.valueOf(list.get(position).rating);
		}else {
			pingjia = 0;
		}
		if (pingjia >= 0 && pingjia < 1) {
			mHolder.img_rate.setBackgroundResource(R.drawable.rate0);
		}else if (pingjia >= 1 && pingjia < 2) {
			mHolder.img_rate.setBackgroundResource(R.drawable.rate1);
		}else if (pingjia >= 2 && pingjia < 3) {
			mHolder.img_rate.setBackgroundResource(R.drawable.rate2);
		}else if (pingjia >= 3 && pingjia < 4) {
			mHolder.img_rate.setBackgroundResource(R.drawable.rate3);
		}else if (pingjia >= 4 && pingjia < 5) {
			mHolder.img_rate.setBackgroundResource(R.drawable.rate4);
		}else if (pingjia == 5) {
			mHolder.img_rate.setBackgroundResource(R.drawable.rate5);
		}
		// Each of isyu, iswai and isdian hides its icon only when it is exactly "0". Any other
		// value, including empty, shows the icon.
		if (list.get(position).isyu.equals("0")) {
			mHolder.yuding.setVisibility(View.GONE);
		}else {
			mHolder.yuding.setVisibility(View.VISIBLE);

		}
		if (list.get(position).iswai.equals("0")) {
			mHolder.waimai.setVisibility(View.GONE);
		}else {
			mHolder.waimai.setVisibility(View.VISIBLE);

		}
		if (list.get(position).isdian.equals("0")) {
			mHolder.diancan.setVisibility(View.GONE);
		}else {
			mHolder.diancan.setVisibility(View.VISIBLE);

		}
		// A null seller_pic leaves the image view as the layout sets it, while "0" or empty shows
		// goodsdefault.
		if (list.get(position).seller_pic != null) {
			if (list.get(position).seller_pic.equals("0") || list.get(position).seller_pic.equals("")) {
				mHolder.img.setBackgroundResource(R.drawable.goodsdefault);
			}else {
				MyApplication.downloadImage.addTask(list.get(position).seller_pic,
						mHolder.img, new DownloadImage.ImageCallback() {


							@Override
							public void imageLoaded(Bitmap imageBitmap,
									DownloadImageMode callBackTag) {
								if (imageBitmap != null) {
									// Only a non-null bitmap is applied, so a failed download
									// keeps whatever the view already shows.
									mHolder.img.setImageBitmap(imageBitmap);
									
								}
								
							}



							// This overload ignores its result, so the picture appears only if the
							// download reports through the other overload.
							@Override
							public void imageLoaded(Bitmap imageBitmap,
									String imageUrl) {
							}
							
						});
				MyApplication.downloadImage.doTask();
			}
			
		}
		
		return view;
	}
	
	class Holder {
		ImageView yuding,waimai,diancan;
		ImageView img,img_rate;
		TextView tv_distance,tv_feng,tv_sellertype,tv_mname,tv_pic;
		
	}
	
}
