/*
 * Tests paying at a merchant: the youju team screen (Pay1Activity) and the discounted-bill screen
 * (DiscountPayBillActivity) total an amount with a discount and a chosen coupon, then hand an
 * order intent to PayorderActivity. The tests check that intent's extras, the amount
 * PayorderActivity keeps in fen, and, with BCPay's test switch on, what paid orders leave in my
 * orders and my coupons. orders and coupons read rows straight from the list adapters of those
 * screens, and youjuOrder rebuilds the intent the youju screen hands on. The paid switch and the
 * default locale are static, so each is reset after use.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.caldetro.yuju.adapter.QuansObject;
import com.caldetro.yuju.model.OrderObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.beecloud.BCPay;

/** Paying at a merchant (youju team and discounted bill) and paying the order. */
public class PayTest extends ScreenTestBase {

	@After
	public void unpaid() {
		// The paid switch is static, so leaving it on would make payments in later tests succeed.
		BCPay.setPaidForTest(false);
	}

	@Test
	public void payAtMerchantWithYoujuCoupon() {
		logIn();
		MerchantdetailsActivity shop = open(MerchantdetailsActivity.class, new Intent().putExtra("sellerid", "1"));
		click(shop, R.id.tv_maidan);
		Pay1Activity pay = open(Pay1Activity.class, next(shop));
		assertEquals("湖滨美食优聚团", text(pay, R.id.tv_remark));
		type(pay, R.id.ed_amount, "200");
		chooseCoupon(pay, R.id.li_quan, 0);
		assertEquals("湖滨美食优聚团", text(pay, R.id.quanname));
		// 200 with the 85% youju coupon gives 200 × 0.85 = 170.
		assertEquals("￥170", text(pay, R.id.tv_pic));
		click(pay, R.id.tv_pay);
		Intent order = next(pay);
		assertEquals(PayorderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("170", order.getStringExtra("amount"));
		// Type 2 marks a youju team order and 401 is the team from the merchant's detail.
		assertEquals("2", order.getStringExtra("type"));
		assertEquals("401", order.getStringExtra("youjuteam_id"));
		assertEquals("85", order.getStringExtra("quanmoney"));
	}

	@Test
	public void payOrderChoosesMethodInSheetAndStaysUnpaid() {
		logIn();
		PayorderActivity pay = open(PayorderActivity.class, youjuOrder());
		click(pay, R.id.tv_pay);
		// Paying with no method chosen shows a toast and opens the method sheet.
		assertEquals("请选择支付方式", toast());
		Intent sheet = next(pay);
		PaybottomActivity bottom = open(PaybottomActivity.class, sheet);
		click(bottom, R.id.rl_zfb);
		// Robolectric does not pass results between activities, so the sheet's result is handed to
		// the pay screen by hand.
		shadowOf(pay).receiveResult(sheet, shadowOf(bottom).getResultCode(), shadowOf(bottom).getResultIntent());
		assertTrue(((CheckBox) pay.findViewById(R.id.tv_zhifubao)).isChecked());
		assertFalse(((CheckBox) pay.findViewById(R.id.tv_wechart)).isChecked());

		click(pay, R.id.tv_pay);
		// Without the paid switch the payment fails, the screen stays open and the order and
		// coupon counts stay as seeded.
		assertTrue(toast().startsWith("支付失败, 原因: -1 # NO_PAY_SERVICE"));
		assertFalse(pay.isFinishing());
		assertEquals(2, orders(false).size());
		assertEquals(5, coupons().size());
	}

	@Test
	public void totalsFromAmountDiscountAndCoupon() throws Exception {
		logIn();
		MerchantdetailsActivity shop = open(MerchantdetailsActivity.class, new Intent().putExtra("sellerid", "1"));
		click(shop, R.id.li_yuohuimaidan);
		DiscountPayBillActivity bill = open(DiscountPayBillActivity.class, next(shop));
		// The merchant's discount is 9.0折, that is 90% of the discounted part.
		assertEquals("9.0折", text(bill, R.id.tv_remark));
		click(bill, R.id.disdetail);
		DisKnowActivity notes = open(DisKnowActivity.class, next(bill));
		assertEquals("可与店铺代金券同时使用", text(notes, R.id.tv_text1));
		assertEquals("2024-01-01 00:00:00~2030-12-31 23:59:59", text(notes, R.id.tv_text4));
		// 100 at 9折 + 20 not discounted − a 45 voucher
		type(bill, R.id.ed_amount, "100");
		type(bill, R.id.ed_anther, "20");
		chooseCoupon(bill, R.id.rl_quan, 0);
		// 100 × 0.9 = 90, plus 20 = 110, minus the 45 voucher = 65.
		assertEquals("￥65", text(bill, R.id.tv_pic));
		click(bill, R.id.tv_pay);
		Intent order = next(bill);
		assertEquals("65", order.getStringExtra("amount"));
		// The part typed as not discounted goes on as deliver_fee.
		assertEquals("20", order.getStringExtra("deliver_fee"));
		assertEquals("45", order.getStringExtra("quanmoney"));
		assertEquals("501", order.getStringExtra("dis_pay_id"));

		// the amount goes to the payment in fen, not a fen short: a bill of 5.5 at 9折 is 4.95
		PayorderActivity pay = open(PayorderActivity.class, order.putExtra("amount", "4.95"));
		Field money = PayorderActivity.class.getDeclaredField("money");
		money.setAccessible(true);
		// money is private, so it is read by reflection; 4.95 yuan is 495 fen.
		assertEquals(495, money.getInt(pay));
	}

	@Test
	public void emptyOrTooSmallAmountIsRefused() {
		Intent pay1 = new Intent().putExtra("seller_id", "1").putExtra("seller_name", "湖畔人家(湖滨店)")
				.putExtra("youjuid", "401").putExtra("startmoney", "50");
		Pay1Activity pay = open(Pay1Activity.class, pay1);
		click(pay, R.id.tv_pay);
		// Paying while logged out opens the login screen instead.
		assertEquals(LoginActivity.class.getName(), next(pay).getComponent().getClassName());

		logIn();
		click(pay, R.id.tv_pay);
		assertEquals("请输入消费总额", toast());
		type(pay, R.id.ed_amount, "0");
		click(pay, R.id.tv_pay);
		// 0 is below the start money of 50 passed in the intent.
		assertEquals("消费总额不能低于优聚团券的起始金额￥50", toast());
		assertNull(next(pay));

		DiscountPayBillActivity bill = open(DiscountPayBillActivity.class,
				new Intent().putExtra("did", "501").putExtra("seller_id", "1"));
		click(bill, R.id.tv_pay);
		assertEquals("请输入消费总额", toast());
		assertNull(next(bill));
	}

	/** A bill typed while the discount is still loading is discounted once it arrives. */
	@Test
	public void billTypedBeforeTheDiscountArrivesIsDiscounted() {
		logIn();
		// The screen is only created here, so its looper has not yet run and the discount's answer
		// has not arrived when the amount is typed.
		ActivityController<DiscountPayBillActivity> opening = Robolectric.buildActivity(DiscountPayBillActivity.class,
				new Intent().putExtra("did", "501").putExtra("seller_id", "1")).create();
		type(opening.get(), R.id.ed_amount, "100");
		// The remaining lifecycle steps bring the screen up; settle then lets the discount arrive.
		DiscountPayBillActivity bill = opening.start().postCreate(null).resume().visible().get();
		settle();
		// Once the 9折 discount arrives, 100 becomes 90.
		assertEquals("￥90", text(bill, R.id.tv_pic));
		click(bill, R.id.tv_pay);
		assertEquals("90", next(bill).getStringExtra("amount"));
	}

	/** A lone "." is no number yet: both screens count it as nothing, as an empty field. */
	@Test
	public void aLonePointCountsAsNothing() {
		DiscountPayBillActivity bill = open(DiscountPayBillActivity.class,
				new Intent().putExtra("did", "501").putExtra("seller_id", "1"));
		type(bill, R.id.ed_amount, ".");
		type(bill, R.id.ed_anther, ".");
		assertEquals("￥0", text(bill, R.id.tv_pic));
		Pay1Activity pay = open(Pay1Activity.class, new Intent().putExtra("seller_id", "1").putExtra("youjuid", "401")
				.putExtra("startmoney", "50"));
		type(pay, R.id.ed_amount, ".");
		assertEquals("￥0", text(pay, R.id.tv_pic));
	}

	/** Where the device writes decimals with a comma, the amount still reaches the payment in fen. */
	@Test
	public void decimalAmountInACommaLocale() throws Exception {
		Locale device = Locale.getDefault();
		// The German locale writes decimals with a comma, so 5.5 at 9折 must still come out as
		// 4.95, or 495 fen.
		Locale.setDefault(Locale.GERMANY);
		try {
			logIn();
			DiscountPayBillActivity bill = open(DiscountPayBillActivity.class,
					new Intent().putExtra("did", "501").putExtra("seller_id", "1"));
			type(bill, R.id.ed_amount, "5.5");
			click(bill, R.id.tv_pay);
			PayorderActivity pay = open(PayorderActivity.class, next(bill));
			Field money = PayorderActivity.class.getDeclaredField("money");
			money.setAccessible(true);
			assertEquals(495, money.getInt(pay));
		} finally {
			// The default locale is JVM-wide, so it is put back even when an assertion fails.
			Locale.setDefault(device);
		}
	}

	@Test
	public void paidOrdersOfEachTypeAreStoredWithTheirCoupons() throws Exception {
		logIn();
		// With the switch on, every payment below succeeds.
		BCPay.setPaidForTest(true);
		// type 1 from the discounted bill and type 2 from the youju team, each paying with a member coupon
		pay(new Intent().putExtra("amount", "65").putExtra("deliver_fee", "20").putExtra("quan_id", "1")
				.putExtra("quanmoney", "45").putExtra("seller_id", "1").putExtra("type", "1").putExtra("dis_pay_id", "501"));
		pay(youjuOrder());
		// type 3: two vouchers bought; type 4: one group buy
		pay(new Intent().putExtra("amount", "90").putExtra("detail_count", "2").putExtra("seller_id", "1")
				.putExtra("coupon_id", "201").putExtra("coupon_name", "湖畔人家50元代金券").putExtra("price", "45")
				.putExtra("type", "3"));
		pay(new Intent().putExtra("seller_id", "1").putExtra("amount", "128").putExtra("detail_count", "1")
				.putExtra("quan_id", "0").putExtra("quanmoney", "0").putExtra("teamp_id", "301")
				.putExtra("teamp_name", "湖畔人家双人套餐").putExtra("price", "128").putExtra("type", "4"));

		List<OrderObject> used = orders(false);
		assertEquals(4, used.size());
		// The youju order, paid last, is row 0 and the bill of 65 is row 1, beside the two seeded
		// orders.
		assertEquals("170", used.get(0).actualamount);
		assertEquals("1|1", used.get(0).payway + "|" + used.get(0).paystate);
		assertEquals("65", used.get(1).actualamount);
		List<OrderObject> open = orders(true);
		// The second tab holds the vouchers and group buy bought here alongside the seeded rows;
		// row 1 is the order for two vouchers.
		assertEquals(4, open.size());
		assertEquals("1", open.get(0).is_pay);
		assertEquals("1", open.get(1).is_order);
		assertEquals("2", open.get(1).detail_count);

		// coupons 1 and 5 were spent; two vouchers and one group-buy ticket were bought
		List<String> mine = new ArrayList<String>();
		for (QuansObject q : coupons()) {
			mine.add(q.flag + ":" + q.id);
		}
		// Each entry is flag:id; flag 0 rows are vouchers and flag 2 rows group-buy tickets, and
		// coupons 1 and 5 no longer appear.
		assertEquals("[0:201, 2:301, 0:203, 0:201, 0:201, 2:301]", mine.toString());
	}

	/** The order Pay1Activity hands on for 200 spent with the member's youju coupon 5 (85%). */
	private static Intent youjuOrder() {
		// Amount 170 is 200 after the 85% coupon, matching payAtMerchantWithYoujuCoupon.
		return new Intent().putExtra("amount", "170").putExtra("seller_id", "1").putExtra("youjuteam_id", "401")
				.putExtra("quan_id", "5").putExtra("quanmoney", "85").putExtra("type", "2");
	}

	/** Pays an order with Alipay and waits until the screen has finished. */
	private static void pay(Intent intent) {
		PayorderActivity pay = open(PayorderActivity.class, intent);
		// Ticking Alipay first keeps the screen from asking for a method.
		click(pay, R.id.tv_zhifubao);
		click(pay, R.id.tv_pay);
		// The payment's outcome arrives asynchronously, so the helper waits for the screen to
		// finish, then settles so the stored order is there before the lists are read.
		waitFor(pay::isFinishing);
		settle();
	}

	/** The rows of my orders: tab 1 (consumed) or tab 2 (unconsumed). */
	static List<OrderObject> orders(boolean secondTab) {
		OrderActivity orders = open(OrderActivity.class);
		if (secondTab) {
			// tv_reserve switches the list to the second tab.
			click(orders, R.id.tv_reserve);
		}
		ListView list = orders.findViewById(R.id.list_order);
		List<OrderObject> rows = new ArrayList<OrderObject>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add((OrderObject) list.getAdapter().getItem(i));
		}
		return rows;
	}

	private static List<QuansObject> coupons() {
		ListView list = open(QuansActivity.class).findViewById(R.id.ls_quans);
		List<QuansObject> rows = new ArrayList<QuansObject>();
		// The adapter check returns an empty list when the screen set no adapter.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add((QuansObject) list.getAdapter().getItem(i));
		}
		return rows;
	}
}
