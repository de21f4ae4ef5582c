/*
 * Shows one group-purchase coupon, the seller behind it, and that seller's rating, comments, child
 * sellers and favourite state, and lets the user share, call, navigate, favourite or buy. Loading
 * runs as a chain of HTTP requests, each started from the previous one's callback: coupon, then
 * seller, then avatar and order data, then favourite state and comments, then child sellers. The
 * coupon list and the seller list are shared fields that every later step and most taps read at
 * index 0, so a step runs only once its list is filled. A single-thread scheduler advances an ad
 * pager every seven seconds by posting to a handler that changes the page. Favourites toggle
 * between two server calls, and each success re-reads the favourite state.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.download.DownloadImage;
import com.caldetro.yuju.download.DownloadImageMode;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.model.ADListObject;
import com.caldetro.yuju.model.AdObject;
import com.caldetro.yuju.model.CardsListObject;
import com.caldetro.yuju.model.CardsObject;
import com.caldetro.yuju.model.CommentListObject;
import com.caldetro.yuju.model.CommentObject;
import com.caldetro.yuju.model.MerchantListObject;
import com.caldetro.yuju.model.MerchantObject;
import com.caldetro.yuju.model.SalesListOblect;
import com.caldetro.yuju.model.SalesOblect;
import com.caldetro.yuju.model.SellerListObject;
import com.caldetro.yuju.model.SellerObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TeamPurchaseActivity extends Activity implements View.OnClickListener {
	private Button btn_back, btn_maidan;
	/**
	 * Request code used each time the user is sent to LoginActivity from a favourite or buy tap.
	 */
	public static final int REQUSET = 0x000000000;
	private RelativeLayout rl_paknow, rl_zhifu, rl_tehui, layout_sales,
			rl_address;
	private TextView tv_share, tv_name, tv_morning, tv_shijian, tv_address,
			tv_collection, tv_descripe, tv_remark,
			tv_rating, tv_time, tv_pinzhi, tv_times, tv_huanjing, tv_fuwu,
			tv_integraltime, tv_integralTitle,tv_jun,
			tv_tehui;
	private MerchantListObject mMerchantListObject;
	/**
	 * Seller list from getSellerInfo; only element 0 is used, and it stays empty until a reply
	 * containing "OK" returns at least one seller.
	 */
	private ArrayList<MerchantObject> mList = new ArrayList<MerchantObject>();
	private ArrayList<SellerObject> list1 = new ArrayList<SellerObject>();
	private ArrayList<SalesOblect> list = new ArrayList<SalesOblect>();
	private SellerListObject mSellerListObject1;
	private Dialog dialog = null;
	private SalesListOblect mSalesListOblect;
	private String openid = "";

	/**
	 * Replaced in initView by the "purchaseid" intent extra, which is null when the extra is
	 * absent; it is sent as the "id" parameter of get_teamPurchase.
	 */
	private String purchaseid = "0";
	private CommentListObject mCommentListObject;
	private ArrayList<CommentObject> commetlist = new ArrayList<CommentObject>();
	/**
	 * Favourite state of this seller for the logged-in member: 0 means not collected, 1 means
	 * collected, set from the count that GetCollection returns.
	 */
	private int shoucang = 0;
	private ImageView ty_guanggao;
	private ViewPager vp_mainadv;
	private ADListObject mADListObject;
	/**
	 * Wraps back to 0 once it reaches the number of ad views.
	 */
	private int currentItem = 0; // 当前图片的索引号
	/**
	 * A new executor is created in each onStart and shut down in onStop, so scrolling runs only
	 * while the screen is visible.
	 */
	private ScheduledExecutorService scheduleExecutorService;
	/**
	 * Ads from the ad request; their count sets the pager's page count and the number of indicator
	 * dots.
	 */
	private ArrayList<AdObject> list2 = new ArrayList<AdObject>();
	/**
	 * One view per ad, filled in the same loop as list2, so index i here matches list2 index i.
	 */
	private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();
	private LinearLayout dot;
	/**
	 * Indicator dots, one per ad, built by initDot.
	 */
	private ImageView[] tips;
	/**
	 * Per-activity downloader used for ads and the coupon picture; the avatar uses the shared one
	 * in MyApplication.
	 */
	private DownloadImage downloadImage = new DownloadImage();
	private ScrollView scroll;
	private CardsListObject quanlistOblect;
	/**
	 * Coupon list from get_teamPurchase; element 0 supplies every coupon field shown or passed on,
	 * and its seller_id starts the seller request.
	 */
	private ArrayList<CardsObject> quanlist = new ArrayList<CardsObject>();
    private ImageView imageView1;
     

	/**
	 * Created on the main thread at field setup, so ScrollTask messages sent from the scheduler
	 * thread are handled on the UI thread, where the pager may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			vp_mainadv.setCurrentItem(currentItem);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teampurchase);
		// Views must be found before listeners are attached to them, and the network chain starts
		// last because its callbacks write into these views.
		initView();
		initListnner();
		get_teamPurchase();
	}

	private void initView() {
		purchaseid = getIntent().getStringExtra("purchaseid");// 获取跳转过来的页面携带的数据id
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_maidan = (Button) findViewById(R.id.btn_maidan);
		
		rl_paknow = (RelativeLayout) findViewById(R.id.rl_paknow);// 支付须知
		 
		rl_zhifu=(RelativeLayout) findViewById(R.id.rl_zhifu);
		rl_tehui=(RelativeLayout) findViewById(R.id.rl_tehui);
		layout_sales = (RelativeLayout) findViewById(R.id.layout_sales);// 全部评论
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);// 地址布局
		tv_rating = (TextView) findViewById(R.id.tv_rating);// 星级
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_pinzhi=(TextView) findViewById(R.id.tv_pinzhi);
		tv_times = (TextView) findViewById(R.id.tv_times);// 原价
		tv_huanjing = (TextView) findViewById(R.id.tv_huanjing);// 电话
		tv_fuwu = (TextView) findViewById(R.id.tv_fuwu);// 距离
		tv_integralTitle = (TextView) findViewById(R.id.tv_integralTitle);// 子商家条数显示
		tv_integraltime = (TextView) findViewById(R.id.tv_integraltime);// 评论条数
		tv_jun = (TextView) findViewById(R.id.tv_jun);// 已售数量
		tv_tehui = (TextView) findViewById(R.id.tv_tehui);// 简介
		ty_guanggao = (ImageView) findViewById(R.id.ty_guanggao);// 广告
		imageView1=(ImageView) findViewById(R.id.imageView1);//小头像
		tv_name = (TextView) findViewById(R.id.tv_name);// 商家名称
		tv_morning = (TextView) findViewById(R.id.tv_morning);// 商家分类
		tv_shijian = (TextView) findViewById(R.id.tv_shijian);// 评分
		tv_address = (TextView) findViewById(R.id.tv_address);// 地址
		tv_collection = (TextView) findViewById(R.id.tv_collection);// 收藏

		tv_descripe = (TextView) findViewById(R.id.tv_descripe); // 描述
		tv_remark = (TextView) findViewById(R.id.tv_remark);

		tv_share = (TextView) findViewById(R.id.tv_share);
		scroll = (ScrollView) findViewById(R.id.scroll);
		// Starts the page at the top of the scroll view.
		scroll.smoothScrollTo(0, 0);

	}

	private void initListnner() {
		btn_back.setOnClickListener(this);
		rl_paknow.setOnClickListener(this);
		rl_tehui.setOnClickListener(this);
		layout_sales.setOnClickListener(this);
		tv_collection.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		btn_maidan.setOnClickListener(this);
		rl_zhifu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps that read mList or quanlist check them first, because both stay empty until their
		// requests succeed.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.tv_share: // 分享事件

			// Builds a one-key share with fixed title, text, image and link values, with SSO
			// authorization turned off, then opens the share UI.
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			oks.setImageUrl("http://www.shop.example/uploadpic/ic_launcher.png");
			// 标题
			oks.setTitle("示例商城");
			// 标题链接
			oks.setTitleUrl("http://www.shop.example/download/download.aspx");
			// 分享文本
			oks.setText("亲，体验下示例商城——多类目/全功能的O2O线上线下交易平台。优惠多便利多乐趣更多！");
			// 图片路径

			oks.setImagePath("http://www.shop.example/uploadpic/ic_launcher.png");
			// 图片的网络路径
			oks.setImageUrl("http://www.shop.example/uploadpic/ic_launcher.png");
			// 链接
			oks.setUrl("http://www.shop.example/download/download.aspx");
			// 对这条分享的评论
			oks.setComment("亲，体验下示例商城——多类目/全功能的O2O线上线下交易平台。优惠多便利多乐趣更多！");
			// 网站名称
			oks.setSite("示例商城");
			// 网站地址
			oks.setSiteUrl("http://www.shop.example/download/download.aspx");

			// 启动分享GUI
			oks.show(this);
			break;
		/*-------------------------------收藏---------------------------------------- */
		case R.id.tv_collection:
			// Logged-in users toggle the favourite; guests go to the login screen with "is_login"
			// set to "1".
			if (MyApplication.is_login) {
				if (shoucang == 0) {
					// setCollctions reads mList.get(0); without a seller a tap does nothing.
					if (mList.size() > 0) {
						setCollctions();
					}
				} else if (shoucang == 1) {
					setCollctionsCancel();
				}
			} else {
				Intent mIntent = new Intent(this, LoginActivity.class);
				mIntent.putExtra("is_login", "1");
				startActivityForResult(mIntent, REQUSET);
			}
			break;
		// Needs mList to hold the seller; before it does, a tap does nothing.
		case R.id.rl_address:
			Intent mIntent = new Intent(this, MapActivity.class);
			if (mList.size() == 0) {
				break;
			}
			String str = mList.get(0).location;
			if (str == null) {
				mIntent.putExtra("lat", mList.get(0).lat);
				mIntent.putExtra("lng", mList.get(0).lng);
			} else {
				// Drops the first and last characters and splits on a comma, e.g. "(30.5,114.3)"
				// gives lat "30.5" and lng "114.3"; without a location string the separate lat and
				// lng fields are sent.
				str = str.substring(1, str.length() - 1);
				String[] sourceStrArray = str.split(",");
				mIntent.putExtra("lat", sourceStrArray[0]);
				mIntent.putExtra("lng", sourceStrArray[1]);
			}
			mIntent.putExtra("address", mList.get(0).address);
			startActivity(mIntent);
			break;
		//跳转到支付须知
		case R.id.rl_paknow:
			// This case and the ones below read quanlist.get(0), so they need the coupon request
			// to have returned at least one item.
			// Before it has, a tap does nothing.
			if (quanlist.size() == 0) {
				break;
			}
			// The validity period is passed as start and end joined by "~", e.g. "A~B".
			Intent intents = new Intent(this,PayKnowActivity.class);
			intents.putExtra("time", quanlist.get(0).start_date+ "~" + quanlist.get(0).end_date);
			intents.putExtra("exception_date", quanlist.get(0).exception_date);
			intents.putExtra("appoint_remind", quanlist.get(0).appoint_remind);
			intents.putExtra("rule_remind", quanlist.get(0).rule_remind);
			intents.putExtra("room", quanlist.get(0).room);
			intents.putExtra("warm_prompt", quanlist.get(0).warm_prompt);
			intents.putExtra("use_time", quanlist.get(0).use_time);
			intents.putExtra("seller_service", quanlist.get(0).seller_service);
			startActivity(intents);
			break;
			// 评论
		case R.id.layout_sales:
			if (quanlist.size() == 0) {
				break;
			}
			Intent mIntent1 = new Intent(this, MyCommentActivity.class);
			mIntent1.putExtra("sellerid", quanlist.get(0).seller_id);
			mIntent1.putExtra("inputtype", "1");
			startActivity(mIntent1);
			break;
			//全部商家列表
		case R.id.rl_tehui:
			if (quanlist.size() == 0) {
				break;
			}
			Intent mIntent2=new Intent(this,AllSellerlistActivity.class);
			mIntent2.putExtra("seller_id", quanlist.get(0).seller_id);
			startActivity(mIntent2);
			break;
		case R.id.rl_zhifu:
			// 打电话
			if (mList.size() == 0) {
				break;
			}
			// ACTION_CALL dials the seller's number straight away rather than opening the dialer,
			// which Android allows only with the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + mList.get(0).phone_no));
			startActivity(intent);
			break;
		 case R.id.btn_maidan:
			if (MyApplication.is_login) {
				if (quanlist.size() == 0) {
					break;
				}
				// Passes the coupon's id, name, prices, shop flag, use time and validity range to
				// the order screen.
				Intent intent1 = new Intent(this,SubmitTeamPurchaseActivity.class);
				intent1.putExtra("seller_id",quanlist.get(0).seller_id);
				intent1.putExtra("coupon_id",quanlist.get(0).id);
				intent1.putExtra("coupon_name",quanlist.get(0).name);
				intent1.putExtra("price",quanlist.get(0).price);
				intent1.putExtra("original_price",quanlist.get(0).original_price);
				intent1.putExtra("is_shop_coupon",quanlist.get(0).is_shop_coupon);
				intent1.putExtra("use_time",quanlist.get(0).use_time);
				intent1.putExtra("time", quanlist.get(0).start_date+ "~" + quanlist.get(0).end_date);
				startActivity(intent1);
			} else {
				mIntent = new Intent(this, LoginActivity.class);
				mIntent.putExtra("is_login", "1");
				startActivityForResult(mIntent, REQUSET);
			}
			break;

		}
	}
	
	/**
	 * Loads the seller picture into the small avatar, or a default drawable when the URL is null
	 * or empty, then continues the chain with getSellerOrderNum. It reads mList.get(0), so it is
	 * called only after getSellerInfo has filled mList.
	 */
	private void setavatar() {
		// 小头像
		if (mList.get(0).seller_pic != null
				&& !mList.get(0).seller_pic.equals("")) {
			MyApplication.downloadImage.addTask(mList.get(0).seller_pic,
					imageView1, new DownloadImage.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap,
								String imageUrl) {
							if (imageBitmap != null) {
								Drawable drawable = new BitmapDrawable(
										imageBitmap);
								imageView1.setBackgroundDrawable(drawable);
							}
						}

						@Override
						public void imageLoaded(Bitmap imageBitmap,
								DownloadImageMode callBackTag) {
							if (imageBitmap != null) {
								Drawable drawable = new BitmapDrawable(
										imageBitmap);
								imageView1.setBackgroundDrawable(drawable);
							}
						}
					});
		} else {
			imageView1.setBackgroundResource(R.drawable.goodsdefault);
		}
		// Runs the queued downloads in both branches, including when no avatar task was added.
		MyApplication.downloadImage.doTask();
		getSellerOrderNum();
	}

	// 查询商家使用评论
	public void getComments() {
		// Like the other request methods, it stores the current network state in
		// Constant.NET_STATUS and sends nothing when offline, which ends the chain at this step.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "getcomment" };
			// Uses the seller's id with inputtype "2" to fetch that seller's comments.
			String[] pageParam = new String[] { "id", mList.get(0).id };
			String[] inputtypeParam = new String[] { "inputtype", "2" };
			params.add(methodParam);
			params.add(pageParam);
			params.add(inputtypeParam);
			HttpConnection mHttpConnection = new HttpConnection();
			mHttpConnection.get(Constant.URL, params, getComments_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows the comment count as "N个" only when the reply's meta message is "OK" and the list is
	 * not empty; otherwise the label keeps its previous text.
	 */
	private HttpConnection.CallbackListener getComments_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mCommentListObject = JSON.parseObject(result,
						CommentListObject.class);
				commetlist = mCommentListObject.response;
				if (mCommentListObject.meta.getMsg().equals("OK")) {
					if (commetlist.size() > 0) {
						tv_integraltime.setText(commetlist.size() + "个");
					}
				}
			}
			// Called whatever the reply was, including "fail", so the child-seller count is still
			// requested.
			get_sellerchildall();
		}
	};

	// 查询子商家
	public void get_sellerchildall() {
		// Asks for all child sellers of mList.get(0); its callback is the last step of the loading
		// chain.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "get_sellerchildall" };
			String[] pageParam = new String[] { "seller_id", mList.get(0).id };
			params.add(methodParam);
			params.add(pageParam);
			HttpConnection mHttpConnection = new HttpConnection();
			mHttpConnection.get(Constant.URL, params,get_sellerchildall_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Parses the reply into the same comment fields used by the comment callback, so afterwards
	 * commetlist holds the child-seller records, not comments.
	 */
	private HttpConnection.CallbackListener get_sellerchildall_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mCommentListObject = JSON.parseObject(result,
						CommentListObject.class);
				commetlist = mCommentListObject.response;
				if (mCommentListObject.meta.getMsg().equals("OK")) {
					if (commetlist.size() > 0) {
						// Adds one to the child count, e.g. 3 child sellers show as "(4)".
						int s = commetlist.size() + 1;
						tv_integralTitle.setText("(" + s + ")");
					}
				}
			}
		}
	};

	/**
	 * Asks whether the logged-in member has this seller as a favourite; it needs
	 * MyApplication.user and mList.get(0).
	 */
	private void GetCollection() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "getcollection" };
			String[] pageParam = new String[] { "member_id",
					MyApplication.user.getId() };
			String[] isParam = new String[] { "seller_id", mList.get(0).id };
			params.add(methodParam);
			params.add(pageParam);
			params.add(isParam);
			HttpConnection mHttpConnection = new HttpConnection();
			mHttpConnection.get(Constant.URL, params, GetInFo_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads the count of the first response item, so an "OK" reply must carry at least one item.
	 */
	private HttpConnection.CallbackListener GetInFo_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mSalesListOblect = JSON.parseObject(result,SalesListOblect.class);
				list = mSalesListOblect.response;
				if (mSalesListOblect.meta.getMsg().equals("OK")) {
					// A count above zero marks the seller as collected and shows the collected
					// icon; zero or less resets the state to 0 and the plain icon.
					if (Integer.valueOf(list.get(0).getCounts()) > 0) {
						shoucang = 1;
						tv_collection
								.setBackgroundResource(R.drawable.yishoucang);
					} else {
						shoucang = 0;
						tv_collection.setBackgroundResource(R.drawable.shoucang);
					}
				}

			}
		}
	};

	// 收藏
	private void setCollctions() {
		// Adds this seller to the member's favourites; on success the reply handler calls
		// GetCollection to refresh shoucang and the icon.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "setCollctions" };
			String[] telParam = new String[] { "member_id",
					MyApplication.user.getId() };
			String[] noteParam = new String[] { "seller_id", mList.get(0).id };
			params.add(methodParam);
			params.add(telParam);
			params.add(noteParam);
			HttpConnection mHttpConnection = new HttpConnection();
			mHttpConnection.get(Constant.URL, params,
					setGoodsDianDan_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener setGoodsDianDan_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				// Any occurrence of "OK" anywhere in the reply counts as success.
				int index = result.indexOf("OK");
				if (index != -1) {
					Toast.makeText(TeamPurchaseActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
					GetCollection();
				} else {
					Toast.makeText(TeamPurchaseActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(TeamPurchaseActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
			}
		}

	};

	/**
	 * Removes this seller from the member's favourites, using the same success test as
	 * setCollctions.
	 */
	private void setCollctionsCancel() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "DelCollections" };
			String[] telParam = new String[] { "member_id",
					MyApplication.user.getId() };
			String[] noteParam = new String[] { "seller_id", mList.get(0).id };
			params.add(methodParam);
			params.add(telParam);
			params.add(noteParam);
			HttpConnection mHttpConnection = new HttpConnection();
			mHttpConnection.get(Constant.URL, params,
					setGoodsDianDancl_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener setGoodsDianDancl_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				int index = result.indexOf("OK");
				if (index != -1) {
					Toast.makeText(TeamPurchaseActivity.this, "取消收藏成功",
							Toast.LENGTH_LONG).show();
					// The plain icon is set at once, and GetCollection then updates shoucang from
					// the server.
					tv_collection.setBackgroundResource(R.drawable.shoucang);
					GetCollection();
				} else {
					Toast.makeText(TeamPurchaseActivity.this, "取消收藏失败",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(TeamPurchaseActivity.this, "取消收藏失败",
						Toast.LENGTH_LONG).show();
			}
		}

	};

	// 广告
	private void getad() {
		// Requests ads with type "8" for the current city, channel and seller taken from
		// MyApplication.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "getSellerChannelAdInfo" };
			String[] typeParam = new String[] { "type", "8" };
			String[] cityParam = new String[] { "city", MyApplication.maincity };
			String[] channelidParam = new String[] { "channelid",
					MyApplication.channelid };
			String[] sellerParam = new String[] { "seller_id",
					MyApplication.seller_id };
			params.add(methodParam);
			params.add(typeParam);
			params.add(cityParam);
			params.add(channelidParam);
			params.add(sellerParam);

			HttpConnection mHttpConnection = new HttpConnection();
			mHttpConnection.get(Constant.URL, params, getmain_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds one clickable image view per ad, sets up the pager and dots, and hides the ad image
	 * when there are no ads. In every case it then calls get_teamPurchase again.
	 */
	private HttpConnection.CallbackListener getmain_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mADListObject = JSON
						.parseObject(result, ADListObject.class);
				list2 = mADListObject.getResponse();
				if (list2.size() > 0) {
					ty_guanggao.setVisibility(View.VISIBLE);
					for (int i = 0; i < list2.size(); i++) {
						// Each view is full-size (FIT_XY), gets its own download task, and keeps
						// its own url, title and openid in final locals for its click handler.
						final ImageView imgView = new ImageView(
								TeamPurchaseActivity.this);
						imgView.setClickable(true);

						imgView.setScaleType(ImageView.ScaleType.FIT_XY);
						downloadImage.addTask(list2.get(i).pic, imgView,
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
						final String url = list2.get(i).url;
						final String title = list2.get(i).name;
						openid = list2.get(i).openid;
						// each ad keeps its own openid for its click handler
						final String adOpenid = openid;
						// An openid that is non-null, non-empty and not "0" opens another
						// TeamPurchaseActivity; otherwise AdActivity opens with the ad's url and
						// title.
						imgView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MerchantObject mMerchantObjects = null;
								Intent mIntent;
								if (adOpenid != null && !adOpenid.equals("")
										&& !adOpenid.equals("0")) {
									mIntent = new Intent(
											TeamPurchaseActivity.this,
											TeamPurchaseActivity.class);
									mIntent.putExtra("mMerchantObject",
											mMerchantObjects);
								} else {
									mIntent = new Intent(
											TeamPurchaseActivity.this,
											AdActivity.class);
									mIntent.putExtra("url", url);
									mIntent.putExtra("title", title);
								}
								startActivity(mIntent);
							}
						});

						imgViews.add(imgView);
					}
					// The pager is set up only after imgViews is filled, because the adapter reads
					// imgViews by position.
					vp_mainadv = (ViewPager) findViewById(R.id.viewPager);
					vp_mainadv.setAdapter(new MyAdapter());
					vp_mainadv
							.setOnPageChangeListener(new MyPageChangeListener());
					initDot();
					setDotSelected(0);
				} else {
					ty_guanggao.setVisibility(View.GONE);
				}

			}
			get_teamPurchase();
		}

	};

	// 初始化显示点
	private void initDot() {

		// Removes old dots first, then adds one 16 by 16 dot per ad with 3 pixels of margin on
		// each side.
		dot = (LinearLayout) findViewById(R.id.guide_indicator);
		dot.removeAllViews();
		tips = new ImageView[list2.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView mImageView = new ImageView(this);
			tips[i] = mImageView;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(16, 16));
			layoutParams.rightMargin = 3;
			layoutParams.leftMargin = 3;
			dot.addView(mImageView, layoutParams);
		}

	}

	// 设置选中点
	private void setDotSelected(int selectItems) {
		// Gives the dot at the chosen index the selected drawable and all others the plain one; it
		// does nothing before initDot has built the array.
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

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Drops references to the pager, the sales list, the handler and the ad views, requests a
	 * garbage collection, then runs the Activity's own destroy step.
	 */
	public void onDestory() {
		/******************************* 广告 *****************************************/
		vp_mainadv = null;
		handler.removeCallbacks(new ScrollTask());
		list = null;
		handler = null;
		imgViews = null;
		System.gc();
		super.onDestroy();
	}

	/**
	 * Starts scrolling the ads one second after the screen becomes visible, then every seven
	 * seconds on one background thread.
	 */
	@Override
	protected void onStart() {
		// 广告
		scheduleExecutorService = Executors.newSingleThreadScheduledExecutor();

		// 当Activity显示出来后，每7秒钟切换一次图片显示
		scheduleExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 7,
				TimeUnit.SECONDS);
		super.onStart();
	}

	/**
	 * Shutting down the executor stops further ScrollTask runs; onStart builds a new one the next
	 * time.
	 */
	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduleExecutorService.shutdown();
		super.onStop();
	}

	// 查询团购
	public void get_teamPurchase() {
		// First request of the chain; its callback goes on to getSellerInfo once a coupon came back.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		// A missing network shows a toast and stops the whole chain, because nothing later is
		// requested.
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "get_teamPurchase" };
			String[] pageParam = new String[] { "id", purchaseid };
			params.add(methodParam);
			params.add(pageParam);
			HttpConnection mHttpConnection = new HttpConnection();
			mHttpConnection.get(Constant.URL, params,
					get_teamPurchase_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener get_teamPurchase_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				// A reply other than "fail" replaces quanlist with the parsed response; on "fail"
				// quanlist keeps its previous contents.
				quanlistOblect = JSON.parseObject(result, CardsListObject.class);
				quanlist = quanlistOblect.response;
				// On an empty list no fields are filled, and getSellerInfo does not run.
				if (quanlist.size() > 0) {
					tv_tehui.setText(quanlist.get(0).describe); // 简介
					tv_jun.setText("已售"+quanlist.get(0).thenumber_ofsold); // 销售件数
					tv_times.setText(quanlist.get(0).original_price); // 原价
					tv_pinzhi.setText(quanlist.get(0).price); // 价格
					tv_time.setText("￥"+quanlist.get(0).price);
					tv_remark.setText("￥"+quanlist.get(0).original_price);
					tv_descripe.setText(quanlist.get(0).detail);

					// The coupon picture is drawn as the background of the ad image view, which is
					// made visible only when a picture URL exists.
					if (quanlist.get(0).picture != null
							&& !quanlist.get(0).picture.equals("")) {
						ty_guanggao.setVisibility(View.VISIBLE);
						downloadImage.addTask(quanlist.get(0).picture,
								ty_guanggao, new DownloadImage.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap imageBitmap,
											String imageUrl) {
										if (imageBitmap != null) {
											Drawable drawable = new BitmapDrawable(
													imageBitmap);
											ty_guanggao
													.setBackgroundDrawable(drawable);
										}
									}

									@Override
									public void imageLoaded(Bitmap imageBitmap,
											DownloadImageMode callBackTag) {
										if (imageBitmap != null) {
											Drawable drawable = new BitmapDrawable(
													imageBitmap);
											ty_guanggao
													.setBackgroundDrawable(drawable);
										}
									}
								});
						downloadImage.doTask();
					}
				}
			} else {
				Toast.makeText(TeamPurchaseActivity.this, "请检查网络连接状态",
						Toast.LENGTH_LONG).show();
			}
			// Checked after both branches, so a "fail" reply still moves on to the seller request
			// if an earlier reply had filled quanlist.
			if (quanlist.size() > 0) {
				getSellerInfo();
			}
		}

	};
	
/**************************************根据商家id获取商家*************************************************/
	// 获取商家
			private void getSellerInfo() {
				// Fetches the seller named by the coupon's seller_id; quanlist must hold at least
				// one coupon.
				Constant.NET_STATUS = Utils.getCurrentNetWork(this);
				if (Constant.NET_STATUS) {
					ArrayList<String[]> params = new ArrayList<String[]>();
					String[] methodParam = new String[] { "fun", "getSellerInfo" };
					String[] noteParam = new String[] { "seller_id",
							quanlist.get(0).seller_id };
					params.add(methodParam);
					params.add(noteParam);
					HttpConnection mHttpConnection = new HttpConnection();
					mHttpConnection.get(Constant.URL, params,
							getSellerInfo_callbackListener);
				} else {
					Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
				}
			}

			private HttpConnection.CallbackListener getSellerInfo_callbackListener = new HttpConnection.CallbackListener() {

				@Override
				public void callBack(String result) {
					Log.d("返回数据", result);
					if (!result.equals("fail")) {
						// A reply without "OK" leaves mList as it was.
						int index = result.indexOf("OK");
						if (index != -1) {
							mMerchantListObject = JSON.parseObject(result,MerchantListObject.class);
							mList = mMerchantListObject.response;
							if (mList.size() > 0) {
								tv_name.setText(mList.get(0).name);
								tv_address.setText(mList.get(0).address);
								tv_huanjing.setText(mList.get(0).phone_no);

								// The start point is the app's stored device position; the
								// distance is shown only when both the seller's lat and lng are
								// non-empty.
								LatLng start = new LatLng(MyApplication.app_latitude,
										MyApplication.app_longitude);
								if (mList.get(0).lat != null
										&& !mList.get(0).lat.equals("")
										&& mList.get(0).lng != null
										&& !mList.get(0).lng.equals("")) {
									LatLng end = new LatLng(Double.parseDouble(mList
											.get(0).lat), Double
											.parseDouble(mList.get(0).lng));
									// 计算两个经纬度点之间的距离
									DistanceUtil.getDistance(start, end);
									// The distance comes back in metres and is turned into km
									// rounded half-up to three places, e.g. 12345.678 m gives
									// 12.345678 and then "12.346km".
									double f = DistanceUtil.getDistance(start, end) / 1000;
									BigDecimal b = new BigDecimal(f);
									double f1 = b.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
									tv_fuwu.setText(Double.toString(f1) + "km");

								}
							}
						}

					}
					// Continues the chain only once mList holds a seller, which setavatar and every
					// later step read.
					if (mList.size() > 0) {
						setavatar();
					}
				}

			};
		/********************************************************************************************************/
			

	// 根据商家id获取商家分类和评分
	private void getSellerOrderNum() {
		// Fetches the seller's category names and rating for mList.get(0); its callback goes on to
		// the favourite and comment requests.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "getSellerOrderNum" };
			String[] pageParam = new String[] { "seller_id", mList.get(0).id };
			params.add(methodParam);
			params.add(pageParam);
			HttpConnection mHttpConnection = new HttpConnection();
			mHttpConnection.get(Constant.URL, params,
					getSellerOrderNum_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows the category as parent and child names separated by two spaces, and the rating as text
	 * and as a star image, when the meta message is "OK".
	 */
	private HttpConnection.CallbackListener getSellerOrderNum_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mSellerListObject1 = JSON.parseObject(result,
						SellerListObject.class);
				list1 = mSellerListObject1.response;
				if (mSellerListObject1.meta.getMsg().equals("OK")) {
					if (list1.size() > 0) {
						tv_morning.setText(list1.get(0).parentname + "  "
								+ list1.get(0).sunname);
						// An empty rating leaves the text and star image unchanged.
						if (!list1.get(0).a5.equals("")) {
							String sourceStr = list1.get(0).a5;
							tv_rating.setText(list1.get(0).a5);
							// Only the integer part picks the star image, e.g. "3.5" gives 3 and
							// rate3, and "5.0" gives rate5; a value above 5 matches no branch and
							// leaves the image unchanged.
							String[] sourceStrArray = sourceStr.split("\\.");
							float f = Float.valueOf(sourceStrArray[0]);
							if (f>= 0&& f < 1) {
								tv_shijian.setBackgroundResource(R.drawable.rate0);
							} else if (f >= 1 && f < 2) {
								tv_shijian.setBackgroundResource(R.drawable.rate1);
							} else if (f >= 2 && f < 3) {
								tv_shijian.setBackgroundResource(R.drawable.rate2);
							} else if (f >= 3 && f < 4) {
								tv_shijian.setBackgroundResource(R.drawable.rate3);
							} else if (f >= 4 && f < 5) {
								tv_shijian.setBackgroundResource(R.drawable.rate4);
							} else if (f == 5) {
								tv_shijian.setBackgroundResource(R.drawable.rate5);
							}

						}
					}
				}

			} else {
				Toast.makeText(TeamPurchaseActivity.this, "数据获取错误",
						Toast.LENGTH_LONG).show();
			}
			// Runs after success and failure alike, so the favourite state and comments are still
			// requested.
			GetCollection();
			getComments();

		}

	};
	/*********************** 广告 *****************************************************************/

	// 广告轮播适配器
	public class MyAdapter extends PagerAdapter {

		/**
		 * The page count follows list2, which matches imgViews because both are filled in the same
		 * ad loop.
		 */
		@Override
		public int getCount() {
			return list2.size();
		}

		/**
		 * instantiateItem returns the view itself, so identity comparison is enough.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Adds the prepared ad view for this position to the pager instead of creating a new one.
		 */
		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(imgViews.get(position));
			return imgViews.get(position);
		}

		@Override
		public void destroyItem(View view, int position, Object arg2) {
			((ViewPager) view).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
	}
	
	/**
	 * Moves currentItem forward by one and wraps to 0 at the end, e.g. with 3 ads it goes 1, 2, 0,
	 * then asks the handler to show that page.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			// Runs on the scheduler thread and locks on the pager object while it updates
			// currentItem.
			synchronized (vp_mainadv) {
				System.out.println("currentItem: " + currentItem);
				currentItem = (currentItem + 1);
				if (currentItem >= imgViews.size()) {
					currentItem = 0;
				}
				// The page change itself happens in the handler on the UI thread, not here.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	/**
	 * All three callbacks are empty, so a manual swipe changes neither currentItem nor the
	 * selected dot.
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

}
