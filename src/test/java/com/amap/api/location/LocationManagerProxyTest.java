package com.amap.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.norvedex.AppSigning;
import com.norvedex.ServerStandIn;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.membership.request.ResultStatus;
import com.norvedex.trade2.BaseTrade;

import com.norvedex.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A GPS fix from Android's LocationManager reaches the trade's listener through d.java, until the
 * updates are removed; the trade then reports its position to the membership server (the stand-in).
 */
@RunWith(AppRunner.class)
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

	/** A trade at its location step (check-in "01", trades "02"); records the membership server's answer. */
	static class LocatingTrade extends BaseTrade {
		ResultStatus reported;
		long located;
		long reportedAt;

		LocatingTrade(Context context) {
			super("127.0.0.1", 29100, "", "", 20000, null, context, new Handler(Looper.getMainLooper()));
		}

		void locate() {
			located = SystemClock.uptimeMillis();
			startLocationUpdates("02");
		}

		@Override
		public void onPositionResult(ResultStatus result) {
			reported = result;
			reportedAt = SystemClock.uptimeMillis();
		}

		@Override
		protected void showError(String response) {
		}

		@Override
		protected void onVerified() {
		}

		@Override
		protected boolean needsMac() {
			return false;
		}
	}

	private static LocatingTrade locatingTrade() throws Exception {
		ServerStandIn.start();
		Context context = RuntimeEnvironment.getApplication();
		AppSigning.register(context);
		AipGlobalParams.POSSN = "SN0001";
		AipSharedPreferences.getInstance(context).setUserName("13800000001");
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		LocatingTrade trade = new LocatingTrade(context);
		trade.locate();
		return trade;
	}

	@Test
	public void tradeReportsItsFix() throws Exception {
		final LocatingTrade trade = locatingTrade();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix);
		ServerStandIn.await(() -> trade.reported != null);
		assertEquals(ResultStatus.REQUEST_SUCCESS, trade.reported);
		assertTrue("the fix, not the 10 s fallback", trade.reportedAt - trade.located < 10000);
	}

	@Test
	public void withoutAFixTheTradeReportsTheCellAfterTenSeconds() throws Exception {
		final LocatingTrade trade = locatingTrade();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertNull(trade.reported);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ServerStandIn.await(() -> trade.reported != null);
		assertEquals(ResultStatus.REQUEST_SUCCESS, trade.reported);
	}
}
