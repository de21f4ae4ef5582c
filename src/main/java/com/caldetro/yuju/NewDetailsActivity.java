/*
 * Shows one message. initView fills the title, time, source and content views from the NewsObject
 * passed in the "mNewsObject" extra. When the "id" extra is non-empty, onCreate then requests
 * "getMemberNewsById" with the member id and that id. The first item of an OK reply overwrites the
 * same four views. The screen therefore shows the passed copy at once and the server's copy once
 * it arrives.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.model.NewsListObject;
import com.caldetro.yuju.model.NewsObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

public class NewDetailsActivity extends Activity implements View.OnClickListener
{
	private Button btn_back;
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_issource;
	private TextView tv_content;

	private NewsObject mNewsObject;
	private NewsListObject mNewsListObject;
	private Dialog dialog = null;
	private ArrayList<NewsObject> list = new ArrayList<NewsObject>();
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newdetails);
		initView();
		initControl();
		// When the id extra is missing or empty, no request is sent, and the screen shows only the
		// passed object, or stays blank if none was given.
		if (id != null && !id.equals("")) {
			getSellerNews();
		}
	}
	private void initView()
	{
		// This is null when the extra is absent, and the check below then skips filling the views.
		mNewsObject = (NewsObject) getIntent().getSerializableExtra("mNewsObject");
		id = getIntent().getStringExtra("id");
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_issource = (TextView) findViewById(R.id.tv_issource);
		tv_content = (TextView) findViewById(R.id.tv_content);

		if (mNewsObject != null)
		{
			tv_title.setText(mNewsObject.title);
			tv_time.setText(mNewsObject.create_time);
			tv_content.setText(mNewsObject.content);
			// The source is shown behind a fixed label prefix.
			tv_issource.setText("消息来源:" + mNewsObject.issource);
		}
	}

	private void initControl()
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

	public void getSellerNews()
	{
		Constant.NET_STATUS = Utils.getCurrentNetWork(NewDetailsActivity.this);
		if (Constant.NET_STATUS)
		{
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] method = new String[] { "fun", "getMemberNewsById" };
			String[] pageIndex = new String[] { "member_id", MyApplication.user.getId() };
			String[] data1 = new String[] { "id", id };		
			
			params.add(method);
			params.add(pageIndex);
			params.add(data1);

			dialog = Utils.createLoadingDialog(NewDetailsActivity.this,"正在加载");
			dialog.show();
			new HttpConnection().get(Constant.URL, params,getSellerNews_callbackListener);
		}
		else
		{
			Toast.makeText(NewDetailsActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}

	}
	
	private HttpConnection.CallbackListener getSellerNews_callbackListener = new HttpConnection.CallbackListener()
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

			if (result.equals("fail"))
			{
				// Unlike the list screens, a "fail" reply is reported here with a toast.
				Toast.makeText(NewDetailsActivity.this, "服务器无响应", Toast.LENGTH_LONG).show();
			}
			else
			{
				mNewsListObject = JSON.parseObject(result, NewsListObject.class);
				list = mNewsListObject.response;

				if (mNewsListObject.meta.getMsg().equals("OK"))
				{
					// Only the first returned item is used; an empty list leaves the values taken
					// from the intent.
					if (list.size() > 0)
					{
						
						tv_title.setText(list.get(0).title);
						tv_time.setText(list.get(0).create_time);
						tv_content.setText(list.get(0).content);
						tv_issource.setText("消息来源:" + list.get(0).issource);
					}
				}
			}

		}
	};
}
