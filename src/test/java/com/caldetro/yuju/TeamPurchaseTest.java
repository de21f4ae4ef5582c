/*
 * Drives a group buy from its detail screen to the submit screen and on to payment, using the
 * member's vouchers. Detail texts come from the stub server for group buy 301. The submit screen's
 * total is price times quantity minus any chosen voucher, and the test checks each extra handed to
 * PayorderActivity. Other tests cover an unknown group buy, log-in gates and a quantity of 0.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;

/** A group buy's details, and buying it with a voucher chosen in UseQuansActivity. */
public class TeamPurchaseTest extends ScreenTestBase {

	/** As TeamPurchaseActivity's buy button opens it for group buy 301 (湖畔人家双人套餐, ￥128). */
	private static SubmitTeamPurchaseActivity openSubmit() {
		// Every extra is a string, including price and the ids, because the screen reads them as
		// strings.
		Intent intent = new Intent().putExtra("seller_id", "1").putExtra("coupon_id", "301")
				.putExtra("coupon_name", "湖畔人家双人套餐").putExtra("price", "128").putExtra("original_price", "188")
				.putExtra("is_shop_coupon", "1").putExtra("use_time", "10:30-21:30")
				.putExtra("time", "2024-01-01 00:00:00~2030-12-31 23:59:59");
		return open(SubmitTeamPurchaseActivity.class, intent);
	}

	@Test
	public void groupBuyDetailsThenBuyWithVoucher() {
		logIn();
		TeamPurchaseActivity team = open(TeamPurchaseActivity.class, new Intent().putExtra("purchaseid", "301"));
		assertEquals("东坡肉、西湖醋鱼等4道菜", text(team, R.id.tv_tehui));
		assertEquals("已售150", text(team, R.id.tv_jun));
		assertEquals("￥128", text(team, R.id.tv_time));
		assertEquals("东坡肉+西湖醋鱼+龙井虾仁+2份米饭", text(team, R.id.tv_descripe));
		assertEquals("湖畔人家(湖滨店)", text(team, R.id.tv_name));
		assertEquals("2个", text(team, R.id.tv_integraltime));
		assertEquals("(3)", text(team, R.id.tv_integralTitle));
		click(team, R.id.tv_collection);
		// A tap that answers with the cancel toast means the seed data already holds 301 as a
		// favourite of the logged-in member.
		assertEquals("取消收藏成功", toast());
		click(team, R.id.tv_share);
		assertEquals("示例商城", OnekeyShare.getLastShown().getTitle());

		click(team, R.id.btn_maidan);
		// The buy tap opens nothing directly; next() returns the intent the screen started, which
		// is checked and then used to open the next screen.
		Intent buy = next(team);
		assertEquals(SubmitTeamPurchaseActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("1", buy.getStringExtra("is_shop_coupon"));
		SubmitTeamPurchaseActivity submit = open(SubmitTeamPurchaseActivity.class, buy);
		assertEquals("￥128", text(submit, R.id.tv_amount));

		// the member holds two 45-yuan vouchers of this merchant (member coupons 1 and 2)
		Intent chosen = chooseCoupon(submit, R.id.li_quan, 0);
		assertEquals("45", chosen.getStringExtra("money"));
		assertEquals("1", chosen.getStringExtra("id"));
		// One unit at 128 minus the 45 voucher: 128 − 45 = 83, shown with two decimals.
		assertEquals("￥83.00", text(submit, R.id.tv_amount));

		click(submit, R.id.tv_pay);
		Intent pay = next(submit);
		assertEquals(PayorderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("83.00", pay.getStringExtra("amount"));
		assertEquals("1", pay.getStringExtra("detail_count"));
		assertEquals("1", pay.getStringExtra("quan_id"));
		assertEquals("45", pay.getStringExtra("quanmoney"));
		assertEquals("301", pay.getStringExtra("teamp_id"));
		assertEquals("湖畔人家双人套餐", pay.getStringExtra("teamp_name"));
		assertEquals("128", pay.getStringExtra("price"));
		assertEquals("1", pay.getStringExtra("seller_id"));
		// The quan_id and quanmoney extras carry the chosen voucher, so payment can apply the same
		// discount the total shows.
		assertEquals("4", pay.getStringExtra("type"));
	}

	/** The chosen voucher stays subtracted from whatever quantity the buyer then picks. */
	@Test
	public void voucherStaysSubtractedWhenQuantityChanges() {
		logIn();
		SubmitTeamPurchaseActivity submit = openSubmit();
		click(submit, R.id.btn_increase);
		// One increase makes the quantity 2: 2 × 128 = 256.
		assertEquals("￥256.00", text(submit, R.id.tv_amount));
		chooseCoupon(submit, R.id.li_quan, 1);
		// Index 1 chooses the second 45-yuan voucher (id 2): 256 − 45 = 211.
		assertEquals("￥211.00", text(submit, R.id.tv_amount));
		click(submit, R.id.btn_increase);
		// A second increase makes the quantity 3: 3 × 128 − 45 = 339, so the voucher is taken off
		// the new total again and not lost.
		assertEquals("￥339.00", text(submit, R.id.tv_amount));
		click(submit, R.id.tv_pay);
		Intent pay = next(submit);
		assertEquals("339.00", pay.getStringExtra("amount"));
		assertEquals("3", pay.getStringExtra("detail_count"));
		assertEquals("2", pay.getStringExtra("quan_id"));
	}

	/** A group buy the server does not know: the taps that need it or its merchant open nothing. */
	@Test
	public void unknownGroupBuyIgnoresTaps() {
		logIn();
		// Group buy 999 has no entry on the stub server, so the screen has no group buy or
		// merchant for its taps to use.
		TeamPurchaseActivity team = open(TeamPurchaseActivity.class, new Intent().putExtra("purchaseid", "999"));
		for (int id : new int[] { R.id.btn_maidan, R.id.rl_paknow, R.id.layout_sales, R.id.rl_tehui, R.id.rl_address,
				R.id.rl_zhifu, R.id.tv_collection }) {
			click(team, id);
		}
		// A null here means none of the seven taps started any screen.
		assertNull(next(team));
	}

	/** Buying, choosing a voucher and paying need a log-in; a quantity of 0 is refused. */
	@Test
	public void logInGatesAndQuantityCheck() {
		// No logIn() yet, so the buy tap must lead to the log-in screen instead of the submit
		// screen.
		TeamPurchaseActivity team = open(TeamPurchaseActivity.class, new Intent().putExtra("purchaseid", "301"));
		click(team, R.id.btn_maidan);
		Intent login = next(team);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("1", login.getStringExtra("is_login"));

		SubmitTeamPurchaseActivity submit = openSubmit();
		click(submit, R.id.li_quan);
		assertEquals(LoginActivity.class.getName(), next(submit).getComponent().getClassName());
		click(submit, R.id.tv_pay);
		assertEquals(LoginActivity.class.getName(), next(submit).getComponent().getClassName());

		logIn();
		// Two reduce taps must leave the count at 0, so that paying reaches the quantity check.
		click(submit, R.id.btn_reduce);
		click(submit, R.id.btn_reduce);
		assertEquals("0", text(submit, R.id.tvcount));
		click(submit, R.id.tv_pay);
		assertEquals("请选择数量", toast());
		// After a refused quantity, the pay tap starts no screen.
		assertNull(next(submit));
	}
}
