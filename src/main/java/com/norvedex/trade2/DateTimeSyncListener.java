/*
 * Reader date-time callback: success opens the order trade's socket connection and ignores the
 * returned time, while an error message goes to the trade's showError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class DateTimeSyncListener implements AIPReaderListeners.GetDateTimeListener {
	
	DateTimeSyncListener(OrderTrade orderTrade) {
		this.orderTrade = orderTrade;
	}
	
	@Override
	public void onGetDateTimeSucc(String result) {
		orderTrade.socketOperator.connect();
	}

	@Override
	public void onError(int code, String message) {
		orderTrade.showError(message);
	}
	
	final OrderTrade orderTrade;
	
}
