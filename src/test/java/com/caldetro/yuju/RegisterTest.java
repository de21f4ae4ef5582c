/*
 * Tests registration on RegistActivity: the agreement page loads into a WebView, an SMS code is
 * requested for a new phone and typed from the stub server's record, and the form's checks fire in
 * a fixed order. Whether a member was created is proved by logging in afterwards. fillIn completes
 * the form for NEW_PHONE once a code has been sent to it.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Test;

import stubserver.StubServer;

public class RegisterTest extends AccountScreens {
	/**
	 * A phone not in the seed data, so it can be registered.
	 */
	private static final String NEW_PHONE = "13700000007";

	@Test
	public void registersWithTheSmsCodeAndThenLogsIn() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.btn_regist);
		RegistActivity regist = open(RegistActivity.class, started(login, RegistActivity.class));
		click(regist, R.id.tv_xieyi);
		UserXieyiActivity agreement = open(UserXieyiActivity.class, started(regist, UserXieyiActivity.class));
		WebView page = agreement.findViewById(R.id.wv_pay);
		// The agreement loads asynchronously, so the test waits until the WebView shadow records
		// loaded data.
		waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("用户协议"));

		type(regist, R.id.et_tel, NEW_PHONE);
		assertEquals("验证码已经发送，请注意查收", clickForToast(regist, R.id.btn_yz));
		fillIn(regist);
		assertEquals("注册成功", clickForToast(regist, R.id.btn_register));
		assertTrue(regist.isFinishing());

		// The login screen is still open, so the new member logs in on it.
		type(login, R.id.et_tel, NEW_PHONE);
		type(login, R.id.et_pwd, "654321");
		assertEquals("登录成功", clickForToast(login, R.id.btn_login));
		assertEquals("新会员", MyApplication.user.getName());
	}

	@Test
	public void refusesAUsedPhoneMissingFieldsAndAWrongCode() {
		RegistActivity regist = open(RegistActivity.class);
		type(regist, R.id.et_tel, PHONE);
		// A registered phone is refused, its field cleared and no code sent.
		assertEquals("该手机号已注册，请重新输入手机号码", clickForToast(regist, R.id.btn_yz));
		assertEquals("", text(regist, R.id.et_tel));
		assertNull(StubServer.lastSmsCode(PHONE));
		assertEquals("请输入手机号码", clickForToast(regist, R.id.btn_register));
		// Nine digits fail the number check both when asking for a code and when registering.
		type(regist, R.id.et_tel, "137000000");
		assertEquals("手机号码输入有误，请重新输入", clickForToast(regist, R.id.btn_yz));
		assertEquals("手机号码输入有误，请重新输入", clickForToast(regist, R.id.btn_register));
		type(regist, R.id.et_tel, NEW_PHONE);
		assertEquals("请输入昵称", clickForToast(regist, R.id.btn_register));
		type(regist, R.id.et_nickname, "新会员");
		assertEquals("请输入验证码", clickForToast(regist, R.id.btn_register));
		clickForToast(regist, R.id.btn_yz);
		String code = StubServer.lastSmsCode(NEW_PHONE);
		// The code typed is chosen to differ from the one sent.
		type(regist, R.id.et_yanzhengma, code.equals("000000") ? "111111" : "000000");
		assertEquals("请输入密码", clickForToast(regist, R.id.btn_register));
		type(regist, R.id.et_pwd, "654321");
		assertEquals("请再次输入密码", clickForToast(regist, R.id.btn_register));
		type(regist, R.id.et_password, "654322");
		assertEquals("两次输入的密码不一致，请重新输入", clickForToast(regist, R.id.btn_register));
		// Unequal passwords clear both password fields.
		assertEquals("", text(regist, R.id.et_pwd) + text(regist, R.id.et_password));
		type(regist, R.id.et_pwd, "654321");
		type(regist, R.id.et_password, "654321");
		// The agreement is checked before the code, so the wrong code is only refused once the box
		// is ticked.
		assertEquals("注册前须同意服务协议", clickForToast(regist, R.id.btn_register));
		((CheckBox) regist.findViewById(R.id.checkbox1)).setChecked(true);
		assertEquals("验证码错误", clickForToast(regist, R.id.btn_register));

		// None of these refused attempts created the member.
		assertEquals("用户名不存在或密码错误", logInAs(NEW_PHONE, "654321"));
	}

	@Test
	public void aCodeSentToOnePhoneDoesNotRegisterAnother() {
		RegistActivity regist = open(RegistActivity.class);
		type(regist, R.id.et_tel, NEW_PHONE);
		clickForToast(regist, R.id.btn_yz);
		// The code was sent to NEW_PHONE, so it does not register a different phone.
		type(regist, R.id.et_tel, "13700000008");
		fillIn(regist);
		assertEquals("验证码错误", clickForToast(regist, R.id.btn_register));
		assertEquals("用户名不存在或密码错误", logInAs("13700000008", "654321"));
	}

	/** Fills in the code sent to NEW_PHONE, a nickname, the password twice and the agreement. */
	private static void fillIn(RegistActivity regist) {
		// A code must already have been requested for NEW_PHONE, since lastSmsCode gives null for
		// a phone with none.
		type(regist, R.id.et_yanzhengma, StubServer.lastSmsCode(NEW_PHONE));
		type(regist, R.id.et_nickname, "新会员");
		type(regist, R.id.et_pwd, "654321");
		type(regist, R.id.et_password, "654321");
		((CheckBox) regist.findViewById(R.id.checkbox1)).setChecked(true);
	}
}
