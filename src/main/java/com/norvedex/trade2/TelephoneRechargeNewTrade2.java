/*
 * Extends the phone recharge trade with its own reply-code table and advances the global trace on
 * both endings: failTrade after a server reply, and endTradeWithError. failTrade builds the
 * TradeResult from the reply, disconnects, finishes, and reports to resultListener before clearing
 * listeners, while errors pass to the parent after the increment.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCodeNewTeleRecharge;
import com.norvedex.core.model.TradeResult;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

public class TelephoneRechargeNewTrade2 extends TelephoneRechargeTrade2 {

	public TelephoneRechargeNewTrade2(String host, int port, String certHex, String password, int timeout, AIPDeviceInfo deviceInfo, Context context, Handler activityHandler) {
		super(host, port, certHex, password, timeout, deviceInfo, context, activityHandler);
		logTag = "TelephoneRechargeNewTrade";
	}

	@Override
	protected void failTrade(String resultCode) {  
    	
    	// Incremented first, whatever the reply code is.
    	AipGlobalParams.TRACE ++;
    	
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(transactionType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(resultCode);

        serverCode = new ServerCodeNewTeleRecharge();
        // For RD in any case, the description comes from the host return code instead of the
        // response code.
        String resultDesc = "RD".equalsIgnoreCase(resultCode)
        		? serverCode.getCodeDesc(receivedData.getHost_ret_code())
        		: serverCode.getCodeDesc(resultCode);

        tradeResult.setAmount(receivedData.getAmount());
        tradeResult.setPayPan(receivedData.getPan());
		tradeResult.setTelephone(receivedData.getTelephone());
		tradeResult.setResultDescription(resultDesc);

        tradeResult.setNeedVoid(false);
        tradeResult.setTraceNumber(this.requestData.getTrace());
        tradeResult.setFailedDescription(null);
        // The reply's trace is stored as text alongside the request trace number.
        tradeResult.setTrace(receivedData.getTrace()+"");

        AipGlobalParams.isTradeProcess = false;
        
        disconnectServer();
        
        finishTrade();
        
        if(resultListener != null)
        	resultListener.onSuccess(tradeResult);
        
        clearListeners();
    }

    @Override
    protected void endTradeWithError(String failedDescription) {
    	
    	AipGlobalParams.TRACE ++;
    	
    	super.endTradeWithError(failedDescription);
    }
}
