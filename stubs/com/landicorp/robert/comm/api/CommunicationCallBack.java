/*
 * Stand-in for the reader maker's transport callback (com.landicorp.robert.comm.api), which can't be
 * had: how the transport to the card reader reports back.
 */
package com.landicorp.robert.comm.api;

public interface CommunicationCallBack {
	void onError(int code, String msg);

	void onProgress(byte[] data);

	void onReceive(byte[] data);

	void onSendOK();

	void onTimeout();
}
