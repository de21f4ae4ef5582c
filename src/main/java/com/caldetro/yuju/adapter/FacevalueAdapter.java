/*
 * Shows teams by name with a round picture, recycling rows through convertView and a Holder kept
 * in the view tag. Pictures go through the shared MyApplication.downloadImage queue. Both callback
 * forms crop the bitmap round with Utils.toRoundBitmap and set it as the background of rl_main.
 * Tapping a row opens PartTeamDetailActivity with the team's name, date range, remark, picture, id
 * and seller id as extras.
 */
package com.caldetro.yuju.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.yuju.MyApplication;
import com.caldetro.yuju.PartTeamDetailActivity;
import com.caldetro.yuju.R;
import com.caldetro.yuju.download.DownloadImage;
import com.caldetro.yuju.download.DownloadImageMode;
import com.caldetro.yuju.model.YoujuTeamObject;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

public class FacevalueAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<YoujuTeamObject> list = new ArrayList<YoujuTeamObject>();
	/**
	 * This field is protected, so a subclass can set a different row layout, which must still
	 * contain face_value and rl_main.
	 */
	protected int layout = R.layout.item_facevalue;

	public FacevalueAdapter(Activity ctx, ArrayList<YoujuTeamObject> li) {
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

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(layout, null);
			mHolder.face_value = (TextView) convertView.findViewById(R.id.face_value);
			mHolder.rl_main = (ImageView) convertView.findViewById(R.id.rl_main);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.face_value.setText(list.get(position).name);
		// Only a non-empty pic queues a download. With a null or empty pic, rl_main is left as it
		// was, which on a recycled row is the previous item's picture.
		if (list.get(position).pic != null && !list.get(position).pic.equals("")) {
			// mHolder is assigned in two branches, so it is copied into a final local for the
			// callbacks to reach this row's views.
			final Holder holder = mHolder;
			
			MyApplication.downloadImage.addTask(list.get(position).pic, mHolder.rl_main, new DownloadImage.ImageCallback() {
				
				@Override
				public void imageLoaded(Bitmap imageBitmap,DownloadImageMode callBackTag) {

					if (imageBitmap != null) {
						BitmapDrawable bd = new BitmapDrawable(imageBitmap);
						Bitmap bmBitmap = Utils.toRoundBitmap(imageBitmap);
						final Drawable drawable = new BitmapDrawable(bmBitmap);
						holder.rl_main.setBackgroundDrawable(drawable);
					}
				}

				@Override
				public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
					if (imageBitmap != null) {
						BitmapDrawable bd = new BitmapDrawable(imageBitmap);
						Bitmap bmBitmap = Utils.toRoundBitmap(imageBitmap);
						final Drawable drawable = new BitmapDrawable(bmBitmap);
						holder.rl_main.setBackgroundDrawable(drawable);
					}
				}
			});
				
		}
		
		// doTask runs on every bind, even when no task was added for this row.
		MyApplication.downloadImage.doTask();
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(mContext,
						PartTeamDetailActivity.class);
				mIntent.putExtra("name", list.get(position).name);
				// The dates are joined with a hyphen, so a start of "6.1" and an end of "6.3" give
				// "6.1-6.3".
				mIntent.putExtra("time", list.get(position).start_date + "-" + list.get(position).end_date);
				mIntent.putExtra("remark", list.get(position).remark);
				mIntent.putExtra("pic", list.get(position).pic);
				mIntent.putExtra("id",list.get(position).id);
				mIntent.putExtra("sellerid", list.get(position).seller_id);
				mContext.startActivity(mIntent);
			}
		});
		
		return convertView;
	}

	class Holder {
		TextView face_value;
		ImageView rl_main;
	}

}
