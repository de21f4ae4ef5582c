/*
 * Lists PartTeamObject records as team rows from item_partteam, each showing a name, a
 * start-to-end date range and a picture. Row views are cached in a Holder on the view tag and
 * rebound on every getView call. A tap copies the record's name, date range, remark, picture path,
 * id and seller id into extras and opens PartTeamDetailActivity.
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

import com.caldetro.yuju.PartTeamDetailActivity;
import com.caldetro.yuju.R;
import com.caldetro.yuju.download.ImageLoader;
import com.caldetro.yuju.model.PartTeamObject;
import com.caldetro.yuju.utils.Constant;

import java.util.ArrayList;

public class PartTeamAdapter  extends BaseAdapter{

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<PartTeamObject>  list=new ArrayList<PartTeamObject>();
	public ImageLoader imageLoader;
	private Activity activity;

	public PartTeamAdapter(Activity ctx, ArrayList<PartTeamObject> li) {
		this.mContext = ctx;
		activity=ctx;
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
		// Positions serve as ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder mHolder;
		if (convertView == null) {
			mHolder=new Holder();
			 convertView=inflater.inflate(R.layout.item_partteam, null);
		     mHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
		     mHolder.times=(TextView)convertView.findViewById(R.id.times);
		     mHolder.btn_tolook=(Button)convertView.findViewById(R.id.btn_tolook);
		     mHolder.img=(ImageView)convertView.findViewById(R.id.img); 
			convertView.setTag(mHolder);
		}else{
			 mHolder=(Holder)convertView.getTag();
		}
		
		 mHolder.tv_name.setText(list.get(position).name);
		 // The dates are joined unparsed with a hyphen, and the same string is sent as the time
		 // extra on tap.
		 mHolder.times.setText(list.get(position).start_date+"-"+list.get(position).end_date);
		 // Only a non-null, non-empty pic other than "0" is downloaded, from Constant.DOWNLOAD
		 // plus pic.
		 if(list.get(position).pic!=null && !list.get(position).pic.equals("") && !list.get(position).pic.equals("0"))
	        {
	       imageLoader.DisplayImage(Constant.DOWNLOAD+list.get(position).pic,activity,mHolder.img);
	        }
		 else {
			 // a recycled row drops the picture it showed, and the address a late download checks
			 mHolder.img.setTag(null);
			 mHolder.img.setImageDrawable(null);
		 }
	
		 // Setting the listener on every bind keeps a recycled row tied to the record now at this
		 // position.
		 convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent mIntent=new Intent(mContext,PartTeamDetailActivity.class);
					mIntent.putExtra("name", list.get(position).name);
					mIntent.putExtra("time", list.get(position).start_date+"-"+list.get(position).end_date);
					mIntent.putExtra("remark", list.get(position).remark);
					// The raw pic path goes out, without the Constant.DOWNLOAD prefix used for
					// display.
					mIntent.putExtra("pic", list.get(position).pic);
					mIntent.putExtra("id", list.get(position).id);
					// The extra named sellerid takes seller_id, while the extra named id carries
					// the record's own id.
					mIntent.putExtra("sellerid", list.get(position).seller_id);
					mContext.startActivity(mIntent);
				}
			});
		return convertView;
		
	}
	
	class Holder {
		 TextView tv_name,times;
		 Button btn_tolook;
		 ImageView img;
		}
}
