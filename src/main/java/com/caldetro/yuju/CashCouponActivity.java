/*
 * Shows one cash coupon and the merchant selling it by chaining HTTP requests: the coupon, then
 * the merchant header, then the avatar with category and rating, then collection status and
 * comments, then the second-level merchant count. Each request first checks the network, and each
 * callback starts the next request, so a missing connection ends the chain at that step. The
 * coupon id and seller id come from intent extras read in initView. The loaded lists mList and
 * quanlist are what the click handler reads, so taps that need them do nothing until their
 * response has arrived. An optional ad carousel is advanced every seven seconds by a task
 * scheduled in onStart and shut down in onStop.
 */
package com.caldetro.yuju;

import android.app.Activity;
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

/**
 * 代金券详情界面
 */

public class CashCouponActivity extends Activity implements View.OnClickListener {

    /**
     * Labels filled by the coupon, merchant, rating and comment callbacks; tv_collection also acts
     * as the collection toggle, and its background shows the current state.
     */
    private TextView tv_tehui, tv_jun, tv_times, tv_rating,// 商家评论星
            tv_shijian,
            // 商家评论等级
            tv_pinzhi, tv_huanjing, tv_time, tv_remark, tv_share, tv_tel,
            tv_integralTitle, tv_integraltime, tv_name, tv_address, tv_morning,
            tv_collection;
    /**
     * tv_maidan is the buy button; when no user is logged in it opens LoginActivity instead of the
     * order screen.
     */
    private Button btn_back, tv_maidan;

    /**
     * ty_guanggao shows the coupon picture as its background and is made visible when there are
     * ads or a coupon picture; imageView1 receives the merchant avatar.
     */
    private ImageView ty_guanggao, imageView1;
    /**
     * Rows that open the usage rules, the comment list, the sub-merchant list, the phone dialer
     * and the map, all dispatched in onClick.
     */
    private RelativeLayout rl_paknow, rl_waimai, rl_yuding, rl_diandan,
            rl_address;
    /**
     * Merchants returned by getSellerInfo; only index 0 is ever read, and the list is replaced by
     * each response, so it stays empty until that response arrives.
     */
    private ArrayList<MerchantObject> mList = new ArrayList<MerchantObject>();
    private MerchantListObject mMerchantListObject;
    /**
     * Replaced in initView by the "seller_id" intent extra, which is null if the caller did not
     * put one.
     */
    private String seller_id = "0";
    private ScrollView scroll;
    private SellerListObject mSellerListObject1;
    private ArrayList<SellerObject> list1 = new ArrayList<SellerObject>();
    private CardsListObject quanlistOblect;
    /**
     * Coupons returned by get_coupon; only the first entry feeds the labels, the rules screen and
     * the order screen.
     */
    private ArrayList<CardsObject> quanlist = new ArrayList<CardsObject>();
    private SalesListOblect mSalesListOblect;
    /**
     * Collection-status entries; the counts of the first entry decide shoucang.
     */
    private ArrayList<SalesOblect> list = new ArrayList<SalesOblect>();
    /**
     * Holds the openid of the last ad handled; each ad's click listener uses its own copy instead.
     */
    private String openid = "";
    private String quanid="";
    private CommentListObject mCommentListObject;
    /**
     * Overwritten by both the comment callback and the sub-merchant callback, so it holds
     * whichever response arrived last.
     */
    private ArrayList<CommentObject> commetlist = new ArrayList<CommentObject>();
    /**
     * 0 means not collected and 1 means collected; it starts at 0, so a tap before the status
     * arrives sends an add request.
     */
    private int shoucang = 0;
    /**
     * Request code passed with the login screen from both the collection and the buy taps.
     */
    public static final int REQUSET = 0;
    private TextView tv_pic11;
    private ADListObject mADListObject;
    private ViewPager vp_mainadv;
    /**
     * Carousel page to show next; ScrollTask writes it on the scheduler thread and handler reads
     * it on the main thread.
     */
    private int currentItem = 0;
    private LinearLayout dot;
    /**
     * Ads from the ad callback; its size is the adapter's page count and the number of dots.
     */
    private ArrayList<AdObject> list2 = new ArrayList<AdObject>();
    /**
     * One ImageView per ad in list order; the adapter adds and returns these exact views instead
     * of creating new ones.
     */
    private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();
    /**
     * Dot indicators, one per ad; null until initDot runs, which setDotSelected checks.
     */
    private ImageView[] tips;
    /**
     * A new executor is made in each onStart because onStop shuts the previous one down and it
     * cannot be restarted.
     */
    private ScheduledExecutorService scheduleExecutorService;

    /**
     * Loader for the ad images and the coupon picture; the avatar uses the shared
     * MyApplication.downloadImage instead.
     */
    private DownloadImage downloadImage = new DownloadImage();
    /**
     * ScrollTask runs off the main thread and only sends an empty message; this handler, created
     * with the activity's main looper, then moves the pager so the view is touched on the UI
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            vp_mainadv.setCurrentItem(currentItem);
        }
    };

    // 刷新页面handler
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private LinearLayout li_count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initListnner, which attaches listeners to the views it finds,
        // and before get_coupon, which sends the quanid it reads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashcoupon);
        initView();
        initListnner();
        get_coupon();
    }

    private void initView() {
        // getStringExtra returns null when the extra is missing, and that null is then sent as the
        // request parameter.
        quanid = getIntent().getStringExtra("quanid");
        seller_id = getIntent().getStringExtra("seller_id");
        btn_back = (Button) findViewById(R.id.btn_back);
        tv_maidan = (Button) findViewById(R.id.tv_maidan);
        rl_paknow = (RelativeLayout) findViewById(R.id.rl_paknow);// 使用详则
        rl_waimai = (RelativeLayout) findViewById(R.id.rl_waimai);// 获取评论
        rl_yuding = (RelativeLayout) findViewById(R.id.rl_yuding);
        rl_diandan = (RelativeLayout) findViewById(R.id.rl_diandan);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tv_rating = (TextView) findViewById(R.id.tv_rating);
        tv_pic11 = (TextView) findViewById(R.id.tv_pic11);

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_pinzhi = (TextView) findViewById(R.id.tv_pinzhi);
        tv_times = (TextView) findViewById(R.id.tv_times);
        tv_huanjing = (TextView) findViewById(R.id.tv_huanjing);// 原价
        tv_integralTitle = (TextView) findViewById(R.id.tv_integralTitle);// 评论
        tv_integraltime = (TextView) findViewById(R.id.tv_integraltime);// 评论
        tv_jun = (TextView) findViewById(R.id.tv_jun);
        tv_tehui = (TextView) findViewById(R.id.tv_tehui);// 标题
        ty_guanggao = (ImageView) findViewById(R.id.ty_guanggao);// 广告图
        imageView1 = (ImageView) findViewById(R.id.imageView1);// 商家图标
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_morning = (TextView) findViewById(R.id.tv_morning);
        tv_shijian = (TextView) findViewById(R.id.tv_shijian);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_collection = (TextView) findViewById(R.id.tv_collection);// 收藏
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_share = (TextView) findViewById(R.id.tv_share);// 分享
        tv_tel = (TextView) findViewById(R.id.tv_tel);// 拨打电话
        scroll = (ScrollView) this.findViewById(R.id.scroll);
        // Starts the page at the top after the views are bound.
        scroll.smoothScrollTo(0, 0);

    }

    private void initListnner() {
        // Every clickable view shares this activity's onClick, which tells them apart by view id.
        btn_back.setOnClickListener(this);
        rl_paknow.setOnClickListener(this);
        rl_waimai.setOnClickListener(this);
        rl_yuding.setOnClickListener(this);
        rl_diandan.setOnClickListener(this);
        tv_maidan.setOnClickListener(this);
        tv_collection.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        rl_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_share:
                // The share content is a fixed promotion of the app, with the same text for every
                // coupon; show opens the share chooser.
                OnekeyShare oks = new OnekeyShare();
                oks.disableSSOWhenAuthorize();
                // 设置要分享的图片
                oks.setImageUrl("http://www.shop-app.example/uploadpic/ic_launcher.png");
                oks.setTitle("悦享汇");
                oks.setTitleUrl("http://www.shop-app.example/download/download.aspx");// 标题的超链接
                oks.setText("亲，体验下悦享汇——多类目/全功能的O2O线上线下交易平台。优惠多便利多乐趣更多！");
                oks.setImagePath("http://www.shop-app.example/uploadpic/ic_launcher.png");
                oks.setImageUrl("http://www.shop-app.example/uploadpic/ic_launcher.png");
                oks.setUrl("http://www.shop-app.example/download/download.aspx");
                oks.setComment("亲，体验下悦享汇——多类目/全功能的O2O线上线下交易平台。优惠多便利多乐趣更多！");
                oks.setSite("悦享汇");
                oks.setSiteUrl("http://www.shop-app.example/download/download.aspx");

                // 启动分享GUI
                oks.show(this);

                break;
            case R.id.tv_collection:
                // Collecting needs a logged-in user; shoucang, set by the collection-status
                // callback, chooses between the add and the remove request.
                if (MyApplication.is_login == true) {
                    if (shoucang == 0) {
                        // setCollctions reads mList.get(0); without a seller a tap does nothing.
                        if (mList.size() > 0) {
                            setCollctions();
                        }
                    } else if (shoucang == 1) {
                        setCollctionsCancel();
                    }

                } else {
                    // Without a login, the login screen is opened and the tap is not retried
                    // afterwards.
                    Intent mIntent = new Intent(CashCouponActivity.this,
                            LoginActivity.class);
                    mIntent.putExtra("is_login", "1");
                    startActivityForResult(mIntent, REQUSET);
                }
                break;
            case R.id.rl_waimai:
                // Opens the comment list for this seller with inputtype "1", the same type
                // getComments sends.
                Intent mIntent = new Intent(CashCouponActivity.this,
                        MyCommentActivity.class);
                mIntent.putExtra("sellerid", seller_id);//商家id
                mIntent.putExtra("inputtype", "1");
                startActivity(mIntent);
                break;

            case R.id.rl_yuding:
                Intent mIntent1 = new Intent(CashCouponActivity.this,
                        AllSellerlistActivity.class);
                mIntent1.putExtra("seller_id", seller_id);
                startActivity(mIntent1);
                break;
            case R.id.rl_address:
                Intent mIntent4 = new Intent(CashCouponActivity.this,
                        MapActivity.class);
                // Reads the first merchant loaded by getSellerInfo, so that response must have
                // arrived with at least one entry.
                // Before it has, a tap does nothing.
                if (mList.size() == 0) {
                    break;
                }
                String location = mList.get(0).location;
                if (location == null) {
                    mIntent4.putExtra("lat", mList.get(0).lat);
                    mIntent4.putExtra("lng", mList.get(0).lng);
                } else {
                    // The first and last characters are dropped, and the rest is split on the
                    // comma; for example "[30.1,120.2]" becomes "30.1,120.2", giving lat "30.1"
                    // and lng "120.2".
                    String last = location.substring(1, location.length() - 1);
                    String lastnum[] = last.split(",");
                    mIntent4.putExtra("lat", lastnum[0]);
                    mIntent4.putExtra("lng", lastnum[1]);

                }
                mIntent4.putExtra("address", mList.get(0).address);
                startActivity(mIntent4);
                break;
            case R.id.rl_diandan:// 联系客服
                if (mList.size() == 0) {
                    break;
                }
                // ACTION_CALL dials the merchant's phone_no directly instead of only showing the
                // dialer.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + mList.get(0).phone_no));
                startActivity(intent);
                break;
            case R.id.rl_paknow:
                Intent intents = new Intent(CashCouponActivity.this,
                        PayKnowActivity.class);
                // Values come from the first coupon loaded by get_coupon. The validity is passed
                // as start_date and end_date joined by "~".
                // Without a coupon a tap does nothing.
                if (quanlist.size() == 0) {
                    break;
                }
                // For example, start_date "2020-01-01" and end_date "2020-06-30" are passed as
                // "2020-01-01~2020-06-30".
                intents.putExtra("time", quanlist.get(0).start_date + "~"
                        + quanlist.get(0).end_date);
                intents.putExtra("exception_date", quanlist.get(0).exception_date);// 不可以使用时间
                intents.putExtra("appoint_remind", quanlist.get(0).appoint_remind);// 预约提醒
                intents.putExtra("rule_remind", quanlist.get(0).rule_remind);// 规则提醒
                intents.putExtra("room", quanlist.get(0).room);// 包间
                intents.putExtra("warm_prompt", quanlist.get(0).warm_prompt);// 温馨提示
                intents.putExtra("use_time", quanlist.get(0).use_time);// 使用时间
                intents.putExtra("seller_service", quanlist.get(0).seller_service);// 商家服务
                startActivity(intents);

                break;
            case R.id.tv_maidan:// 用户购买

                // Buying needs a login; the order screen gets the seller_id extra together with
                // the first coupon's id, name, price and original price.
                if (MyApplication.is_login == true) {
                    if (quanlist.size() == 0) {
                        break;
                    }
                    Intent mIntent2 = new Intent(CashCouponActivity.this,
                            SubmitorderActivity.class);
                    mIntent2.putExtra("seller_id", seller_id);
                    mIntent2.putExtra("coupon_id", quanlist.get(0).id);
                    mIntent2.putExtra("coupon_name", quanlist.get(0).name);
                    mIntent2.putExtra("price", quanlist.get(0).price);
                    mIntent2.putExtra("original_price", quanlist.get(0).original_price);
                    startActivity(mIntent2);
                } else {
                    Intent mIntent3 = new Intent(CashCouponActivity.this,
                            LoginActivity.class);
                    mIntent3.putExtra("is_login", "1");
                    startActivityForResult(mIntent3, REQUSET);
                }

                break;
        }
    }

    /**
     * Called only from the merchant-header callback once mList has an entry; it loads the avatar
     * when a picture URL is present and then continues the chain.
     */
    private void setavatar() {
        if (mList.get(0).seller_pic != null
                && !mList.get(0).seller_pic.equals("")) {
            MyApplication.downloadImage.addTask(mList.get(0).seller_pic,
                    imageView1, new DownloadImage.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap imageBitmap,
                                                String imageUrl) {
                            if (imageBitmap != null) {
                                // Both callback forms set the bitmap as imageView1's background
                                // and skip a null bitmap.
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

            MyApplication.downloadImage.doTask();

        }

        // Reached whether or not there is an avatar URL, so the rating request is not held up by
        // the image.
        getSellerOrderNum();

    }

    // 根据商家id获取商家分类和评分
    private void getSellerOrderNum() {
        // Every request here follows the same pattern: it refreshes Constant.NET_STATUS, sends a
        // "fun" name plus name/value pairs to Constant.URL, and shows a toast without calling back
        // when there is no network.
        Constant.NET_STATUS = Utils.getCurrentNetWork(this);
        if (Constant.NET_STATUS) {
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] fun = {"fun", "getSellerOrderNum"};
            // Sends the loaded merchant's id rather than the seller_id extra, which is why this
            // step waits for getSellerInfo.
            String[] seller_id = {"seller_id", this.mList.get(0).id};

            params.add(fun);
            params.add(seller_id);
            new HttpConnection().get(Constant.URL, params, getSellerOrderNum_callbackListener);
        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }
    }

    // 代金券详情
    public void get_coupon() {
        // Start of the request chain; its callback always continues to getSellerInfo.
        Constant.NET_STATUS = Utils.getCurrentNetWork(this);
        if (Constant.NET_STATUS) {
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] fun = {"fun", "get_coupon"};
            String[] id = {"id", quanid};


            params.add(fun);
            params.add(id);

            new HttpConnection().get(Constant.URL, params, get_coupon_callbackListener);
        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }
    }

    // 获取评论
    public void getComments() {
        Constant.NET_STATUS = Utils.getCurrentNetWork(this);
        if (Constant.NET_STATUS) {
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] fun = {"fun", "getcomment"};
            // The seller id is sent under the key "id", together with inputtype "1".
            String[] seller_id = {"id", this.seller_id};
            String[] inputtype = {"inputtype", "1"};

            params.add(fun);
            params.add(seller_id);
            params.add(inputtype);
            new HttpConnection().get(Constant.URL, params, getComments_callbackListener);
        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }
    }

    // -----------------------------二级商家-------------------
    public void get_sellerchildall() {
        // Last request of the chain; its callback starts nothing further.
        Constant.NET_STATUS = Utils.getCurrentNetWork(this);
        if (Constant.NET_STATUS) {
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] fun = {"fun", "get_sellerchildall"};
            String[] seller_id = {"seller_id", this.seller_id};

            params.add(fun);
            params.add(seller_id);
            new HttpConnection().get(Constant.URL, params,
                    get_sellerchildall_callbackListener);
        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }
    }

    // ----------------收藏-------------------
    private void GetCollection() {
        // Asks whether the logged-in member has collected the loaded merchant;
        // GetInFo_callbackListener turns the answer into shoucang and the toggle icon.
        Constant.NET_STATUS = Utils.getCurrentNetWork(this);
        if (Constant.NET_STATUS) {
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] fun = {"fun", "getcollection"};
            String[] user_id = {"member_id", MyApplication.user.getId()};
            String[] goods_id = {"seller_id", this.mList.get(0).id};

            params.add(fun);
            params.add(user_id);
            params.add(goods_id);

            new HttpConnection().get(Constant.URL, params,
                    GetInFo_callbackListener);
        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }
    }

    // --------------------------------取消收藏---------------------------------------------
    private void setCollctionsCancel() {
        Constant.NET_STATUS = Utils.getCurrentNetWork(this);
        if (Constant.NET_STATUS) {
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] fun = {"fun", "DelCollections"};
            String[] tel = {"member_id", MyApplication.user.getId()};
            // Removing sends the seller_id extra, while adding in setCollctions sends the loaded
            // merchant's id.
            String[] note = {"seller_id", this.seller_id};

            params.add(fun);
            params.add(tel);
            params.add(note);

            new HttpConnection().get(Constant.URL, params,
                    setGoodsDianDancl_callbackListener);

        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }
    }

    // -------------------------------------------收藏---------------------------------------------

    private void setCollctions() {
        // On success the add callback re-queries the status through GetCollection, which updates
        // shoucang and the icon.
        Constant.NET_STATUS = Utils.getCurrentNetWork(this);
        if (Constant.NET_STATUS) {
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] fun = {"fun", "setCollctions"};
            String[] tel = {"member_id", MyApplication.user.getId()};
            String[] note = {"seller_id", this.mList.get(0).id};

            params.add(fun);
            params.add(tel);
            params.add(note);

            new HttpConnection().get(Constant.URL, params,
                    setGoodsDianDan_callbackListener);

        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }
    }


    // 获取其他广告-----------------------------------------------------------------------------
    private void getad() {
        // Asks for type "8" ads filtered by the app-wide city, channel and seller id held in
        // MyApplication, not by this activity's seller_id; the callback starts get_coupon
        // afterward.
        Constant.NET_STATUS = Utils.getCurrentNetWork(this);
        if (Constant.NET_STATUS) {
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] fun = {"fun", "getSellerChannelAdInfo"};
            String[] type = {"type", "8"};
            String[] city = {"city", MyApplication.maincity};
            String[] channelid = {"channelid", MyApplication.channelid};
            String[] seller_id = {"seller_id", MyApplication.seller_id};

            params.add(fun);
            params.add(type);
            params.add(city);
            params.add(channelid);
            params.add(seller_id);

            new HttpConnection().get(Constant.URL, params,
                    getmain_callbackListener);
        } else {
            Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 初始化滚动小卡片
     */
    private void initDot() {
        // Clears and rebuilds the dot row, so calling this again does not add extra dots.
        dot = (LinearLayout) findViewById(R.id.guide_indicator);
        dot.removeAllViews();
        tips = new ImageView[list2.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView mImageView = new ImageView(this);
            tips[i] = mImageView;
            // Each dot is 16 by 16 pixels with 3 pixels on each side.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(16, 16));
            layoutParams.rightMargin = 3;
            layoutParams.leftMargin = 3;
            dot.addView(mImageView, layoutParams);
        }
    }

    /**
     * 给滚动小卡片赋值
     */
    private void setDotSelected(int selectItems) {
        // Marks only the dot at selectItems as selected; with no dots built it does nothing.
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
     * 对viewpager的适配器
     */
    public class MyAdapter extends PagerAdapter {
        public int getCount() {
            return list2.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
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
        public void restoreState(Parcelable savedState, ClassLoader classLoader) {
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
     * 切换viewpager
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
     * 销毁
     */
    public void onDestory() {
        vp_mainadv = null;
        handler.removeCallbacks(new ScrollTask());
        list = null;
        handler = null;
        imgViews = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * 定时器 做定时
     */
    protected void onStart() {
        // The first scroll comes one second after onStart and then every seven seconds until
        // onStop.
        scheduleExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduleExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 7,
                TimeUnit.SECONDS);
        super.onStart();
    }

    /**
     * 停止
     */
    @Override
    protected void onStop() {
        // Stops future runs; onStart builds a new executor the next time.
        scheduleExecutorService.shutdown();
        super.onStop();
    }

    /**
     * 真正切换的类
     */
    private class ScrollTask implements Runnable {
        /**
         * Steps to the next page and wraps to 0; with 3 ad views, currentItem 2 becomes 3, which
         * is at least 3, so it resets to 0.
         */
        public void run() {
            synchronized (vp_mainadv) {
                System.out.println("currentItem: " + currentItem);
                currentItem = (currentItem + 1);
                if (currentItem >= imgViews.size())
                    currentItem = 0;
                // Only sends a message; the pager is moved by handler on the main thread.
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * Callback for removing the merchant from the collection.
     */
    private HttpConnection.CallbackListener setGoodsDianDancl_callbackListener = new HttpConnection.CallbackListener() {
        // 取消收藏异步加载
        @Override
        public void callBack(String result) {
            Log.d("返回数据", result);
            // "fail" marks a failed request; otherwise success is any body that contains "OK".
            if (!result.equals("fail")) {
                if (result.indexOf("OK") != -1) {
                    Toast.makeText(CashCouponActivity.this, "取消收藏成功", Toast.LENGTH_LONG)
                            .show();
                    // The icon is reset at once, and GetCollection then re-reads the real status
                    // to set shoucang.
                    tv_collection.setBackgroundResource(R.drawable.shoucang);
                    GetCollection();
                } else {
                    Toast.makeText(CashCouponActivity.this, "取消收藏失败", Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                Toast.makeText(CashCouponActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
            }

        }
    };

    /**
     * Callback for adding the merchant to the collection; the icon is changed only by the status
     * callback that GetCollection triggers.
     */
    private HttpConnection.CallbackListener setGoodsDianDan_callbackListener = new HttpConnection.CallbackListener() {
        // 收藏异步加载
        @Override
        public void callBack(String result) {
            Log.d("返回数据", result);
            if (!result.equals("fail")) {
                if (result.indexOf("OK") != -1) {
                    Toast.makeText(CashCouponActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
                    GetCollection();
                } else {
                    Toast.makeText(CashCouponActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(CashCouponActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
            }

        }
    };

    private HttpConnection.CallbackListener GetInFo_callbackListener = new HttpConnection.CallbackListener() {
        // 获取收藏异步加载
        @Override
        public void callBack(String result) {
            Log.d("返回数据", result);
            if (!result.equals("fail")) {

                // The collection status is read from the first response entry: counts above 0, for
                // example "1", set shoucang to 1 and show the collected icon, and "0" sets it back
                // to 0.
                mSalesListOblect = JSON.parseObject(result, SalesListOblect.class);
                list = mSalesListOblect.response;

                // Nothing changes unless meta reports "OK", so shoucang keeps its previous value.
                if (mSalesListOblect.meta.getMsg().equals("OK")) {
                    if (Integer.valueOf(list.get(0).getCounts()) > 0) {
                        shoucang = 1;
                        tv_collection.setBackgroundResource(R.drawable.yishoucang);
                    } else {
                        shoucang = 0;
                        tv_collection.setBackgroundResource(R.drawable.shoucang);

                    }
                }

            }

        }
    };

    /**
     * Callback for the ad list; it builds one clickable view per ad, sets up the pager and dots,
     * and then starts get_coupon.
     */
    private HttpConnection.CallbackListener getmain_callbackListener = new HttpConnection.CallbackListener() {
        // 广告异步加载
        @Override
        public void callBack(String result) {
            Log.d("返回数据", result);
            if (!result.equals("fail")) {
                mADListObject = JSON.parseObject(result, ADListObject.class);
                list2 = mADListObject.getResponse();
                if (list2.size() > 0) {
                    ty_guanggao.setVisibility(View.VISIBLE);
                    for (int n = 0; n < list2.size(); n++) {
                        final ImageView imgView = new ImageView(CashCouponActivity.this);
                        imgView.setClickable(true);
                        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Loads each ad image into its own view; the URL form of the callback tags
                        // the view with the URL, and the other form tags it with "".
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
                        openid = list2.get(n).openid;
                        // each ad keeps its own openid for its click handler
                        final String adOpenid = openid;
                        imgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MerchantObject mMerchantObjects = null;
                                Intent mIntent;
                                // An ad whose openid is present and not "0" reopens this screen
                                // with a "mMerchantObject" extra; any other ad opens AdActivity
                                // with its url and title.
                                if (adOpenid != null && !adOpenid.equals("")
                                        && !adOpenid.equals("0")) {
                                    mIntent = new Intent(CashCouponActivity.this,
                                            CashCouponActivity.class);
                                    mIntent.putExtra("mMerchantObject", mMerchantObjects);
                                } else {
                                    mIntent = new Intent(CashCouponActivity.this,
                                            AdActivity.class);
                                    mIntent.putExtra("url", url);
                                    mIntent.putExtra("title", title);
                                }
                                startActivity(mIntent);
                            }
                        });
                        imgViews.add(imgView);
                    }
                    // The adapter is set only after every view is built, so the page count matches
                    // the views.
                    vp_mainadv = (ViewPager) findViewById(R.id.viewPager);
                    vp_mainadv.setAdapter(new MyAdapter());
                    vp_mainadv.setOnPageChangeListener(new MyPageChangeListener());
                    initDot();
                    setDotSelected(0);
                } else {
                    ty_guanggao.setVisibility(View.GONE);
                }
            }
            // Called whether or not the ad request failed, so the coupon still loads.
            get_coupon();
        }
    };

    /**
     * Callback for the merchant's category and rating; it always goes on to the collection status
     * and comments.
     */
    private HttpConnection.CallbackListener getSellerOrderNum_callbackListener = new HttpConnection.CallbackListener() {
        // 商家评分异步加载

        @Override
        public void callBack(String result) {
            Log.d("返回数据", result);
            if (!result.equals("fail")) {
                mSellerListObject1 = JSON.parseObject(result,
                        SellerListObject.class);
                list1 = mSellerListObject1.response;
                if (mSellerListObject1.meta.getMsg().equals("OK")) {
                    if (list1.size() > 0) {
                        // Shows the parent and child category names separated by two spaces.
                        tv_morning.setText(list1.get(0).parentname + "  "
                                + list1.get(0).sunname);
                        // An empty a5 means the merchant has no rating yet.
                        if (list1.get(0).a5.equals("")) {
                            tv_shijian.setText("无评价");
                            // li_count has no view in activity_cashcoupon, so it stays null.
                            if (li_count != null) {
                                li_count.setVisibility(View.GONE);
                            }
                        } else {

                            String summf = list1.get(0).a5;
                            tv_rating.setText(list1.get(0).a5);
                            // Only the integer part of the rating picks the stars: "4.5" gives 4
                            // and rate4, "5.0" gives 5 and rate5, and an integer part outside 0 to
                            // 5 leaves the background unchanged.
                            String[] sarray = summf.split("\\.");
                            float rating = Float.valueOf((sarray[0])).floatValue();
                            if (rating >= 0.0 && rating < 1.0) {
                                tv_shijian
                                        .setBackgroundResource(R.drawable.rate0);
                            } else if (rating >= 1.0 && rating < 2.0) {
                                tv_shijian
                                        .setBackgroundResource(R.drawable.rate1);
                            } else if (rating >= 2.0 && rating < 3.0) {
                                tv_shijian
                                        .setBackgroundResource(R.drawable.rate2);
                            } else if (rating >= 3.0 && rating < 4.0) {
                                tv_shijian
                                        .setBackgroundResource(R.drawable.rate3);
                            } else if (rating >= 4.0 && rating < 5.0) {
                                tv_shijian
                                        .setBackgroundResource(R.drawable.rate4);
                            } else if (rating == 5.0) {
                                tv_shijian
                                        .setBackgroundResource(R.drawable.rate5);
                            }

                        }

                    }


                }

            } else {
                Toast.makeText(CashCouponActivity.this, "数据获取错误", Toast.LENGTH_LONG).show();
            }
            // Runs even after a failure, so the collection status and comments still load.
            GetCollection();
            getComments();

        }
    };

    private HttpConnection.CallbackListener getComments_callbackListener = new HttpConnection.CallbackListener() {
        // 评论异步加载

        @Override
        public void callBack(String result) {
            Log.d("返回数据", result);
            if (!result.equals("fail")) {
                mCommentListObject = JSON.parseObject(result,
                        CommentListObject.class);
                commetlist = mCommentListObject.response;

                if (mCommentListObject.meta.getMsg().equals("OK")) {
                    if (commetlist.size() > 0) {
                        // Shows the number of comments with the "个" counter, for example 12
                        // comments as "12个"; an empty list leaves the label unchanged.
                        tv_integraltime.setText(commetlist.size() + "个");
                    }
                }
            }

            // Continues the chain whether or not comments came back.
            get_sellerchildall();

        }
    };

    private HttpConnection.CallbackListener get_sellerchildall_callbackListener = new HttpConnection.CallbackListener() {
        // 第二级商家评论异步加载

        @Override
        public void callBack(String result) {
            Log.d("返回数据", result);
            if (!result.equals("fail")) {
                mCommentListObject = JSON.parseObject(result,
                        CommentListObject.class);
                commetlist = mCommentListObject.response;

                if (mCommentListObject.meta.getMsg().equals("OK")) {
                    if (commetlist.size() > 0) {
                        // Adds one to the number of child merchants, so 3 returned entries show as
                        // "(4)".
                        int size = commetlist.size() + 1;
                        tv_integralTitle.setText("(" + size + ")");
                    }
                }
            }
        }
    };

    /**
     * Callback for the coupon details; it fills the price labels and picture and then always moves
     * on to the merchant header.
     */
    private HttpConnection.CallbackListener get_coupon_callbackListener = new HttpConnection.CallbackListener() {// 代金券详情

        @Override
        public void callBack(String result) {
            Log.d("返回数据", result);
            if (!result.equals("fail")) {
                quanlistOblect = JSON.parseObject(result, CardsListObject.class);
                quanlist = quanlistOblect.response;
                if (quanlist.size() > 0) {
                    tv_tehui.setText(quanlist.get(0).describe);
                    tv_jun.setText("已售" + quanlist.get(0).thenumber_ofsold);
                    // tv_huanjing, tv_times and tv_remark show the original price, and tv_pinzhi
                    // and tv_time show the sale price, with "￥" added on tv_time and tv_remark.
                    tv_huanjing.setText(quanlist.get(0).original_price);
                    tv_times.setText(quanlist.get(0).original_price);
                    tv_pinzhi.setText(quanlist.get(0).price);
                    tv_time.setText("￥" + quanlist.get(0).price);
                    tv_remark.setText("￥" + quanlist.get(0).original_price);
                    // A coupon picture, when present, makes ty_guanggao visible and becomes its
                    // background through either callback form.
                    if (quanlist.get(0).picture != null
                            && !(quanlist.get(0).picture.equals(""))) {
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
                Toast.makeText(CashCouponActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();

            }
            // Runs even when the coupon request returned "fail", so the seller header still loads.
            // The chain stops when a network check finds no connection or no seller comes back.
            getSellerInfo();
        }
    };

    // 商家头部信息加载-----------------------------------------------------------------------------
    private void getSellerInfo() {
        // Loads the merchant name, address, phone and position; its callback is the only place
        // that fills mList.
        Constant.NET_STATUS = Utils.getCurrentNetWork(this);
        if (Constant.NET_STATUS) {
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] fun = {"fun", "getSellerInfo"};
            String[] seller_id = {"seller_id", this.seller_id};


            params.add(fun);
            params.add(seller_id);

            new HttpConnection().get(Constant.URL, params, getSellerInfo_callbackListener);
        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }
    }

    private HttpConnection.CallbackListener getSellerInfo_callbackListener = new HttpConnection.CallbackListener() {// 商家头部信息

        @Override
        public void callBack(String result) {
            Log.d("返回数据", result);
            if (!result.equals("fail")) {
                // The body is parsed only when it contains "OK"; otherwise mList keeps its earlier
                // contents.
                if (result.indexOf("OK") != -1) {
                    mMerchantListObject = JSON.parseObject(result, MerchantListObject.class);
                    mList = mMerchantListObject.response;
                    if (mList.size() > 0) {
                        tv_name.setText(mList.get(0).name);
                        tv_address.setText(mList.get(0).address);
                        tv_tel.setText(mList.get(0).phone_no);
                        // The distance runs from the app's stored position to the merchant; the
                        // lat and lng strings must both be non-empty before they are parsed.
                        LatLng starts1 = new LatLng(MyApplication.app_latitude, MyApplication.app_longitude);
                        if (mList.get(0).lat != null && !mList.get(0).lat.equals("") && mList.get(0).lng != null && !mList.get(0).lng.equals("")) {
                            LatLng ends1 = new LatLng(Double.parseDouble(mList.get(0).lat), Double.parseDouble(mList.get(0).lng));
                            DistanceUtil.getDistance(starts1, ends1);
                            // The distance is converted from metres to kilometres; for example
                            // 1234.5678 metres becomes 1.2345678.
                            double distance1 = DistanceUtil.getDistance(starts1, ends1) / 1000;
                            BigDecimal bgx = new BigDecimal(distance1);
                            // Rounded half-up to three decimals, so 1.2345678 is shown as
                            // "1.235km".
                            double distance2 = bgx.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
                            tv_pic11.setText(Double.toString(distance2) + "km");

                        }
                    }

                }

            }
            // Called once mList holds the seller, which setavatar and the rating, collection and
            // comment steps after it read.
            if (mList.size() > 0) {
                setavatar();
            }
        }
    };

}
