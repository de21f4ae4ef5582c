/*
 * Lets the logged-in member view and edit a profile: nickname, sex, birthday, hometown, location
 * and avatar. On creation it requests the member record by cell number and copies each non-empty
 * field into the views. The Save button reads the views back and sends an update request; a
 * successful reply replaces MyApplication.user and finishes with result code 101. An avatar change
 * goes camera or gallery, then a square crop, then the cropped bitmap is written under myImage on
 * external storage and uploaded in the background, which stores the returned server path in
 * serverFile for the next save. The parsed member list, serverFile, sex and one loading dialog are
 * shared across these callbacks.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.download.DownloadImage;
import com.caldetro.yuju.download.DownloadImageMode;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.http.HttpConnection.CallbackListener;
import com.caldetro.yuju.http.UploadImageService;
import com.caldetro.yuju.model.MemberListObject;
import com.caldetro.yuju.model.MemberObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class UserInfoActivity extends Activity implements OnClickListener {

	private Button btn_back, btn_ok;// 返回按钮，保存按钮
	private ImageView img_avatar;// 头像
	private EditText et_name;// 昵称
	private TextView et_sex;// 性别
	private TextView et_birthday;// 出生日期
	private EditText et_Hometown;// 老家

	private EditText et_address;// 所在地
	private RelativeLayout rl_sex, rl_man, rl_woman, rl_cancle;// 性别选择弹出
	private TextView tv_name;

	/*** 拍照相关变量 ***/

	/* 服务器上的头像路径 */
	private String serverFile = "";
	/**
	 * NONE is compared with resultCode, and its value 0 equals Activity.RESULT_CANCELED, so a
	 * cancelled camera, gallery or crop stops early; the next three are the request codes that
	 * route each returning result.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Result code handed back to the caller only after a successful save.
	 */
	final int RESULT_CODE = 101;
	/**
	 * Replaced by the response list of every parsed reply; index 0 is read as the member when
	 * filling views, loading the avatar and choosing the fallback avatar on save.
	 */
	private ArrayList<MemberObject> list = new ArrayList<MemberObject>();// 用户数据
	/**
	 * One loading dialog shared by both requests; each callback dismisses it and sets it to null
	 * so a later reply does not dismiss it again.
	 */
	private Dialog dialogs = null;

	private Calendar calendar;// 声明日历
	private DatePickerDialog dialog;
	private TextView tv_camera, tv_photo, tv_cancle;

	/**
	 * Sex code sent on save: "1" for man, "0" for woman. It stays "0" until a selection or the
	 * loaded record changes it, and is cleared on save while the label still reads "设置".
	 */
	private String sex = "0";
	private String birthday = "";
	private String hometown = "";
	private String long_location = "";

	private MemberListObject mMemberListObject;

	/* 初始化控件 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// Views must be bound before listeners are attached and before the load reply writes into
		// them.
		initView();
		initListnner();
		getMemberInteAmt();
		
		//获取用户信息
	}
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		img_avatar = (ImageView) findViewById(R.id.img_avatar);
		et_name = (EditText) findViewById(R.id.et_name);
		et_sex = (TextView) findViewById(R.id.et_sex);
		et_birthday = (TextView) findViewById(R.id.et_birthday);
		et_Hometown = (EditText) findViewById(R.id.et_Hometown);
		et_address = (EditText) findViewById(R.id.et_address);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);

		rl_man = (RelativeLayout) findViewById(R.id.rl_man);
		rl_woman = (RelativeLayout) findViewById(R.id.rl_woman);
		rl_cancle = (RelativeLayout) findViewById(R.id.rl_cancle);

		tv_name = (TextView) findViewById(R.id.tv_name);
		// The cell number is shown as fixed text; it is also the key the load request uses.
		tv_name.setText(MyApplication.user.cell_no);

		et_Hometown.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Any edit greys the text, the same colour used for values filled from the loaded
				// record.
				et_Hometown.setTextColor(Color.parseColor("#C0C0C0"));
			}
		});

		et_address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				et_address.setTextColor(Color.parseColor("#C0C0C0"));
			}
		});
	}

	/* 初始化按钮点击事件 */
	private void initListnner() {
		btn_back.setOnClickListener(this);
		img_avatar.setOnClickListener(this);
		et_sex.setOnClickListener(this);
		et_birthday.setOnClickListener(this);
		et_Hometown.setOnClickListener(this);
		et_address.setOnClickListener(this);
		rl_man.setOnClickListener(this);
		rl_woman.setOnClickListener(this);
		rl_cancle.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	/** 点击事件监听 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.img_avatar:// 修改头像
			showAtaver();
			break;
		case R.id.et_sex:// 选择性别
			// The sex panel stays visible until man, woman, cancel, save or the birthday field
			// hides it.
			rl_sex.setVisibility(View.VISIBLE);
			break;
		case R.id.et_birthday: // 选择出生日期
			rl_sex.setVisibility(View.GONE);
			calendar = Calendar.getInstance();//取得当前时间的年月日 做默认值
			 dialog = new DatePickerDialog(this, new OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker datePicker, int year,
						int month, int dayOfMonth) {
					// Calendar months start at zero, so a picked month 2, day 5 is shown as 3月5日
					// after the year.
					et_birthday.setText(year + "年" + (month + 1) + "月"
							+ dayOfMonth + "日");
					et_birthday.setTextColor(Color.parseColor("#C0C0C0"));
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));

			dialog.show();

			break;
		case R.id.et_Hometown:
			// Tapping clears the field, so the placeholder or old value need not be deleted by
			// hand.
			et_Hometown.setText("");
			break;
		case R.id.et_address:
			et_address.setText("");
			break;
		case R.id.btn_ok:
			rl_sex.setVisibility(View.GONE);
			// Only an empty nickname blocks the request; every other field may be left unset.
			if (et_name.getText().toString().equals("")) {
				Toast.makeText(UserInfoActivity.this, "请输入昵称", Toast.LENGTH_LONG)
						.show();
			} else {// 修改用户信息接口
				// 发送异步请求，如果返回正确修改成功，否则提示信息
				upUserInfo();
			}

			break;
		case R.id.rl_man: // 选择男
			rl_sex.setVisibility(View.GONE);
			// Matches the load reply, where "0" is shown as 女 and any other value as 男.
			sex = "1";
			et_sex.setText("男");
			et_sex.setTextColor(Color.parseColor("#C0C0C0"));
			break;
		case R.id.rl_woman://选择女
			rl_sex.setVisibility(View.GONE);
			sex = "0";
			et_sex.setText("女");
			et_sex.setTextColor(Color.parseColor("#C0C0C0"));
			break;
		case R.id.rl_cancle://取消修改
			rl_sex.setVisibility(View.GONE);
			break;
		}
	}

	/** 修改头像 */
	private void showAtaver() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,renwufabu_shooting.xml文件中定义view内容
		window.setContentView(R.layout.renwufabu_shooting);
		tv_camera = (TextView) window.findViewById(R.id.tv_camera);
		tv_photo = (TextView) window.findViewById(R.id.tv_photo);
		tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);

		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.cancel();
			}

		});
		tv_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android自带的照相机
				// The camera writes the full picture to temp.jpg in the storage root, and the
				// PHOTOHRAPH branch reads it back from that same path.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(), "temp.jpg")));
				System.out.println("============="
						+ Environment.getExternalStorageDirectory());
				startActivityForResult(intent, PHOTOHRAPH);
				dlg.cancel();
			}

		});

		tv_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				// The picked image comes back as a content URI in the result data and is sent to
				// the crop step under PHOTOZOOM.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
				dlg.cancel();
			}

		});
	}

	// 通过startActivityForResult后的返回值,对图片进行操作
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Log.i("OnActivityResult", "**********************coming!");

		if (resultCode == NONE) {
			return;
		}

		// 拍照
		if (requestCode == PHOTOHRAPH) {

			// 拍照文件保存在存储根目录下
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			System.out.println("------------------------" + picture.getPath());
			// The camera branch runs before the null-data check because a camera given
			// EXTRA_OUTPUT may return no intent; the picture is taken from the file instead.
			startPhotoZoom(Uri.fromFile(picture));
		}

		// Gallery and crop results both need the returned intent, so a null one ends here.
		if (data == null) {
			return;
		}

		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// With return-data set, the crop result carries the cropped bitmap in the "data"
				// extra.
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				DateFormat df = new DateFormat();

				// 以当前时间命名文件
				String file_name = df.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
				// 获取缩放后的图像
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				FileOutputStream fout = null;
				File dir = new File(Environment.getExternalStorageDirectory(), "myImage");
				dir.mkdirs();
				// The name comes from the current time, so each crop normally gets a new file in
				// myImage.
				String abs_file_name = dir + "/" + file_name;
				try {
					fout = new FileOutputStream(abs_file_name);
					bitmap.compress(CompressFormat.JPEG, 100, fout);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// 图片没写成就不上传
					Toast.makeText(UserInfoActivity.this, "修改失败", Toast.LENGTH_LONG).show();
					// Returning here skips the upload, the preview and the super call.
					return;
				} finally {
					if (fout != null) {
						try {
							fout.flush();
							fout.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				File file = new File(abs_file_name); // 这个文件在sd卡建立
				// 上传头像图片到服务器
				img_avatar.setImageBitmap(photo);
				UploadAsyncTask task = new UploadAsyncTask();
				task.execute(file);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	// 裁剪头像的方法
	public void startPhotoZoom(Uri uri) {
		// Square crop request whose result returns under PHOTORESOULT to the branch above.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// A 300 by 300 output keeps the bitmap small enough to come back inside the intent.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	private void upUserInfo() {// 用户信息修改
		// "设置" is the placeholder label meaning unset, so it is sent as an empty value.
		if (et_sex.getText().toString().equals("设置")) {
			sex = "";
		}
		if (et_birthday.getText().toString().equals("设置")) {
			birthday = "";
		} else {
			birthday = et_birthday.getText().toString();
		}
		if (et_Hometown.getText().toString().equals("设置")) {
			hometown = "";
		} else {
			hometown = et_Hometown.getText().toString();

		}
		if (et_address.getText().toString().equals("设置")) {
			long_location = "";
		} else {
			long_location = et_address.getText().toString();

		}
		String img = "";
		// serverFile starts as the avatar loaded by getMemberInteAmt and is replaced by the
		// uploaded path. An empty value falls back to the first entry of the loaded member list,
		// or to the logged-in member's avatar when no member was loaded.
		if (serverFile != null && !serverFile.equals("")) {
			img = serverFile;
		} else {

			img = list.size() > 0 ? list.get(0).avatar : MyApplication.user.getAvatar();
		}

		// The network check is stored in the shared Constant.NET_STATUS before any request is
		// sent.
		Constant.NET_STATUS = Utils.getCurrentNetWork(UserInfoActivity.this);
		if (Constant.NET_STATUS) {

			// The request is built as ordered key and value pairs; "fun" names the server action.
			ArrayList<String[]> getList = new ArrayList<String[]>();
			String[] fun = { "fun", "upUserInfo" };
			String[] id = { "id", MyApplication.user.getId() };
			String[] name = { "name", et_name.getText().toString() };
			String[] avatar = { "avatar", img };
			String[] sexs = { "sex", sex };
			String[] birthdays = { "birthday", birthday };
			String[] hometowns = { "hometown", hometown };
			String[] addres = { "long_location", long_location };
			getList.add(fun);
			getList.add(id);
			getList.add(name);
			getList.add(avatar);
			getList.add(sexs);
			getList.add(birthdays);
			getList.add(hometowns);
			getList.add(addres);

			dialogs = Utils.createLoadingDialog(UserInfoActivity.this, "正在加载");
			dialogs.show();

			// The reply arrives in Login_callbackListener, which closes this dialog.
			new HttpConnection().get(Constant.URL, getList, Login_callbackListener);

		} else {
			Toast.makeText(UserInfoActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private CallbackListener Login_callbackListener = new CallbackListener() {
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (dialogs != null) {
				dialogs.dismiss();
				dialogs = null;
			}
			// The literal "fail" marks a failed request; anything else is parsed as a
			// MemberListObject.
			if (!result.equals("fail")) {
				mMemberListObject = JSON.parseObject(result,
					MemberListObject.class);
				list = mMemberListObject.response;
				if (mMemberListObject.meta.getMsg().equals("OK")) {
					// An OK reply with an empty list only closes the dialog; the screen stays open
					// and shows no message.
					if (list.size() > 0) {
						// The returned member becomes the app-wide user, so other screens see the
						// new values.
						MyApplication.user =  list.get(0);
						Toast.makeText(UserInfoActivity.this, "修改成功",
								Toast.LENGTH_LONG).show();
						Intent intent=new Intent();
						setResult(RESULT_CODE, intent);
						finish();
						
					}
				} else {
					Toast.makeText(UserInfoActivity.this, "修改失败", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(UserInfoActivity.this, "修改失败", Toast.LENGTH_LONG)
				.show();
			}
		}

	};

	// 用来异步上传头像文件
	class UploadAsyncTask extends AsyncTask<File, String, String> {

		@Override
		protected String doInBackground(File... params) {
			// serverFile is written from the background thread; a save reads whatever value it
			// holds when pressed.
			serverFile = UploadImageService.uploadFile(params[0], Constant.API);
			System.out.println("---------serverFile------------" + serverFile);
			// A null from the upload is turned into "", which upUserInfo treats as no new avatar
			// and falls back to the loaded or logged-in member's avatar.
			if (serverFile == null) {
				serverFile = "";

			}
			return serverFile;
		}

	}

	// 用户数据获取接口
	private void getMemberInteAmt() {

		Constant.NET_STATUS = Utils.getCurrentNetWork(UserInfoActivity.this);
		if (Constant.NET_STATUS) {

			ArrayList<String[]> getList = new ArrayList<String[]>();
			String[] fun = { "fun", "getMemberInteAmt" };
			// The load is keyed by cell number, while the update request sends the member id.
			String[] id = { "cell_no", MyApplication.user.cell_no };
			getList.add(fun);
			getList.add(id);


			dialogs = Utils.createLoadingDialog(UserInfoActivity.this, "正在加载");
			dialogs.show();
			new HttpConnection().get(Constant.URL,getList,getMemberInteAmt_callbackListener);

		} else {
			Toast.makeText(UserInfoActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG)
					.show();
		}
	}

	private CallbackListener getMemberInteAmt_callbackListener = new CallbackListener() {
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (dialogs != null) {
				dialogs.dismiss();
				dialogs = null;
			}
			if (!result.equals("fail")) {
				
				mMemberListObject = JSON.parseObject(result, MemberListObject.class);
				list =  mMemberListObject.response;
				if (mMemberListObject.meta.getMsg().equals("OK")) {
					if (list.size() > 0) {
						// Seeding serverFile means a save without a new photo resends the current
						// avatar.
						serverFile = list.get(0).avatar;
						setAvatar();
						if (list.get(0).name != null
								&& !list.get(0).name.equals("")) {
							et_name.setText(list.get(0).name);
							et_name.setTextColor(Color.parseColor("#C0C0C0"));
						}

						if (list.get(0).sex != null
								&& !list.get(0).sex.equals("")) {
							// Only "0" shows 女; any other non-empty value shows 男, and the raw
							// code is kept for the next save.
							if (list.get(0).sex.equals("0")) {
								et_sex.setText("女");
							} else {
								et_sex.setText("男");
							}
							sex = list.get(0).sex;
							et_sex.setTextColor(Color.parseColor("#C0C0C0"));
						}
						if (list.get(0).birthday != null
								&& !list.get(0).birthday.equals("")) {
							et_birthday.setText(list.get(0).birthday);
							et_birthday.setTextColor(Color.parseColor("#C0C0C0"));

						}
						if (list.get(0).hometown != null
								&& !list.get(0).hometown.equals("")) {
							et_Hometown.setText(list.get(0).hometown);
							et_Hometown.setTextColor(Color.parseColor("#C0C0C0"));
						}

						if (list.get(0).long_location != null
								&& !list.get(0).long_location.equals("")) {
							et_address.setText(list.get(0).long_location);
							et_address.setTextColor(Color.parseColor("#C0C0C0"));
						}
					}
				}
			} else {
				Toast.makeText(UserInfoActivity.this, "数据获取失败",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	private void setAvatar() {
		// A download is queued only for a non-empty avatar URL, but doTask still runs for any
		// queued tasks.
		if (list.get(0).avatar != null && !list.get(0).avatar.equals("")) {
			MyApplication.downloadImage.addTask(list.get(0).avatar,img_avatar, new DownloadImage.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
					if(imageBitmap != null){
						Drawable drawablea = new BitmapDrawable(imageBitmap);
						// The loaded image is set as background, so a cropped preview set with
						// setImageBitmap draws over it.
						img_avatar.setBackgroundDrawable(drawablea);
					}
				}

				@Override
				public void imageLoaded(Bitmap imageBitmap,
						DownloadImageMode callBackTag) {
					if(imageBitmap != null){
						Drawable drawablea = new BitmapDrawable(imageBitmap);
						img_avatar.setBackgroundDrawable(drawablea);
					}
				}
			});
		}
		MyApplication.downloadImage.doTask();
	}

}
