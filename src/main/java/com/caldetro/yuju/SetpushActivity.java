/*
 * Keeps the push-notification on/off choice in the private file push.txt and applies it to JPush.
 * On screen setup, getpush reads the file and passes its text to setpushNews. Each checkbox tap
 * writes the opposite value through setPush, which also ends in setpushNews, so the olhpush flag
 * and the checkbox follow the last value read or written. "0" means enabled, with the alias set to
 * the user's cell number, and "1" means disabled, with the alias cleared.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

public class SetpushActivity extends Activity implements View.OnClickListener {
	private Button btn_back;
	private CheckBox cb1;
	private TextView tv_ok;
	/**
	 * True while push is enabled. It starts false, so if push.txt is missing or holds neither
	 * value, the first tap writes "0" and turns push on.
	 */
	private boolean olhpush = false;
	private String fileName = "push.txt";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpush);
		initView();
		initControl();
	}

	private void initView() {
		this.btn_back = (Button) findViewById(R.id.btn_back);
		this.cb1 = (CheckBox) findViewById(R.id.cb1);
		this.tv_ok = (TextView) findViewById(R.id.tv_ok);
		// Called after cb1 is looked up, because setpushNews sets its checked state.
		getpush();
	}

	private void initControl() {
		this.cb1.setOnClickListener(this);
		this.btn_back.setOnClickListener(this);
		this.tv_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.cb1:
			// Writes the opposite of the current state: enabled (true) stores "1" and disabled
			// stores "0".
			if (olhpush) {
				setPush("1");
			} else {
				setPush("0");
			}
		
			break;
		default:
			break;
		}
	}

	/**
	 * 读取文件信息
	 */
	private void getpush() {
		try {
			FileInputStream inputStream = openFileInput(fileName);
			byte[] bytes = new byte[1024];
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			int len;
			// Reads in 1024-byte chunks until end of stream, so text of any length is gathered
			// before it is decoded with the platform default charset.
			while ((len = inputStream.read(bytes)) != -1) {
				arrayOutputStream.write(bytes, 0, len);
			}
			inputStream.close();
			byte[] data = arrayOutputStream.toByteArray();
			String content = new String(data);
			setpushNews(content);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建文件
	 */
	private void setPush(String um) {
		try {
			// MODE_PRIVATE replaces the whole file, so it holds only the last value written.
			FileOutputStream outputStream = openFileOutput(fileName, MODE_PRIVATE);
			outputStream.write(um.getBytes());
			outputStream.flush();
			outputStream.close();
			// Applied only after the write succeeds; on an IOException the flag, checkbox and
			// alias are not updated.
			setpushNews(um);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setpushNews(String content) {
		// Only exact matches act, so any other text, such as an empty file, changes nothing.
		if (content.equals("0")) {
			olhpush = true;
			cb1.setChecked(true);
			JPushInterface.init(getApplicationContext());
			JPushInterface.setAlias(getApplicationContext(),
					MyApplication.user.getCell_no(), mTagsCallback);
		}
		if (content.equals("1")) {
			olhpush = false;
			cb1.setChecked(false);
			// An empty alias replaces the cell-number alias set when push was enabled.
			JPushInterface.setAlias(getApplicationContext(), "", mTagsCallback);
		}
	}
	
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			// Codes 0 and 6002 share this branch and need no action.
			case 0:
			case 6002:
				break;
			default:
				String logs = "Failed with errorCode = " + code;
				break;
			}

		}

	};
}
