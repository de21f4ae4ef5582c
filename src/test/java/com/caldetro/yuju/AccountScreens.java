package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the account tests: a toast's answer, answering a dialog, a started screen and its result. */
abstract class AccountScreens extends ScreenTestBase {

	/** Clicks the view and waits for the toast that answers it; returns its text. */
	static String clickForToast(Activity activity, int id) {
		int shown = ShadowToast.shownToastCount();
		click(activity, id);
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		settle();
		return toast();
	}

	/** Presses the confirm button of the latest alert dialog, which asked the given question. */
	static void confirm(String question) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The next started screen, checked to be of the given class. */
	static Intent started(Activity activity, Class<?> type) {
		Intent intent = next(activity);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the log-in screen, fills it and presses log in; returns the answer's toast. */
	static String logInAs(String phone, String password) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_tel, phone);
		type(login, R.id.et_pwd, password);
		return clickForToast(login, R.id.btn_login);
	}

	/** Logs the seed member in through the log-in screen with remember-password checked. */
	static void logInRemembered() {
		LoginActivity login = open(LoginActivity.class);
		((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
		type(login, R.id.et_tel, PHONE);
		type(login, R.id.et_pwd, PASSWORD);
		clickForToast(login, R.id.btn_login);
	}

	static int resultCode(Activity activity) {
		return shadowOf(activity).getResultCode();
	}
}
