/* Stand-in for the AMap location SDK, which is not served here. */
package com.amap.api.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.List;

/**
 * Delivers the fixes (message 100, obj = AMapLocation) to the listeners on the main looper. A
 * location that carries an AMapLocException is no fix and is not delivered.
 */
class a$a extends Handler {

	private final List<AMapLocationListener> listeners;

	a$a(Looper looper, List<AMapLocationListener> listeners) {
		super(looper);
		this.listeners = listeners;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 100 || !(msg.obj instanceof AMapLocation)) {
			return;
		}
		AMapLocation location = (AMapLocation) msg.obj;
		if (location.getAMapException() != null) {
			Log.w("LocationManagerProxy", location.getAMapException().getMessage());
			return;
		}
		for (AMapLocationListener listener : listeners) {
			listener.onLocationChanged(location);
		}
	}
}
