/*
 * Follows an order review from both places it can start: from a row of the order list, where a
 * four-mark review with text is submitted and then shows up both in the reloaded order list, whose
 * row loses its review button, and first among the merchant's comments; and from an order's
 * details screen, where text made only of spaces is refused and nothing changes.
 */
package com.caldetro.yuju;

import static com.caldetro.yuju.PayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.caldetro.yuju.model.OrderObject;

import org.junit.Test;

/** Reviewing an order, from my orders or from the order's details. */
public class EvaluateTest extends ScreenTestBase {

	@Test
	public void reviewFromMyOrdersIsStoredAndShown() {
		logIn();
		OrderActivity orders = open(OrderActivity.class);
		ListView list = orders.findViewById(R.id.list_order);
		// Builds row 1 straight from the adapter, so the button's visibility comes from that
		// order's data rather than from what is on screen.
		View row = list.getAdapter().getView(1, null, list);
		View evaluate = row.findViewById(R.id.btn_pingjia);
		assertEquals(View.VISIBLE, evaluate.getVisibility());
		evaluate.performClick();
		Intent intent = next(orders);
		assertEquals("2", intent.getStringExtra("seller_id"));
		assertEquals("O202405021200002", intent.getStringExtra("order_id"));

		EvaluateActivity review = open(EvaluateActivity.class, intent);
		// The fourth mark sets the rating that comes back as "4" further down.
		click(review, R.id.tv_quality4);
		((EditText) review.findViewById(R.id.et_content)).setText("毛肚很新鲜");
		click(review, R.id.tv_submit);
		assertEquals("评价成功", toast());
		assertTrue(review.isFinishing());

		// A fresh order list loads the orders again, so the checks below see what the server kept.
		list = open(OrderActivity.class).findViewById(R.id.list_order);
		assertEquals("1", ((OrderObject) list.getAdapter().getItem(1)).is_comments);
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.btn_pingjia).getVisibility());
		MyCommentActivity comments = open(MyCommentActivity.class,
				new Intent().putExtra("sellerid", "2").putExtra("inputtype", "0"));
		list = comments.findViewById(R.id.list_history);
		OrderObject first = (OrderObject) list.getAdapter().getItem(0);
		assertEquals("毛肚很新鲜", first.comment);
		assertEquals("4", first.rating);
		assertEquals("测试用户", first.name);
	}

	@Test
	public void reviewFromDetailsNeedsAComment() {
		logIn();
		OutOrderDetailsActivity details = open(OutOrderDetailsActivity.class, new Intent().putExtra("id", "2"));
		click(details, R.id.tv_evaluate);
		Intent intent = next(details);
		assertEquals("2", intent.getStringExtra("seller_id"));
		EvaluateActivity review = open(EvaluateActivity.class, intent);
		// All five marks are filled when the screen opens, before any is touched.
		assertEquals("★★★★★", text(review, R.id.tv_quality1) + text(review, R.id.tv_quality2)
				+ text(review, R.id.tv_quality3) + text(review, R.id.tv_quality4) + text(review, R.id.tv_quality5));
		((EditText) review.findViewById(R.id.et_content)).setText("  ");
		click(review, R.id.tv_submit);
		assertEquals("请输入评价内容", toast());
		assertFalse(review.isFinishing());
		// A fresh details screen still offers the review, so the refused submit stored nothing.
		details = open(OutOrderDetailsActivity.class, new Intent().putExtra("id", "2"));
		assertEquals(View.VISIBLE, details.findViewById(R.id.tv_evaluate).getVisibility());
	}
}
