/*
 * Drives the home screen: a rotating ad pager, a horizontal category grid, a featured-team grid
 * and a pull-to-refresh merchant list, all filled from one server URL whose "fun" parameter picks
 * the operation. onCreate fetches the key record once and tries a login with stored credentials.
 * Every onResume clears the lists and starts a chain in which each callback fires the next
 * request: ads, then city categories, then featured teams, then the first merchant page. Each step
 * still calls the next after a "fail" result, but a missing network at any request ends the chain
 * with a toast. A task scheduled in onStart and shut down in onStop advances the ad pager every
 * seven seconds through the activity's Handler.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BeeCloud;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.adapter.FacevalueAdapter;
import com.caldetro.yuju.adapter.MainAdapter;
import com.caldetro.yuju.adapter.Merchant1Adapter;
import com.caldetro.yuju.download.DownloadImage;
import com.caldetro.yuju.download.DownloadImageMode;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.list.NoScrollGridView;
import com.caldetro.yuju.list.XListView;
import com.caldetro.yuju.model.ADListObject;
import com.caldetro.yuju.model.AdObject;
import com.caldetro.yuju.model.GetVersionObject;
import com.caldetro.yuju.model.MainListObject;
import com.caldetro.yuju.model.MainObject;
import com.caldetro.yuju.model.MemberListObject;
import com.caldetro.yuju.model.MemberObject;
import com.caldetro.yuju.model.MerchantListObject;
import com.caldetro.yuju.model.MerchantObject;
import com.caldetro.yuju.model.WebKeyListObject;
import com.caldetro.yuju.model.WebKeyObject;
import com.caldetro.yuju.model.YoujuTeamListObject;
import com.caldetro.yuju.model.YoujuTeamObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;
import com.baidu.mapapi.map.BitmapDescriptor;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {
	private GridView grid_view;
	private EditText et_search;
	private Button btn_search;
	private ViewPager vp_mainadv;
	private ScheduledExecutorService scheduleExecutorService;
	private Button btn_preference;
	private FrameLayout ty_guanggao;
	private TextView tv_city;// 传值city
	private XListView list_main;
	private NoScrollGridView list_seller;
	private MainAdapter mMainAdapter;// 分类数据
	private FacevalueAdapter mProjectAdapter;

	private MainListObject mMainListObject;

	/**
	 * Category entries for grid_view; the getCityTag callback replaces this reference with the
	 * server response, and initDate then appends one local entry to it.
	 */
	private ArrayList<MainObject> list = new ArrayList<MainObject>();
	private Dialog dialog = null;
	private DownloadImage downloadImage = new DownloadImage();
	private int currentItem = 0;// 当前图片的索引号
	private ADListObject mADListObject;
	/**
	 * Ads from the last getAddInfo response; its size sets the pager page count and the number of
	 * indicator dots.
	 */
	private ArrayList<AdObject> list2 = new ArrayList<AdObject>();
	/**
	 * One ImageView per ad, built in the ad callback and handed to the pager as is; onDestroy sets
	 * it to null so that a late ad response is ignored.
	 */
	private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();
	private SharedPreferences sp;
	private LinearLayout dot;
	/**
	 * After the ad loop these hold the last ad's values; each click handler uses its own captured
	 * copy instead.
	 */
	private String openid = "";
	private String channelid = "";
	private MerchantObject mMerchantObject = null;
	private Merchant1Adapter mMerchantAdapter;
	private MerchantListObject mMerchantListObject;
	private ArrayList<MerchantObject> adSellerlist = new ArrayList<MerchantObject>();

	private int NUM = 4;// 每行显示的个数
	DisplayMetrics dm;// 屏幕的比例
	private ImageView[] tips;// 图片下位点
	boolean isFirstLoc = true;// 是否首次定位

	/**
	 * Handles the getnewversion response: only the first record's version and link are used, and a
	 * literal "fail" result produces a toast instead.
	 */
	private HttpConnection.CallbackListener callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {

			Log.d("返回数据", result);

			if (!result.equals("fail")) {
				GetVersionObject gvo = JSON.parseObject(result,
						GetVersionObject.class);
				// An empty or missing response list means no comparison and no dialog.
				if (gvo != null && gvo.response != null && gvo.response.size()>0) {
					getVersion(gvo.response.get(0).ver, gvo.response.get(0).link);	
				}
			} else {
				Toast.makeText(HomeActivity.this, "服务器无响应",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// initView must run before initListnner, because the listeners are attached to the views
		// it looks up.
		initView();
		initListnner();
		// Runs once per creation; the per-visit requests start from onResume instead.
		getWebKey();

		ShareSDK.initSDK(this);
		
		  //初始化BeeCloud  
        BeeCloud.setSandbox(false);  
        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID","YOUR_BEECLOUD_APP_SECRET");

		// Logs in only when both a stored user name and a stored password are non-empty.
		autologo();
	}

	/*
	 * 初始化UI
	 */
	private void initView() {

		btn_preference = (Button) findViewById(R.id.btn_preference);
		btn_search = (Button) findViewById(R.id.btn_search);
		ty_guanggao = (FrameLayout) findViewById(R.id.ty_guanggao);
		tv_city = (TextView) findViewById(R.id.tv_city);
		grid_view = (GridView) findViewById(R.id.grid_view);
		// The adapter holds the same list object, so initDate's notifyDataSetChanged shows entries
		// added to it.
		mMainAdapter = new MainAdapter(this, list);
		grid_view.setAdapter(mMainAdapter);
		// The field is declared further down with the other late fields; only the scroll bar is
		// configured here.
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
		/** 隐藏滑动条 */
		horizontalScrollView.setHorizontalScrollBarEnabled(false);

		et_search = (EditText) findViewById(R.id.et_search);

		list_main = (XListView) findViewById(R.id.list_main);
		list_main.setXListViewListener(this);
		list_main.setPullLoadEnable(true);
		list_main.setPullRefreshEnable(true);
		// alllist starts empty; merchants arrive through getMapList and are cleared or appended in
		// place, never reassigned.
		mMerchantAdapter = new Merchant1Adapter(this, alllist);
		list_main.setAdapter(mMerchantAdapter);
		// All three names point to one list object, so an ad click searches whatever merchants
		// alllist holds at the time of the click.
		adSellerlist = Utils.adSellerlist = alllist;// 广告的商家在首页商家列表中查找

		list_seller = (NoScrollGridView) findViewById(R.id.list_seller);
		mProjectAdapter = new FacevalueAdapter(this, youjuTeamObjects);
		list_seller.setAdapter(mProjectAdapter);

	}

	/**
	 * 初始化Date
	 */
	private void initDate() {
		// The fixed entry goes after the server entries; with three server categories it lands at
		// position 3 of the grid.
		MainObject aBean = new MainObject();
		aBean.setName("优聚团");
		aBean.icoUrl = "/uploadpic/main11.png";
		list.add(aBean);

		mMainAdapter.notifyDataSetChanged();

	}

	/*
	 * 处理事件监听
	 */
	private void initListnner() {
		btn_preference.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions 0 and 1 open the merchant list for that category and also store its id
				// in MyApplication.channelid; other positions set nothing there.
				if (position == 0) {
					MyApplication.channelid = list.get(position).id;
					// 点击分区 显示所有的分区
					Intent mIntent = new Intent(HomeActivity.this,
							MerchantListActivity.class);
					mIntent.putExtra("id", list.get(position).id);
					mIntent.putExtra("city", tv_city.getText().toString());
					mIntent.putExtra("isspec", "0");
					mIntent.putExtra("name", list.get(position).name);
					mIntent.putExtra("inputtype", "nomenu");

					startActivity(mIntent);

				} else if (position == 1) {
					MyApplication.channelid = list.get(position).id;
					// 点击分区 显示所有的分区
					Intent mIntent = new Intent(HomeActivity.this,
							MerchantListActivity.class);
					mIntent.putExtra("id", list.get(position).id);
					mIntent.putExtra("city", tv_city.getText().toString());
					mIntent.putExtra("isspec", "0");
					mIntent.putExtra("name", list.get(position).name);
					mIntent.putExtra("inputtype", "nomenu");
					startActivity(mIntent);
				} else if (position == 2) {// 查看优聚车活动列表
					// Position 2 opens the web view only when the entry has a non-empty URL;
					// otherwise the tap does nothing.
					if (list.get(position).url != null
							&& !list.get(position).url.equals("")) {
						Intent mIntent = new Intent(HomeActivity.this,
								CarWebviewActivity.class);
						mIntent.putExtra("icoUrl", list.get(position).url);
						startActivity(mIntent);
					}
				} else if (position == 3) {

					Intent mIntent = new Intent(HomeActivity.this,
							PartTeamMainActivity.class);

					startActivity(mIntent);
				}

			}

		});
	}

	/**
	 * Request code for the city picker; on return, onResume rereads the city from MyApplication.
	 */
	private static final int RESULT_CODE1 = 102;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city:
			Intent intent = new Intent(this, CityActivity.class);
			startActivityForResult(intent, RESULT_CODE1);

			break;
		case R.id.btn_search:
			// Blank input only shows a toast; a non-empty search opens the merchant list with an
			// empty category id.
			if (et_search.getText().toString().equals("")) {
				Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_LONG).show();
			} else {

				// 点击搜索 显示搜索结果 根据名称
				Intent mIntent = new Intent(this, MerchantListActivity.class);
				mIntent.putExtra("search", et_search.getText().toString());
				mIntent.putExtra("id", "");
				mIntent.putExtra("city", tv_city.getText().toString());
				mIntent.putExtra("isspec", "0");
				mIntent.putExtra("inputtype", "nomenu");
				startActivity(mIntent);
				// The field is cleared after the launch, so returning to this screen shows an
				// empty search box.
				et_search.setText("");

			}
			break;

		case R.id.btn_preference:// 优惠
			Intent mIntent = new Intent(this, NewActivity.class);
			startActivity(mIntent);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// All three lists are emptied on every resume, and fresh adapters are bound so that no
		// stale rows show while the chain reloads.
		list.clear();
		mlist.clear();
		alllist.clear();
		mMerchantAdapter = new Merchant1Adapter(HomeActivity.this, alllist);
		list_main.setAdapter(mMerchantAdapter);

		mProjectAdapter = new FacevalueAdapter(this, youjuTeamObjects);
		list_seller.setAdapter(mProjectAdapter);

		// 首页显示名称
		if (MyApplication.city.equals("")) {
			// MyApplication.city takes priority; maincity is used only when city is empty.
			tv_city.setText(MyApplication.maincity);
		} else {
			tv_city.setText(MyApplication.city);
		}
		// Starts the request chain; the displayed city text is passed along to every later step.
		getad(tv_city.getText().toString());
	}

	private void getCityTag(String city) {
		// Network state is checked again before each request and stored in the shared Constant
		// flag.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] param1 = { "fun", "getCityTag" };
			String[] param2 = { "city", city };
			params.add(param1);
			params.add(param2);
			new HttpConnection().get(Constant.URL, params,
					getCityTag_callbackListener);
		} else {
			Toast.makeText(HomeActivity.this, "请检查网络连接状态",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private ArrayList<WebKeyObject> webKeylist = new ArrayList<WebKeyObject>();

	private HttpConnection.CallbackListener getCityTag_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {

			Log.d("返回数据", result);

			if (!result.equals("fail")) {
				mMainListObject = JSON.parseObject(result,
						MainListObject.class);
				// The response list replaces the field, so the grid must be rebound to a new
				// adapter instead of being notified.
				list = mMainListObject.response;
				if (mMainListObject.meta.getMsg().equals("OK")) {

					// With an empty response the grid keeps its previous adapter and layout, and
					// addressid is left unchanged.
					if (list.size() > 0) {
						dm = new DisplayMetrics();
						// The first category's city id becomes the app-wide address id.
						MyApplication.addressid = list.get(0).cityid;
						getWindowManager().getDefaultDisplay().getMetrics(dm);

						mMainAdapter = new MainAdapter(HomeActivity.this, list);
						grid_view.setAdapter(mMainAdapter);
						// Width is 360 px per entry so the grid scrolls inside the horizontal
						// scroll view; with 4 entries it is 1440 px wide.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								(mMainAdapter.getCount()) * 360,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						grid_view.setLayoutParams(params);
						// On a 1080 px wide screen with NUM at 4 each column is 270 px.
						grid_view.setColumnWidth(dm.widthPixels / NUM);// 设置列的宽度
						grid_view.setStretchMode(GridView.NO_STRETCH);

						grid_view.setNumColumns(4); // 设置列数量

					}
					// Runs only when the response message is "OK", even when the list is empty.
					initDate();

				}

			}

			// Called even after a failed or non-OK response, so the team grid and merchant list
			// still load.
			get_homepage_youju();
		}
	};

	private HttpConnection.CallbackListener getmain_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {

			Log.d("返回数据", result);
			// onDestroy nulls this list, which marks the activity as gone before the response
			// arrived.
			if (imgViews == null) {// 页面已销毁
				return;
			}

			if (!result.equals("fail")) {
				mADListObject = JSON.parseObject(result,
						ADListObject.class);
				// Replacing list2 also changes what MyAdapter.getCount returns for the pager.
				list2 = mADListObject.getResponse();

				if (list2.size() > 0) {
					ty_guanggao.setVisibility(View.VISIBLE);
					// Pages from a previous resume are dropped before the new ones are built.
					imgViews.clear();
					for (int n = 0; n < list2.size(); n++) {
						final ImageView imgView;
						imgView = new ImageView(HomeActivity.this);
						imgView.setClickable(true);
						imgView.setScaleType(ImageView.ScaleType.FIT_XY);// 不剪裁地填充imageview
						// Each image is queued and started on its own; the tag records the URL
						// only when the bitmap was loaded for a URL key.
						downloadImage.addTask(list2.get(n).pic, imgView,
								new DownloadImage.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap imageBitmap,
											String imageUrl) {
										if (imageBitmap != null) {
											imgView.setImageBitmap(imageBitmap);
											imgView.setTag(imageUrl);
										}
									}

									@Override
									public void imageLoaded(Bitmap imageBitmap,
											DownloadImageMode callBackTag) {
										if (imageBitmap != null) {
											imgView.setImageBitmap(imageBitmap);
											imgView.setTag("");
										}
									}

								});

						downloadImage.doTask();
						final String url = list2.get(n).url;
						final String title = list2.get(n).name;
						// 广告位赋值
						openid = list2.get(n).openid;
						channelid = list2.get(n).channelid;
						// 每个广告位使用自己的商家和频道
						final String adOpenid = openid;
						final String adChannelid = channelid;

						imgView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// Priority on click: a merchant id (not empty and not "0") opens
								// its details, else a channel id opens that channel's list, else
								// the ad URL opens in AdActivity.
								if (adOpenid != null && !adOpenid.equals("")
										&& !adOpenid.equals("0")) {
									Intent mIntent = null;
									mMerchantObject = null;
									// The loop does not stop at a match, so with duplicate ids the
									// last matching merchant is used.
									for (int i = 0; i < adSellerlist.size(); i++) {
										if (adSellerlist.get(i).id
												.equals(adOpenid)) {
											mMerchantObject = adSellerlist
													.get(i);
										}
									}

									// With no loaded merchant matching, the ad's openid itself is
									// sent as the seller id.
									mIntent = new Intent(HomeActivity.this,
											MerchantdetailsActivity.class);
									// 首页商家列表未载入该商家时，广告的openid就是商家id
									mIntent.putExtra("sellerid", mMerchantObject != null
											? mMerchantObject.sellerid : adOpenid);
									startActivity(mIntent);
								} else {

									if (adChannelid != null
											&& !adChannelid.equals("")
											&& !adChannelid.equals("0")) {
										Intent mIntent = new Intent(
												HomeActivity.this,
												MerchantListActivity.class);
										mIntent.putExtra("id", adChannelid);
										mIntent.putExtra("city", tv_city.getText().toString());
										mIntent.putExtra("isspec", "0");
										mIntent.putExtra("inputtype", "nomenu");
										startActivity(mIntent);
									} else {
										Intent mIntent = new Intent(
												HomeActivity.this,
												AdActivity.class);
										mIntent.putExtra("url", url);
										mIntent.putExtra("title", title);
										startActivity(mIntent);

									}

								}
							}
						});

						imgViews.add(imgView);
					}
					// 设置图片滚动区
					vp_mainadv = (ViewPager) findViewById(R.id.viewPager);

					// The pager and its listener are set up again on every successful ad response,
					// together with a new set of dots.
					vp_mainadv.setAdapter(new MyAdapter());
					vp_mainadv.setOnPageChangeListener(new MyPageChangeListener());
					initDot();
					setDotSelected(0);

				} else {
					// With no ads the whole banner is hidden, vp_mainadv stays as it was, and no
					// dots are built.
					ty_guanggao.setVisibility(View.GONE);
				}

			}
			// The next step of the chain, reached after any ad response but not when getad had no
			// network.
			getCityTag(tv_city.getText().toString());
		}
	};

	@Override
	protected void onDestroy() {
		vp_mainadv = null;
		// Pending slide messages are removed before the handler field is nulled, so no queued
		// message reaches the Handler afterwards.
		handler.removeCallbacksAndMessages(null);
		list = null;
		handler = null;
		imgViews = null;
		System.gc();
		super.onDestroy();
	}

	/**
	 * Serves the prebuilt ad ImageViews as pages; each page object is the view itself, which is
	 * why isViewFromObject compares identity.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list2.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imgViews.get(position));
			// Indices come from the pager and stay below getCount, which is list2.size(); imgViews
			// has one view per list2 entry after the ad loop.
			return imgViews.get(position);

		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	/**
	 * Asks for ads of type 1 for the given city; the response goes to getmain_callbackListener,
	 * which continues the chain.
	 */
	private void getad(String city) {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] param1 = { "fun", "getAddInfo" };
			String[] param2 = { "type", "1" };
			String[] param5 = { "city", city };
			params.add(param1);
			params.add(param2);
			params.add(param5);
			new HttpConnection().get(Constant.URL, params, getmain_callbackListener);
		} else {
			Toast.makeText(HomeActivity.this, "请检查网络连接！",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 初始化广告栏位点
	 */
	private void initDot() {
		// Rebuilt on each ad load; one dot per ad, each 16 by 16 px with 3 px on each side.
		dot = (LinearLayout) findViewById(R.id.guide_indicator);
		dot.removeAllViews();
		dot.removeAllViews();
		tips = new ImageView[list2.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView mImageView = new ImageView(HomeActivity.this);
			tips[i] = mImageView;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(16, 16));
			layoutParams.rightMargin = 3;
			layoutParams.leftMargin = 3;
			dot.addView(mImageView, layoutParams);

		}
	}

	/**
	 * 设置广告位点的选中状态
	 * 
	 * @param selectItems
	 */
	private void setDotSelected(int selectItems) {
		// The selected index gets the point_select background and every other dot gets point;
		// before any ads are loaded tips is null and nothing happens.
		if (tips != null) {
			for (int i = 0; i < tips.length; i++) {
				if (i == selectItems) {
					tips[i].setBackgroundResource(R.drawable.point_select);
				} else {
					tips[i].setBackgroundResource(R.drawable.point);
				}
			}
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {

			// Keeps the dots in step with manual swipes as well as timed slides.
			setDotSelected(arg0);

		}

	}

	/**
	 * Runs on the executor thread: it only advances the index and posts a message, leaving the
	 * pager call to the Handler.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			// 广告未返回或没有广告时还没有pager
			if (vp_mainadv == null) {
				return;
			}
			// Locks on the pager object, so the index update and the message post for one tick
			// happen together.
			synchronized (vp_mainadv) {
				System.out.println("currentItem: " + currentItem);
				// Wraps past the last ad: with three ads the index goes 0, 1, 2, 0.
				currentItem++;
				if (currentItem >= imgViews.size()) {
					currentItem = 0;
				}

				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}

		}

	}

	/**
	 * 接收子线程传回的数据
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Moves the pager to the index that ScrollTask set most recently.
			vp_mainadv.setCurrentItem(currentItem);
		}
	};

	@Override
	protected void onStart() {
		// A new executor is created on every start because onStop shuts the previous one down; the
		// first slide comes after 1 s, then every 7 s.
		this.scheduleExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每7秒钟切换一次图片显示
		scheduleExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 7,
				TimeUnit.SECONDS);
		super.onStart();
	}

	/**
	 * Shutting down here stops ticks while the screen is hidden; onStart creates a replacement.
	 */
	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduleExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Asks for the newest version for os 1; the answer is handled by callbackListener, which may
	 * call getVersion.
	 */
	private void getNewVersion() {
		ArrayList<String[]> params = new ArrayList<String[]>();
		String[] param1 = { "fun", "getnewversion" };
		String[] param2 = { "os", "1" };
		params.add(param1);
		params.add(param2);
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			new HttpConnection().get(Constant.URL, params, callbackListener);
		} else {
			Toast.makeText(HomeActivity.this, "请检查网络连接",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Any difference from the installed versionName, older or newer, counts as an update, because
	 * only string equality is tested.
	 */
	public void getVersion(String ver, String upgrade_url) {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			if (!version.equals(ver)) {
				if (upgrade_url.indexOf("http://") == -1) {
					upgrade_url = "http://" + upgrade_url;
				}
				updateDialog(upgrade_url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void newversionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("已经是最新版本");
		builder.setTitle(getString(R.string.dialog_prompt));
		builder.setPositiveButton(getString(R.string.btn_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Confirming hands the link to whatever app handles ACTION_VIEW for it; cancelling only closes
	 * the dialog.
	 */
	public void updateDialog(final String upgrade_url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("发现新版本，现在更新？");
		builder.setTitle(getString(R.string.dialog_prompt));
		builder.setPositiveButton(getString(R.string.btn_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(upgrade_url);
						intent.setData(content_url);
						startActivity(intent);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public static final int REQUSET = 0;
	Button requestLocButton;
	BitmapDescriptor mCurrentMarker;
	HorizontalScrollView horizontalScrollView;
	RadioGroup.OnCheckedChangeListener radioButtonListener;

	private ArrayList<MemberObject> listss = new ArrayList<MemberObject>();

	/**
	 * Filled from the "userInfo" preferences in autologo and sent by Login.
	 */
	private String username = "";
	private String password = "";
	/**
	 * On an "OK" response with at least one record, copies the first record's fields into
	 * MyApplication statics; other outcomes leave them unchanged.
	 */
	private HttpConnection.CallbackListener getWebKey_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);

			if (!result.equals("fail")) {

				webKeyListObject = JSON.parseObject(result,
						WebKeyListObject.class);

				webKeylist = webKeyListObject.response;

				if (webKeyListObject.meta.getMsg().equals("OK")) {

					if (webKeylist.size() > 0) {

						MyApplication.webkey_id = webKeylist.get(0).id;
						MyApplication.baiduios_user = webKeylist.get(0).baiduios_user;
						MyApplication.baiduios_seller = webKeylist.get(0).baiduios_seller;
						MyApplication.baiduandr_user = webKeylist.get(0).baiduandr_user;
						MyApplication.baiduandr_seller = webKeylist.get(0).baiduandr_seller;
						MyApplication.geotable_id = webKeylist.get(0).geotable_id;
						MyApplication.baiduyun = webKeylist.get(0).baiduyun;
						MyApplication.zfb_key = webKeylist.get(0).zfb_key;
						MyApplication.zfb_mek = webKeylist.get(0).zfb_mek;
						MyApplication.jpush_user = webKeylist.get(0).jpush_user;
						MyApplication.master_secret_u = webKeylist.get(0).master_secret_u;
						MyApplication.jpush_seller = webKeylist.get(0).jpush_seller;
						MyApplication.master_secret_s = webKeylist.get(0).master_secret_s;
						MyApplication.erweim = webKeylist.get(0).erweim;
						MyApplication.iphone_id = webKeylist.get(0).iphone_id;
						MyApplication.android_id = webKeylist.get(0).android_id;

					}

				}

			}
		}
	};
	private WebKeyListObject webKeyListObject;

	private YoujuTeamListObject youjuTeamListObject;
	/**
	 * Featured teams shown in list_seller; the callback replaces this reference and rebinds the
	 * grid only when the response has entries.
	 */
	private ArrayList<YoujuTeamObject> youjuTeamObjects = new ArrayList<YoujuTeamObject>();

	/**
	 * Calls getMapList with state 0 whatever the outcome, so the merchant list always reloads from
	 * the first page.
	 */
	private HttpConnection.CallbackListener get_homepage_youju_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);

			if (!result.equals("fail")) {
				youjuTeamListObject = JSON.parseObject(result,
						YoujuTeamListObject.class);

				youjuTeamObjects = youjuTeamListObject.response;
				if (youjuTeamObjects.size() > 0) {
					mProjectAdapter = new FacevalueAdapter(HomeActivity.this,
							youjuTeamObjects);
					list_seller.setAdapter(mProjectAdapter);
				}
			}
			getMapList(tv_city.getText().toString(), 0);
		}
	};

	private void getWebKey() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] param1 = { "fun", "getWebKey" };
			params.add(param1);
			new HttpConnection().get(Constant.URL, params,
					getWebKey_callbackListener);
		} else {
			Toast.makeText(HomeActivity.this, "请检查网络连接状态",
					Toast.LENGTH_LONG).show();
		}
	}

	private void get_homepage_youju() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] param1 = { "fun", "get_homepage_youju" };
			params.add(param1);
			new HttpConnection().get(Constant.URL, params,
					get_homepage_youju_callbackListener);
		} else {
			Toast.makeText(HomeActivity.this, "请检查网络连接状态",
					Toast.LENGTH_LONG).show();
		}
	}

	private ArrayList<MerchantObject> alllist = new ArrayList<MerchantObject>();
	private boolean isRead = false;
	private int page = 0;
	private ArrayList<MerchantObject> mlist = new ArrayList<MerchantObject>();

	// 获取首页商家列表，state为0或1时从第一页重新加载，否则加载下一页
	private void getMapList(String city, int state) {
		// isRead blocks a second request while one is in flight; pulls made during that time show
		// a toast and are dropped.
		if (isRead) {
			Toast.makeText(HomeActivity.this,
					getResources().getString(R.string.tv_dialog_context),
					Toast.LENGTH_SHORT).show();
		} else {
			isRead = true;
			// Saved so that the page can be restored when no request is sent.
			int lastPage = page;
			switch (state) {
			case 0:
				page = 0;

				break;
			case 1:
				page = 0;
				break;
			default:
				// Load-more steps the page value by 10: 0, then 10, then 20.
				page += 10;
				break;
			}
			Constant.NET_STATUS = Utils.getCurrentNetWork(HomeActivity.this);
			if (Constant.NET_STATUS) {

				ArrayList<String[]> params = new ArrayList<String[]>();
				String[] param1 = { "fun", "getMapList" };
				String[] param2 = { "city", city };
				String[] param3 = { "page", String.valueOf(page) };

				params.add(param1);
				params.add(param2);
				params.add(param3);

				new HttpConnection().get(Constant.URL, params,
						getGoodsList_callbackListener);
			} else {
				// 没有发出请求：页码不变，可再次加载，收起下拉
				page = lastPage;
				// Clearing the flag here matters because no callback will run to clear it.
				isRead = false;
				onLoad();
				Toast.makeText(HomeActivity.this, "请检查网络连接状态",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private HttpConnection.CallbackListener getGoodsList_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// Closes the loading dialog from Login if it is still open, since both share the
			// dialog field.
			if (HomeActivity.this.dialog != null) {
				HomeActivity.this.dialog.dismiss();
				HomeActivity.this.dialog = null;
			}
			// The flag is cleared and the pull indicators stopped before parsing, so the list can
			// be pulled again even after a "fail" result.
			isRead = false;
			onLoad();
			if (!result.equals("fail")) {
				mMerchantListObject = JSON.parseObject(result,
						MerchantListObject.class);

				mlist = mMerchantListObject.response;
				// A page value of 0 means a refresh, so earlier merchants are dropped before the
				// new ones are added.
				if (page == 0) {
					alllist.clear();
				}
				if (mlist.size() > 0) {

					for (int i = 0; i < mlist.size(); i++) {
						// a4、a5有一个不为空时在a4上做标记
						if ((mlist.get(i).a4 != null
								&& !mlist.get(i).a4.equals(""))
								|| (mlist.get(i).a5 != null
								&& !mlist.get(i).a5.equals(""))) {
							// The a4 field is overwritten with the marker "a4", replacing whatever
							// value it held.
							mlist.get(i).a4 = "a4";
						}
					}

					if (mlist.size() > 0) {
						// Appending in place keeps adSellerlist and Utils.adSellerlist, which
						// share this object, up to date.
						alllist.addAll(mlist);
					}

					if (alllist != null && alllist.size() > 0) {
						mMerchantAdapter = new Merchant1Adapter(
								HomeActivity.this, alllist);
						list_main.setAdapter(mMerchantAdapter);
						mMerchantAdapter.notifyDataSetChanged();
						// With 20 merchants after a 10-item page this scrolls to position 10, the
						// first row of the newly loaded page.
						list_main.setSelection(alllist.size() - 10);
					}
				}
				return;
			}
		}
	};

	private HttpConnection.CallbackListener Login_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);

			// Dismisses the loading dialog that Login opened before sending the request.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}

			if (!result.equals("fail")) {
				memberListObject = JSON.parseObject(result,
						MemberListObject.class);

				listss = memberListObject.response;
				// A user counts as logged in only on an "OK" message with at least one member
				// record; the first record becomes MyApplication.user.
				if (memberListObject.meta.getMsg().equals("OK")) {

					if (listss.size() > 0) {
						MyApplication.user = listss.get(0);
						MyApplication.is_login = true;// 是否登录标志位
					}
				}

			}

		}
	};

	private MemberListObject memberListObject;

	private void autologo() {

		// Credentials come from private "userInfo" preferences, with empty strings as defaults
		// when nothing is stored.
		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		username = sp.getString("USER_NAME", "");
		password = sp.getString("PASSWORD", "");

		// 如果之前登录过
		if (username != null && !username.equals("") && password != null
				&& !password.equals("")) {
			Login();
		}
	}

	private void Login() {

		Constant.NET_STATUS = Utils.getCurrentNetWork(HomeActivity.this);
		if (Constant.NET_STATUS) {

			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] param1 = { "fun", "loginMember" };
			String[] param2 = { "username", username };
			// The password is passed through Utils.encryption before sending; the user name is
			// sent as stored.
			String[] param3 = { "password", Utils.encryption(password) };

			params.add(param1);
			params.add(param2);
			params.add(param3);

			// Shown while the login request runs; the login or merchant-list callback dismisses
			// it.
			dialog = Utils
					.createLoadingDialog(HomeActivity.this, "正在加载");
			dialog.show();
			new HttpConnection().get(Constant.URL, params,
					Login_callbackListener);
		} else {
			Toast.makeText(HomeActivity.this, "请检查网络连接状态",
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onRefresh() {
		// State 1 reloads from the first page, just as the initial chain does with state 0.
		getMapList(tv_city.getText().toString(), 1);

	}

	@Override
	public void onLoadMore() {
		// Any state other than 0 or 1 moves on to the next page.
		getMapList(tv_city.getText().toString(), 2);
	}

	/**
	 * Stops both pull indicators; called on every merchant response and when a request cannot be
	 * sent.
	 */
	private void onLoad() {
		list_main.stopRefresh();
		list_main.stopLoadMore();

	}
}
