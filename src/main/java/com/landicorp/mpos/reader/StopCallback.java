/*
 * Callback contract with a single no-argument stop method.
 */
package com.landicorp.mpos.reader;

public interface StopCallback extends ErrorListener {
	public void onStop();
}
