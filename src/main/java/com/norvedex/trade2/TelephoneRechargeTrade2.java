/*
 * Phone top-up variant of the QPBOC consume trade that reads the card's PAN from a magnetic
 * stripe. It always asks the reader for a magnetic card, and it still ends the trade if an IC card
 * is reported. Both ways out build a fresh TradeResult, clear the global in-progress flag,
 * disconnect, finish, notify the listener and then drop the listeners.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCodeCreditCard_TeleRecharge;
import com.norvedex.core.model.TradeResult;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * 
 * 功能：电话充值
 */
public class TelephoneRechargeTrade2 extends QpbocConsumeTrade {

    public TelephoneRechargeTrade2 (String host, 
    								int port, 
    								String certHex, 
    								String password, 
    								int timeout, 
    								AIPDeviceInfo aipDeviceInfo,
    								Context context,
    								Handler myHandler) {
    	super(host, port, certHex, password, timeout, aipDeviceInfo, context, myHandler);
    	logTag = "TelephoneRechargeTrade";
	}
    
	@Override
	public void onCardType(AIPReaderListeners.CardType cardType) {
		this.cardType = cardType;
		Log.d(logTag, ("card type " + cardType));
		// IC_CARD ends the trade with a looked-up error message; any other card type goes on to
		// read the PAN.
		if (cardType == AIPReaderListeners.CardType.IC_CARD) {
			endTradeWithError(ErrorCodes.getMessage("FF00020A"));
		}else {
			getPanPlain();
		}
	}
	
	/**
	 * The requested type is ignored, so the parent is always asked for a magnetic card.
	 */
	@Override
	protected void waitForCard(AIPReaderListeners.WaitCardType type) {
		super.waitForCard(AIPReaderListeners.WaitCardType.MAGNETIC_CARD);
	}
	
	/**
	 * This runs when the server has replied. The result is therefore reported through onSuccess,
	 * with the server code and its ServerCodeCreditCard_TeleRecharge description carrying the
	 * outcome.
	 */
	@Override
	protected void failTrade(String serverCode) {
		tradeResult = new TradeResult();

		tradeResult.setTransactionType(transactionType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(serverCode);

		this.serverCode = new ServerCodeCreditCard_TeleRecharge();
		String description = this.serverCode.getCodeDesc(serverCode);

		tradeResult.setAmount(receivedData.getAmount());
		tradeResult.setPayPan(receivedData.getPan());
		tradeResult.setTelephone(receivedData.getTelephone());
		tradeResult.setResultDescription(description);
		tradeResult.setNeedVoid(false);
		tradeResult.setTraceNumber(requestData.getTrace());
		tradeResult.setFailedDescription(null);

		// 交易完成之后，标志清空
		AipGlobalParams.isTradeProcess = false;

		// Cleanup runs before the listener is notified, and clearListeners comes last so the
		// callback is still delivered.
		this.disconnectServer();
		this.finishTrade();

		if (resultListener != null) {
			resultListener.onSuccess(tradeResult);
		}

		clearListeners();
	}
	
	@Override
	protected void endTradeWithError(String message) {
	    tradeResult = new TradeResult();
	    
	    tradeResult.setTransactionType(transactionType);
	    tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
	    tradeResult.setServerReturnCode(null);
	    tradeResult.setResultDescription("交易失败");
	    tradeResult.setFailedDescription(message);
	    // Unlike failTrade, this result has no amount, PAN or phone number; only the request's
	    // trace number is kept.
	    tradeResult.setTraceNumber(requestData.getTrace());
	    tradeResult.setNeedVoid(false);
	    
		// 交易完成之后，标志清空
		AipGlobalParams.isTradeProcess = false;
		
        this.disconnectServer();
        this.finishTrade();
        
	    if (resultListener != null) {
	        resultListener.onFailure(tradeResult);
	    }
	    
	    clearListeners();
	}
	
	/**
	 * Puts the phone number on requestData for the recharge request.
	 */
	public void setTelephone(String telephone) {
		requestData.setTelephone(telephone);
	}
}
