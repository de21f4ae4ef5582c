/*
 * Shows the details of one team activity, an auto-scrolling ad carousel and a grid of the sellers
 * that joined the activity. onCreate fills the header from Intent extras and starts the banner
 * download, then calls getad; the ad callback builds one ImageView per ad, attaches the pager and
 * its dots, and only then calls get_alljoinactivityseller. So the seller request always follows
 * the ad response, even a "fail" one. Between onStart and onStop a single-thread scheduler runs
 * ScrollTask, which advances currentItem and posts to handler so that the main thread moves the
 * pager. list2 and imgViews are shared by the ad callback, MyAdapter, initDot and ScrollTask.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.adapter.PartSellerAdapter;
import com.caldetro.yuju.download.DownloadImage;
import com.caldetro.yuju.download.DownloadImageMode;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.list.NoScrollGridView;
import com.caldetro.yuju.model.ADListObject;
import com.caldetro.yuju.model.AdObject;
import com.caldetro.yuju.model.MerchantObject;
import com.caldetro.yuju.model.PartTeamListObject;
import com.caldetro.yuju.model.PartTeamObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PartTeamDetailActivity extends Activity implements View.OnClickListener {

	private Button btn_back;
	private LinearLayout li_act;
	private ImageView ty_add;
	private TextView times, tv_title, tv_shuoming;

	private NoScrollGridView list_merchant;

	/**
	 * Backs the seller grid; the seller callback replaces the whole list rather than adding to it.
	 */
	private ArrayList<PartTeamObject> list = new ArrayList<PartTeamObject>();
	private PartTeamListObject mIntegralListObject;
	private PartSellerAdapter mIntegralAdapter;

	/**
	 * A new executor is created in every onStart and shut down in onStop, because a shut-down
	 * executor cannot be rescheduled.
	 */
	private ScheduledExecutorService scheduleExecutorService;

	private ViewPager vp_mainadv;
	/**
	 * Page the carousel moves to next; ScrollTask writes it on the scheduler thread and handler
	 * reads it on the main thread.
	 */
	private int currentItem = 0;
	private FrameLayout ty_guanggao;
	private LinearLayout dot;
	/**
	 * One indicator dot per ad, index-aligned with list2 and imgViews.
	 */
	private ImageView[] tips;
	private ADListObject mADListObject;
	private ArrayList<AdObject> list2 = new ArrayList<AdObject>();
	/**
	 * Prebuilt pager pages in the same order as list2; MyAdapter hands these exact views out by
	 * position.
	 */
	private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();

    /**
     * Separate loader used only for ad images; the banner goes through MyApplication.downloadImage
     * instead.
     */
    private DownloadImage downloadImage = new DownloadImage();
    
    
	private String openid="";
	private String name = "";
	private String time = "";
	private String remark = "";
	private String pic = "";
	private String id = "";
	private String sellerid = "";

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partteamdetail);

		initView();
		initListnner();
		getad();
	}

	private void initView() {
		name = getIntent().getStringExtra("name");
		time = getIntent().getStringExtra("time");
		remark = getIntent().getStringExtra("remark");
		pic = getIntent().getStringExtra("pic");
		// id is sent as youju_team_id in the seller request; sellerid is only forwarded when
		// li_act is tapped.
		id = getIntent().getStringExtra("id");
		sellerid = getIntent().getStringExtra("sellerid");

		btn_back = (Button) findViewById(R.id.btn_back);
		ty_guanggao = (FrameLayout) findViewById(R.id.ty_guanggao);
		ty_add = (ImageView) findViewById(R.id.ty_add);
		times = (TextView) findViewById(R.id.times);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
		li_act = (LinearLayout) findViewById(R.id.li_act);

		list_merchant = (NoScrollGridView) findViewById(R.id.list_merchant);

		// Starts the grid on the empty list so that it shows nothing until the seller response
		// arrives.
		mIntegralAdapter = new PartSellerAdapter(PartTeamDetailActivity.this, list);
		list_merchant.setAdapter(mIntegralAdapter);

		tv_title.setText(name);
		times.setText(time);
		tv_shuoming.setText("活动说明：" + remark);
        setAvatar();
	}

	private void initListnner() {
		btn_back.setOnClickListener(this);
		li_act.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.li_act:
			Intent intents = new Intent(PartTeamDetailActivity.this, MerchantdetailsActivity.class);
			intents.putExtra("sellerid", sellerid);
			startActivity(intents);
			break;
		default:
			break;
		}
	}

	/**
	 * Queues the banner only when pic is non-null and non-empty; both callback variants set a
	 * non-null bitmap as ty_add's background, and a null bitmap leaves it unchanged. doTask runs
	 * even when nothing was queued.
	 */
	private void setAvatar(){
		if(pic != null && !pic.equals("")){
			
			MyApplication.downloadImage.addTask(pic, ty_add, new DownloadImage.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
					if (imageBitmap != null) {
						Drawable drawable = new BitmapDrawable(imageBitmap);
						ty_add.setBackgroundDrawable(drawable);
					}

				}

				@Override
				public void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag) {
					if (imageBitmap != null) {
						Drawable drawable = new BitmapDrawable(imageBitmap);
						ty_add.setBackgroundDrawable(drawable);
					}

				}
			});
		}
		MyApplication.downloadImage.doTask();
    }
	/**
	 * 处理返回的数据 数据解析
	 */
	private HttpConnection.CallbackListener getIntegralList_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// "fail" marks a failed request; any other body is parsed as a PartTeamListObject.
			if (!result.equals("fail")) {
				mIntegralListObject = JSON.parseObject(result, PartTeamListObject.class);

				list = mIntegralListObject.response;

				// The adapter is replaced only when meta says "OK" and sellers were returned;
				// otherwise the grid keeps its old adapter, although the list field already points
				// at the new response.
				if (mIntegralListObject.meta.getMsg().equals("OK") && list.size() > 0) {
					mIntegralAdapter = new PartSellerAdapter(PartTeamDetailActivity.this, list);
					list_merchant.setAdapter(mIntegralAdapter);
				}
			}

		}
	};

	public void get_alljoinactivityseller() {
		// The network check result is stored in the shared Constant.NET_STATUS flag before each
		// request.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {

			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "get_alljoinactivityseller" };
			String[] pageParam = { "youju_team_id", id };

			params.add(methodParam);
			params.add(pageParam);

			new HttpConnection().get(Constant.URL, params, getIntegralList_callbackListener);

		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Requests the ad list; its callback is what triggers the seller request, so when offline
	 * neither list is loaded.
	 */
	private void getad() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getad" };

			params.add(methodParam);
			new HttpConnection().get(Constant.URL, params, getmain_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_LONG).show();
		}

	}

	private HttpConnection.CallbackListener getmain_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mADListObject = JSON.parseObject(result, ADListObject.class);

				list2 = mADListObject.getResponse();
				// With no ads, the whole ad frame is hidden, and the pager and dots are never set
				// up.
				if (list2.size() > 0) {

					for (int n = 0; n < list2.size(); n++) {

						final ImageView imgView = new ImageView(PartTeamDetailActivity.this);
						imgView.setClickable(true);
						imgView.setScaleType(ImageView.ScaleType.FIT_XY);

						// The URL-keyed callback tags the view with the image URL, while the
						// mode-keyed callback clears the tag.
						downloadImage.addTask(list2.get(n).pic,imgView,new DownloadImage.ImageCallback() {

							@Override
							public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
								if(imageBitmap!=null){
									imgView.setImageBitmap(imageBitmap);
									imgView.setTag(imageUrl);
								}
							}

							@Override
							public void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag) {
								if(imageBitmap!=null){
									imgView.setImageBitmap(imageBitmap);
									imgView.setTag("");
								}
							}
						});
                        downloadImage.doTask();
                        
						final String url = list2.get(n).url;
						final String title = list2.get(n).name;
						// each ad keeps its own merchant id for its click handler
						final String adOpenid = list2.get(n).openid;
						
						 // After the loop, this field holds the openid of the last ad processed;
						 // each click handler uses its own adOpenid instead.
						 openid = adOpenid;
						
						imgView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent mIntent;
								MerchantObject mMerchantObject = null;
								
								// An openid that is null, empty or "0" marks a plain link ad,
								// which opens AdActivity with its url and title. Otherwise the ad
								// opens merchant details, and the loop keeps the last entry in
								// Utils.adSellerlist whose id matches.
								if(adOpenid!=null && !adOpenid.equals("") && !adOpenid.equals("0")){
									for(int i=0;i<Utils.adSellerlist.size();i++){
										if(Utils.adSellerlist.get(i).id.equals(adOpenid)){
											mMerchantObject = Utils.adSellerlist.get(i);
										}
									}
									
									 mIntent = new Intent(PartTeamDetailActivity.this,MerchantdetailsActivity.class);
									 // a merchant missing from the list is sent by the ad's own id
									 mIntent.putExtra("sellerid", mMerchantObject != null ? mMerchantObject.sellerid : adOpenid);
									
								}else{
									 mIntent = new Intent(PartTeamDetailActivity.this,AdActivity.class);
									 mIntent.putExtra("url", url);
									 mIntent.putExtra("title", title);
								} 
								startActivity(mIntent);
							}
						});
						imgViews.add(imgView);

					}

					// The pager is attached only after imgViews is filled, so getCount and
					// instantiateItem see every page; the first dot is then highlighted.
					vp_mainadv = (ViewPager) findViewById(R.id.viewPager);
					vp_mainadv.setAdapter(new MyAdapter());
					vp_mainadv.setOnPageChangeListener(new MyPageChangeListener());
					initDot();
					setDotSelected(0);
				} else {
					ty_guanggao.setVisibility(View.GONE);
				}

			}
			// Runs after ad handling whatever the outcome, including a "fail" response.
			get_alljoinactivityseller();
		}
	};

	

	/**
	 * 填充ViewPager页面的适配器
	 * 
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Counts list2, which stays the same length as imgViews once the ad callback finishes.
			return list2.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imgViews.get(position));
			return imgViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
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
	 * ViewPager的监听器
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

		}
	}

	/**
	 * Runs on the main thread, because only that thread may change the pager's current page.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			vp_mainadv.setCurrentItem(currentItem);
		}

	};

	/**
	 * 换行切换任务
	 * 
	 * 
	 */
	private class ScrollTask implements Runnable {

		/**
		 * The index wraps at imgViews.size(); with 3 ads it goes 0→1→2→0.
		 */
		public void run() {
			// the pager only exists once the ads have been loaded
			if (vp_mainadv == null) {
				return;
			}
			synchronized (vp_mainadv) {
				System.out.println("currentItem: " + currentItem);
				currentItem = (currentItem + 1);
				if (currentItem >= imgViews.size()) {
					currentItem = 0;
				}
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * 初始化 dot view
	 */
	private void initDot() {
		// Clears any earlier dots, then adds one 16×16 px dot per ad, with 3 px margins on each
		// side.
		dot = (LinearLayout) findViewById(R.id.guide_indicator);
		dot.removeAllViews();
		tips = new ImageView[list2.size()];

		for (int i = 0; i < tips.length; i++) {
			ImageView mImageView = new ImageView(this);
			tips[i] = mImageView;

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(16, 16));
			layoutParams.rightMargin = 3;
			layoutParams.leftMargin = 3;
			dot.addView(mImageView, layoutParams);
		}
	}

	/**
	 * 设置选中的view
	 * 
	 * @param selectItems
	 */
	private void setDotSelected(int selectItems) {
		// Does nothing before the ads are loaded, because tips is still null then.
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

	/**
	 * Drops the references to the pager, handler and ad views and requests garbage collection
	 * before calling the framework's onDestroy.
	 */
	public void onDestory() {
		vp_mainadv = null;
		handler.removeCallbacks(new ScrollTask());
		handler = null;
		imgViews = null;
		System.gc();
		super.onDestroy();
	}

	/**
	 * 开启轮播
	 */
	@Override
	protected void onStart() {

		// The first scroll happens 1 second after start.
		scheduleExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每隔7秒钟切换一张图片
		scheduleExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 7, TimeUnit.SECONDS);

		super.onStart();
	}

	/**
	 * 轮播停止
	 */
	@Override
	protected void onStop() {

		// Stops further scroll runs; a run already in progress may still post one page change.
		scheduleExecutorService.shutdown();
		super.onStop();
	}

}
