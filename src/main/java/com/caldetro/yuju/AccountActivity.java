/*
 * Shows the signed-in member's account screen, whose rows open further screens, and asks the
 * server for the member's balance and points each time the screen resumes. The reply is parsed
 * with fastjson into MemberListObject. On an OK reply with entries, the first entry's amount and
 * integral are copied onto the shared MyApplication.user, whose name, phone and avatar are then
 * shown. Returning from the user-info screen with result code 101 refreshes the avatar and name
 * from that same shared user. The back key and the exit button both open a confirm dialog that
 * clears push alias and tags, stops push, resets the shared user and saved credentials, and opens
 * the login screen.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.download.DownloadImage;
import com.caldetro.yuju.download.DownloadImageMode;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.model.MemberListObject;
import com.caldetro.yuju.model.MemberObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;
import java.util.Set;

/**
 * 我的
 * 
 */
public class AccountActivity extends Activity implements View.OnClickListener {

	/**
	 * Clickable rows of the account menu, each routed through onClick by view id.
	 */
	private RelativeLayout rl_userinfo, rl_collect, rl_quan, rl_news,
			rl_setting, rl_recharge, rl_pwd, rl_comment, rl_order;
	private Button btn_exit;
	private TextView tv1, tv_tel, tv_recharge;
	private SharedPreferences sp;
	/**
	 * Result code that must come back from UserInfoActivity for onActivityResult to refresh avatar
	 * and name; any other code leaves the screen as it was.
	 */
	final int RESULT_CODE = 101;
	/**
	 * Request code used when opening UserInfoActivity and matched again in onActivityResult.
	 */
	final int REQUEST_CODE = 1;
	final int REQUEST_CODE1 = 2;
	private ImageView img_avatar, img1;
	private MemberListObject memberListObject;
	private ArrayList<MemberObject> arrayList = new ArrayList<MemberObject>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		initView();
		initListnner();
	}

	private void initView() {
		rl_userinfo = (RelativeLayout) findViewById(R.id.rl_userinfo);
		rl_collect = (RelativeLayout) findViewById(R.id.rl_collect);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		rl_quan = (RelativeLayout) findViewById(R.id.rl_quan);
		rl_news = (RelativeLayout) findViewById(R.id.rl_news);
		rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
		rl_recharge = (RelativeLayout) findViewById(R.id.rl_recharge);
		rl_pwd = (RelativeLayout) findViewById(R.id.rl_pwd);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_recharge = (TextView) findViewById(R.id.tv_recharge);
		img_avatar = (ImageView) findViewById(R.id.img_avatar);
		rl_order = (RelativeLayout) findViewById(R.id.rl_order);
		img1 = (ImageView) findViewById(R.id.img1);
	}

	private void initListnner() {
		rl_userinfo.setOnClickListener(this);
		rl_collect.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		rl_comment.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_news.setOnClickListener(this);
		tv_recharge.setOnClickListener(this);
		rl_recharge.setOnClickListener(this);
		rl_pwd.setOnClickListener(this);
		rl_quan.setOnClickListener(this);
		rl_order.setOnClickListener(this);
		img1.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and on every return from another screen, so balance and points are
		// fetched again each time.
		getMemberInteAmt();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a held back key opens the dialog; returning true consumes the
		// key, so back never finishes this screen directly.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			quitDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// img1 closes this screen without going through the logout dialog.
		case R.id.img1:
			finish();
			break;
		case R.id.rl_setting:// 设置
			intent = new Intent(AccountActivity.this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_userinfo:// 用户信息
			intent = new Intent(AccountActivity.this, UserInfoActivity.class);
			// Opened for a result so the name and avatar can be refreshed after edits there.
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.rl_quan:// 优惠券
			Intent mIntent = new Intent(AccountActivity.this,
					QuansActivity.class);
			mIntent.putExtra("use", "account");
			startActivity(mIntent);
			break;
		case R.id.rl_collect:// 收藏
			intent = new Intent(this, CollectActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_order:// 我的预约
			intent = new Intent(this, OrderActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_news:// 最新消息
			intent = new Intent(this, NewActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_comment:// 我的评论
			intent = new Intent(this, MyAllCommentActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_pwd:// 修改密码
			mIntent = new Intent(AccountActivity.this, CodoActivity.class);
			mIntent.putExtra("tel", MyApplication.user.getCell_no());
			mIntent.putExtra("type", "upPwd");
			startActivity(mIntent);
			break;
		case R.id.btn_exit:// 退出
			quitDialog();
			break;
		}
	}

	/**
	 * Skips the download when the avatar URL is null or empty; otherwise queues one task for
	 * img_avatar. Both callback variants set the bitmap as the view's background only when it is
	 * non-null, so a failed load leaves the old background in place.
	 */
	private void setAvatar() {
		if (MyApplication.user.getAvatar() != null
				&& !MyApplication.user.getAvatar().equals("")) {
			MyApplication.downloadImage.addTask(MyApplication.user.getAvatar(),
					img_avatar, new DownloadImage.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap,
								String imageUrl) {
							if (imageBitmap != null) {
								Drawable drawable = new BitmapDrawable(
										imageBitmap);
								img_avatar.setBackgroundDrawable(drawable);
							}
						}

						@Override
						public void imageLoaded(Bitmap imageBitmap,
								DownloadImageMode callBackTag) {
							if (imageBitmap != null) {
								Drawable drawable = new BitmapDrawable(
										imageBitmap);
								img_avatar.setBackgroundDrawable(drawable);
							}
						}
					});
			MyApplication.downloadImage.doTask();
		}
	}

	// 获取到返回的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("", "onActivityResultrequestCode" + requestCode + "\n resultCode="
				+ resultCode);
		// Only REQUEST_CODE paired with RESULT_CODE is handled here; every other pair just reaches
		// the superclass.
		switch (requestCode) {
		case REQUEST_CODE:
			if (resultCode == RESULT_CODE) {
				setAvatar();
				tv1.setText(MyApplication.user.getName());
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void quitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.dialog_quit_prompt));
		builder.setTitle(getString(R.string.dialog_prompt));
		builder.setPositiveButton(getString(R.string.btn_confirm),
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 调用JPush API清除Alias和Tags
						JPushInterface.setAliasAndTags(
								getApplicationContext(), null, null,
								mTagsCallback);
						// Push is stopped after the alias and tags request is issued; that
						// request's outcome arrives later in mTagsCallback.
						JPushInterface.stopPush(getApplicationContext());
						MyApplication.is_login = false;
						// Replaces the shared user with an empty MemberObject, so screens reading
						// MyApplication.user no longer see the old member's data.
						MyApplication.user = new MemberObject();
						Intent intent = new Intent(AccountActivity.this,
								LoginActivity.class);
						startActivityForResult(intent, 111);
						// Blanks the saved user name and password in the userInfo preferences;
						// commit writes them synchronously before the handler returns.
						sp = getSharedPreferences("userInfo", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("USER_NAME", "");
						editor.putString("PASSWORD", "");
						editor.commit();

					}
				});
		builder.setNegativeButton(getString(R.string.btn_cancel),
				new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Receives the outcome of the alias and tags request: codes 0 and 6002 are left alone, and any
	 * other code only formats an error message.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
			case 6002:
				break;
			default:
				logs = "Failed with errorCode = " + code;
			}
		}
	};

	/**
	 * Handles the balance reply. The literal fail marks a failed request and is ignored; otherwise
	 * the reply is parsed, and when meta msg is OK and the list has entries, the first entry's
	 * amount and integral are stored on the shared user before the header and avatar are
	 * refreshed. An OK reply with an empty list changes nothing on screen.
	 */
	private HttpConnection.CallbackListener getMemberInteAmt_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				memberListObject = JSON
						.parseObject(result, MemberListObject.class);
				arrayList = memberListObject.response;
				if (memberListObject.meta.getMsg().equals("OK")) {
					if (arrayList.size() > 0) {
						MyApplication.user
								.setAmount(arrayList.get(0).getAmount());
						MyApplication.user.setIntegral(arrayList.get(0)
								.getIntegral());
						tv1.setText(MyApplication.user.getName());
						tv_tel.setText(MyApplication.user.getCell_no());
						setAvatar();

					}

				}

			}

		}
	};

	/**
	 * 获取会员的积分和余额
	 */
	private void getMemberInteAmt() {
		// Network state is checked first and stored in the shared Constant.NET_STATUS; with no
		// network the user only sees a toast and no request is sent.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			// Parameters are name/value pairs: fun names the server function, and cell_no
			// identifies the member by the phone number held on the shared user.
			String[] param = { "fun", "getMemberInteAmt" };
			String[] param1 = { "cell_no", MyApplication.user.getCell_no() };

			params.add(param);
			params.add(param1);
			HttpConnection httpClint = new HttpConnection();
			httpClint.get(Constant.URL, params,
					getMemberInteAmt_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}

	}
}
