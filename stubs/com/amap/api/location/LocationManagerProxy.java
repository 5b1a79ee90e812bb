/* Stand-in for the AMap location SDK, which is not served here. */
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 定位: requests go to Android's LocationManager through the GPS helper d, and the fixes reach
 * the listeners on the main looper.
 */
public class LocationManagerProxy {

	private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<AMapLocationListener>();
	private final d gps;

	private LocationManagerProxy(Context context) {
		a$a handler = new a$a(context.getMainLooper(), listeners);
		gps = new d(context, (LocationManager) context.getSystemService(Context.LOCATION_SERVICE), handler, new a());
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * provider "lbs" (or "gps"): both are served by GPS here.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		gps.a(minTime, minDistance);
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
		if (listeners.isEmpty()) {
			gps.b();
		}
	}

	public void destory() {
		listeners.clear();
		gps.b();
	}
}
