/*
 * Callback contract whose success method receives key-load request data bytes.
 */
package com.landicorp.mpos.reader;

public interface AcquireKeyLoadRequestDataCallback extends ErrorListener{
	public void onAcquireKeyLoadRequestDataSucc(byte[] requestData);
}
