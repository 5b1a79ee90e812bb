/*
 * Callback contract whose success method receives the computed MAC bytes.
 */
package com.landicorp.mpos.reader;

public interface CalcMacCallback extends ErrorListener {
	public void onCalcMacSucc(byte[] mac);
}
