/*
 * Signs a member in with an 11-character phone number and a password. The login runs when the user
 * taps login, or right away with the remembered fields when the caller passes is_login "1".
 * initView loads the remember-password state from the "userInfo" preferences, checkInfo validates
 * the input, and Login sends a loginMember request whose callback parses the JSON reply. On
 * success the first returned member becomes MyApplication.user, the phone number becomes the JPush
 * alias, and the caller gets RESULT_OK with its own is_login value echoed back.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.model.MemberListObject;
import com.caldetro.yuju.model.MemberObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText et_tel, et_pwd;
	private Button btn_login, btn_back, btn_regist;
	private TextView tv_findpwd;
	private String username, password;
	private Dialog dialog = null;
	private MemberListObject mMemberListObject;
	private ArrayList<MemberObject> list = new ArrayList<MemberObject>();
	/**
	 * Overwritten by initView with the caller's is_login extra; it is null when that extra is
	 * absent, which is why onCreate tests for null.
	 */
	private String is_login = "";
	private CheckBox cb;
	private SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initListnner();
		// initView must run first, because it reads is_login from the intent and fills in the
		// fields that the automatic login validates.
		if(is_login!=null&&is_login.equals("1")){
			if (getInfoText()) {
				Login();
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		is_login = this.getIntent().getStringExtra("is_login");
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_regist = (Button) findViewById(R.id.btn_regist);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		cb = (CheckBox) findViewById(R.id.cb);// 保存密码
		tv_findpwd = (TextView) findViewById(R.id.tv_findpwd);

		sp = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		// 取得相应的值，如果没有该值，说明还未写入，用false作为默认值
		boolean isCheck = sp.getBoolean("ISCHECK", false);
		// When remember-password was on, the stored phone number and password are copied into the
		// fields, so an automatic login can use them.
		if (isCheck) {
			// 设置默认是记录密码状态
			cb.setChecked(true);
			et_tel.setText(sp.getString("USER_NAME", ""));
			et_pwd.setText(sp.getString("PASSWORD", ""));
			boolean AutoISCHECK = sp.getBoolean("AUTO_ISCHECK", false);
			// 判断自动登陆多选框状态
			if (AutoISCHECK) {
				// 设置默认是自动登录状态
				cb.setChecked(true);
			}
		}
		cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// 判断记住密码多选框的状态
				if (cb.isChecked()) {
					// 记录状态
					System.out.println("记住密码已选中");
					sp.edit().putBoolean("ISCHECK", true).commit();

				} else {
					// Unchecking clears the flag and deletes the saved password; USER_NAME is left
					// in place.
					System.out.println("记住密码没有选中");
					sp.edit().putBoolean("ISCHECK", false).commit();
					// 不再记住密码时删掉已存的密码
					sp.edit().remove("PASSWORD").commit();
				}
			}
		});

	}

	/**
	 * 初始化监听器
	 */
	private void initListnner() {
		btn_login.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
		tv_findpwd.setOnClickListener(this);
		// Copies the registration id held by MyApplication into the "test" preferences each time
		// this screen opens.
		SharedPreferences mySharedPreferences = getSharedPreferences("test",
				Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 用putString的方法保存数据
		editor.putString("RegistrationId", MyApplication.RegistrationId);
		// 提交当前数据
		editor.commit();
	}

	/**
	 * 检查输入的信息
	 * 
	 * @return
	 */
	private boolean getInfoText() {
		username = et_tel.getText().toString();
		password = et_pwd.getText().toString();
		return checkInfo();
	}

	/**
	 * 检查输入的信息
	 * 
	 * @return
	 */
	private boolean checkInfo() {
		boolean flag = false;
		// Checks stop at the first failure, so only one toast shows. Only a length of exactly 11
		// passes; for example "1380013800", with 10 characters, gets the input-error toast.
		if (username == null || username.equals("")) {
			Toast.makeText(this, "请填写电话号码", Toast.LENGTH_SHORT).show();
		} else if (username.length() > 11 || username.length() < 11) {
			Toast.makeText(this, "电话号码输入有误，请重新输入", Toast.LENGTH_SHORT).show();
		} else if (password == null || password.equals("")) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_login:
			if (getInfoText()) {
				Login();
			}
			break;
		case R.id.tv_findpwd:
			Intent mIntent = new Intent(this, FindPwdActivity.class);
			mIntent.putExtra("type", "login");
			startActivity(mIntent);
			finish();
			break;
		case R.id.btn_regist:
			mIntent = new Intent(this, RegistActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	private void Login() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS == true) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "loginMember" };
			String[] pageParam = { "username", username };
			// The password passes through Utils.encryption before it is sent, while the username
			// is sent exactly as typed.
			String[] comments = { "password", Utils.encryption(password) };
			params.add(methodParam);
			params.add(pageParam);
			params.add(comments);
			// The loading dialog stays up until the callback dismisses it.
			dialog = Utils.createLoadingDialog(this, "正在加载");
			dialog.show();
			HttpConnection mHttpConnection = new HttpConnection();
			mHttpConnection.get(Constant.URL, params, Login_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 登录回调
	 */
	private HttpConnection.CallbackListener Login_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {

			Log.d("返回数据", result);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// The literal text "fail" marks a failed request; any other text is parsed as a
			// MemberListObject JSON reply.
			if (!result.equals("fail")) {
				mMemberListObject = JSON.parseObject(result,
						MemberListObject.class);
				list = mMemberListObject.response;
				if (mMemberListObject.meta.getMsg().equals("OK")) {
					// An "OK" reply with an empty member list means the phone number or the
					// password did not match.
					if (list.size() > 0) {
						// 判断记住密码多选框的状态
						if (cb.isChecked()) {
							// 记住用户名、密码、
							SharedPreferences.Editor editor = sp.edit();
							// Credentials are saved from the fields only after a successful login,
							// so a rejected password is never remembered.
							editor.putString("USER_NAME", et_tel.getText().toString());
							editor.putString("PASSWORD", et_pwd.getText().toString());

							editor.commit();
						}
						// Only the first member in the response is kept as the signed-in user.
						MyApplication.user = list.get(0);
						MyApplication.is_login = true;
						Toast.makeText(LoginActivity.this, "登录成功",
								Toast.LENGTH_LONG).show();
						// 调用JPush API设置Alias
						Set<String> cell_no = new HashSet<String>();
						cell_no.add(MyApplication.user.getCell_no());
						// Sets the member's phone number as the JPush alias with no tags; the
						// outcome is reported to mTagsCallback.
						JPushInterface.setAliasAndTags(
								getApplicationContext(),
								MyApplication.user.getCell_no(), null,
								mTagsCallback);
						Intent intent = new Intent();
						// Echoes the caller's is_login value, which MainActivity uses to choose
						// the tab to open.
						intent.putExtra("is_login",is_login);
						 setResult(RESULT_OK,intent);
 
						finish();
					}else{
						Toast.makeText(LoginActivity.this, "用户名不存在或密码错误",
								Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(LoginActivity.this, "网络超时，请重新登录",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(LoginActivity.this, "网络超时，请重新登录",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {

			switch (code) {
			case 0:
				break;

			case 6002:

				break;

			default:
				String logs = "Failed with errorCode = " + code;
			}
		}
	};

	// 菊花对话框取消
	@Override
	protected void onDestroy() {
		// dialog is null once the callback has dismissed it, or when no request was sent; the
		// exception from dismissing it then is caught.
		try {
			dialog.dismiss();
		} catch (Exception e) {
			System.out.println("myDialog取消，失败！");
		}
		System.gc();
		super.onDestroy();
	}

}
