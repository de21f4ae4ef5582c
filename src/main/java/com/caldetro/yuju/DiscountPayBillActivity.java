/*
 * Lets the user pay a bill at a seller's discount. It fetches the discount for did, keeps a
 * running payable total while the user types the bill amount and an extra amount, subtracts a
 * chosen voucher, and hands the result to the payment screen. Both text watchers, onActivityResult
 * and the discount callback recompute the total with the same formula. All of them write the
 * shared fields zonge, jiushui, quangold and amount. Picking a voucher or paying while logged out
 * opens the login screen instead.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.model.CommentListObject;
import com.caldetro.yuju.model.CommentObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 打折立即买单
 * 
 */
public class DiscountPayBillActivity extends Activity implements
		View.OnClickListener {
	private Dialog dialog = null;
	private Button btn_back;
	private Button disdetail;
	private TextView tv_pic, tv_remark, tv_pay, quanname;
	private RelativeLayout rl_quan;
	private TextView tv_name;
	private EditText ed_amount, ed_anther;
	private CommentListObject mCommentListObject;
	private String seller_id = "", seller_name = "";
	private String did = "", name = "";
	private String amount = "";
	/**
	 * Both start at "0" so quangold parses to 0 before any voucher is picked. These are the values
	 * sent to the payment screen in that case.
	 */
	public String quan_id = "0", quanmoney = "0";

	private ArrayList<CommentObject> commetlist = new ArrayList<CommentObject>();

	/**
	 * persent stays 0 until the discount loads; a total computed before then is computed again
	 * when it loads.
	 */
	private double persent = 0, jiushui = 0, zonge = 0;
	private double quangold = 0;
	/**
	 * At most two decimals, no trailing zeros, and always '.' as the separator whatever the device
	 * locale: 95.0 gives "95", 12.345 gives "12.35". The result is also the amount string sent to
	 * payment.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_discountpaybill);
		initView();
		initListnner();
		// This runs after initView because the request needs did, which is read from the Intent
		// there.
		get_discoutbill();
	}

	private void initView() {
		did = getIntent().getStringExtra("did");
		seller_id = getIntent().getStringExtra("seller_id");
		seller_name = getIntent().getStringExtra("seller_name");

		btn_back = (Button) findViewById(R.id.btn_back);
		disdetail = (Button) findViewById(R.id.disdetail);
		tv_pic = (TextView) findViewById(R.id.tv_pic);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		quanname = (TextView) findViewById(R.id.quanname);

		rl_quan = (RelativeLayout) findViewById(R.id.rl_quan);
		tv_name = (TextView) findViewById(R.id.tv_name);
		ed_amount = (EditText) findViewById(R.id.ed_amount);
		ed_anther = (EditText) findViewById(R.id.ed_anther);

		tv_name.setText(seller_name);
		ed_amount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (ed_amount.getText().toString() != null
						&& !ed_amount.getText().toString().equals("")) {
					// Text that is not a number, such as a lone ".", counts as 0 (Utils.amountOf),
					// as an empty field does.
					zonge = Utils.amountOf(ed_amount.getText().toString());
				} else {
					zonge = 0;
				}

				if (ed_anther.getText().toString() != null
						&& !ed_anther.getText().toString().equals("")) {
					jiushui = Utils.amountOf(ed_anther.getText().toString());
				} else {
					jiushui = 0;
				}

				// quanmoney is parsed on every keystroke, so a voucher picked later is picked up
				// on the next edit.
				quangold = Double.valueOf(quanmoney);
				// Only the bill amount is discounted; the extra amount and the voucher are not.
				// Example: amount 100, extra 20, persent 0.85, voucher 10 gives 100*0.85=85,
				// 85+20=105, 105-10=95, shown as "￥95".
				double s = zonge * persent;
				s = (jiushui + s) - quangold;

				tv_pic.setText("￥" + decimalFormat.format(s));
				amount = String.valueOf(decimalFormat.format(s));
			}
		});

		// Same computation as the first watcher, so editing either field refreshes the total from
		// both.
		ed_anther.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (ed_amount.getText().toString() != null
						&& !ed_amount.getText().toString().equals("")) {
					zonge = Utils.amountOf(ed_amount.getText().toString());
				} else {
					zonge = 0;
				}

				if (ed_anther.getText().toString() != null
						&& !ed_anther.getText().toString().equals("")) {
					jiushui = Utils.amountOf(ed_anther.getText().toString());
				} else {
					jiushui = 0;
				}
				quangold = Double.valueOf(quanmoney);
				double s = zonge * persent;
				s = (jiushui + s) - quangold;

				tv_pic.setText("￥" + decimalFormat.format(s));
				amount = String.valueOf(decimalFormat.format(s));
			}
		});
	}

	private void initListnner() {
		btn_back.setOnClickListener(DiscountPayBillActivity.this);
		tv_pay.setOnClickListener(DiscountPayBillActivity.this);
		rl_quan.setOnClickListener(DiscountPayBillActivity.this);
		disdetail.setOnClickListener(DiscountPayBillActivity.this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// The picker is started with request code 101, but onActivityResult checks only resultCode
		// 10010, not the request code.
		case R.id.rl_quan:
			if (MyApplication.is_login) {
				Intent aIntent = new Intent(DiscountPayBillActivity.this,
						UseQuansActivity.class);
				aIntent.putExtra("use", "daijinquan");
				aIntent.putExtra("seller_id", seller_id);
				startActivityForResult(aIntent, 101);
			} else {
				Intent mIntent = new Intent(DiscountPayBillActivity.this,
						LoginActivity.class);
				mIntent.putExtra("is_login", "1");
				DiscountPayBillActivity.this.startActivityForResult(mIntent, 0);
			}
			break;

		case R.id.disdetail:
			// 打折信息尚未加载时不跳转
			if (commetlist.size() > 0) {
			 intent=new Intent(DiscountPayBillActivity.this,DisKnowActivity.class);
			 intent.putExtra("is_shop_coupon",commetlist.get(0).is_shop_coupon);
			 intent.putExtra("use_time",commetlist.get(0).use_time);
			 // The date range is joined with "~" into a single extra.
			 intent.putExtra("time",commetlist.get(0).start_date+"~"+commetlist.get(0).end_date);
			 startActivity(intent);
			}
			break;
		case R.id.tv_pay:
			if (MyApplication.is_login) {
				// Paying needs a non-empty bill amount. amount is then already set, because any
				// text in ed_amount ran its watcher.
				if (ed_amount.getText().toString() != null
						&& !ed_amount.getText().toString().equals("")) {
					String deliver_fee;
					if (ed_anther.getText().toString() != null
							&& !ed_anther.getText().toString().equals("")) {
						deliver_fee = ed_anther.getText().toString();
					} else {
						// An empty extra field is sent as deliver_fee "0", matching jiushui = 0 in
						// the total.
						deliver_fee = "0";
					}
					Intent mIntent = new Intent(DiscountPayBillActivity.this,
							PayorderActivity.class);
					mIntent.putExtra("amount", amount);
					mIntent.putExtra("deliver_fee", deliver_fee);

					mIntent.putExtra("quan_id", quan_id);
					mIntent.putExtra("quanmoney", quanmoney);
					mIntent.putExtra("seller_id", seller_id);
					// type "1" and dis_pay_id tell the payment screen this is a discount bill for
					// did.
					mIntent.putExtra("type", "1");
					mIntent.putExtra("dis_pay_id", did);
					startActivity(mIntent);
				} else {
					Toast.makeText(DiscountPayBillActivity.this, "请输入消费总额",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Intent mIntent = new Intent(DiscountPayBillActivity.this,
						LoginActivity.class);
				mIntent.putExtra("is_login", "1");
				DiscountPayBillActivity.this.startActivityForResult(mIntent, 0);
			}
			break;

		}
	}

	/**
	 * 获取打折信息
	 */
	private void get_discoutbill() {
		// The check also stores the network state in the shared Constant.NET_STATUS. When offline,
		// no request is made and persent stays 0, so totals ignore the discount.
		Constant.NET_STATUS = Utils.getCurrentNetWork(DiscountPayBillActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] param1 = { "fun", "get_discoutbill" };
			String[] param6 = { "did", did };

			params.add(param1);
			params.add(param6);

			dialog = Utils
					.createLoadingDialog(DiscountPayBillActivity.this, "正在加载");
			// The loading dialog can be cancelled by the user; the callback dismisses it if it is
			// still referenced.
			dialog.setCancelable(true);

			HttpConnection httpConnection = new HttpConnection();
			httpConnection.get(Constant.URL, params,
					get_discoutbill_callbackListener1);

		} else {
			Toast.makeText(DiscountPayBillActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener get_discoutbill_callbackListener1 = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// Clearing the field lets a later callback skip dismissing the same dialog.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// The literal "fail" marks a failed request. Anything else is parsed as JSON and only
			// the first element of response is used.
			if (!result.equals("fail")) {

				mCommentListObject = JSON.parseObject(result,
						CommentListObject.class);
				// Replacing the list makes the detail button work from now on, since it reads
				// element 0.
				commetlist = mCommentListObject.response;
				if (commetlist.size() > 0) {
					// discount_percentage is divided by 10 for the label and again for the
					// multiplier: "85" shows "8.5折" and sets persent to 0.85. An empty list leaves
					// persent at 0. A total the watchers computed before this is computed again here.
					persent = Double.valueOf(commetlist.get(0).discount_percentage)/10;
					tv_remark.setText(persent+"折");
					persent = persent / 10;
					// An empty amount means no watcher has run yet, so there is no total to
					// refresh.
					if (!amount.equals("")) {
						amount = decimalFormat.format((jiushui + zonge * persent) - quangold);
						tv_pic.setText("￥" + amount);
					}
				}

			} else {
				Toast.makeText(DiscountPayBillActivity.this, "数据获取失败",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 10010 carries a voucher, as extras money, id and name. Login
		// results and cancelled pickers leave the current voucher in place.
		if (resultCode == 10010) {
			quanmoney = data.getExtras().getString("money");
			quan_id = data.getExtras().getString("id");
			name = data.getExtras().getString("name");
			quanname.setText(name);

			if (ed_amount.getText().toString() != null
					&& !ed_amount.getText().toString().equals("")) {
				zonge = Utils.amountOf(ed_amount.getText().toString());
			} else {
				zonge = 0;
			}

			if (ed_anther.getText().toString() != null
					&& !ed_anther.getText().toString().equals("")) {
				jiushui = Utils.amountOf(ed_anther.getText().toString());
			} else {
				jiushui = 0;
			}
			// The total is recomputed at once with the new voucher. Replacing a 10 voucher with a
			// 20 one lowers the shown total by 10.
			quangold = Double.valueOf(quanmoney);
			double s = zonge * persent;
			s = (jiushui + s) - quangold;

			tv_pic.setText("￥" + decimalFormat.format(s));
			amount = String.valueOf(decimalFormat.format(s));
		}
	}
}
