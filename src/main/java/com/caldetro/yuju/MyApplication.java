/*
 * Holds app-wide state in public static fields that the other screens read and write: the member
 * object, the cart, seller info, order and payment choices, and the current coordinates, address
 * and city. onCreate registers the running object as the shared instance, initializes the map SDK,
 * creates the static location client and attaches a listener to it. The listener copies each
 * received fix into the static location fields, shows the city on mLocationResult when a view has
 * been attached, and logs a summary. The location fields keep their initial values until the
 * client delivers its first fix.
 */
package com.caldetro.yuju;

import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.caldetro.yuju.download.DownloadImage;
import com.caldetro.yuju.model.MemberObject;
import com.caldetro.yuju.model.SellerInfo;
import com.caldetro.yuju.model.ShopingObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;

public class MyApplication extends Application
{
	private static final String TAG = "MyApplication";

	/**
	 * Optional view that the listener writes the city into; while it is null the city is only
	 * stored and logged.
	 */
	public TextView mLocationResult;

	public GeofenceClient mGeofenceClient;
	/**
	 * Set in onCreate to the running Application; getInstance creates an object here only if it is
	 * called before that.
	 */
	public static MyApplication instance;
	/**
	 * Static and created in onCreate, so it stays null until the Application has been created.
	 */
	public  static LocationClient mLocationClient;

	public static String id;
	public static String type="1";//1为APP，2为微信
	public static String wxtype;//1:未登陆，2:已登陆
	public static String facemoney;//面对面价格
	public static String wxmoney;
	public static String order_id;
	public static String wxseller;//套餐
	public static String wxactivity;//活动
	
	public static String yue;//余额
	public static String integral1;
	/**
	 * Created when the class loads, so it can be used before onCreate runs.
	 */
	public  static DownloadImage downloadImage = new DownloadImage();;
	public static String citys;
	/**
	 * These city strings start empty rather than null, so callers can call equals on them before
	 * any fix has arrived.
	 */
	public static String currentcity = "";
	public static String city = "";
	public static String maincity = "";
	public static String ordertype="1"; //默认支付宝
	public static String fun="1";//1首页进入支付页面 //2订座进入支付页面//
	public static String paystate="";
	public static String address;
	/**
	 * The member, cart and seller objects are created eagerly, so the references are never null;
	 * NewActivity and NewDetailsActivity read MyApplication.user.getId() from here.
	 */
	public static MemberObject user=new MemberObject();//会员
	public static ArrayList<ShopingObject> myCart=new ArrayList<ShopingObject>();
	public static SellerInfo sInfos=new SellerInfo();
	
	public static String number="0";
	public static String zonge="0";
	public static SellerInfo sInfo=new SellerInfo();//订单列表商家信息
	public static String stag="1";// 1正常 2结束
	public static String channelid="";//百度推送ID
	public static String seller_id="";
	public static String taddress="";
	public static String taddressid="";
	public static String reserveinfo="";
	public static String remark=""; //外卖订单-下单成功之前
	public static String isButton="0";//是否是创建预约
	public static String billtype="";//抬头类型
	public static String addressid="";// 用户自己的地址ID
	public static String yuyueid="";//预约订单id
	
	/**
	 * Coordinates stay at 0.0 until onReceiveLocation stores a fix.
	 */
	public  static double app_longitude=0.0;//经度
	public   static double app_latitude=0.0;//维度
	public  static double appshop_longitude=0.0;//商家经度
	public   static double appshop_latitude=0.0;//商家维度
	
	public static String RegistrationId="";// push
	public static String RegistrationIds="";// push
	public static Boolean is_login=false;

	public static String outorderrmark=""; //外卖备注
	public static String reservermark=""; //预约备注
	
	public static String singleermark=""; //单点备注
	
	
	//-------baidu------
	public static String webkey_id="";
	public static  String baiduios_user="";
	public static  String baiduios_seller="";
	public static  String baiduandr_user="";
	public static  String baiduandr_seller="";
	public static  String geotable_id="";
	public static  String baiduyun="";
	//------支付---------
	public static  String zfb_key="";
	public static  String zfb_mek="";
	public static  String jpush_user="";
	public static  String master_secret_u="";
	public static  String jpush_seller="";
	public static  String master_secret_s="";
	public static  String erweim="";
	
	public static String iphone_id="";
	public static String android_id="";
	public static String Extas=""; //发票信息

	public static double app_longitude1=0.0;//经度
	public  static double app_latitude1=0.0;//维度
	public static Intent addintent = null; 
	 public MyLocationListener mMyLocationListener;
	 public static double f = 0.00;
	 public String tag ;
	 /**
	  * Returns the running application, which onCreate stores. Before that it creates the instance
	  * on first call and returns the same object after that. It is synchronized so concurrent
	  * first calls cannot create two objects.
	  */
	 public static synchronized MyApplication getInstance() {  
	        if (instance == null) {
	            instance = new MyApplication();
	        }
	        return instance;  
	  }  
	 

	@Override
	public void onCreate()
	{
		Log.d(TAG, "[MyApplication] onCreate");
		super.onCreate();
		// This replaces any object that getInstance created earlier, so from now on getInstance
		// returns the Application the system actually started.
		instance = this;
		// The map SDK is initialized with the application context here, before any activity is
		// created.
		SDKInitializer.initialize(getApplicationContext());
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		// Registering only attaches the listener; fixes arrive later through onReceiveLocation.
		mLocationClient.registerLocationListener(mMyLocationListener);
	}
	/**
	 * The listener is an inner class rather than a static one, so it can reach the enclosing
	 * application's mLocationResult.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");

			sb.append(location.getLatitude());
			// Latitude, address and longitude are copied for every fix before getLocType is
			// checked, so fixes that carry error codes also overwrite them.
			app_latitude=location.getLatitude();
			address=location.getAddrStr();
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			app_longitude=location.getLongitude();

			sb.append("\nradius : ");
			// Both maincity and currentcity take the fix's city.
			maincity=location.getCity();
			currentcity=location.getCity();
			sb.append(location.getRadius());
			// Only GPS and network fixes add their extra log fields; any other location type keeps
			// just the time, code, coordinates and radius.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\ndirection : ");
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				address=location.getAddrStr();
				sb.append(location.getDirection());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				address=location.getAddrStr();
				// 运营商信息
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
			}
			// Without this check the listener could not run while no result view is attached.
			if (mLocationResult != null) {
				mLocationResult.setText(location.getCity());
			}
			 maincity=location.getCity();
			Log.i("BaiduLocationApiDem++++++++++++++++++++++++++++++",
					sb.toString());
		}

	}
}
