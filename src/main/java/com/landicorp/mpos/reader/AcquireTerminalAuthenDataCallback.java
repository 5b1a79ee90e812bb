/*
 * Callback contract whose success method receives terminal authentication data bytes.
 */
package com.landicorp.mpos.reader;

public interface AcquireTerminalAuthenDataCallback extends ErrorListener {
	public void onAcquireTerminalAuthenDataSucc(byte[] authData);
}
