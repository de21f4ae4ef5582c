/*
 * Shows an offer's usage notes: eight text extras from the launching intent are copied one for one
 * into eight labels, and a back button closes the screen.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PayKnowActivity extends Activity implements View.OnClickListener {
	private TextView tv_remark, tv_pic, tv_tel, tv_fuwu, tv_tip, tv_room,
			tv_guize, tv_tixing;
	private Button btn_back;
	/**
	 * These public fields only hold the intent extras; nothing writes them after initView.
	 */
	public String time = "";
	public String exception_date = "";
	public String appoint_remind = "";
	public String rule_remind = "";
	public String room = "";
	public String warm_prompt = "";
	public String use_time = "";
	public String seller_service = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payknow);
		initView();
		initListnner();
	}

	private void initView() {
		time = getIntent().getStringExtra("time");
		exception_date = getIntent().getStringExtra("exception_date");
		appoint_remind = getIntent().getStringExtra("appoint_remind");
		rule_remind = getIntent().getStringExtra("rule_remind");
		room = getIntent().getStringExtra("room");
		warm_prompt = getIntent().getStringExtra("warm_prompt");
		use_time = getIntent().getStringExtra("use_time");
		seller_service = getIntent().getStringExtra("seller_service");
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_pic = (TextView) findViewById(R.id.tv_pic);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_fuwu = (TextView) findViewById(R.id.tv_fuwu);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_room = (TextView) findViewById(R.id.tv_room);
		tv_guize = (TextView) findViewById(R.id.tv_guize);
		tv_tixing = (TextView) findViewById(R.id.tv_tixing);
		// Extras do not go to labels of the same name: time goes to tv_tel, exception_date to
		// tv_pic and use_time to tv_remark.
		tv_tel.setText(time);
		tv_pic.setText(exception_date);
		tv_remark.setText(use_time);
		tv_fuwu.setText(seller_service);
		tv_tip.setText(warm_prompt);
		tv_room.setText(room);
		tv_guize.setText(rule_remind);
		tv_tixing.setText(appoint_remind);
	}

	private void initListnner() {
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				// Finishing sets no result, so the screen that opened this one gets nothing back.
				finish();
				break;
		}

	}


}
