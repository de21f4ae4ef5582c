/*
 * Checks the favourites screen of a logged-in member: its one saved merchant opens that merchant's
 * page, a long press asks to confirm and then removes it, leaving the empty-list text in view, and
 * a merchant whose rating is empty is shown with 0.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.caldetro.yuju.model.MerchantObject;

import org.junit.Test;

import java.util.Arrays;

import stubserver.StubServer;

public class FavouritesTest extends AccountScreens {

	@Test
	public void opensAFavouriteMerchantAndRemovesIt() {
		logIn();
		CollectActivity collect = open(CollectActivity.class);
		ListView list = collect.findViewById(R.id.list_collect);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("湖畔人家(湖滨店)", ((MerchantObject) list.getAdapter().getItem(0)).name);

		// The click needs only the position; no row view is passed.
		list.performItemClick(null, 0, 0);
		assertEquals("1", started(collect, MerchantdetailsActivity.class).getStringExtra("sellerid"));

		// The long-click listener is called directly; confirm then answers the dialog that shows
		// this question.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		confirm("确定删除收藏商家吗？");
		waitFor(() -> "删除成功".equals(toast()) && list.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, collect.findViewById(R.id.tv_news).getVisibility());
	}

	@Test
	public void aFavouriteWithoutARatingShowsZero() throws Exception {
		// Empties seller 1's rating before logging in, so the favourites list is loaded with the
		// empty value.
		StubServer.change("UPDATE seller SET rating = ? WHERE id = ?", "", 1);
		logIn();
		CollectActivity collect = open(CollectActivity.class);
		waitFor(() -> ((ListView) collect.findViewById(R.id.list_collect)).getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("0"), MerchantListTest.texts(collect, R.id.list_collect, R.id.tv_feng));
	}
}
