/* Stand-in for the AMap location SDK, which is not served here. */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Message;

/**
 * d's GPS listener at the caller's interval: hands each fix to the handler as an AMapLocation.
 */
class f implements LocationListener {

	private final d owner;

	f(d owner) {
		this.owner = owner;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (owner.d != null) {
			Message msg = Message.obtain();
			msg.obj = new AMapLocation(location);
			msg.what = 100;
			owner.d.sendMessage(msg);
		}
	}
}
