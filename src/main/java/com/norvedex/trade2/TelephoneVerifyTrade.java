/*
 * Phone-number check for telephone bill payment. startTrade begins location updates, and
 * onPositionResult then runs the base trade start whatever the status. onDateTime stores the POS
 * date and time and connects to the server. A server code of 00 is turned into a carrier name read
 * from pay_msg. Any other code gets its description from ServerCodeNewTeleRecharge. Both paths
 * hand the prepared tradeResult to the parent.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.ServerCodeNewTeleRecharge;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.request.ResultStatus;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * 
 * 功能：电话缴费：号码验证
 */
public class TelephoneVerifyTrade extends BaseTrade {
	
    public TelephoneVerifyTrade (String host, 
								 int port, 
								 String certHex, 
								 String password, 
								 int timeout, 
								 AIPDeviceInfo aipDeviceInfo,
								 Context context,
								 Handler myHandler) {
		super(host, port, certHex, password, timeout, aipDeviceInfo, context, myHandler);
		logTag = "TelephoneVerifyTrade";
	}
	
    /**
     * The location status is not checked, so the trade starts as soon as any position result
     * arrives.
     */
    @Override
    public void onPositionResult(ResultStatus status) {
        super.startTrade();
    }
    
    @Override
    public void onDateTime(String posRetStr) {
        if (statusListener != null) {
            statusListener.onMessage("获取POS时间成功");
        }
        
        // posRetStr needs at least 8 characters. The first 8 become pos_date and the rest
        // pos_time, so a 14-character value gives an 8-character date and a 6-character time.
        requestData.setPos_date(posRetStr.substring(0, 8));
        requestData.setPos_time(posRetStr.substring(8));
        
        this.connectServer();
    }
    
    @Override
    protected void failTrade(String serverCode) {
        tradeResult = new TradeResult();

        tradeResult.setTransactionType(transactionType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(serverCode);

        this.serverCode = new ServerCodeNewTeleRecharge();
        String description = null;
        
        // On 00 the description is a carrier name. It stays null if pay_msg has fewer than two
        // fields or field 1 is not 1, 2 or 3.
        if (serverCode.equalsIgnoreCase("00")) {
            // This splits on an ASCII '|' or the character 丨, so "a|2|b" gives field 1 as "2".
            String[] resultMsg = receivedData.getPay_msg().split("\\||\\丨");
            if (resultMsg.length > 1) {
                Log.d(logTag, resultMsg[1]);
                if ("1".equals(resultMsg[1])) {
                    description = "中国移动";
                }else if ("2".equals(resultMsg[1])) {
                    description = "中国联通";
                }else if ("3".equals(resultMsg[1])) {
                    description = "中国电信";
                }
            }
        } else {
            description = this.serverCode.getCodeDesc(serverCode);
        }

        tradeResult.setTraceNumber(requestData.getTrace());
        tradeResult.setNeedVoid(false);
        tradeResult.setResultDescription(description);
        tradeResult.setFailedDescription(null);
        
        // The parent finishes the trade using the tradeResult filled in here.
        super.failTrade(serverCode);
    }
    
    @Override
    protected void endTradeWithError(String message) {
        tradeResult = new TradeResult();
        
        tradeResult.setTransactionType(transactionType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(null);
        tradeResult.setResultDescription("交易失败");
        tradeResult.setFailedDescription(message);
        tradeResult.setTraceNumber(requestData.getTrace());
        
        super.endTradeWithError(message);
    }
	
	public void setTelephone(String telephone) {
		requestData.setTelephone(telephone);
	}
	
    @Override
    public void startTrade() {
        // The base start is deferred here; it runs later from onPositionResult.
        this.startLocationUpdates("02");
        if (statusListener != null) {
            statusListener.onMessage("设备认证中");
        }
    }
    
	public void setBusinessCode(String businessCode) {
	    // The business code is used both as terminalId and as the request's business_code.
	    this.terminalId = businessCode;
	    requestData.setBusiness_code(businessCode);
	}
}
