/*
 * Callback contract whose method receives response data as a byte array.
 */
package com.landicorp.mpos.reader;

public interface ResponseCallback extends ErrorListener {
	public void onResponse(byte[] response);
}
