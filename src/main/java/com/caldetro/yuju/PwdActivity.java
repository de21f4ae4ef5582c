/*
 * Lets the user set a new password for the phone number passed in the "tel" extra, by typing it
 * twice. When both fields match, GetUsername sends an "UPdatePwd" request through HttpConnection
 * and shows a loading dialog. GetInFo_callbackListener closes that dialog and parses the reply. If
 * the reply's message is "OK", it saves the password when the remember option is on, then opens
 * LoginActivity and closes this screen. The back button returns to CodoActivity with the same
 * number.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.model.MemberListObject;
import com.caldetro.yuju.model.MemberObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

public class PwdActivity extends Activity implements View.OnClickListener {
	private Button btn_back, btn_login;
	private EditText et_pwd, et_pwd1;
	private ArrayList<MemberObject> list = new ArrayList<MemberObject>();
	private MemberListObject mMemberListObject;
	private Dialog dialog = null;
	/**
	 * Read from the "tel" intent extra in initView. It is sent as cell_no and handed back to
	 * CodoActivity on back.
	 */
	private String tel = "";
	private String isMemory = "";
	private String FILE = "userInfo";
	/**
	 * Created lazily in the callback, the first time a password change succeeds.
	 */
	private SharedPreferences sp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pwd);
		initView();
		initListnner();
	}

	private void initView() {
		tel = this.getIntent().getStringExtra("tel");
		btn_back = (Button) this.findViewById(R.id.btn_back);
		btn_login = (Button) this.findViewById(R.id.btn_login);
		et_pwd1 = (EditText) this.findViewById(R.id.et_pwd1);
		et_pwd = (EditText) this.findViewById(R.id.et_pwd);
	}

	private void initListnner() {
		btn_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Passing tel back lets CodoActivity keep the number. finish() removes this screen, so
			// back does not return to it.
			Intent mIntent = new Intent(this, CodoActivity.class);
			mIntent.putExtra("tel", tel);
			startActivity(mIntent);
			this.finish();
			break;
		case R.id.btn_login:
			// The checks run in order: first field empty, second field empty, then mismatch. Only
			// when all three pass is a request sent. For example, "abc" and "abd" get the mismatch
			// toast and no request.
			if (et_pwd.getText().toString() == null
					|| et_pwd.getText().toString().equals("")) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else if (et_pwd1.getText().toString() == null
					|| et_pwd1.getText().toString().equals("")) {
				Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
			} else if (!et_pwd.getText().toString()
					.equals(et_pwd1.getText().toString())) {
				Toast.makeText(this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
			} else {
				GetUsername();
			}
			break;
		}
	}

	/**
	 * Runs when the request from GetUsername completes. The string "fail" marks a failed request;
	 * in that case nothing is shown beyond closing the dialog.
	 */
	private HttpConnection.CallbackListener GetInFo_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// The dialog is closed before parsing, so it also closes on "fail". Nulling the field
			// stops a second callback from dismissing it again.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (!result.equals("fail")) {
				mMemberListObject = JSON.parseObject(result,
						MemberListObject.class);
				list = mMemberListObject.response;
				// Success depends only on meta's message being exactly "OK". Any other message
				// shows the failure toast and keeps the user on this screen.
				if (mMemberListObject.meta.getMsg().equals("OK")) {
					Toast.makeText(PwdActivity.this, "密码设置成功",
							Toast.LENGTH_LONG).show();
					if (sp == null) {
						sp = getSharedPreferences(FILE, MODE_PRIVATE);
					}
					// 只有勾选了记住密码才更新记住的密码
					if (sp.getBoolean("ISCHECK", false)) {
						SharedPreferences.Editor edit = sp.edit();
						// Stores the text typed into the field, not the Utils.encryption result
						// that was sent to the server.
						edit.putString("PASSWORD", et_pwd.getText().toString());
						edit.commit();
					}
					Intent mIntent = new Intent(PwdActivity.this,
							LoginActivity.class);
					startActivity(mIntent);
					PwdActivity.this.finish();
				} else {
					Toast.makeText(PwdActivity.this, "密码设置失败",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	/**
	 * 提交新密码
	 */
	private void GetUsername() {
		// The network check is written into the shared Constant.NET_STATUS before every request.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "UPdatePwd" };
			String[] pageParam = { "cell_no", tel };
			String[] PageSizeParam = { "password", Utils.encryption(et_pwd.getText()
					.toString()) };
			params.add(methodParam);
			params.add(pageParam);
			params.add(PageSizeParam);
			// Kept in a field so the callback can dismiss it.
			dialog = Utils.createLoadingDialog(PwdActivity.this, "正在加载");
			dialog.show();
			new HttpConnection().get(Constant.URL, params,
					GetInFo_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}

	}
}
