package com.caldetro.yuju;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.view.GuideViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app as Android would, against the stub server, from the manifest's launcher through
 * the first-run guide to the main tabs and the home tab; prints what each screen shows and saves a
 * screenshot of each under target/screens/. Run with `mvn -q test -Dtest=YujuApp` (`mvn test` skips it).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class YujuApp extends ScreenTestBase {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName() + ", server " + System.getProperty("yuju.server"));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity launcher = launch(launch);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // the splash's delayed messages
		settle();
		GuideViewPager pager = (GuideViewPager) launcher.findViewById(R.id.viewpager_launcher);
		if (pager.getAdapter() == null) {
			throw new AssertionError("the first run shows no guide");
		}
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			settle();
			show(launcher, "guide" + (page + 1));
		}
		launcher.findViewById(R.id.imgView_immediate_experience).performClick();
		Activity main = launch(started(launcher));
		show(main, "main");
		TabHost tabs = ((TabActivity) main).getTabHost();
		Activity home = launch(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
		show(home, "home");
	}

	private static Intent started(Activity activity) {
		Intent next = next(activity);
		if (next == null) {
			throw new AssertionError(activity.getClass().getSimpleName() + " started no screen");
		}
		return next;
	}

	/** Builds the activity that the intent names, from that very intent, and lets its answers arrive. */
	private static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return open(type, intent);
	}

	/** Prints the activity's name and texts, and saves its decor view as target/screens/NAME.png. */
	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<String> texts = new ArrayList<String>();
		texts(root, texts);
		System.out.println("== " + activity.getClass().getName() + " (" + file + ")\n   " + String.join(" | ", texts));
	}

	private static void texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE || view.isAttachedToWindow() && view.getHeight() == 0) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				texts(adapter.getView(i, null, (ViewGroup) view), out);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (!group.isAttachedToWindow() || child.getRight() > group.getScrollX() && child.getLeft() < group.getScrollX() + group.getWidth()) {
					texts(child, out); // only what is scrolled into view sideways (the guide's current page)
				}
			}
		}
	}
}
