/*
 * Lets the user rate an order with one to five stars and a text, then sends the rating to the
 * server. onCreate reads the seller_id and order_id extras and draws five stars. A tap on a star
 * calls setRating, which stores the value and redraws the row. Submit checks that the text is not
 * blank and then calls addComment, which builds a GET request. addComment_callbackListener then
 * shows the outcome and closes the screen on success.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.model.CommentListObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

/**
 * 评价订单：星级和评价内容，提交后作为该商家的评论保存
 */
public class EvaluateActivity extends Activity implements View.OnClickListener {

	private Button btn_back;
	private TextView tv_submit;
	private EditText et_content;
	private TextView[] tv_quality = new TextView[5];
	private String seller_id, order_id;
	/**
	 * onCreate draws this value with setRating(rating), so a form the user never touches submits
	 * five stars.
	 */
	private int rating = 5; // 评分1-5，默认5星
	private CommentListObject mCommentListObject;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		seller_id = getIntent().getStringExtra("seller_id");
		order_id = getIntent().getStringExtra("order_id");

		btn_back = (Button) findViewById(R.id.btn_back);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_quality[0] = (TextView) findViewById(R.id.tv_quality1);
		tv_quality[1] = (TextView) findViewById(R.id.tv_quality2);
		tv_quality[2] = (TextView) findViewById(R.id.tv_quality3);
		tv_quality[3] = (TextView) findViewById(R.id.tv_quality4);
		tv_quality[4] = (TextView) findViewById(R.id.tv_quality5);

		btn_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		// All five stars share this activity as their listener, and onClick tells them apart by
		// view id.
		for (int i = 0; i < tv_quality.length; i++) {
			tv_quality[i].setOnClickListener(this);
		}
		setRating(rating);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_quality1:
			setRating(1);
			break;
		case R.id.tv_quality2:
			setRating(2);
			break;
		case R.id.tv_quality3:
			setRating(3);
			break;
		case R.id.tv_quality4:
			setRating(4);
			break;
		case R.id.tv_quality5:
			setRating(5);
			break;
		case R.id.tv_submit:
			// Text made only of spaces counts as empty here, but the text that is sent is the
			// untrimmed original.
			if (et_content.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入评价内容", Toast.LENGTH_SHORT).show();
			} else {
				addComment();
			}
			break;
		default:
			break;
		}
	}

	// 点亮前n颗星
	private void setRating(int n) {
		rating = n;
		// Star i (counting from zero) is filled when i < n; for n = 3 the row reads ★★★☆☆.
		for (int i = 0; i < tv_quality.length; i++) {
			tv_quality[i].setText(i < n ? "★" : "☆");
		}
	}

	// 提交评价
	private void addComment() {
		// The network check is also written to the shared Constant.NET_STATUS before it is tested.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			// This single star value is sent as the overall rating and also as the service,
			// quality and environment ratings.
			String star = String.valueOf(rating);
			ArrayList<String[]> params = new ArrayList<String[]>();
			params.add(new String[] { "fun", "addcomment" });
			// Needs a logged-in user in MyApplication.user.
			params.add(new String[] { "member_id", MyApplication.user.getId() });
			params.add(new String[] { "seller_id", seller_id });
			params.add(new String[] { "order_id", order_id });
			params.add(new String[] { "comment", et_content.getText().toString() });
			params.add(new String[] { "rating", star });
			params.add(new String[] { "rating_service", star });
			params.add(new String[] { "rating_quality", star });
			params.add(new String[] { "rating_environment", star });
			new HttpConnection().get(Constant.URL, params, addComment_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener addComment_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// HttpConnection passes "fail" on a network or HTTP error. Any other text is parsed as
			// JSON, and only a meta message of "OK" counts as success; every other path ends in
			// the failure toast.
			if (!result.equals("fail")) {
				mCommentListObject = JSON.parseObject(result, CommentListObject.class);
				if (mCommentListObject.meta.getMsg().equals("OK")) {
					Toast.makeText(EvaluateActivity.this, "评价成功", Toast.LENGTH_LONG).show();
					finish();
					return;
				}
			}
			Toast.makeText(EvaluateActivity.this, "评价失败", Toast.LENGTH_LONG).show();
		}
	};

}
