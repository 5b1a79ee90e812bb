/*
 * Continues check-in after the session key load by calling onSessionKeyLoaded, which compares EMV
 * versions. Errors go to onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.LoadSessionKeyListener;

class SessionKeyCallback implements LoadSessionKeyListener {
	final CheckInTrade checkIn;

	SessionKeyCallback(CheckInTrade checkIn) {
		this.checkIn = checkIn;
	}

	@Override
	public void onError(int paramInt, String paramString) {
		this.checkIn.onReaderError(paramInt, paramString);
	}

	@Override
	public void onLoadSessionKeySucc() {
		this.checkIn.onSessionKeyLoaded();
	}
}
