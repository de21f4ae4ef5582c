/*
 * Settings menu: the back button closes it and the push row opens SetpushActivity. This activity
 * stays on the stack underneath, so leaving the push settings returns here.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * 设置菜单：推送设置
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private Button btn_back;
	private RelativeLayout rl_push;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		btn_back = (Button) findViewById(R.id.btn_back);
		rl_push = (RelativeLayout) findViewById(R.id.rl_push);
		btn_back.setOnClickListener(this);
		rl_push.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rl_push:
			// Not finished here, which is why back from SetpushActivity lands on this menu.
			Intent mIntent = new Intent(this, SetpushActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

}
