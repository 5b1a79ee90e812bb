/*
 * Passes the reader's date-time callback to BaseTrade. The date-time string goes to onDateTime
 * unchanged, and any reader error, with its code and description, goes to the shared onReaderError
 * handler.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.GetDateTimeListener;

class DateTimeAdapter implements AIPReaderListeners.GetDateTimeListener {
	final BaseTrade baseTrade;

	DateTimeAdapter(BaseTrade controller) {
		baseTrade = controller;
	}

	@Override
	public void onError(int err_code, String desc) {
		baseTrade.onReaderError(err_code, desc);
	}

	@Override
	public void onGetDateTimeSucc(String dateTime) {
		baseTrade.onDateTime(dateTime);
	}
}
