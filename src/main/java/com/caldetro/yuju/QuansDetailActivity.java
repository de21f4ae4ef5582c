/*
 * Shows the details of one voucher, chosen by the "id" and "flag" intent extras. Flag "0" calls
 * get_coupon, "1" calls get_youjiteam, and "2" calls get_teamPurchase. The same flag picks the
 * logo drawable and what tapping rl_btn opens. Each reply is parsed as a CardsListObject and only
 * its first element is displayed. The coupon and team-purchase replies share one callback that
 * fills the name, time and tv_t1–tv_t8 rows. The youjiteam reply fills the name, a discount line
 * and the validity row.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.model.CardsListObject;
import com.caldetro.yuju.model.CardsObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

public class QuansDetailActivity extends Activity implements View.OnClickListener {

	private Button btn_back;
	private CardsListObject qListObject;
	/**
	 * Empty until a callback fills it. For flags "0" and "1", the rl_btn handler checks its size
	 * before reading the seller id.
	 */
	private ArrayList<CardsObject> qlistsObject = new ArrayList<CardsObject>();
	private ImageView tv_logo;
	private TextView tv_name, tv_time, tv_desc;

	private RelativeLayout rl_btn;
	// 描述
	private TextView tv_t1, tv_t2, tv_t3, tv_t4, tv_t5, tv_t6, tv_t7, tv_t8,
			tv_t9, tv_t10, tv_t11, tv_t12, tv_t13;

	/**
	 * Compared against "0", "1" and "2" throughout. Any other value sends no request, sets no
	 * logo, and makes rl_btn do nothing.
	 */
	private String flag = "";
	private String seller_id = "";
	private String sellername = "";
	/**
	 * The voucher id. It is sent as "id" or "yid" depending on the request, and passed on as
	 * quanid or purchaseid when rl_btn is tapped.
	 */
	private String id = "";
	private String name = "代金券";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_quansdetail);
		initView();
		initListnner();
	}

	private void initView() {
		id = this.getIntent().getStringExtra("id");
		flag = this.getIntent().getStringExtra("flag");
		seller_id = this.getIntent().getStringExtra("seller_id");
		sellername = this.getIntent().getStringExtra("sellername");

		btn_back = (Button) this.findViewById(R.id.btn_back);
		tv_logo = (ImageView) this.findViewById(R.id.tv_logo);
		tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_time = (TextView) this.findViewById(R.id.tv_time);
		tv_desc = (TextView) this.findViewById(R.id.tv_desc);

		// btn信息

		rl_btn = (RelativeLayout) this.findViewById(R.id.rl_btn);

		tv_t1 = (TextView) this.findViewById(R.id.tv_t1);
		tv_t2 = (TextView) this.findViewById(R.id.tv_t2);
		tv_t3 = (TextView) this.findViewById(R.id.tv_t3);
		tv_t4 = (TextView) this.findViewById(R.id.tv_t4);

		tv_t5 = (TextView) this.findViewById(R.id.tv_t5);
		tv_t6 = (TextView) this.findViewById(R.id.tv_t6);
		tv_t7 = (TextView) this.findViewById(R.id.tv_t7);
		tv_t8 = (TextView) this.findViewById(R.id.tv_t8);
		tv_t9 = (TextView) this.findViewById(R.id.tv_t9);

		tv_t10 = (TextView) this.findViewById(R.id.tv_t10);
		tv_t11 = (TextView) this.findViewById(R.id.tv_t11);
		tv_t12 = (TextView) this.findViewById(R.id.tv_t12);
		tv_t13 = (TextView) this.findViewById(R.id.tv_t13);

		// Each branch starts its request and then records the matching display name. The chain
		// below picks the logo for the same flag values.
		if (flag.equals("0")) {
			get_coupon();
			name = "代金券";
		} else if (flag.equals("1")) {
			get_youjiteam();
			name = "优聚团券";
		} else if (flag.equals("2")) {
			get_teamPurchase();
			name = "团购券";
		}

		if (flag.equals("0")) {
			tv_logo.setBackgroundResource(R.drawable.c_daijinquan);
		} else if (flag.equals("1")) {
			tv_logo.setBackgroundResource(R.drawable.youjutuanquan);
		} else if (flag.equals("2")) {
			tv_logo.setBackgroundResource(R.drawable.c_tuangou);
		}

	}

	private void initListnner() {
		btn_back.setOnClickListener(this);
		rl_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.rl_btn:
			// For flags "0" and "1", the seller id comes from the first item of the reply, so a
			// tap before loading does nothing. Flag "2" needs only id and works at once.
			if (flag.equals("0")) {
				// 数据未加载时没有商家信息
				if (qlistsObject.size() > 0) {
					Intent intents = new Intent(this, CashCouponActivity.class);
					intents.putExtra("quanid", id);
					intents.putExtra("seller_id", qlistsObject.get(0).seller_id);
					startActivity(intents);
				}
			} else if (flag.equals("1")) {
				if (qlistsObject.size() > 0) {
					Intent intents = new Intent(this, MerchantdetailsActivity.class);
					intents.putExtra("sellerid", qlistsObject.get(0).seller_id);
					startActivity(intents);
				}
			} else if (flag.equals("2")) {
				// Opens TeamPurchaseActivity with only the voucher id, whether or not details have
				// loaded.
				Intent intents = new Intent(this, TeamPurchaseActivity.class);
				intents.putExtra("purchaseid", id);
				startActivity(intents);
			}
			break;
		}
	}

	/**
	 * Shared by get_coupon and get_teamPurchase, so both replies are shown with the same fields.
	 */
	private HttpConnection.CallbackListener get_allmembercoupon_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			if (!result.equals("fail")) {
				qListObject = JSON
						.parseObject(result, CardsListObject.class);
				qlistsObject = qListObject.response;
				// Only the first element is used. An empty response list shows the no-data toast
				// and leaves every text view unchanged.
				if (qlistsObject.size() > 0) {
					tv_name.setText(qlistsObject.get(0).name);
					tv_time.setText("时效:" + qlistsObject.get(0).use_time);

					// substring(0, 10) keeps only the first ten characters of each date and drops
					// any time part. Both dates must have at least ten characters, or substring
					// throws StringIndexOutOfBoundsException.
					tv_t1.setText("有效期:"
							+ qlistsObject.get(0).start_date.substring(0, 10)
							+ "~"
							+ qlistsObject.get(0).end_date.substring(0, 10));
					tv_t2.setText("除外日期:" + qlistsObject.get(0).exception_date);
					tv_t3.setText("使用时间:" + qlistsObject.get(0).use_time);
					tv_t4.setText("预约提醒:" + qlistsObject.get(0).appoint_remind);
					tv_t5.setText("规则提醒:" + qlistsObject.get(0).rule_remind);
					tv_t6.setText("包间:" + qlistsObject.get(0).room);
					tv_t7.setText("温馨提示:" + qlistsObject.get(0).warm_prompt);
					tv_t8.setText("商家服务:" + qlistsObject.get(0).seller_service);

				} else {
					Toast.makeText(QuansDetailActivity.this, "无数据",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(QuansDetailActivity.this, "数据获取失败",
						Toast.LENGTH_LONG).show();
			}

		}
	};

	/** 获取信息 */
	private HttpConnection.CallbackListener get_youjiteam_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			if (!result.equals("fail")) {
				qListObject = JSON.parseObject(result, CardsListObject.class);
				qlistsObject = qListObject.response;
				if (qlistsObject.size() > 0) {
					tv_name.setText(qlistsObject.get(0).name);
					// Parses discount_percentage as a Double and divides it by 10. For example,
					// "85" becomes 8.5 and is shown with the 折 suffix, while "80" shows as 8.0. A
					// non-numeric value throws NumberFormatException.
					tv_time.setText("折扣比例:"+Double.valueOf(qlistsObject.get(0).discount_percentage)/10+"折");
					tv_t1.setText("有效期:"
							+ qlistsObject.get(0).start_date.substring(0, 10)
							+ "~"
							+ qlistsObject.get(0).end_date.substring(0, 10));

				} else {
					Toast.makeText(QuansDetailActivity.this, "无数据",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(QuansDetailActivity.this, "数据获取失败",
						Toast.LENGTH_LONG).show();
			}

		}
	};

	/** 获取产品描述 */
	private void get_coupon() {
		// Like the other requests, this refreshes the shared Constant.NET_STATUS before checking
		// it.
		Constant.NET_STATUS = Utils.getCurrentNetWork(QuansDetailActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "get_coupon" };
			// This request sends the voucher id under the key "id".
			String[] cityParam = { "id", id };
			params.add(methodParam);
			params.add(cityParam);
			new HttpConnection().get(Constant.URL, params,
					get_allmembercoupon_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/** 获取产品描述 */
	private void get_teamPurchase() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "get_teamPurchase" };
			String[] cityParam = { "id", id };
			params.add(methodParam);
			params.add(cityParam);
			// Reuses the coupon callback, so a team-purchase reply is expected to carry the same
			// fields as a coupon reply.
			new HttpConnection().get(Constant.URL, params,
					get_allmembercoupon_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/** 获取产品描述 */
	private void get_youjiteam() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "get_youjiteam" };
			// Unlike the other two requests, this one sends the id under the key "yid".
			String[] cityParam = { "yid", id };
			params.add(methodParam);
			params.add(cityParam);
			// The only request that uses get_youjiteam_callbackListener.
			new HttpConnection().get(Constant.URL, params,
					get_youjiteam_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		System.gc();

	}
}
