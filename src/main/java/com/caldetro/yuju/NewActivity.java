/*
 * Loads the current member's messages with "getMemberNews", keyed by MyApplication.user's id, and
 * shows them or the tv_news placeholder. A long press stores the row's id and flag in fields that
 * the confirm dialog reads later. Flag "0" deletes through upNewsList and flag "1" through
 * up_messagesList. Both deletes share a single callback that toasts the outcome and reloads the
 * list when the reply contains "OK". Each request shows a loading dialog kept in the dialog field,
 * and the matching callback dismisses it and clears the field.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import com.caldetro.yuju.adapter.NewsAdapter;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.model.NewsListObject;
import com.caldetro.yuju.model.NewsObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

/**
 * The member's message list. Tapping a row opens its seller (a row without one opens the
 * message); a long press offers to delete the row.
 */
public class NewActivity extends Activity implements View.OnClickListener
{
	private Button btn_back;
	private TextView tv_news;
	private ListView list_news;
	/**
	 * The load callback replaces this reference, and both click listeners index into it, so
	 * positions refer to the most recently loaded data.
	 */
	private ArrayList<NewsObject> list = new ArrayList<NewsObject>();
	private NewsAdapter mNewsAdapter;
	private NewsListObject mNewsListObject;
	private Dialog dialog = null;
	/**
	 * The id and flag of the row picked for deletion; each long press overwrites them before the
	 * confirm dialog opens.
	 */
	private String id = "";
	private String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new);
		initView();
		initControl();
	}

	private void initView()
	{
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_news = (TextView) findViewById(R.id.tv_news);
		list_news = (ListView) findViewById(R.id.list_news);
		mNewsAdapter = new NewsAdapter(NewActivity.this, list);
		list_news.setAdapter(mNewsAdapter);
		// The first load starts here, before the row listeners are attached.
		getSellerNews();
		list_news.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// The row's values are stored in fields because the dialog's button listener runs
				// later and reads them from there.
				id = list.get(arg2).id;
				flag = list.get(arg2).flag;
				Deldialog();
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
		list_news.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
				// Rows without a seller_id open the message itself.
				if (list.get(arg2).seller_id != null && !list.get(arg2).seller_id.equals(""))
				{
					// A row with a seller opens that seller's details using the "sellerid" extra.
					Intent intent = new Intent(NewActivity.this, MerchantdetailsActivity.class);
					intent.putExtra("sellerid", list.get(arg2).seller_id);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(NewActivity.this, NewDetailsActivity.class);
					// The whole row goes as a serializable extra so the details screen can show it
					// at once; the id lets that screen fetch the message again.
					intent.putExtra("mNewsObject", list.get(arg2));
					intent.putExtra("id", list.get(arg2).id);
					startActivity(intent);
				}
			}
		});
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
		Constant.NET_STATUS = Utils.getCurrentNetWork(NewActivity.this);
		if (Constant.NET_STATUS)
		{
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] method = new String[] { "fun", "getMemberNews" };
			String[] pageIndex = new String[] { "member_id", MyApplication.user.getId() };

			params.add(method);
			params.add(pageIndex);

			// The dialog field holds the loading dialog until the callback dismisses it and sets
			// the field to null.
			dialog = Utils.createLoadingDialog(NewActivity.this,"正在加载");
			dialog.show();
			new HttpConnection().get(Constant.URL, params,getSellerNews_callbackListener);
		}
		else
		{
			Toast.makeText(NewActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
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

			// On "fail" the loading dialog has already closed and nothing else happens.
			if (result.equals("fail"))
			{

			}
			else
			{
				mNewsListObject = JSON.parseObject(result, NewsListObject.class);
				list = mNewsListObject.response;

				// Only an OK meta message updates the views.
				if (mNewsListObject.meta.getMsg().equals("OK"))
				{
					if (list.size() > 0)
					{
						tv_news.setVisibility(View.GONE);
						list_news.setVisibility(View.VISIBLE);
						mNewsAdapter = new NewsAdapter(NewActivity.this, list);
						list_news.setAdapter(mNewsAdapter);
					}
					else
					{
						tv_news.setVisibility(View.VISIBLE);
						list_news.setVisibility(View.GONE);
					}
				}
			}

		}
	};
	
	private void Deldialog()
	{
		AlertDialog alertDialog = new AlertDialog.Builder(NewActivity.this)
				.setTitle("确定删除吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A flag other than "0" or "1" sends nothing, and the dialog simply
						// closes.
						if(flag.equals("0")){
							upNewsList(id);
						}else if(flag.equals("1")){
							up_messagesList(id);
						}
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		alertDialog.show();
	}
	/**
	 * Same request shape as upNewsList but with fun=up_messagesList; it shares the same delete
	 * callback.
	 */
	public void up_messagesList(String id)
	{
		Constant.NET_STATUS = Utils.getCurrentNetWork(NewActivity.this);
		if (Constant.NET_STATUS)
		{
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] method = new String[] { "fun", "up_messagesList" };
			String[] pageIndex = new String[] { "id", id };
			params.add(method);
			params.add(pageIndex);

			dialog = Utils.createLoadingDialog(NewActivity.this,"正在加载");
			dialog.show();
			new HttpConnection().get(Constant.URL, params,upNewsList_callbackListener);
		}
		else
		{
			Toast.makeText(NewActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}

	}
	public void upNewsList(String id)
	{
		Constant.NET_STATUS = Utils.getCurrentNetWork(NewActivity.this);
		if (Constant.NET_STATUS)
		{
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] method = new String[] { "fun", "upNewsList" };
			String[] pageIndex = new String[] { "id", id };
			params.add(method);
			params.add(pageIndex);

			dialog = Utils.createLoadingDialog(NewActivity.this,"正在加载");
			dialog.show();
			// Both delete paths use this callback, so the result toasts and the reload work the
			// same for either flag.
			new HttpConnection().get(Constant.URL, params,upNewsList_callbackListener);
		}
		else
		{
			Toast.makeText(NewActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}

	}
	private HttpConnection.CallbackListener upNewsList_callbackListener = new HttpConnection.CallbackListener()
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

			}
			else
			{
				// Success is judged by finding "OK" anywhere in the raw reply rather than by
				// parsing meta; for example, any reply text that contains OK counts as deleted.
				if (result.indexOf("OK")!=-1)
				{
					Toast.makeText(NewActivity.this, "删除成功", Toast.LENGTH_LONG).show();
					// The reload shows a new loading dialog and rebuilds the list from the server.
					getSellerNews();
				}
				else
				{
					Toast.makeText(NewActivity.this, "删除失败", Toast.LENGTH_LONG).show();
				}
			}

		}
	};
}
