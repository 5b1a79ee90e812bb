/*
 * QPBOC consume trade for tobacco orders that adds only a log tag and a setOrderNumber override.
 * The override writes the order number into requestData, and all other behaviour comes from the
 * parent.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

public class TobaccoConsumeTrade extends QpbocConsumeTrade {
	
    public TobaccoConsumeTrade (String host, 
								int port, 
								String certHex, 
								String password, 
								int timeout, 
								AIPDeviceInfo aipDeviceInfo,
								Context context,
								Handler myHandler) {
		super(host, port, certHex, password, timeout, aipDeviceInfo, context, myHandler);
		logTag = "TobaccoConsumeTrade";
	}
	
	@Override
	public void setOrderNumber(String orderNumber) {
		requestData.setOrder_number(orderNumber);
	}
	
}
