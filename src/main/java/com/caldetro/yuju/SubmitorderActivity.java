/*
 * Lets the user choose how many units of a coupon to buy and forwards the total to
 * PayorderActivity as order type "3". Coupon id, name, price and seller arrive as intent extras,
 * and the +/- buttons reread tvcount, change it and recompute amount in sumPrice. It also holds a
 * two-step server exchange: set_member_coupon creates an order under a fresh order_id, and on
 * success its callback calls set_orderquandetail once per unit, each detail row reusing that
 * order_id. Both requests go through HttpConnection.get to Constant.URL after a network check
 * stored in the shared Constant.NET_STATUS.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class SubmitorderActivity extends Activity implements View.OnClickListener {
	private Button btn_back, btn_reduce, btn_increase;
	private TextView tv_pic, tv_remark, tv_pay, tv_name, tvcount, tv_amount;
	private Dialog dialog = null;
	private String seller_id = "", coupon_id = "", coupon_name = "0",
			price = "0", order_id = "", original_price = "";
	private int nums = 1;
	private double amount = 0.00, oldamount = 0.00;
	/**
	 * Locale.ENGLISH pins '.' as the separator, so amounts in extras and request parameters look
	 * the same whatever the device language.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));// 构造方法的字符格式这里如果小数不足2位,会以0补足.

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submitorder);
		initView();
		initListnner();
	}

	private void initView() {
		seller_id = getIntent().getStringExtra("seller_id");
		coupon_id = getIntent().getStringExtra("coupon_id");
		coupon_name = getIntent().getStringExtra("coupon_name");
		price = getIntent().getStringExtra("price");
		original_price = getIntent().getStringExtra("original_price");
		this.btn_back = (Button) findViewById(R.id.btn_back);
		this.btn_reduce = (Button) findViewById(R.id.btn_reduce);
		this.btn_increase = (Button) findViewById(R.id.btn_increase);
		this.tv_pic = (TextView) findViewById(R.id.tv_pic);
		this.tv_remark = (TextView) findViewById(R.id.tv_remark);
		this.tv_pay = (TextView) findViewById(R.id.tv_pay);
		this.tv_name = (TextView) findViewById(R.id.tv_name);
		this.tvcount = (TextView) findViewById(R.id.tvcount);
		this.tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_pic.setText("￥" + price);
		tv_amount.setText("￥" + price);
		tv_remark.setText(MyApplication.user.cell_no);
		// The initial total is one unit's price. Double.valueOf throws if the price extra is
		// missing or not a number.
		amount = Double.valueOf(price);
	}

	private void initListnner() {
		this.btn_back.setOnClickListener(this);
		this.tv_pay.setOnClickListener(this);
		this.btn_reduce.setOnClickListener(this);
		this.btn_increase.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_pay:
			if (MyApplication.is_login) {
				// A count of "0" can be reached with the reduce button and blocks payment; all
				// three checks show the same toast.
				if (tvcount.getText().toString().equals("0")) {
					Toast.makeText(SubmitorderActivity.this, "请选择数量", Toast.LENGTH_LONG).show();
				} else if (tv_pic.getText().toString().equals("")) {
					Toast.makeText(SubmitorderActivity.this, "请选择数量", Toast.LENGTH_LONG).show();
				} else if (tv_amount.getText().toString().equals("")) {
					Toast.makeText(SubmitorderActivity.this, "请选择数量", Toast.LENGTH_LONG).show();
				} else {
					intent = new Intent(SubmitorderActivity.this,
							PayorderActivity.class);
					// Coupon data goes under coupon_id and coupon_name with type "3", unlike the
					// team-purchase screen, which uses teamp_ keys and type "4".
					intent.putExtra("amount",String.valueOf(decimalFormat.format(amount)));
					intent.putExtra("detail_count",tvcount.getText().toString());
					intent.putExtra("seller_id", seller_id);
					intent.putExtra("coupon_id", coupon_id);
					intent.putExtra("coupon_name", coupon_name);
					intent.putExtra("price", price);
					intent.putExtra("type", "3");
					startActivity(intent);
				}
				break;
			} else {
				Intent mIntent = new Intent(this, LoginActivity.class);
				mIntent.putExtra("is_login", "1");
				startActivityForResult(mIntent, 0);
			}
			break;
		case R.id.btn_reduce:
			// The count is read from the TextView each time, so nums tracks the display, and
			// reduce stops at 0.
			nums = Integer.parseInt(tvcount.getText().toString());
			if (nums > 0) {
				nums--;
				tvcount.setText(String.valueOf(nums));
				sumPrice();
			}
			break;
		case R.id.btn_increase:
			nums = Integer.parseInt(tvcount.getText().toString());
			nums++;
			tvcount.setText(String.valueOf(nums));
			sumPrice();
			break;
		default:
			break;
		}
	}

	private HttpConnection.CallbackListener set_member_coupon_callbackListener1 = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// Any reply other than the exact string "fail" counts as success.
			if (!result.equals("fail")) {
				// The count is taken from tvcount when the response arrives, and one detail
				// request goes out per unit, so a count of 3 sends three set_orderquandetail
				// calls.
				int count = Integer.parseInt(tvcount.getText().toString());
				for (int i = 1; i <= count; i++) {
					set_orderquandetail();
                   
				}
				// Shown as soon as the detail requests are dispatched. Their own failures are
				// reported separately by set_orderquandetail_callbackListener1.
				Toast.makeText(SubmitorderActivity.this, "订单提交成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(SubmitorderActivity.this,
						PayorderActivity.class);
				// Passes order_id and actualamount instead of the seller and coupon extras that
				// the pay button sends.
				intent.putExtra("order_id", order_id);
				intent.putExtra("actualamount",
						String.valueOf(decimalFormat.format(amount)));
				startActivity(intent);
			} else {
				Toast.makeText(SubmitorderActivity.this, "订单提交失败", Toast.LENGTH_LONG).show();
			}

		}
	};

	private void set_member_coupon() {
		// Each call gets a new order_id. set_orderquandetail reads this field, so it has to run
		// after this assignment.
		order_id = Utils.getRandomFileName();
		// The result is written to the static Constant.NET_STATUS before it is tested here.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "set_member_coupon" };
			String[] pageParam = { "orderid", order_id };
			// amount and actualamount carry the same two-decimal total, so 39.8 is sent as
			// "39.80".
			String[] statesParam = { "amount",
					String.valueOf(decimalFormat.format(amount)) };
			String[] actualamountParam = { "actualamount",
					String.valueOf(decimalFormat.format(amount)) };
			String[] member_idParam = { "member_id", MyApplication.user.getId() };
			String[] seller_idParam = { "seller_id", seller_id };
			String[] phoneParam = { "phone", MyApplication.user.cell_no };
			// The unit count goes out as detail_count; the same tvcount text later decides how
			// many detail rows follow.
			String[] youjuteam_idParam = { "detail_count", tvcount.getText().toString() };
			params.add(methodParam);
			params.add(pageParam);
			params.add(statesParam);
			params.add(actualamountParam);
			params.add(member_idParam);
			params.add(seller_idParam);
			params.add(youjuteam_idParam);
			params.add(phoneParam);
			new HttpConnection().get(Constant.URL, params,
					set_member_coupon_callbackListener1);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener set_orderquandetail_callbackListener1 = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (result.equals("fail")) {
				Toast.makeText(SubmitorderActivity.this, "订单提交失败", Toast.LENGTH_LONG).show();
			}

		}
	};

	private void set_orderquandetail() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "set_orderquandetail" };
			String[] pageParam = { "orderid", order_id };
			String[] statesParam = { "coupon_id", coupon_id };
			String[] actualamountParam = { "coupon_name", coupon_name };
			String[] member_idParam = { "price", price };
			String[] memberParam = { "member", MyApplication.user.getId() };
			String[] seller_idParam = { "seller_id", seller_id };
			// Each detail row is one unit with quantity "1" and its own coupon_number from
			// Utils.getStringRandom, so N units produce N rows under one order_id.
			String[] phoneParam = { "quantity", "1" };
			String[] coupon_numberParam = { "coupon_number",
					Utils.getStringRandom() };
			params.add(methodParam);
			params.add(pageParam);
			params.add(statesParam);
			params.add(actualamountParam);
			params.add(member_idParam);
			params.add(memberParam);
			params.add(coupon_numberParam);
			params.add(seller_idParam);
			params.add(phoneParam);
			new HttpConnection().get(Constant.URL, params,
					set_orderquandetail_callbackListener1);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private void sumPrice() {
		// No voucher applies here, so the total is count times price. For example, price "19.9"
		// and 2 units give 39.8, shown as "￥39.80", and 0 units give "￥0.00".
		amount = nums * Double.valueOf(price);
		tv_amount.setText("￥" + decimalFormat.format(amount));
	}

}
