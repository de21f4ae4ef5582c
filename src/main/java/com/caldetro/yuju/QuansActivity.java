/*
 * Shows the logged-in member's coupons in a ListView. An adapter over an empty list is attached
 * first, then a "get_allmembercoupon" request is sent for MyApplication.user.id. The callback
 * parses a QuansListObject and, when the list is non-empty, builds a new adapter over it and shows
 * the list. An empty list shows a no-data toast. A "fail" result shows a fetch-failed toast.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.adapter.QuansAdapter;
import com.caldetro.yuju.adapter.QuansListObject;
import com.caldetro.yuju.adapter.QuansObject;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

public class QuansActivity extends Activity implements View.OnClickListener {

	private Button btn_back;
	private QuansListObject qListObject;
	private ListView ls_quans;
	/**
	 * Starts empty so the ListView has an adapter before any response arrives.
	 */
	private ArrayList<QuansObject> qlistsObject = new ArrayList<QuansObject>();
	private QuansAdapter qAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_quans);
		initView();
		initListnner();
	}

	private void initView() {
		ls_quans = (ListView) this.findViewById(R.id.ls_quans);
		btn_back = (Button) this.findViewById(R.id.btn_back);
		qAdapter = new QuansAdapter(this, qlistsObject);
		ls_quans.setAdapter(qAdapter);
		// The request starts only after the adapter is attached, so the list stays empty until the
		// callback runs.
		get_allmembercoupon();
	}

	private void initListnner() {
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}

	private HttpConnection.CallbackListener get_allmembercoupon_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			if (!result.equals("fail")) {
				qListObject = JSON.parseObject(result, QuansListObject.class);
				// The field is replaced, not merged. The first adapter still holds the old empty
				// list, which is why a new adapter is built below.
				qlistsObject = qListObject.response;
				if (qlistsObject.size() > 0) {
					qAdapter = new QuansAdapter(QuansActivity.this,
							qlistsObject);
					ls_quans.setAdapter(qAdapter);
					ls_quans.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(QuansActivity.this, "无数据",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(QuansActivity.this, "数据获取失败",
						Toast.LENGTH_LONG).show();
			}

		}
	};

	private void get_allmembercoupon() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(QuansActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "get_allmembercoupon" };
			// Dereferences MyApplication.user, so a user must already be set before this screen
			// opens.
			String[] cityParam = { "member_id", MyApplication.user.id };
			params.add(methodParam);
			params.add(cityParam);
			new HttpConnection().get(Constant.URL, params,
					get_allmembercoupon_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		System.gc();

	}
}
