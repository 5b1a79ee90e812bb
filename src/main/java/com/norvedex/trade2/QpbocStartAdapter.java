/*
 * Bridges the reader's qPBOC start step to BaseTrade. On success, all six values from the reader
 * reach onQpbocStartResult unchanged and in the same order: startResult, groupNumber,
 * extendData55, availableOfflineBalanceBeforeGAC, CID and sequenceNumber. An error goes to
 * onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.QpbocStartListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.QpbocStartTradeResult;

class QpbocStartAdapter implements AIPReaderListeners.QpbocStartListener {
	final BaseTrade baseTrade;

	QpbocStartAdapter(BaseTrade controller) {
		baseTrade = controller;
	}

	@Override
	public void onError(int err_code, String desc) {
		baseTrade.onReaderError(err_code, desc);
	}

	@Override
	public void onQpbocStartSucc(AIPReaderListeners.QpbocStartTradeResult startResult,
			String groupNumber, String extendData55,
			String availableOfflineBalanceBeforeGAC, String CID,
			String sequenceNumber) {
		baseTrade.onQpbocStartResult(startResult, groupNumber, extendData55,
				availableOfflineBalanceBeforeGAC, CID, sequenceNumber);
	}
}
