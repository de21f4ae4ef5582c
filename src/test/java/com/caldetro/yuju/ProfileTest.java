/*
 * Tests editing the member profile: UserInfoActivity loads the member's data, lets name, sex,
 * birthday and hometown change, takes an avatar through a pick intent then a crop intent and
 * uploads it, and saves with result code 101. The account screen receives that result, which the
 * test hands over by hand, and shows the new name and avatar. openProfile waits until the loaded
 * profile is on screen, and get wraps reflective reads so lambdas can use them. Other cases save a
 * profile opened offline and refuse one without a name.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AccountScreens {

	private static UserInfoActivity openProfile(Intent intent) {
		UserInfoActivity info = open(UserInfoActivity.class, intent);
		// The sex field keeps its initial text until the profile's answer has been applied, so a
		// change there means the data has loaded.
		waitFor(() -> !text(info, R.id.et_sex).equals("设置"));
		settle();
		return info;
	}

	@Test
	public void savesTheEditedProfileAndANewAvatarAndShowsThemAgain() throws Exception {
		logIn();
		AccountActivity account = open(AccountActivity.class);
		click(account, R.id.rl_userinfo);
		Intent edit = started(account, UserInfoActivity.class);
		UserInfoActivity info = openProfile(edit);
		assertEquals(PHONE, text(info, R.id.tv_name));
		assertEquals("测试用户|男|1990-01-01|杭州", text(info, R.id.et_name) + "|" + text(info, R.id.et_sex) + "|"
				+ text(info, R.id.et_birthday) + "|" + text(info, R.id.et_Hometown));

		type(info, R.id.et_name, "新名字");
		click(info, R.id.et_sex);
		click(info, R.id.rl_woman);
		click(info, R.id.et_birthday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 10 is November; it comes back as 1988年11月23日.
		picker.updateDate(1988, 10, 23);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(info, R.id.et_Hometown);
		type(info, R.id.et_Hometown, "宁波");

		// a picture from the gallery, cropped by the crop screen, is uploaded
		click(info, R.id.img_avatar);
		// tv_photo is the gallery choice in the avatar dialog.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_photo).performClick();
		Intent pick = next(info);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning a gallery image URI makes the screen start the crop intent next.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		Intent crop = next(info);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		// The crop result carries a 300×300 bitmap under "data", which the screen uploads.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		Field uploaded = UserInfoActivity.class.getDeclaredField("serverFile");
		uploaded.setAccessible(true);
		// The upload runs off the main thread; serverFile takes the name the server returns,
		// starting with up_.
		waitFor(() -> String.valueOf(get(uploaded, info)).startsWith("up_"));

		assertEquals("修改成功", clickForToast(info, R.id.btn_ok));
		assertEquals(101, resultCode(info));
		assertTrue(info.isFinishing());
		// The account screen gets the profile's result by hand, then the test waits until its
		// avatar is the 300-pixel-wide bitmap.
		shadowOf(account).receiveResult(edit, 101, shadowOf(info).getResultIntent());
		waitFor(() -> account.findViewById(R.id.img_avatar).getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) account.findViewById(R.id.img_avatar).getBackground()).getBitmap().getWidth() == 300);
		assertEquals("新名字", text(account, R.id.tv1));

		UserInfoActivity again = openProfile(edit);
		assertEquals("新名字|女|1988年11月23日|宁波", text(again, R.id.et_name) + "|" + text(again, R.id.et_sex) + "|"
				+ text(again, R.id.et_birthday) + "|" + text(again, R.id.et_Hometown));
		assertTrue(MyApplication.user.getAvatar().startsWith("up_"));
	}

	/**
	 * BooleanSupplier cannot throw a checked exception, so IllegalAccessException becomes an
	 * AssertionError.
	 */
	private static Object get(Field field, Object of) {
		try {
			return field.get(of);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void aProfileOpenedOfflineIsSavedWithTheMembersAvatar() {
		String avatar = logIn().getAvatar();
		// The profile opens with no network, so its data cannot load; the network comes back
		// before saving.
		online(false);
		UserInfoActivity info = open(UserInfoActivity.class);
		online(true);
		type(info, R.id.et_name, "新名字");
		assertEquals("修改成功", clickForToast(info, R.id.btn_ok));
		// Saving such a profile keeps the avatar the member logged in with.
		assertEquals(avatar, MyApplication.user.getAvatar());
	}

	@Test
	public void aProfileWithoutANameIsNotSaved() {
		logIn();
		UserInfoActivity info = openProfile(new Intent());
		type(info, R.id.et_name, "");
		assertEquals("请输入昵称", clickForToast(info, R.id.btn_ok));
		// 0 means no result was set, so nothing was saved.
		assertEquals(0, resultCode(info));
	}
}
