/*
 * Reader callback for deleting a stored offline flow; success needs no further step, and any error
 * goes to QpbocTrade2.onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.DeleteAOfflineFlowListener;

class DeleteOfflineFlowCallback2 implements DeleteAOfflineFlowListener {
	final QpbocTrade2 trade;

	DeleteOfflineFlowCallback2(QpbocTrade2 trade) {
		this.trade = trade;
	}

	@Override
	public void onDeleteAOfflineFlowSucc() {
		// Do nothing
	}

	@Override
	public void onError(int arg0, String arg1) {
		trade.onReaderError(arg0, arg1);
	}
}
