/*
 * Second step of the offline-approved QPBOC path: it stores the reader's offline flow count on the
 * trade, then reads a flow into ReadOfflineFlowCallback2.
 */
package com.norvedex.trade2;

import android.util.Log;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.GetOfflineFlowNumListener;

class OfflineFlowNumCallback2 implements GetOfflineFlowNumListener {
	final QpbocTrade2 trade;

	OfflineFlowNumCallback2(QpbocTrade2 trade) {
		this.trade = trade;
	}

	@Override
	public void onError(int arg0, String arg1) {
		trade.onReaderError(arg0, arg1);
	}

	@Override
	public void onGetOfflineFlowNumSucc(int arg0) {
		// Kept on the trade so onTcResult can store the count minus one after a successful upload.
		trade.offlineFlowCount = arg0;
		Log.e(trade.logTag, "读取终端流水总数"+arg0);
		// 脱机交易已批准，读取脱机流水
		trade.cardReader.readAOfflineFlow(arg0, new ReadOfflineFlowCallback2(this));
	}
}
