/* Stand-in for the AMap location SDK, which is not served here. */
package com.amap.api.location;

/**
 * The GPS state that the helper d reports: i is the elapsedRealtime of the last fix with three or
 * more satellites, b(false) is called when GPS stops and b(true) when a fix arrives.
 */
class a {

	long i = 0;
	boolean gpsOn = false;

	void b(boolean on) {
		gpsOn = on;
	}
}
