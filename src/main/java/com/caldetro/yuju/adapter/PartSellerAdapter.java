/*
 * Shows a caller-supplied list of PartTeamObject records as seller rows from item_partseller, each
 * with a name and a picture. Tapping a row opens MerchantdetailsActivity for that seller. Rows are
 * recycled through a Holder kept in the view tag, and one ImageLoader serves every row.
 */
package com.caldetro.yuju.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.yuju.MerchantdetailsActivity;
import com.caldetro.yuju.R;
import com.caldetro.yuju.download.ImageLoader;
import com.caldetro.yuju.model.PartTeamObject;
import com.caldetro.yuju.utils.Constant;

import java.util.ArrayList;

public class PartSellerAdapter  extends BaseAdapter{

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<PartTeamObject>  list=new ArrayList<PartTeamObject>();
	public ImageLoader imageLoader;
	private Activity activity;

	public PartSellerAdapter(Activity ctx, ArrayList<PartTeamObject> li) {
		this.mContext = ctx;
		activity=ctx;
		// The caller's list object is kept, so the caller's changes show on the next refresh.
		this.list = li;
		inflater=LayoutInflater.from(mContext);
		imageLoader=new ImageLoader(mContext.getApplicationContext());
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
		// Ids are positions, not record ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder mHolder;
		if (convertView == null) {
			mHolder=new Holder();
			 convertView=inflater.inflate(R.layout.item_partseller, null);
		     mHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
		     mHolder.btn_tolook=(Button)convertView.findViewById(R.id.btn_tolook);
		     mHolder.img=(ImageView)convertView.findViewById(R.id.img); 
		     mHolder.time=(TextView)convertView.findViewById(R.id.time); 
			convertView.setTag(mHolder);
		}else{
			 mHolder=(Holder)convertView.getTag();
		}
		
		 mHolder.tv_name.setText(list.get(position).name);
		 // The picture is requested only when seller_pic is non-null, non-empty and not "0". The
		 // address is Constant.DOWNLOAD followed by seller_pic.
		 if(list.get(position).seller_pic!=null && !list.get(position).seller_pic.equals("") && !list.get(position).seller_pic.equals("0"))
	        {
	       imageLoader.DisplayImage(Constant.DOWNLOAD+list.get(position).seller_pic,activity,mHolder.img);
	        }
	
		 // The listener is replaced on each bind, so a recycled row opens the seller now at this
		 // position. The extra named sellerid carries the record's id field.
		 convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent mIntent=new Intent(mContext,MerchantdetailsActivity.class);
					mIntent.putExtra("sellerid", list.get(position).id);
					mContext.startActivity(mIntent);
				}
			});
		return convertView;
		
	}
	
	class Holder {
		 Button btn_tolook;
		 TextView tv_name;
		 ImageView img;
		 TextView time;
		}
}
