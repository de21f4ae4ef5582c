/*
 * Drives the forgotten-password and change-password flows through the login, find-password, code
 * and new-password screens, reading each SMS code from what the in-process stub server recorded
 * for the phone. verify and setPassword are the shared steps: verify requests a code, types the
 * recorded one and opens the password screen, and setPassword enters one password twice and
 * returns the intent for the login screen. Each test then proves the outcome by logging in with
 * the old and new passwords, or by what the reopened login screen already shows.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;

import stubserver.StubServer;

public class PasswordTest extends AccountScreens {

	/** On the code screen: sends the code, types what the phone received and goes on to the new password. */
	private static PwdActivity verify(CodoActivity codo, String phone) {
		// The code has to be requested first, since lastSmsCode only has something to return once
		// the stub server has sent one to this phone.
		assertEquals("验证码已经发送，请注意查收", clickForToast(codo, R.id.btn_yz));
		type(codo, R.id.et_yanzhengma, StubServer.lastSmsCode(phone));
		click(codo, R.id.btn_next);
		// The intent the code screen started for PwdActivity is opened as the next screen, so the
		// phone it carries reaches the password step.
		return open(PwdActivity.class, started(codo, PwdActivity.class));
	}

	private static Intent setPassword(PwdActivity pwd, String password) {
		type(pwd, R.id.et_pwd, password);
		type(pwd, R.id.et_pwd1, password);
		assertEquals("密码设置成功", clickForToast(pwd, R.id.btn_login));
		// Returning the login intent lets a caller open it and check what the login screen shows
		// after the change.
		return started(pwd, LoginActivity.class);
	}

	@Test
	public void aForgottenPasswordIsSetAgainWithTheSmsCode() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.tv_findpwd);
		FindPwdActivity find = open(FindPwdActivity.class, started(login, FindPwdActivity.class));
		// Moving on to find-password finishes the login screen.
		assertTrue(login.isFinishing());
		type(find, R.id.et_tel, PHONE);
		click(find, R.id.btn_next);
		setPassword(verify(open(CodoActivity.class, started(find, CodoActivity.class)), PHONE), "654321");

		// no password was remembered, so none is stored
		assertNull(find.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("PASSWORD", null));
		// The old password is refused and the new one accepted, so the reset reached the server.
		assertEquals("用户名不存在或密码错误", logInAs(PHONE, PASSWORD));
		assertEquals("登录成功", logInAs(PHONE, "654321"));
	}

	@Test
	public void theAccountChangesThePasswordAndTheRememberedOneFollows() {
		logInRemembered();
		AccountActivity account = open(AccountActivity.class);
		click(account, R.id.rl_pwd);
		Intent next = setPassword(verify(open(CodoActivity.class, started(account, CodoActivity.class)), PHONE), "654321");

		LoginActivity again = open(LoginActivity.class, next);
		// After the change the login screen shows the new password, so the remembered password
		// followed it.
		assertEquals("654321", text(again, R.id.et_pwd));
		assertEquals("登录成功", clickForToast(again, R.id.btn_login));
	}

	@Test
	public void refusesAnUnknownPhoneAWrongCodeAndUnequalPasswords() {
		CodoActivity unknown = open(CodoActivity.class, new Intent().putExtra("tel", "13700000007"));
		assertEquals("该手机号未注册，请重新输入手机号码", clickForToast(unknown, R.id.btn_yz));
		// An unregistered phone gets no code at all.
		assertNull(StubServer.lastSmsCode("13700000007"));

		CodoActivity codo = open(CodoActivity.class, new Intent().putExtra("tel", PHONE));
		assertEquals("请输入验证码", clickForToast(codo, R.id.btn_next));
		clickForToast(codo, R.id.btn_yz);
		// The typed code is chosen to differ from the one sent: 111111 if the sent code is 000000,
		// otherwise 000000.
		type(codo, R.id.et_yanzhengma, StubServer.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", clickForToast(codo, R.id.btn_next));
		// A wrong code starts no next screen.
		assertNull(next(codo));

		PwdActivity pwd = open(PwdActivity.class, new Intent().putExtra("tel", PHONE));
		// The checks come in order: an empty first field, then an empty second field, then two
		// unequal passwords.
		assertEquals("请输入密码", clickForToast(pwd, R.id.btn_login));
		type(pwd, R.id.et_pwd, "654321");
		assertEquals("请再次输入密码", clickForToast(pwd, R.id.btn_login));
		type(pwd, R.id.et_pwd1, "654322");
		assertEquals("两次输入的密码不一致，请重新输入", clickForToast(pwd, R.id.btn_login));
		// back to the code screen, which sends a code again
		click(pwd, R.id.btn_back);
		verify(open(CodoActivity.class, started(pwd, CodoActivity.class)), PHONE);
		// Verifying again without saving a new password leaves the old one working.
		assertEquals("登录成功", logInAs(PHONE, PASSWORD));
	}
}
