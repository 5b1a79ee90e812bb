/*
 * Runnable that opens the login screen and finishes the splash screen, so going back does not
 * return to the splash.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;

class SplashNavigator implements Runnable {
	final SplashScreen screen;

	SplashNavigator(SplashScreen screen) {
		this.screen = screen;
	}

	public void run() {
		Intent mainIntent = new Intent(screen, LoginActivity.class);
		screen.startActivity(mainIntent);
		screen.finish();
	}
}
