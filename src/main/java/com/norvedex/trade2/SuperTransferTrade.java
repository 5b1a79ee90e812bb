/*
 * Runs a BaseTrade whose request carries the POS date and time and turns each outcome into a
 * TradeResult before BaseTrade ends the trade. A server reply of "00" counts as success; other
 * codes take their description from field 57 or the ServerCode table, and communication errors get
 * an error result.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * @Description : 超级转账交易
 */
public class SuperTransferTrade extends BaseTrade {

	public SuperTransferTrade(String host, int port, String certHex, String password, int timeout, AIPDeviceInfo deviceInfo, Context context, Handler hand) {
		super(host, port, certHex, password, timeout, deviceInfo, context, hand);
		logTag = "SearchSuperTransferTrade";
	}

	public void setOldTrace(int old_trace){
		requestData.setOld_trace(old_trace);
	}
	
	protected int tryCount = 0;
	
	@Override
	protected boolean needsMac() {
		return true;
	}
	
	/**
	 * The first 8 characters become the date and the rest the time, so a 14-character value splits
	 * 8 and 6; under 8 characters, substring throws.
	 */
	@Override
	public void onDateTime(String date) {
		if(statusListener != null) statusListener.onMessage("获取POS时间成功");
		requestData.setPos_date(date.substring(0, 8));
		requestData.setPos_time(date.substring(8));
		connectServer();
	}

	/**
	 * Amount and card numbers are copied only when a reply exists, and the receiving card only
	 * when it is non-empty.
	 */
	@Override
	protected void failTrade(String return_code) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(transactionType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(return_code);
		serverCode = new ServerCode();
		String desc = serverCode.getCodeDesc(return_code);
		
		if(receivedData != null){
			tradeResult.setAmount(receivedData.getAmount());
			tradeResult.setPayPan(receivedData.getPan());
			if(receivedData.getAccount2() != null && !"".equals(receivedData.getAccount2()))
				tradeResult.setRecivePan(receivedData.getAccount2());
		}
		Log.e(logTag,transactionType+"超级转账："+receivedData.getFIELD57Data());
			
		// "00" and "o0" in any case are reported as "00" with a success text.
		if(return_code.equals("00") || return_code.equalsIgnoreCase("o0"))  {
			tradeResult.setServerReturnCode("00");
			tradeResult.setResultDescription("交易成功");
		} else {
			// An empty field 57 leaves no description; "ABxyz" gives "xyz", and a null or
			// one-character field throws into the catch, which uses the table text.
			if(!"".equals(receivedData.getFIELD57Data())){
				try {
					// field 57 starting with "AB" carries the server's own message
					if(receivedData.getFIELD57Data().substring(0, 2).equals("AB")){
						tradeResult.setResultDescription(receivedData.getFIELD57Data().substring(2));
					}else{
						tradeResult.setResultDescription(desc);
					}
				} catch (Exception e) {
					tradeResult.setResultDescription(desc);
				}
			}
		}
		
		
		tradeResult.setTraceNumber(requestData.getTrace());
		tradeResult.setNeedVoid(false);
		tradeResult.setFailedDescription(null);
		super.failTrade(return_code);
	}
	
	/**
	 * No server code and no void; errorMsg becomes the failure detail.
	 */
	@Override
	protected void endTradeWithError(String errorMsg) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(transactionType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);
		tradeResult.setResultDescription("交易失败");
		tradeResult.setFailedDescription(errorMsg);	
		tradeResult.setTraceNumber(requestData.getTrace());
		tradeResult.setNeedVoid(false);
		
		super.endTradeWithError(errorMsg);
	}

	public void setDate(String date) {
		requestData.setDate(date);
	}

	/**
	 * The business code doubles as terminalId.
	 */
	public void setBusinessCode(String business) {
		terminalId = business;
		requestData.setBusiness_code(business);
	}
}
