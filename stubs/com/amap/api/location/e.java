/* Stand-in for the AMap location SDK, which is not served here. */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

/**
 * d's 5-second GPS listener: tells whether GPS gives fixes.
 */
class e implements LocationListener {

	private final d owner;

	e(d owner) {
		this.owner = owner;
	}

	@Override
	public void onLocationChanged(Location location) {
		owner.e.b(true);
	}

	@Override
	public void onProviderDisabled(String provider) {
		owner.e.b(false);
	}
}
