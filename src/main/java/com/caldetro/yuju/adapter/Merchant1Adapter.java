/*
 * Binds a list of MerchantObject entries to list rows, one row per entry, and reuses recycled rows
 * through a Holder kept in each row's tag. For each row, getView fills in the name, average price,
 * category text, rating number and star image, and the distance from the position stored on
 * MyApplication to the merchant. It also loads the picture through ImageLoader and sets three text
 * strips and one icon from fields a1 to a4. Because a row can come back holding an earlier
 * merchant's data, the distance and visibility checks set their views in both branches. Tapping a
 * row opens MerchantdetailsActivity with the merchant's seller id.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetro.yuju.MerchantdetailsActivity;
import com.caldetro.yuju.MyApplication;
import com.caldetro.yuju.R;
import com.caldetro.yuju.download.ImageLoader;
import com.caldetro.yuju.model.MerchantObject;
import com.caldetro.yuju.utils.Constant;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @Description:商户adapter
 */
public class Merchant1Adapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, not a copy, so changes to it show once notifyDataSetChanged
     * is called; every method indexes it by position directly.
     */
    private ArrayList<MerchantObject> list = new ArrayList<MerchantObject>();
    private Context mContext;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Built once per adapter on the application context; getView hands it the activity and the
     * target ImageView for each picture.
     */
    public ImageLoader imageLoader;

    /**
     * ctx serves both as the plain Context for inflating and starting activities and as the
     * Activity given to the image loader.
     */
    public Merchant1Adapter(Activity ctx, ArrayList<MerchantObject> li) {

        this.mContext = ctx;
        this.activity = ctx;
        this.list = li;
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
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; getView stores
     * it as the row's tag.
     */
    class Holder {
        TextView tv_mname;
        TextView tv_pic;
        TextView tv_feng;
        TextView tv_distance;
        TextView cuxiao;
        TextView jifeng;
        TextView tuantext;
        ImageView img;
        ImageView img_rate;
        ImageView img_ju;
        LinearLayout li_hui;
        LinearLayout li_quan;
        LinearLayout li_tuan;
        TextView tv_sellertype;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder mHolder;
        // Only a new row inflates the layout and looks up its children; a recycled convertView
        // already carries its Holder in the tag.
        if (convertView == null) {
            mHolder = new Holder();
            convertView = inflater.inflate(R.layout.item_merchart1, null);
            mHolder.tv_mname = (TextView) convertView.findViewById(R.id.tv_mname);
            mHolder.tv_pic = (TextView) convertView.findViewById(R.id.tv_pic);
            mHolder.tv_feng = (TextView) convertView.findViewById(R.id.tv_feng);
            mHolder.img = (ImageView) convertView.findViewById(R.id.img);
            mHolder.img_rate = (ImageView) convertView.findViewById(R.id.img_rate);
            mHolder.li_hui = (LinearLayout) convertView.findViewById(R.id.li_hui);
            mHolder.li_quan = (LinearLayout) convertView.findViewById(R.id.li_quan);
            mHolder.li_tuan = (LinearLayout) convertView.findViewById(R.id.li_tuan);
            mHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            mHolder.cuxiao = (TextView) convertView.findViewById(R.id.cuxiao);
            mHolder.jifeng = (TextView) convertView.findViewById(R.id.jifeng);
            mHolder.tuantext = (TextView) convertView.findViewById(R.id.tuantext);
            mHolder.tv_sellertype = (TextView) convertView.findViewById(R.id.tv_sellertype);
            mHolder.img_ju = (ImageView) convertView.findViewById(R.id.img_ju);

            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }

        mHolder.tv_mname.setText(list.get(position).name);
        mHolder.tv_pic.setText("￥" + list.get(position).average_consume);

        // With a non-empty parentname the text is parentname and sunname two spaces apart;
        // otherwise pcategory_name is shown, with category_name appended the same way when
        // present, e.g. "Food  Noodles".
        if (list.get(position).parentname != null && !list.get(position).parentname.equals("")) {

            mHolder.tv_sellertype.setText(list.get(position).parentname + "  " + list.get(position).sunname);
        } else {

            mHolder.tv_sellertype.setText(list.get(position).pcategory_name);
            if (list.get(position).category_name != null && !list.get(position).category_name.equals("")) {

                mHolder.tv_sellertype.setText(list.get(position).pcategory_name + "  " + list.get(position).category_name);
            }
        }

        // An empty rating shows as 0, as for the stars below. "#.#" keeps at most one decimal and
        // drops a trailing zero, so "4.0" shows as "4" and "3.56" shows as "3.6".
        DecimalFormat df = new DecimalFormat("#.#");
        BigDecimal bigDecimal = new BigDecimal(list.get(position).rating.equals("") ? "0" : list.get(position).rating);
        mHolder.tv_feng.setText(df.format(bigDecimal));

        // Distance is measured from the position stored on MyApplication; separate lat and lng
        // fields take priority over the combined location string.
        LatLng start = new LatLng(MyApplication.app_latitude, MyApplication.app_longitude);
        if (list.get(position).lat != null && !list.get(position).lat.equals("") && list.get(position).lng != null && !list.get(position).lng.equals("")) {

            LatLng end = new LatLng(Double.parseDouble(list.get(position).lat), Double.parseDouble(list.get(position).lng));
            DistanceUtil.getDistance(start, end);

            // Metres from DistanceUtil become kilometres rounded half-up to three places: 1234.56
            // m gives 1.23456, then 1.235, shown as "1.235km"; Double.toString drops trailing
            // zeros, so 1500 m shows as "1.5km".
            double f = DistanceUtil.getDistance(start, end) / 1000;

            BigDecimal b = new BigDecimal(f);
            double f1 = b.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();

            mHolder.tv_distance.setText(Double.toString(f1) + "km");

        } else if (list.get(position).location != null && !list.get(position).location.equals("")) {

            // location is "(lng,lat)"
            String str = list.get(position).location;
            String[] sourceStrArray = str.substring(1, str.length() - 1).split(",");
            // For "(116.4,39.9)" the brackets are cut, the split gives ["116.4","39.9"], and the
            // point is built as latitude 39.9, longitude 116.4.
            LatLng end = new LatLng(Double.parseDouble(sourceStrArray[1]), Double.parseDouble(sourceStrArray[0]));
            DistanceUtil.getDistance(start, end);

            double f = DistanceUtil.getDistance(start, end) / 1000;

            BigDecimal b = new BigDecimal(f);
            double f1 = b.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();

            mHolder.tv_distance.setText(Double.toString(f1) + "km");

        } else {
            // Cleared so a recycled row doesn't keep the previous merchant's distance.
            mHolder.tv_distance.setText("");
        }

        // An empty or "0" rating stays 0 without parsing; any other value is parsed as a float.
        float ratingf = 0;
        if (!list.get(position).rating.equals("") && !list.get(position).rating.equals("0")) {
            ratingf = Float.valueOf(list.get(position).rating);
        }

        // Each whole-number band picks one star image, so 3.7 falls in [3,4) and shows rate3; only
        // exactly 5 shows rate5.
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

        // A seller_pic of "0" or "" means there is no picture, so the default drawable is used.
        // Any other value is appended to Constant.DOWNLOAD to form the image address.
        // A recycled row first drops the picture it showed, and the address a late download checks.
        mHolder.img.setTag(null);
        mHolder.img.setImageDrawable(null);
        if (list.get(position).seller_pic != null) {

            if (list.get(position).seller_pic.equals("0") || list.get(position).seller_pic.equals("")) {

                mHolder.img.setBackgroundResource(R.drawable.goodsdefault);
            } else {
                imageLoader.DisplayImage(Constant.DOWNLOAD + list.get(position).seller_pic, activity, mHolder.img);
            }

        }


        // Each strip is shown only when its field is non-empty and hidden otherwise; both branches
        // set visibility because the row may be recycled from a merchant that had the strip.
        if (list.get(position).a1 != null && !list.get(position).a1.equals("")) {
            mHolder.cuxiao.setText(list.get(position).a1);
            mHolder.li_hui.setVisibility(View.VISIBLE);
        } else {
            mHolder.li_hui.setVisibility(View.GONE);
        }

        if (list.get(position).a2 != null && !list.get(position).a2.equals("")) {
            mHolder.jifeng.setText(list.get(position).a2);
            mHolder.li_quan.setVisibility(View.VISIBLE);
        } else {
            mHolder.li_quan.setVisibility(View.GONE);
        }

        if (list.get(position).a3 != null && !list.get(position).a3.equals("")) {
            mHolder.tuantext.setText(list.get(position).a3);
            mHolder.li_tuan.setVisibility(View.VISIBLE);
        } else {
            mHolder.li_tuan.setVisibility(View.GONE);
        }

		 if (list.get(position).a4 != null && !list.get(position).a4.equals("")) {
		
			 mHolder.img_ju.setVisibility(View.VISIBLE);
		 }else {
		
			 mHolder.img_ju.setVisibility(View.GONE);
		 }

        // A new listener replaces the one from the row's previous use on each bind, and it
        // captures this call's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, MerchantdetailsActivity.class);
                String sellerid;
                // Prefers sellerid and falls back to id when sellerid is null or empty; the chosen
                // value goes to the detail screen as the "sellerid" extra.
                if (list.get(position).sellerid != null && !list.get(position).sellerid.equals("")) {
                    sellerid = list.get(position).sellerid;
                } else {
                    sellerid = list.get(position).id;
                }
                mIntent.putExtra("sellerid", sellerid);
                mContext.startActivity(mIntent);
            }
        });
        return convertView;
    }

}
