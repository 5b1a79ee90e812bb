/*
 * Relays the reader's master key query to CheckInTrade. The result and key index go to
 * onKeyQueried, which either continues with device info or starts a master key download, and
 * errors go to onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.QuerryKeyInfoListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.QuerryMasterKeyResult;

class KeyInfoCallback implements QuerryKeyInfoListener {
	final CheckInTrade checkIn;

	KeyInfoCallback(CheckInTrade checkIn) {
		this.checkIn = checkIn;
	}

	@Override
	public void onError(int paramInt, String paramString) {
		this.checkIn.onReaderError(paramInt, paramString);
	}

	@Override
	public void onQuerryKeyInfoSucc(QuerryMasterKeyResult paramQuerryMasterKeyResult, Byte paramByte) {
		this.checkIn.onKeyQueried(paramQuerryMasterKeyResult, paramByte);
	}
}
