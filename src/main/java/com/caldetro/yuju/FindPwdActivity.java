/*
 * First step of password recovery: the phone number must be non-empty and exactly 11 characters,
 * and is then passed as the "tel" extra to CodoActivity while this screen closes. The "type" extra
 * tells the back button whether to reopen LoginActivity.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 找回密码第一步：输入手机号，再到CodoActivity获取验证码
 */
public class FindPwdActivity extends Activity implements View.OnClickListener {

	private Button btn_back, btn_next;
	private EditText et_tel;
	/**
	 * Overwritten in onCreate by the "type" extra, which may be null. The back handler compares
	 * with "login".equals(type), so a null value simply skips reopening the login page.
	 */
	private String type = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		type = getIntent().getStringExtra("type");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_next = (Button) findViewById(R.id.btn_next);
		et_tel = (EditText) findViewById(R.id.et_tel);
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// 从登录页进入时登录页已关闭，返回时重新打开
			if ("login".equals(type)) {
				Intent mIntent = new Intent(this, LoginActivity.class);
				startActivity(mIntent);
			}
			finish();
			break;
		case R.id.btn_next:
			String tel = et_tel.getText().toString();
			if (tel.equals("")) {
				Toast.makeText(this, getString(R.string.tel), Toast.LENGTH_SHORT).show();
			} else if (tel.length() != 11) {
				// Only the length is checked here, so an entry of 10 or 12 characters gets the
				// tel_error message.
				Toast.makeText(this, getString(R.string.tel_error), Toast.LENGTH_SHORT).show();
			} else {
				Intent mIntent = new Intent(this, CodoActivity.class);
				mIntent.putExtra("tel", tel);
				startActivity(mIntent);
				finish();
			}
			break;
		default:
			break;
		}
	}

}
