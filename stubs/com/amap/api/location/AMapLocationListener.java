/* Stand-in for the AMap location SDK, which is not served here. */
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Receives the fixes that LocationManagerProxy delivers.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
