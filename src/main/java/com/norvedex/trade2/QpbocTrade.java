/*
 * Runs a contactless card sale on a reader looked up by device name and reports the outcome
 * through listeners and a printed receipt. startTrade starts location updates, and
 * onPositionResult then calls the base class's startTrade. onDateTime stamps requestData with the
 * POS date and time and waits for a card. onQpbocStartResult either asks the reader for its
 * offline flow count, fills requestData for online authorisation and asks for a PIN, or reports a
 * failure. After the server reply, startEmvComplete hands the response code and issuer tags back
 * to the reader. The shared requestData, receivedData and tradeResult carry data between these
 * steps, and the printing flag changes how onReaderError reacts.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.QpbocTradeCount;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.request.ResultStatus;
import com.norvedex.utils.DateUtil;
import com.norvedex.utils.FormatUtil;
import com.norvedex.utils.StringUtil2;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CardType;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.QpbocStartTradeResult;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.WaitCardType;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.Font;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Contactless trade on the reader held in cardReader. The reader callbacks, server replies and TC
 * upload results all end in failTrade, which prints a receipt or hands over to BaseTrade.
 */
public class QpbocTrade extends BaseTrade implements TcUploadCallback {

	/**
	 * Set to true once receipt printing starts, and never cleared in this class; onReaderError
	 * unboxes it to decide whether a reader error ends the trade as finished or as failed.
	 */
	private Boolean printing = Boolean.valueOf(false);
	/**
	 * Obtained once in the constructor from the factory registered for the device's name; every
	 * reader call in this class goes through this one instance.
	 */
	AIPReaderInterface cardReader;
	/**
	 * Package-private and initialised to 0; the only read in this class is in onTcResult, which
	 * stores flowCount minus one as the local offline flow total.
	 */
	int flowCount = 0;

	public QpbocTrade(String host, int port, String certHex, String password, int timeout,
			AIPDeviceInfo mPosAIPDeviceInfo,Context context, Handler handler) {
		super( host, port, certHex, password, timeout, mPosAIPDeviceInfo, context, handler);

		cardReader = AIPReaderFactoryManager.getFactory(mPosAIPDeviceInfo.getName()).getAIPReaderInstance();
	}

	JsonTradeData tradeData;

	@Override
	public void startTrade() {
		
		// The trade does not start here: it continues in onPositionResult, which calls the base
		// class's startTrade whatever the position result was.
		startLocationUpdates("02");
		
		if(statusListener != null){
			statusListener.onMessage("设备认证中");
		}
	}

	/**
	 * Copies the pan, pan serial and amount from a reader's offline read-flow result into
	 * requestData, and adds the hardware serial of the stored device info as psam_no.
	 */
	public JsonTradeData fillTradeData(MPosAIPQpbocReadFlowResult data) {

		MPosAIPDeviceInfo mPosDeviceInfo = AipSharedPreferences.getInstance(context).getMPosDeviceInfo();

		// This writes into the shared requestData, not a copy. The hard-coded business code replaces
		// any value set through setBusinessCode.
		JsonTradeData tradeData = requestData;

		tradeData.setTrans_name("qpboc TC/SC上送");
		tradeData.setBusiness_code("0000000001");
		tradeData.setEMVCardNo(data.getPanSerial());
		tradeData.setPan(data.getPan());
		tradeData.setAmount(data.getAmount());
		tradeData.setPsam_no(mPosDeviceInfo.getHardwareSN());

		return tradeData;
	}

	/**
	 * The amount is normalised through FormatUtil.padAmount before it is stored, so callers may
	 * pass it unpadded.
	 */
	public void setAdditionalAmount(String amount) {
		requestData.setAddi_amount(FormatUtil.padAmount(amount));
	}

	/**
	 * The same value is used both as terminalId and as requestData's business code.
	 */
	public void setBusinessCode(String businessCode) {
		this.terminalId = businessCode;
		requestData.setBusiness_code(businessCode);
	}

	/**
	 * After PIN entry the trade reports connecting and then contacts the server, the same two
	 * steps that proceedAfterEmvData takes.
	 */
	@Override
	protected void proceedAfterPin() {
		tradeStateListener.onConnecting();

		connectServer();
	}


	/**
	 * Cancelling still prints a receipt, built from whatever requestData, receivedData and
	 * transactionType hold at that moment.
	 */
	@Override
	public void onCancel() {

		printReceipt();
	}


	@Override
	public void onPositionResult(ResultStatus result) {
		// The ResultStatus is not checked, so a failed position lookup still lets the trade start.
		super.startTrade();
	}

	@Override
	public void onReaderError(int errCode, String message) {

		// Integer.toHexString gives lowercase digits, hence equalsIgnoreCase; for example errCode
		// 36401 becomes "8e31" and is routed to the paper-out listener instead of ending the
		// trade.
		if ("8E31".equalsIgnoreCase(Integer.toHexString(errCode))) {

			printListener.onPaperOut(this);

		} else if (printing) {
			super.failTrade("00");
		} else {
			super.onReaderError(errCode, message);
		}
	}

	@Override
	public void onQpbocStartResult(QpbocStartTradeResult result, String emvData, String pan, String track2,
			String panSerial, String expireDate) {

		// A fresh TradeResult is made for each start result. Every branch except OFFLINE_APPROVE
		// clears AipGlobalParams.isTradeProcess, and the failure branches reach resultListener
		// only if it is set.
		tradeResult = new TradeResult();
		
		if (result == QpbocStartTradeResult.OFFLINE_APPROVE) {
			
			// Offline approval defers the next step to OfflineFlowNumCallback, which is built
			// around this trade.
			cardReader.getOfflineFlowNum(new OfflineFlowNumCallback(this));
			
		} else if (result == QpbocStartTradeResult.OFFLINE_REFUSE) {
			AipGlobalParams.isTradeProcess = false;
			if (resultListener != null) {
				tradeResult.setServerReturnCode("01");
				tradeResult.setFailedDescription("脱机拒绝");
				tradeResult.setResultType(0);
				resultListener.onFailure(tradeResult);
			}
			
		} else if (result == QpbocStartTradeResult.TURN_ONLINE) {
			
			// An online transaction needs requestData filled from the card before the PIN step.
			// The EMVCardNo set in the next lines is replaced further down by panSerial.
			AipGlobalParams.isTradeProcess = false;
			if (pan != null) {
				requestData.setEMVCardNo("0" + pan);
			} else {
				requestData.setEMVCardNo("0000");
			}
			requestData.setExpire_date(expireDate);
			String Track2Tem = track2;
			// Track 2 from the reader uses 'd' as the separator and 'f' as padding. For example,
			// "1234d5678f" becomes "1234=5678".
			Track2Tem = Track2Tem.replaceAll("d", "=");
			Track2Tem = Track2Tem.replaceAll("f", "");
			requestData.setTrack2(Track2Tem);
			requestData.setEMVData(emvData);
			Log.i("onEMVContinueTrade", emvData);
			// The length is halved, which counts two characters per byte; a 40-character emvData
			// gives 20.
			requestData.setEMVDataLen(emvData.length() / 2);
			requestData.setEMVCardNo(panSerial);
			requestData.setEntryMode("1000");
			requestData.setPan(pan);
			requestData.setCardFlag("4");

			// inputPin is called only after every requestData field above has been set.
			inputPin();
		} else if (result == QpbocStartTradeResult.OFFLINE_FLOW_FULL) {
			AipGlobalParams.isTradeProcess = false;
			if (resultListener != null) {
				tradeResult.setServerReturnCode("03");
				tradeResult.setFailedDescription("脱机流水满，请先结算");
				tradeResult.setResultType(0);
				resultListener.onFailure(tradeResult);
			}
			
		} else if (result == QpbocStartTradeResult.QPBOC_TRADE_FAILED) {
			
			AipGlobalParams.isTradeProcess = false;
			if (resultListener != null) {
				tradeResult.setServerReturnCode("04");
				tradeResult.setFailedDescription("交易失败");
				tradeResult.setResultType(0);
				resultListener.onFailure(tradeResult);
			}
		}

	}
	

	@Override
	protected void startEmvComplete() {
		Log.d(logTag, "emvComplete");
		
		// The EMV data returned by the server is parsed below for tags 91, 71 and 72.
		String flow = receivedData.getEMVData();
		
		MPosAIPPBOCOnlineData onlineData = new MPosAIPPBOCOnlineData();
		
		String responseCode = receivedData.getReturn_code();
		// Only an exact "00" is passed on to the reader. Any other code, null included, is sent as
		// "01".
		if("00".equals(responseCode)) {
			onlineData.setAuthorizationRespCode(responseCode.getBytes());
		}else {
			onlineData.setAuthorizationRespCode("01".getBytes());
		}
		
		try {
			
			// The returned table is keyed by tag strings. Any exception while parsing or reading
			// tags is only logged, and EMVComplete still runs with the fields set up to that
			// point.
			Hashtable<String, com.landicorp.mpos.b.a> tlvItems = com.landicorp.mpos.b.e.a(com.landicorp.mpos.b.d.a(flow));
			
			com.landicorp.mpos.b.a eight = tlvItems.get("91");
			if(eight != null){
				log("has 91 tag");
				// Tag 91 goes to the reader as issuer authentication data.
				onlineData.setIssuerAuthentication(eight.b());
			}
			
			// Tags 71 and 72 carry the issuer scripts.
			
			com.landicorp.mpos.b.a te71 = tlvItems.get("71");
			if(te71 != null){
				log("has 71 tag");
				onlineData.setScript71(te71.b());
			}
			com.landicorp.mpos.b.a te72 = tlvItems.get("72");
			if(te72 != null){
				log("has 72 tag");
				onlineData.setScript72(te72.b());
			}
		} catch(Exception e){
			Log.e(logTag, "服务器响应数据解析错误", e);
		}
		
		// This runs whether or not parsing succeeded, so the reader always gets a completion call
		// once a server reply is processed.
		cardReader.EMVComplete(onlineData, new EmvCompleteCallback(this));
		
	}

	@Override
	public void onDateTime(String dateTime) {
		if (statusListener != null) {
			statusListener.onMessage("获取POS时间成功");
		}

		// dateTime must have at least 8 characters. The first eight go to pos_date and the
		// remainder to pos_time, as in a yyyyMMddHHmmss value.
		String date = dateTime.substring(0, 8);
		String time = dateTime.substring(8);

		requestData.setPos_date(date);
		requestData.setPos_time(time);

		// The amount check below compares strings, which matches numeric order only for 12-digit
		// zero-padded amounts. For example, "000000100000" still qualifies for contactless and
		// "000000100001" does not.
		boolean shouldEnableRFCard = false;

		// Contactless cards are only offered up to this amount and when the reader supports them
		if(requestData.getAmount().compareTo("000000100000") <= 0){
			shouldEnableRFCard = AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo()
					.getCapability().isSupportRFCard();
		}

		// Magnetic and IC cards are always offered; contactless is added only when
		// shouldEnableRFCard is true.
		waitForCard(shouldEnableRFCard ? WaitCardType.MAGNETIC_IC_CARD_RFCARD
				: WaitCardType.MAGNETIC_IC_CARD);
	}

	@Override
	protected void proceedAfterEmvData() {
		tradeStateListener.onConnecting();

		connectServer();
	}

	@Override
	protected void failTrade(String responseCode) {

		// Each call replaces any earlier tradeResult, including one built in onQpbocStartResult.
		tradeResult = new TradeResult();
		
		tradeResult.setTransactionType(transactionType);
		// The result type records that the server was reached even when responseCode is a refusal.
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(responseCode);
		
		tradeResult.setServerReturnCode(responseCode);
		tradeResult.setTraceNumber(requestData.getTrace());

		// For transactionType 920, any responseCode is turned into a success: the code is forced
		// to "00", the amount and PAN come from requestData instead of receivedData, and the simple
		// receipt is printed.
		if(transactionType == 920){

			tradeResult.setAmount(requestData.getAmount());
			tradeResult.setPayPan(requestData.getPan());
			tradeResult.setServerReturnCode("00");
			tradeResult.setResultDescription("00交易成功");
			tradeResult.setFailedDescription("");
			// printReceipt picks the simple layout because transactionType is 920.
			printReceipt();
			return;
		}
 
		// For other transaction types, amount and PAN come from the server reply, and tem holds
		// the description for the code.
		serverCode = new ServerCode();
		String tem = serverCode.getCodeDesc(responseCode);

		tradeResult.setAmount(receivedData.getAmount());
		tradeResult.setPayPan(receivedData.getPan());
		
		// Only "00" fills the host, merchant, bank and reference fields and prints a receipt;
		// every other code goes to the base class without printing.
		if (responseCode.equalsIgnoreCase("00")) {

			tradeResult.setTradedate(receivedData.getHost_date());
			tradeResult.setTradetime(receivedData.getHost_time());
			tradeResult.setTerminal_id(receivedData.getTerminal_id());
			tradeResult.setMerchant_id(receivedData.getMerchant_id());
			tradeResult.setRetriRefNumber(receivedData.getRetriRefNum());
			tradeResult.setPosSN(AipGlobalParams.POSSN);

			tradeResult.setBank_id(receivedData.getBank_id());
			tradeResult.setBank_name(receivedData.getBank_name());
			tradeResult.setExpire_date(receivedData.getExpire_date());
			tradeResult.setlBathch_no(receivedData.getlBatchNo() + "");
			tradeResult.setOld_trace(receivedData.getOld_trace() + "");
			tradeResult.setMerchant_name(receivedData.getMerchant_name());
			tradeResult.setTrace(receivedData.getTrace() + "");
			tradeResult.setAuthNumber("");

			tradeResult.setNeedVoid(false);
			tradeResult.setResultDescription(tem);
			tradeResult.setFailedDescription(null);

			printReceipt();

		} else {
			
			// "96", or a code containing "卡片拒绝", is marked as needing a void and keeps the raw
			// code as its description. Any other refusal uses the ServerCode description and needs
			// no void.
			if (!responseCode.equalsIgnoreCase("96")) {
				if (responseCode.indexOf("卡片拒绝") != -1) {
					tradeResult.setNeedVoid(true);
					tradeResult.setResultDescription(responseCode);
				} else {
					tradeResult.setNeedVoid(false);
					tradeResult.setResultDescription(tem);
				}
			} else {
				tradeResult.setNeedVoid(true);
				tradeResult.setResultDescription(responseCode);
			}

			tradeResult.setFailedDescription(null);
			// The base class's failTrade finishes the trade with the tradeResult prepared above.
			super.failTrade(responseCode);
		}
	}

	@Override
	protected void endTradeWithError(String errorMsg) {

		// The first error on an IC card only records the message and stops EMV. Because hasError
		// is then true, a later call, or any error on a non-IC card, builds the error result and
		// ends the trade.
		if (!hasError
				&& this.cardType == CardType.IC_CARD) {
			this.hasError = true;
			this.errorMessage = errorMsg;

			stopEmv();
		} else {

			tradeResult = new TradeResult();
			tradeResult.setTransactionType(this.transactionType);
			tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			tradeResult.setResultDescription("交易失败");
			tradeResult.setFailedDescription(errorMsg);
			tradeResult.setTraceNumber(requestData.getTrace());
			tradeResult.setNeedVoid(false);
			super.endTradeWithError(errorMsg);
		}
	}

	/**
	 * This calls the base class's failTrade, not this class's override, so finishing after a print
	 * never starts another receipt.
	 */
	public void finishAfterPrint() {
			super.failTrade("00");
	}

	private void printReceipt(){
		// Without print support the trade finishes at once; with it, PrintCallback3 receives the
		// outcome of the print.
		if (AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo().getCapability().isSupportPrint()) {
			printing = true;
			printListener.onPrintStart();

			final ArrayList<MPosAIPPrintLine> data = new ArrayList<MPosAIPPrintLine>();
			
			// Transaction type 920 gets the simple layout, and all other types get the full one.
			if (this.transactionType == 920) {
				buildSimpleReceipt(data, 0);
			} else {
				buildFullReceipt(data, 0);
			}

			// The number of pages comes from the stored preferences.
			final int pages = AipSharedPreferences.getInstance(context).getPageCount();
			cardReader.print(pages, data, 60000, new PrintCallback3(this));

		} else {
			log("不支持打印");
			finishAfterPrint();
		}
	}

	private void buildFullReceipt(ArrayList<MPosAIPPrintLine> data, int startRow) {

		// The two stub labels pass rows 1 and 2, while every other line passes startRow.
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte) 1, "商户存根"));
		
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte) 2, "持卡人存根"));

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.MID,Font.NORMAL, (byte)(startRow), "logo1"));

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte)(startRow), "商户名称(MERCHANT NAME):"));
		
		if(receivedData.getMerchant_name()!=null){
			// Names longer than 12 characters are split into the first 12 characters and the rest,
			// with no further wrapping; a 30-character name prints as 12 and 18. A null name
			// prints no name lines.
			int length = receivedData.getMerchant_name().length();
			if(length>12){
				String name = receivedData.getMerchant_name().substring(0, 12);
				String name2 = receivedData.getMerchant_name().substring(12, length);
				data.add(new MPosAIPPrintTextLine(
						AlignPosition.LEFT,Font.ZOME2X2, (byte)(startRow), name));
				data.add(new MPosAIPPrintTextLine(
						AlignPosition.LEFT,Font.ZOME2X2, (byte)(startRow), name2));
			}else{
				String name = receivedData.getMerchant_name();
				data.add(new MPosAIPPrintTextLine(
						AlignPosition.LEFT,Font.ZOME2X2, (byte)(startRow), name));
			}
		}

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte)(startRow), "商户编码(MERCHANT NO):"));
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.ZOME2X2, (byte)(startRow), receivedData.getMerchant_id() ));

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte)(startRow), "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
		// The operator number is the fixed "0001" after five spaces.
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.ZOME2X2, (byte)(startRow), receivedData.getTerminal_id() + "     0001"));

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte)(startRow), "卡号(CARD NO):"));
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.ZOME2X2, (byte)(startRow), FormatUtil.maskCardNumber(receivedData.getPan())));
		
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte)(startRow), "发卡机构(ISSUER):        收单机构(ACQUIRE):"));
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.ZOME2X2, (byte)(startRow), receivedData.getBank_name() + "     " + receivedData.getAcq_bank_id()));

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte)(startRow), "交易类别(TRANS TYPE):"));
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.ZOME2X2, (byte)(startRow), receivedData.getTrans_name()));

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte)(startRow), "日期/时间(DATE/TIME):"));
		
		// If the host date or time cannot be parsed, only this line is left out and the receipt
		// continues.
		try {
			data.add(new MPosAIPPrintTextLine(
					AlignPosition.LEFT, Font.ZOME2X2,(byte)(startRow), DateUtil.formatDate(
							DateUtil.parseDate(receivedData.getHost_date(), "yyyyMMdd"), "yyyy/MM/dd") + " "
							+ DateUtil.formatDate(DateUtil.parseDate(receivedData.getHost_time(), "HHmmss"), "HH:mm:ss")));
		} catch (ParseException e1) {
			log("日期转换错误");
			e1.printStackTrace();
		}

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte)(startRow), "有效期(EXP DATE):"));
		// An expiry of at least 4 characters prints as "25/12" for "2512"; otherwise the line is blank.
		String suri = receivedData.getExpire_date();
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.ZOME2X2, (byte)(startRow), (suri != null && suri.length() >= 4)
						? suri.substring(0, 2) + "/" + suri.substring(2, 4) : ""));
		
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte)(startRow), "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
		// Batch and voucher numbers come from requestData rather than the server reply and are
		// each passed through StringUtil2.padLeft with 6.
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.ZOME2X2, (byte)(startRow), StringUtil2.padLeft(requestData.getlBatchNo(), 6)
						+ "       " + StringUtil2.padLeft(requestData.getTrace(), 6)));

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte)(startRow), "参考号(REFER NO):"));
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.ZOME2X2, (byte)(startRow), receivedData.getRetriRefNum()));

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte)(startRow), "金额(AMOUNT):"));
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.MID, Font.ZOME2X2, (byte)(startRow), "RMB "
						+ FormatUtil.recoverAmount(receivedData.getAmount())));

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.MID,Font.NORMAL, (byte)(startRow), "持卡人签名(CARDHOLDER SIGNATURE)"));

		// A non-empty signature image is printed. Otherwise the same blank line object is added
		// twice to leave room for a handwritten signature.
		if(getSignatureImage() != null && getSignatureImage().length != 0){
			data.add(new MPosAIPPrintElecSignCache(
					AlignPosition.MID, (byte)(startRow), getSignatureImage()));
		} else {

			MPosAIPPrintLine bb = new MPosAIPPrintTextLine(
					AlignPosition.LEFT, Font.NORMAL,(byte)(startRow), "                ");

			data.add(bb);
			data.add(bb);
		}

		// The transaction code is printed in upper case, aligned to the right.
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.RIGHT,Font.NORMAL, (byte)(startRow), transCode.toUpperCase()));

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.MID,Font.NORMAL, (byte)(startRow), "本人确认以上交易，同意将其记入本卡账户"));

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.MID,Font.NORMAL, (byte)(startRow), "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.MID,Font.NORMAL, (byte)(startRow), "GOODS SERVICES"));

	}
	
	/**
	 * Merchant, terminal and card details come from the stored preferences and requestData, not from
	 * receivedData, and the transaction type is printed as a fixed label.
	 */
	private void buildSimpleReceipt(ArrayList<MPosAIPPrintLine> data, int startRow) {

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte) 1, "商户存根"));
		
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte) 2, "持卡人存根"));

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.MID,Font.NORMAL, (byte)(startRow), "logo1"));

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte)(startRow), "商户名称(MERCHANT NAME):"));
		
		// The merchant name is read from preferences and split after 12 characters in the same way
		// as in the full receipt.
		String merchantName = AipSharedPreferences.getInstance(getContext()).getMerchantName();
		if(merchantName != null){
			int length = merchantName.length();
			if(length>12){
				String name = merchantName.substring(0, 12);
				String name2 = merchantName.substring(12, length);
				data.add(new MPosAIPPrintTextLine(
						AlignPosition.LEFT,Font.ZOME2X2, (byte)(startRow), name));
				data.add(new MPosAIPPrintTextLine(
						AlignPosition.LEFT,Font.ZOME2X2, (byte)(startRow), name2));
			}else{
				data.add(new MPosAIPPrintTextLine(
						AlignPosition.LEFT,Font.ZOME2X2, (byte)(startRow), merchantName));
			}
		}

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte)(startRow), "商户编码(MERCHANT NO):"));
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.ZOME2X2, (byte)(startRow), AipSharedPreferences.getInstance(getContext()).getMerchantId()));

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte)(startRow), "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.ZOME2X2, (byte)(startRow), AipSharedPreferences.getInstance(getContext()).getTerminalId()  + "     0001"));

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte)(startRow), "卡号(CARD NO):"));
		// The card number comes from requestData and is masked before printing.
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.ZOME2X2, (byte)(startRow), FormatUtil.maskCardNumber(requestData.getPan())));
		
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.NORMAL, (byte)(startRow), "交易类别(TRANS TYPE):"));
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,Font.ZOME2X2, (byte)(startRow), "消费"));
		
		data.add(new MPosAIPPrintTextLine(
				AlignPosition.MID,Font.NORMAL, (byte)(startRow), "本人确认以上交易，同意将其记入本卡账户"));

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.MID,Font.NORMAL, (byte)(startRow), "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));

		data.add(new MPosAIPPrintTextLine(
				AlignPosition.MID,Font.NORMAL, (byte)(startRow), "GOODS SERVICES"));

	}

	@Override
	public void onTcResult(String time) {
		// The argument is compared with "00" as a result code. On success the reader deletes one
		// offline flow record and the local count is set to flowCount minus one, so 3 becomes 2.
		if ("00".equals(time)) {
			log("TC/脚本上送成功,删除终端流水数据");
			cardReader.deleteAOfflineFlow(1, new DeleteOfflineFlowCallback(this));
			
			QpbocTradeCount qpbocTradeCount = new QpbocTradeCount();
			qpbocTradeCount.setCount(flowCount-1);
			try {
				if (getDbHelper().verifyQpbocFlowCount(qpbocTradeCount)) {
					Log.e(logTag, "同步流水总数到本地数据库成功。");
				}
			} catch (SQLException e) {
				// A database error is only printed, and the trade still finishes below.
				e.printStackTrace();
			}
		}

		// The trade finishes with "00" whether or not the upload succeeded.
		failTrade("00");
	}

	@Override
	public void onTcFailure(String failReason) {
		log("TC/脚本上送失败:= " + failReason + "本地app流水数+1");
		try {
			// A failed upload leaves the reader's flow record in place and calls
			// addOrCutOneQqbpocFlow with true, which the log message above describes as adding one
			// to the app's count. A SQLException is printed, and the trade still finishes with
			// "00".
			getDbHelper().addOrCutOneQqbpocFlow(true);
		} catch (SQLException e) {

			e.printStackTrace();
		}
		failTrade("00");
	}
}
