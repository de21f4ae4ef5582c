/*
 * Checks the launcher: on a first run it shows three guide pages, animating only the picture of
 * the page in view, and the button on the last page opens the main screen and finishes; once its
 * stored flag is false it sets no guide and goes straight to main.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.example.view.GuideViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


public class LaunchTest extends ScreenTestBase {

	private static View picture(GuideViewPager pager, int page) {
		// Reaches the picture inside a page's fragment view, so its animation can be checked.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.img);
	}

	@Test
	public void firstRunShowsTheGuideWhoseLastPageEntersMain() {
		KaKaLauncherActivity launcher = open(KaKaLauncherActivity.class);
		GuideViewPager pager = (GuideViewPager) launcher.findViewById(R.id.viewpager_launcher);
		assertEquals(3, pager.getAdapter().getCount());
		assertNull(next(launcher));
		pager.setCurrentItem(1);
		assertNotNull(picture(pager, 1).getAnimation());
		pager.setCurrentItem(2);
		// Leaving page 1 clears its animation while page 2's starts.
		assertNull(picture(pager, 1).getAnimation());
		assertNotNull(picture(pager, 2).getAnimation());
		settle();

		click(launcher, R.id.imgView_immediate_experience);
		Intent main = next(launcher);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void laterRunGoesStraightToMain() {
		// Stores "false" under the launcher's key in the preferences file named after
		// MainActivity, which makes the launcher skip the guide.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.caldetro.yuju.MainActivity", Context.MODE_PRIVATE)
				.edit().putString("com.caldetro.yuju.KaKaLauncherActivity", "false").commit();
		KaKaLauncherActivity launcher = open(KaKaLauncherActivity.class);
		assertNull(((GuideViewPager) launcher.findViewById(R.id.viewpager_launcher)).getAdapter());
		assertEquals(MainActivity.class.getName(), next(launcher).getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}
}
