/*
 * Loads a single order, identified by the "id" intent extra, and fills a detail screen.
 * get_discorderdetail's callback takes the first response entry and shows the seller image, name,
 * amount, order id and time. It picks labels by the is_order, is_pay, is_appointment and
 * is_deliver flags, checked in that order. The same precedence then starts a follow-up request
 * that fills list_goods. The coupon and user-coupon requests share one callback that uses
 * ShopingAdapter, while the team-purchase request uses RechargeAdapter. The dialog field holds the
 * loading dialog between a request and its callback, and onDestroy dismisses any dialog still
 * open.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.adapter.RechargeAdapter;
import com.caldetro.yuju.adapter.ShopingAdapter;
import com.caldetro.yuju.download.DownloadImage;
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

public class OutOrderDetailsActivity extends Activity implements View.OnClickListener {
	private Button btn_back;
	private TextView tv_sname, tv_quan, tv_sum, tv_price, tv_remark, tv_notes,
			tv_tel, tv_orderid,tv_evaluate;
	private RelativeLayout  tv_lxdh;
	/**
	 * One downloader instance: addTask queues an image with its callback, and doTask runs the
	 * queue.
	 */
	private DownloadImage downloadImage = new DownloadImage();
	private ImageView img;
	/**
	 * The single loading dialog. Each request that shows one stores it here, and the callbacks
	 * dismiss it and set the field back to null.
	 */
	private Dialog dialog = null;
	private ReserveListObject mReserveListObject;
	/**
	 * Its first entry is the order on screen; the click handlers and the follow-up requests all
	 * read entry 0.
	 */
	private ArrayList<ReserveObject> list = new ArrayList<ReserveObject>();
	/**
	 * Sent as the "id" parameter by all four requests.
	 */
	private String id = "";
	private CardsListObject mShopingListObject;
	private ArrayList<CardsObject> glist = new ArrayList<CardsObject>();
	private NoScrollListView list_goods;
	private ShopingAdapter mGoodListAdapter;
	private RechargeAdapter mRechargeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outorderdetails);
		initView();
		initControl();
		get_discorderdetail();
	}

	private void initView() {
		// OrderActivity supplies this extra from the tapped row. Without it, getStringExtra gives
		// null and the requests send null.
		id = getIntent().getStringExtra("id");
		btn_back = (Button) findViewById(R.id.btn_back);
		img = (ImageView) findViewById(R.id.img);
		tv_sname = (TextView) findViewById(R.id.tv_sname);
		tv_quan = (TextView) findViewById(R.id.tv_quan);
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_lxdh = (RelativeLayout ) findViewById(R.id.tv_lxdh);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_notes = (TextView) findViewById(R.id.tv_notes);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		list_goods = (NoScrollListView) findViewById(R.id.list_goods);
		tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
	}

	private void initControl() {
		btn_back.setOnClickListener(this);
		tv_lxdh.setOnClickListener(this);
		tv_evaluate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Both targets read list.get(0), so they expect get_discorderdetail to have filled the
		// list with at least one entry.
		// Until it has, a tap does nothing.
		case R.id.tv_lxdh:
			if (list == null || list.size() == 0) {
				break;
			}
			Intent mIntent=new Intent(OutOrderDetailsActivity.this, MerchantdetailsActivity.class);
			mIntent.putExtra("sellerid", list.get(0).id);
			startActivity(mIntent);
			break;
		case R.id.tv_evaluate:
			if (list == null || list.size() == 0) {
				break;
			}
			Intent intent = new Intent(OutOrderDetailsActivity.this, EvaluateActivity.class) ;
			intent.putExtra("seller_id", list.get(0).id);
			intent.putExtra("order_id", list.get(0).orderid);
			startActivity(intent);
			break;
		

		}
	}

	private void get_discorderdetail() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(OutOrderDetailsActivity.this);
		if(Constant.NET_STATUS){
		ArrayList<String[]> params = new ArrayList<String[]>();
		String[] methodParam = { "fun", "get_discorderdetail" };
		String[] pageParam = { "id", id };
		params.add(methodParam);
		params.add(pageParam);
		// The dialog is created only after the network check passes, so the offline path shows a
		// toast and no dialog.
		dialog = Utils
				.createLoadingDialog(OutOrderDetailsActivity.this, "正在加载");
		dialog.show();
		new HttpConnection().get(Constant.URL, params,
				get_discorderdetail_callbackListener);
		}else{
			Toast.makeText(OutOrderDetailsActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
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
			// On "fail" nothing on screen changes; the dialog has already been dismissed above.
			if (!result.equals("fail")) {
				mReserveListObject = JSON.parseObject(result,
						ReserveListObject.class);
				// The list is replaced before the meta check, so a non-OK response still changes
				// what the click handlers read.
				list = mReserveListObject.response;

				if (mReserveListObject.meta.getMsg().equals("OK")) {
					if (list.size() > 0) {
						// The image is fetched only for a non-null, non-empty seller_pic. The URL
						// overload tags the view with that URL, while the mode overload tags it
						// with "".
						if (list.get(0).seller_pic != null && !list.get(0).seller_pic.equals("")){
							downloadImage.addTask(list.get(0).seller_pic, img,
									new DownloadImage.ImageCallback() {

										@Override
										public void imageLoaded(
												Bitmap imageBitmap,
												String imageUrl) {
											if (imageBitmap != null) {
												img.setImageBitmap(imageBitmap);
												img.setTag(imageUrl);
											}
										}

										@Override
										public void imageLoaded(
												Bitmap imageBitmap,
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
						// Only the first flag equal to "1" is used, so an order with both is_order
						// and is_pay set shows the voucher labels. For example, a detail_count of
						// "3" shows "3张" in tv_sum and the count in the remark.
						if (list.get(0).is_order.equals("1")) {
							tv_quan.setText("代金券" + list.get(0).detail_count + "张");
							tv_sum.setText(list.get(0).detail_count + "张");
							tv_sum.setVisibility(View.VISIBLE);
							tv_orderid.setText("代金券");
							tv_price.setText("￥" + list.get(0).actualamount);
							tv_remark.setText("已使用（" + list.get(0).detail_count
									+ "张）");
						} else if (list.get(0).is_pay.equals("1")) {
							tv_quan.setText("团购券" + list.get(0).detail_count + "张");
							tv_sum.setText(list.get(0).detail_count + "张");
							tv_sum.setVisibility(View.VISIBLE);
							tv_orderid.setText("团购券");
							tv_price.setText("￥" + list.get(0).actualamount);
							tv_remark.setText("已使用（" + list.get(0).detail_count
									+ "张）");
						} else if (list.get(0).is_appointment.equals("1")) {
							tv_price.setText("￥" + list.get(0).actualamount);
							// An appointment shows the used count and the voucher label only when
							// detail_count is not "0".
							if (!list.get(0).detail_count.equals("0")) {
								tv_remark.setText("已使用（"
										+ list.get(0).detail_count + "张）");
								tv_orderid.setText("代金券");
							}
						} else if (list.get(0).is_deliver.equals("1")) {

							tv_price.setText("￥" + list.get(0).actualamount);
						} else {
							// tv_sum is hidden only when no flag is set. The appointment and
							// deliver branches leave its visibility unchanged.
							tv_sum.setVisibility(View.GONE);
						}
						tv_notes.setText(list.get(0).orderid);
						tv_tel.setText(list.get(0).create_time);

						// The same precedence chooses the follow-up request. Deliver orders and
						// orders with no flag make no further request.
						if (list.get(0).is_order.equals("1")) {

							get_orderconpoulist();
						} else if (list.get(0).is_pay.equals("1")) {

							get_orderteamplist();
						} else if (list.get(0).is_appointment.equals("1")) {
							get_orderusercoupon();
						}
						// The evaluate entry is shown only while is_comments is "0".
						if (list.get(0).is_comments.equals("0")){
							tv_evaluate.setVisibility(View.VISIBLE);
							
						}else{
							tv_evaluate.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	};

	/**
	 * Shows a new loading dialog; the one from the detail request was already dismissed at the
	 * start of that callback.
	 */
	private void get_orderconpoulist() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(OutOrderDetailsActivity.this);
		if(Constant.NET_STATUS){
		ArrayList<String[]> params = new ArrayList<String[]>();
		String[] methodParam = { "fun", "get_orderconpoulist" };
		String[] pageParam = { "id", id };
		params.add(methodParam);
		params.add(pageParam);
		dialog = Utils
				.createLoadingDialog(OutOrderDetailsActivity.this, "正在加载");
		dialog.show();
		new HttpConnection().get(Constant.URL, params,
				get_orderconpoulist_callbackListener);
		}else{
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * This callback does not check meta. It builds a ShopingAdapter only when rows arrive, so an
	 * empty response leaves list_goods as it was.
	 */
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

				if (glist.size() > 0) {
					mGoodListAdapter = new ShopingAdapter(
							OutOrderDetailsActivity.this, glist);
					list_goods.setAdapter(mGoodListAdapter);
				}
			}
		}
	};

	private void get_orderteamplist() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(OutOrderDetailsActivity.this);
		if(Constant.NET_STATUS){
		ArrayList<String[]> params = new ArrayList<String[]>();
		String[] methodParam = { "fun", "get_orderteamplist" };
		String[] pageParam = { "id", id };
		params.add(methodParam);
		params.add(pageParam);
		// The team-purchase request shows no loading dialog, and its callback does not touch the
		// dialog field.
		new HttpConnection().get(Constant.URL, params,
				get_orderteamplist_callbackListener);
		}else{
			Toast.makeText(OutOrderDetailsActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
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

				// Unlike the coupon callback, this one requires meta "OK" before filling
				// list_goods with a RechargeAdapter.
				if (mShopingListObject.meta.getMsg().equals("OK")) {
					if (glist.size() > 0) {
						mRechargeAdapter = new RechargeAdapter(
								OutOrderDetailsActivity.this, glist);
						list_goods.setAdapter(mRechargeAdapter);
					}
				}
			}
		}
	};

	private void get_orderusercoupon() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(OutOrderDetailsActivity.this);
		if(Constant.NET_STATUS){
		ArrayList<String[]> params = new ArrayList<String[]>();
		String[] methodParam = { "fun", "get_orderusercoupon" };
		String[] pageParam = { "id", id };
		params.add(methodParam);
		params.add(pageParam);
		dialog = Utils
				.createLoadingDialog(OutOrderDetailsActivity.this, "正在加载");
		dialog.show();
		// Reuses the coupon callback, so these rows are shown through ShopingAdapter, and that
		// callback dismisses the dialog shown just above.
		new HttpConnection().get(Constant.URL, params,
				get_orderconpoulist_callbackListener);
		}else{
			Toast.makeText(OutOrderDetailsActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still open when the Activity is destroyed, so it does not stay
		// attached to a window that is gone.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
