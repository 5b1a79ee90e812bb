package com.norvedex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in Robolectric: the Application from the manifest, then the launcher activity
 * (SplashScreen), with the main looper's clock moving on; prints each screen it reaches (the
 * splash with the version, then the login screen). The server stand-in runs and the app's signature
 * is registered first, so a login from there reaches the stand-ins.
 * Run as a program (main) or as a test.
 */
@RunWith(AppRunner.class)
public class StartApp {

	public static void main(String[] args) {
		JUnitCore.main(StartApp.class.getName());
	}

	@Test
	public void start() throws Exception {
		ServerStandIn.start();
		AppSigning.register(RuntimeEnvironment.getApplication());
		AppHost host = new AppHost();
		Activity screen = host.launch();
		System.out.println(AppHost.describe(screen));
		for (int step = 0; step < 30; step++) {
			Activity next = host.advance(100);
			if (next != screen) {
				screen = next;
				System.out.println(AppHost.describe(screen));
			}
		}
		assertEquals("LoginActivity", screen.getClass().getSimpleName());
	}
}
