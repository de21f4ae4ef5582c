/*
 * Adapter for home channels: each MainObject becomes an item_main row showing its name and an
 * icon. Rows are recycled through a Holder stored as the view tag, and icons load asynchronously
 * through ImageLoader, which shares its caches and threads with DownloadImage.
 */
package com.caldetro.yuju.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.yuju.R;
import com.caldetro.yuju.download.ImageLoader;
import com.caldetro.yuju.model.MainObject;
import com.caldetro.yuju.utils.Constant;

import java.util.ArrayList;

/**
 * 首页频道：图标和名称，点击由 HomeActivity 处理
 */
public class MainAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<MainObject> list = new ArrayList<MainObject>();
	private ImageLoader imageLoader;

	public MainAdapter(Activity ctx, ArrayList<MainObject> li) {
		this.activity = ctx;
		this.list = li;
		inflater = LayoutInflater.from(ctx);
		// The loader keeps only the application context; the activity is passed separately on each
		// DisplayImage call for runOnUiThread.
		imageLoader = new ImageLoader(ctx.getApplicationContext());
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.item_main, null);
			mHolder.img_main = (ImageView) convertView.findViewById(R.id.img_main);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		MainObject item = list.get(position);
		mHolder.tv_name.setText(item.name);
		if (item.icoUrl != null && !item.icoUrl.equals("")) {
			// icoUrl 从服务器根开始（"/uploadpic/..."），否则是图片名
			String url = item.icoUrl.startsWith("/") ? Constant.SERVER + item.icoUrl
					: Constant.DOWNLOAD + item.icoUrl;
			imageLoader.DisplayImage(url, activity, mHolder.img_main);
		} else {
			// Clearing the tag stops a pending ImageLoader result for this recycled row's earlier
			// url from appearing, because that result is applied only while the tag still equals
			// its url.
			mHolder.img_main.setTag(null);
			mHolder.img_main.setImageDrawable(null);
		}
		return convertView;
	}

	class Holder {
		ImageView img_main;
		TextView tv_name;
	}
}
