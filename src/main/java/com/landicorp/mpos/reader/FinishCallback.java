/*
 * Callback contract with a single no-argument finish method.
 */
package com.landicorp.mpos.reader;

public interface FinishCallback extends ErrorListener{

	public void onFinish();

}
