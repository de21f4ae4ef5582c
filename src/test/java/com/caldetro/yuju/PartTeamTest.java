/*
 * Covers the youju team screens: the team list with search and paging, a team's details with its
 * banner and merchants, picture reuse in list rows, and shrinking of the picture cache on the
 * card. It reuses MerchantListTest's static row helpers. StubServer.change edits the stub server's
 * tables before a screen loads.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.yuju.download.ImageFileCache;
import com.caldetro.yuju.utils.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

import stubserver.StubServer;

public class PartTeamTest extends ScreenTestBase {

	@Test
	public void youjuTeamsListSearchAndShowTheirMerchants() {
		// The home page is loaded first, so the home merchant list exists when the banner's
		// merchant ad is tapped.
		HomeTest.home();
		// as the home page's "优聚团" item opens it
		PartTeamMainActivity teams = open(PartTeamMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PartTeamMainActivity.class));
		assertEquals(Arrays.asList("湖滨美食优聚团", "欢乐周末优聚团", "火锅节优聚团"),
				MerchantListTest.texts(teams, R.id.list_merchant, R.id.tv_name));
		MerchantListTest.loadMore(teams, R.id.list_merchant);
		// All three teams fit on the first page, so load more adds none.
		assertEquals(3, MerchantListTest.rows(teams, R.id.list_merchant).size());
		click(teams, R.id.btn_search);
		assertEquals("请输入搜索内容", toast());
		EditText box = (EditText) teams.findViewById(R.id.et_search);
		box.setText("火锅");
		click(teams, R.id.btn_search);
		// Once the search starts, the box is emptied and the list narrows to the one matching
		// team.
		assertEquals("", box.getText().toString());
		assertEquals(Arrays.asList("火锅节优聚团"), MerchantListTest.texts(teams, R.id.list_merchant, R.id.tv_name));

		MerchantListTest.rows(teams, R.id.list_merchant).get(0).performClick();
		Intent intent = next(teams);
		// The row passes both the team id and its merchant's sellerid.
		assertEquals("403", intent.getStringExtra("id"));
		assertEquals("2", intent.getStringExtra("sellerid"));
		PartTeamDetailActivity team = open(PartTeamDetailActivity.class, intent);
		assertEquals("火锅节优聚团", ((TextView) team.findViewById(R.id.tv_title)).getText().toString());
		// The validity period is shown as start and end joined by '-'.
		assertEquals("2024-01-01 00:00:00-2030-12-31 23:59:59", ((TextView) team.findViewById(R.id.times)).getText().toString());
		assertEquals("活动说明：火锅店88折", ((TextView) team.findViewById(R.id.tv_shuoming)).getText().toString());
		assertEquals(Arrays.asList("蜀香火锅(武林店)", "川渝老灶火锅(延安路店)"), MerchantListTest.texts(team, R.id.list_merchant, R.id.tv_name));
		((ViewPager) team.findViewById(R.id.viewPager)).getChildAt(0).performClick();
		Intent ad = next(team);
		assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("https://www.example.com/youju", ad.getStringExtra("url"));
		// an ad for a merchant of the home list opens that merchant
		((ViewPager) team.findViewById(R.id.viewPager)).getChildAt(1).performClick();
		assertEquals("2", next(team).getStringExtra("sellerid"));
		// The second merchant row opens that merchant's details, whose name must match.
		MerchantListTest.rows(team, R.id.list_merchant).get(1).performClick();
		Intent shop = next(team);
		assertEquals(MerchantdetailsActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("川渝老灶火锅(延安路店)", MerchantDetailsTest.text(open(MerchantdetailsActivity.class, shop), R.id.tv_name));
		// li_act opens the team's own merchant, seller 2.
		click(team, R.id.li_act);
		assertEquals("2", next(team).getStringExtra("sellerid"));
	}

	@Test
	public void aMerchantAdOpensItsMerchantWithoutTheHomeList() {
		// as the home page's youju grid opens it, before the home list has come
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartTeamDetailActivity.class);
		// Only the team id and sellerid are set, and no home page is opened.
		intent.putExtra("id", "403");
		intent.putExtra("sellerid", "2");
		PartTeamDetailActivity team = open(PartTeamDetailActivity.class, intent);
		((ViewPager) team.findViewById(R.id.viewPager)).getChildAt(1).performClick();
		Intent shop = next(team);
		assertEquals(MerchantdetailsActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("2", shop.getStringExtra("sellerid"));
	}

	@Test
	public void aTeamWithoutAPictureDropsThePictureOfTheRowItReuses() throws Exception {
		// Team 402's picture is set to empty before the list loads.
		StubServer.change("UPDATE youju_team SET pic = ? WHERE id = ?", "", 402);
		PartTeamMainActivity teams = open(PartTeamMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PartTeamMainActivity.class));
		ListView list = teams.findViewById(R.id.list_merchant);
		Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = adapter.getView(0, null, list);
		ImageView picture = row.findViewById(R.id.img);
		// Pictures load asynchronously, so this waits until row 0's picture arrives.
		waitFor(() -> picture.getDrawable() != null);
		// Passing row 0's view as the convertView binds the next team into it, and that team's
		// empty picture must clear the old drawable.
		adapter.getView(1, row, list);
		settle();
		assertNull(picture.getDrawable());
	}

	@Test
	public void theCardCacheOfPicturesShrinksWhenTheCardIsNearlyFull() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String card = Environment.getExternalStorageDirectory().getPath();
		// A mounted card with all of its blocks free, so saving keeps all five pictures.
		ShadowStatFs.registerStats(card, 100000, 100000, 100000);
		ImageFileCache cache = new ImageFileCache();
		for (String name : new String[] { "s1.png", "s2.png", "s3.png", "s4.png", "t1.png" }) {
			// Each 8x8 bitmap is saved under Constant.DOWNLOAD with its own name, giving five
			// files in the cache folder.
			cache.saveBmpToSd(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Constant.DOWNLOAD + name);
		}
		File folder = new File(cache.getSDPath());
		assertEquals(5, folder.list().length);
		// under 10 MB free: the next start removes about 40% of the pictures
		ShadowStatFs.registerStats(card, 100000, 1000, 1000);
		new ImageFileCache();
		assertEquals(2, folder.list().length);
	}
}
