/*
 * Checks the member's orders screen, tab by tab, and the detail screen each order opens, reading
 * TextViews with PayTest.text. Row 1 of the first tab opens OutOrderDetailsActivity, and after
 * tv_reserve row 1 opens ReservedetailsActivity. On both detail screens tv_lxdh opens the order's
 * merchant by sellerid. Two more tests check that a refused reload keeps the rows already shown
 * and that an unknown order's details make tv_lxdh do nothing.
 */
package com.caldetro.yuju;

import static com.caldetro.yuju.PayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.yuju.model.OrderObject;

import org.junit.Test;

/** My orders by tab, each opening its details. */
public class OrderTest extends ScreenTestBase {

	@Test
	public void ordersOfEachTabOpenTheirDetails() {
		logIn();
		OrderActivity orders = open(OrderActivity.class);
		ListView list = orders.findViewById(R.id.list_order);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("蜀香火锅(武林店)", ((OrderObject) list.getAdapter().getItem(1)).name);
		// A null view is enough, since the item click only needs the position.
		list.performItemClick(null, 1, 1);
		Intent used = next(orders);
		assertEquals(OutOrderDetailsActivity.class.getName(), used.getComponent().getClassName());
		OutOrderDetailsActivity out = open(OutOrderDetailsActivity.class, used);
		assertEquals("蜀香火锅(武林店)", text(out, R.id.tv_sname));
		assertEquals("团购券1张", text(out, R.id.tv_quan));
		assertEquals("已使用（1张）", text(out, R.id.tv_remark));
		assertEquals("O202405021200002", text(out, R.id.tv_notes));
		ListView goods = out.findViewById(R.id.list_goods);
		View ticket = goods.getAdapter().getView(0, null, goods);
		assertEquals("券号：T20240502B1", ((TextView) ticket.findViewById(R.id.tv_number)).getText().toString());
		// The evaluate entry shows for this used order.
		assertEquals(View.VISIBLE, out.findViewById(R.id.tv_evaluate).getVisibility());
		click(out, R.id.tv_lxdh);
		// The merchant row opens seller 2, the shop of this order.
		assertEquals("2", next(out).getStringExtra("sellerid"));

		click(orders, R.id.tv_reserve);
		list = orders.findViewById(R.id.list_order);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		Intent unused = next(orders);
		assertEquals(ReservedetailsActivity.class.getName(), unused.getComponent().getClassName());
		ReservedetailsActivity reserve = open(ReservedetailsActivity.class, unused);
		assertEquals("湖畔人家(湖滨店)", text(reserve, R.id.tv_sname));
		assertEquals("代金券2张", text(reserve, R.id.tv_quan));
		assertEquals("未使用（2张）", text(reserve, R.id.tv_remark));
		// This order lists two tickets, matching its count of two.
		assertEquals(2, ((ListView) reserve.findViewById(R.id.list_goods)).getAdapter().getCount());
		click(reserve, R.id.tv_lxdh);
		assertEquals("1", next(reserve).getStringExtra("sellerid"));

		// opened again, my orders shows the first tab, as highlighted
		list = open(OrderActivity.class).findViewById(R.id.list_order);
		// A fresh OrderActivity starts on its first tab, whose first order has orderstate "1".
		assertEquals("1", ((OrderObject) list.getAdapter().getItem(0)).orderstate);
	}

	/** A reload the server refuses keeps the rows shown, and a tap opens the row tapped. */
	@Test
	public void refusedReloadKeepsTheRowsShown() {
		logIn();
		OrderActivity orders = open(OrderActivity.class);
		ListView list = orders.findViewById(R.id.list_order);
		OrderObject row = (OrderObject) list.getAdapter().getItem(1);
		// With this id the reload fails. The rows loaded earlier stay in the adapter, so position
		// 1 still opens the same order id.
		MyApplication.user.id = "x"; // not a member id: the server answers ERROR
		click(orders, R.id.tv_refresh);
		list.performItemClick(null, 1, 1);
		assertEquals(row.id, next(orders).getStringExtra("id"));
	}

	/** Details of an order the server does not know show nothing, and the merchant row opens nothing. */
	@Test
	public void unknownOrderDetailsIgnoreTheMerchantRow() {
		logIn();
		// The server has no order 999, so the detail screen has no merchant, and tapping tv_lxdh
		// starts nothing.
		OutOrderDetailsActivity out = open(OutOrderDetailsActivity.class, new Intent().putExtra("id", "999"));
		click(out, R.id.tv_lxdh);
		assertNull(next(out));
		ReservedetailsActivity reserve = open(ReservedetailsActivity.class, new Intent().putExtra("id", "999"));
		click(reserve, R.id.tv_lxdh);
		assertNull(next(reserve));
	}
}
