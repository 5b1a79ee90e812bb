/*
 * Continues check-in after the PIN key load by calling onPinKeyLoaded, which loads the MAC key.
 * Errors go to onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.LoadPinKeyListener;

class PinKeyCallback implements LoadPinKeyListener {
	final CheckInTrade checkIn;

	PinKeyCallback(CheckInTrade checkIn) {
		this.checkIn = checkIn;
	}

	@Override
	public void onError(int paramInt, String paramString) {
		this.checkIn.onReaderError(paramInt, paramString);
	}

	@Override
	public void onLoadPinKeySucc() {
		this.checkIn.onPinKeyLoaded();
	}
}
