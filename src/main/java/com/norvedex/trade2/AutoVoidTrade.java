package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.FormatUtil;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * Void trade that resends the same online request after a communication error or a "96" reply, up
 * to AipGlobalParams.VOIDNUMBER extra attempts, before reporting.
 */
public class AutoVoidTrade extends BaseTrade {
	protected int tryCount ;
	public AutoVoidTrade(String url, int port, String merchantID,
			String terminalID, int transactionType,
			AIPDeviceInfo deviceName, Context context, Handler handler) {
		super(url, port, merchantID, terminalID,transactionType, deviceName,
				context , handler);
		logTag = "AutoVOIDTrade";
		// One counter for failTrade and endTradeWithError, so both paths share a single retry
		// budget per instance.
		tryCount = 0 ;
	}
	public void setOldTransType(int value) {
		logicXml.setOld_trans_type(value);
	}

	@Override
	protected boolean needsMac() {
		return true;
	}

	public void setBusinessCode(String code) {
		// terminalID is replaced by the business code, not kept beside it.
		terminalID = code;
		logicXml.setBusiness_code(code);
	}

	public void setOldTrace(int value) {
		logicXml.setOld_trace(value);
	}
	
    @Override
    public void onDateTime(String dateStr)
    {
        //获取POS日期、时间成功
    	if(progressListener!=null) progressListener.onProgress("获取POS时间成功");
        // dateStr needs at least 8 characters: the first 8 are the date and the rest is the time,
        // so a 14-character string splits 8 + 6. A shorter string throws
        // StringIndexOutOfBoundsException.
        logicXml.setPos_date(dateStr.substring(0, 8));
        logicXml.setPos_time(dateStr.substring(8));
        // A void goes online right after the date, with no card read.
        startOnlineRequest();
    }
    @Override
    protected void failTrade(String returnCode) {
		// Post-increment: with VOIDNUMBER 3, the checks at tryCount 0, 1 and 2 resend, so the
		// fourth "96" reports. Other codes report at once.
		if (returnCode.equalsIgnoreCase("96") && tryCount++<AipGlobalParams.VOIDNUMBER) {
			startOnlineRequest();
		}else{
			mResult = new TradeResult();
	        mResult.setTransactionType(responseXml.getTrans_type());
	        mResult.setResultType(com.norvedex.core.model.TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
	        mResult.setServerReturnCode(responseXml.getReturn_code());
	        mErrorCode = new ServerCode();
	        mResult.setNeedVoid(false);
	        mResult.setTraceNumber(logicXml.getTrace());
	        mResult.setResultDescription(responseXml.getReturn_describe());
	        mResult.setTransactionType(responseXml.getTrans_type());
	        mResult.setRetriRefNumber(responseXml.getRetriRefNum());
	        mResult.setTerminal_id(responseXml.getTerminal_id());
	        mResult.setMerchant_id(responseXml.getMerchant_id());
	        mResult.setMerchant_name(responseXml.getMerchant_name());
	        mResult.setOld_trans_type(responseXml.getOld_trans_type()) ;
	        mResult.setPayPan(FormatUtil.maskCardNumber(responseXml.getPan()));
	        mResult.setAmount(responseXml.getAmount()) ;
	        mResult.setBank_id(responseXml.getBank_id());
	        mResult.setTrace(responseXml.getTrace()+"");
	        mResult.setFailedDescription(null);
	        // The busy flag and state are cleared before the listener runs, so the listener sees
	        // the trade as already finished.
	        AipGlobalParams.isTradeProcess = false;
	        resetState();
	        finishTrade();
	        if (tradeResultListener != null) {
	        	tradeResultListener.onResult(mResult);
	        }
	        clearListeners () ;
	
		}
    }
	@Override
	protected void endTradeWithError(String failedDescription) {
		// Any communication error is resent, whatever its description, until the shared budget is
		// used up.
		if (tryCount++<AipGlobalParams.VOIDNUMBER) {
			 log("Try Times:"+tryCount+" Timeout:"+timeout);
			 startOnlineRequest() ;
		} 
		else {
	        mResult = new TradeResult();
	        // This trade's own type is used, since there may be no response to read it from.
	        mResult.setTransactionType(transactionType);
	        mResult.setResultType(com.norvedex.core.model.TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
	        mResult.setServerReturnCode(null);
	        mResult.setResultDescription("交易失败");
	        mResult.setFailedDescription(failedDescription);
	        mResult.setNeedVoid(false);
	        AipGlobalParams.isTradeProcess = false;
	        resetState();
	        finishTrade();
	        if (tradeResultListener != null) {
	        	tradeResultListener.onError(mResult);
	        }
	        clearListeners () ;
		}
	}
    
}
