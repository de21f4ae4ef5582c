/*
 * Binds OrderObject review records to list rows, showing for each one the reviewer name and avatar
 * taken from the item, time, star image and rating text, comment, seller reply and up to three
 * review photos. getView inflates a fresh row, fills its text right away and queues image URLs on
 * the shared MyApplication.downloadImage, whose callbacks set bitmaps as view backgrounds later.
 * The adapter keeps the caller's list, and the photo-strip click handler reads it again at click
 * time to open the image pager with the full picture list.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetro.yuju.ImagePagerActivity;
import com.caldetro.yuju.MyApplication;
import com.caldetro.yuju.R;
import com.caldetro.yuju.download.DownloadImage;
import com.caldetro.yuju.download.DownloadImageMode;
import com.caldetro.yuju.download.ImageLoader;
import com.caldetro.yuju.model.OrderObject;

import java.util.ArrayList;

public class MyCommentAdapter extends BaseAdapter{

	private ArrayList<OrderObject> list=new ArrayList<OrderObject>();
	private Context mContext;
	private LayoutInflater inflater ;
	public ImageLoader imageLoader;
	
	/**
	 * Stores the caller's list reference, not a copy; mContext must be able to start activities
	 * because the photo click launches the pager.
	 */
	public MyCommentAdapter(Activity ctx,ArrayList<OrderObject> li){
		mContext=ctx;
		list=li;
		inflater = LayoutInflater.from(mContext);
		imageLoader = new ImageLoader(mContext.getApplicationContext());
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
	public long getItemId(final int position) {
		// The position doubles as the id, so ids change when items are inserted or removed ahead
		// of a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
			// Each call inflates a new row and ignores convertView, so every image callback is
			// tied to the views of its own row.
			Holder mHolder = new Holder();
			View view = inflater.inflate(R.layout.item_mycomment, null);
			mHolder.tv_mname = (TextView) view.findViewById(R.id.tv_mname);
			mHolder.tv_pinzhi = (ImageView) view.findViewById(R.id.tv_pinzhi);
		
			mHolder.tv_huanjing = (TextView) view.findViewById(R.id.tv_huanjing);
			mHolder.img_view = (ImageView) view.findViewById(R.id.img_view);
			mHolder.img_view1 = (ImageView) view.findViewById(R.id.img_view1);
			
			mHolder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
			mHolder.tv_avg = (TextView) view.findViewById(R.id.tv_avg);
			mHolder.tv_sname = (TextView) view.findViewById(R.id.tv_sname);
			mHolder.tv_time= (TextView) view.findViewById(R.id.tv_time);
			
			mHolder.img_view2 = (ImageView) view.findViewById(R.id.img_view2);
			mHolder.img_view3 = (ImageView) view.findViewById(R.id.img_view3);
			
			mHolder.li_img= (LinearLayout) view.findViewById(R.id.li_img);
			
		
			mHolder.tv_mavg = (TextView) view.findViewById(R.id.tv_mavg);
			
			view.setTag(mHolder);
	
			// Unlike the all-comments list, the name and the avatar below come from each item, so
			// rows can show different reviewers.
			mHolder.tv_mname.setText(list.get(position).name);
			mHolder.tv_time.setText(list.get(position).create_time);
			
		
		// rating must be a numeric string or Double.valueOf throws NumberFormatException. The
		// bands map 1.0–1.9 to rate1 up to 5 and above to rate5; for example 4.2 gets rate4, and
		// values under 1 leave the inflated background.
		if(Double.valueOf(list.get(position).rating)>=1&&Double.valueOf(list.get(position).rating)<2){
			mHolder.tv_pinzhi.setBackgroundResource(R.drawable.rate1);
		}else if(Double.valueOf(list.get(position).rating)>=2&&Double.valueOf(list.get(position).rating)<3){
			mHolder.tv_pinzhi.setBackgroundResource(R.drawable.rate2);
		}else if(Double.valueOf(list.get(position).rating)>=3&&Double.valueOf(list.get(position).rating)<4){
			mHolder.tv_pinzhi.setBackgroundResource(R.drawable.rate3);
		}else if(Double.valueOf(list.get(position).rating)>=4&&Double.valueOf(list.get(position).rating)<5){
			mHolder.tv_pinzhi.setBackgroundResource(R.drawable.rate4);
		}else if(Double.valueOf(list.get(position).rating)>=5){
			mHolder.tv_pinzhi.setBackgroundResource(R.drawable.rate5);
		}
		mHolder.tv_avg.setText(list.get(position).rating);
		
		mHolder.tv_comment.setText(list.get(position).comment);
		if(list.get(position).reply_content!=null&&!list.get(position).reply_content.equals("")){
			// The reply is labelled with the item's sellername field followed by a colon; a null
			// or empty reply shows the fixed no-reply label instead and leaves tv_huanjing
			// untouched.
			mHolder.tv_sname.setText(list.get(position).sellername+":");
			mHolder.tv_huanjing.setText(list.get(position).reply_content);
		}else{
			mHolder.tv_sname.setText("无回复");
		}
		
		
		// An empty avatar or the string 0 means no image is queued; otherwise either imageLoaded
		// overload sets a non-null bitmap as img_view's background.
		if(list.get(position).avatar!=null&&!list.get(position).avatar.equals("")&&!list.get(position).avatar.equals("0")){
			MyApplication.downloadImage.addTask(list.get(position).avatar, mHolder.img_view, new DownloadImage.ImageCallback() {
				
				@Override
				public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
					if(imageBitmap!=null){
						Drawable drawable = new BitmapDrawable(imageBitmap);
						mHolder.img_view.setBackgroundDrawable(drawable);
				
					
					}
				}
				
				@Override
				public void imageLoaded(Bitmap imageBitmap,DownloadImageMode callBackTag) {
					if(imageBitmap!=null){
						Drawable drawable = new BitmapDrawable(imageBitmap);
						mHolder.img_view.setBackgroundDrawable(drawable);
					
					
					}
				}
			});
		}
		// This doTask call sits outside the avatar guard, so it runs for every row even when
		// nothing was queued for the avatar.
		MyApplication.downloadImage.doTask();
		if(list.get(position).pics!=null&&!list.get(position).pics.equals("")){
			
			// Splits the comma-separated pics and fills up to three slots in order; for x,y,z,w
			// only x, y and z load, and blank entries are skipped one by one.
			String[] prcs=list.get(position).pics.split(",");
			
			if(prcs.length>0&&prcs[0]!=null&&!prcs[0].equals("")){
				MyApplication.downloadImage.addTask(prcs[0], mHolder.img_view1, new DownloadImage.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						if(imageBitmap!=null){
							Drawable drawable = new BitmapDrawable(imageBitmap);
							mHolder.img_view1.setBackgroundDrawable(drawable);
					
						
						}
					}
					
					@Override
					public void imageLoaded(Bitmap imageBitmap,DownloadImageMode callBackTag) {
						if(imageBitmap!=null){
							Drawable drawable = new BitmapDrawable(imageBitmap);
							mHolder.img_view1.setBackgroundDrawable(drawable);
						
						
						}
					}
				});
			MyApplication.downloadImage.doTask();
			}
			if(prcs.length>1&&prcs[1]!=null&&!prcs[1].equals("")){
				MyApplication.downloadImage.addTask(prcs[1], mHolder.img_view2, new DownloadImage.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						if(imageBitmap!=null){
							Drawable drawable = new BitmapDrawable(imageBitmap);
							mHolder.img_view2.setBackgroundDrawable(drawable);
				
							
						}
					}
					
					@Override
					public void imageLoaded(Bitmap imageBitmap,DownloadImageMode callBackTag) {
						if(imageBitmap!=null){
							Drawable drawable = new BitmapDrawable(imageBitmap);
							mHolder.img_view2.setBackgroundDrawable(drawable);
						
						
						}
					}
				});
			MyApplication.downloadImage.doTask();
			}
			if(prcs.length>2&&prcs[2]!=null&&!prcs[2].equals("")){
				MyApplication.downloadImage.addTask(prcs[2], mHolder.img_view3, new DownloadImage.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						if(imageBitmap!=null){
							Drawable drawable = new BitmapDrawable(imageBitmap);
							mHolder.img_view3.setBackgroundDrawable(drawable);
		
						}
					}
					
					@Override
					public void imageLoaded(Bitmap imageBitmap,DownloadImageMode callBackTag) {
						if(imageBitmap!=null){
							Drawable drawable = new BitmapDrawable(imageBitmap);
							mHolder.img_view3.setBackgroundDrawable(drawable);
						
						
						}
					}
				});
			MyApplication.downloadImage.doTask();
			}
			
		}else{
			// An empty or null pics string hides the whole photo strip so the row takes no space
			// for it.
			mHolder.li_img.setVisibility(View.GONE);
		}
			
			// Opens the pager with the complete pics string under the extra images, checking the
			// item again when the tap happens.
			mHolder.li_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(list.get(position).pics!=null&&!list.get(position).pics.equals("")){				
						Intent mIntent=new Intent(mContext,ImagePagerActivity.class);
						mIntent.putExtra("images", list.get(position).pics);
						mContext.startActivity(mIntent);
					}				
				}
			});
			
		

		return view;
	}
	/**
	 * View references for one row, kept as the row's tag.
	 */
	class Holder {
		TextView  tv_sname, tv_mname, tv_huanjing, tv_fw, tv_ps, tv_jun, tv_fuwu, tv_hj, tv_comment,tv_mavg,tv_time;
		ImageView img_view, img_view1, img_view2, img_view3,tv_pinzhi,img_seller;
		TextView tv_avg;
		LinearLayout li_img,li_seller;
	}


	
}
