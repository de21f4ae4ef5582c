/*
 * Walks the main tab bar: it opens on the home tab, the merchant tab is given the channel id and
 * menu mode, and the account tab while logged out keeps the merchant tab showing and starts the
 * login with is_login "2". A cancelled login leaves the merchant tab checked and starts nothing; a
 * successful one, delivered back as a result, switches to the account tab, whose screen shows the
 * logged-in name.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;

public class MainTabsTest extends ScreenTestBase {

	private static String tab(TabHost tabs, String tag) {
		// Reads the activity intent behind a tab through Robolectric's shadows.
		return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void accountWhileLoggedOutLogsInThenShowsTheAccountTab() {
		MainActivity main = open(MainActivity.class);
		TabHost tabs = main.getTabHost();
		assertEquals("home", tabs.getCurrentTabTag());
		assertEquals(HomeActivity.class.getName(), tab(tabs, "home"));
		click(main, R.id.tab_item_2);
		assertEquals("seller", tabs.getCurrentTabTag());
		Intent seller = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(MerchantListActivity.class.getName(), seller.getComponent().getClassName());
		assertEquals("menu", seller.getStringExtra("inputtype"));
		assertEquals("116", seller.getStringExtra("id"));

		click(main, R.id.tab_item_3);
		assertEquals("seller", tabs.getCurrentTabTag());
		Intent toLogin = next(main);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertEquals("2", toLogin.getStringExtra("is_login"));

		// 返回 on the log-in: 商家 stays checked and in view, nothing starts; 我的 then logs in once more
		shadowOf(main).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
		settle();
		assertNull(next(main));
		assertTrue(((RadioButton) main.findViewById(R.id.tab_item_2)).isChecked());
		assertEquals("seller", tabs.getCurrentTabTag());
		click(main, R.id.tab_item_3);
		toLogin = next(main);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// The second tap started exactly one login.
		assertNull(next(main));

		LoginActivity login = open(LoginActivity.class, toLogin);
		((EditText) login.findViewById(R.id.et_tel)).setText(PHONE);
		((EditText) login.findViewById(R.id.et_pwd)).setText(PASSWORD);
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The login's own result intent is fed back to main, as on return from the login screen.
		shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		assertEquals("account", tabs.getCurrentTabTag());

		AccountActivity account = open(AccountActivity.class, shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
		assertEquals("测试用户", ((TextView) account.findViewById(R.id.tv1)).getText().toString());
	}
}
