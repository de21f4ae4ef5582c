/*
 * Covers the login screen: a checked remember box keeps the phone and password for the next login
 * screen, and unchecking it drops the password at once. Input is checked in order: empty phone,
 * malformed phone, empty password, then the server's refusal. A successful login sets
 * MyApplication's user, returns RESULT_OK and echoes the caller's is_login extra; when a caller
 * asks with is_login "1" and a password is remembered, the screen logs in and closes without any
 * input.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;

public class LoginTest extends AccountScreens {

	@Test
	public void logsInReturnsToTheAskingScreenAndRemembersThePassword() {
		LoginActivity login = open(LoginActivity.class, new Intent().putExtra("is_login", "2"));
		((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
		type(login, R.id.et_tel, PHONE);
		type(login, R.id.et_pwd, PASSWORD);

		assertEquals("登录成功", clickForToast(login, R.id.btn_login));
		assertTrue(MyApplication.is_login);
		assertEquals("测试用户", MyApplication.user.getName());
		// The phone also becomes the push alias.
		assertEquals(PHONE, JPushInterface.alias);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, resultCode(login));
		assertEquals("2", shadowOf(login).getResultIntent().getStringExtra("is_login"));

		LoginActivity again = open(LoginActivity.class);
		assertEquals(PHONE, text(again, R.id.et_tel));
		assertEquals(PASSWORD, text(again, R.id.et_pwd));
	}

	@Test
	public void uncheckingRememberForgetsThePassword() {
		logInRemembered();

		LoginActivity again = open(LoginActivity.class);
		((CheckBox) again.findViewById(R.id.cb)).setChecked(false);
		// Unchecking alone removes the stored password, with no login needed.
		assertNull(again.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("PASSWORD", null));
	}

	@Test
	public void refusesAMissingOrWrongPhoneOrPassword() {
		LoginActivity login = open(LoginActivity.class);
		assertEquals("请填写电话号码", clickForToast(login, R.id.btn_login));
		// Ten digits, so the format check refuses it before the password is looked at.
		type(login, R.id.et_tel, "1380000000");
		assertEquals("电话号码输入有误，请重新输入", clickForToast(login, R.id.btn_login));
		type(login, R.id.et_tel, PHONE);
		assertEquals("请输入密码", clickForToast(login, R.id.btn_login));
		type(login, R.id.et_pwd, "654321");
		assertEquals("用户名不存在或密码错误", clickForToast(login, R.id.btn_login));
		assertFalse(MyApplication.is_login);
		assertFalse(login.isFinishing());
	}

	@Test
	public void aScreenThatAsksLogsInAtOnceWithTheRememberedPassword() {
		logInRemembered();
		// Cleared so that only the automatic login can set it again.
		MyApplication.is_login = false;

		LoginActivity login = open(LoginActivity.class, new Intent().putExtra("is_login", "1"));
		waitFor(login::isFinishing);
		assertTrue(MyApplication.is_login);
		assertEquals(Activity.RESULT_OK, resultCode(login));
		assertEquals("1", shadowOf(login).getResultIntent().getStringExtra("is_login"));
	}
}
