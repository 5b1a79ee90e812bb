/*
 * Stand-in for the card-reader library's socket listener (com.landicorp.mpos.network), which can't be had.
 * Written from its callers: ReaderSocketBase, KmsUpdateTrade, EmvParameterUpdate, OrderTrade and the uploads.
 */
package com.landicorp.mpos.network;

public interface ISocketOperatorListener {

	enum SocketOperatorError {
		CONNECTED_FIAILED, SEND_FAILED, RECV_FAILED
	}

	void onConnected();

	void onDisconnected();

	void onDataSent(byte[] buffer);

	/** One frame: the 2 length bytes followed by the body they count. */
	void onDataReceived(byte[] buffer);

	void onError(SocketOperatorError error);
}
