/*
 * Shows a pay screen for one group offer: the customer types a total, and the activity shows the
 * amount to pay, with a picked coupon's discount applied. The seller and offer ids and a minimum
 * total come in through the launching intent. An HTTP call loads the offer's name into the remark
 * line. A coupon picked in UseQuansActivity sets a percentage multiplier that both the text
 * watcher and the result handler apply. The pay button checks login and the minimum before it
 * hands amount, ids and coupon to PayorderActivity.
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

public class Pay1Activity extends Activity implements View.OnClickListener {
	private TextView tv_name, quanname;
	private EditText ed_amount;
	private Button btn_back;
	private TextView tv_pic, tv_remark, tv_pay;
	private Dialog dialog = null;
	private RelativeLayout li_quan;
	private String seller_id = "";
	private String youjuid = "";
	/**
	 * Holds "0" until a coupon is returned, so PayorderActivity always gets a coupon id and money,
	 * even with no coupon.
	 */
	private String quan_id = "0";
	private String quanmoney = "0";
	private CommentListObject mCommentListObject;
	private String seller_name = "";
	private String amount = "";
	private String name = "";
	private String startmoney = "";
	/**
	 * Multiplier from the chosen coupon's money divided by 100; 0 means no coupon, and the watcher
	 * then charges the full total.
	 */
	private double persent = 0;
	/**
	 * Raw total as typed, before any discount; the minimum-amount check uses this value.
	 */
	private double zonge = 0;
	/**
	 * Locale.ENGLISH keeps '.' as the decimal separator, so the amount string parses the same on
	 * any device; "#.##" keeps at most two decimals and drops trailing zeros, so 8.5 shows "8.5"
	 * and 10.0 shows "10".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
	private ArrayList<CommentObject> commetlist = new ArrayList<CommentObject>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		initView();
		initListnner();
		get_youjiteam();
	}

	private void initView() {
		seller_id = getIntent().getStringExtra("seller_id");
		seller_name = getIntent().getStringExtra("seller_name");
		youjuid = getIntent().getStringExtra("youjuid");
		startmoney = getIntent().getStringExtra("startmoney");
		ed_amount = (EditText) findViewById(R.id.ed_amount);
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_pic = (TextView) findViewById(R.id.tv_pic);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		li_quan = (RelativeLayout) findViewById(R.id.li_quan);
		tv_name = (TextView) findViewById(R.id.tv_name);
		quanname = (TextView) findViewById(R.id.quanname);
		tv_name.setText(seller_name);
		ed_amount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
			                          int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			                              int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Empty input, or text that is not a number yet such as a lone ".", counts as a total of 0.
				if (ed_amount.getText().toString() != null
						&& !ed_amount.getText().toString().equals("")) {
					zonge = Utils.amountOf(ed_amount.getText().toString());
				} else {
					zonge = 0;
				}
				double s = zonge;
				// With a coupon of 85 (persent 0.85) and input 10, s becomes 8.5 and shows "￥8.5".
				if (persent != 0) {

					s = zonge * persent;

				}
				tv_pic.setText("￥" + decimalFormat.format(s));
				// The same rounded text is stored and sent on as "amount", so what is shown and
				// what is paid match.
				amount = String.valueOf(decimalFormat.format(s));
			}
		});
	}

	private void initListnner() {
		btn_back.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
		li_quan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.tv_pay:
				if (MyApplication.is_login) {
					if (ed_amount.getText().toString().equals("")) {
						Toast.makeText(this, "请输入消费总额", Toast.LENGTH_LONG).show();
					} else if (zonge < Double.valueOf(startmoney)) {
						Toast.makeText(
								this,
								"消费总额不能低于优聚团券的起始金额￥"
										+ startmoney,
								Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(Pay1Activity.this,
								PayorderActivity.class);
						intent.putExtra("amount", amount);
						intent.putExtra("seller_id", seller_id);
						intent.putExtra("youjuteam_id", youjuid);
						intent.putExtra("quan_id", quan_id);
						intent.putExtra("quanmoney", quanmoney);
						intent.putExtra("type", "2");
						startActivity(intent);
					}

				} else {
					Intent mIntent = new Intent(this, LoginActivity.class);
					mIntent.putExtra("is_login", "1");
					// Request code 0 is not checked in onActivityResult; only a result code of
					// 10010 changes anything there.
					startActivityForResult(mIntent, 0);

				}

				break;
			case R.id.li_quan:
				if (MyApplication.is_login) {
					Intent intent = new Intent(Pay1Activity.this,
							UseQuansActivity.class);
					intent.putExtra("use", "youjutuan");
					intent.putExtra("seller_id", seller_id);
					// UseQuansActivity signals a chosen coupon by returning result code 10010,
					// whatever request code is used here.
					startActivityForResult(intent, 101);
				} else {
					Intent mIntent = new Intent(this, LoginActivity.class);
					mIntent.putExtra("is_login", "1");
					startActivityForResult(mIntent, 0);

				}
				break;
		}
	}

	// 获取优聚团信息

	private void get_youjiteam() {
		// Stores the network check in the shared Constant.NET_STATUS, so it is refreshed for other
		// screens too.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {

			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = {"fun", "get_youjiteam"};
			String[] telParam = {"yid", youjuid};
			params.add(methodParam);
			params.add(telParam);
			dialog = Utils.createLoadingDialog(Pay1Activity.this, "正在加载");
			dialog.show();
			new HttpConnection().get(Constant.URL, params,
					get_youjiteam_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();

		}
	}

	private HttpConnection.CallbackListener get_youjiteam_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (dialog != null) {
				// Clearing the reference after dismiss keeps a later callback from dismissing the
				// same dialog twice.
				dialog.dismiss();
				dialog = null;
			}
			// The literal "fail" is how HttpConnection reports a failed request; any other text is
			// parsed as JSON.
			if (!result.equals("fail")) {

				mCommentListObject = JSON.parseObject(result,
						CommentListObject.class);
				commetlist = mCommentListObject.response;


				// The remark is set only when the raw body contains "OK" and the response list has
				// at least one entry.
				if (result.indexOf("OK") != -1 && commetlist.size() > 0) {
					tv_remark.setText(commetlist.get(0).name);
				}
			} else {
				Toast.makeText(Pay1Activity.this, "数据获取失败", Toast.LENGTH_LONG)
						.show();

			}

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results are matched by result code alone, not request code; 10010 carries the coupon's
		// money, id and name extras.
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
			// A coupon money of "85" gives persent 0.85; later edits in the watcher reuse this
			// value.
			persent = Double.valueOf(quanmoney) / 100;
			double s = zonge * persent;
			tv_pic.setText("￥" + decimalFormat.format(s));
			amount = String.valueOf(decimalFormat.format(s));

		}

	}

}
