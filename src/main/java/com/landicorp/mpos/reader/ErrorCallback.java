/*
 * Callback contract adding a no-argument onError4 method to ErrorListener.
 */
package com.landicorp.mpos.reader;

public interface ErrorCallback extends ErrorListener {
	public void onError4();
}
