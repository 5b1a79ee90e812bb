/*
 * Callback contract with a single no-argument start method.
 */
package com.landicorp.mpos.reader;

public interface StartCallback extends ErrorListener{

	public void onStart();
}
