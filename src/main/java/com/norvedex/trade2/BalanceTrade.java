/*
 * Runs a balance query as a card trade on the QpbocConsumeTrade flow. After PIN entry or EMV data
 * it contacts the server, and a verified 00 reply is formatted and shown on the reader's display.
 * Once that display succeeds, DisplayLinesAdapter calls failTrade, which builds the TradeResult
 * and reports it through finishWithResult. Other reply codes follow the parent's onVerified
 * handling.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CardType;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

import java.text.DecimalFormat;

/**
 * 查询余额交易
 * 
 */
public class BalanceTrade extends QpbocConsumeTrade {
	private AIPReaderInterface cardReader;

	public BalanceTrade(String host, int port, String certHex,
			String password, int timeout, AIPDeviceInfo deviceInfo,
			Context cxt, Handler uiHandler) {
		super(host, port, certHex, password, timeout, deviceInfo,
				cxt, uiHandler);
		this.cardReader = AIPReaderFactoryManager.getFactory(
				deviceInfo.getName()).getAIPReaderInstance();
		logTag = "BalanceTrade";
	}

	@Override
	protected boolean needsMac() {
		return true;
	}

	/**
	 * Both the PIN step and the EMV-data step lead straight to the server request, with no further
	 * card steps in between.
	 */
	@Override
	public void proceedAfterPin() {
		connectServer();
	}

	@Override
	protected void proceedAfterEmvData() {
		connectServer();
	}

	/**
	 * Builds the final result even for a successful query, which finishWithResult always reports
	 * through onSuccess.
	 */
	@Override
	protected void failTrade(String errorCode) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(transactionType);
		tradeResult
				.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);

		tradeResult.setServerReturnCode(errorCode);
		serverCode = new ServerCode();
		String errorDescription = serverCode.getCodeDesc(errorCode);
		String txnDate = receivedData.getHost_date();
		String txnTime = receivedData.getHost_time();

		tradeResult.setTradedate(txnDate);
		tradeResult.setTradetime(txnTime);
		tradeResult.setTerminal_id(receivedData.getTerminal_id());
		tradeResult.setMerchant_id(receivedData.getMerchant_id());
		tradeResult.setRetriRefNumber(receivedData.getRetriRefNum());
		tradeResult.setAuthNumber("");
		// A non-empty amount field has its first character dropped before it is stored; a null or
		// empty field leaves the amount unset.
		String amount = receivedData.getAddi_amount();
		if (amount != null && !"".equals(amount)) {
			try {
				tradeResult.setAmount(receivedData.getAddi_amount().substring(1));
			} catch (Exception e) {
				e.printStackTrace();
				this.endTradeWithError(ErrorCodes.getMessage("FF001001"));
			}
		}

		tradeResult.setPayPan(receivedData.getPan());

		// Type 920 reports the request's PAN and trace and always reads as code 00. Other types
		// keep the server code and its description, and they zero the amount whenever the code is
		// not 00.
		if (transactionType == 920) {
			tradeResult.setPayPan(requestData.getPan());
			tradeResult.setServerReturnCode("00");
			tradeResult.setResultDescription("00交易成功");
			tradeResult.setFailedDescription("");
			tradeResult.setInvoice(requestData.getTrace());
			finishWithResult();
		} else {
			if (!"00".equals(errorCode)) {
				tradeResult.setAmount("0.00");
			}
			tradeResult.setTraceNumber(requestData.getTrace());
			tradeResult.setNeedVoid(false);
			tradeResult.setResultDescription(errorDescription);
			tradeResult.setFailedDescription(null);
			finishWithResult();
		}
	}

	/**
	 * Clears the global in-progress flag, disconnects and finishes the trade before handing the
	 * result to onSuccess; clearListeners runs only after that call.
	 */
	private void finishWithResult() {
		AipGlobalParams.isTradeProcess = false;
		disconnectServer();
		finishTrade();
		if (resultListener != null) {
			resultListener.onSuccess(tradeResult);
		}
		clearListeners();
	}

	@Override
	protected void onVerified() {
		if ("00".equals(receivedData.getReturn_code())) {
			printReceipt();
		} else {
			super.onVerified();
		}
	}

	private void printReceipt() {
		try {
			if (receivedData != null) {
				Log.e(logTag, "Display Amount:" + receivedData.getAddi_amount());
				// Example: if the remaining digits are 000000012345, they parse to 12345 cents,
				// which is 123.45 after dividing by 100. A null field or non-digit text throws,
				// and the catch below handles it.
				String amount = receivedData.getAddi_amount().substring(1);
				long amountCent = Long.parseLong(amount);
				Log.e(logTag, "AmountCent:" + amountCent);
				double amountYuan = amountCent / 100.0;
				DecimalFormat df = new DecimalFormat("0.00");
				Log.e(logTag, "AmountYuan:" + df.format(amountYuan));
				// 构建输出字符串
				StringBuilder amountStr = new StringBuilder();
				int alignValue;
				// Device names containing M36 get 20 display columns per line; all others get 16.
				if (deviceInfo.getName().indexOf("M36") != -1) {
					alignValue = 20;
				} else {
					alignValue = 16;
				}
				int flag = 0;
				String title = "余额：";
				// Each title character counts as two columns, so the three-character title takes 6
				// columns and is padded with 10 spaces to fill a 16-column line.
				int len = title.length() * 2;
				int blankNum = (alignValue - len) / 2;
				amountStr.append(title);
				// 单独一行输出提示文本
				while (len < alignValue) {
					amountStr.append(" ");
					len++;
				}
				// 第二行，输出金额
				String amountTxt = df.format(amountYuan);
				int i = 0;
				// 居中显示
				blankNum = (alignValue - amountTxt.length()) / 2;
				while (i < blankNum) {
					amountStr.append(" ");
					i++;
				}

				amountStr.append(amountTxt);
				if (amountTxt.length() + blankNum < alignValue) {
					flag = amountTxt.length() + blankNum;
					while (flag < alignValue) {
						amountStr.append(" ");
						flag++;
					}
				}

				cardReader.displayLines(1, 1, amountStr.toString(), true, 30,
						new DisplayLinesAdapter(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.endTradeWithError(ErrorCodes.getMessage("FF001001"));
		}
	}

	@Override
	protected void endTradeWithError(String message) {
		// The first error on an IC card only records the message and stops EMV; EmvStopAdapter's
		// success path then calls finishFailedTrade. A later call, or any other card type, builds
		// a failed TradeResult and then runs the parent's handling.
		if (!hasError && cardType == AIPReaderListeners.CardType.IC_CARD) {
			hasError = true;
			errorMessage = message;
			stopEmv();
		} else {
			tradeResult = new TradeResult();
			tradeResult.setTransactionType(transactionType);
			tradeResult
					.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			tradeResult.setResultDescription("交易失败");
			tradeResult.setFailedDescription(message);
			tradeResult.setNeedVoid(false);
			tradeResult.setTraceNumber(requestData.getTrace());
			super.endTradeWithError(message);
		}
	}

	@Override
	public void setBusinessCode(String businessCode) {
		this.terminalId = businessCode;
		requestData.setBusiness_code(businessCode);
	}

}
