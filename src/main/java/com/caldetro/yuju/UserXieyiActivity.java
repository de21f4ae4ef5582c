/*
 * Shows one HTML page fetched from the server in a WebView, with a back button that finishes the
 * activity. onCreate binds the views, sets the WebView to fit its content to the screen width,
 * then calls getappinfo. getappinfo checks the network and sends a GET with the single pair
 * fun=getappinfo to Constant.URL. The callback parses the reply as a ShopingListObject and, if
 * meta's msg is "OK" and the response list has at least one entry, loads the webservice HTML of
 * that first entry.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.model.ShopingListObject;
import com.caldetro.yuju.model.ShopingObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

public class UserXieyiActivity extends Activity{
	private Button btn_back; // 返回按钮
	private WebView wv_pay;
	private ShopingListObject mShopingListObject;
	private ArrayList<ShopingObject> menulist = new ArrayList<ShopingObject>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xieyi);
		btn_back = (Button) findViewById(R.id.btn_back);
		wv_pay = (WebView) findViewById(R.id.wv_pay);
		
		WebSettings settings = wv_pay.getSettings();
        // 设置适应网页全部显示
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 设置字体大小
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        
        
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		getappinfo();
	}
	
	private void getappinfo(){
		// The result is stored in the static Constant.NET_STATUS, so this check also updates the
		// value that other screens read from there.
		Constant.NET_STATUS = Utils.getCurrentNetWork(UserXieyiActivity.this);//获取网络连接状态
		if (Constant.NET_STATUS) {
			ArrayList<String[]> aList=new ArrayList<String[]>();
			String[] m={"fun","getappinfo"};
			aList.add(m);
			new HttpConnection().get(Constant.URL, aList, getappinfo_callbackListener);//获取网络数据
		}else {
			Toast.makeText(UserXieyiActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	private HttpConnection.CallbackListener getappinfo_callbackListener=new HttpConnection.CallbackListener() {
		
		@Override
		public void callBack(String result) {
			Log.d("返回数据",result);
			// A reply of exactly "fail" is dropped with no message to the user. Any other text is
			// parsed as JSON, and a msg other than "OK" or an empty list leaves the WebView blank.
			if (!result.equals("fail")) {
				mShopingListObject=JSON.parseObject(result, ShopingListObject.class);
				menulist=mShopingListObject.response;
				if (mShopingListObject.meta.getMsg().equals("OK")&&menulist.size()>0) {
					wv_pay.loadDataWithBaseURL(null, menulist.get(0).webservice, "text/html", "utf-8", null);
				}
				
			}
		}
	};
	
}
