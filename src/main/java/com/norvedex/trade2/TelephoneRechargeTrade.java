/*
 * Runs a BaseTrade whose request carries the POS date and time and turns the server's reply into a
 * TradeResult before BaseTrade ends the trade. For return code "00" the pay message is cut at
 * fixed positions into a phone number, an amount and a status, written as a readable summary;
 * other codes take their text from ServerCodeCreditCard_TeleRecharge, and communication errors get
 * an error result.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.ServerCodeCreditCard_TeleRecharge;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.FormatUtil;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * @Description :话费充值
 */
public class TelephoneRechargeTrade extends BaseTrade {

	public TelephoneRechargeTrade(String host, int port, String certHex, String password, int timeout, AIPDeviceInfo deviceInfo, Context context, Handler hand) {
		super(host, port, certHex, password, timeout, deviceInfo, context, hand);
		logTag = "SearchTelephoneRechargeTrade";
	}

	public void setOldTrace(int old_trace){
		requestData.setOld_trace(old_trace);
	}
	
	protected int queryCount = 0;
	
	@Override
	protected boolean needsMac() {
		return true;
	}
	
	@Override
	public void onDateTime(String date) {
		if(statusListener != null) statusListener.onMessage("获取POS时间成功");
		// The first 8 characters become the date and the rest the time; under 8 characters,
		// substring throws.
		requestData.setPos_date(date.substring(0, 8));
		requestData.setPos_time(date.substring(8));
		connectServer();
	}

	@Override
	protected void failTrade(String return_code) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(transactionType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(return_code);
		serverCode = new ServerCodeCreditCard_TeleRecharge();
		String desc = serverCode.getCodeDesc(return_code);
		
		tradeResult.setTraceNumber(requestData.getTrace());
		tradeResult.setNeedVoid(false);
		tradeResult.setFailedDescription(null);
			
		if(return_code.equalsIgnoreCase("00")) {
			StringBuffer buffer = new StringBuffer();
			String msg = receivedData.getPay_msg();

			Log.e(logTag,transactionType+"查询："+receivedData.getPay_msg());
			// A null message, one shorter than 123 characters, or a non-numeric amount throws into
			// the catch, which sets a fixed error text instead.
			try {
				// fixed positions in the pay message: phone number, amount in cents, status code
				String phoneNum = msg.substring(110, 123);
				String moneyStr = msg.substring(123, msg.length());
				String batchNo = msg.substring(64, 66);
				// An amount tail of "5000" gives 5000 / 100 = 50.0, then two decimals via
				// FormatUtil.
				Double tempDouble = Double.valueOf(moneyStr);
				tempDouble = tempDouble / 100;
				String money = FormatUtil.formatDecimal(tempDouble, 2);

				buffer.append("充值手机号：" + phoneNum);
				buffer.append("\n充值金额：" + money + "元");
				buffer.append("\n交易处理状态：");
				
				// "31", "22" and "32" add success, processing and failure texts; any other value
				// leaves the status label with nothing after it.
				if("31".equals(batchNo)){
					buffer.append("交易成功");
				}else if("22".equals(batchNo)){
					buffer.append("处理中");
				}else if("32".equals(batchNo)){
					buffer.append("交易失败");
				}
				
				tradeResult.setResultDescription(buffer.toString());
			} catch (Exception e) {
				tradeResult.setResultDescription("获取充值信息出错");
			}
		}else{
			tradeResult.setResultDescription(desc);
		}
		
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
		tradeResult.setNeedVoid(false);
		tradeResult.setTraceNumber(requestData.getTrace());
		
		super.endTradeWithError(errorMsg);
	}

	public void setDate(String date) {
		requestData.setDate(date);
	}

	public void setBusinessCode(String business) {
		// The business code doubles as terminalId.
		terminalId = business;
		requestData.setBusiness_code(business);
	}

}
