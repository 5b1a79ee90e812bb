/*
 * Callback contract with a single no-argument result method.
 */
package com.landicorp.mpos.reader;

public interface ResultCallback extends ErrorListener{
	public void onResult();
}
