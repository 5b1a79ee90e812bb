package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.LoadTrackKeyListener;

/**
 * A loaded track key continues through onTrackKeyLoaded, which loads the PIN key.
 */
class TrackKeyCallback implements LoadTrackKeyListener {
	final CheckInTrade checkIn;

	TrackKeyCallback(CheckInTrade checkIn) {
		this.checkIn = checkIn;
	}

	@Override
	public void onError(int paramInt, String paramString) {
		this.checkIn.onReaderError(paramInt, paramString);
	}

	@Override
	public void onLoadTrackKeySucc() {
		this.checkIn.onTrackKeyLoaded();
	}
}
