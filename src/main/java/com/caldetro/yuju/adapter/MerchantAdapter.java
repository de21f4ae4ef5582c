/*
 * Binds MerchantObject entries to list rows showing name, average price, category text, rating
 * number and stars, distance from the app's stored position, icons driven by a1 to a4, and a
 * downloaded picture. getView inflates a fresh item_waimai row on every call and never reads
 * convertView, so each row starts from the layout's defaults. Pictures go through the shared
 * MyApplication.downloadImage: a task is added for the row's ImageView, doTask is called, and the
 * callback sets the bitmap on that row. Tapping a row opens MerchantdetailsActivity with the
 * merchant's sellerid.
 */
package com.caldetro.yuju.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.yuju.MerchantdetailsActivity;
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
 * @Description:商户adapter
 */
public class MerchantAdapter extends BaseAdapter {

	/**
	 * Refers to the caller's list, not a copy; getView also writes "" into null category fields of
	 * its objects.
	 */
	private ArrayList<MerchantObject> list = new ArrayList<MerchantObject>();
	private Context mContext;
	private LayoutInflater inflater;

	public MerchantAdapter(Context ctx, ArrayList<MerchantObject> li) {

		this.mContext = ctx;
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
		// The position doubles as the row id, so it changes if the list is reordered.
		return position;
	}

	class Holder {
		TextView tv_mname;
		TextView tv_pic;
		TextView tv_feng;
		TextView tv_distance;
		ImageView img;
		ImageView img_rate;
		ImageView yuding;
		ImageView waimai;
		ImageView diancan;
		ImageView img_ju;
		TextView tv_sellertype;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Final so the download callback below can reach this row's ImageView after getView
		// returns.
		final Holder mHolder = new Holder();
		convertView = inflater.inflate(R.layout.item_waimai, null);
		mHolder.tv_mname = (TextView) convertView.findViewById(R.id.tv_mname);
		mHolder.tv_pic = (TextView) convertView.findViewById(R.id.tv_pic);
		mHolder.tv_feng = (TextView) convertView.findViewById(R.id.tv_feng);
		mHolder.img = (ImageView) convertView.findViewById(R.id.img);
		mHolder.img_rate = (ImageView) convertView.findViewById(R.id.img_rate);
		mHolder.yuding = (ImageView) convertView.findViewById(R.id.yuding);
		mHolder.waimai = (ImageView) convertView.findViewById(R.id.waimai);
		mHolder.diancan = (ImageView) convertView.findViewById(R.id.diancan);
		mHolder.img_ju = (ImageView) convertView.findViewById(R.id.img_ju);

		mHolder.tv_sellertype = (TextView) convertView.findViewById(R.id.tv_sellertype);
		mHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);

		convertView.setTag(mHolder);

		mHolder.tv_mname.setText(list.get(position).name);
		mHolder.tv_pic.setText("￥" + list.get(position).average_consume);

		if (list.get(position).parentname != null && !list.get(position).parentname.equals("")) {

			if (list.get(position).parentname == null) {

				list.get(position).parentname = "";
			}

			// A null sunname is replaced with "" in the model itself, so the text never reads
			// "null" and later binds see the empty value.
			if (list.get(position).sunname == null) {

				list.get(position).sunname = "";
			}

			mHolder.tv_sellertype.setText(list.get(position).parentname + "  " + list.get(position).sunname);
		} else {

			// Null category names become "" in the model; with no category_name the text ends in
			// two spaces, e.g. "Food  ".
			if (list.get(position).pcategory_name == null) {

				list.get(position).pcategory_name = "";
			}

			if (list.get(position).category_name == null) {

				list.get(position).category_name = "";
			}

			mHolder.tv_sellertype.setText(list.get(position).pcategory_name + "  " + list.get(position).category_name);
		}

		DecimalFormat df = new DecimalFormat("#.#");
		// An empty rating shows as 0, as for the stars below. "#.#" shows at most one decimal, so
		// "4.0" appears as "4".
		BigDecimal bigDecimal = new BigDecimal(list.get(position).rating.equals("") ? "0" : list.get(position).rating);
		mHolder.tv_feng.setText(df.format(bigDecimal));

		LatLng start = new LatLng(MyApplication.app_latitude, MyApplication.app_longitude);
		// Separate lat and lng fields are used first, then the "(lng,lat)" location string; with
		// neither, tv_distance keeps what the freshly inflated layout gives it.
		if (list.get(position).lat != null && !list.get(position).lat.equals("") && list.get(position).lng != null && !list.get(position).lng.equals("")) {

			LatLng end = new LatLng(Double.parseDouble(list.get(position).lat), Double.parseDouble(list.get(position).lng));
			DistanceUtil.getDistance(start, end);

			// Kilometres rounded half-up to three places: 850 m gives 0.85, shown as "0.85km".
			double f = DistanceUtil.getDistance(start, end) / 1000;

			BigDecimal b = new BigDecimal(f);
			double f1 = b.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();

			mHolder.tv_distance.setText(Double.toString(f1) + "km");
		} else if (list.get(position).location != null && !list.get(position).location.equals("")) {

			// location is "(lng,lat)"
			String str = list.get(position).location;
			String[] sourceStrArray = str.substring(1, str.length() - 1).split(",");
			LatLng end = new LatLng(Double.parseDouble(sourceStrArray[1]), Double.parseDouble(sourceStrArray[0]));
			DistanceUtil.getDistance(start, end);

			double f = DistanceUtil.getDistance(start, end) / 1000;

			BigDecimal b = new BigDecimal(f);
			double f1 = b.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();

			mHolder.tv_distance.setText(Double.toString(f1) + "km");
		}

		// An empty or "0" rating skips parsing; the bands below then map 2.5 to rate2, and only an
		// exact 5 maps to rate5.
		float ratingf = 0;
		if (!list.get(position).rating.equals("") && !list.get(position).rating.equals("0")) {
			ratingf = Float.valueOf(list.get(position).rating);
		}

		if (ratingf >= 0 && ratingf < 1) {
			mHolder.img_rate.setBackgroundResource(R.drawable.rate0);
		} else if (ratingf >= 1 && ratingf < 2) {
			mHolder.img_rate.setBackgroundResource(R.drawable.rate1);
		} else if (ratingf >= 2 && ratingf < 3) {
			mHolder.img_rate.setBackgroundResource(R.drawable.rate2);
		} else if (ratingf >= 3 && ratingf < 4) {
			mHolder.img_rate.setBackgroundResource(R.drawable.rate3);
		} else if (ratingf >= 4 && ratingf < 5) {
			mHolder.img_rate.setBackgroundResource(R.drawable.rate4);
		} else if (ratingf == 5) {
			mHolder.img_rate.setBackgroundResource(R.drawable.rate5);
		}

		// Each of the four icons is visible only when its field, a1 to a4 in order, is non-empty.
		if (list.get(position).a1 != null && !list.get(position).a1.equals("")) {
			mHolder.yuding.setVisibility(View.VISIBLE);
		} else {
			mHolder.yuding.setVisibility(View.GONE);
		}

		if (list.get(position).a2 != null && !list.get(position).a2.equals("")) {
			mHolder.waimai.setVisibility(View.VISIBLE);
		} else {
			mHolder.waimai.setVisibility(View.GONE);
		}

		if (list.get(position).a3 != null && !list.get(position).a3.equals("")) {
			mHolder.diancan.setVisibility(View.VISIBLE);
		} else {
			mHolder.diancan.setVisibility(View.GONE);
		}

		if (list.get(position).a4 != null && !list.get(position).a4.equals("")) {

			mHolder.img_ju.setVisibility(View.VISIBLE);
		} else {

			mHolder.img_ju.setVisibility(View.GONE);
		}

		if (list.get(position).seller_pic != null) {

			if (list.get(position).seller_pic.equals("0") || list.get(position).seller_pic.equals("")) {

				mHolder.img.setBackgroundResource(R.drawable.goodsdefault);
			} else {

				// seller_pic is passed as given with the target view; the task is queued with
				// addTask, and doTask is called after it in that order.
				MyApplication.downloadImage.addTask(list.get(position).seller_pic, mHolder.img, new DownloadImage.ImageCallback() {

					@Override
					public void imageLoaded(final Bitmap imageBitmap, String imageUrl) {
					}

					// Only this overload updates the row, and only with a non-null bitmap; a null
					// bitmap leaves the picture as the layout set it.
					@Override
					public void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag) {
						if (imageBitmap != null) {
							mHolder.img.setImageBitmap(imageBitmap);
						}
					}
				});
				MyApplication.downloadImage.doTask();
			}
		}

		// Sends the model's sellerid unchanged under the "sellerid" extra, with no fallback to id.
		View.OnClickListener mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, MerchantdetailsActivity.class);
				mIntent.putExtra("sellerid", list.get(position).sellerid);
				mContext.startActivity(mIntent);
			}
		};

		convertView.setOnClickListener(mClickListener);
		return convertView;
	}

}
