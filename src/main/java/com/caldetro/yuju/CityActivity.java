/*
 * Lets the user pick a city from a server-supplied list and sends the choice back to the calling
 * screen. onCreate starts the location client held by MyApplication, wires the views and requests
 * the city list, whose callback swaps in a fresh adapter. Tapping a row copies its name into
 * MyApplication's static city fields and asks the server for that city's tag. When that reply has
 * at least one entry, its cityid becomes MyApplication.addressid and the activity finishes with
 * result code 102. The side letter bar scrolls the list to the first city whose letter string
 * starts with the touched letter.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.adapter.CityAdapter;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.list.MySideBar;
import com.caldetro.yuju.list.PinyinUtils;
import com.caldetro.yuju.model.AddressListObject;
import com.caldetro.yuju.model.AddressObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;

public class CityActivity extends Activity implements View.OnClickListener,
	MySideBar.OnTouchingLetterChangedListener {

    private Button btn_back;
    private ListView list_city;
    private AddressListObject mAddressListObject,mAddressListObjects;
    private CityAdapter mCityAdapter;
    /**
     * Backs both the adapter and the row lookups in onItemClick and alphaIndexer. The list
     * callback replaces this reference, so the adapter has to be rebuilt to stay in step with it.
     */
    private ArrayList<AddressObject> list = new ArrayList<AddressObject>();
    private ArrayList<AddressObject> lists = new ArrayList<AddressObject>();
    private Dialog dialog = null;
    private MySideBar myView;
    /**
     * One Runnable instance, so removeCallbacks can cancel the hide that an earlier letter touch
     * posted.
     */
    private OverlayThread overlayThread = new OverlayThread();
    /**
     * 显示字母
     */
    private TextView overlay;
    private TextView tv_city;
    private LocationClient mLocationClient;
    private TextView tv_dingwei;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_city);
	initLoc();
	initView();
	initListnner();
    }

    private void InitLocation() {
	LocationClientOption option = new LocationClientOption();
	option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
	option.setCoorType("gcj02");// 返回的定位结果坐标系为gcj02
	int span = 1000;
	option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
	option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
	// initLoc applies these options before calling start(), so the first request already uses high
	// accuracy, gcj02 coordinates, a 1000 ms interval and address data.
	mLocationClient.setLocOption(option);
    }

    // 定位开始
    private void initLoc() {
	MyApplication application = (MyApplication) this
		.getApplication();
	// Reuses the client held statically by MyApplication instead of creating a new one.
	mLocationClient = MyApplication.mLocationClient;
	tv_city = (TextView) findViewById(R.id.tv_city);
	((MyApplication) getApplication()).mLocationResult = tv_city;
	InitLocation();
	mLocationClient.start();
	System.out.println("获取到的定位信息是：" + tv_city.getText().toString());
    }

    private void initView() {
	btn_back = (Button) findViewById(R.id.btn_back);
	myView = (MySideBar) findViewById(R.id.myView);
	overlay = (TextView) findViewById(R.id.tvLetter);
	tv_city = (TextView) findViewById(R.id.tv_city);
	overlay.setVisibility(View.INVISIBLE);
	myView.setOnTouchingLetterChangedListener(this);
	list_city = (ListView) findViewById(R.id.list_city);
	// The adapter starts on the empty list so the ListView has an adapter before the request
	// returns.
	mCityAdapter = new CityAdapter(this, list);
	list_city.setAdapter(mCityAdapter);
	getcity();

	list_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1,
		    int position, long arg3) {
		// position indexes the same list the current adapter was built from. MyApplication.city is
		// later sent back as the "cityname" extra.
		MyApplication.maincity = list.get(position).name;
		MyApplication.city = list.get(position).name;
		getCityTag(MyApplication.maincity);
	    }

	});

	tv_dingwei = (TextView) findViewById(R.id.tv_dingwei);
	tv_dingwei.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Only reveals the location text; no new location request is made here.
			tv_city.setVisibility(View.VISIBLE);
			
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

    /**
     * Result code the caller receives, together with the "cityname" extra, once a city is chosen.
     */
    final int RESULT_CODE1 = 102;

    // 获取城市回调
    private HttpConnection.CallbackListener getcity_callbackListener = new HttpConnection.CallbackListener() {

	@Override
	public void callBack(String result) {
	    Log.d("返回数据", result);
	    if (dialog != null) {
		dialog.dismiss();
		dialog = null;
	    }
	    // A result of exactly "fail" is treated as a failed request, and the list stays unchanged.
	    if (!result.equals("fail")) {
		mAddressListObject = JSON.parseObject(result,
			AddressListObject.class);
		// list is reassigned before the meta check, so even a reply whose msg is not "OK" replaces
		// the list used by the click and letter lookups.
		list = mAddressListObject.response;
		if (mAddressListObject.meta.getMsg().equals("OK")) {
		    if (list.size() > 0) {
			// A new adapter is needed because the old one still holds the previous list object. An
			// empty reply keeps the old adapter.
			mCityAdapter = new CityAdapter(CityActivity.this, list);
			list_city.setAdapter(mCityAdapter);
		    }

		}
	    }

	}

    };

    private void getcity() {
	// Stores the network check in the shared Constant.NET_STATUS flag and branches on that same
	// value.
	if (Constant.NET_STATUS = Utils.getCurrentNetWork(this)) {
	    ArrayList<String[]> params = new ArrayList<String[]>();
	    String[] fun = { "fun", "getcity" };
	    params.add(fun);
	    // getcity_callbackListener dismisses this dialog and sets the field back to null.
	    dialog = Utils.createLoadingDialog(CityActivity.this, "正在加载");
	    dialog.show();
	    new HttpConnection().get(Constant.URL, params,
		    getcity_callbackListener);
	} else {
	    Toast.makeText(CityActivity.this, "请检查网络连接状态",
		    Toast.LENGTH_LONG).show();
	}
    }

    /**
     * Created while the activity is built on the UI thread, so the OverlayThread it posts may
     * change the overlay view.
     */
    private Handler handler = new Handler() {
    };

    private class OverlayThread implements Runnable {
	@Override
	public void run() {
	    overlay.setVisibility(View.GONE);
	}
    }

    @Override
    public void onTouchingLetterChanged(final String s) {
	// 该字母首次出现的位置
	overlay.setText(s);
	overlay.setVisibility(View.VISIBLE);
	// The pending hide is removed first, so repeated letter touches keep the overlay visible until
	// one second after the last touch.
	handler.removeCallbacks(overlayThread);
	// 延迟一秒后执行，让overlay为不可见
	handler.postDelayed(overlayThread, 1000);

	// alphaIndexer returns -1 when no city matches, and in that case the list does not scroll.
	if (alphaIndexer(s) >= 0) {
	    int position = alphaIndexer(s);
	    Log.i("coder", "position:" + position);
	    list_city.setSelection(position);// 滑动到改字母首次出现的位置
	}
    }

    /**
     * 搜索检索字母首字母出现的位置
     * 
     * @param s
     *            ：索引的字母
     * @return 首次出现的位置，未找到时为-1
     */
    public int alphaIndexer(String s) {
	int position = -1;
	// Linear scan in list order, so the first match wins. For example, with letter strings "an",
	// "bei", "bao" and s = "b", the result is 1.
	for (int i = 0; i < list.size(); i++) {
	    String c = PinyinUtils.getAlpha(list.get(i).name);
	    if (c.startsWith(s)) {
		position = i;
		break;
	    }
	}
	// The row is read only when position is valid, so a miss never calls list.get(-1).
	Log.i("coder", "i" + position + (position < 0 ? "" : String.valueOf(list.get(position))));
	return position;
    }

    @Override
    protected void onStop() {
	super.onStop();
    }

    @Override
    protected void onDestroy() {
	// 定位结果不再写到本页的视图，应用也不再持有它
	MyApplication application = (MyApplication) getApplication();
	// Clears the field only if it still points at this page's view, so a view set by another
	// screen is left alone.
	if (application.mLocationResult == tv_city) {
	    application.mLocationResult = null;
	}
	super.onDestroy();
    }

    
    private void getCityTag(String city) {
	// Same network check as getcity, but no loading dialog is shown for this request.
	if (Constant.NET_STATUS = Utils.getCurrentNetWork(this)) {
	    ArrayList<String[]> params = new ArrayList<String[]>();
	    String[] fun = { "fun", "getCityTag" };
	    String[] seachtype= { "city", city };
	    params.add(fun);
	    params.add(seachtype);
	    new HttpConnection().get(Constant.URL, params,
		    getCityTag_callbackListener);
	} else {
	    Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
	}
    }
    
    private HttpConnection.CallbackListener getCityTag_callbackListener = new HttpConnection.CallbackListener() {

	@Override
	public void callBack(String result) {
	    Log.d("返回数据", result);
	    if (!result.equals("fail")) {
		mAddressListObjects = JSON.parseObject(result,
			AddressListObject.class);
		// If the reply list is empty, the activity stays open and the user can pick again.
		lists = mAddressListObjects.response;
		
		if(lists.size() > 0){
		    // Only the first entry's cityid is used.
		    MyApplication.addressid = lists.get(0).cityid;
		    Intent intent = new Intent();
		    // MyApplication.city was set to the tapped name in onItemClick.
		    intent.putExtra("cityname", MyApplication.city);
		    setResult(RESULT_CODE1, intent);
		    finish();
		}
		
	    }

	}

    };
    
}
