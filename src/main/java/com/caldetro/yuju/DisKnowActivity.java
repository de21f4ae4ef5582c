/*
 * Shows the terms of one discount that the opening screen passes in: onCreate reads three Intent
 * extras and writes them into text views once. The back button only finishes the activity, so
 * nothing here changes or returns data.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 打折详情介绍页面
 */
public class DisKnowActivity extends Activity implements View.OnClickListener {
	private Button btn_back;
	private TextView tv_text1, tv_text2, tv_text3, tv_text4;
	private String inputtype = "";
	private String is_shop_coupon="";
	private String use_time="";
	private String time="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disknow);

		initView();
		initListnner();
	}

	private void initView() {
		
		is_shop_coupon=getIntent().getStringExtra("is_shop_coupon");
		use_time=getIntent().getStringExtra("use_time");
		time=getIntent().getStringExtra("time");
		
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_text4 = (TextView) findViewById(R.id.tv_text4);
		tv_text3 = (TextView) findViewById(R.id.tv_text3);		
		tv_text2 = (TextView) findViewById(R.id.tv_text2);
		tv_text1 = (TextView) findViewById(R.id.tv_text1);
		
		
		// A value of "0" selects the label saying the discount can be combined with shop vouchers.
		// Any other non-empty value selects the label saying it cannot. Null or empty leaves
		// tv_text1 as the layout defines it.
		if(is_shop_coupon!=null&&!is_shop_coupon.equals("")){
			if(is_shop_coupon.equals("0")){
				tv_text1.setText("可与店铺代金券同时使用");
			}else{
				tv_text1.setText("不可与店铺代金券同时使用");
			}
		}
		
		// use_time and time are shown exactly as passed; the caller builds time as "start~end".
		tv_text3.setText(use_time);
		tv_text4.setText(time);

	}

	private void initListnner() {
		btn_back.setOnClickListener(DisKnowActivity.this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			
			finish();
			break;

		}
	}

}
