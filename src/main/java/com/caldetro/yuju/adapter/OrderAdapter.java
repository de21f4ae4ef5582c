/*
 * Binds a caller-supplied list of OrderObject records to order rows. Each row is inflated once
 * from item_order, and its child views are cached in a Holder stored as the view's tag. Every
 * later getView call rebinds all fields for the current position, since a recycled row still shows
 * the previous order. One ImageLoader serves every row's seller picture, and a row's evaluate
 * button opens EvaluateActivity for that order.
 */
package com.caldetro.yuju.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.yuju.EvaluateActivity;
import com.caldetro.yuju.R;
import com.caldetro.yuju.download.ImageLoader;
import com.caldetro.yuju.model.OrderObject;
import com.caldetro.yuju.utils.Constant;

import java.util.ArrayList;

public class OrderAdapter  extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * After construction this holds the caller's own list, so items the caller adds or removes are
	 * what getCount and getView see.
	 */
	private ArrayList<OrderObject>  list=new ArrayList<OrderObject>();
	public ImageLoader imageLoader;
	private Activity activity;

	public OrderAdapter(Activity ctx, ArrayList<OrderObject> li) {
		this.mContext = ctx;
		activity=ctx;
		this.list = li;
		inflater=LayoutInflater.from(mContext);
		// One loader, built on the application context, serves every row of this adapter.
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
		// Ids are plain positions, so they change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder mHolder;
		if (convertView == null) {
			mHolder=new Holder();
			 convertView=inflater.inflate(R.layout.item_order, null);
			 mHolder.tv_oid=(TextView)convertView.findViewById(R.id.tv_oid);
			 mHolder.tv_state=(TextView)convertView.findViewById(R.id.tv_state);
			 mHolder.tv_sname=(TextView)convertView.findViewById(R.id.tv_sname);
			 mHolder.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
			 mHolder.btn_pingjia=(TextView)convertView.findViewById(R.id.btn_pingjia);
			 mHolder.tv_quan=(TextView)convertView.findViewById(R.id.tv_quan);
			 mHolder.tv_sum=(TextView)convertView.findViewById(R.id.tv_sum);
			 mHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
		     mHolder.img=(ImageView)convertView.findViewById(R.id.img); 
			convertView.setTag(mHolder);
		}else{
			 mHolder=(Holder)convertView.getTag();
		}
		// The image is requested only when seller_pic is non-null, non-empty and not "0".
		// Otherwise a recycled row drops its picture and the address a late download checks.
		if(list.get(position).seller_pic!=null && !list.get(position).seller_pic.equals("") && !list.get(position).seller_pic.equals("0"))
        {
	       imageLoader.DisplayImage(Constant.DOWNLOAD+list.get(position).seller_pic,activity,mHolder.img);
        }
		else {
			mHolder.img.setTag(null);
			mHolder.img.setImageDrawable(null);
		}
		mHolder.tv_oid.setText("订单时间"+list.get(position).create_time);
		mHolder.tv_sname.setText(list.get(position).name);
		mHolder.tv_price.setText("￥"+list.get(position).actualamount);
		// Voucher orders are tested first, so an order with is_order "1" is labelled as a voucher
		// even if is_pay is also "1". With is_order "0", is_pay "1" and detail_count "2", tv_quan
		// reads 团购券2张 and tv_sum reads 2张. With neither flag set, tv_sum is hidden.
		if(list.get(position).is_order.equals("1")){//代金券
			mHolder.tv_quan.setText("代金券"+list.get(position).detail_count+"张");
			mHolder.tv_sum.setText(list.get(position).detail_count+"张");
			mHolder.tv_sum.setVisibility(View.VISIBLE);
		}else if(list.get(position).is_pay.equals("1")){//团购
			mHolder.tv_quan.setText("团购券"+list.get(position).detail_count+"张");
			mHolder.tv_sum.setText(list.get(position).detail_count+"张");
			mHolder.tv_sum.setVisibility(View.VISIBLE);
		}else{
			mHolder.tv_sum.setVisibility(View.GONE);
		}
		// The evaluate button is hidden for unconsumed orders. For consumed ones it is shown only
		// while is_comments is "0".
		if(list.get(position).orderstate.equals("0")){//未核销
			mHolder.tv_state.setText("未消费");
			mHolder.btn_pingjia.setVisibility(View.GONE);
		}else if(list.get(position).orderstate.equals("1")){//已核销
			mHolder.tv_state.setText("已消费");
			if(list.get(position).is_comments.equals("0")){//未评论
				mHolder.btn_pingjia.setVisibility(View.VISIBLE);
			}else if(list.get(position).is_comments.equals("1")){//已评论
				mHolder.btn_pingjia.setVisibility(View.GONE);
			}
		}
		// A new listener is set on each bind, so a recycled button opens the evaluation for the
		// order now at this position, not the one the row was first built for.
		mHolder.btn_pingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,EvaluateActivity.class);
				intent.putExtra("seller_id", list.get(position).sellerid);
				intent.putExtra("order_id", list.get(position).orderid);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class Holder {
		TextView tv_oid,tv_state,tv_sname,tv_quan,tv_price,tv_sum,tv_pic1,tv;
		TextView tv_time,btn_pingjia,tv_times,share;
		ImageView img;
	}
}
