/*
 * Sends a request that refers to an earlier transaction, and retries it from one shared attempt
 * counter. onDateTime stamps the request with the POS date and time, then connects. Both failure
 * paths reconnect while tryCount is below AipGlobalParams.VOIDNUMBER. Once the budget is spent, or
 * the server returns a code other than "96", the trade builds a TradeResult, clears
 * AipGlobalParams.isTradeProcess, disconnects and finishes. It then reports once to resultListener
 * and drops its listeners. Set the old trace, old transaction type and business code before the
 * request is sent so that it carries them.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.FormatUtil;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

public class AutoVoidTrade extends BaseTrade {
	/**
	 * Number of attempts used so far. failTrade and endTradeWithError both draw on this one
	 * counter, so a mix of server "96" replies and communication failures shares a single limit.
	 */
	protected int tryCount ;
	public AutoVoidTrade(String host, int port, String certHex,
			String password, int timeout,
			AIPDeviceInfo deviceName, Context context, Handler handler) {
		super(host, port, certHex, password,timeout, deviceName,
				context , handler);
		logTag = "AutoVOIDTrade";
		tryCount = 0 ;
	}
	public void setOldTransType(int value) {
		requestData.setOld_trans_type(value);
	}

	@Override
	protected boolean needsMac() {
		return true;
	}

	public void setBusinessCode(String code) {
		// The business code also becomes terminalId, replacing whatever the base trade held there.
		terminalId = code;
		requestData.setBusiness_code(code);
	}

	public void setOldTrace(int value) {
		requestData.setOld_trace(value);
	}
	
    @Override
    public void onDateTime(String dateStr)
    {
        //获取POS日期、时间成功
    	if(statusListener!=null) statusListener.onMessage("获取POS时间成功");
        // The first eight characters become the date and the remainder the time. A string shorter
        // than eight characters throws StringIndexOutOfBoundsException.
        requestData.setPos_date(dateStr.substring(0, 8));
        requestData.setPos_time(dateStr.substring(8));
        connectServer();
    }
    @Override
    protected void failTrade(String returnCode) {
		// The counter only advances for "96" because && short-circuits. With VOIDNUMBER at 3, "96"
		// replies reconnect while tryCount reads 0, 1 and 2, and the fourth one ends the trade.
		if (returnCode.equalsIgnoreCase("96") && tryCount++<AipGlobalParams.VOIDNUMBER) {
			connectServer();
		}else{
			// Any other server reply counts as communication success. The result takes its return
			// code and description from receivedData rather than from returnCode, and it is
			// delivered through onSuccess.
			tradeResult = new TradeResult();
	        tradeResult.setTransactionType(receivedData.getTrans_type());
	        tradeResult.setResultType(com.norvedex.core.model.TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
	        tradeResult.setServerReturnCode(receivedData.getReturn_code());
	        serverCode = new ServerCode();
	        tradeResult.setNeedVoid(false);
	        tradeResult.setTraceNumber(requestData.getTrace());
	        tradeResult.setResultDescription(receivedData.getReturn_describe());
	        tradeResult.setTransactionType(receivedData.getTrans_type());
	        tradeResult.setRetriRefNumber(receivedData.getRetriRefNum());
	        tradeResult.setTerminal_id(receivedData.getTerminal_id());
	        tradeResult.setMerchant_id(receivedData.getMerchant_id());
	        tradeResult.setMerchant_name(receivedData.getMerchant_name());
	        tradeResult.setOld_trans_type(receivedData.getOld_trans_type()) ;
	        // The card number is masked before it is placed in the result.
	        tradeResult.setPayPan(FormatUtil.maskCardNumber(receivedData.getPan()));
	        tradeResult.setAmount(receivedData.getAmount()) ;
	        tradeResult.setBank_id(receivedData.getBank_id());
	        tradeResult.setTrace(receivedData.getTrace()+"");
	        tradeResult.setFailedDescription(null);
	        AipGlobalParams.isTradeProcess = false;
	        disconnectServer();
	        finishTrade();
	        if (resultListener != null) {
	        	resultListener.onSuccess(tradeResult);
	        }
	        clearListeners () ;
	
		}
    }
	@Override
	protected void endTradeWithError(String failedDescription) {
		// Communication failures retry on the same counter. The log line shows the count after the
		// increment.
		if (tryCount++<AipGlobalParams.VOIDNUMBER) {
			 log("Try Times:"+tryCount+" Timeout:"+timeout);
			 connectServer() ;
		} 
		else {
	        tradeResult = new TradeResult();
	        tradeResult.setTransactionType(transactionType);
	        // When retries are exhausted, a communication-failure result is built and delivered
	        // through onFailure instead of onSuccess.
	        tradeResult.setResultType(com.norvedex.core.model.TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
	        tradeResult.setServerReturnCode(null);
	        tradeResult.setResultDescription("交易失败");
	        tradeResult.setFailedDescription(failedDescription);
	        tradeResult.setNeedVoid(false);
	        AipGlobalParams.isTradeProcess = false;
	        disconnectServer();
	        finishTrade();
	        if (resultListener != null) {
	        	resultListener.onFailure(tradeResult);
	        }
	        clearListeners () ;
		}
	}
    
}
