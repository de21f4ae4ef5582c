/*
 * Drives the city picker: a home screen opened in one city hands off to the picker, a touch on the
 * letter bar moves the city list's selection, and choosing a row records the city id and name in
 * MyApplication's static fields before the picker closes. The same home screen is then expected to
 * reload its merchants for the new city. Because those fields are process-wide, the city is
 * cleared after every test. A further test checks that destroying the picker drops the
 * application's location callback.
 */
package com.caldetro.yuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.yuju.list.MySideBar;
import com.caldetro.yuju.model.AddressObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class CityTest extends ScreenTestBase {

	/** Choosing a city sets it process-wide; later tests start without it. */
	@After
	public void forgetTheCity() {
		MyApplication.maincity = "";
	}

	/**
	 * Opens the picker and blocks until its list holds all 5 cities, so callers can read list
	 * positions right away.
	 */
	private static CityActivity cities() {
		CityActivity city = open(CityActivity.class);
		ListView list = (ListView) city.findViewById(R.id.list_city);
		waitFor(() -> list.getAdapter().getCount() == 5);
		return city;
	}

	/** Touches the letter bar on a letter, as a finger does. */
	private static void touch(CityActivity city, char letter) {
		MySideBar bar = (MySideBar) city.findViewById(R.id.myView);
		// Centres the touch in the letter's band, the bar being split into 26 equal bands with A
		// at the top; for 'S', 18 bands down, on a bar 520 pixels high, y = 18.5 * 520 / 26 = 370.
		float y = (letter - 'A' + 0.5f) * bar.getHeight() / 26;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap; settle then lets the list's
		// selection follow it.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		settle();
	}

	private static int selected(CityActivity city) {
		return ((ListView) city.findViewById(R.id.list_city)).getSelectedItemPosition();
	}

	@Test
	public void choosingACityReloadsHomeForIt() {
		// Set before the home screen is built, so it first loads the 10 merchants of this city.
		MyApplication.maincity = "杭州市";
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		waitFor(() -> HomeTest.rows(home).getCount() == 10);
		click(home, R.id.tv_city);
		Intent toCity = next(home);
		assertEquals(CityActivity.class.getName(), toCity.getComponent().getClassName());

		CityActivity city = open(CityActivity.class, toCity);
		ListView list = (ListView) city.findViewById(R.id.list_city);
		waitFor(() -> list.getAdapter().getCount() == 5);
		touch(city, 'S');
		assertEquals(1, selected(city));
		assertEquals("上海市", ((AddressObject) list.getItemAtPosition(1)).name);
		// Clicking row 1 records id 2 and the city name and closes the picker; the wait covers the
		// finish arriving after the click.
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitFor(city::isFinishing);
		assertEquals("2", MyApplication.addressid);
		assertEquals("上海市", MyApplication.city);

		// The same home instance is paused and resumed, as when the picker closes over it, and
		// must then drop from 10 rows to the one merchant of the chosen city.
		controller.pause().resume();
		waitFor(() -> HomeTest.rows(home).getCount() == 1);
		assertEquals("上海市", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
		assertEquals("外滩小馆", ((TextView) home.findViewById(R.id.tv_mname)).getText().toString());
	}

	@Test
	public void aClosedCityScreenIsNoLongerHeldForLocationFixes() {
		ActivityController<CityActivity> controller = Robolectric.buildActivity(CityActivity.class).setup();
		settle();
		controller.pause().stop().destroy();
		// Destroying the picker must clear the application's mLocationResult, so a later location
		// fix has nothing of the closed screen to reach.
		assertNull(((MyApplication) RuntimeEnvironment.getApplication()).mLocationResult);
	}

	@Test
	public void letterBarJumpsToTheFirstCityOfTheLetterWhichCanBeChosen() {
		CityActivity city = cities();
		ListView list = (ListView) city.findViewById(R.id.list_city);
		// Starting from position 4 shows that the touch itself moves the selection back to 0.
		list.setSelection(4);
		touch(city, 'H');
		assertEquals(0, selected(city));
		touch(city, 'Z');
		assertEquals(0, selected(city));
		// The large letter overlay shows the touched letter even though the selection stays at 0.
		assertEquals("Z", ((TextView) city.findViewById(R.id.tvLetter)).getText().toString());
		assertEquals(View.VISIBLE, city.findViewById(R.id.tvLetter).getVisibility());
		list.performItemClick(list.getChildAt(2), 2, 2);
		waitFor(city::isFinishing);
		assertEquals("3", MyApplication.addressid);
		assertEquals("北京市", MyApplication.city);
	}
}
