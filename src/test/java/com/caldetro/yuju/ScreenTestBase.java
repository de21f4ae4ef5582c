package com.caldetro.yuju;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.model.MemberListObject;
import com.caldetro.yuju.model.MemberObject;
import com.caldetro.yuju.model.MerchantObject;
import com.caldetro.yuju.utils.Utils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

/**
 * Shared set-up of the screen tests: the stub server runs in-process, each test starts from the seed
 * data and a logged-out app, and the helpers let the server's answers arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
	protected static final String PHONE = "13800000000";
	protected static final String PASSWORD = "123456";
	/** The network that online(false) took away. */
	private static NetworkInfo network;

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void freshState() {
		StubServer.reset();
		MyApplication.user = new MemberObject();
		MyApplication.is_login = false;
		MyApplication.city = "";
		MyApplication.channelid = "";
		MyApplication.addressid = "";
		MyApplication.ordertype = "1";
		Utils.adSellerlist = new ArrayList<MerchantObject>();
		JPushInterface.alias = null;
		JPushInterface.stopped = false;
	}

	/** Runs the main looper until the app has been quiet for a while (answers and images arrive). */
	protected static void settle() {
		int quiet = 0;
		for (int i = 0; i < 600 && quiet < 6; i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle() && !appWorking()) {
				quiet++;
				sleep(25);
			} else {
				quiet = 0;
				sleep(5);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Whether another thread is running the app's requests, uploads or image loads. */
	private static boolean appWorking() {
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			if (entry.getKey() != Thread.currentThread()) {
				for (StackTraceElement frame : entry.getValue()) {
					String name = frame.getClassName();
					if (name.startsWith("com.caldetro.yuju.http.") || name.startsWith("com.caldetro.yuju.download.")
							|| name.startsWith("com.caldetro.yuju.UserInfoActivity")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			sleep(25);
		}
		throw new AssertionError("condition not met in time");
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		settle();
		return controller.get();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent());
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		settle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Opens the coupon chooser from the screen's view, picks row `row` and hands the choice back; returns it. */
	static Intent chooseCoupon(Activity screen, int id, int row) {
		click(screen, id);
		Intent choose = next(screen);
		UseQuansActivity quans = open(UseQuansActivity.class, choose);
		shadowOf((ListView) quans.findViewById(R.id.ls_quans)).performItemClick(row);
		shadowOf(screen).receiveResult(choose, shadowOf(quans).getResultCode(), shadowOf(quans).getResultIntent());
		settle();
		return shadowOf(quans).getResultIntent();
	}

	/** Takes the device's network away, or gives it back. */
	static void online(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on) {
			network = manager.getActiveNetworkInfo();
		}
		shadowOf(manager).setActiveNetworkInfo(on ? network : null);
	}

	/** The launcher's location fix, in 杭州市. */
	static void located() {
		MyApplication.maincity = "杭州市";
		MyApplication.app_latitude = 30.2741;
		MyApplication.app_longitude = 120.1551;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Logs the seed member in through the server, as LoginActivity leaves the app. */
	protected static MemberObject logIn() {
		try {
			String query = "fun=loginMember&username=" + PHONE + "&password="
					+ URLEncoder.encode(Utils.encryption(PASSWORD), "UTF-8");
			InputStream in = new URL(System.getProperty("yuju.server") + "/api?" + query).openStream();
			MemberListObject answer = JSON.parseObject(new String(in.readAllBytes(), "UTF-8"), MemberListObject.class);
			in.close();
			MyApplication.user = answer.response.get(0);
			MyApplication.is_login = true;
			return MyApplication.user;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
