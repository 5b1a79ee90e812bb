/*
 * QpbocConsumeTrade under another name: it adds nothing and passes every constructor argument
 * straight to the superclass.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

public class PlainTradeSession extends QpbocConsumeTrade {

    public PlainTradeSession(String host, int port, String certHex,
	    String password, int timeout, AIPDeviceInfo deviceInfo,
	    Context context, Handler handler) {
	super(host, port, certHex, password, timeout, deviceInfo,
		context, handler);
    }
}
