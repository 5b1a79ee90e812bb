package com.norvedex.trade;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The vendored AMap code registers a GpsStatus listener, which Android 11+ refuses for apps
 * targeting it (and Robolectric with it). The trades only need the location step to end (its 10 s
 * timer), so the trade tests accept the listener and ignore it.
 */
@Implements(LocationManager.class)
public class GpsStatusShadow extends ShadowLocationManager {
	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return true;
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
	}
}
