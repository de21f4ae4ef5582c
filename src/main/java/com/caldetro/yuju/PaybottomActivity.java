/*
 * Works as a pay-method picker: each of three rows returns result code 101 with a "payType" extra
 * ("zfb", "wx" or "yl"), and the back text closes it with no result.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/*
 * 支付方式对话框
 * */
public class PaybottomActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rl_zfb, rl_yl, rl_wx;
	private TextView tv_back;
	/**
	 * Static and shared by the whole process: set to true on any choice and never reset in this
	 * class.
	 */
	public static boolean flag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paybottom);
		initView();
		initListnner();
	}

	private void initView() {
		rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
		rl_yl = (RelativeLayout) findViewById(R.id.rl_yl);
		rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
		tv_back = (TextView) findViewById(R.id.tv_back);
	}

	private void initListnner() {
		rl_zfb.setOnClickListener(this);
		rl_wx.setOnClickListener(this);
		rl_yl.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				// Back calls no setResult, so the caller gets RESULT_CANCELED and no "payType".
				finish();
				break;
			case R.id.rl_zfb:
				flag = true;
				Intent intent = new Intent();
				intent.putExtra("payType", "zfb");
				// Result code 101 is the only one this screen sets; the caller tells the methods
				// apart by the "payType" extra.
				setResult(101, intent);
				finish();
				break;
			case R.id.rl_wx:
				flag = true;
				intent = new Intent();
				intent.putExtra("payType", "wx");
				setResult(101, intent);
				finish();
				break;
			case R.id.rl_yl:
				flag = true;
				intent = new Intent();
				intent.putExtra("payType", "yl");
				setResult(101, intent);
				finish();
				break;
		}
	}

}
