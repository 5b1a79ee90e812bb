/*
 * Registers GPS location and GPS status listeners on a LocationManager, and removes them again.
 * a(long, float) registers listener c at the caller's interval and listener b at a fixed 5000 ms
 * and 0 m, both delivered on the context's main looper; b() removes all three. The status listener
 * counts satellites used in the fix and, at three or more, stores the current elapsedRealtime into
 * e.i. On GPS_EVENT_STOPPED it calls e.b(false). If registration throws SecurityException, a
 * message with what 100 carrying an AMapLocation with an exception is sent through handler d.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.amap.api.location.core.AMapLocException;

import java.util.Iterator;

public class d {

	/**
	 * Supplies the main looper that both location requests are delivered on.
	 */
	Context f;

	public LocationManager a = null;
	LocationListener b = new e(this);
	LocationListener c = new f(this);

	a$a d;
	a e;

	/**
	 * Passing null to getGpsStatus lets the manager allocate a fresh status object for each event.
	 */
	private final GpsStatus.Listener g = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			d.this.a(event,
					a.getGpsStatus(null));
		}
	};

	d(Context context2, LocationManager lm, a$a h,
			a s) {
		this.f = context2;
		a = lm;
		e = s;
		d = h;
	}

	private void a(int event, GpsStatus status) {
		if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
			// count the satellites used in the current fix
			int i = status.getMaxSatellites();
			Iterator<GpsSatellite> it = status.getSatellites().iterator();
			int count = 0;
			// The count <= i bound also ends the walk once the count passes the reported maximum.
			// For example, 4 used satellites out of a maximum of 12 gives count 4, which passes
			// the check of at least 3.
			while (it.hasNext() && count <= i) {
				GpsSatellite gsl = it.next();
				if (gsl.usedInFix())
					count++;
			}
			if (count >= 3)
				e.i = SystemClock.elapsedRealtime();
		}

		// Only GPS_EVENT_STOPPED acts; a started event changes nothing.
		switch (event) {
		case GpsStatus.GPS_EVENT_STARTED:
			break;
		case GpsStatus.GPS_EVENT_STOPPED:
			e.b(false);
			break;
		}
	}

	void a() {

	}

	void a(long minTime, float minDistance) {
		Looper looper;
		try {
			looper = this.f.getMainLooper();
			// Prepares a looper for a calling thread that has none, although the updates
			// themselves are still delivered on the main looper.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			try {
				a.addGpsStatusListener(g);
			} catch (UnsupportedOperationException e) {
				// refused on Android 12+ (and by Robolectric from 11): the fixes still come, without the satellite count
			}
			a.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					minTime, minDistance, c, looper);
			// The second request has a fixed 5000 ms interval with no distance filter, independent
			// of the caller's values.
			a.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					5000, 0.0F, b, looper);
		} catch (SecurityException e) {
			// A missing location permission is reported to the handler as message 100 rather than
			// thrown.
			Message msg = Message.obtain();
			AMapLocation location = new AMapLocation("");
			location.setAMapException(new AMapLocException("获取基站/WiFi信息为空或失败"));
			location.setProvider(LocationManager.GPS_PROVIDER);
			msg.obj = location;
			msg.what = 100;
			if (d != null)
				d.sendMessage(msg);
		} catch (Throwable e) {
			// Any other failure is printed and swallowed, and no message is sent.
			e.printStackTrace();
		}

	}

	/**
	 * Undoes a(long, float). Each removal is independent, so a refused status-listener removal
	 * still lets listener b be removed.
	 */
	void b() {
		if (this.c != null) {
			a.removeUpdates(this.c);
		}
		if(g != null){
			try {
				a.removeGpsStatusListener(g);
			} catch (UnsupportedOperationException e) {
				// not added either (see a(long, float))
			}
		}
		if (this.b != null) {
			a.removeUpdates(this.b);
		}
	}
}
