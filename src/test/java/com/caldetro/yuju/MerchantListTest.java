/*
 * Drives MerchantListActivity under Robolectric against the stub server. Each test checks what the
 * lists show and also the query the app sent for each nearby search. Before each test a JDK
 * ResponseCache is installed. Its get hook stores the decoded query parameters of every /geosearch
 * request in the shared searches list, so lastSearch can read back the sortby, filter, location,
 * tags and page_index the screen chose. The hook is removed after each test. The static helpers
 * open the merchants tab, read the rows behind an adapter view, pick drop-down rows and tap the
 * load-more footer, and PartTeamTest reuses them.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

public class MerchantListTest extends ScreenTestBase {
	/** The query of each nearby search the app sent, in order (seen through the JDK's response cache hook). */
	private static final List<Map<String, String>> searches = new ArrayList<Map<String, String>>();

	@Before
	public void inTheHomeCity() {
		located();
		MyApplication.addressid = "1";
		// The list is static, so it is cleared here; otherwise lastSearch could return a query
		// left over from an earlier test.
		searches.clear();
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				// Only the path is compared, so any host or port matches; other requests are not
				// recorded.
				if (uri.getPath().equals("/geosearch")) {
					Map<String, String> query = new HashMap<String, String>();
					// The raw query keeps percent-escapes, so an encoded '&' or '=' inside a value
					// does not break the split; the limit of 2 keeps any later '=' in the value,
					// e.g. "a=b=c" gives key "a" and value "b=c".
					for (String pair : uri.getRawQuery().split("&")) {
						String[] kv = pair.split("=", 2);
						// Decoding as UTF-8 turns the escaped keyword back into text such as 火锅,
						// so assertions compare plain strings; a repeated key keeps its last
						// value.
						query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
					}
					synchronized (searches) {
						searches.add(query);
					}
				}
				// Returning null means there is no cached answer, so every request still reaches
				// the stub server; the hook only observes.
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				// Null declines to store the response, so no later request is ever served from a
				// cache.
				return null;
			}
		});
	}

	@After
	public void noCache() {
		// Unset so the recording hook does not stay installed for the other test classes in the
		// same JVM.
		ResponseCache.setDefault(null);
	}

	/**
	 * If no search has been recorded yet, size - 1 is -1 and get throws.
	 */
	private static Map<String, String> lastSearch() {
		synchronized (searches) {
			return searches.get(searches.size() - 1);
		}
	}

	/** The merchants tab, opened with the intent MainActivity's "seller" tab holds. */
	static MerchantListActivity openTab() {
		MainActivity main = open(MainActivity.class);
		// The tab's intent is read from MainActivity's TabHost through its shadow, so the list
		// opens with the same extras the real tab passes.
		TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag("seller");
		return open(MerchantListActivity.class, shadowOf(spec).getContentAsIntent());
	}

	/** The rows a list shows (without XListView's header and footer). */
	static List<View> rows(Activity activity, int listId) {
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
		Adapter adapter = list.getAdapter();
		// XListView wraps the real adapter to add its header and footer; unwrapping keeps those
		// out of the count and the positions.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<View> views = new ArrayList<View>();
		// A list without an adapter gives an empty result. Each row is built fresh with a null
		// convertView, so these are new views, and clicks on them run the listeners getView
		// attached.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			views.add(adapter.getView(i, null, list));
		}
		return views;
	}

	static List<String> texts(Activity activity, int listId, int textId) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(activity, listId)) {
			// Every row must hold a TextView with textId; if one is missing, this line throws a
			// NullPointerException.
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}

	static List<String> names(Activity activity) {
		return texts(activity, R.id.list_merchant, R.id.tv_mname);
	}

	/** Opens a drop-down panel and picks the row with that text. */
	static void pick(Activity activity, int headerId, int listId, String text) {
		// The header is clicked first so that the panel's rows are in place before they are read.
		click(activity, headerId);
		int i = texts(activity, listId, R.id.tv_table).indexOf(text);
		assertTrue("no row " + text, i >= 0);
		((AdapterView<?>) activity.findViewById(listId)).performItemClick(rows(activity, listId).get(i), i, i);
		// Settled here so callers can read the resulting search and rows straight away.
		settle();
	}

	/** Taps the "load more" footer of an XListView. */
	static void loadMore(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		// The footer is the last item of the header-wrapping adapter (count - 1), and its footer
		// content view carries the click that asks for the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		settle();
	}

	private static View row(Activity activity, String name) {
		// names and rows share one order, so the name's index picks its row; an unknown name gives
		// -1 and get throws.
		return rows(activity, R.id.list_merchant).get(names(activity).indexOf(name));
	}

	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void tabListsTheNearbyMerchantsAndOpensOne() {
		MerchantListActivity tab = openTab();
		assertEquals("杭州市", ((TextView) tab.findViewById(R.id.tv_city)).getText().toString());
		// Page 0 of the nearby search brings ten merchants.
		assertEquals(10, names(tab).size());
		// The category panel starts with 全部, followed by the tab's two channels.
		assertEquals(Arrays.asList("全部", "美食", "休闲娱乐"), texts(tab, R.id.list_table, R.id.tv_table));

		row(tab, "欢唱KTV(庆春店)").performClick();
		Intent details = next(tab);
		assertEquals(MerchantdetailsActivity.class.getName(), details.getComponent().getClassName());
		// The merchant id travels as a String extra.
		assertEquals("8", details.getStringExtra("sellerid"));
	}

	/** A channel's list, as the home page's category grid opens it. */
	private static MerchantListActivity channel(String id, String name) {
		// The static channelid is set together with the intent extras, as the home grid does.
		MyApplication.channelid = id;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantListActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("city", "杭州市");
		intent.putExtra("isspec", "0");
		intent.putExtra("name", name);
		intent.putExtra("inputtype", "nomenu");
		return open(MerchantListActivity.class, intent);
	}

	@Test
	public void pushedListForACategoryOrAKeyword() {
		MerchantListActivity food = channel("116", "美食");
		// Unlike the tab, a pushed channel list shows a back button and the channel's own
		// subcategories.
		assertEquals(View.VISIBLE, food.findViewById(R.id.btn_back).getVisibility());
		assertEquals(Arrays.asList("全部", "火锅", "西餐", "杭帮菜"), texts(food, R.id.list_table, R.id.tv_table));
		assertEquals(9, names(food).size());
		assertEquals(View.VISIBLE, food.findViewById(R.id.ty_guanggao).getVisibility());
		ViewPager banner = (ViewPager) food.findViewById(R.id.viewPager);
		// The first banner page is a web ad, so it opens AdActivity carrying the ad's title and
		// URL.
		banner.getChildAt(0).performClick();
		Intent ad = next(food);
		assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("美食频道精选", ad.getStringExtra("title"));
		assertEquals("https://www.example.com/food", ad.getStringExtra("url"));

		// a keyword from the merchants tab's search box
		MyApplication.channelid = "";
		// channelid was cleared just before, so the food channel set by channel() does not carry
		// over into the tab.
		MerchantListActivity tab = openTab();
		// With an empty box the screen only shows a toast and starts nothing.
		click(tab, R.id.btn_search);
		assertEquals("请输入搜索内容", toast());
		assertEquals(null, next(tab));
		((EditText) tab.findViewById(R.id.et_search)).setText("火锅");
		click(tab, R.id.btn_search);
		// Once the search starts, the box is emptied. The keyword goes to a new
		// MerchantListActivity, whose geosearch sends it as tags.
		assertEquals("", ((EditText) tab.findViewById(R.id.et_search)).getText().toString());
		MerchantListActivity found = open(MerchantListActivity.class, next(tab));
		assertEquals("火锅", lastSearch().get("tags"));
		assertEquals(Arrays.asList("蜀香火锅(武林店)", "川渝老灶火锅(延安路店)"), names(found));
		click(found, R.id.btn_back);
		assertTrue(found.isFinishing());
	}

	@Test
	public void channelBannerForAMerchantOpensThatMerchant() {
		// The home page is loaded first, before the channel's merchant banner is tapped.
		HomeTest.home();
		MerchantListActivity fun = channel("117", "休闲娱乐");
		((ViewPager) fun.findViewById(R.id.viewPager)).getChildAt(0).performClick();
		Intent shop = next(fun);
		assertEquals(MerchantdetailsActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("8", shop.getStringExtra("sellerid"));
	}

	@Test
	public void aCityWithoutAreasLeavesOnlyTheAllRow() {
		MainActivity main = open(MainActivity.class);
		Intent seller = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("seller")).getContentAsIntent();
		// Built through a controller instead of open() so the same activity can be paused and
		// resumed later.
		ActivityController<MerchantListActivity> controller = Robolectric.buildActivity(MerchantListActivity.class, seller).setup();
		settle();
		MerchantListActivity tab = controller.get();
		// The home city has four areas plus the 全部 row.
		assertEquals(5, rows(tab, R.id.list_area).size());
		MyApplication.maincity = "南京市";// a later fix, in a city the server has no areas for
		// The pause/resume cycle makes the tab load areas for the new maincity; with no areas,
		// only 全部 is left.
		controller.pause().resume();
		settle();
		assertEquals(Arrays.asList("全部"), texts(tab, R.id.list_area, R.id.tv_table));
	}

	@Test
	public void eachSortOrderSendsItsSortbyAndOrdersTheList() {
		MerchantListActivity tab = openTab();
		// The default sortby joins three key:direction terms with '|'. Here -1 puts the highest
		// first, as with ispriority, and 1 puts the lowest first.
		assertEquals("ispriority:-1|ordernum:1|distance:1", lastSearch().get("sortby"));
		// The location is sent as longitude then latitude.
		assertEquals("120.1551,30.2741", lastSearch().get("location"));
		// the shops with priority first, then by their order number
		assertEquals(Arrays.asList("湖畔人家(湖滨店)", "蜀香火锅(武林店)", "欢唱KTV(庆春店)", "西子楼(西湖店)"), names(tab).subList(0, 4));
		// Each sort tab replaces the combined default with one key.
		click(tab, R.id.tv_sort1);
		assertEquals("distance:1", lastSearch().get("sortby"));
		click(tab, R.id.tv_sort2);
		assertEquals("rating:-1", lastSearch().get("sortby"));
		click(tab, R.id.tv_sort3);
		assertEquals("nums:-1", lastSearch().get("sortby"));
		assertEquals("星光影城(西溪店)", names(tab).get(0));
		click(tab, R.id.tv_sort4);
		assertEquals("average_consume:1", lastSearch().get("sortby"));
		// The header label switches to the chosen order.
		assertEquals("消费最低", ((TextView) tab.findViewById(R.id.tv_sort)).getText().toString());
	}

	@Test
	public void categoryAndAreaPicksBuildTheFilter() {
		MerchantListActivity tab = openTab();
		// By default the filter lists every category of the tab as an array, followed by
		// geo_position:1.
		assertEquals("category_id:[116,117]|geo_position:1", lastSearch().get("filter"));
		pick(tab, R.id.tv_acquiesce, R.id.list_table, "美食");
		// Picking one category puts its single id in place of the array.
		assertEquals("category_id:116|geo_position:1", lastSearch().get("filter"));
		pick(tab, R.id.tv_area, R.id.list_area, "西湖区");
		// An area adds its geo_qu term between the category and geo_position.
		assertEquals("category_id:116|geo_qu:12|geo_position:1", lastSearch().get("filter"));
		assertEquals(Arrays.asList("西子楼(西湖店)", "牛排工坊(西湖店)", "湖畔人家(西湖店)"), names(tab));
		pick(tab, R.id.tv_acquiesce, R.id.list_table, "全部");
		// Picking 全部 brings back the 分类 label and the full array, while the chosen area stays in
		// the filter.
		assertEquals("分类", ((TextView) tab.findViewById(R.id.tv_acquiesce)).getText().toString());
		assertEquals("category_id:[116,117]|geo_qu:12|geo_position:1", lastSearch().get("filter"));
		assertEquals(4, names(tab).size());
		pick(tab, R.id.tv_area, R.id.list_area, "全部");
		assertEquals("商圈", ((TextView) tab.findViewById(R.id.tv_area)).getText().toString());
		// Clearing the area as well gives back the starting filter.
		assertEquals("category_id:[116,117]|geo_position:1", lastSearch().get("filter"));
	}

	@Test
	public void goodSellerFlagsMarkRowsAndTheOfferTypeKeepsMatchingRows() {
		MerchantListActivity tab = openTab();
		View lake = row(tab, "湖畔人家(湖滨店)");
		// Each flag turns on one icon: the lakeside shop shows yuding, waimai, diancan and img_ju,
		// while the steak shop shows only diancan.
		assertTrue(shown(lake, R.id.yuding) && shown(lake, R.id.waimai) && shown(lake, R.id.diancan) && shown(lake, R.id.img_ju));
		View steak = row(tab, "牛排工坊(西湖店)");
		assertTrue(!shown(steak, R.id.yuding) && !shown(steak, R.id.waimai) && shown(steak, R.id.diancan) && !shown(steak, R.id.img_ju));
		// Each offer-type tab keeps only the matching rows, and tv_type11 brings back all ten.
		click(tab, R.id.tv_type1);
		assertEquals(Arrays.asList("湖畔人家(湖滨店)", "蜀香火锅(武林店)", "欢唱KTV(庆春店)", "川渝老灶火锅(延安路店)"), names(tab));
		click(tab, R.id.tv_type2);
		assertEquals(Arrays.asList("湖畔人家(湖滨店)", "蜀香火锅(武林店)", "牛排工坊(西湖店)", "麦霸KTV(武林店)", "星光影城(西溪店)"),
				names(tab));
		click(tab, R.id.tv_type3);
		assertEquals(9, names(tab).size());
		assertTrue(!names(tab).contains("牛排工坊(西湖店)"));
		click(tab, R.id.tv_type11);
		assertEquals(10, names(tab).size());
	}

	@Test
	public void aMerchantWithoutARatingShowsZero() throws Exception {
		// Seller 1 in the stub database is given an empty rating, and both the tab's row and the
		// channel's row must show it as 0.
		StubServer.change("UPDATE seller SET rating = ? WHERE id = ?", "", 1);
		View tab = row(openTab(), "湖畔人家(湖滨店)");
		View pushed = row(channel("116", "美食"), "湖畔人家(湖滨店)");
		assertEquals("0", ((TextView) tab.findViewById(R.id.tv_feng)).getText().toString());
		assertEquals("0", ((TextView) pushed.findViewById(R.id.tv_feng)).getText().toString());
	}

	@Test
	public void noMatchShowsTheEmptyText() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantListActivity.class);
		// The keyword 烧烤 matches no merchant, and no "name" extra is given.
		intent.putExtra("search", "烧烤");
		intent.putExtra("id", "");
		intent.putExtra("city", "杭州市");
		intent.putExtra("isspec", "0");
		intent.putExtra("inputtype", "nomenu");
		MerchantListActivity none = open(MerchantListActivity.class, intent);
		// With no results, the tv_news text takes the list's place.
		assertEquals(View.VISIBLE, none.findViewById(R.id.tv_news).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.list_merchant).getVisibility());
	}

	@Test
	public void loadMoreAddsTheNextPageAndRefreshWorksAgainAfterAnOutage() {
		MerchantListActivity tab = openTab();
		// Load more asks for page 1 and appends its rows to the first ten, giving 14.
		loadMore(tab, R.id.list_merchant);
		assertEquals("1", lastSearch().get("page_index"));
		assertEquals(14, names(tab).size());

		// While offline, a refresh fails with the network toast. Back online, it asks for page 0
		// again and replaces the rows, so the count falls back to 10.
		online(false);
		tab.onRefresh();
		assertEquals("请检查网络连接状态", toast());
		online(true);
		tab.onRefresh();
		settle();
		assertEquals("0", lastSearch().get("page_index"));
		assertEquals(10, names(tab).size());
	}
}
