/*
 * Drives the account screen under Robolectric. After a log-in it checks the profile and the
 * balances that the screen's own request loads, that each entry opens its screen with the expected
 * extras, and that logging out clears the log-in flag, push alias and saved password, and
 * afterwards the password entry asks for a phone number instead of failing.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AccountTest extends AccountScreens {

	@Test
	public void showsTheMemberOpensEachEntryAndLogsOut() {
		// only AccountActivity's own getMemberInteAmt answer fills these again
		logIn().setAmount("");
		MyApplication.user.setIntegral("");
		// setup runs create, start and resume, so the screen's request for the member's amounts is
		// sent here.
		ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
		AccountActivity account = controller.get();
		// The name arrives asynchronously; waiting for it and then settling lets the remaining
		// answers land before the asserts.
		waitFor(() -> text(account, R.id.tv1).length() > 0);
		settle();
		assertEquals("测试用户", text(account, R.id.tv1));
		assertEquals(PHONE, text(account, R.id.tv_tel));
		assertEquals("100.00", MyApplication.user.getAmount());
		assertEquals("200", MyApplication.user.getIntegral());
		assertNotNull(account.findViewById(R.id.img_avatar).getBackground());

		// entries and screens are parallel: entries[i] must open screens[i], so both arrays must
		// change together.
		int[] entries = { R.id.rl_order, R.id.rl_quan, R.id.rl_collect, R.id.rl_comment, R.id.rl_news, R.id.rl_userinfo,
				R.id.rl_setting, R.id.rl_pwd };
		Class<?>[] screens = { OrderActivity.class, QuansActivity.class, CollectActivity.class, MyAllCommentActivity.class,
				NewActivity.class, UserInfoActivity.class, SettingActivity.class, CodoActivity.class };
		Intent[] started = new Intent[entries.length];
		for (int i = 0; i < entries.length; i++) {
			click(account, entries[i]);
			started[i] = started(account, screens[i]);
		}
		// Index 1 is the coupon entry and index 7 the password entry.
		assertEquals("account", started[1].getStringExtra("use"));
		assertEquals(PHONE, started[7].getStringExtra("tel"));
		assertEquals("upPwd", started[7].getStringExtra("type"));

		click(account, R.id.btn_exit);
		confirm("确定要退出登录吗？");
		assertFalse(MyApplication.is_login);
		assertNull(JPushInterface.alias);
		assertTrue(JPushInterface.stopped);
		// Logging out leaves the saved password as an empty string rather than removing the key,
		// hence "" and not the null default.
		assertEquals("", account.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("PASSWORD", null));
		Intent login = started(account, LoginActivity.class);
		// the user backs out of the log-in screen and sees the account tab again
		shadowOf(account).receiveResult(login, Activity.RESULT_CANCELED, null);
		// Pausing and resuming replays the return to the tab, so onResume runs with the user
		// logged out.
		controller.pause().resume();
		settle();
		assertFalse(MyApplication.is_login);
		// the logged-out account screen's password entry asks for a phone instead of crashing
		click(account, R.id.rl_pwd);
		// Opens the password screen with the intent the logged-out entry started, so it gets
		// exactly those extras.
		CodoActivity codo = open(CodoActivity.class, started(account, CodoActivity.class));
		assertEquals("请输入手机号码", clickForToast(codo, R.id.btn_yz));
	}
}
