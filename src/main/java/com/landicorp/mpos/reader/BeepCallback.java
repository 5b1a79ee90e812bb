/*
 * Callback contract with a no-argument success method for a beep.
 */
package com.landicorp.mpos.reader;

public interface BeepCallback extends ErrorListener{

	public void onBeepSucc();

}
