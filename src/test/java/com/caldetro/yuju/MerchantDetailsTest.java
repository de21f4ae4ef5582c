/*
 * Tests the merchant page and the screens it leads to: what it shows for a full merchant, which
 * sections it hides when a merchant lacks them, how an unknown id behaves, adding and removing a
 * favourite, a merchant's branch list and its comment list. Every test starts in the home city
 * with addressid "1" set in MyApplication. The static helpers open a merchant page for an id and
 * read a view's visibility, a list's row count, or the drawable resource a background came from.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

public class MerchantDetailsTest extends ScreenTestBase {

	@Before
	public void inTheHomeCity() {
		// Sets the place every test runs in; the pages opened below find it in MyApplication.
		located();
		MyApplication.addressid = "1";
	}

	/** The merchant page, as a merchant row opens it. */
	static MerchantdetailsActivity details(String sellerid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantdetailsActivity.class);
		intent.putExtra("sellerid", sellerid);
		return open(MerchantdetailsActivity.class, intent);
	}

	static int shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	static int count(Activity activity, int listId) {
		return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
	}

	static int background(View view) {
		// Compares by resource id: the shadow reports which drawable the background was made from,
		// so tests can tell shoucang from yishoucang.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void merchantPageShowsTheShopAndItsOffers() {
		// Opened from the merchant tab's first row, so the page gets the same extras a real tap
		// gives.
		MerchantListActivity tab = MerchantListTest.openTab();
		MerchantListTest.rows(tab, R.id.list_merchant).get(0).performClick();
		MerchantdetailsActivity shop = open(MerchantdetailsActivity.class, next(tab));
		assertEquals("湖畔人家(湖滨店)", text(shop, R.id.tv_name));
		assertEquals("上城区湖滨路12号", text(shop, R.id.tv_address));
		assertEquals("￥65", text(shop, R.id.tv_pic));
		assertEquals("买单9折 到店买单立享", text(shop, R.id.tv_hui));
		assertEquals("营业时间  10:30-21:30", text(shop, R.id.tv_sellertime));
		assertEquals("美食  杭帮菜", text(shop, R.id.tv_morning));
		assertEquals("4.5", text(shop, R.id.tv_rating));
		assertEquals(2, count(shop, R.id.list_coupon));
		assertEquals(1, count(shop, R.id.list_seller));
		assertEquals(1, count(shop, R.id.list_main));
		assertEquals(View.VISIBLE, shown(shop, R.id.tv_maidan));
		assertEquals("五一特惠  2024-04-25 10:00:00", text(shop, R.id.tv_newstitle));
		assertEquals("（2）", text(shop, R.id.tv_nums));
		assertEquals("王小明", text(shop, R.id.tv_mname));
		assertEquals("湖畔人家(湖滨店):", text(shop, R.id.tv_sname));
		// The quality rating picks the rate5 background.
		assertEquals(R.drawable.rate5, background(shop.findViewById(R.id.tv_pinzhi)));

		click(shop, R.id.li_img);
		Intent photos = next(shop);
		assertEquals(ImagePagerActivity.class.getName(), photos.getComponent().getClassName());
		// Photo names travel joined by commas in one extra.
		assertEquals("c1.png,c2.png", photos.getStringExtra("images"));
		click(shop, R.id.rl_tel);
		Intent call = next(shop);
		// The phone row starts a direct call to the merchant's number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-87001001", call.getDataString());
		click(shop, R.id.rl_address);
		Intent map = next(shop);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(Arrays.asList("30.2585", "120.1655", "上城区湖滨路12号"),
				Arrays.asList(map.getStringExtra("lat"), map.getStringExtra("lng"), map.getStringExtra("address")));
		click(shop, R.id.tv_share);
		// The page's share sheet is read back after the tap.
		OnekeyShare share = OnekeyShare.getLastShown();
		assertEquals("乐众优聚", share.getTitle());
		assertEquals("http://www.app.example/download/download.aspx", share.getUrl());
	}

	@Test
	public void sectionsFollowWhatTheMerchantHas() {
		// no discount, no youju team, no voucher, no comment, no news
		MerchantdetailsActivity steak = details("7");
		// Merchant 7 has none of these, so each section is hidden and its coupon list is empty.
		assertEquals(View.GONE, shown(steak, R.id.li_yuohuimaidan));
		assertEquals(View.GONE, shown(steak, R.id.tv_maidan));
		assertEquals(View.GONE, shown(steak, R.id.rl_comment));
		assertEquals(View.GONE, shown(steak, R.id.li_news));
		assertEquals(0, count(steak, R.id.list_coupon));
		assertEquals(1, count(steak, R.id.list_seller));
		// one comment, without reply or photos
		MerchantdetailsActivity hotpot = details("2");
		// One comment is counted, and with no reply the reply name line reads 无回复.
		assertEquals("（1）", text(hotpot, R.id.tv_nums));
		assertEquals("无回复", text(hotpot, R.id.tv_sname));
		assertEquals(View.GONE, shown(hotpot, R.id.li_img));
		assertEquals(View.GONE, shown(hotpot, R.id.rl_pl));
	}

	@Test
	public void aMerchantTheServerDoesNotFindOpensNoMapAndNoCall() {
		MerchantdetailsActivity none = details("99");
		// An unknown id leaves the name empty; the address and phone rows then start nothing.
		assertEquals("", text(none, R.id.tv_name));
		click(none, R.id.rl_address);
		click(none, R.id.rl_tel);
		assertNull(next(none));
	}

	@Test
	public void favouriteAMerchantAndRemoveIt() {
		MerchantdetailsActivity loggedOut = details("2");
		// Logged out, the heart asks for a login with is_login "1" instead of saving.
		click(loggedOut, R.id.tv_collection);
		Intent login = next(loggedOut);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("1", login.getStringExtra("is_login"));

		logIn();
		MerchantdetailsActivity shop = details("2");
		View heart = shop.findViewById(R.id.tv_collection);
		assertEquals(R.drawable.shoucang, background(heart));
		click(shop, R.id.tv_collection);
		assertEquals("收藏成功", toast());
		// A fresh page for the same merchant shows the new state too, so the change is read back
		// on reload and not only drawn here.
		assertEquals(R.drawable.yishoucang, background(heart));
		assertEquals(R.drawable.yishoucang, background(details("2").findViewById(R.id.tv_collection)));
		click(shop, R.id.tv_collection);
		assertEquals("取消收藏成功", toast());
		assertEquals(R.drawable.shoucang, background(heart));
		assertEquals(R.drawable.shoucang, background(details("2").findViewById(R.id.tv_collection)));
	}

	@Test
	public void branchesOpenTheirPageOrMap() {
		// as the voucher page's "all shops" row opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllSellerlistActivity.class);
		intent.putExtra("seller_id", "1");
		// seller_id names the main merchant whose branches are listed.
		AllSellerlistActivity branches = open(AllSellerlistActivity.class, intent);
		List<View> rows = MerchantListTest.rows(branches, R.id.list_history);
		assertEquals(Arrays.asList("湖畔人家(西湖店)", "湖畔人家(滨江店)"), MerchantListTest.texts(branches, R.id.list_history, R.id.seller_name));
		// The address row inside a branch opens the map on that branch's coordinates and address,
		// apart from a tap on the row itself.
		rows.get(1).findViewById(R.id.rl_address).performClick();
		Intent map = next(branches);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(Arrays.asList("30.2090", "120.2050", "滨江区江陵路10号"),
				Arrays.asList(map.getStringExtra("lat"), map.getStringExtra("lng"), map.getStringExtra("address")));
		// Tapping the row itself opens that branch's own page.
		rows.get(0).performClick();
		Intent page = next(branches);
		assertEquals(MerchantdetailsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("湖畔人家(西湖店)", text(open(MerchantdetailsActivity.class, page), R.id.tv_name));
	}

	@Test
	public void merchantCommentsListEveryComment() {
		MerchantdetailsActivity shop = details("1");
		// The comment row opens the full list, which has both comments and a reply only on the
		// first.
		click(shop, R.id.rl_pl);
		MyCommentActivity comments = open(MyCommentActivity.class, next(shop));
		assertEquals(Arrays.asList("环境很好，东坡肉味道正宗，推荐！", "上菜有点慢，味道不错。"),
				MerchantListTest.texts(comments, R.id.list_history, R.id.tv_comment));
		assertEquals(Arrays.asList("湖畔人家(湖滨店):", "无回复"), MerchantListTest.texts(comments, R.id.list_history, R.id.tv_sname));
		MerchantListTest.rows(comments, R.id.list_history).get(1).findViewById(R.id.li_img).performClick();
		// The second comment's photo row opens with its own image name.
		assertEquals("c3.png", next(comments).getStringExtra("images"));
	}

	@Test
	public void aBranchWithoutARatingIsListed() throws Exception {
		// Empties seller 13's rating; the branch list then shows an empty average, where the
		// favourites list shows 0 in the same case.
		StubServer.change("UPDATE seller SET rating = ? WHERE id = ?", "", 13);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllSellerlistActivity.class);
		intent.putExtra("seller_id", "1");
		AllSellerlistActivity branches = open(AllSellerlistActivity.class, intent);
		assertEquals(Arrays.asList("", "4.1"), MerchantListTest.texts(branches, R.id.list_history, R.id.tv_avg));
	}

	@Test
	public void emptyBranchAndCommentListsShowTheEmptyText() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllSellerlistActivity.class);
		intent.putExtra("seller_id", "2");
		// Seller 2 has no branches and seller 7 no comments, so each screen shows its empty text.
		assertEquals(View.VISIBLE, shown(open(AllSellerlistActivity.class, intent), R.id.tv_news));
		intent = new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class);
		intent.putExtra("sellerid", "7");
		intent.putExtra("inputtype", "0");
		assertEquals(View.VISIBLE, shown(open(MyCommentActivity.class, intent), R.id.tv_news));
	}
}
