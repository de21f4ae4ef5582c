/*
 * Handles phone-number sign-up in three server round trips: a lookup that the number is not yet
 * registered, sending a verification code to that number, and the registration itself. The code
 * button runs the lookup, whose callback starts the 60-second countdown and sends the code. The
 * register button validates the form, matches the entered code against the one remembered for that
 * number, then registers. Every request shares the single dialog field, which each callback
 * dismisses and clears before doing anything else. A successful registration stores the phone
 * number and encrypted password in private preferences and closes the screen.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.model.MemberListObject;
import com.caldetro.yuju.model.MemberObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

public class RegistActivity extends Activity implements OnClickListener {
	private static String YES = "yes";
	private EditText et_tel, et_password, et_nickname, et_pwd, et_yanzhengma;
	private TextView tv_xieyi;
	private Button btn_back, btn_register, btn_yz;
	private CheckBox checkbox1;
	private Dialog dialog = null;
	private MemberListObject mMemberListObject;
	private ArrayList<MemberObject> list = new ArrayList<MemberObject>();
    /**
     * Name of the private preferences file that the successful-registration callback writes the
     * login fields to.
     */
    private String FILE="saveUserNamePwd";
    private SharedPreferences sp=null;
	private String codenums = ""; // 验证码
	private String codetel = ""; // 验证码发往的手机号
	private String num;
	/**
	 * Countdown that locks the code button between sends; it is created in onCreate and cancelled
	 * in onDestroy.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_regist);
		initView();
		initControl();
		// 60000 ms in total with 1000 ms ticks gives about sixty button updates before the button
		// is enabled again.
		time = new TimeCount(60000, 1000);
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_yz = (Button) findViewById(R.id.btn_yz);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_register = (Button) findViewById(R.id.btn_register);
		checkbox1 = (CheckBox) findViewById(R.id.checkbox1);
		tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
	}

	private void initControl() {
		btn_back.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_yz.setOnClickListener(this);
		tv_xieyi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_yz:
			if (et_tel.getText().toString().equals("")) {
				Toast.makeText(this, getString(R.string.tel), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Accepts exactly 11 characters: both 10 and 12 give the length error, and the
				// content is not checked for digits here.
				if (et_tel.getText().toString().length() > 11
						|| et_tel.getText().toString().length() < 11) {
					Toast.makeText(this, getString(R.string.tel_error),
							Toast.LENGTH_SHORT).show();
				} else {
					// Only the availability lookup runs here; the code itself is sent from that
					// lookup's callback once the number proves unregistered.
					GetUsername();
				}
			}
			break;
		case R.id.tv_xieyi:
			Intent intent = new Intent(this, UserXieyiActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_register:
			getInfo();
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first problem with one toast: phone
	 * present, phone length 11, nickname, code, password, confirmation, the two passwords equal,
	 * then the agreement box. Only when all of these pass is the entered code compared.
	 */
	private void getInfo() {
		if (et_tel.getText().toString().equals("")) {
			Toast.makeText(this, getString(R.string.tel), Toast.LENGTH_SHORT)
					.show();
		} else {
			if (et_tel.getText().toString().length() > 11
					|| et_tel.getText().toString().length() < 11) {
				Toast.makeText(this, getString(R.string.tel_error),
						Toast.LENGTH_SHORT).show();
			} else {
				if (et_nickname.getText().toString().equals("")) {
					Toast.makeText(this, getString(R.string.nickname),
							Toast.LENGTH_SHORT).show();
				} else {
					if (et_yanzhengma.getText().toString().equals("")) {
						Toast.makeText(this, getString(R.string.yanzhengma),
								Toast.LENGTH_SHORT).show();
					} else {
						if (et_pwd.getText().toString().equals("")) {
							Toast.makeText(this, getString(R.string.pwd),
									Toast.LENGTH_SHORT).show();
						} else {
							if (et_password.getText().toString().equals("")) {
								Toast.makeText(this,
										getString(R.string.password),
										Toast.LENGTH_SHORT).show();
							} else {
								if (!et_pwd.getText().toString()
										.equals(et_password.getText().toString())) {
									Toast.makeText(this,
											getString(R.string.passwd),
											Toast.LENGTH_SHORT).show();
									// Both password fields are cleared on a mismatch so the user
									// retypes the pair.
									et_pwd.setText("");
									et_password.setText("");
								} else {
									if (checkbox1.isChecked()) {
										start_check_yanzhengma();
									} else {
										Toast.makeText(this, "注册前须同意服务协议",
												Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Registration starts only if both the code and the phone number match the pair stored by
	 * GetCodenums, so changing the number after requesting a code fails the check even with the
	 * right digits.
	 */
	private void start_check_yanzhengma() {
		// 验证码只对它发往的手机号有效
		if (codenums.equals(et_yanzhengma.getText().toString())
				&& codetel.equals(et_tel.getText().toString())) {
			Register();
			// Cleared as soon as the request is sent, so the same code cannot pass the check a
			// second time.
			codenums="";
		} else {
			Toast.makeText(this, "验证码错误", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer touch the button once the screen is gone.
		time.cancel();
		super.onDestroy();
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_yz.setText("重新验证");
			btn_yz.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_yz.setClickable(false);
			// Integer division drops the fraction: 59999 ms shows as 59 seconds.
			btn_yz.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	private void GetCodenums() {
		// The code is produced on the device and kept here, so the later comparison in
		// start_check_yanzhengma is local; the number is recorded alongside it to tie the code to
		// this phone.
		codenums = Utils.getcodenums();
		codetel = et_tel.getText().toString();
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> paramGet = new ArrayList<String[]>();
			String fun[] = { "phone", et_tel.getText().toString() };
			String page[] = { "code", codenums };
			paramGet.add(fun);
			paramGet.add(page);
			// Assigned after the lookup callback has already dismissed and cleared its own dialog,
			// so the shared field holds only this request's dialog.
			dialog = Utils.createLoadingDialog(this, "正在加载");
			dialog.show();
			new HttpConnection().get(Constant.codeURL, paramGet,
					GetCodenums_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener GetCodenums_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// Any response other than the literal fail counts as sent; the body is not parsed.
			if (!result.equals("fail")) {
				Toast.makeText(RegistActivity.this, "验证码已经发送，请注意查收",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(RegistActivity.this, "发送失败", Toast.LENGTH_LONG)
						.show();
			}
		}
	};
	private void GetUsername() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);

		if (Constant.NET_STATUS) {
			ArrayList<String[]> paramGet = new ArrayList<String[]>();

			String fun[] = { "fun", "findUsername" };
			String page[] = { "username", et_tel.getText().toString() };
			paramGet.add(fun);
			paramGet.add(page);
			dialog = Utils.createLoadingDialog(this, "正在加载");
			dialog.show();
			new HttpConnection().get(Constant.URL, paramGet,
					GetInFo_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}

	}

	private HttpConnection.CallbackListener GetInFo_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// A fail response, or a meta message other than OK, leaves the screen unchanged apart
			// from the closed dialog.
			if (!result.equals("fail")) {
				mMemberListObject = JSON.parseObject(result,
						MemberListObject.class);
				list = mMemberListObject.response;
				if (mMemberListObject.meta.getMsg().equals("OK")) {
					// The count in the first record is the number of accounts using this phone:
					// for example 1 rejects the number and clears the field, while 0 moves on to
					// the countdown and the code.
					if (Integer.valueOf(list.get(0).getCount()) > 0) {
						Toast.makeText(RegistActivity.this, "该手机号已注册，请重新输入手机号码",
								Toast.LENGTH_LONG).show();
						et_tel.setText("");
					} else {
						// The countdown starts before the code request, so the button stays locked
						// even if that request then finds no network.
						time.start();
						GetCodenums();
					}
				}
			}
		}
	};
	private void Register() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		
		if (Constant.NET_STATUS) {
			ArrayList<String[]> paramGet = new ArrayList<String[]>();
			
			String fun[] = { "fun", "register" };
			String tel[] = { "cell_no", et_tel.getText().toString() };
			String real_name[] = { "name", et_nickname.getText().toString() };
			// Sent through Utils.encryption rather than as typed; the success callback saves the
			// same transformation of the equal first password field.
			String password[] = { "password", Utils.encryption(et_password.getText().toString()) };
			paramGet.add(fun);
			paramGet.add(tel);
			paramGet.add(real_name);
			paramGet.add(password);
			dialog = Utils.createLoadingDialog(this, "正在加载");
			dialog.show();
			new HttpConnection().get(Constant.URL, paramGet,
					register_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
		
	}
	
	private HttpConnection.CallbackListener register_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (!result.equals("fail")) {
				mMemberListObject = JSON.parseObject(result,
						MemberListObject.class);
				list = mMemberListObject.response;
				// Only an OK meta message counts as success; anything else, like a fail body,
				// shows the failure toast and keeps the form filled.
				if (mMemberListObject.meta.getMsg().equals("OK")) {
					Toast.makeText(RegistActivity.this, "注册成功",
							Toast.LENGTH_LONG).show();

					// 保存用户名和密码摘要（不存明文密码）
					if (sp == null) {
						sp = getSharedPreferences(FILE, Context.MODE_PRIVATE);
					}
					// Stores the phone as username, the encrypted password and yes under isMemory;
					// commit completes the write before finish closes this activity.
					Editor editor = sp.edit();
					editor.putString("username", et_tel.getText().toString());
					editor.putString("password", Utils.encryption(et_pwd.getText().toString()));
					editor.putString("isMemory", YES);
					editor.commit();
					
					finish();
				} else {
					Toast.makeText(RegistActivity.this, "注册失败",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(RegistActivity.this, "注册失败",
						Toast.LENGTH_LONG).show();
			}
		}
	};

}
