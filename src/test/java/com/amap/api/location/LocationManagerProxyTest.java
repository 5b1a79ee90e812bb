package com.amap.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A GPS fix from Android's LocationManager reaches the trade's listener through d.java, until the updates are removed. */
@RunWith(RobolectricTestRunner.class)
public class LocationManagerProxyTest {

	static class Fixes implements AMapLocationListener {
		final List<AMapLocation> got = new ArrayList<AMapLocation>();

		@Override
		public void onLocationChanged(AMapLocation location) {
			got.add(location);
		}

		@Override
		public void onLocationChanged(Location location) {
		}
	}

	@Test
	public void gpsFixReachesTheListener() {
		Context context = RuntimeEnvironment.getApplication();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Fixes fixes = new Fixes();
		LocationManagerProxy proxy = LocationManagerProxy.getInstance(context);
		proxy.requestLocationUpdates("lbs", 2000L, 10.0F, fixes);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		Bundle extras = new Bundle();
		extras.putString("citycode", "021");
		fix.setExtras(extras);
		shadowOf(manager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, fixes.got.size());
		AMapLocation got = fixes.got.get(0);
		assertEquals(31.2304, got.getLatitude(), 0);
		assertEquals(121.4737, got.getLongitude(), 0);
		assertEquals("021", got.getExtras().getString("citycode"));
		assertNull(got.getProvince());

		proxy.removeUpdates(fixes);
		proxy.destory();
		shadowOf(manager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, fixes.got.size());
	}
}
