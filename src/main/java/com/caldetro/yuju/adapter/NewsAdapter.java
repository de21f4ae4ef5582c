/*
 * Shows NewsObject items as rows with a title, content text and a round seller picture. getView
 * reuses a recycled row through the holder stored in its tag, sets the text, and queues the
 * picture URL on the shared MyApplication.downloadImage, whose callback crops the bitmap to a
 * circle and sets it as the image background.
 */
package com.caldetro.yuju.adapter;

import android.content.Context;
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
import com.caldetro.yuju.R;
import com.caldetro.yuju.download.DownloadImage;
import com.caldetro.yuju.download.DownloadImageMode;
import com.caldetro.yuju.download.ImageLoader;
import com.caldetro.yuju.model.NewsObject;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter{

	private ArrayList<NewsObject> list=new ArrayList<NewsObject>();
	private Context mContext;
	private LayoutInflater inflater ;
	public ImageLoader imageLoader;
	/**
	 * Keeps the caller's list reference, so later changes to that list are seen by getCount and
	 * getView.
	 */
	public NewsAdapter(Context ctx,ArrayList<NewsObject> li){
		mContext=ctx;
		list=li;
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
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		// A row is inflated only when no recycled view is offered; otherwise the holder saved in
		// its tag gives the child views without another findViewById.
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.item_new, null);
			mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			mHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			mHolder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.tv_title.setText(list.get(position).title);
		mHolder.tv_content.setText(list.get(position).content);
		
		// An empty seller_pic or the string 0 skips the download.
		if(list.get(position).seller_pic!=null&&!list.get(position).seller_pic.equals("")&&!list.get(position).seller_pic.equals("0")){
			MyApplication.downloadImage.addTask(list.get(position).seller_pic, mHolder.img, new DownloadImage.ImageCallback() {
				
				@Override
				public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
				
					if(imageBitmap!=null){
						// Both callback overloads crop the loaded bitmap with Utils.toRoundBitmap
						// before setting it as the background; a null bitmap changes nothing.
						Bitmap bmBitmap=Utils.toRoundBitmap(imageBitmap);
						Drawable drawable = new BitmapDrawable(bmBitmap);
						mHolder.img.setBackgroundDrawable(drawable);
						
					}
				}
				@Override
				public void imageLoaded(Bitmap imageBitmap,
						DownloadImageMode callBackTag) {
				
					if(imageBitmap!=null){
						Bitmap bmBitmap=Utils.toRoundBitmap(imageBitmap);
						Drawable drawable = new BitmapDrawable(bmBitmap);
						mHolder.img.setBackgroundDrawable(drawable);
						
					}
				}
			});
		}
		// doTask is called for every row, whether or not a picture was queued above.
		MyApplication.downloadImage.doTask();
		return convertView;
	}
	
	class Holder {
		TextView tv_title, tv_content;
		ImageView img;
	}


	
}
