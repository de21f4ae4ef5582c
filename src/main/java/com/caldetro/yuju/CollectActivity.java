/*
 * Shows the logged-in member's collected merchants and lets the user open them or remove them.
 * getMerchanList asks the server for the list by MyApplication.user's id, and its callback either
 * shows a new adapter or an empty-state text. A tap opens MerchantdetailsActivity for that row's
 * sellerid. A long press stores the row's cid in id and asks for confirmation, after which
 * UpCollections sends it for removal and reloads the list on success. Both requests share the one
 * loading-dialog field.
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
import com.caldetro.yuju.adapter.CollectAdapter;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.model.MerchantListObject;
import com.caldetro.yuju.model.MerchantObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

/**
 * 收藏的商家列表
 * 
 */
public class CollectActivity extends Activity implements View.OnClickListener {

    private Button btn_back;
    private ListView list_collect;
    private CollectAdapter mCollectAdapter;
    private MerchantListObject mMerchantListObject;
    /**
     * Replaced by each list callback. The click listeners index into it, and it matches the
     * adapter built from it.
     */
    private ArrayList<MerchantObject> list = new ArrayList<MerchantObject>();
    private Dialog dialog = null;
    private TextView tv_news;
    /**
     * Set by a long press and read by UpCollections after confirmation. It holds the row's cid,
     * not its sellerid.
     */
    private String id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_collect);
	initView();
	initListnner();
    }

    private void initView() {
	btn_back = (Button) findViewById(R.id.btn_back);
	tv_news = (TextView) findViewById(R.id.tv_news);
	list_collect = (ListView) findViewById(R.id.list_collect);
	mCollectAdapter = new CollectAdapter(this, list);
	list_collect.setAdapter(mCollectAdapter);
	getMerchanList();
	list_collect.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

	    @Override
	    public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
		    int position, long arg3) {
		id = list.get(position).cid;
		quitDialog();
		// Returning true consumes the long press, so the tap listener does not also open the
		// detail page.
		return true;
	    }
	});

	list_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1,
		    int position, long arg3) {
		Intent mIntent = new Intent(CollectActivity.this,
			MerchantdetailsActivity.class);
		mIntent.putExtra("sellerid", list.get(position).sellerid);
		CollectActivity.this.startActivity(mIntent);
	    }
	});

    }

    private void initListnner() {
	btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_back:
	    this.finish();
	    break;

	default:
	    break;
	}
    }

    public void getMerchanList() {
	// Stores the network check in Constant.NET_STATUS and branches on it.
	if (Constant.NET_STATUS = Utils.getCurrentNetWork(this)) {
	    ArrayList<String[]> params = new ArrayList<String[]>();
	    String[] fun = { "fun", "getCollectionsSeller" };
	    // Needs MyApplication.user to be set before this screen loads.
	    String[] page = { "member_id", MyApplication.user.getId() };
	    params.add(fun);
	    params.add(page);
	    dialog = Utils.createLoadingDialog(CollectActivity.this, "正在加载");
	    dialog.show();
	    new HttpConnection().get(Constant.URL, params,
		    MerchanList_callbackListener);
	} else {
	    Toast.makeText(CollectActivity.this, "请检查网络连接状态",
		    Toast.LENGTH_LONG).show();
	}
    }

    // 收藏商家列表回调
    private HttpConnection.CallbackListener MerchanList_callbackListener = new HttpConnection.CallbackListener() {

	@Override
	public void callBack(String result) {
	    Log.d("返回数据", result);
	    if (dialog != null) {
		dialog.dismiss();
		dialog = null;
	    }
	    if (!result.equals("fail")) {
		mMerchantListObject = JSON.parseObject(result,
			MerchantListObject.class);
		// list is replaced before the meta check, so the click handlers follow the latest reply.
		list = mMerchantListObject.response;
		if (mMerchantListObject.meta.getMsg().equals("OK")) {
		    // A non-empty list hides tv_news and shows the list; an empty one does the reverse,
		    // which also covers removing the last collection.
		    if (list.size() > 0) {

			tv_news.setVisibility(View.GONE);
			list_collect.setVisibility(View.VISIBLE);
			mCollectAdapter = new CollectAdapter(CollectActivity.this,
				list);
			list_collect.setAdapter(mCollectAdapter);
		    } else {
			tv_news.setVisibility(View.VISIBLE);
			list_collect.setVisibility(View.GONE);
		    }

		} else {
		    // A reply whose msg is not "OK" and a failed request both only show a toast and leave
		    // visibility unchanged.
		    Toast.makeText(CollectActivity.this, "无数据", Toast.LENGTH_LONG)
			    .show();
		}
	    } else {
		Toast.makeText(CollectActivity.this, "无数据", Toast.LENGTH_LONG)
			.show();
	    }

	}
    };

    protected void quitDialog() {

	AlertDialog.Builder builder = new AlertDialog.Builder(
		CollectActivity.this);
	builder.setMessage("确定删除收藏商家吗？");

	builder.setTitle(this.getString(R.string.dialog_prompt));

	builder.setPositiveButton(this.getString(R.string.btn_confirm),
		new android.content.DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			// Here dialog is the click parameter that shadows the field, so this closes the
			// confirmation alert, not the loading dialog.
			dialog.dismiss();
			// Removal is requested only after confirmation; the cancel button just closes the
			// alert.
			UpCollections();
		    }
		});

	builder.setNegativeButton(this.getString(R.string.btn_cancel),
		new android.content.DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		    }
		});
	builder.create().show();
    }

    // 删除收藏
    public void UpCollections() {
	if (Constant.NET_STATUS = Utils.getCurrentNetWork(this)) {
	    ArrayList<String[]> params = new ArrayList<String[]>();
	    String[] fun = { "fun", "UpCollections" };
	    String[] page = { "id", id };
	    params.add(fun);
	    params.add(page);
	    dialog = Utils.createLoadingDialog(CollectActivity.this, "正在加载");
	    dialog.show();
	    new HttpConnection().get(Constant.URL, params,
		    UpCollections_callbackListener);
	} else {
	    Toast.makeText(CollectActivity.this, "请检查网络连接状态",
		    Toast.LENGTH_LONG).show();
	}
    }

    // 删除收藏回调
    private HttpConnection.CallbackListener UpCollections_callbackListener = new HttpConnection.CallbackListener() {

	@Override
	public void callBack(String result) {
	    Log.d("返回数据", result);
	    if (dialog != null) {
		dialog.dismiss();
		dialog = null;
	    }
	    if (!result.equals("fail")) {

		// Searches the raw reply text for "OK" anywhere instead of parsing it.
		if (result.indexOf("OK") != -1) {
		    Toast.makeText(CollectActivity.this, "删除成功",
			    Toast.LENGTH_LONG).show();
		    // The callback has already dismissed and nulled the loading dialog, so the reload can
		    // show a new one.
		    getMerchanList();
		} else {
		    Toast.makeText(CollectActivity.this, "删除失败",
			    Toast.LENGTH_LONG).show();
		}
	    } else {
		Toast.makeText(CollectActivity.this, "删除失败",
			Toast.LENGTH_LONG).show();
	    }

	}
    };
}
