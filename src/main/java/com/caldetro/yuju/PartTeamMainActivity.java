/*
 * Lists teams page by page in a pull-to-refresh XListView and can search them by seller name. The
 * paged request and the search send their responses to one shared callback. That callback clears
 * isRead, stops the list's refresh and load-more indicators and, for an "OK" non-empty response,
 * swaps in a new adapter over that response alone. isRead blocks overlapping page requests, and
 * page holds the zero-based page last requested.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.adapter.PartTeamAdapter;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.list.XListView;
import com.caldetro.yuju.model.PartTeamListObject;
import com.caldetro.yuju.model.PartTeamObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

public class PartTeamMainActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private Button btn_back, btn_search;
	private XListView list_merchant;
	private EditText et_search;
	private ArrayList<PartTeamObject> list = new ArrayList<PartTeamObject>();
	private PartTeamListObject mIntegralListObject;
	private PartTeamAdapter mIntegralAdapter;
	/**
	 * True while a page request is outstanding; it is reset by the callback or by the offline
	 * branch.
	 */
	private boolean isRead = false;
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partteammain);

		initView();
		initListnner();
		getIntegralList(0);
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		list_merchant = (XListView) findViewById(R.id.list_merchant);
		list_merchant.setXListViewListener(this);
		// Both pull gestures call back into onRefresh and onLoadMore below.
		list_merchant.setPullLoadEnable(true);
		list_merchant.setPullRefreshEnable(true);

		btn_search = (Button) findViewById(R.id.btn_search);
		et_search = (EditText) findViewById(R.id.et_search);

		mIntegralAdapter = new PartTeamAdapter(PartTeamMainActivity.this, list);
		list_merchant.setAdapter(mIntegralAdapter);

	}

	private void initListnner() {
		btn_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_search:
			// Empty search text stops here, and no request is sent.
			if (et_search.getText().toString().equals("")) {
				Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_LONG).show();
				return;
			}
			get_youjuteanbysellername();
			break;
		default:
			break;
		}
	}

	/**
	 * 处理返回的数据 数据解析
	 */
	private HttpConnection.CallbackListener getIntegralList_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// Cleared before parsing, so a failed or empty response still allows the next page
			// request.
			isRead = false;
			onLoad();
			if (!result.equals("fail")) {
				mIntegralListObject = JSON.parseObject(result, PartTeamListObject.class);

				// Each response replaces the list; pages are not appended, so the list shows only
				// the latest response.
				list = mIntegralListObject.response;

				if (mIntegralListObject.meta.getMsg().equals("OK") && list.size() > 0) {
					list_merchant.setSelection(list.size()-10);
					mIntegralAdapter = new PartTeamAdapter(PartTeamMainActivity.this, list);
					list_merchant.setAdapter(mIntegralAdapter);
				}
			}

		}
	};
	/**
	 * Clears the search box before sending; it does not touch isRead or page.
	 */
	public void get_youjuteanbysellername() {
		
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {

			ArrayList<String[]> params = new ArrayList<String[]>();

			String[] methodParam = { "fun", "get_youjuteanbysellername" };
			String[] seller_nameParam = { "seller_name", et_search.getText().toString() };

			params.add(methodParam);
			params.add(seller_nameParam);


			et_search.setText("");

			new HttpConnection().get(Constant.URL, params, getIntegralList_callbackListener);

		}else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 加载团队列表，state 为 0 时从第一页重新加载
	 * 
	 * @param state
	 */
	public void getIntegralList(int state) {
		// A state of 0 resets to page 0 and any other value advances by one. For example, if page
		// is 2, a load-more asks for page 3, and when offline page goes back to 2.
		if (isRead) {
			Toast.makeText(this, getResources().getString(R.string.tv_dialog_context), Toast.LENGTH_SHORT).show();
			return;
		} else {
			isRead = true;
			int lastPage = page;
			if (state == 0) {
				page = 0;
			} else {
				page++;
			}

			Constant.NET_STATUS = Utils.getCurrentNetWork(this);
			if (Constant.NET_STATUS) {

				ArrayList<String[]> params = new ArrayList<String[]>();

				String[] methodParam = { "fun", "get_allyoujuteam" };
				String[] page_indexParam = { "page", String.valueOf(page) };

				params.add(methodParam);
				params.add(page_indexParam);

				new HttpConnection().get(Constant.URL, params, getIntegralList_callbackListener);

			}else {
				page = lastPage;// 没有加载这一页，页码不变
				isRead = false;
				onLoad();
				Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
			}

		}

	}

	@Override
	public void onRefresh() {
		getIntegralList(0);
	}

	@Override
	public void onLoadMore() {
		getIntegralList(1);
	}

	/**
	 * Ends both the refresh and the load-more animations, whichever one started the request.
	 */
	private void onLoad() {
		list_merchant.stopRefresh();
		list_merchant.stopLoadMore();
	}
}
