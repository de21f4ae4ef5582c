/*
 * Shows one seller's detail page, chosen by the "sellerid" intent extra, by sending a series of
 * server requests and filling views from each JSON reply. Most callbacks start the next request.
 * The seller-info reply leads to four branches: the pay-activity query, the avatar load (which
 * leads to team deals, coupons, projects, comments and news in that order), the favourite-status
 * query, and the order-count query (which leads to opening hours). Every request sends name/value
 * pairs with a "fun" entry to Constant.URL, and every callback treats the literal reply "fail" as
 * a failed call. Parsed lists are kept in fields so click handlers can read their first entries
 * later, and one dialog field holds the loading spinner currently shown.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.adapter.Cart1Adapter;
import com.caldetro.yuju.adapter.CartAdapter;
import com.caldetro.yuju.adapter.QuansListObject;
import com.caldetro.yuju.adapter.QuansObject;
import com.caldetro.yuju.adapter.SellerCouponAdapter;
import com.caldetro.yuju.download.DownloadImage;
import com.caldetro.yuju.download.DownloadImageMode;
import com.caldetro.yuju.download.ImageLoader;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.list.NoScrollListView;
import com.caldetro.yuju.model.CardsListObject;
import com.caldetro.yuju.model.CardsObject;
import com.caldetro.yuju.model.CommentListObject;
import com.caldetro.yuju.model.CommentObject;
import com.caldetro.yuju.model.MerchantListObject;
import com.caldetro.yuju.model.MerchantObject;
import com.caldetro.yuju.model.NewsListObject;
import com.caldetro.yuju.model.NewsObject;
import com.caldetro.yuju.model.SalesListOblect;
import com.caldetro.yuju.model.SalesOblect;
import com.caldetro.yuju.model.SellerInfo;
import com.caldetro.yuju.model.SellerListInfo;
import com.caldetro.yuju.model.SellerListObject;
import com.caldetro.yuju.model.SellerObject;
import com.caldetro.yuju.model.YoujuTeamListObject;
import com.caldetro.yuju.model.YoujuTeamObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

/**
 * Implements OnClickListener itself so initListnner can register the activity for every clickable
 * view, and onClick dispatches on the view id.
 */
public class MerchantdetailsActivity extends Activity implements View.OnClickListener {
	private ViewPager vp_mainadv;// 广告OBJECT
	private ImageView img_view, imageView1, img_view1, img_view2, img_view3, tv_pinzhi;
	private TextView tv_name, tv_morning, tv_shijian, tv_address, tv_pic, tv_tel, tv_sellertime, tv_sname,
			tv_comment, tv_rating, tv_hui, tv_huanjing, tv_newstitle, tv_newscontent, tv_time, tv_avg, tv_mname;
	private TextView lin_1, lin_2, lin_3, tv_share, tv_nums, tv_collection;
	private ImageView ty_guanggao;
	private RelativeLayout rl_tel, rl_address, rl_comment, rl_pl, rl_sellerinfo;
	private LinearLayout li_yuohuimaidan, li_img, li_news;
	private ScrollView scroll;
	private Context mContext;
	/**
	 * Seller-info reply list; only its first entry is used, by the header views and by the
	 * address, phone, pay and discount click handlers. It starts empty so the address and phone
	 * handlers can return before the reply arrives.
	 */
	private ArrayList<MerchantObject> mList = new ArrayList<MerchantObject>();
	private MerchantListObject mMerchantListObject;
	/**
	 * Entries from the get_memberyoujubyseller reply; the first entry supplies the start amount
	 * and id passed to Pay1Activity.
	 */
	private ArrayList<MerchantObject> mListad = new ArrayList<MerchantObject>();
	private SellerListObject mSellerListObject1;// 获取订单数量object
	private ArrayList<SellerObject> list1 = new ArrayList<SellerObject>();
	private SalesListOblect mSalesListOblect;
	private ArrayList<SalesOblect> list = new ArrayList<SalesOblect>();
	/**
	 * Seller id read from the launching intent in initView. It is sent with every request, under
	 * "seller_id" or, for comments, under "id".
	 */
	private String sellerid = "";
	private CommentListObject mCommentListObject;// 评论objec
	/**
	 * Comment reply list; only the first comment is shown, and the li_img click handler reads that
	 * comment's pics string.
	 */
	private ArrayList<CommentObject> commetlist = new ArrayList<CommentObject>();
	/**
	 * Page index the handler below moves the ad pager to.
	 */
	private int currentItem = 0;// 广告栏当前索引
	/**
	 * Favourite state: 2 until the favourite query replies with OK, then 1 if the seller is
	 * already a favourite and 0 if not. The collection click does nothing while it is 2.
	 */
	private int shoucang = 2;// 是否收藏
	/**
	 * Activity-owned image loader used only for the ty_guanggao picture; all other images go
	 * through MyApplication.downloadImage.
	 */
	private DownloadImage downloadImage = new DownloadImage();
	private NoScrollListView list_coupon, list_main, list_seller;
	/**
	 * Adapters are created in initView over empty lists. When replies arrive they are replaced by
	 * new adapters over the parsed lists, not refreshed in place.
	 */
	private SellerCouponAdapter sellerCouponAdapter;// 优惠券adapter
	private QuansListObject qListObject;// 商家优惠券object
	private ArrayList<QuansObject> quanstlist = new ArrayList<QuansObject>();
	private SellerListInfo mSellerListInfo;
	private ArrayList<SellerInfo> sInfo = new ArrayList<SellerInfo>();// 商家营业时间
	private CartAdapter projAdpter;// 当前商家所在项目adapter
	private CardsListObject merchantListObject;// 商家项目列表object
	private ArrayList<CardsObject> arrayList = new ArrayList<CardsObject>();// 项目列表
	private YoujuTeamListObject youjuTeamListObject;// 当前商家团购列表object
	private ArrayList<YoujuTeamObject> youjuTeamObjects = new ArrayList<YoujuTeamObject>();// 当前商家团购列表
	private Cart1Adapter youjuteamAdapter;
	private NewsListObject mNewsListObject;
	/**
	 * Request code for the login screen that the collection click opens.
	 */
	public static final int REQUSET = 0;
	/**
	 * Spinner currently on screen. getSellerInfo, get_memberyoujubyseller and get_sellershopnews
	 * set it, and their callbacks dismiss it and set it to null so a second dismiss is skipped.
	 */
	private Dialog dialog = null;
	/**
	 * Set true once the favourite query returns meta message OK; together with shoucang it
	 * controls whether the collection click does anything.
	 */
	private boolean islove = false;
	public ImageLoader imageLoader;
	/**
	 * Moves the ad pager to currentItem on any message; the message content is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			vp_mainadv.setCurrentItem(currentItem);
		}
	};
	private Handler updateHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before initListnner because listeners attach to the views it looks up.
		// getSellerInfo starts the whole request chain and runs last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchantdetails1);
		initView();
		initListnner();
		mContext = this;
		getSellerInfo();// 获取商家信息
	}

	/**
	 * 加载控件
	 */
	private void initView() {
		// getStringExtra gives null when the extra is absent, and that value is then sent as is in
		// every request.
		sellerid = getIntent().getStringExtra("sellerid");
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_maidan = (Button) findViewById(R.id.tv_maidan);
		li_yuohuimaidan = (LinearLayout) findViewById(R.id.li_yuohuimaidan);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		ty_guanggao = (ImageView) findViewById(R.id.ty_guanggao);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		rl_tel = (RelativeLayout) findViewById(R.id.rl_tel);
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_pl = (RelativeLayout) findViewById(R.id.rl_pl);
		rl_sellerinfo = (RelativeLayout) findViewById(R.id.rl_sellerinfo);
		tv_rating = (TextView) findViewById(R.id.tv_rating);
		tv_hui = (TextView) findViewById(R.id.tv_hui);
		tv_sellertime = (TextView) findViewById(R.id.tv_sellertime);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_morning = (TextView) findViewById(R.id.tv_morning);
		tv_shijian = (TextView) findViewById(R.id.tv_shijian);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_pic = (TextView) findViewById(R.id.tv_pic);
		tv_collection = (TextView) findViewById(R.id.tv_collection);
		tv_sname = (TextView) findViewById(R.id.tv_sname);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_huanjing = (TextView) findViewById(R.id.tv_huanjing);
		tv_newstitle = (TextView) findViewById(R.id.tv_newstitle);
		tv_newscontent = (TextView) findViewById(R.id.tv_newscontent);
		lin_1 = (TextView) findViewById(R.id.lin_1);
		lin_2 = (TextView) findViewById(R.id.lin_2);
		lin_3 = (TextView) findViewById(R.id.lin_3);
		tv_nums = (TextView) findViewById(R.id.tv_nums);
		tv_mname = (TextView) findViewById(R.id.tv_mname);
		tv_pinzhi = (ImageView) findViewById(R.id.tv_pinzhi);
		img_view = (ImageView) findViewById(R.id.img_view);
		img_view1 = (ImageView) findViewById(R.id.img_view1);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_avg = (TextView) findViewById(R.id.tv_avg);
		tv_sname = (TextView) findViewById(R.id.tv_sname);
		tv_time = (TextView) findViewById(R.id.tv_time);
		img_view2 = (ImageView) findViewById(R.id.img_view2);
		img_view3 = (ImageView) findViewById(R.id.img_view3);
		li_img = (LinearLayout) findViewById(R.id.li_img);
		li_news = (LinearLayout) findViewById(R.id.li_news);
		scroll = (ScrollView) findViewById(R.id.scroll);
		// Opens the page scrolled to the top.
		scroll.smoothScrollTo(0, 0);
		list_coupon = (NoScrollListView) findViewById(R.id.list_coupon);
		// Each list view is bound now to an adapter over an empty list, so it has an adapter
		// before any reply; the callbacks bind new adapters later.
		sellerCouponAdapter = new SellerCouponAdapter(this, quanstlist);
		list_coupon.setAdapter(sellerCouponAdapter);
		list_main = (NoScrollListView) findViewById(R.id.list_main);
		youjuteamAdapter = new Cart1Adapter(this, youjuTeamObjects);
		list_main.setAdapter(youjuteamAdapter);
		list_seller = (NoScrollListView) findViewById(R.id.list_seller);
		projAdpter = new CartAdapter(this, arrayList);
		list_seller.setAdapter(projAdpter);

	}

	private Button btn_back, tv_maidan;

	/**
	 * 监听
	 */
	private void initListnner() {
		btn_back.setOnClickListener(this);
		li_yuohuimaidan.setOnClickListener(this);
		rl_tel.setOnClickListener(this);
		rl_pl.setOnClickListener(this);
		rl_sellerinfo.setOnClickListener(this);
		tv_collection.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		tv_maidan.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		li_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_share:
			// Builds a ShareSDK one-key share with a fixed title, text, image and download links;
			// none of it depends on the current seller.
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			// 分享网络图片
			oks.setImageUrl("http://www.app.example/uploadpic/ic_launcher.png");
			// title标题
			oks.setTitle("乐众优聚");
			// titleUrl跳转链接
			oks.setTitleUrl("http://www.app.example/download/download.aspx");
			// text是分享文本
			oks.setText("亲，体验下乐众优聚——多类目/全功能的O2O线上线下交易平台。优惠多便利多乐趣更多！");
			// imagePath图片路径
			oks.setImagePath("http://www.app.example/uploadpic/ic_launcher.png");
			oks.setImageUrl("http://www.app.example/uploadpic/ic_launcher.png");
			// url链接
			oks.setUrl("http://www.app.example/download/download.aspx");
			// comment是对这条分享的评论
			oks.setComment("亲，体验下乐众优聚——多类目/全功能的O2O线上线下交易平台。优惠多便利多乐趣更多！");
			// site是分享此内容的网站名称
			oks.setSite("乐众优聚");
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl("http://www.app.example/download/download.aspx");

			// 启动分享GUI
			oks.show(this);
			break;
		case R.id.tv_collection:
			// Favourites change only when logged in and after the favourite query has succeeded
			// (islove). shoucang 0 adds, 1 removes, and 2, the value before the first reply, does
			// nothing.
			if (MyApplication.is_login) {
				if (shoucang == 0) {
					if (islove) {
						setCollctions();
					}
				} else if (shoucang == 1) {
					if (islove) {
						setCollctionsCancel();
					}
				}
			} else {
				// When not logged in, the login screen is opened for a result under REQUSET
				// instead of changing anything.
				Intent mIntent = new Intent(this, LoginActivity.class);
				mIntent.putExtra("is_login", "1");
				startActivityForResult(mIntent, REQUSET);
			}
			break;
		case R.id.rl_address:
			// The intent is built before the guard, but nothing starts if seller data has not
			// arrived yet.
			Intent mIntent = new Intent(this, MapActivity.class);
			if (mList.size() == 0) {
				break;
			}
			// When location is set, its first and last characters are dropped and the rest is
			// split on commas: "(30.1,120.2)" gives lat "30.1" and lng "120.2". Otherwise the
			// entry's separate lat and lng fields are passed.
			String str = mList.get(0).location;
			if (str == null) {
				mIntent.putExtra("lat", mList.get(0).lat);
				mIntent.putExtra("lng", mList.get(0).lng);
			} else {
				String[] sourceStrArray = str.substring(1, str.length() - 1).split(",");
				mIntent.putExtra("lat", sourceStrArray[0]);
				mIntent.putExtra("lng", sourceStrArray[1]);
			}
			mIntent.putExtra("address", mList.get(0).address);
			startActivity(mIntent);
			break;
		case R.id.tv_maidan:// 立即买单
			// Reads the first entries of mListad and mList. tv_maidan is made visible only by the
			// pay-activity callback when mListad is non-empty, and that request is sent only after
			// mList has an entry.
			Intent mIntent1 = new Intent(this, Pay1Activity.class);
			mIntent1.putExtra("startmoney", mListad.get(0).start_money);
			mIntent1.putExtra("youjuid", mListad.get(0).id);
			mIntent1.putExtra("seller_id", mList.get(0).id);
			mIntent1.putExtra("seller_name", mList.get(0).name);
			startActivity(mIntent1);
			break;
		case R.id.rl_tel:
			if (mList.size() == 0) {
				break;
			}
			// ACTION_CALL dials straight away rather than opening the dialer; on Android that
			// needs the CALL_PHONE permission.
			Intent intents = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mList.get(0).phone_no));
			startActivity(intents);
			break;
		case R.id.li_yuohuimaidan:
			// This row is made visible only in the seller-info callback, when the first seller has
			// a non-empty dname, so mList has an entry by the time it can be clicked.
			Intent intent = new Intent(this, DiscountPayBillActivity.class);
			intent.putExtra("did", mList.get(0).did);
			intent.putExtra("seller_id", mList.get(0).id);
			intent.putExtra("seller_name", mList.get(0).name);
			startActivity(intent);
			break;
		case R.id.li_img:
			// Reads the first comment. The whole comma-separated pics string is passed to the
			// pager, not a single image.
			if (commetlist.get(0).pics != null && !commetlist.get(0).pics.equals("")) {
				Intent imgIntent = new Intent(mContext, ImagePagerActivity.class);

				imgIntent.putExtra("images",commetlist.get(0).pics);
				mContext.startActivity(imgIntent);
			}
			break;
		case R.id.rl_pl:
			// Opens the full comment list for this seller; inputtype "0" is the same value
			// getComments sends.
			Intent mIntent2 = new Intent(this, MyCommentActivity.class);
			mIntent2.putExtra("sellerid", sellerid);
			mIntent2.putExtra("inputtype", "0");
			startActivity(mIntent2);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取商家信息
	 */
	private void getSellerInfo() {
		// The network state is stored in the shared Constant.NET_STATUS before each request. When
		// offline only a toast appears, and none of the later steps in the chain run.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			// Each parameter is a two-element {name, value} array, and "fun" names the server
			// function.
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = { "fun", "getSellerInfo" };
			String[] seller_id = { "seller_id", sellerid };
			params.add(fun);
			params.add(seller_id);
			dialog = Utils.createLoadingDialog(this, "正在加载");// 菊花
			dialog.show();
			new HttpConnection().get(Constant.URL, params, getSellerInfo_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取商家信息，返回
	 */
	private HttpConnection.CallbackListener getSellerInfo_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// The spinner is dismissed first, so it closes whatever the reply is.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (!result.equals("fail")) {
				// Success is judged by "OK" appearing anywhere in the raw text, before any
				// parsing.
				if (result.indexOf("OK") != -1) {
					mMerchantListObject = JSON.parseObject(result, MerchantListObject.class);
					mList = mMerchantListObject.response;
					if (mList.size() > 0) {
						tv_name.setText(mList.get(0).name);
						tv_address.setText(mList.get(0).address);
						tv_pic.setText("￥" + mList.get(0).average_consume);
						tv_tel.setText(mList.get(0).phone_no);
						// The discount-pay row and its divider appear only when a discount name is
						// set; the label joins dname and prefix with a space.
						if (mList.get(0).dname != null && !mList.get(0).dname.equals("")) {
							tv_hui.setText(mList.get(0).dname + " " + mList.get(0).prefix);
							li_yuohuimaidan.setVisibility(View.VISIBLE);
							lin_1.setVisibility(View.VISIBLE);
						}
						// Both calls run only when a seller entry exists. get_memberyoujubyseller
						// shows its own spinner, and setavatar ends by calling get_seller_yjteam,
						// which starts the team, coupon, project, comment and news chain. With no
						// entry that chain never starts.
						get_memberyoujubyseller();// 商家是否支持优聚买单
						setavatar();
					}
				}
			}
			// These run for every reply, "fail" included, so favourite status, category, rating
			// and opening hours still load when seller info does not.
			GetCollection();
			getSellerOrderNum();
		}
	};

	/**
	 * 查看是否收藏
	 */
	private void GetCollection() {
		// Asks whether the logged-in member has this seller as a favourite. It runs at load and
		// again after each add or remove, so the icon and shoucang follow the server.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = { "fun", "getcollection" };
			String[] seller_id = { "member_id", MyApplication.user.getId() };
			String[] goods_id = { "seller_id", sellerid };
			params.add(fun);
			params.add(seller_id);
			params.add(goods_id);
			new HttpConnection().get(Constant.URL, params, GetInFo_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 判断是否收藏当前商家
	 */
	private HttpConnection.CallbackListener GetInFo_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				// The reply is parsed before its meta message is checked. Only an OK message
				// changes islove and shoucang; any other reply leaves their previous values.
				mSalesListOblect = JSON.parseObject(result, SalesListOblect.class);
				list = mSalesListOblect.response;
				if (mSalesListOblect.meta.getMsg().equals("OK")) {
					islove = true;
					// counts is a numeric string. "1" gives 1 > 0, meaning already a favourite:
					// the filled icon shows and the next click removes it. "0" means the next
					// click adds it.
					if (Integer.valueOf(list.get(0).getCounts()) > 0) {// 已收藏，点击取消收藏
						shoucang = 1;
						tv_collection.setBackgroundResource(R.drawable.yishoucang);

					} else {// 未收藏，点击收藏
						shoucang = 0;
						tv_collection.setBackgroundResource(R.drawable.shoucang);
					}
				}
			}
		}
	};

	/**
	 * 取消收藏商家
	 */
	private void setCollctionsCancel() {
		// Sends DelCollections for this member and seller; setGoodsDianDancl_callbackListener
		// handles the reply.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = { "fun", "DelCollections" };
			String[] seller_id = { "member_id", MyApplication.user.getId() };
			String[] goods_id = { "seller_id", sellerid };
			params.add(fun);
			params.add(seller_id);
			params.add(goods_id);
			new HttpConnection().get(Constant.URL, params, setGoodsDianDancl_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 取消收藏商家，返回
	 */
	private HttpConnection.CallbackListener setGoodsDianDancl_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				if (result.indexOf("OK") != -1) {
					Toast.makeText(MerchantdetailsActivity.this, "取消收藏成功", Toast.LENGTH_LONG).show();
					// The icon is reset at once, then GetCollection refreshes shoucang from the
					// server so the next click adds again.
					tv_collection.setBackgroundResource(R.drawable.shoucang);
					GetCollection();
				} else {
					Toast.makeText(MerchantdetailsActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(MerchantdetailsActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * 商品(商家) 收藏
	 */
	private void setCollctions() {
		// Sends setCollctions. Unlike the remove path, its callback leaves the icon to
		// GetCollection's reply.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = { "fun", "setCollctions" };
			String[] seller_id = { "member_id", MyApplication.user.getId() };
			String[] goods_id = { "seller_id", sellerid };
			params.add(fun);
			params.add(seller_id);
			params.add(goods_id);
			new HttpConnection().get(Constant.URL, params, setGoodsDianDan_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 收藏商家，返回
	 */
	private HttpConnection.CallbackListener setGoodsDianDan_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				if (result.indexOf("OK") != -1) {
					Toast.makeText(MerchantdetailsActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
					GetCollection();
				} else {
					Toast.makeText(MerchantdetailsActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(MerchantdetailsActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * 获取商家订单数量
	 */
	private void getSellerOrderNum() {
		// The reply fills the category line (parentname and sunname) and the overall rating held
		// in a5.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = { "fun", "getSellerOrderNum" };
			String[] last_id = { "seller_id", sellerid };
			params.add(fun);
			params.add(last_id);
			new HttpConnection().get(Constant.URL, params, getSellerOrderNum_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取商家订单数量，返回
	 */
	private HttpConnection.CallbackListener getSellerOrderNum_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mSellerListObject1 = JSON.parseObject(result, SellerListObject.class);
				list1 = mSellerListObject1.response;
				// Views change only when meta says OK and at least one entry exists.
				if (mSellerListObject1.meta.getMsg().equals("OK")) {
					if (list1.size() > 0) {
						tv_morning.setText(list1.get(0).parentname + "  " + list1.get(0).sunname);
						// An empty a5 means no rating: "无评价" is shown and no star image is set.
						if (list1.get(0).a5.equals("")) {
							tv_shijian.setText("无评价");
						} else {
							String sourceStr = list1.get(0).a5;
							tv_rating.setText(list1.get(0).a5);// 具体评分

							// Only the integer part picks the star image: "4.6" splits to "4",
							// giving 4.0 and rate4, and "5.0" gives rate5. Values above 5 or below
							// 0 match no branch, and a non-numeric a5 makes Float.valueOf throw
							// NumberFormatException.
							float ratingf = Float.valueOf(sourceStr.split("\\.")[0]);
							if (ratingf >= 0 && ratingf < 1) {
								tv_shijian.setBackgroundResource(R.drawable.rate0);
							} else if (ratingf >= 1 && ratingf < 2) {
								tv_shijian.setBackgroundResource(R.drawable.rate1);
							} else if (ratingf >= 2 && ratingf < 3) {
								tv_shijian.setBackgroundResource(R.drawable.rate2);
							} else if (ratingf >= 3 && ratingf < 4) {
								tv_shijian.setBackgroundResource(R.drawable.rate3);
							} else if (ratingf >= 4 && ratingf < 5) {
								tv_shijian.setBackgroundResource(R.drawable.rate4);
							} else if (ratingf == 5) {
								tv_shijian.setBackgroundResource(R.drawable.rate5);
							}
						}
					}
				}
			} else {
				Toast.makeText(MerchantdetailsActivity.this, "数据获取错误", Toast.LENGTH_LONG).show();
			}
			// Opening hours are fetched after every order-count reply, failed or not; nothing
			// follows them.
			getSellerTime();
		}
	};

	/**
	 * 获取商家营业时间
	 */
	private void getSellerTime() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = { "fun", "getSellerTime" };
			String[] seller_id = { "seller_id", sellerid };
			params.add(fun);
			params.add(seller_id);
			new HttpConnection().get(Constant.URL, params, getSellerTime_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 商家营业时间，返回
	 */
	private HttpConnection.CallbackListener getSellerTime_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				if (result.indexOf("OK") != -1) {

					mSellerListInfo = JSON.parseObject(result, SellerListInfo.class);
					sInfo = mSellerListInfo.response;
					if (sInfo.size() > 0) {
						// Only the first entry's start_time1 is shown.
						tv_sellertime.setText("营业时间  " + sInfo.get(0).start_time1);
					}
				}
			}
		}
	};

	/**
	 * 商家头像
	 */
	private void setavatar() {
		// Called only from the seller-info callback, once mList has an entry. The same seller_pic
		// URL is loaded twice: into ty_guanggao through this activity's loader and into imageView1
		// through the shared loader.
		if (mList.get(0).seller_pic != null && !mList.get(0).seller_pic.equals("")) {

			// addTask queues the download with a callback, and nothing runs until doTask. Both
			// callback overloads set the bitmap as the view background and skip a null bitmap.
			downloadImage.addTask(mList.get(0).seller_pic, ty_guanggao,
					new DownloadImage.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
							if (imageBitmap != null) {
								Drawable drawable = new BitmapDrawable(imageBitmap);
								ty_guanggao.setBackgroundDrawable(drawable);
							}
						}

						@Override
						public void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag) {
							if (imageBitmap != null) {
								Drawable drawable = new BitmapDrawable(imageBitmap);

								ty_guanggao.setBackgroundDrawable(drawable);
							}
						}
					});
			// ty_guanggao is shown as soon as a URL exists, before its image has loaded.
			ty_guanggao.setVisibility(View.VISIBLE);
			downloadImage.doTask();
		}

		if (mList.get(0).seller_pic != null && !mList.get(0).seller_pic.equals("")) {

			MyApplication.downloadImage.addTask(mList.get(0).seller_pic, imageView1,
					new DownloadImage.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
							if (imageBitmap != null) {
								Drawable drawable = new BitmapDrawable(imageBitmap);
								imageView1.setBackgroundDrawable(drawable);
							}
						}

						@Override
						public void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag) {
							if (imageBitmap != null) {
								Drawable drawable = new BitmapDrawable(imageBitmap);

								imageView1.setBackgroundDrawable(drawable);
							}
						}
					});
		}
		// doTask on the shared loader runs even when no task was added here.
		MyApplication.downloadImage.doTask();
		// Continues the chain whether or not a picture URL exists.
		get_seller_yjteam();
	}

	/**
	 * 当前商家是否参加优聚推荐
	 */
	private void get_seller_yjteam() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = { "fun", "get_seller_yjteam" };
			String[] city = { "seller_id", sellerid };
			params.add(fun);
			params.add(city);
			new HttpConnection().get(Constant.URL, params, getSellerTui_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取当前商家参加优聚推荐,返回
	 */
	private HttpConnection.CallbackListener getSellerTui_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			// A new adapter is bound and lin_3 shown only when the reply list is non-empty; the
			// chain moves on to coupons either way.
			if (!result.equals("fail")) {
				youjuTeamListObject = JSON.parseObject(result, YoujuTeamListObject.class);
				youjuTeamObjects = youjuTeamListObject.response;
				if (youjuTeamObjects.size() > 0) {
					youjuteamAdapter = new Cart1Adapter(MerchantdetailsActivity.this, youjuTeamObjects);
					list_main.setAdapter(youjuteamAdapter);
					lin_3.setVisibility(View.VISIBLE);
				}
			}
			getvoucher();
		}
	};

	/**
	 * 获取商家参加优聚买单活动列表
	 */
	private void get_memberyoujubyseller() {
		// Sent from the seller-info callback right after that callback dismissed its own spinner,
		// so the dialog field now holds this request's spinner.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = { "fun", "get_memberyoujubyseller" };
			String[] seller_id = { "seller_id", sellerid };
			String[] member_id = { "member_id", MyApplication.user.id };
			params.add(fun);
			params.add(seller_id);
			params.add(member_id);
			dialog = Utils.createLoadingDialog(this, "正在加载");// 菊花
			dialog.show();
			new HttpConnection().get(Constant.URL, params, get_memberyoujubyseller_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取商家参加优聚买单活动列表，返回
	 */
	private HttpConnection.CallbackListener get_memberyoujubyseller_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (!result.equals("fail")) {
				// mMerchantListObject is reused for this reply, but mList keeps the seller entries
				// because only mListad is reassigned.
				mMerchantListObject = JSON.parseObject(result, MerchantListObject.class);
				mListad = mMerchantListObject.response;
				if (mListad.size() > 0) {
					tv_maidan.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * 获取商家优惠券
	 */
	private void getvoucher() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			// The server function name is "get_coiponall".
			String[] fun = { "fun", "get_coiponall" };
			String[] city = { "seller_id", sellerid };
			params.add(fun);
			params.add(city);
			new HttpConnection().get(Constant.URL, params, getvoucher_callbackListener);
		} else {
			Toast.makeText(MerchantdetailsActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取商家优惠券,返回
	 */
	private HttpConnection.CallbackListener getvoucher_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			if (!result.equals("fail")) {
				qListObject = JSON.parseObject(result, QuansListObject.class);
				quanstlist = qListObject.response;
				// lin_1 is shown here too, so that divider appears when either a discount name or
				// a coupon exists.
				if (quanstlist.size() > 0) {
					sellerCouponAdapter = new SellerCouponAdapter(MerchantdetailsActivity.this, quanstlist);
					list_coupon.setAdapter(sellerCouponAdapter);
					lin_2.setVisibility(View.VISIBLE);
					lin_1.setVisibility(View.VISIBLE);
				}
			}
			get_teampurchaseAll();
		}
	};

	/**
	 * 获取当前商家项目
	 */
	private void get_teampurchaseAll() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = { "fun", "get_teampurchaseAll" };
			String[] city = { "seller_id", sellerid };
			params.add(fun);
			params.add(city);
			new HttpConnection().get(Constant.URL, params, get_teampurchaseAll_callbackListener);
		} else {
			Toast.makeText(MerchantdetailsActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取当前商家项目,返回
	 */
	private HttpConnection.CallbackListener get_teampurchaseAll_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			// The project list and adapter are replaced only when the reply list is non-empty;
			// comments are fetched either way.
			if (!result.equals("fail")) {
				merchantListObject = JSON.parseObject(result, CardsListObject.class);
				arrayList = merchantListObject.response;
				if (arrayList.size() > 0) {
					projAdpter = new CartAdapter(MerchantdetailsActivity.this, arrayList);
					list_seller.setAdapter(projAdpter);
				}
			}
			getComments();
		}
	};

	/**
	 * 获取商家评论
	 */
	public void getComments() {
		// Public, unlike the other fetchers. It sends the seller id under "id" and inputtype "0".
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = { "fun", "getcomment" };
			String[] page = { "id", sellerid };
			String[] inputtype = { "inputtype", "0" };
			params.add(fun);
			params.add(page);
			params.add(inputtype);
			new HttpConnection().get(Constant.URL, params, getComments_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取商家评论，返回
	 */
	private HttpConnection.CallbackListener getComments_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mCommentListObject = JSON.parseObject(result, CommentListObject.class);
				commetlist = mCommentListObject.response;
				// The reply is parsed first; views change only when meta says OK and at least one
				// comment exists.
				if (mCommentListObject.meta.getMsg().equals("OK")) {
					if (commetlist.size() > 0) {
						// The "more comments" row appears only for two or more comments. The count
						// uses full-width brackets, so 3 comments give "（3）".
						if (commetlist.size()>1) {
							rl_pl.setVisibility(View.VISIBLE);	
						}
						tv_nums.setText("（" + commetlist.size() + "）");
						rl_comment.setVisibility(View.VISIBLE);
						tv_mname.setText(commetlist.get(0).name);
						tv_time.setText(commetlist.get(0).create_time);
						// The rating range picks the star image: "3.5" gives rate3, and anything
						// from 5 up gives rate5. Below 1 no branch matches and tv_pinzhi keeps its
						// layout background. rating is parsed again for each comparison.
						if (Double.valueOf(commetlist.get(0).rating) >= 1
								&& Double.valueOf(commetlist.get(0).rating) < 2) {
							tv_pinzhi.setBackgroundResource(R.drawable.rate1);
						} else if (Double.valueOf(commetlist.get(0).rating) >= 2
								&& Double.valueOf(commetlist.get(0).rating) < 3) {
							tv_pinzhi.setBackgroundResource(R.drawable.rate2);
						} else if (Double.valueOf(commetlist.get(0).rating) >= 3
								&& Double.valueOf(commetlist.get(0).rating) < 4) {
							tv_pinzhi.setBackgroundResource(R.drawable.rate3);
						} else if (Double.valueOf(commetlist.get(0).rating) >= 4
								&& Double.valueOf(commetlist.get(0).rating) < 5) {
							tv_pinzhi.setBackgroundResource(R.drawable.rate4);
						} else if (Double.valueOf(commetlist.get(0).rating) >= 5) {
							tv_pinzhi.setBackgroundResource(R.drawable.rate5);
						}
						tv_avg.setText(commetlist.get(0).rating);
						tv_comment.setText(commetlist.get(0).comment);

						// With a seller reply, the seller name and a colon label the reply text;
						// without one, only "无回复" is shown.
						if (commetlist.get(0).reply_content != null&&
								!commetlist.get(0).reply_content.equals("")) {
							tv_sname.setText(commetlist.get(0).sellername+":");
							tv_huanjing.setText(commetlist.get(0).reply_content);
						} else {
							tv_sname.setText("无回复");
						
						}
						// An avatar that is null, empty or "0" counts as absent, and nothing is
						// loaded.
						if (commetlist.get(0).avatar!=null&& !commetlist.get(0).avatar.equals("")
							&& !commetlist.get(0).avatar.equals("0")) {
						MyApplication.downloadImage.addTask(commetlist.get(0).avatar, img_view,
								new DownloadImage.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
										if (imageBitmap != null) {
											Drawable drawable = new BitmapDrawable(imageBitmap);
											img_view.setBackgroundDrawable(drawable);
										}
									}

									@Override
									public void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag) {
										if (imageBitmap != null) {
											Drawable drawable = new BitmapDrawable(imageBitmap);
											img_view.setBackgroundDrawable(drawable);
										}
									}
								});
						MyApplication.downloadImage.doTask();
					} 

						// pics is a comma-separated list, and up to its first three entries go to
						// img_view1, img_view2 and img_view3. "a.jpg,b.jpg" fills the first two
						// and leaves img_view3 untouched. Empty entries are skipped, and doTask
						// follows each addTask.
						if (commetlist.get(0).pics != null && !commetlist.get(0).pics.equals("")) {
							String[] prcs = commetlist.get(0).pics.split(",");
							if (prcs.length > 0 && prcs[0] != null && !prcs[0].equals("")) {
								MyApplication.downloadImage.addTask(prcs[0], img_view1,
										new DownloadImage.ImageCallback() {
											@Override
											public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
												if (imageBitmap != null) {
													Drawable drawable = new BitmapDrawable(imageBitmap);
													img_view1.setBackgroundDrawable(drawable);
												}
											}

											@Override
											public void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag) {
												if (imageBitmap != null) {
													Drawable drawable = new BitmapDrawable(imageBitmap);
													img_view1.setBackgroundDrawable(drawable);
												}
											}
										});
								MyApplication.downloadImage.doTask();
							}
							if (prcs.length > 1 && prcs[1] != null && !prcs[1].equals("")) {
								MyApplication.downloadImage.addTask(prcs[1], img_view2,
										new DownloadImage.ImageCallback() {
											@Override
											public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
												if (imageBitmap != null) {
													Drawable drawable = new BitmapDrawable(imageBitmap);
													img_view2.setBackgroundDrawable(drawable);
												}
											}

											@Override
											public void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag) {
												if (imageBitmap != null) {
													Drawable drawable = new BitmapDrawable(imageBitmap);
													img_view2.setBackgroundDrawable(drawable);
												}
											}
										});
								MyApplication.downloadImage.doTask();
							}
							if (prcs.length > 2 && prcs[2] != null && !prcs[2].equals("")) {
								MyApplication.downloadImage.addTask(prcs[2], img_view3,
										new DownloadImage.ImageCallback() {
											@Override
											public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
												if (imageBitmap != null) {
													Drawable drawable = new BitmapDrawable(imageBitmap);
													img_view3.setBackgroundDrawable(drawable);
												}
											}

											@Override
											public void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag) {
												if (imageBitmap != null) {
													Drawable drawable = new BitmapDrawable(imageBitmap);
													img_view3.setBackgroundDrawable(drawable);
												}
											}
										});
								MyApplication.downloadImage.doTask();
							}
						} else {
							// With no pics the image strip is hidden, so its click handler cannot
							// be reached.
							li_img.setVisibility(View.GONE);
						}
					}
				}
			}
			// News is fetched after every comments reply, failed or not; it is the last step of
			// the chain.
			get_sellershopnews();
		}
	};
	/**
	 * Latest-news list from the final request; only its first item is shown.
	 */
	private ArrayList<NewsObject> newslist = new ArrayList<NewsObject>();

	/**
	 * 获取商家最新消息
	 */
	private void get_sellershopnews() {
		// Shows a spinner held in the shared dialog field, which the callback below dismisses.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = { "fun", "get_sellershopnews" };
			String[] seller_id = { "seller_id", sellerid };
			params.add(fun);
			params.add(seller_id);
			dialog = Utils.createLoadingDialog(this, "正在加载");// 菊花
			dialog.show();
			new HttpConnection().get(Constant.URL, params, get_sellershopnews_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取商家最新消息，返回
	 */
	private HttpConnection.CallbackListener get_sellershopnews_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// Only the first news item is shown, as its title, two spaces and its create date,
			// with its content below.
			if (!result.equals("fail")) {
				mNewsListObject = JSON.parseObject(result, NewsListObject.class);
				newslist = mNewsListObject.response;
				if (newslist.size() > 0) {
					li_news.setVisibility(View.VISIBLE);
					tv_newstitle.setText(newslist.get(0).title + "  " + newslist.get(0).create_date);
					tv_newscontent.setText(newslist.get(0).content);
				}
			}
		}	};
}
