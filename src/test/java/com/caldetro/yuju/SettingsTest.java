/*
 * Walks from the account screen through settings to the push screen, then ticks and unticks the
 * push box. It checks that each choice sets or clears the push alias, and that the choice is still
 * shown when the push screen is opened again.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;

public class SettingsTest extends AccountScreens {

	/**
	 * The ticked state of cb1 is what the screen shows as push being on.
	 */
	private static boolean pushOn(SetpushActivity push) {
		return ((CheckBox) push.findViewById(R.id.cb1)).isChecked();
	}

	@Test
	public void thePushChoiceIsKeptAndTurnsPushOffAndOn() {
		logIn();
		AccountActivity account = open(AccountActivity.class);
		click(account, R.id.rl_setting);
		SettingActivity settings = open(SettingActivity.class, started(account, SettingActivity.class));
		click(settings, R.id.rl_push);
		Intent intent = started(settings, SetpushActivity.class);

		SetpushActivity push = open(SetpushActivity.class, intent);
		assertFalse(pushOn(push));
		click(push, R.id.cb1);
		assertTrue(pushOn(push));
		assertEquals(PHONE, JPushInterface.alias);

		// Opening again with the same intent must show the box still ticked, so the choice
		// outlives the screen that made it.
		push = open(SetpushActivity.class, intent);
		assertTrue(pushOn(push));
		click(push, R.id.cb1);
		assertFalse(pushOn(push));
		assertEquals("", JPushInterface.alias);
		assertFalse(pushOn(open(SetpushActivity.class, intent)));
	}
}
