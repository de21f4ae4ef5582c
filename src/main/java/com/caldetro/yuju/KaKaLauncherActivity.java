/*
 * Runs the launch screen: it fades in the root layout, starts location updates on the client held
 * by the application object, registers a broadcast receiver and starts JPush, then picks the next
 * screen. A preference flag picks the route. On a first launch the flag is missing, so a delayed
 * message to mHandler builds a three-page guide pager inside this activity; otherwise it opens
 * MainActivity and finishes. onCreate then writes the flag as "false", so later launches take the
 * main route. While the guide is shown, the page listener moves the running animation to the
 * selected page.
 */
package com.caldetro.yuju;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.caldetro.yuju.utils.ExampleUtil;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.adapter.BaseFragmentAdapter;
import com.example.fragment.LauncherBaseFragment;
import com.example.fragment.PrivateMessageLauncherFragment;
import com.example.fragment.RewardLauncherFragment;
import com.example.fragment.StereoscopicLauncherFragment;
import com.example.view.GuideViewPager;

import java.util.ArrayList;
import java.util.List;

public class KaKaLauncherActivity extends FragmentActivity {
	/**
	 * Message codes that mHandler handles to choose between the guide pager and the main screen.
	 */
	private static final int SWITCH_GUIDACTIVITY = 1001;
	private static final int SWITCH_MAINACTIVITY = 1000;
	private static final String KEY_GUIDE_ACTIVITY = "com.caldetro.yuju.KaKaLauncherActivity";
	private static final String SHAREDPREFERENCES_NAME = "com.caldetro.yuju.MainActivity";
	private static final long SPLASHTIME = 2000;
	private static final int STOPSPLASH = 0;
	/**
	 * True only between onResume and onPause of this activity; it is static, so it can be read
	 * without an instance.
	 */
	public static boolean isForeground = false;
	/**
	 * Action that the receiver set up in registerMessageReceiver listens for; KEY_MESSAGE and
	 * KEY_EXTRAS name the string extras it reads.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.caldetro.yuju.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private LocationClient mLocationClient;

	private Animation myAnimation_Alpha;

	private MessageReceiver mMessageReceiver;
	private GuideViewPager vPager;
	private BaseFragmentAdapter adapter;
	/**
	 * Guide pages in swipe order. The SWITCH_GUIDACTIVITY branch fills this list and the page
	 * listener indexes it, so its order must match the pager positions.
	 */
	private List<LauncherBaseFragment> list = new ArrayList<LauncherBaseFragment>();

	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOPSPLASH:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void init() {
		// 初始化 JPush
		JPushInterface.init(getApplicationContext());
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// Registered here from onCreate and unregistered in onDestroy, so both steps must refer to
		// this one receiver instance.
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds one "key : value" line for the message and adds one for the extras only when
			// they are present; an absent message shows as null in its line.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			}
		}
	}

	@Override
	protected void onResume() {
		isForeground = true;
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		JPushInterface.onPause(this);
		super.onPause();
	}

	/**
	 * Returns false only when the stored flag equals "false" in any case. A missing key yields the
	 * empty default, which counts as a first entry. A null context or class name also returns
	 * false.
	 */
	private boolean isFirstEnter(Context context, String className) {
		if (context == null || className == null
				|| !className.equalsIgnoreCase(className))
			return false;
		String mResultStr = context.getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getString(
				KEY_GUIDE_ACTIVITY, "");// 取得相应值，如果没有该值，说明还未写入
		if (mResultStr.equalsIgnoreCase("false"))
			return false;
		else
			return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_luancher_main);
		myAnimation_Alpha = AnimationUtils.loadAnimation(this,
				R.anim.caldetro_alpha_action);
		// initLoc casts the application object to MyApplication and reuses its location client, so
		// this activity depends on that application class.
		initLoc();
		main = (RelativeLayout) findViewById(R.id.main);
		main.startAnimation(myAnimation_Alpha);
		// Posts STOPSPLASH to splashHandler after SPLASHTIME (2000 ms); routing uses its own 100
		// ms message below.
		Message msg = new Message();
		msg.what = STOPSPLASH;
		splashHandler.sendMessageDelayed(msg, SPLASHTIME);
		registerMessageReceiver();
		init();
		// The flag is read here before the commit below rewrites it, so swapping these two steps
		// would stop the guide from ever showing.
		boolean mFirst = isFirstEnter(this, this.getClass().getName());
		if (mFirst) {
			mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 100);
		} else {
			mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 100);
		}
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		// Marks the guide as seen straight away, before the delayed message is handled, so a
		// relaunch goes directly to MainActivity.
		sharedPreferences.edit().putString(KEY_GUIDE_ACTIVITY, "false")
				.commit();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Needs mLocationClient to be set by initLoc before it runs, because it applies the options to
	 * that client.
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	private void initLoc() {
		MyApplication application = ((MyApplication) getApplication());
		mLocationClient = application.mLocationClient;
		InitLocation();
		mLocationClient.start();
	}

	private RelativeLayout main;
	/**
	 * Both branches run after the 100 ms delay posted by onCreate, by which time the content view
	 * and its children exist.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 跳转到主页面
			case SWITCH_MAINACTIVITY:
				Intent mIntent = new Intent();
				mIntent.setClass(KaKaLauncherActivity.this, MainActivity.class);
				startActivity(mIntent);
				finish();
				break;
			case SWITCH_GUIDACTIVITY:
				// The guide stays inside this activity's own layout, and this path does not call
				// finish, unlike the main branch.
				vPager = (GuideViewPager) findViewById(R.id.viewpager_launcher);
				/* 新增Fragment */
				RewardLauncherFragment rewardFragment = new RewardLauncherFragment();
				PrivateMessageLauncherFragment privateFragment = new PrivateMessageLauncherFragment();
				StereoscopicLauncherFragment stereoscopicFragment = new StereoscopicLauncherFragment();
				list.add(rewardFragment);
				list.add(privateFragment);
				list.add(stereoscopicFragment);
				adapter = new BaseFragmentAdapter(
						getSupportFragmentManager(), list);
				vPager.setAdapter(adapter);
				// A limit of 2 keeps all three pages alive, so swiping back never recreates a
				// fragment.
				vPager.setOffscreenPageLimit(2);
				vPager.setCurrentItem(0);
				vPager.setOnPageChangeListener(changeListener);
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Index of the page whose animation is running; it starts at 0 to match setCurrentItem(0).
	 */
	private int currentSelect;

	ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {
			// Example: swiping from page 0 to page 1 stops page 0, starts page 1 and stores 1, so
			// the next swipe stops page 1.
			LauncherBaseFragment fragment = list.get(index);
			LauncherBaseFragment fragmentBase = list.get(currentSelect);
			fragmentBase.stopAnimation();
			fragment.startAnimation();
			currentSelect = index;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

}
