/*
 * Variant of TelephoneRechargeTrade whose failTrade skips the parent's pay-message parsing and the
 * base failTrade: it builds its own result, ends the trade itself and reports the result through
 * resultListener.onSuccess whatever the code. Descriptions come from ServerCodeNewTeleRecharge.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCodeNewTeleRecharge;
import com.norvedex.core.model.TradeResult;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * @Description :话费充值
 */
public class TelephoneRechargeNewTrade extends TelephoneRechargeTrade {

	/**
	 * Reported as the result's payer card number; filled by setPan.
	 */
	protected String pan;
	
	public TelephoneRechargeNewTrade(String host, int port, String certHex, String password, int timeout, AIPDeviceInfo deviceInfo, Context context, Handler hand) {
		super(host, port, certHex, password, timeout, deviceInfo, context, hand);
		logTag = "SearchTelephoneRechargeNewTrade";
	}

	@Override
	protected void failTrade(String return_code) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(transactionType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		serverCode = new ServerCodeNewTeleRecharge();
		String desc = serverCode.getCodeDesc(return_code);
		// Codes 00, S0, S1 and SH in any case are reported as "00"; for other codes the server
		// return code stays unset.
		if(return_code.equalsIgnoreCase("00") || return_code.equalsIgnoreCase("S0")
				|| return_code.equalsIgnoreCase("S1") || return_code.equalsIgnoreCase("SH")) 
			tradeResult.setServerReturnCode("00");
		tradeResult.setAmount(receivedData.getAmount());
		tradeResult.setPayPan(pan);
		tradeResult.setResultDescription(desc);
		tradeResult.setTraceNumber(requestData.getTrace());
		tradeResult.setNeedVoid(false);
		tradeResult.setFailedDescription(null);
		
			// Teardown comes before onSuccess, and listeners are cleared only after it, so the
			// callback is still delivered.
			AipGlobalParams.isTradeProcess = false;
			disconnectServer();
			finishTrade();
			if(resultListener != null) resultListener.onSuccess(tradeResult);
			clearListeners();
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

}
