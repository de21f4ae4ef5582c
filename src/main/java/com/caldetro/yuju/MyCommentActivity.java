/*
 * Shows the comments for one seller. onCreate reads the "sellerid" and "inputtype" extras,
 * attaches an adapter over an empty list, and sends a "getcomment" request with them. The callback
 * parses the reply into an OrderListObject. When the reply's meta message is OK, it either binds
 * the returned list to a new adapter or, when the list is empty, hides the list and shows the
 * tv_news placeholder.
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
import com.caldetro.yuju.adapter.MyCommentAdapter;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.model.OrderListObject;
import com.caldetro.yuju.model.OrderObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

public class MyCommentActivity extends Activity implements View.OnClickListener
{
	private Button btn_back;
	private TextView tv_news;
	private ListView list_history;
	/**
	 * Starts empty so an adapter can be attached before data arrives; the callback replaces the
	 * reference with the server's list.
	 */
	private ArrayList<OrderObject> list = new ArrayList<OrderObject>();
	private MyCommentAdapter mMyCommentAdapter;
	private OrderListObject mOrderListObject;
	private Dialog dialog = null;

	private String sellerid = "";// 商家id
	private String inputtype = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		initView();
		initListnner();
	}

	private void initView()
	{
		// getStringExtra returns null when the caller did not put the extra.
		sellerid = getIntent().getStringExtra("sellerid");
		inputtype = getIntent().getStringExtra("inputtype");
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_news = (TextView) findViewById(R.id.tv_news);
		list_history = (ListView) findViewById(R.id.list_history);
		mMyCommentAdapter = new MyCommentAdapter(MyCommentActivity.this, list);
		list_history.setAdapter(mMyCommentAdapter);
		getComments();
	}

	private void initListnner()
	{
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	public void getComments()
	{	
		// Refreshes the shared network flag on each call; when offline, no request is sent and
		// only a toast appears.
		Constant.NET_STATUS = Utils.getCurrentNetWork(MyCommentActivity.this);
		if (Constant.NET_STATUS)
		{
			// The request is a list of key/value pairs: fun=getcomment, id=sellerid and
			// inputtype=inputtype.
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] method = new String[] { "fun", "getcomment" };
			String[] page = new String[] { "id", sellerid };
			String[] data = new String[] { "inputtype", inputtype };

			params.add(method);
			params.add(page);
			params.add(data);
			new HttpConnection().get(Constant.URL, params,getMyComment_callbackListener);
		}
		else
		{
			Toast.makeText(MyCommentActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}

	}
	
	private HttpConnection.CallbackListener getMyComment_callbackListener = new HttpConnection.CallbackListener()
	{
		@Override
		public void callBack(String result)
		{
			Log.d("返回数据", result);
			if (dialog != null)
			{
				dialog.dismiss();
				dialog = null;
			}

			// A "fail" reply is ignored, and the screen keeps whatever it already shows.
			if (result.equals("fail"))
			{

			}
			else
			{
	
				//-------解析后台返回的json数据,设置UI
				mOrderListObject = JSON.parseObject(result,OrderListObject.class);
				list = mOrderListObject.response;

				// The views change only when meta says OK; any other message leaves them as they
				// were.
				if (mOrderListObject.meta.getMsg().equals("OK"))
				{
					if (list.size() > 0)
					{
						tv_news.setVisibility(View.GONE);
						list_history.setVisibility(View.VISIBLE);
						// A new adapter is built because the list field now refers to a different
						// object than the one the previous adapter holds.
						mMyCommentAdapter = new MyCommentAdapter(MyCommentActivity.this, list);
						list_history.setAdapter(mMyCommentAdapter);
					}
					else
					{
						// An empty result swaps the list for the placeholder text.
						tv_news.setVisibility(View.VISIBLE);
						list_history.setVisibility(View.GONE);
					}
				}
			}

		}
	};
}
