/*
 * Shows the signed-in member's orders in a list with two tabs. MyApplication.ordertype "1" fetches
 * get_memberorder and "2" fetches get_antherorders, and refresh reads that shared static value to
 * decide which request to repeat. Both requests report to one callback, which replaces the
 * displayed list and rebuilds the adapter. Tapping a row opens a detail screen chosen by the
 * order's orderstate, passing request code 0 or 1. On return, onActivityResult reloads the list
 * that matches that code.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.adapter.OrderAdapter;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.model.OrderListObject;
import com.caldetro.yuju.model.OrderObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

public class OrderActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView list_order;
	private TextView tv_news, tv_outside, tv_reserve, tv_refresh;
	/**
	 * Orders currently on screen. The callback replaces this reference and onItemClick indexes it
	 * by row position, so it must stay the same list the adapter is showing.
	 */
	private ArrayList<OrderObject> list = new ArrayList<OrderObject>();
	private Button btn_back;
	private OrderListObject mOrderListObject;
	private OrderAdapter mOrderAdapter;
	private Dialog dialog = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initView();
		initControl();
		
		// Selects the first tab before the first fetch, so the refresh in onResume reloads this
		// same list.
		MyApplication.ordertype = "1";
		get_memberorder();
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}




	private void initView() {
		tv_news = (TextView) findViewById(R.id.tv_news);
		tv_outside = (TextView) findViewById(R.id.tv_outside);
		tv_reserve = (TextView) findViewById(R.id.tv_reserve);
		tv_refresh = (TextView) findViewById(R.id.tv_refresh);
		list_order = (ListView) findViewById(R.id.list_order);
		// 创建适配器
		mOrderAdapter = new OrderAdapter(OrderActivity.this, list);
		// 为ListView指定适配器
		list_order.setAdapter(mOrderAdapter);
		btn_back = (Button) findViewById(R.id.btn_back);
	}

	private void initControl() {
		tv_outside.setOnClickListener(this);
		tv_reserve.setOnClickListener(this);
		list_order.setOnItemClickListener(this);
		tv_refresh.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
			case R.id.tv_refresh:
			refresh();
			break;
		case R.id.tv_outside:
			// The selected tab gets the bg2 background and blue text, and the other tab gets bg
			// and txbg1; the second case below mirrors this.
			MyApplication.ordertype = "1";
			tv_outside.setBackgroundColor(getResources().getColor(R.color.bg2));
			tv_reserve.setBackgroundColor(getResources().getColor(R.color.bg));
			tv_outside.setTextColor(getResources().getColor(R.color.blue));
			tv_reserve.setTextColor(getResources().getColor(R.color.txbg1));
			get_memberorder();
			break;
		case R.id.tv_reserve:
			MyApplication.ordertype = "2";
			tv_outside.setBackgroundColor(getResources().getColor(R.color.bg));
			tv_reserve.setBackgroundColor(getResources().getColor(R.color.bg2));
			tv_outside.setTextColor(getResources().getColor(R.color.txbg1));
			tv_reserve.setTextColor(getResources().getColor(R.color.blue));
			get_antherorders();

			break;

		}
	}

	private void get_memberorder() {
		// The network check result is stored in the shared Constant field. When there is no
		// network, only a toast appears and the list keeps its contents.
		Constant.NET_STATUS = Utils.getCurrentNetWork(OrderActivity.this);
		if(Constant.NET_STATUS){
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "get_memberorder" };
			// Reads the member id from MyApplication.user, so a user must already be set when this
			// runs.
			String[] pageParam = { "member", MyApplication.user.getId() };
			params.add(methodParam);
			params.add(pageParam);
			// The response arrives later through MerchanList_callbackListener, which both fetches
			// share, so whichever response is delivered last fills the list.
			new HttpConnection().get(Constant.URL, params,
					MerchanList_callbackListener);
		}else{
			Toast.makeText(OrderActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private void get_antherorders() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(OrderActivity.this);
		if(Constant.NET_STATUS){
		ArrayList<String[]> params = new ArrayList<String[]>();
		String[] methodParam = { "fun", "get_antherorders" };
		String[] pageParam = { "member", MyApplication.user.getId() };
		params.add(methodParam);
		params.add(pageParam);
		new HttpConnection().get(Constant.URL, params,
				MerchanList_callbackListener);
		}else{
			Toast.makeText(OrderActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener MerchanList_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			// A result equal to "fail" marks a failed request; any other result is parsed as an
			// OrderListObject.
			Log.d("返回数据", result);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (!result.equals("fail")) {
				mOrderListObject = JSON.parseObject(result,
						OrderListObject.class);
				// When meta is not "OK" the views and the list keep their previous state.
				if (mOrderListObject.meta.getMsg().equals("OK")) {
					// A new adapter is built over the new list instead of reusing the old one,
					// because the old adapter still holds the previous ArrayList.
					list = mOrderListObject.response;
					if (list.size() > 0) {
						tv_news.setVisibility(View.GONE);
						list_order.setVisibility(View.VISIBLE);
						// 创建适配器
						mOrderAdapter = new OrderAdapter(OrderActivity.this,
								list);
						// 为ListView指定适配器
						list_order.setAdapter(mOrderAdapter);
					} else {
						// An empty response shows the tv_news placeholder in place of the list.
						tv_news.setVisibility(View.VISIBLE);
						list_order.setVisibility(View.GONE);
					}
				}
			} else {
				Toast.makeText(OrderActivity.this, "无数据", Toast.LENGTH_LONG).show();
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 0 returns from the outside-order detail and code 1 from the reserve detail. The
		// matching list reloads whatever resultCode was returned.
		switch (requestCode) {
		case 0:
			get_memberorder();
			break;
		case 1:
			get_antherorders();
			break;
		}
	}

	private int requestCode = 0;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the tapped row's position. An orderstate of "1" opens OutOrderDetailsActivity
		// with code 0, "0" opens ReservedetailsActivity with code 1, and any other value does
		// nothing.
		if (list.get(arg2).orderstate.equals("1")){
			Intent intent = new Intent(OrderActivity.this,OutOrderDetailsActivity.class);
			intent.putExtra("id",list.get(arg2).id);
			requestCode = 0;
			startActivityForResult(intent, requestCode);
		}else if (list.get(arg2).orderstate.equals("0")){
			Intent intent = new Intent(OrderActivity.this,ReservedetailsActivity.class);
			intent.putExtra("id",list.get(arg2).id);
			requestCode = 1;
			startActivityForResult(intent, requestCode);
		}

		
	}
	/**
	 * Always shows a toast, then repeats the fetch for the current ordertype. Any value other than
	 * "1" or "2" produces only the toast.
	 */
	public void refresh(){
		Toast.makeText(OrderActivity.this, "正在刷新", Toast.LENGTH_LONG).show();
		if(MyApplication.ordertype.equals("1")){
			get_memberorder();
		}
		if(MyApplication.ordertype.equals("2")){
			get_antherorders();
		}
	}
}
