/*
 * Callback contract with a single no-argument cancellation method.
 */
package com.landicorp.mpos.reader;

public interface CancelCallback extends ErrorListener{

	public void onCancel();

}
