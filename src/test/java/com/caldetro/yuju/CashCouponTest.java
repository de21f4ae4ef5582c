/*
 * Covers the cash coupon screen as opened from a merchant page. It checks the details filled from
 * the server, then each tap: usage notes, favourite toggle, comments, map, share, and buying
 * through the submit screen to payment with the amounts carried along. Other cases check that
 * unknown coupon and merchant ids make the taps open nothing, and that buying and favouriting ask
 * for a log-in while the submit screen never lets the quantity drop below 0 and refuses to pay for
 * 0.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;

/** A cash coupon's details, and buying it. */
public class CashCouponTest extends ScreenTestBase {

	/** As SellerCouponAdapter opens it from the merchant page: coupon 201 of 湖畔人家(湖滨店). */
	private static CashCouponActivity openCoupon() {
		// quanid and seller_id are the extras the coupon screen reads.
		Intent intent = new Intent().putExtra("quanid", "201").putExtra("seller_id", "1");
		return open(CashCouponActivity.class, intent);
	}

	@Test
	public void couponDetailsNotesFavouriteAndShare() {
		logIn();
		CashCouponActivity coupon = openCoupon();
		assertEquals("全场通用，可叠加使用", text(coupon, R.id.tv_tehui));
		assertEquals("已售120", text(coupon, R.id.tv_jun));
		// tv_time holds the sale price and tv_remark the original price.
		assertEquals("￥45", text(coupon, R.id.tv_time));
		assertEquals("￥50", text(coupon, R.id.tv_remark));
		assertEquals("湖畔人家(湖滨店)", text(coupon, R.id.tv_name));
		assertEquals("0571-87001001", text(coupon, R.id.tv_tel));
		// Category and subcategory are joined by two spaces.
		assertEquals("美食  杭帮菜", text(coupon, R.id.tv_morning));
		assertEquals("4.5", text(coupon, R.id.tv_rating));
		assertEquals("2个", text(coupon, R.id.tv_integraltime));
		assertEquals("(3)", text(coupon, R.id.tv_integralTitle));

		click(coupon, R.id.rl_paknow);
		// next gives the intent the tap started; the notes get the validity period as "time".
		Intent notes = next(coupon);
		assertEquals("2024-01-01 00:00:00~2030-12-31 23:59:59", notes.getStringExtra("time"));
		// Opening the notes screen with that intent shows its conditions are loaded from those
		// extras.
		PayKnowActivity know = open(PayKnowActivity.class, notes);
		assertEquals("法定节假日", text(know, R.id.tv_pic));
		assertEquals("每桌限用2张", text(know, R.id.tv_guize));
		assertEquals("免费WiFi", text(know, R.id.tv_fuwu));

		// the seed member has this merchant among the favourites: the first tap cancels, the second adds
		click(coupon, R.id.tv_collection);
		assertEquals("取消收藏成功", toast());
		click(coupon, R.id.tv_collection);
		// The second tap adds the merchant back, so the member's favourites end as they began.
		assertEquals("收藏成功", toast());

		click(coupon, R.id.rl_waimai);
		Intent comments = next(coupon);
		assertEquals(MyCommentActivity.class.getName(), comments.getComponent().getClassName());
		// Comments open for merchant 1, the id passed as seller_id.
		assertEquals("1", comments.getStringExtra("sellerid"));

		click(coupon, R.id.rl_address);
		Intent map = next(coupon);
		// The coordinates travel as strings.
		assertEquals("30.2585", map.getStringExtra("lat"));
		assertEquals("120.1655", map.getStringExtra("lng"));

		click(coupon, R.id.tv_share);
		// Share is checked through the last shown share sheet's title.
		assertEquals("悦享汇", OnekeyShare.getLastShown().getTitle());
	}

	@Test
	public void buyVouchers() {
		logIn();
		CashCouponActivity coupon = openCoupon();
		click(coupon, R.id.tv_maidan);
		Intent buy = next(coupon);
		assertEquals(SubmitorderActivity.class.getName(), buy.getComponent().getClassName());

		SubmitorderActivity submit = open(SubmitorderActivity.class, buy);
		// The submit screen shows the member's phone as the contact.
		assertEquals("￥45", text(submit, R.id.tv_pic));
		assertEquals(PHONE, text(submit, R.id.tv_remark));
		click(submit, R.id.btn_increase);
		click(submit, R.id.btn_increase);
		// The count starts at 1, so two increases give 3; 3 × 45 shows as "￥135.00".
		assertEquals("3", text(submit, R.id.tvcount));
		assertEquals("￥135.00", text(submit, R.id.tv_amount));

		click(submit, R.id.tv_pay);
		Intent pay = next(submit);
		assertEquals(PayorderActivity.class.getName(), pay.getComponent().getClassName());
		// The amount is passed without the ￥ sign and with two decimals, while price stays "45" as
		// received.
		assertEquals("135.00", pay.getStringExtra("amount"));
		assertEquals("3", pay.getStringExtra("detail_count"));
		assertEquals("1", pay.getStringExtra("seller_id"));
		assertEquals("201", pay.getStringExtra("coupon_id"));
		assertEquals("湖畔人家50元代金券", pay.getStringExtra("coupon_name"));
		assertEquals("45", pay.getStringExtra("price"));
		assertEquals("3", pay.getStringExtra("type"));
	}

	/** A coupon and merchant the server does not know: the taps that need them open nothing. */
	@Test
	public void unknownCouponAndMerchantIgnoreTaps() {
		logIn();
		CashCouponActivity coupon = open(CashCouponActivity.class,
				new Intent().putExtra("quanid", "999").putExtra("seller_id", "999"));
		// Each of these taps needs coupon or merchant data that id 999 does not load, so none
		// starts a screen.
		for (int id : new int[] { R.id.rl_address, R.id.rl_diandan, R.id.rl_paknow, R.id.tv_maidan, R.id.tv_collection }) {
			click(coupon, id);
		}
		// null means no screen was started by any of the taps.
		assertNull(next(coupon));
	}

	/** Buying and the favourite need a log-in; the submit screen refuses a quantity of 0 and never goes below it. */
	@Test
	public void logInGatesAndQuantityChecks() {
		// No log-in here, so the gated taps go to the log-in screen.
		CashCouponActivity coupon = openCoupon();
		click(coupon, R.id.tv_maidan);
		Intent login = next(coupon);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The log-in screen gets is_login "1".
		assertEquals("1", login.getStringExtra("is_login"));
		click(coupon, R.id.tv_collection);
		assertEquals(LoginActivity.class.getName(), next(coupon).getComponent().getClassName());

		// The submit screen's intent is built by hand, since the buy tap from the coupon page
		// leads to log-in.
		Intent buy = new Intent().putExtra("seller_id", "1").putExtra("coupon_id", "201")
				.putExtra("coupon_name", "湖畔人家50元代金券").putExtra("price", "45").putExtra("original_price", "50");
		SubmitorderActivity submit = open(SubmitorderActivity.class, buy);
		click(submit, R.id.tv_pay);
		assertEquals(LoginActivity.class.getName(), next(submit).getComponent().getClassName());

		// Logging in after the screen opened makes the next pay tap check the quantity instead of
		// the log-in.
		logIn();
		// From 1 the first reduce gives 0 and the second leaves it at 0.
		click(submit, R.id.btn_reduce);
		click(submit, R.id.btn_reduce);
		assertEquals("0", text(submit, R.id.tvcount));
		assertEquals("￥0.00", text(submit, R.id.tv_amount));
		click(submit, R.id.tv_pay);
		// A quantity of 0 is refused with a toast and no screen starts.
		assertEquals("请选择数量", toast());
		assertNull(next(submit));
	}
}
