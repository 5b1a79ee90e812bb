/*
 * Stand-in for the zxing camera helper's InactivityTimer: closes the scanning activity after five
 * minutes without a scan, so an unattended camera doesn't stay on.
 */
package com.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer {
	private static final long INACTIVITY_DELAY = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finisher;

	public InactivityTimer(final Activity activity) {
		finisher = new Runnable() {
			public void run() {
				activity.finish();
			}
		};
		onActivity();
	}

	public void onActivity() {
		handler.removeCallbacks(finisher);
		handler.postDelayed(finisher, INACTIVITY_DELAY);
	}

	public void shutdown() {
		handler.removeCallbacks(finisher);
	}
}
