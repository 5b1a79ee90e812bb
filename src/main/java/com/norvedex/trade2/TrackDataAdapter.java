/*
 * Passes the cipher track data from the reader to BaseTrade.onTrackDataCipher as trackKeyID,
 * trackIV and trackASCllDataForDecrypt, unchanged and in that order. Reader errors go to
 * onReaderError with their code and description.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.GetTrackDataCipherListener;

class TrackDataAdapter implements AIPReaderListeners.GetTrackDataCipherListener {
	final BaseTrade baseTrade;

	TrackDataAdapter(BaseTrade controller) {
		baseTrade = controller;
	}

	@Override
	public void onError(int err_code, String desc) {
		baseTrade.onReaderError(err_code, desc);
	}

	@Override
	public void onGetTrackDataCipherSucc(String trackKeyID, String trackIV,
			String trackASCllDataForDecrypt) {
		baseTrade.onTrackDataCipher(trackKeyID, trackIV,
				trackASCllDataForDecrypt);
	}
}
