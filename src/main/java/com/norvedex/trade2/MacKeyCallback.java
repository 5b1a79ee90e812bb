/*
 * Continues check-in after the MAC key load by calling onMacKeyLoaded, which loads the session
 * key. Errors go to onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.LoadMacKeyListener;

class MacKeyCallback implements LoadMacKeyListener {
	final CheckInTrade checkIn;

	MacKeyCallback(CheckInTrade checkIn) {
		this.checkIn = checkIn;
	}

	@Override
	public void onError(int paramInt, String paramString) {
		this.checkIn.onReaderError(paramInt, paramString);
	}

	@Override
	public void onLoadMacKeySucc() {
		this.checkIn.onMacKeyLoaded();
	}
}
