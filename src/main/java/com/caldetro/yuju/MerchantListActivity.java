/*
 * Shows a paged, filterable merchant list with an ad carousel above it and drop-down panels for
 * area, category, sort order and deal type. onResume binds one of two adapters to the shared list,
 * chosen by the "inputtype" extra, then starts four independent requests: ads, areas, categories
 * and the first merchant page. Each panel click stores a string in a filter field and calls
 * getMerchanList, which builds the query from all of those fields. The merchant callback merges
 * the results into list and collects their seller ids, then getGoodseller fetches deal records,
 * tags each merchant, narrows the list by CastType and rebinds the adapter. The isRead flag allows
 * one merchant request at a time, and page holds the pagination position. From onStart until
 * onStop a scheduled task advances the carousel every seven seconds through the main-thread
 * handler.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.adapter.AreaAdapter;
import com.caldetro.yuju.adapter.Merchant1Adapter;
import com.caldetro.yuju.adapter.MerchantAdapter;
import com.caldetro.yuju.adapter.TableAdapter;
import com.caldetro.yuju.download.DownloadImage;
import com.caldetro.yuju.download.DownloadImage.ImageCallback;
import com.caldetro.yuju.download.DownloadImageMode;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.list.XListView;
import com.caldetro.yuju.list.XListView.IXListViewListener;
import com.caldetro.yuju.model.ADListObject;
import com.caldetro.yuju.model.AdObject;
import com.caldetro.yuju.model.AddressListObject;
import com.caldetro.yuju.model.AddressObject;
import com.caldetro.yuju.model.GoodsellerListObject;
import com.caldetro.yuju.model.GoodsellerObject;
import com.caldetro.yuju.model.MemberListObject;
import com.caldetro.yuju.model.MemberObject;
import com.caldetro.yuju.model.MerchantListObject;
import com.caldetro.yuju.model.MerchantObject;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MerchantListActivity extends Activity implements OnClickListener, IXListViewListener{
	
	/**
	 * Request code passed to startActivityForResult when the city picker is opened from tv_city.
	 */
	private static final int RESULT_CODE1 = 102;
	private Button btn_back ,btn_search;
	private TextView tv_news,tv_acquiesce,tv_city,tv_area,tv_sort,tv_type ;
    private TextView tv_sort11,tv_sort1,tv_sort2,tv_sort3,tv_sort4 ;
    private TextView tv_type11,tv_type1,tv_type2,tv_type3,tv_type4 ;
	private XListView list_merchant ;
	private ListView list_area ,list_table ;
	private LinearLayout layout_area ,layout_sort, layout_type,layout_table;
	private FrameLayout ty_guanggao;
	//当前 页数 						
    private int page = 0;
    /**
     * Loading dialog, replaced before each merchant request and dismissed and nulled by
     * MerchanList_callbackListener.
     */
    private Dialog dialog = null;
	//数据 适配器
	private AreaAdapter mAreaAdapter ;
	private MerchantAdapter mMerchantAdapter ;
	private Merchant1Adapter mMerchant1Adapter ;
	
	private TableAdapter mTableAdapter ;
	
	/**
	 * Rows shown by whichever merchant adapter is bound. They are rebuilt on page 0, appended to
	 * on later pages and narrowed in place by CastType in getGoodseller_callbackListener.
	 */
	private ArrayList<MerchantObject> list = new ArrayList<MerchantObject>();
	/**
	 * Scratch buffer for the CastType filter: matching rows are copied here, then copied back into
	 * list.
	 */
	private ArrayList<MerchantObject> listhui = new ArrayList<MerchantObject>();
	/**
	 * Merchants placed at the head of list on every first page; result rows whose sellerid matches
	 * one of these are skipped.
	 */
	private ArrayList<MerchantObject> listSeller = new ArrayList<MerchantObject>();
	
	private MerchantListObject mMerchantListObject;
	private GoodsellerListObject mGoodsellerListObject;
	private AddressListObject mAddressListObject;
	private MemberListObject mMemberListObject;
	private ADListObject mADListObject;
	
	/**
	 * Deal records matched to merchants by seller_id. It grows with each successful getGoodseller
	 * response.
	 */
	private ArrayList<GoodsellerObject> GoodSeller = new ArrayList<GoodsellerObject>();
	
	/**
	 * True from the start of a merchant request until its callback runs, so overlapping loads are
	 * refused.
	 */
	private boolean isRead = false;
	
	/**
	 * Query state shared by the click handlers and getMerchanList: id is the category from the
	 * intent, ids the category sent to getTable, isCateSec the sub-category picked in list_table,
	 * isaddress the area id picked in list_area, SortStr the sort key, CastType the deal type
	 * filtered on the client, tags the search text, and selleids the comma-joined seller ids of
	 * the last merchant page.
	 */
	private String id="",city = "" ,ids ="",isCateSec = "",isaddress = "" ,isspec = "",SortStr = "" ,CastType ="",tags ="" ,keySellers ="" ,selleids ="" ;
    
	/**
	 * inputtype decides the adapter, the back button, the city label, the category default and the
	 * filter built in getMerchanList. It is compared with equals, so the launching intent must
	 * carry it.
	 */
	private String openid = "" ,inputtype ="";
	 private MerchantObject mMerchantObject = null;

	private ArrayList<AddressObject> alist = new ArrayList<AddressObject>();
	 private ArrayList<MemberObject> listtable = new ArrayList<MemberObject>();

		/**
		 * Created in onStart and shut down in onStop, so it exists only while the activity is
		 * started.
		 */
		private ScheduledExecutorService scheduleExecutorService;
	    // 当前轮播位置
	    private int currentItem = 0; 
	    private ArrayList<AdObject> list2 = new ArrayList<AdObject>();
	    /**
	     * One indicator dot per ad, in the same order as list2.
	     */
	    private ImageView[] tips ;
	    /**
	     * One ImageView per ad, in list2 order. MyAdapter serves these views as the pager pages.
	     */
	    private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();
	    private ViewPager vp_mainadv=null;
	    private LinearLayout dot ;
		private DownloadImage downloadImage = new DownloadImage();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchantlist);
		// Created here as well. getMerchanList replaces it with a fresh dialog before each
		// request.
		dialog = Utils.createLoadingDialog(MerchantListActivity.this, "正在加载");
		initView();
		initListnner();
	}
    
	/**
	 * Binds the views, wires the two panel lists and reads the intent extras. initListnner and
	 * onResume use these fields, so this must run first.
	 */
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_search = (Button) findViewById(R.id.btn_search);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_news = (TextView) findViewById(R.id.tv_news);
		tv_acquiesce = (TextView) findViewById(R.id.tv_acquiesce);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_sort = (TextView) findViewById(R.id.tv_sort);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_sort1 = (TextView) findViewById(R.id.tv_sort1);
		tv_sort2 = (TextView) findViewById(R.id.tv_sort2);
		tv_sort3 = (TextView) findViewById(R.id.tv_sort3);
		tv_sort4 = (TextView) findViewById(R.id.tv_sort4);
		tv_type1 = (TextView) findViewById(R.id.tv_type1);
		tv_type2 = (TextView) findViewById(R.id.tv_type2);
		tv_type3 = (TextView) findViewById(R.id.tv_type3);
		tv_type4 = (TextView) findViewById(R.id.tv_type4);
		
		tv_sort11 = (TextView) findViewById(R.id.tv_sort11);
		tv_type11 = (TextView) findViewById(R.id.tv_type11);
		
		layout_table = (LinearLayout) findViewById(R.id.layout_table);
		ty_guanggao = (FrameLayout) findViewById(R.id.ty_guanggao);
		layout_area = (LinearLayout) findViewById(R.id.layout_area);
		layout_sort = (LinearLayout) findViewById(R.id.layout_sort);
		layout_type = (LinearLayout) findViewById(R.id.layout_type);
		
		list_merchant = (XListView) findViewById(R.id.list_merchant);
		// Pulling down calls onRefresh and pulling up calls onLoadMore on this activity.
		list_merchant.setXListViewListener(this);
		list_merchant.setPullLoadEnable(true);
		list_merchant.setPullRefreshEnable(true);
		
		list_area = (ListView) findViewById(R.id.list_area);
		// alist starts empty. getAddress_callbackListener replaces it once the area response
		// arrives.
		mAreaAdapter = new AreaAdapter(MerchantListActivity.this, alist);
		list_area.setAdapter(mAreaAdapter);
		list_table = (ListView) findViewById(R.id.list_table);
		mTableAdapter = new TableAdapter(MerchantListActivity.this, listtable);
		list_table.setAdapter(mTableAdapter);
		// The search button in this class starts this activity with all five of these extras set.
		city = getIntent().getStringExtra("city");
		id = getIntent().getStringExtra("id");
		isspec = getIntent().getStringExtra("isspec");
		tags = getIntent().getStringExtra("search");
		inputtype = getIntent().getStringExtra("inputtype");
		// With "nomenu" the category request uses the passed id; otherwise it uses the fixed
		// value.
		if (inputtype.equals("nomenu")) {
			ids = id;
		} else {
			ids = "108";
		}
		
		list_area.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Row 0 is the synthetic "全部" entry prepended by the area callback. Picking it
				// clears the area filter and restores the "商圈" label; any other row filters by its
				// areaid. Each choice reloads from page 0.
				if (alist.get(position).area.equals("全部")) {
					tv_area.setText("商圈");
					isaddress = "";
					getMerchanList(0);
				} else {
					
                    tv_area.setText(alist.get(position).area);
					isaddress = alist.get(position).areaid;
					getMerchanList(0);
				}
	            layout_area.setVisibility(View.GONE);
                list_merchant.setVisibility(View.VISIBLE);
                
			}
		});   
		
		list_table.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Row 0 is the synthetic "全部" entry prepended by the category callback. Picking it
				// clears isCateSec and sets first, which restores the default multi-category
				// filter in "menu" mode; any other row sets a single sub-category.
				if (listtable.get(position).getName().equals("全部")) {
					tv_acquiesce.setText("分类");
					isCateSec = "";
					first = true;
					getMerchanList(0);
				} else {
					first = false;
                    tv_acquiesce.setText(listtable.get(position).getName());
					isCateSec = listtable.get(position).getId();
					getMerchanList(0);
				}
				list_merchant.setVisibility(View.VISIBLE);
				layout_table.setVisibility(View.GONE);
			}
		});   
		
		
	}
	@Override
	protected void onResume() {
		super.onResume(); 
		// The adapter is rebuilt on every resume over the same list. All four requests below also
		// run again, so returning from another screen reloads everything.
		if (inputtype.equals("nomenu")) {
			btn_back.setVisibility(View.VISIBLE);
			tv_city.setVisibility(View.GONE);
			
			mMerchant1Adapter = new Merchant1Adapter(MerchantListActivity.this, list);
			list_merchant.setAdapter(mMerchant1Adapter);
		} else {
			btn_back.setVisibility(View.GONE);
			tv_city.setVisibility(View.VISIBLE);
			
			// An empty MyApplication.city falls back to maincity; getAddress applies the same
			// rule.
			if (MyApplication.city.equals("")) {
				tv_city.setText(MyApplication.maincity);
			} else {
				tv_city.setText(MyApplication.city);
			}
			mMerchantAdapter = new MerchantAdapter(MerchantListActivity.this, list);
			list_merchant.setAdapter(mMerchantAdapter);
		}
		// getad sends tv_city's text, so the label set above is what the ad request uses.
		getad();
		getAddress();
		getTable();
		// If an earlier merchant request is still in flight, this one is refused with a toast.
		getMerchanList(0);

	}
	private EditText et_search;
	/**
	 * Registers this activity as the click handler for the tabs, the panel options, the city label
	 * and both buttons. onClick tells them apart by view id.
	 */
	private void initListnner() {
		btn_back.setOnClickListener(this);
		tv_acquiesce.setOnClickListener(this);
		tv_area.setOnClickListener(this);
		tv_sort.setOnClickListener(this);
		tv_type.setOnClickListener(this);
		
		tv_sort11.setOnClickListener(this);
        tv_type11.setOnClickListener(this);
        
        tv_sort1.setOnClickListener(this);
		tv_sort2.setOnClickListener(this);
		tv_sort3.setOnClickListener(this);
		tv_sort4.setOnClickListener(this);
		
		tv_type1.setOnClickListener(this);
		tv_type2.setOnClickListener(this);
		tv_type3.setOnClickListener(this);
		tv_type4.setOnClickListener(this);
		
		tv_city.setOnClickListener(this);
		btn_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_city:
			Intent intent = new Intent(MerchantListActivity.this, CityActivity.class);
			startActivityForResult(intent, RESULT_CODE1);
			break;
		// Empty text only shows a toast. Otherwise a new instance of this activity opens in
		// "nomenu" mode, with the text as tags, an empty id, isspec "0" and the current city
		// label. The field is then cleared.
		case R.id.btn_search:
			
			if (et_search.getText().toString().equals("")) {
				Toast.makeText(MerchantListActivity.this, "请输入搜索内容", Toast.LENGTH_LONG).show();
				break;
			}
			Intent mIntent = new Intent(MerchantListActivity.this, MerchantListActivity.class);
			mIntent.putExtra("search", et_search.getText().toString());
			mIntent.putExtra("id", "");
			mIntent.putExtra("city", tv_city.getText().toString());
			mIntent.putExtra("isspec", "0");
			mIntent.putExtra("inputtype", "nomenu");
			startActivity(mIntent);
			et_search.setText("");
			break;
		case R.id.tv_acquiesce:
			// The flag is computed from the panel's current visibility, not from its stored value.
			// A hidden panel opens and hides the others; an open panel closes everything. For
			// example, with the area panel open, tapping sort opens sort and hides area.
			isTableOpen = layout_table.getVisibility() == View.GONE;
			if (isTableOpen) {
				layout_area.setVisibility(View.GONE);
				layout_sort.setVisibility(View.GONE);
				layout_type.setVisibility(View.GONE);
				layout_table.setVisibility(View.VISIBLE);
				// The category list view is shown together with its container.
				list_table.setVisibility(View.VISIBLE);
				tv_news.setVisibility(View.GONE);
				isTableOpen = false;
			} else {
				layout_area.setVisibility(View.GONE);
				layout_sort.setVisibility(View.GONE);
				layout_type.setVisibility(View.GONE);
				layout_table.setVisibility(View.GONE);
				tv_news.setVisibility(View.GONE);
				isTableOpen = true;
			}
			break;
		case R.id.tv_area:
			isAreaOpen = layout_area.getVisibility() == View.GONE;
			if (isAreaOpen) {
				layout_area.setVisibility(View.VISIBLE);
				layout_sort.setVisibility(View.GONE);
				layout_type.setVisibility(View.GONE);
				layout_table.setVisibility(View.GONE);
				tv_news.setVisibility(View.GONE);
				isAreaOpen = false;
			} else {
				layout_area.setVisibility(View.GONE);
				layout_sort.setVisibility(View.GONE);
				layout_type.setVisibility(View.GONE);
				layout_table.setVisibility(View.GONE);
				tv_news.setVisibility(View.GONE);
				isAreaOpen = true;
			}
			break;
		case R.id.tv_sort:
			isSortOpen = layout_sort.getVisibility() == View.GONE;
			if (isSortOpen) {
				layout_area.setVisibility(View.GONE);
				layout_sort.setVisibility(View.VISIBLE);
				layout_type.setVisibility(View.GONE);
				layout_table.setVisibility(View.GONE);
				tv_news.setVisibility(View.GONE);
				isSortOpen = false;
			} else {
				layout_area.setVisibility(View.GONE);
				layout_sort.setVisibility(View.GONE);
				layout_type.setVisibility(View.GONE);
				layout_table.setVisibility(View.GONE);
				tv_news.setVisibility(View.GONE);
				isSortOpen = true;
			}
			break;
		case R.id.tv_type:
			isTypeOpen = layout_type.getVisibility() == View.GONE;
			if (isTypeOpen) {
				layout_area.setVisibility(View.GONE);
				layout_sort.setVisibility(View.GONE);
				layout_type.setVisibility(View.VISIBLE);
				layout_table.setVisibility(View.GONE);
				tv_news.setVisibility(View.GONE);
				isTypeOpen = false;
			} else {
				layout_area.setVisibility(View.GONE);
				layout_sort.setVisibility(View.GONE);
				layout_type.setVisibility(View.GONE);
				layout_table.setVisibility(View.GONE);
				tv_news.setVisibility(View.GONE);
				isTypeOpen = true;
			}
			break;
		// Each sort option sets its label, closes the panel and reloads page 0. getMerchanList
		// maps SortStr to the sortby parameter: "" means the default chain, and each known key
		// means a single field.
		case R.id.tv_sort11:
			tv_sort.setText("智能排序");
			layout_sort.setVisibility(View.GONE);
			list_merchant.setVisibility(View.VISIBLE);
			tv_news.setVisibility(View.GONE);
			SortStr = "";
			getMerchanList(0);
			break;
		case R.id.tv_sort1:
			tv_sort.setText("最近");
			layout_sort.setVisibility(View.GONE);
			list_merchant.setVisibility(View.VISIBLE);
			tv_news.setVisibility(View.GONE);
			SortStr = "distance";
			getMerchanList(0);
			break;
		case R.id.tv_sort3:
			tv_sort.setText("人气最高");
			layout_sort.setVisibility(View.GONE);
			list_merchant.setVisibility(View.VISIBLE);
			tv_news.setVisibility(View.GONE);
			SortStr = "nums";
			getMerchanList(0);
			break;
		case R.id.tv_sort2:
			tv_sort.setText("好评优先");
			layout_sort.setVisibility(View.GONE);
			list_merchant.setVisibility(View.VISIBLE);
			tv_news.setVisibility(View.GONE);
			SortStr = "rating";
			getMerchanList(0);
			break;
		case R.id.tv_sort4:
			tv_sort.setText("消费最低");
			layout_sort.setVisibility(View.GONE);
			list_merchant.setVisibility(View.VISIBLE);
			tv_news.setVisibility(View.GONE);
			SortStr = "average_consume";
			getMerchanList(0);
			break;
		// The deal type is not sent to the server. getGoodseller_callbackListener applies it after
		// the deal records arrive, and "all" keeps every row.
		case R.id.tv_type11:
			tv_type.setText("全部");
			layout_type.setVisibility(View.GONE);
			list_merchant.setVisibility(View.VISIBLE);
			tv_news.setVisibility(View.GONE);
			CastType = "all";
			getMerchanList(0);
			break;
		case R.id.tv_type1:
			tv_type.setText("代金券");
			layout_type.setVisibility(View.GONE);
			list_merchant.setVisibility(View.VISIBLE);
			tv_news.setVisibility(View.GONE);
			CastType = "hui";
			getMerchanList(0);
			break;
		case R.id.tv_type2:
			tv_type.setText("团购");
			layout_type.setVisibility(View.GONE);
			list_merchant.setVisibility(View.VISIBLE);
			tv_news.setVisibility(View.GONE);
			CastType = "tuan";
			getMerchanList(0);
			break;
		case R.id.tv_type3:
			tv_type.setText("优聚团");
			layout_type.setVisibility(View.GONE);
			list_merchant.setVisibility(View.VISIBLE);
			tv_news.setVisibility(View.GONE);
			CastType = "ju";
			getMerchanList(0);
			break;
		// An empty CastType matches none of the filter branches in getGoodseller_callbackListener,
		// so the list stays unfiltered, as with "all".
		case R.id.tv_type4:
			tv_type.setText("临时支付");
			layout_type.setVisibility(View.GONE);
			list_merchant.setVisibility(View.VISIBLE);
			tv_news.setVisibility(View.GONE);
			CastType = "";
			getMerchanList(0);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// State 1 restarts from page 0, the same as a first load.
		getMerchanList(1);
		
	}

	@Override
	public void onLoadMore() {
		// State 2, or any value other than 0 and 1, advances page by one.
		getMerchanList(2);
		
	}

	/**
	 * Called from the merchant callback on success and failure alike, and when no request could be
	 * sent, so the pull indicators never stay spinning.
	 */
	private void onLoad() {
		list_merchant.stopRefresh();
		list_merchant.stopLoadMore();
	}
	
	/**
	 * Builds a geo-search query from the shared filter fields and sends it;
	 * MerchanList_callbackListener handles the reply. The state value only chooses between
	 * restarting the page and advancing it.
	 */
	public void getMerchanList(int state) {
		// isRead stays true from here until MerchanList_callbackListener runs (offline, until the
		// toast below). Any call made while
		// a request is in flight only shows a toast and is dropped, so a filter tapped mid-load is
		// not applied.
		if (isRead) {
			Toast.makeText(MerchantListActivity.this, getResources().getString(R.string.tv_dialog_context), Toast.LENGTH_SHORT).show();
			return;
		} else {
			isRead = true;
		}
		// Kept so an offline attempt can undo the page change below.
		int lastPage = page;
		if (state == 0 || state == 1) {
			page = 0;
		} else {
			page ++;
		}
		
		// Constant.NET_STATUS is a shared static that every request method in this class
		// overwrites before sending.
		Constant.NET_STATUS = Utils.getCurrentNetWork(MerchantListActivity.this);
		if(Constant.NET_STATUS){
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "ak", MyApplication.baiduyun };
			String[] geotable_idParam = new String[] { "geotable_id",MyApplication.geotable_id };
			
			// The filter is built in steps, and later steps overwrite or append. Example: "menu"
			// mode, first true, id "3", isCateSec "", isspec "0", tags empty, isaddress "12",
			// addressid "5" gives "category_id:[116,117]|geo_qu:12|geo_position:5".
			String filter = "";
			if (inputtype.equals("menu")) {
				if (first) {
					filter = "category_id:[116,117]";
				} else {
					filter = "category_id:" + id;
				}
			} else {
				filter = "category_id:" + id;
			}

			// An empty id drops any category chosen above. In a search launch (id "", tags "tea")
			// the result becomes "|ismain:1|geo_position:" followed by the address id.
			if(id==null||id.equals("")){
				filter = "";
			}
			
			// A chosen sub-category replaces the whole filter built so far, including the clearing
			// step above.
			if(!(isCateSec==null||isCateSec.equals(""))){
				filter = "category_id:"+isCateSec;
			}
			// A null isspec or "0" adds nothing; any other value is appended as is_special.
			if (!(isspec==null||isspec.equals("0"))) {
				filter = filter +"|is_special:"+isspec;
			}
			
			if (!(tags==null||tags.equals(""))) {
				filter = filter +"|" +"ismain:"+"1";
			}
			
			
			
			// isaddress starts as "" and becomes an area id only after a pick in list_area.
			if(!isaddress.equals("")){
				filter = filter +"|"+"geo_qu:"+isaddress;
			}
			
			// The position term is always appended, whatever else was chosen.
			filter = filter +"|"+"geo_position:"+MyApplication.addressid;
			
			// An empty SortStr gives the three-key chain: ispriority descending, then ordernum
			// ascending, then distance ascending. A SortStr matching neither "" nor one of the
			// four keys below leaves sortby empty.
			String sortby = "";
			if (SortStr.equals("")) {
    			 sortby = "ispriority:-1" + "|" + "ordernum:1"+ "|" + "distance:1";
			 }
		
			if(SortStr.equals("average_consume"))
			  sortby = "average_consume:1";
			if(SortStr.equals("rating"))
			  sortby = "rating:-1";
			if(SortStr.equals("distance"))
			  sortby = "distance:1";
			if(SortStr.equals("nums"))
			  sortby = "nums:-1";
            String[] filterParam = new String[] { "filter",filter };
    		String[] page_indexParam = new String[] { "page_index",String.valueOf(page) };
    		// Page size is fixed at 10; the list callback positions the list relative to this
    		// size.
    		String[] pageSizeParam = new String[] { "page_size","10" };
    		String[] sortbyParam = new String[] { "sortby",sortby };
    		
    		String[] coord_typeParam = new String[] { "coord_type","3" };
    		// Longitude comes first, then latitude, joined by a comma.
    		String[] locationParam = new String[] { "location",String.valueOf(MyApplication.app_longitude + "," + MyApplication.app_latitude) };
    		if (!(tags==null||tags.equals(""))) {
    			String[] tagst = new String[] { "tags", tags};
    			params.add(tagst);
    		}
    		String[] radiusss = new String[] { "radius", "100000000"};
    		params.add(radiusss);
    		params.add(sortbyParam);
    		params.add(methodParam);
        	params.add(geotable_idParam);
        	
        	params.add(filterParam);
        	params.add(page_indexParam);
        	params.add(pageSizeParam);
        	
        	params.add(coord_typeParam);
        	params.add(locationParam);
            // The dialog is marked cancelable. The callback dismisses it and sets the field to
            // null.
            dialog = Utils.createLoadingDialog(MerchantListActivity.this, "正在加载");
            dialog.setCancelable(true);
            // The callback receives the body text, or "fail", which it checks for.
            new HttpConnection().get(Constant.BAIDUURL1,params, MerchanList_callbackListener);
		    }else{
		        // No request went out: the page stays, later loads are accepted and the pull stops.
		        page = lastPage;
		        isRead = false;
		        onLoad();
		        Toast.makeText(MerchantListActivity.this,"请检查网络连接状态", Toast.LENGTH_LONG).show();
		    }
	}
	

	/**
	 * Alternative query by sub-category and city region. It shares the isRead guard, the page rule
	 * and MerchanList_callbackListener with getMerchanList, but it shows its dialog and uses its
	 * own sort keys.
	 */
	public void getMerchanListtype(int state,String category_sec) {
		if (isRead) {
			Toast.makeText(MerchantListActivity.this, getResources().getString(R.string.tv_dialog_context), Toast.LENGTH_SHORT).show();
			return;
		} else {
			isRead = true;
		}
		if (state == 0 || state == 1) {
			page = 0;
		} else {
			page ++;
		}
		
		Constant.NET_STATUS = Utils.getCurrentNetWork(MerchantListActivity.this);
		if(Constant.NET_STATUS){
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "ak", MyApplication.baiduyun };
			String[] geotable_idParam = new String[] { "geotable_id",MyApplication.geotable_id };
			// Example: category_sec "7" and id "3" give "category_sec:7|category_id:3".
			String[] filterParam = new String[] { "filter","category_sec:"+category_sec+"|category_id:"+id };
    		String[] regionParam = new String[] { "region", city};
    		String[] page_indexParam = new String[] { "page_index",String.valueOf(page) };
    		String[] pageSizeParam = new String[] { "page_size","10" };
    		String[] sortbyParam = new String[] { "sortby","isPriority:-1"+"|"+"OrderNum:-1" };
		    
    		params.add(sortbyParam);
    		params.add(methodParam);
        	params.add(geotable_idParam);
        	
        	params.add(filterParam);
        	params.add(page_indexParam);
        	params.add(regionParam);
        	params.add(pageSizeParam);
            dialog = Utils.createLoadingDialog(MerchantListActivity.this, "正在加载");
            dialog.show();
            new HttpConnection().get(Constant.BAIDUURL1,params, MerchanList_callbackListener);
		    }else{
		        isRead = false;
		        Toast.makeText(MerchantListActivity.this,"请检查网络连接状态", Toast.LENGTH_LONG).show();
		    }
	}

    /**
     * Merges one page of results into list, then starts getGoodseller, which rebinds the adapter.
     */
    private HttpConnection.CallbackListener MerchanList_callbackListener = new HttpConnection.CallbackListener(){
        @Override
        public void callBack(String result) {
        	Log.d("返回数据", result);
        	// The dialog, isRead and the pull indicators are reset before parsing, so the next
        	// load is accepted even if parsing below throws.
        	if (dialog != null) {
				  dialog.dismiss();
				  dialog = null;
			}
        	isRead = false;
        	onLoad();
            if(!result.equals("fail")){
            	mMerchantListObject = JSON.parseObject(result, MerchantListObject.class);
            	// The first page starts fresh, with listSeller rows at the head of the list.
            	if (page == 0) {
            		list.clear();
            		if (listSeller != null && listSeller.size() >0) {
            			list.addAll(listSeller);
                	}
            	}
            	ArrayList<MerchantObject> arr = new ArrayList<MerchantObject>();
            	arr = mMerchantListObject.contents;
            	ArrayList<MerchantObject> arr1 = new ArrayList<MerchantObject>();
            	arr1 = listSeller;
            	// Rebuilt from this page only, and every id is included, even for rows skipped as
            	// duplicates.
            	selleids = "";
            	if (arr != null) {
            	for (int i = 0; i < arr.size(); i++) {
            		
					
					String sellid1 = arr.get(i).sellerid;
					
					MerchantObject objsrc = arr.get(i);
					boolean has = true;
					
					// has becomes false when the row's sellerid matches any listSeller row; only
					// rows with no match are added to list.
					for (int n = 0; n < arr1.size(); n++) {
						MerchantObject obj = arr1.get(n);
						String sellid2  = obj.sellerid;
						if (sellid1.equals(sellid2)) {
							has = false;
						}
					}
            		// A comma goes before every id except the first, so ids a, b and c give
            		// "a,b,c".
            		if (i > 0 ) {
	            		selleids += "," ;
	            	}
	            	selleids += sellid1;
					if (has) {
						list.add(objsrc);
					}
					
				}
            }
            // Null contents stop here without changing the view. An empty list shows tv_news and
            // hides the list; otherwise the deal lookup continues.
            if (arr!= null) {
            	if (list.size() > 0) {
            		getGoodseller();
            	} else {
            		tv_news.setVisibility(View.VISIBLE);
            		list_merchant.setVisibility(View.GONE);
            	}
			}

            }else{
            	Toast.makeText(MerchantListActivity.this, "无数据", Toast.LENGTH_LONG).show();
            }
            
            
            
        }
    };

    /**
     * Asks the main server for deal records of the sellers in selleids;
     * getGoodseller_callbackListener applies them. It does not check or set isRead.
     */
    private void getGoodseller() {
        keySellers = "";
        Constant.NET_STATUS = Utils.getCurrentNetWork(MerchantListActivity.this);
        if(Constant.NET_STATUS){
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] methodParam = new String[] { "fun", "getgoodseller" };
            String[] sellerParam = new String[] { "sellerid", selleids };
            params.add(methodParam);
            params.add(sellerParam);
            new HttpConnection().get(Constant.URL,params, getGoodseller_callbackListener);
        }else{
            Toast.makeText(MerchantListActivity.this,"请检查网络连接！", Toast.LENGTH_LONG).show();
        }
    }

    private HttpConnection.CallbackListener getGoodseller_callbackListener = new HttpConnection.CallbackListener(){
        @Override
        public void callBack(String result) {
        	Log.d("返回数据", result);
            if(!result.equals("fail")){
            	mGoodsellerListObject = JSON.parseObject(result, GoodsellerListObject.class);
            	// Records are added only when meta says "OK". The tagging below still runs with
            	// whatever GoodSeller already holds.
            	if (mGoodsellerListObject.meta.getMsg().equals("OK")) {
            		if (mGoodsellerListObject.response.size() > 0) {
            			GoodSeller.addAll(mGoodsellerListObject.response);
                	}
				}
            }
            // For each row and each record with the same seller id, the flag chooses the field:
            // "0" sets a1, "1" a2, "2" a3, and "3" or "4" a4. A later record with the same flag
            // overwrites an earlier one.
            if (list.size() > 0) {
            	for (int i = 0 ; i < list.size();i++) {
					String sellid1 = list.get(i).sellerid;
					for (int n = 0; n < GoodSeller.size(); n++) {
						String sellid2  = GoodSeller.get(n).seller_id;
						if (sellid1.equals(sellid2)) {
							if (GoodSeller.get(n).flag.equals("0")) {
								list.get(i).a1 = GoodSeller.get(n).name;
							}
							if (GoodSeller.get(n).flag.equals("1")) {
								list.get(i).a2 = GoodSeller.get(n).name;
							}
							if (GoodSeller.get(n).flag.equals("2")) {
								list.get(i).a3 = GoodSeller.get(n).name;
							}
							if (GoodSeller.get(n).flag.equals("3")||GoodSeller.get(n).flag.equals("4")) {
								list.get(i).a4 = GoodSeller.get(n).name;
							}
						}
						
						
					}
				}
            	// The filter narrows list in place: "hui" keeps rows with a non-empty a2, "tuan"
            	// a3 and "ju" a4. A later load-more appends to the narrowed list, and the whole
            	// list is filtered again.
            	listhui.clear();
            	if (CastType.equals("hui")) {
					for (int i = 0 ; i < list.size();i++) {
            			if (list.get(i).a2 != null &&!list.get(i).a2.equals("")) {
							listhui.add(list.get(i));
						}
            		}
            		list.clear();
            		list.addAll(listhui);
            	} else if (CastType.equals("tuan")) {
            		for (int i = 0 ; i < list.size();i++) {
            			if (list.get(i).a3 != null &&!list.get(i).a3.equals("")) {
            				listhui.add(list.get(i));
            			}
            		}
            		list.clear();
            		list.addAll(listhui);
            	} else if (CastType.equals("ju")) {
            		for (int i = 0 ; i < list.size();i++) {
            			if (list.get(i).a4 != null &&!list.get(i).a4.equals("")) {
            				listhui.add(list.get(i));
            			}
            		}
            		list.clear();
            		list.addAll(listhui);
            	} else if (CastType.equals("all")) {
            		
            	}
            	
            	
            	
			}
        	// The list is shown even when the filter above left it empty.
        	tv_news.setVisibility(View.GONE);
    		list_merchant.setVisibility(View.VISIBLE);
    		
            
            
            // A new adapter is bound on each call, so both adapters always read the shared list
            // field.
            if (inputtype.equals("nomenu")) {
    			mMerchant1Adapter = new Merchant1Adapter(MerchantListActivity.this, list);
    			list_merchant.setAdapter(mMerchant1Adapter);
    		} else {
    			mMerchantAdapter = new MerchantAdapter(MerchantListActivity.this, list);
    			list_merchant.setAdapter(mMerchantAdapter);
    		}
            if (list != null && list.size() > 0) {
            	// Moves to the start of the newest page of ten: with 25 rows this selects position
            	// 15.
            	list_merchant.setSelection(list.size()-10);
            	if (inputtype.equals("nomenu")) {
            		mMerchant1Adapter.notifyDataSetChanged();
        		} else {
        			mMerchantAdapter.notifyDataSetChanged();
        		}
            	
    		}
        }
    };
    
    

    /**
     * Fetches the areas for the current city, or maincity when city is empty. The callback
     * rebuilds the area panel.
     */
    public void getAddress() {
    	String citys;
		if (MyApplication.city.equals("")) {
			citys =MyApplication.maincity;
		} else {
			citys =MyApplication.city;
		}
    	Constant.NET_STATUS = Utils.getCurrentNetWork(MerchantListActivity.this);
    	if(Constant.NET_STATUS){
    		ArrayList<String[]> params = new ArrayList<String[]>();
    		String[] methodParam = new String[] { "fun", "getarea" };
    		String[] cityParam = new String[] { "city", citys };
    		params.add(methodParam);
    		params.add(cityParam);
    		new HttpConnection().get(Constant.URL,params, getAddress_callbackListener);
    	}else{
    		Toast.makeText(MerchantListActivity.this,"请检查网络连接状态", Toast.LENGTH_LONG).show();
    	}
    }

    private HttpConnection.CallbackListener getAddress_callbackListener = new HttpConnection.CallbackListener(){
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if(!result.equals("fail")){
				mAddressListObject = JSON.parseObject(result, AddressListObject.class);
				// alist is reassigned to the response list, so the item click listener reads the
				// new rows. The "全部" row is inserted after binding, so the adapter is notified.
				alist = mAddressListObject.response;
				if (mAddressListObject.meta.getMsg().equals("OK")) {
	            		mAreaAdapter = new AreaAdapter(MerchantListActivity.this, alist);
	        			list_area.setAdapter(mAreaAdapter);
				AddressObject aBean = new AddressObject();
				aBean.setArea("全部");
				
				alist.add(0, aBean);
				mAreaAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	
	//得到 栏目数据
    public void getTable() {
        // Fetches the categories under ids for the category panel; the callback binds them and
        // prepends a "全部" row.
        Constant.NET_STATUS = Utils.getCurrentNetWork(MerchantListActivity.this);
        if(Constant.NET_STATUS){
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] methodParam = new String[] { "fun", "getSellerCategory" };
            String[] pageParam = new String[] { "id", ids };
            params.add(methodParam);
            params.add(pageParam);
            new HttpConnection().get(Constant.URL,params, getTable_callbackListener);
        }else{
            Toast.makeText(MerchantListActivity.this,"请检查网络连接状态", Toast.LENGTH_LONG).show();
        }
    }

    private HttpConnection.CallbackListener getTable_callbackListener = new HttpConnection.CallbackListener(){
        @Override
        public void callBack(String result) {
        	Log.d("返回数据", result);
            if(!result.equals("fail")){
            	mMemberListObject = JSON.parseObject(result, MemberListObject.class);
                listtable = mMemberListObject.response;
                if (mMemberListObject.meta.getMsg().equals("OK")) {
                    if (listtable.size() >0) {
                    	// In "menu" mode the last category from the response is dropped before
                    	// binding.
                    	if (inputtype.equals("menu")) {
                    		listtable.remove(listtable.size() - 1);
                    		mTableAdapter = new TableAdapter(MerchantListActivity.this, listtable);
                            list_table.setAdapter(mTableAdapter);
                    	} else {
                    		mTableAdapter = new TableAdapter(MerchantListActivity.this, listtable);
                            list_table.setAdapter(mTableAdapter);
                    	}
                	}
                // The synthetic "全部" row goes at index 0, and the item click listener treats index
                // 0 specially by its name.
                MemberObject aBean = new MemberObject();
                aBean.setName("全部");
                
                listtable.add(0, aBean);
                mTableAdapter.notifyDataSetChanged();
                }
            }
        }
    };
	
    

    /**
     * Requests the ads for the city label and MyApplication.channelid. getmain_callbackListener
     * builds the carousel from the reply.
     */
    private void getad() {
 		Constant.NET_STATUS = Utils.getCurrentNetWork(MerchantListActivity.this);
 		if(Constant.NET_STATUS){
 			ArrayList<String[]> params = new ArrayList<String[]>();
	        String[] methodParam = new String[] { "fun", "getChannelAdInfo" };
	        String[] typeParam = new String[] { "type", "7" };
	        String[] cityParam = new String[] { "city", tv_city.getText().toString() };
	        String[] channelidParam = new String[] { "channelid", MyApplication.channelid };
	       
            params.add(methodParam);
            params.add(typeParam);
            params.add(cityParam);
            params.add(channelidParam);
            
            
 			new HttpConnection().get(Constant.URL,params, getmain_callbackListener);
 		}else{
 			Toast.makeText(MerchantListActivity.this,"请检查网络连接！", Toast.LENGTH_LONG).show();
 		}
	}
    
    /**
     * Recomputed from panel visibility on every tab click in onClick.
     */
    private boolean isTableOpen = true, isAreaOpen = true,isSortOpen = true, isTypeOpen = true;
   
	/**
	 * True until a specific category is picked. In "menu" mode it selects the multi-category
	 * default in the filter.
	 */
	private boolean first = true;

    /**
     * Runs on the main thread, where the pager may be changed. It receives the empty messages
     * posted by ScrollTask.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            vp_mainadv.setCurrentItem(currentItem);
        }
    };

    /**
     * Builds one clickable ImageView per ad, queues its image download, then creates the pager,
     * its adapter and the dots. With no ads the banner container is hidden.
     */
    private HttpConnection.CallbackListener getmain_callbackListener = new HttpConnection.CallbackListener(){
        @Override
        public void callBack(String result) {
        	Log.d("返回数据", result);
            if(!result.equals("fail")){
           	
	        	mADListObject = JSON.parseObject(result, ADListObject.class);
	           	   list2 = mADListObject.getResponse();

	        if(list2.size()>0){
	        	ty_guanggao.setVisibility(View.VISIBLE);
	        	// Cleared so a reload rebuilds the pages instead of appending to the old ones.
	        	imgViews.clear();
		
		           for (int n = 0; n < list2.size(); n++) {
		        	   
		   
		        	    final ImageView imgView = new ImageView(MerchantListActivity.this);
		        	
		   				imgView.setClickable(true);
		         		imgView.setScaleType(ScaleType.FIT_XY);
		   			 
	   				    // The view changes only when a bitmap arrives; a null bitmap leaves it
	   				    // blank.
	   				    downloadImage.addTask(list2.get(n).pic, imgView, new ImageCallback() {
		           			@Override
		           			public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
		           				if (imageBitmap != null) {
		           					imgView.setImageBitmap(imageBitmap);
		           					imgView.setTag(imageUrl);
			           			}
		           			}
		           			@Override
		           			public void imageLoaded(Bitmap imageBitmap,DownloadImageMode callBackTag) {
		           				if (imageBitmap != null) {
		           					imgView.setImageBitmap(imageBitmap);
		        					imgView.setTag("");
		           				}
		           			}
		           		});
	   				    downloadImage.doTask();
	           			
			 	        final String url = list2.get(n).url;
			 	       final String title = list2.get(n).name;
			 	       final String adOpenid = list2.get(n).openid;
			 	        // Overwritten for each ad, so after the loop the field holds the last ad's
			 	        // openid.
			 	        openid = adOpenid;
	   				 imgView.setOnClickListener(new OnClickListener(){
				                    @Override
				                    public void onClick(View v) {
				                    	Intent mIntent = null;
				                    	// A non-empty openid other than "0" opens merchant
				                    	// details, using the last Utils.adSellerlist entry whose
				                    	// id matches. Any other ad opens AdActivity with the ad's
				                    	// url and title.
				                    	if (adOpenid!=null&&!adOpenid.equals("")&&!adOpenid.equals("0")) {
				                    		mMerchantObject = null;
				                    		for (int i = 0; i < Utils.adSellerlist.size(); i++) {
				                    			if (Utils.adSellerlist.get(i).id.equals(adOpenid)) {
				        							mMerchantObject = Utils.adSellerlist.get(i);
				        						}
											}
											
											mIntent = new Intent(MerchantListActivity.this,MerchantdetailsActivity.class);	
											// a merchant missing from the list is sent by the ad's own id
											mIntent.putExtra("sellerid", mMerchantObject != null ? mMerchantObject.sellerid : adOpenid);
						                } else {
						                	mIntent = new Intent(MerchantListActivity.this,AdActivity.class);	
						                	mIntent.putExtra("url", url);
						                	mIntent.putExtra("title", title);
						                }
				                        startActivity(mIntent);
				                    }
				                });
	                   
	                   imgViews.add(imgView);
		        	    
		              }
		           
		        	 
		        	// The pager is looked up only here, so ScrollTask does nothing until the first
		        	// ad response with items.
		        	vp_mainadv = (ViewPager) findViewById(R.id.viewPager);
		         	vp_mainadv.setAdapter(new MyAdapter());
		         	vp_mainadv.setOnPageChangeListener(new MyPageChangeListener());
		         	initDot();
		         	setDotSelected(0);
		         	
	        }else{
	        	ty_guanggao.setVisibility(View.GONE);
	        }
             
            }
            
        }
    };

    /**
     * 初始化指示点
     */
    private void initDot() {
        // Creates one 16x16 pixel dot with 3 pixel side margins per ad. Old dots are removed first
        // so a reload does not add more.
        dot = (LinearLayout) findViewById(R.id.guide_indicator);
        dot.removeAllViews();
        tips = new ImageView[list2.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView mImageView = new ImageView(MerchantListActivity.this);
            tips[i] = mImageView;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(16, 16));
            layoutParams.rightMargin = 3;
            layoutParams.leftMargin = 3;
            dot.addView(mImageView, layoutParams);
        }
    }

    /**
     * The dot at the given index gets the selected drawable and all others the plain one. Nothing
     * happens before initDot has created the dots.
     */
    private void setDotSelected(int selectItems) {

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
     * Serves the prebuilt imgViews as pages. The page count comes from list2, which holds one
     * entry per view.
     */
    public class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list2.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, so a page matches only its own view.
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
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }

    }

    /**
     * Registered on the pager in getmain_callbackListener; each callback is empty.
     */
    private class MyPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * Drops the pager, list, handler and image views, calls System.gc, then the superclass
     * onDestroy.
     */
    public void onDestory() {
        vp_mainadv = null;
        handler.removeCallbacks(new ScrollTask());
        list = null;
        handler = null;
        imgViews = null ;
        System.gc();
        super.onDestroy();
    }

    /**
     * 利用线程池定时执行动画轮播
     */
	@Override
    protected void onStart() {
        // A fresh executor is needed on each start because onStop shuts the previous one down. The
        // first tick comes after 1 second, then one every 7 seconds.
        scheduleExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduleExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 7, TimeUnit.SECONDS);
        super.onStart();
    }

    /**
     * 轮播切换任务
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            // the pager only exists once the ads have been loaded
            if (vp_mainadv == null) {
                return;
            }
            // The index wraps at the number of pages: with 3 ads it goes 0, 1, 2, 0.
            synchronized (vp_mainadv) {
                System.out.println("currentItem: " + currentItem);
                currentItem = currentItem + 1;
                if (currentItem >= imgViews.size()) {
                    currentItem = 0;
                }
                // The page change is sent to handler because Android views must be changed on the
                // main thread, not on this executor thread.
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }
    }

    /**
     * 当Activity不可见的时候停止切换
     */
    @Override
    protected void onStop() {
        // 取消轮播
        scheduleExecutorService.shutdown();
        // After shutdown no new ticks are scheduled; a tick already running finishes.
        super.onStop();
    }
}
