/*
 * Shows the signed-in member's comments in a list. initView attaches an adapter over an empty list
 * and at once sends a getMyComment request with MyApplication.user's id. The callback binds a new
 * adapter to the returned orders, or shows the notice text when the list is empty. A loading
 * dialog covers the request and is dismissed by the callback or in onDestroy.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.adapter.MyAllCommentAdapter;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.model.OrderListObject;
import com.caldetro.yuju.model.OrderObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

public class MyAllCommentActivity extends Activity implements View.OnClickListener{
	private Button btn_back;
	private OrderListObject mOrderListObject;
	private ArrayList<OrderObject> list = new ArrayList<OrderObject>();
	private Dialog dialog = null;
	private ListView list_history;
	private MyAllCommentAdapter mMyCommentAdapter;
	private TextView tv_news;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myallcomment);
		initView();
		initListnner();
	}

	private void initView(){
		btn_back =(Button) findViewById(R.id.btn_back);// 返回
		tv_news = (TextView) findViewById(R.id.tv_news);//提示信息
		list_history = (ListView) findViewById(R.id.list_history);//历史列表
		// The empty adapter keeps the list view bound to valid data until the reply arrives.
		mMyCommentAdapter = new MyAllCommentAdapter(this,list);
		list_history.setAdapter(mMyCommentAdapter);
		getMyComment();
	}
	
	private void initListnner(){
		btn_back.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		// Drops the references when the screen closes, and dismisses the dialog first if a request
		// is still pending.
		list = null;
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获得我的所有评论
	 */
	private void getMyComment() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS == true) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getMyComment" };
			// Reads MyApplication.user, so a member must be signed in before this screen opens.
			String[] pageParam = { "member_id",
					MyApplication.user.getId() };
			params.add(methodParam);
			params.add(pageParam);
			dialog = Utils.createLoadingDialog(this, "正在加载");
			dialog.show();
			HttpConnection mHttpConnection = new HttpConnection();
			mHttpConnection.get(Constant.URL, params,getMyComment_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 我的所有评论回调
	 */
	private HttpConnection.CallbackListener getMyComment_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {

			Log.d("返回数据", result);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// Only a reply other than "fail" whose meta message is "OK" changes the views;
			// otherwise they stay as initView left them.
			if (!result.equals("fail")) {
				mOrderListObject = JSON.parseObject(result,
						OrderListObject.class);
				list = mOrderListObject.response;
				if(mOrderListObject.meta.getMsg().equals("OK")){
					if(list.size() > 0){
						tv_news.setVisibility(View.GONE);
						list_history.setVisibility(View.VISIBLE);
						// The first adapter still holds the old empty list, so a new adapter is
						// bound to the returned one.
						mMyCommentAdapter = new MyAllCommentAdapter(MyAllCommentActivity.this,list);
						list_history.setAdapter(mMyCommentAdapter);
						
					}else{
						tv_news.setVisibility(View.VISIBLE);
						list_history.setVisibility(View.GONE);
					}
				}
				
			}
		}
	};

}
