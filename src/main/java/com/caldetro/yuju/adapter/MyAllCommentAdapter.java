/*
 * Binds a list of OrderObject review records to list rows, showing each one's shop name and
 * category, the logged-in user's name and avatar, time, star image and rating text, comment,
 * seller reply, average spend, seller picture and up to three review photos. getView inflates the
 * row, fills its text at once and queues every image URL on the shared
 * MyApplication.downloadImage, whose callbacks paint bitmaps onto the row later. The adapter keeps
 * the caller's list, and both row click handlers read it again at click time. Tapping the photo
 * strip opens a pager, and tapping the seller block opens that merchant's page.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldetro.yuju.ImagePagerActivity;
import com.caldetro.yuju.MerchantdetailsActivity;
import com.caldetro.yuju.MyApplication;
import com.caldetro.yuju.R;
import com.caldetro.yuju.download.DownloadImage;
import com.caldetro.yuju.download.DownloadImageMode;
import com.caldetro.yuju.download.ImageLoader;
import com.caldetro.yuju.model.OrderObject;

import java.util.ArrayList;

public class MyAllCommentAdapter extends BaseAdapter{

	/**
	 * The constructor replaces this with the caller's own list reference, so rows and clicks see
	 * whatever that list holds when they run.
	 */
	private ArrayList<OrderObject> list=new ArrayList<OrderObject>();
	private Context mContext;
	private LayoutInflater inflater ;
	public ImageLoader imageLoader;
	
	/**
	 * Takes an Activity because mContext is later used to start activities from row clicks; the
	 * inflater is built from the same context.
	 */
	public MyAllCommentAdapter(Activity ctx,ArrayList<OrderObject> li){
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
		// The position doubles as the id, so a row's id changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
			// A new holder and a new row are built on every call and convertView is never read, so
			// each image callback below paints only the row it was queued for.
			Holder mHolder = new Holder();
			View view = inflater.inflate(R.layout.item_myallcomment, null);
			mHolder.tv_mname = (TextView) view.findViewById(R.id.tv_mname);
			mHolder.tv_pinzhi = (ImageView) view.findViewById(R.id.tv_pinzhi);
			mHolder.img_seller = (ImageView) view.findViewById(R.id.img_seller);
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
			
			mHolder.seller_name=(TextView) view.findViewById(R.id.seller_name);
			mHolder.seller_type=(TextView) view.findViewById(R.id.seller_type);
			mHolder.tv_mavg = (TextView) view.findViewById(R.id.tv_mavg);
			mHolder.li_seller = (RelativeLayout) view.findViewById(R.id.li_seller);
			
			view.setTag(mHolder);
	
			mHolder.seller_name.setText(list.get(position).name);//店铺名称
			mHolder.seller_type.setText(list.get(position).parentname+"  "+list.get(position).sunname);//类型
			
			// Name and avatar come from the logged-in user held by MyApplication rather than from
			// the item, so every row shows the same reviewer.
			mHolder.tv_mname.setText(MyApplication.user.name);//我的昵称
			mHolder.tv_time.setText(list.get(position).create_time);
			//商家回复
			if(list.get(position).reply_content!=null&&!list.get(position).reply_content.equals("")){
				// A non-empty reply shows as the shop name plus a colon, with the reply text in
				// tv_huanjing; a null or empty reply shows the fixed no-reply label and leaves
				// tv_huanjing as inflated.
				mHolder.tv_sname.setText(list.get(position).name+":");
				mHolder.tv_huanjing.setText(list.get(position).reply_content);
			}else{
				mHolder.tv_sname.setText("无回复");
			}
			mHolder.tv_mavg.setText("￥"+list.get(position).average_consume);//人均
		
		// rating must parse as a double or Double.valueOf throws NumberFormatException and the row
		// fails to bind. Each whole-number band picks a star image: 3.5 falls in [3,4) and gets
		// rate3, 7 gets rate5, and anything below 1 leaves tv_pinzhi's background as inflated.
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
		// The raw rating string is shown unchanged next to the star image, so 3.5 displays as 3.5.
		mHolder.tv_avg.setText(list.get(position).rating);
		
		mHolder.tv_comment.setText(list.get(position).comment);
		
		// An empty string or the string 0 counts as no avatar, so nothing is queued and img_view
		// keeps its layout background.
		if(MyApplication.user.avatar!=null&&!MyApplication.user.avatar.equals("")&&!MyApplication.user.avatar.equals("0")){
			// addTask pairs the URL with the target view and a callback. Both imageLoaded
			// overloads do the same work, so whichever one the downloader calls sets the bitmap as
			// img_view's background; a null bitmap leaves the view unchanged.
			MyApplication.downloadImage.addTask(MyApplication.user.avatar, mHolder.img_view, new DownloadImage.ImageCallback() {
				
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
		// doTask runs straight after each addTask and inside the same guard, so here it is only
		// called when a task was queued.
		MyApplication.downloadImage.doTask();
		
		}
		// The seller picture follows the same empty and 0 rules as the avatar and fills
		// img_seller.
		if(list.get(position).seller_pic!=null&&!list.get(position).seller_pic.equals("")&&!list.get(position).seller_pic.equals("0")){
			MyApplication.downloadImage.addTask(list.get(position).seller_pic, mHolder.img_seller, new DownloadImage.ImageCallback() {
				
				@Override
				public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
					if(imageBitmap!=null){
						Drawable drawable = new BitmapDrawable(imageBitmap);
						mHolder.img_seller.setBackgroundDrawable(drawable);
				
					
					}
				}
				
				@Override
				public void imageLoaded(Bitmap imageBitmap,DownloadImageMode callBackTag) {
					if(imageBitmap!=null){
						Drawable drawable = new BitmapDrawable(imageBitmap);
						mHolder.img_seller.setBackgroundDrawable(drawable);
					
					
					}
				}
			});
		MyApplication.downloadImage.doTask();
		}
		
		if(list.get(position).pics!=null&&!list.get(position).pics.equals("")){
			
			// pics is comma-separated and only the first three entries get a slot. For a,b the
			// array has two entries, so img_view1 and img_view2 load and img_view3 keeps its
			// layout background; for a,,c the blank middle entry is skipped and only img_view1 and
			// img_view3 load.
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
			// With no pictures the whole strip is removed from layout, so the row collapses
			// instead of leaving empty space.
			mHolder.li_img.setVisibility(View.GONE);
		}
			
			// The listener reads the item again at click time and hands the full unsplit pics
			// string to the pager under the extra images, so entries past the third can still be
			// viewed there.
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
			
			// Tapping the seller block opens the merchant page, passing the item's seller_id under
			// the extra sellerid.
			mHolder.li_seller.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent mIntent=new Intent(mContext,MerchantdetailsActivity.class);
					mIntent.putExtra("sellerid", list.get(position).seller_id);
					mContext.startActivity(mIntent);
					
				}
			});
		

		return view;
	}
	/**
	 * Plain set of view references for one row, stored as the row's tag.
	 */
	class Holder {
		TextView  tv_sname, tv_mname, tv_huanjing, tv_fw, tv_ps, tv_jun, tv_fuwu, tv_hj, tv_comment,seller_name,seller_type,tv_mavg,tv_time;
		ImageView img_view, img_view1, img_view2, img_view3,tv_pinzhi,img_seller;
		TextView tv_avg;
		LinearLayout li_img;
		RelativeLayout li_seller;
	}


	
}
