/*
 * Runs a card trade that needs a MAC: onDateTime stores the POS date and time in the shared
 * requestData, then calls connectServer. Server reply codes and local errors are each turned into
 * a TradeResult before control passes to BaseTrade. setPan, setEntryMode and setBusinessCode also
 * write into requestData, so they must be called before onDateTime for their values to be in place
 * when the connection starts. For IC cards, the first local error only stops the EMV flow and
 * records the message; the failure result is built on a later call.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;

import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

public class CardTrade2 extends BaseTrade {

	private AIPReaderInterface cardReader;

	public CardTrade2(String host, int port, String certHex, String password, int timeout, AIPDeviceInfo deviceInfo, Context context,
			Handler handler) {
		super(host, port, certHex, password, timeout, deviceInfo, context, handler);
		// The reader instance is chosen from the factory that matches the device name in
		// deviceInfo.
		cardReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
	}

	@Override
	protected boolean needsMac() {
		return true;
	}

	@Override
	public void onDateTime(String dateTime) {
		if(statusListener != null){
			statusListener.onMessage("获取POS时间成功");
		}
		// The first eight characters are the date and the rest are the time, so a 14-character
		// value splits into 8 and 6. A value shorter than 8 characters makes substring throw.
		requestData.setPos_date(dateTime.substring(0,8));
		requestData.setPos_time(dateTime.substring(8));
		
		// Connecting comes last so that the request already holds the POS date and time.
		connectServer();
	}
	
	@Override
	protected void failTrade(String aCode) {
		tradeResult = new TradeResult();
		tradeResult.setHolder_name(receivedData.getHolder_name());
		tradeResult.setServerReturnCode(aCode);
		tradeResult.setTransactionType(receivedData.getTrans_type());
		
		serverCode = new ServerCode();
		String errorMsg = serverCode.getCodeDesc(aCode);

		// The result type records that the server answered, even when aCode is an error code; the
		// description is ServerCode's text for aCode.
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setResultDescription(errorMsg);
		tradeResult.setFailedDescription(null);
		super.failTrade(aCode);
	}

	@Override
	protected void endTradeWithError(String msg) {
		// Only the first IC-card error takes this branch. Once hasError is set, any later call,
		// and every error for other card types, builds the failure result instead.
		if (!hasError && cardType == AIPReaderListeners.CardType.IC_CARD) {
			hasError = true;
			errorMessage = msg;
			stopEmv();
		} else {
			tradeResult = new TradeResult();
			tradeResult.setTransactionType(transactionType);
			tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			tradeResult.setResultDescription("交易失败");			
			tradeResult.setFailedDescription(msg);
			tradeResult.setNeedVoid(false);
			tradeResult.setTraceNumber(requestData.getTrace());
			super.endTradeWithError(msg);
		}
		
	}

	/**
	 * 设置卡号
	 * @param pan
	 */
	public void setPan(String pan) {
		requestData.setPan(pan);
	}

	/**
	 * 设置刷卡方式
	 * @param entryMode
	 */
	public void setEntryMode(String entryMode) {
		requestData.setEntryMode(entryMode);
	}

	public void setBusinessCode(String businessCode) {
		// The business code is also kept as the terminal id.
		this.terminalId = businessCode;
		requestData.setBusiness_code(businessCode);
	}

}
