/*
 * Callback contract with one close-success method; unlike its siblings, it does not extend
 * ErrorListener.
 */
package com.landicorp.mpos.reader;

public interface CloseCallback {
	public void closeSucc();
}
