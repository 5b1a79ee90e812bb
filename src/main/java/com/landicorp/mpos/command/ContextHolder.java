package com.landicorp.mpos.command;

import android.content.Context;

/**
 * Keeps the application context the reader was initialised with.
 */
public class ContextHolder {
	private static Context context;

	public static void init(Context c) {
		context = c == null ? null : c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
