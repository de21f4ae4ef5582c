/*
 * Checks the messages screen that btn_preference on the home page opens for a logged-in member. A
 * tapped message opens either its merchant or its own details, and a long-press deletes a message
 * after a confirm dialog. messages() logs in, opens the screen and waits for the stub server's
 * rows. delete() long-presses a row, expects the confirm dialog, presses the given button and
 * settles.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.yuju.model.NewsObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MessagesTest extends ScreenTestBase {

	private static NewActivity messages() {
		logIn();
		HomeActivity home = HomeTest.home();
		click(home, R.id.btn_preference);
		Intent intent = next(home);
		assertEquals(NewActivity.class.getName(), intent.getComponent().getClassName());
		NewActivity news = open(NewActivity.class, intent);
		// The list fills asynchronously, so this waits for at least one row before handing the
		// screen back.
		waitFor(() -> list(news).getCount() > 0);
		return news;
	}

	private static ListView list(NewActivity news) {
		return (ListView) news.findViewById(R.id.list_news);
	}

	private static NewsObject row(NewActivity news, int position) {
		return (NewsObject) list(news).getItemAtPosition(position);
	}

	/** Long-presses a row and answers the dialog with the given button. */
	private static void delete(NewActivity news, int position, int button) {
		ListView list = list(news);
		// The listener is called directly; getChildAt counts only laid-out children, so the
		// position must be on screen.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除吗？", shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		settle();
	}

	@Test
	public void messagesOpenTheirMerchant() {
		NewActivity news = messages();
		ListView list = list(news);
		assertEquals(4, list.getCount());
		assertEquals("评价成功", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		// The first message belongs to seller 5, so it opens that merchant instead of a details
		// page.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent merchant = next(news);
		assertEquals(MerchantdetailsActivity.class.getName(), merchant.getComponent().getClassName());
		assertEquals("5", merchant.getStringExtra("sellerid"));
	}

	@Test
	public void aMessageFromNoShopOpensItsDetails() {
		NewActivity news = messages();
		ListView list = list(news);
		// The fourth message has no shop, so it opens NewDetailsActivity with its own id.
		list.performItemClick(list.getChildAt(3), 3, 3);
		Intent intent = next(news);
		assertEquals(NewDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("4", intent.getStringExtra("id"));
		NewDetailsActivity details = open(NewDetailsActivity.class, intent);
		assertEquals("欢迎加入", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("2024-04-01 09:00:00", ((TextView) details.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("消息来源:系统消息", ((TextView) details.findViewById(R.id.tv_issource)).getText().toString());
		assertEquals("欢迎使用本应用，祝您购物愉快。", ((TextView) details.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void eachKindOfMessageIsDeletedByItsOwnCallAndAStaleRowFails() {
		NewActivity news = messages();
		// The rows carry different flags: row 0 has "1" and, after one deletion, row 1 has "0".
		assertEquals("1", row(news, 0).flag);
		// Cancelling the dialog leaves all four rows.
		delete(news, 0, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(4, list(news).getCount());
		delete(news, 0, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> list(news).getCount() == 3);
		assertEquals("0", row(news, 1).flag);
		delete(news, 1, DialogInterface.BUTTON_POSITIVE);
		assertEquals("删除成功", toast());
		waitFor(() -> list(news).getCount() == 2);

		// A second screen loads the same two rows. Deleting row 0 from the first screen leaves the
		// second holding a row the server no longer has, so its delete shows 删除失败 and keeps both
		// rows.
		NewActivity stale = open(NewActivity.class, new Intent());
		waitFor(() -> list(stale).getCount() == 2);
		delete(news, 0, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> list(news).getCount() == 1);
		delete(stale, 0, DialogInterface.BUTTON_POSITIVE);
		assertEquals("删除失败", toast());
		assertEquals(2, list(stale).getCount());
	}
}
