/*
 * Logs in and opens the member's single comment, then checks its text and the reply. It also
 * checks that the seller strip opens merchant 5 and that the photo strip opens the image pager
 * with the comment's one picture.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** My comments: each opens its merchant, and its photos open the picture pager. */
public class MyCommentsTest extends ScreenTestBase {

	@Test
	public void myCommentOpensItsMerchantAndPhotos() {
		logIn();
		MyAllCommentActivity mine = open(MyAllCommentActivity.class);
		ListView list = mine.findViewById(R.id.list_history);
		assertEquals(1, list.getAdapter().getCount());
		// The row is built fresh with a null convertView, so clicks on it run the listeners
		// getView attached.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("川渝老灶火锅(延安路店)", ((TextView) row.findViewById(R.id.seller_name)).getText().toString());
		assertEquals("锅底很香，服务一流。", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
		assertEquals("谢谢亲的好评！", ((TextView) row.findViewById(R.id.tv_huanjing)).getText().toString());

		row.findViewById(R.id.li_seller).performClick();
		Intent shop = next(mine);
		assertEquals(MerchantdetailsActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("5", shop.getStringExtra("sellerid"));
		row.findViewById(R.id.li_img).performClick();
		Intent photos = next(mine);
		// The images extra carries the picture's file name; with one picture the pager indicator
		// reads 1/1.
		assertEquals("c2.png", photos.getStringExtra("images"));
		ImagePagerActivity pager = open(ImagePagerActivity.class, photos);
		assertEquals("1/1", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
	}
}
