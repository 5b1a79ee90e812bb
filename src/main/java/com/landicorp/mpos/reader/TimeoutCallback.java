/*
 * Callback contract with a single no-argument timeout method.
 */
package com.landicorp.mpos.reader;

public interface TimeoutCallback extends ErrorListener {

	public void onTimeout();

}
