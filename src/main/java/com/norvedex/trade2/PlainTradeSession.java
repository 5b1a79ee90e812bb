package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * Adds nothing to QpbocConsumeTrade. The constructor passes every argument straight through.
 */
public class PlainTradeSession extends QpbocConsumeTrade {

    public PlainTradeSession(String merchantId, int batch, String host,
	    String postCode, int traceStartNumber, AIPDeviceInfo deviceInfo,
	    Context context, Handler handler) {
	super(merchantId, batch, host, postCode, traceStartNumber, deviceInfo,
		context, handler);
    }
}
