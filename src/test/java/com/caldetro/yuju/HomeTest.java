/*
 * Exercises the home tab against the server: its banner, category grid, team grid and paged list
 * of nearby merchants, logging in with a remembered phone and password, searching, and the taxi
 * web page's location prompt. Most tests start from home(), which waits for the first merchant
 * page before returning. Some tests answer one request themselves by setting the JVM's default
 * ResponseCache, which HttpURLConnection asks before going to the network; noCannedAnswers removes
 * it after every test so no answer reaches the next. Tests also read and reset MyApplication's
 * static fields, which outlive a single screen.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.yuju.model.MainObject;
import com.caldetro.yuju.model.MerchantObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class HomeTest extends ScreenTestBase {

	/** The home tab in 杭州市, at the location fix, with its whole chain of answers in. */
	static HomeActivity home() {
		located();
		HomeActivity home = open(HomeActivity.class);
		// Waiting for the first rows means callers get a loaded list; tests that expect no rows
		// open the screen themselves.
		waitFor(() -> rows(home).getCount() > 0);
		return home;
	}

	static ListAdapter rows(HomeActivity home) {
		// The list wraps its adapter to hold header and footer views, so unwrapping gives merchant
		// rows only; the counts 10 and 14 below are merchants.
		return ((HeaderViewListAdapter) ((ListView) home.findViewById(R.id.list_main)).getAdapter()).getWrappedAdapter();
	}

	private static String started(Intent intent) {
		// Works for explicit intents only, as those carry a component.
		return intent.getComponent().getClassName();
	}

	@Test
	public void homeShowsBannerCategoriesYoujuAndNearbyMerchants() {
		// Cleared first, so the values asserted below can only have come from this load.
		MyApplication.baiduyun = "";
		MyApplication.geotable_id = "";
		HomeActivity home = home();
		assertEquals("杭州市", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
		assertEquals("stub-baidu-ak", MyApplication.baiduyun);
		assertEquals("1", MyApplication.geotable_id);

		assertEquals(View.VISIBLE, home.findViewById(R.id.ty_guanggao).getVisibility());
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.guide_indicator);
		pager.setCurrentItem(2);// the dots follow at once; a settle here could let the banner turn on
		// With page 2 selected its dot takes point_select while the first dot falls back to point.
		assertEquals(R.drawable.point, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.point_select, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());

		GridView grid = (GridView) home.findViewById(R.id.grid_view);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("美食", ((MainObject) grid.getAdapter().getItem(0)).name);
		assertEquals("优聚团", ((MainObject) grid.getAdapter().getItem(3)).name);
		assertEquals("1", MyApplication.addressid);

		GridView youju = (GridView) home.findViewById(R.id.list_seller);
		assertEquals(3, youju.getAdapter().getCount());
		youju.getChildAt(0).performClick();
		Intent team = next(home);
		assertEquals(PartTeamDetailActivity.class.getName(), started(team));
		assertEquals("401", team.getStringExtra("id"));
		assertEquals("2024-01-01 00:00:00-2030-12-31 23:59:59", team.getStringExtra("time"));

		ListView list = (ListView) home.findViewById(R.id.list_main);
		assertEquals(10, rows(home).getCount());
		// Header views come first among the list's children, so the first merchant row sits at
		// getHeaderViewsCount().
		View first = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("湖畔人家(湖滨店)", ((TextView) first.findViewById(R.id.tv_mname)).getText().toString());
		assertEquals("2.002km", ((TextView) first.findViewById(R.id.tv_distance)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.img_ju).getVisibility());

		// Clicking the footer fetches the next page, which adds 4 merchants to the 10.
		home.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(home).getCount() == 14);
		// Back at the top, a pull down refreshes and replaces the 14 rows with the first page of
		// 10 again.
		list.setSelection(0);
		settle();
		pull(list, 400);
		waitFor(() -> rows(home).getCount() == 10);
	}

	/** Drags the list down by dy pixels and lets go, as a pull-to-refresh does. */
	private static void pull(View list, float dy) {
		long t = SystemClock.uptimeMillis();
		// With dy = 400 the finger goes down at y = 10, moves to 110, 210, 310 and 410 in steps of
		// 20 ms, and lifts at 410 after 100 ms; x stays at 50 throughout.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int step = 1; step <= 4; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE, 50, 10 + dy * step / 4, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 10 + dy, 0));
	}

	@Test
	public void homeLogsInWithTheRememberedPhoneAndPassword() {
		remember(PHONE, PASSWORD);
		home();
		// The remembered login runs on its own after home opens, so the test waits for the flag
		// rather than checking it at once.
		waitFor(() -> MyApplication.is_login);
		assertEquals("测试用户", MyApplication.user.getName());
	}

	@Test
	public void aWrongRememberedPasswordLeavesTheMemberLoggedOutSilently() {
		remember(PHONE, "654321");
		home();
		// Settling lets the refused login finish; it must leave no user id and no toast.
		settle();
		assertFalse(MyApplication.is_login);
		assertNull(MyApplication.user.getId());
		assertNull(toast());
	}

	private static void remember(String phone, String password) {
		// commit writes at once, so both values are in place before the screen that reads them
		// opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("USER_NAME", phone).putString("PASSWORD", password).commit();
	}

	@Test
	public void searchNeedsAWordAndOpensTheMerchantListForIt() {
		HomeActivity home = home();
		click(home, R.id.btn_search);
		// With an empty box the search stops at a toast and starts nothing.
		assertEquals("请输入搜索内容", toast());
		assertNull(next(home));

		EditText box = (EditText) home.findViewById(R.id.et_search);
		box.setText("湖畔");
		click(home, R.id.btn_search);
		Intent search = next(home);
		assertEquals(MerchantListActivity.class.getName(), started(search));
		assertEquals("湖畔", search.getStringExtra("search"));
		assertEquals("", search.getStringExtra("id"));
		assertEquals("杭州市", search.getStringExtra("city"));
		assertEquals("0", search.getStringExtra("isspec"));
		assertEquals("nomenu", search.getStringExtra("inputtype"));
		// The box is emptied once the search starts.
		assertEquals("", box.getText().toString());
		MerchantListActivity found = open(MerchantListActivity.class, search);
		ListView merchants = (ListView) found.findViewById(R.id.list_merchant);
		// The raw count includes the list's header and footer views, so it only shows that the
		// list has filled; the wrapped adapter below holds the one matching merchant.
		waitFor(() -> merchants.getAdapter().getCount() > 2);
		ListAdapter shops = ((HeaderViewListAdapter) merchants.getAdapter()).getWrappedAdapter();
		assertEquals(1, shops.getCount());
		assertEquals("湖畔人家(湖滨店)", ((MerchantObject) shops.getItem(0)).name);
	}

	@Test
	public void bannerOpensTheMerchantTheChannelOrTheAdPage() {
		HomeActivity home = home();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		pager.setCurrentItem(1);// the pages are made at once; a settle here could let the banner turn on
		assertEquals(3, pager.getChildCount());
		// Keyed by target class, so the check does not depend on the order in which the pager
		// keeps its children.
		Map<String, Intent> opened = new HashMap<String, Intent>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent intent = next(home);
			opened.put(started(intent), intent);
		}
		assertEquals("1", opened.get(MerchantdetailsActivity.class.getName()).getStringExtra("sellerid"));
		Intent channel = opened.get(MerchantListActivity.class.getName());
		assertEquals("116", channel.getStringExtra("id"));
		assertEquals("杭州市", channel.getStringExtra("city"));
		assertEquals("nomenu", channel.getStringExtra("inputtype"));
		Intent ad = opened.get(AdActivity.class.getName());
		assertEquals("https://www.example.com/", ad.getStringExtra("url"));
		assertEquals("平台公告", ad.getStringExtra("title"));
	}

	@Test
	public void merchantBannerOpensItsMerchantWhenTheHomeListLacksIt() {
		// An empty merchant list, so the banner's merchant cannot be found among home's rows.
		answerMerchantList("{\"meta\":{\"msg\":\"OK\"},\"response\":[]}");
		located();
		HomeActivity home = open(HomeActivity.class);
		assertEquals(0, rows(home).getCount());
		((ViewPager) home.findViewById(R.id.viewPager)).getChildAt(0).performClick();
		Intent shop = next(home);
		assertEquals(MerchantdetailsActivity.class.getName(), started(shop));
		assertEquals("1", shop.getStringExtra("sellerid"));
	}

	/** The banner still turns when its ads came after the first turn (here: the network came back). */
	@Test
	public void bannerTurnsWhenItsAdsComeLate() throws InterruptedException {
		located();
		// Offline at start, so the banner's first request gets no ads.
		online(false);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		Thread.sleep(1500);// the first turn, at one second, finds no banner
		online(true);
		// Pausing and resuming the same screen loads the banner again now that the network is
		// back.
		controller.pause().resume();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.viewPager);
		waitFor(() -> pager.getAdapter() != null);
		// The late ads start on their first page before the timer turns them.
		assertEquals(0, pager.getCurrentItem());
		waitFor(() -> pager.getCurrentItem() == 1);// the next turn, seven seconds later
	}

	@Test
	public void loadMoreWorksAgainAfterAnOutage() {
		HomeActivity home = home();
		online(false);
		// An offline load-more shows the network toast; the second call checks that the failed
		// load does not stop a later one from reaching 14 rows.
		home.onLoadMore();
		assertEquals("请检查网络连接状态", toast());
		online(true);
		home.onLoadMore();
		settle();
		assertEquals(14, rows(home).getCount());
	}

	/** A merchant that the server sends without a4 and a5 is listed like the others. */
	@Test
	public void aMerchantWithoutItsMarksIsListed() {
		answerMerchantList("{\"meta\":{\"msg\":\"OK\"},\"response\":[{\"id\":\"3\",\"sellerid\":\"3\","
				+ "\"name\":\"西子楼(西湖店)\",\"rating\":\"4.2\",\"lat\":\"30.2600\",\"lng\":\"120.1420\"}]}");
		HomeActivity home = home();
		assertEquals(1, rows(home).getCount());
		assertEquals("西子楼(西湖店)", ((MerchantObject) rows(home).getItem(0)).name);
	}

	@After
	public void noCannedAnswers() {
		// The default cache is JVM-wide, so it is removed here or it would answer requests in
		// later tests.
		ResponseCache.setDefault(null);
	}

	/** Answers the home merchant list with that text instead of the server (through the JDK's response cache hook). */
	private static void answerMerchantList(final String answer) {
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				// Any other request gets null and so goes to the network as usual.
				if (uri.getRawQuery() == null || !uri.getRawQuery().contains("fun=getMapList")) {
					return null;
				}
				return new CacheResponse() {
					@Override
					public Map<String, List<String>> getHeaders() {
						Map<String, List<String>> head = new HashMap<String, List<String>>();
						head.put(null, Arrays.asList("HTTP/1.1 200 OK"));
						return head;
					}

					@Override
					public InputStream getBody() {
						// A fresh stream on each call, so the same answer can be served to every
						// request for the list, such as a load-more or a refresh.
						return new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8));
					}
				};
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				// Nothing from real answers is stored.
				return null;
			}
		});
	}

	@Test
	public void leavingHomeBeforeItsBannerAnswerComesIsQuiet() {
		final CountDownLatch left = new CountDownLatch(1);
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				// Holds the banner request inside the cache lookup until left is counted down,
				// which happens only after home is destroyed; returning null then lets it go on to
				// the server.
				if (uri.getRawQuery() != null && uri.getRawQuery().contains("fun=getAddInfo")) {
					try {
						left.await();// the banner answer comes once home is gone
					} catch (InterruptedException e) {
						// Restores the interrupt flag and lets the request continue.
						Thread.currentThread().interrupt();
					}
				}
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				return null;
			}
		});
		located();
		// The whole lifecycle runs to destroy while the banner request is still held.
		Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
		left.countDown();
		settle();
		// The late answer must not show a toast for a screen that is gone.
		assertNull(toast());
	}

	@Test
	public void taxiPageAsksBeforeAPageGetsTheLocationAndKeepsNoGrant() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarWebviewActivity.class);
		intent.putExtra("icoUrl", "https://taxi.example.com/");
		CarWebviewActivity taxi = open(CarWebviewActivity.class, intent);
		WebChromeClient page = shadowOf((WebView) taxi.findViewById(R.id.wv_pay)).getWebChromeClient();
		List<String> grants = new ArrayList<String>();
		// The callback records each answer it gets as origin, allow and retain.
		page.onGeolocationPermissionsShowPrompt("https://other.example", (origin, allow, retain) -> grants.add(origin + " " + allow + " " + retain));
		// Nothing is granted before the dialog is answered.
		assertTrue(grants.isEmpty());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Allowed for that origin only, with retain false.
		assertEquals(Arrays.asList("https://other.example true false"), grants);
	}

	@Test
	public void categoryGridOpensListsTaxiAndYoujuTeams() {
		HomeActivity home = home();
		GridView grid = (GridView) home.findViewById(R.id.grid_view);
		Intent[] opened = new Intent[4];
		for (int i = 0; i < 4; i++) {
			// Each click starts one screen, taken by next before the following click.
			grid.performItemClick(grid.getChildAt(i), i, i);
			opened[i] = next(home);
		}
		assertEquals(MerchantListActivity.class.getName(), started(opened[0]));
		assertEquals("116", opened[0].getStringExtra("id"));
		assertEquals("杭州市", opened[0].getStringExtra("city"));
		assertEquals("nomenu", opened[0].getStringExtra("inputtype"));
		assertEquals(MerchantListActivity.class.getName(), started(opened[1]));
		assertEquals("117", opened[1].getStringExtra("id"));
		// Choosing the second category also records its id in MyApplication.channelid.
		assertEquals("117", MyApplication.channelid);
		assertEquals(CarWebviewActivity.class.getName(), started(opened[2]));
		assertEquals("https://taxi.example.com/", opened[2].getStringExtra("icoUrl"));
		assertEquals(PartTeamMainActivity.class.getName(), started(opened[3]));
	}
}
