package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** My coupons and their details, and choosing a coupon to pay with. */
public class QuansTest extends ScreenTestBase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.ls_quans);
		return list.getAdapter().getView(position, null, list);
	}

	/** Opens the detail of row `position` of my coupons, as the row's tap does, and taps its button. */
	private static Intent detailAndButton(QuansActivity quans, int position, String time) {
		row(quans, position).performClick();
		Intent detail = next(quans);
		QuansDetailActivity screen = open(QuansDetailActivity.class, detail);
		assertEquals(time, text(screen, R.id.tv_time));
		click(screen, R.id.rl_btn);
		return next(screen);
	}

	@Test
	public void myCouponsOpenTheirDetails() {
		logIn();
		QuansActivity quans = open(QuansActivity.class, new Intent().putExtra("use", "account"));
		// the seed member's unused coupons: vouchers 201, 201, a youju team 401, group buy 301, voucher 203
		assertEquals(5, ((ListView) quans.findViewById(R.id.ls_quans)).getAdapter().getCount());
		View team = row(quans, 2);
		assertEquals("湖畔人家(湖滨店)优聚团券", text(team, R.id.tv_name));
		assertEquals("8.5折", text(team, R.id.tv_price));

		Intent merchant = detailAndButton(quans, 2, "折扣比例:8.5折");
		assertEquals(MerchantdetailsActivity.class.getName(), merchant.getComponent().getClassName());
		assertEquals("1", merchant.getStringExtra("sellerid"));
	}

	/** The detail asks get_coupon, get_youjiteam or get_teamPurchase as the flag says, and its button opens the matching screen. */
	@Test
	public void detailByFlag() {
		logIn();
		QuansActivity quans = open(QuansActivity.class, new Intent().putExtra("use", "account"));
		assertEquals("蜀香火锅(武林店)代金券", text(row(quans, 4), R.id.tv_name));
		assertEquals("价值:90", text(row(quans, 4), R.id.tv_price));
		Intent coupon = detailAndButton(quans, 4, "时效:11:00-次日02:00");
		assertEquals(CashCouponActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals("203", coupon.getStringExtra("quanid"));
		assertEquals("2", coupon.getStringExtra("seller_id"));
		CashCouponActivity cash = open(CashCouponActivity.class, coupon);
		assertEquals("蜀香火锅(武林店)", text(cash, R.id.tv_name));

		assertEquals("湖畔人家(湖滨店)团购券", text(row(quans, 3), R.id.tv_name));
		Intent group = detailAndButton(quans, 3, "时效:10:30-21:30");
		assertEquals(TeamPurchaseActivity.class.getName(), group.getComponent().getClassName());
		assertEquals("301", group.getStringExtra("purchaseid"));
	}

	/** A member without coupons is told so. */
	@Test
	public void noCoupons() {
		logIn().id = "2";
		open(QuansActivity.class);
		assertEquals("无数据", toast());
	}

	/** From the youju pay screen: the member's youju team coupon is offered and chosen. */
	@Test
	public void chooseCouponToPayWith() {
		logIn();
		Intent payIntent = new Intent().putExtra("startmoney", "50").putExtra("youjuid", "401").putExtra("seller_id", "1")
				.putExtra("seller_name", "湖畔人家(湖滨店)");
		Pay1Activity pay = open(Pay1Activity.class, payIntent);
		type(pay, R.id.ed_amount, "200");
		assertEquals("￥200", text(pay, R.id.tv_pic));

		Intent chosen = chooseCoupon(pay, R.id.li_quan, 0);
		assertEquals("85", chosen.getStringExtra("money"));
		assertEquals("5", chosen.getStringExtra("id"));
		assertEquals("湖滨美食优聚团", chosen.getStringExtra("name"));
	}
}
