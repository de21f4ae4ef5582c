/*
 * Lists all lower-level entries for one seller, whose id comes from the seller_id intent extra.
 * initView binds the list view to an adapter over an empty list, then immediately requests
 * get_sellerchildall behind a loading dialog. The callback dismisses the dialog, parses the reply
 * into SellerListInfo and attaches a new adapter over the returned list. An empty list shows
 * tv_news in place of the list view.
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
import com.caldetro.yuju.adapter.AllsellerlisttAdapter;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.model.SellerInfo;
import com.caldetro.yuju.model.SellerListInfo;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

/**
 * 商家的所有下级列表
 */
public class AllSellerlistActivity extends Activity implements View.OnClickListener {

	private ListView list_history;
	private TextView tv_news;
	private Button btn_back;
	private AllsellerlisttAdapter mMyCommentAdapter;
	private SellerListInfo mOrderListObject;
	private ArrayList<SellerInfo> list = new ArrayList<SellerInfo>();
	/**
	 * Loading dialog for the single request; set back to null once dismissed, so the callback and
	 * onDestroy don't dismiss it twice.
	 */
	private Dialog dialog = null;
	private String seller_id = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allsellerlist);
		initView();
		initListnner();
	}

	private void initView() {
		seller_id = getIntent().getStringExtra("seller_id");
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_news = (TextView) findViewById(R.id.tv_news);
		list_history = (ListView) findViewById(R.id.list_history);
		mMyCommentAdapter = new AllsellerlisttAdapter(this, list);
		list_history.setAdapter(mMyCommentAdapter);
		// The request starts only after the adapter is attached, so an empty list is shown until
		// the reply arrives.
		get_sellerchildall();

	}

	private void initListnner() {
		btn_back.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		list = null;
		// Dismissing here keeps a visible loading dialog from outliving the activity when it is
		// closed mid-request.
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

	private HttpConnection.CallbackListener getMyComment_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// The dialog is dismissed before the reply is checked, so it also closes on a fail
			// reply.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (!result.equals("fail")) {
				mOrderListObject = JSON
						.parseObject(result, SellerListInfo.class);
				list = mOrderListObject.response;
				if (mOrderListObject.meta.getMsg().equals("OK")) {
					if (list.size() > 0) {
						tv_news.setVisibility(View.GONE);
						list_history.setVisibility(View.VISIBLE);
						// A new adapter is created because list now refers to the parsed reply
						// rather than the list the first adapter was built on.
						mMyCommentAdapter = new AllsellerlisttAdapter(
								AllSellerlistActivity.this, list);
						list_history.setAdapter(mMyCommentAdapter);
					} else {

						tv_news.setVisibility(View.VISIBLE);
						list_history.setVisibility(View.GONE);
					}

				}

			}

		}
	};

	/**
	 * 获取商家的所有下级
	 */
	private void get_sellerchildall() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] param = { "fun", "get_sellerchildall" };
			String[] param1 = { "seller_id", seller_id };

			params.add(param);
			params.add(param1);
			dialog = Utils.createLoadingDialog(this, "正在加载");
			dialog.show();
			HttpConnection httpClint = new HttpConnection();
			httpClint.get(Constant.URL, params, getMyComment_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}

	}

}
