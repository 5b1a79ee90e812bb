/*
 * Queries the state of a credit card repayment: onDateTime sets the POS date and time, then
 * connects to the server, and failTrade turns the reply code into a TradeResult. On reply code
 * "00", the repayment details are cut from fixed positions in pay_msg and shown as a multi-line
 * description with masked accounts, an amount in yuan and a processing state. Other codes use the
 * text from ServerCodeCreditCard_TeleRecharge. A local error yields a failure result with no
 * server code. setOldTrace, setDate and setBusinessCode write into requestData and should run
 * before onDateTime starts the connection.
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
 * 信用卡还款查询
 */
public class CreditCardQueryTrade extends BaseTrade {
	protected int queryCount;
	public CreditCardQueryTrade(String host, int port, String certHex, String password, int timeout, AIPDeviceInfo deviceInfo, Context context, Handler handler) {
		super(host, port, certHex, password, timeout, deviceInfo, context, handler);
		logTag = "SearchCreditCardTrade";
		queryCount = 0;
	}
	
	/**
	 * 设置原流水
	 * @param old_trace
	 */
	public void setOldTrace(int old_trace){
		requestData.setOld_trace(old_trace);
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
		// The first eight characters are the date and the remainder is the time; a value under
		// eight characters makes substring throw.
		requestData.setPos_date(dateTime.substring(0,8));
		requestData.setPos_time(dateTime.substring(8));
		
		connectServer();
	}

	@Override
	protected void failTrade(String aCode) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(transactionType);
		// The success type only means the server replied; whether the query succeeded is carried
		// by aCode.
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(aCode);
		
		// Codes are described with ServerCodeCreditCard_TeleRecharge's table rather than the
		// general ServerCode.
		serverCode = new ServerCodeCreditCard_TeleRecharge();
		String error_desc = serverCode.getCodeDesc(aCode);
		
		tradeResult.setAmount(receivedData.getAmount());
		tradeResult.setPayPan(receivedData.getPan());
		
		// The receiving account is set only when account2 is present and not empty; otherwise that
		// field of the new result is left untouched.
		if(receivedData.getAccount2() != null && !"".equals(receivedData.getAccount2())){
			tradeResult.setRecivePan(receivedData.getAccount2());
		}
		
		tradeResult.setTraceNumber(requestData.getTrace());
		tradeResult.setNeedVoid(false);
		tradeResult.setFailedDescription(null);
		
		// 成功时从 pay_msg 中解析还款信息
		if (aCode.equalsIgnoreCase("00")) {
			StringBuffer sb = new StringBuffer();
			String pay_msg = receivedData.getPay_msg();
			Log.e(logTag, transactionType + "查询：" + receivedData.getPay_msg());
			try {
				// pay_msg layout as read here: 64 to 66 is the state code, 80 to 110 the paying
				// account, 110 to 130 the credit card number, and 130 to the end the amount in
				// hundredths of a yuan. Spaces are stripped from both account fields.
				String pay_pan = pay_msg.substring(80, 110);
				String account = pay_pan.replace(" ", "");
				String credit_card_number = pay_msg.substring(110, 130);
				String account2 = credit_card_number.replace(" ", "");
				String amount = pay_msg.substring(130, pay_msg.length());
				String repay_state = pay_msg.substring(64, 66);
				// Example: an amount field of "000012345" parses to 12345.0 and becomes 123.45
				// after the division, shown with two decimals.
				Double amount_double = Double.valueOf(amount);
				amount_double = amount_double / 100;
				String amount1 = FormatUtil.formatDecimal(amount_double, 2);
				
				sb.append("账号：" + FormatUtil.maskCardNumber(account));
				sb.append("\n信用卡账号：" + FormatUtil.maskCardNumber(account2));
				sb.append("\n还款金额：" + amount1 + "元");
				sb.append("\n交易处理状态：");
				// A state other than 31, 22 or 32 leaves the text after the status label empty.
				if("31".equals(repay_state)){
					sb.append("交易成功");
				}else if("22".equals(repay_state)){
					sb.append("处理中");
				}else if("32".equals(repay_state)){
					sb.append("交易失败");
				}
				tradeResult.setResultDescription(sb.toString());
			} catch (Exception e) {
				tradeResult.setResultDescription("获取信用卡还款信息出错");
			}
		} else {
			tradeResult.setResultDescription(error_desc);
		}
		// BaseTrade's failTrade runs for every code, after tradeResult is fully filled.
		super.failTrade(aCode);
	}

	@Override
	protected void endTradeWithError(String msg) {
		// Every local error builds the failure result at once; this class has no EMV step to stop
		// first.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(transactionType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);
		tradeResult.setResultDescription("交易失败");
		tradeResult.setFailedDescription(msg);
		
		tradeResult.setTraceNumber(requestData.getTrace());
		tradeResult.setNeedVoid(false);
		super.endTradeWithError(msg);
	}
	
	/**
	 * 设置日期
	 * @param date
	 */
	public void setDate(String date) {
		requestData.setDate(date);
	}

	public void setBusinessCode(String businessCode) {
		// The business code is also kept as the terminal id.
		this.terminalId = businessCode;
		requestData.setBusiness_code(businessCode);
	}

}
