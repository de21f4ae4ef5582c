/*
 * Shows one reservation order, fetched by the id passed in the launching intent, then lists its
 * vouchers or group-buy tickets. onCreate triggers the detail request. Its callback fills the
 * views from the first returned record, queues the seller picture and, depending on is_order and
 * is_pay, starts one of two follow-up requests whose callbacks bind list_goods with different
 * adapters. The detail record kept in list also supplies the seller id when the contact row is
 * tapped. The detail and coupon requests share the dialog field, which their callbacks and
 * onDestroy dismiss.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.adapter.RechargeAdapter;
import com.caldetro.yuju.adapter.ShopingAdapter;
import com.caldetro.yuju.download.DownloadImage;
import com.caldetro.yuju.download.DownloadImage.ImageCallback;
import com.caldetro.yuju.download.DownloadImageMode;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.list.NoScrollListView;
import com.caldetro.yuju.model.CardsListObject;
import com.caldetro.yuju.model.CardsObject;
import com.caldetro.yuju.model.ReserveListObject;
import com.caldetro.yuju.model.ReserveObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

public class ReservedetailsActivity extends Activity implements OnClickListener {
	private RelativeLayout tv_lxdh;
	private Button btn_back;
	private TextView tv_sname, tv_quan, tv_sum, tv_orderid, tv_price,
			tv_remark, tv_notes, tv_tel;
	private ShopingAdapter mGoodListAdapter;
	private RechargeAdapter mRechargeAdapter;
	private NoScrollListView list_goods;
	private Dialog dialog = null;
	private ImageView img;
	private CardsListObject mShopingListObject;
	private ReserveListObject mReserveListObject;
	private ArrayList<ReserveObject> list = new ArrayList<ReserveObject>();
	/**
	 * Order id from the intent extra id, reused unchanged as the id parameter of all three
	 * requests.
	 */
	private String id="";
	private ArrayList<CardsObject> glist = new ArrayList<CardsObject>();
	private DownloadImage downloadImage = new DownloadImage();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reservedetails);
		initView();
		initControl();
		get_discorderdetail();
	}

	private void initView() {
		Intent intent=getIntent();
		id=intent.getStringExtra("id");
		btn_back = (Button) findViewById(R.id.btn_back);
		img = (ImageView) findViewById(R.id.img);
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_sname = (TextView) findViewById(R.id.tv_sname);
		tv_quan = (TextView) findViewById(R.id.tv_quan);
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_lxdh = (RelativeLayout) findViewById(R.id.tv_lxdh);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_notes = (TextView) findViewById(R.id.tv_notes);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		list_goods = (NoScrollListView) findViewById(R.id.list_goods);
	}

	private void initControl() {
		btn_back.setOnClickListener(this);
		tv_lxdh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_lxdh:
			// Until the detail has arrived with a record, a tap does nothing.
			if (list == null || list.size() == 0) {
				break;
			}
			Intent mIntent = new Intent(this,
					MerchantdetailsActivity.class);
			// The seller id comes from the first detail record, and the merchant screen receives
			// it under the extra name sellerid.
			mIntent.putExtra("sellerid", list.get(0).id);
			startActivity(mIntent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog that is still showing if the screen is left before a response
		// arrives.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	private void get_discorderdetail() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> paramGet = new ArrayList<String[]>();
			String fun[] = { "fun", "get_discorderdetail" };
			String page[] = { "id", id };
			paramGet.add(fun);
			paramGet.add(page);
			dialog = Utils.createLoadingDialog(this, "正在加载");
			dialog.show();
			new HttpConnection().get(Constant.URL, paramGet,
					get_discorderdetail_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener get_discorderdetail_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// A fail result, a non-OK meta message or an empty response list leaves the views as
			// laid out and starts no follow-up request.
			if (!result.equals("fail")) {
				mReserveListObject = JSON.parseObject(result,
						ReserveListObject.class);
				list = mReserveListObject.response;
				if (mReserveListObject.meta.getMsg().equals("OK")) {
					if (list.size() > 0) {
						// The picture is fetched only for a non-empty URL; addTask queues it and
						// doTask starts the queued work.
						if (list.get(0).seller_pic != null
								&& !list.get(0).seller_pic.equals("")) {
							downloadImage.addTask(list.get(0).seller_pic, img,
									new ImageCallback() {
										@Override
										public void imageLoaded(Bitmap imageBitmap,
												String imageUrl) {
											// Only a loaded bitmap replaces the image; the view's
											// tag is set to the URL here and to an empty string in
											// the other overload.
											if (imageBitmap != null) {
												img.setImageBitmap(imageBitmap);
												img.setTag(imageUrl);
											}
										}

										@Override
										public void imageLoaded(Bitmap imageBitmap,
												DownloadImageMode callBackTag) {
											if (imageBitmap != null) {
												img.setImageBitmap(imageBitmap);
												img.setTag("");
											}
										}
									});
							downloadImage.doTask();
						}
						tv_sname.setText(list.get(0).name);
						// is_order is tested first, so a record with both flags at 1 is shown as
						// vouchers. For example, is_order 1 with detail_count 3 shows 代金券3张 and
						// 3张; with neither flag at 1, tv_sum is hidden and tv_quan and tv_orderid
						// keep their layout text.
						if(list.get(0).is_order.equals("1")){
							tv_quan.setText("代金券"+list.get(0).detail_count+"张");
							tv_sum.setText(list.get(0).detail_count+"张");
							tv_sum.setVisibility(View.VISIBLE);
							tv_orderid.setText("代金券");
						}else{
							if(list.get(0).is_pay.equals("1")){
								tv_quan.setText("团购券"+list.get(0).detail_count+"张");
								tv_sum.setText(list.get(0).detail_count+"张");
								tv_sum.setVisibility(View.VISIBLE);
								tv_orderid.setText("团购券");
							}else{
								tv_sum.setVisibility(View.GONE);
							}
						}
						
						tv_price.setText("￥"+list.get(0).actualamount);
						tv_remark.setText("未使用（"+list.get(0).detail_count+"张）");
						tv_notes.setText(list.get(0).orderid);
						tv_tel.setText(list.get(0).create_time); 
						// The same flag order picks the follow-up: vouchers load the coupon list,
						// paid group buys load the ticket list, and any other record loads nothing
						// more.
						if(list.get(0).is_order.equals("1")){
							get_orderconpoulist();
						}else{
							if(list.get(0).is_pay.equals("1")){
								get_orderteamplist();
							}
						}
						
					}
				}
			}
		}
	};
	private void get_orderconpoulist() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> paramGet = new ArrayList<String[]>();
			String fun[] = { "fun", "get_orderconpoulist" };
			String page[] = { "id", id };
			paramGet.add(fun);
			paramGet.add(page);
			// Assigned after the detail callback has cleared the field, so onDestroy dismisses
			// this dialog if the coupon list is still loading.
			dialog = Utils.createLoadingDialog(this, "正在加载");
			dialog.show();
			new HttpConnection().get(Constant.URL, paramGet,
					get_orderconpoulist_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener get_orderconpoulist_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (!result.equals("fail")) {
				mShopingListObject = JSON.parseObject(result,
						CardsListObject.class);
				glist = mShopingListObject.response;
				// Only the list size is checked here, not the meta message; an empty list leaves
				// list_goods without an adapter.
				if (glist.size() > 0) {
					mGoodListAdapter = new ShopingAdapter(
							ReservedetailsActivity.this, glist);
					list_goods.setAdapter(mGoodListAdapter);
				}
			}
		}
	};
	private void get_orderteamplist() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> paramGet = new ArrayList<String[]>();
			String fun[] = { "fun", "get_orderteamplist" };
			String page[] = { "id", id };
			paramGet.add(fun);
			paramGet.add(page);
			// No loading dialog is shown for this request, so its callback has none to dismiss.
			new HttpConnection().get(Constant.URL, paramGet,
					get_orderteamplist_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	private HttpConnection.CallbackListener get_orderteamplist_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mShopingListObject = JSON.parseObject(result,
						CardsListObject.class);
				glist = mShopingListObject.response;
				// RechargeAdapter is bound only when the meta message is OK and at least one
				// ticket came back.
				if (mShopingListObject.meta.getMsg().equals("OK")) {
					if (glist.size() > 0) {
						mRechargeAdapter = new RechargeAdapter(ReservedetailsActivity.this,glist);
						list_goods.setAdapter(mRechargeAdapter);
					}
				}
			}
		}
	};
}
