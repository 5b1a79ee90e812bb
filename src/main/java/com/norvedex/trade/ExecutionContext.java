/*
 * Collects, for one trade, everything a screen passes to TradeDispatcher: the Android context and
 * reader device, the trade type and business code, money and card values, references to an earlier
 * trade, merchant and user credentials, and the listeners through which the trade reports back. It
 * is a mutable holder with no checks. Fields are set one by one before the trade starts, so a
 * field the trade needs but the screen left unset arrives as null, or as 0 for the ints. The
 * listener fields tie the trade to the screen's flow for signature, receipt phone, going online
 * and printing.
 */
package com.norvedex.trade;

import android.content.Context;

import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.TraceData;
import com.norvedex.trade2.ErrorListener;
import com.norvedex.trade2.PrintStatusListener;
import com.norvedex.trade2.ReceiptCallback;
import com.norvedex.trade2.TradeStateListener;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

import java.io.InputStream;

/**
 * What a screen hands TradeDispatcher for one trade: the trade type, its values and the screen's
 * listeners. Values that no screen sets stay null.
 */
public class ExecutionContext {
	/**
	 * Held as a strong reference, so the screen stays reachable for as long as this object is.
	 */
	private Context context;
	/**
	 * The reader device the trade talks to.
	 */
	private AIPDeviceInfo deviceInfo;
	private TraceData traceData;
	/**
	 * An int, so an unset trade type reads as 0, not null.
	 */
	private int tradeType;
	private String businessCode;
	private String amount;
	private String date;
	private String telephone;
	/**
	 * An int, so it is 0 rather than null when no screen sets it.
	 */
	private int oldTrace;
	private String retriRefNum;
	private String account2;
	private String pan;
	private String discount;
	private String argument;
	private String addData;
	private String transactionId;
	private String orderNo;
	private String merchantId;
	private String terminalId;
	private String userName;
	/**
	 * Kept as the plain String it was given; nothing here encrypts or clears it.
	 */
	private String userPassword;
	private OrderInfo orderInfo;
	/**
	 * The screen's hook after signing; the EmvListener it receives is how the screen resumes the
	 * trade with a phone number.
	 */
	private ReceiptCallback receiptCallback;
	/**
	 * Its single method is onSignRequired, so this is where the screen is asked for a signature on
	 * the phone.
	 */
	private ErrorListener errorListener;
	/**
	 * Its onConnecting is the screen's cue that the trade is going online.
	 */
	private TradeStateListener tradeStateListener;
	/**
	 * Gets print start and paper-out events; the PaperOutEvent passed in lets the screen restart
	 * the print.
	 */
	private PrintStatusListener printStatusListener;
	private String extraData;
	/**
	 * getBuffer returns this same array, so a change made through the returned reference shows
	 * here too.
	 */
	private byte[] buffer;
	private String holderName;
	/**
	 * Passed through by reference; this class neither opens nor closes the stream.
	 */
	private InputStream inputStream;
	private String tradeOrin;
	private String tradeOrinKey;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public AIPDeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(AIPDeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public TraceData getTraceData() {
		return traceData;
	}

	public void setTraceData(TraceData traceData) {
		this.traceData = traceData;
	}

	public int getTradeType() {
		return tradeType;
	}

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public int getOldTrace() {
		return oldTrace;
	}

	public void setOldTrace(int oldTrace) {
		this.oldTrace = oldTrace;
	}

	public String getRetriRefNum() {
		return retriRefNum;
	}

	public void setRetriRefNum(String retriRefNum) {
		this.retriRefNum = retriRefNum;
	}

	public String getAccount2() {
		return account2;
	}

	public void setAccount2(String account2) {
		this.account2 = account2;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getArgument() {
		return argument;
	}

	public void setArgument(String argument) {
		this.argument = argument;
	}

	public String getAddData() {
		return addData;
	}

	public void setAddData(String addData) {
		this.addData = addData;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

	public ReceiptCallback getReceiptCallback() {
		return receiptCallback;
	}

	public void setReceiptCallback(ReceiptCallback receiptCallback) {
		this.receiptCallback = receiptCallback;
	}

	public ErrorListener getErrorListener() {
		return errorListener;
	}

	public void setErrorListener(ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public TradeStateListener getTradeStateListener() {
		return tradeStateListener;
	}

	public void setTradeStateListener(TradeStateListener tradeStateListener) {
		this.tradeStateListener = tradeStateListener;
	}

	public PrintStatusListener getPrintStatusListener() {
		return printStatusListener;
	}

	public void setPrintStatusListener(PrintStatusListener printStatusListener) {
		this.printStatusListener = printStatusListener;
	}

	public String getExtraData() {
		return extraData;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public String getHolderName() {
		return holderName;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public String getTradeOrin() {
		return tradeOrin;
	}

	public String getTradeOrinKey() {
		return tradeOrinKey;
	}
}
