/*
 * Lets the user pick a quantity of a team-purchase coupon, optionally apply a cash voucher, and
 * forward the total to PayorderActivity as order type "4". Coupon details arrive as intent extras
 * in initView. The +/- buttons reread the count from tvcount, change it and call sumPrice, which
 * subtracts the voucher value from quantity times price. The voucher and login screens are started
 * for result, and onActivityResult stores the returned voucher money and id before recomputing.
 * Paying and choosing a voucher both require MyApplication.is_login; otherwise LoginActivity
 * opens.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SubmitTeamPurchaseActivity extends Activity implements
		View.OnClickListener {
	private Button btn_back, btn_reduce, btn_increase,btn_shuoming;
	private RelativeLayout li_quan;
	private TextView tv_pic, tv_remark, tv_pay, tv_name, tvcount, tv_amount;
	private Dialog dialog = null;
	private String seller_id = "", coupon_id = "", coupon_name = "0",
			price = "0", order_id = "", original_price = "";
	/**
	 * The voucher id and amount stay "0" until a voucher result arrives, so without one the total
	 * and the pay extras carry no discount.
	 */
	private String  quanid = "0";
	private String quanmoney = "0";
	private int nums = 1;
	private double amount = 0.00, oldamount = 0.00;
	/**
	 * Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));// 构造方法的字符格式这里如果小数不足2位,会以0补足.
	private String  is_shop_coupon ="",use_time="",time="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submitteampurchase);
		initView();
		initListnner();
	}

	private void initView() {
		seller_id = getIntent().getStringExtra("seller_id");
		coupon_id = getIntent().getStringExtra("coupon_id");
		coupon_name = getIntent().getStringExtra("coupon_name");
		price = getIntent().getStringExtra("price");
		original_price = getIntent().getStringExtra("original_price");
		is_shop_coupon =getIntent().getStringExtra("is_shop_coupon");
		use_time =getIntent().getStringExtra("use_time");
		time=getIntent().getStringExtra("time");
		this.btn_back = (Button) findViewById(R.id.btn_back);
		this.btn_shuoming = (Button) findViewById(R.id.btn_shuoming);
		this.btn_reduce = (Button) findViewById(R.id.btn_reduce);
		this.btn_increase = (Button) findViewById(R.id.btn_increase);
		this.tv_pic = (TextView) findViewById(R.id.tv_pic);
		this.tv_remark = (TextView) findViewById(R.id.tv_remark);
		this.tv_pay = (TextView) findViewById(R.id.tv_pay);
		this.tv_name = (TextView) findViewById(R.id.tv_name);
		this.tvcount = (TextView) findViewById(R.id.tvcount);
		this.tv_amount = (TextView) findViewById(R.id.tv_amount);
		this.li_quan = (RelativeLayout) findViewById(R.id.li_quan);
		tv_pic.setText("￥" + price);
		tv_amount.setText("￥" + price);
		tv_remark.setText(MyApplication.user.cell_no);
		// The starting total is the unit price alone, with no voucher subtracted until sumPrice
		// runs. Double.valueOf throws if the price extra is missing or not numeric.
		amount = Double.valueOf(price);
	}

	private void initListnner() {
		this.btn_back.setOnClickListener(this);
		this.tv_pay.setOnClickListener(this);
		this.btn_reduce.setOnClickListener(this);
		this.btn_increase.setOnClickListener(this);
		this.li_quan.setOnClickListener(this);
		this.btn_shuoming.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_pay:
			if (MyApplication.is_login) {
				// A count of "0" can be reached with the reduce button and blocks payment; all
				// three checks show the same toast.
				if (tvcount.getText().toString().equals("0")) {
					Toast.makeText(SubmitTeamPurchaseActivity.this, "请选择数量", Toast.LENGTH_LONG)
							.show();
				} else if (tv_pic.getText().toString().equals("")) {
					Toast.makeText(SubmitTeamPurchaseActivity.this, "请选择数量", Toast.LENGTH_LONG)
							.show();
				} else if (tv_amount.getText().toString().equals("")) {
					Toast.makeText(SubmitTeamPurchaseActivity.this, "请选择数量", Toast.LENGTH_LONG)
							.show();
				} else {
					Intent intent = new Intent(SubmitTeamPurchaseActivity.this,
							PayorderActivity.class);
					intent.putExtra("seller_id", seller_id);
					// The total is sent as a two-decimal string, so 32.5 becomes "32.50".
					intent.putExtra("amount", String.valueOf(decimalFormat.format(amount)));
					intent.putExtra("detail_count", tvcount.getText().toString());
					intent.putExtra("quan_id", quanid);
					intent.putExtra("quanmoney", quanmoney);
					intent.putExtra("teamp_id", coupon_id);
					intent.putExtra("teamp_name", coupon_name);
					intent.putExtra("price", price);
					intent.putExtra("type", "4");
					startActivity(intent);
				}
				break;
			} else {
				Intent mIntent = new Intent(this, LoginActivity.class);
				mIntent.putExtra("is_login", "1");
				// Request code 0. onActivityResult checks only the result code, not this request
				// code.
				startActivityForResult(mIntent, 0);
			}	
			break;
		case R.id.li_quan:
			if (MyApplication.is_login) {
				Intent intent = new Intent(SubmitTeamPurchaseActivity.this, UseQuansActivity.class);
				intent.putExtra("use", "daijinquan");
				intent.putExtra("seller_id", seller_id);
				// Request code 101. onActivityResult reads "money" and "id" from any result whose
				// result code is 10010.
				startActivityForResult(intent, 101);
			} else {
				Intent mIntent = new Intent(this, LoginActivity.class);
				mIntent.putExtra("is_login", "1");
				startActivityForResult(mIntent, 0);
			}	
			
			break;
		case R.id.btn_reduce:
			// The count is read from the TextView each time, so nums tracks what is displayed, and
			// the count stops at 0 rather than going negative.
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
		case R.id.btn_shuoming:
			Intent intent = new Intent(SubmitTeamPurchaseActivity.this,DisKnowActivity.class);
			intent.putExtra("is_shop_coupon", is_shop_coupon);
			intent.putExtra("use_time", use_time);
			intent.putExtra("time", time);
			startActivity(intent);
			
			break;	
		default:
			break;
		}
	}

	private void sumPrice() {
		// The voucher money is subtracted once from the whole total, not per unit. For example,
		// price "12.5", 3 units and voucher "5" give 37.5 - 5 = 32.5, shown as "￥32.50". With 0
		// units and that voucher the total is "￥-5.00".
		amount = nums * Double.valueOf(price) - Double.valueOf(quanmoney);
		tv_amount.setText("￥" + decimalFormat.format(amount));
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request returning 10010 is treated as a voucher result. data must carry a numeric
		// "money" extra, or sumPrice throws.
		if (resultCode == 10010) {
			quanmoney = data.getExtras().getString("money");
			quanid = data.getExtras().getString("id");
			sumPrice();
		}
	}
}
