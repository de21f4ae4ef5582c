// Stand-in for the Baidu location SDK's LocationClient. The real SDK is not served by any registry
// here; this is a small stand-in with only the members the app calls.
// There is no device here: start() reports one network-type fix to every registered listener on
// the main looper. Its position, address and city come from Java system properties, read at each
// start() and defaulting to a point in the stub server's seed city:
//   yuju.lat (30.2741), yuju.lng (120.1551), yuju.city (杭州市),
//   yuju.address (浙江省杭州市上城区解放路1号).
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	/** The context is not needed: there is no location service to bind to. */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** The option changes nothing: the fix comes from the system properties that start() reads. */
	public void setLocOption(LocationClientOption option) {
	}

	/** Reports one fix from the settings to every registered listener, on the main looper. */
	public void start() {
		final BDLocation location = new BDLocation(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()),
				BDLocation.TypeNetWorkLocation,
				Double.parseDouble(System.getProperty("yuju.lat", "30.2741")),
				Double.parseDouble(System.getProperty("yuju.lng", "120.1551")),
				System.getProperty("yuju.address", "浙江省杭州市上城区解放路1号"),
				System.getProperty("yuju.city", "杭州市"));
		final List<BDLocationListener> targets = new ArrayList<BDLocationListener>(listeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : targets) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
