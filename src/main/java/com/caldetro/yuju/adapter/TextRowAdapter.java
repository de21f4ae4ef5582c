/*
 * Base for single-text lists: it keeps the list, the row layout id and the id of the TextView
 * inside that layout, and subclasses supply only getText for one item. getView inflates the layout
 * once per recycled row and stores the TextView itself as the view tag, so reused rows skip
 * findViewById.
 */
package com.caldetro.yuju.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 每行一段文字的列表（TableAdapter、AreaAdapter、CityAdapter 共用），点击由界面处理
 */
public abstract class TextRowAdapter<T> extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<T> list;
	private int layout;
	private int textId;

	protected TextRowAdapter(Context ctx, ArrayList<T> li, int layout, int textId) {
		this.list = li;
		this.layout = layout;
		this.textId = textId;
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * 一行显示的文字
	 */
	protected abstract String getText(T item);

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
		// Ids are simply positions, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
			textView = (TextView) convertView.findViewById(textId);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		textView.setText(getText(list.get(position)));
		return convertView;
	}
}
