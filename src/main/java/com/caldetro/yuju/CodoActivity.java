/*
 * Checks that a phone number is registered, sends it a code, and moves on to PwdActivity once the
 * typed code matches. The number comes from the "tel" extra. Pressing btn_yz validates it and asks
 * the server through findUsername whether the number exists. Only on a positive count does it
 * start a 60 second countdown on the button and generate and send a code. The generated code is
 * kept in codenums and compared with the input field when btn_next is pressed, while a "type"
 * extra only changes where the back button leads.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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

public class CodoActivity extends Activity implements View.OnClickListener {

    private Button btn_back, btn_next, btn_yz;
    private EditText et_yanzhengma;
    private String tel = "";
    /**
     * null when the starting intent has no "type" extra, and onClick tests exactly that.
     */
    private String type = "";
    private TimeCount time;
    private MemberListObject mMemberListObject;
    private ArrayList<MemberObject> list = new ArrayList<MemberObject>();
    private Dialog dialog = null;
    /**
     * Holds the last generated code. It is empty until GetCodenums runs and is emptied again after
     * a successful match. Because btn_next rejects empty input, an empty value can never match.
     */
    private String codenums = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_codo);
	initView();
	initListnner();
	// 60000 ms in total with a tick every 1000 ms. The countdown is started only from yangzhengma.
	time = new TimeCount(60000, 1000);
	tel = this.getIntent().getStringExtra("tel");
	type = this.getIntent().getStringExtra("type");

    }

    private void initView() {
	tel = this.getIntent().getStringExtra("tel");
	btn_back = (Button) findViewById(R.id.btn_back);
	btn_next = (Button) findViewById(R.id.btn_next);
	btn_yz = (Button) findViewById(R.id.btn_yz);
	et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
    }

    private void initListnner() {
	btn_back.setOnClickListener(this);
	btn_yz.setOnClickListener(this);
	btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_back:
	    // With a "type" extra the screen simply closes. Without one it opens FindPwdActivity first
	    // and then closes.
	    if (type != null) {
		this.finish();
	    } else {
		Intent mIntent = new Intent(this, FindPwdActivity.class);
		this.startActivity(mIntent);
		this.finish();
	    }

	    break;
	case R.id.btn_yz:
	    if (TextUtils.isEmpty(tel)) {
		Toast.makeText(this, this.getString(R.string.tel), Toast.LENGTH_SHORT).show();
	    } else if (tel.length() > 11 || tel.length() < 11) {

		Toast.makeText(this, this.getString(R.string.tel_error), Toast.LENGTH_SHORT)
			.show();
	    } else {
		GetUsername();

	    }

	    break;
	case R.id.btn_next:
	    if (TextUtils.isEmpty(et_yanzhengma.getText().toString())) {
		Toast.makeText(this, this.getString(R.string.yanzhengma), Toast.LENGTH_SHORT)
			.show();
	    } else {
		// Exact string comparison, so any extra character in the input fails.
		if (codenums.equals(et_yanzhengma.getText().toString())) {
		    // Cleared before leaving, so a later match needs a newly generated code.
		    codenums = "";
		    Intent mIntent = new Intent(this, PwdActivity.class);
		    mIntent.putExtra("tel", tel);
		    this.startActivity(mIntent);
		    this.finish();

		} else {

		    Toast.makeText(this, "验证码错误", Toast.LENGTH_LONG).show();
		}
	    }

	    break;

	default:
	    break;
	}
    }

    private void GetUsername() {
	// Stores the network check in Constant.NET_STATUS and branches on it.
	if (Constant.NET_STATUS = Utils.getCurrentNetWork(this)) {
	    ArrayList<String[]> params = new ArrayList<String[]>();
	    String[] fun = { "fun", "findUsername" };
	    String[] page = { "username", tel };
	    params.add(fun);
	    params.add(page);
	    dialog = Utils.createLoadingDialog(CodoActivity.this, "正在加载");
	    dialog.show();
	    new HttpConnection().get(Constant.URL, params,
		    GetInFo_callbackListener);
	} else {
	    Toast.makeText(CodoActivity.this, "请检查网络连接状态",
		    Toast.LENGTH_LONG).show();
	}
    }

    // 查询手机号是否已注册回调
    private HttpConnection.CallbackListener GetInFo_callbackListener = new HttpConnection.CallbackListener() {

	@Override
	public void callBack(String result) {
	    Log.d("返回数据", result);
	    if (dialog != null) {
		dialog.dismiss();
		dialog = null;
	    }
	    if (!result.equals("fail")) {
		mMemberListObject = JSON
			.parseObject(result, MemberListObject.class);
		list = mMemberListObject.response;
		if (mMemberListObject.meta.getMsg().equals("OK")) {
		    // The count of the first response entry is parsed as an int; 0 or less means the
		    // number is not registered, and no code is sent.
		    if (Integer.valueOf(list.get(0).getCount()) <= 0) {
			Toast.makeText(CodoActivity.this, "该手机号未注册，请重新输入手机号码",
				Toast.LENGTH_LONG).show();
		    } else {
			yangzhengma();
		    }

		}
	    }

	}
    };

    private void yangzhengma() {
	// Repeats the onClick checks because this method is reached from the server callback rather
	// than directly from the button.
	if (tel.equals("")) {
	    Toast.makeText(this, this.getString(R.string.tel), Toast.LENGTH_SHORT).show();
	} else if (tel.length() > 11 || tel.length() < 11) {

	    Toast.makeText(this, this.getString(R.string.tel_error), Toast.LENGTH_SHORT).show();
	} else {
	    // The countdown starts before the send, so the button stays locked for 60 seconds whatever
	    // the request returns.
	    time.start();

	    GetCodenums();

	}
    }

    // 发送验证码
    private void GetCodenums() {
	// The code is generated on the device, before the network check, and this value is what
	// btn_next compares against.
	codenums = Utils.getcodenums();
	if (Constant.NET_STATUS = Utils.getCurrentNetWork(this)) {
	    ArrayList<String[]> params = new ArrayList<String[]>();
	    String[] phone = { "phone", tel };
	    String[] code = { "code", codenums };
	    params.add(phone);
	    params.add(code);
	    dialog = Utils.createLoadingDialog(CodoActivity.this, "正在加载");
	    dialog.show();
	    // Sent to Constant.codeURL with the phone and code parameters, not to Constant.URL.
	    new HttpConnection().get(Constant.codeURL, params,
		    GetCodenums_callbackListener);
	} else {
	    Toast.makeText(CodoActivity.this, "请检查网络连接状态",
		    Toast.LENGTH_LONG).show();
	}
    }

    // 发送验证码回调
    private HttpConnection.CallbackListener GetCodenums_callbackListener = new HttpConnection.CallbackListener() {

	@Override
	public void callBack(String result) {
	    Log.d("返回数据", result);
	    if (dialog != null) {
		dialog.dismiss();
		dialog = null;
	    }
	    // Any reply other than "fail" is reported as sent.
	    if (!result.equals("fail")) {
		Toast.makeText(CodoActivity.this, "验证码已经发送，请注意查收",
			Toast.LENGTH_LONG).show();
	    } else {
		Toast.makeText(CodoActivity.this, "发送失败", Toast.LENGTH_LONG)
			.show();
	    }

	}
    };

    @Override
    protected void onDestroy() {
	// Cancels the countdown so onTick and onFinish no longer change btn_yz after the activity is
	// destroyed.
	time.cancel();
	super.onDestroy();
    }

    // 倒计时
    class TimeCount extends CountDownTimer {
	public TimeCount(long millisInFuture, long countDownInterval) {
	    super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
	}

	@Override
	public void onFinish() {// 计时完毕时触发
	    btn_yz.setText("重新验证");
	    // Re-enables the button so a new code can be requested.
	    btn_yz.setClickable(true);

	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
	    btn_yz.setClickable(false);
	    // Integer division drops the remainder, so for example 45300 ms shows "45秒"; every tick
	    // keeps the button unclickable.
	    btn_yz.setText(millisUntilFinished / 1000 + "秒");
	}
    }
}
