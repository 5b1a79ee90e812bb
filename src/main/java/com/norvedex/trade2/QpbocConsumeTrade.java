/*
 * Runs a QPBOC consume trade on a card reader and builds its result and receipt. startTrade first
 * requests a location update and only then runs the base start, and onDateTime chooses which card
 * types to wait for. onQpbocStartResult then settles an offline approval, refusal or full log, or
 * gathers card data and asks for a PIN when the reader turns the trade online. startEmvComplete
 * passes the server response back to the reader, and failTrade turns a return code into a
 * TradeResult, printing a receipt on "00" and for every type 920 result. The printing flag set by
 * printReceipt changes how onReaderError treats later reader errors.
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
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * QPBOC 消费
 */
public class QpbocConsumeTrade extends BaseTrade implements TcUploadCallback {

	protected Boolean enabled = false;

	/**
	 * 终端脱机流水数
	 */
	int flowCount = 0;

	JsonTradeData jsonTradeData;

	/**
	 * Set to true by printReceipt and never reset here. While true, onReaderError finishes or
	 * fails the trade itself instead of passing the error to the base class.
	 */
	private Boolean printing = false;
	
	/**
	 * Chosen in the constructor from the reader factory registered under the device name. Every
	 * reader call in this class (print, offline flow count and delete, EMVComplete) goes through
	 * it.
	 */
	AIPReaderInterface cardReader;

	public QpbocConsumeTrade(String host, int port,
			String certHex, String password, int timeout,
			AIPDeviceInfo deviceInfo, Context context,
			Handler handler) {
		super(host, port, certHex, password,
				timeout, deviceInfo, context, handler);
		cardReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
		logTag = "ConsumeTrade";
	}

	/**
	 * Prints only when the stored device capability allows it; otherwise the trade ends at once
	 * through finishAfterPrint. Type 920 gets the short receipt built from local settings and
	 * request data, and every other type gets the full one built from the server response.
	 */
	private void printReceipt() {
		if (AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo()
				.getCapability().isSupportPrint()) {
			this.printing = true;
			this.printListener.onPrintStart();
			ArrayList<MPosAIPPrintLine> printInfoList = new ArrayList<MPosAIPPrintLine>();
			if (this.transactionType == 920) {
				addReceiptLinesSimple(printInfoList, 0);
			} else {
				addReceiptLinesFull(printInfoList, 0);
			}
			// The page count comes from stored preferences. How the print ends is left to the
			// PrintCompleteListener created with this trade.
			this.cardReader.print(AipSharedPreferences.getInstance(this.context)
					.getPageCount(), printInfoList, 60000,
					new PrintCompleteListener(this));
		} else {
			log("不支持打印");
			finishAfterPrint();
		}
	}
	
	/**
	 * Builds the short receipt from shared preferences and requestData alone, so it works without
	 * a server response. The two stub headings carry the fixed values 1 and 2, while every later
	 * line carries i, which printReceipt always passes as 0.
	 */
	private void addReceiptLinesSimple(ArrayList<MPosAIPPrintLine> printInfoList, int i) {
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.NORMAL, (byte) 1, "商户存根"));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.NORMAL, (byte) 2, "持卡人存根"));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.MID,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, "logo1"));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, "商户名称(MERCHANT NAME):"));
		String merchantName = AipSharedPreferences.getInstance(getContext())
				.getMerchantName();
		// A null merchant name leaves out the name value line entirely, while its label is still
		// printed.
		if (merchantName != null) {
			int nameLen = merchantName.length();
			// Names longer than 12 characters are split once. A 20-character name prints as 12
			// characters and then 8, and a 30-character name prints as 12 and then 18, because the
			// remainder is not split again.
			if (nameLen > 12) {
				String name1 = merchantName.substring(0, 12);
				String name2 = merchantName.substring(12, nameLen);
				printInfoList.add(new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.LEFT,
						MPosAIPPrintLine.Font.ZOME2X2, (byte) i, name1));
				printInfoList.add(new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.LEFT,
						MPosAIPPrintLine.Font.ZOME2X2, (byte) i, name2));
			} else {
				printInfoList.add(new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.LEFT,
						MPosAIPPrintLine.Font.ZOME2X2, (byte) i, merchantName));
			}
		}
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, "商户编码(MERCHANT NO):"));
		printInfoList
				.add(new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.LEFT,
						MPosAIPPrintLine.Font.ZOME2X2, (byte) i,
						AipSharedPreferences.getInstance(getContext())
								.getMerchantId()));
		printInfoList
				.add(new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.LEFT,
						MPosAIPPrintLine.Font.NORMAL, (byte) i,
						"终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
		// The operator number is the fixed text 0001, separated from the terminal id by five
		// spaces.
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.ZOME2X2, (byte) i, AipSharedPreferences
						.getInstance(getContext()).getTerminalId()
						+ "     0001"));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, "卡号(CARD NO):"));
		// The PAN is masked by FormatUtil before printing, and the same masking is applied on the
		// full receipt.
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.ZOME2X2, (byte) i, FormatUtil
						.maskCardNumber(this.requestData.getPan())));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, "交易类别(TRANS TYPE):"));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.ZOME2X2, (byte) i, "消费"));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, "金额(AMOUNT):"));
		// The amount string from requestData is turned back into a readable value by
		// FormatUtil.recoverAmount and prefixed with "RMB ".
		printInfoList
				.add(new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.MID,
						MPosAIPPrintLine.Font.ZOME2X2, (byte) i, "RMB "
								+ FormatUtil.recoverAmount(this.requestData
										.getAmount())));

		printInfoList
				.add(new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.MID,
						MPosAIPPrintLine.Font.NORMAL, (byte) i,
						"本人确认以上交易，同意将其记入本卡账户"));
		printInfoList
				.add(new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.MID,
						MPosAIPPrintLine.Font.NORMAL, (byte) i,
						"I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.MID,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, "GOODS SERVICES"));
	}

	/**
	 * Builds the full receipt from receivedData, so a server response must be present before it
	 * runs. Batch and voucher numbers come from requestData, and the signature area depends on
	 * getSignatureImage.
	 */
	private void addReceiptLinesFull(ArrayList<MPosAIPPrintLine> printInfoList, int i) {
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.NORMAL, (byte) 1, "商户存根"));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.NORMAL, (byte) 2, "持卡人存根"));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.MID,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, "logo1"));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, "商户名称(MERCHANT NAME):"));
		// Same 12-character split as the short receipt, but the name comes from the server
		// response instead of the stored preferences.
		if (receivedData.getMerchant_name() != null) {
			int nameLen = receivedData.getMerchant_name().length();
			if (nameLen > 12) {
				String name1 = receivedData.getMerchant_name().substring(
						0, 12);
				String name2 = receivedData.getMerchant_name().substring(
						12, nameLen);
				printInfoList.add(new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.LEFT,
						MPosAIPPrintLine.Font.ZOME2X2, (byte) i, name1));
				printInfoList.add(new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.LEFT,
						MPosAIPPrintLine.Font.ZOME2X2, (byte) i, name2));
			} else {
				String name = receivedData.getMerchant_name();
				printInfoList.add(new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.LEFT,
						MPosAIPPrintLine.Font.ZOME2X2, (byte) i, name));
			}
		}
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, "商户编码(MERCHANT NO):"));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.ZOME2X2, (byte) i, receivedData
						.getMerchant_id()));
		printInfoList
				.add(new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.LEFT,
						MPosAIPPrintLine.Font.NORMAL, (byte) i,
						"终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.ZOME2X2, (byte) i, receivedData
						.getTerminal_id() + "     0001"));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, "卡号(CARD NO):"));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.ZOME2X2, (byte) i,
				FormatUtil.maskCardNumber(this.receivedData.getPan())));
		printInfoList
				.add(new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.LEFT,
						MPosAIPPrintLine.Font.NORMAL, (byte) i,
						"发卡机构(ISSUER):        收单机构(ACQUIRE):"));
		// Issuer name and acquirer id share one line, separated by five spaces.
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.ZOME2X2, (byte) i, receivedData
						.getBank_name()
						+ "     " + receivedData.getAcq_bank_id()));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, "交易类别(TRANS TYPE):"));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.ZOME2X2, (byte) i, receivedData
						.getTrans_name()));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, "日期/时间(DATE/TIME):"));
		// Host date (yyyyMMdd) and time (HHmmss) are reformatted as yyyy/MM/dd HH:mm:ss. If either
		// fails to parse, only this value line is dropped and the receipt continues with the next
		// label.
		try {
			printInfoList
					.add(new MPosAIPPrintTextLine(
							MPosAIPPrintLine.AlignPosition.LEFT,
							MPosAIPPrintLine.Font.ZOME2X2,
							(byte) i,
							DateUtil.formatDate(
									DateUtil.parseDate(
											receivedData.getHost_date(),
											"yyyyMMdd"), "yyyy/MM/dd")
									+ " "
									+ DateUtil.formatDate(DateUtil.parseDate(
											receivedData.getHost_time(),
											"HHmmss"), "HH:mm:ss")));
		} catch (ParseException e) {
			log("日期转换错误");
			e.printStackTrace();
		}

		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, "有效期(EXP DATE):"));
		String expireDate = receivedData.getExpire_date();
		// An expiry of at least 4 characters prints as "25/12" for "2512"; otherwise the line is blank.
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.ZOME2X2, (byte) i, (expireDate != null && expireDate.length() >= 4)
						? expireDate.substring(0, 2) + "/" + expireDate.substring(2, 4) : ""));
		printInfoList
				.add(new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.LEFT,
						MPosAIPPrintLine.Font.NORMAL, (byte) i,
						"批次号(BATCH NO):        凭证号(VOUCHER NO):"));
		// Batch and voucher numbers are each padded to width 6 and joined by seven spaces.
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.ZOME2X2, (byte) i, StringUtil2.padLeft(
						requestData.getlBatchNo(), 6)
						+ "       "
						+ StringUtil2.padLeft(requestData.getTrace(), 6)));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, "参考号(REFER NO):"));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.ZOME2X2, (byte) i, receivedData
						.getRetriRefNum()));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.LEFT,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, "金额(AMOUNT):"));
		printInfoList
				.add(new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.MID,
						MPosAIPPrintLine.Font.ZOME2X2, (byte) i, "RMB "
								+ FormatUtil.recoverAmount(this.receivedData
										.getAmount())));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.MID,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, "持卡人签名(CARDHOLDER SIGNATURE)"));
		// 无电子签名时留出空白签名区
		if (getSignatureImage().length == 0) {
			// When there is no signature image, the same blank line object is added twice, giving
			// two empty lines for a handwritten signature.
			MPosAIPPrintLine contentMPosAIPPrintLine = new MPosAIPPrintTextLine(
					MPosAIPPrintLine.AlignPosition.LEFT,
					MPosAIPPrintLine.Font.NORMAL, (byte) i,
					"                ");
			printInfoList.add(contentMPosAIPPrintLine);
			printInfoList.add(contentMPosAIPPrintLine);
		} else {
			printInfoList.add(new MPosAIPPrintElecSignCache(
					MPosAIPPrintLine.AlignPosition.MID, (byte) i,
					getSignatureImage()));
		}
		// The uppercased transCode is printed right-aligned below the signature area.
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.RIGHT,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, transCode.toUpperCase()));
		printInfoList
				.add(new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.MID,
						MPosAIPPrintLine.Font.NORMAL, (byte) i,
						"本人确认以上交易，同意将其记入本卡账户"));
		printInfoList
				.add(new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.MID,
						MPosAIPPrintLine.Font.NORMAL, (byte) i,
						"I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
		printInfoList.add(new MPosAIPPrintTextLine(
				MPosAIPPrintLine.AlignPosition.MID,
				MPosAIPPrintLine.Font.NORMAL, (byte) i, "GOODS SERVICES"));
	}

	/**
	 * A cancel still goes through printReceipt, so a receipt is printed when the device can print;
	 * otherwise the trade ends through finishAfterPrint.
	 */
	@Override
	public void onCancel() {
		printReceipt();
	}
	
	/**
	 * Closes the trade through the base failTrade with "00", skipping this class's override so
	 * that no second receipt is built.
	 */
	public void finishAfterPrint(){
		super.failTrade("00");
	}

	/**
	 * Fills the PAN serial, PAN and amount from the reader's offline flow result, and takes the
	 * PSAM number from the stored device hardware serial.
	 */
	public JsonTradeData buildQpbocTradeData(
			MPosAIPQpbocReadFlowResult readFlowResult) {
		AipSharedPreferences preferences = AipSharedPreferences
				.getInstance(this.context);
		MPosAIPDeviceInfo mPosDeviceInfo = preferences
				.getMPosDeviceInfo();
		// Writes into and returns requestData itself, so the trade's own request data changes
		// too.
		JsonTradeData tradeData = this.requestData;
		tradeData.setTrans_name("qpboc TC/SC上送");
		tradeData.setBusiness_code(this.requestData
				.getBusiness_code());
		tradeData.setEMVCardNo(readFlowResult.getPanSerial());
		tradeData.setPan(readFlowResult.getPan());
		tradeData.setAmount(readFlowResult.getAmount());
		tradeData.setPsam_no(mPosDeviceInfo.getHardwareSN());
		return tradeData;
	}

	/**
	 * Reader errors are split three ways: the one code routed to onPaperOut, errors that arrive
	 * once printing has started, and all others, which go to the base handler.
	 */
	@Override
	public void onReaderError(int errorCode, String message) {
		String hexCode = Integer.toHexString(errorCode);
		// Integer.toHexString gives lowercase digits without leading zeros, so an error code of
		// 0x8E31 yields "8e31"; equalsIgnoreCase is what makes it match.
		if ("8E31".equalsIgnoreCase(hexCode)) {
			this.printListener.onPaperOut(this);
		} else {
			if (this.printing) {
				// While printing, error code 3 ends the trade the same way a finished print does.
				if (errorCode == 3) {
					finishAfterPrint();
				} else {
					// Any other print error is reported through this class's failTrade with the
					// hex code only when the earlier result had server code "00". Otherwise, or
					// with no earlier result, the trade closes with "00".
					if (this.tradeResult != null) {
						if (this.tradeResult.getServerReturnCode().equals("00"))
							failTrade(hexCode);
						else {
							super.failTrade("00");
						}
					}else{
						super.failTrade("00");
					}
				}
			} else {
				super.onReaderError(errorCode, message);
			}
		}
	}

	/**
	 * The location status is ignored. Calling super.startTrade here, not this class's override,
	 * keeps the flow from requesting the location again.
	 */
	@Override
	public void onPositionResult(ResultStatus status) {
		super.startTrade();
	}

	@Override
	public void onQpbocStartResult(AIPReaderListeners.QpbocStartTradeResult startResult,
			String emvData, String pan, String track2,
			String cardSerialNo, String expireDate) {
		// A fresh result is created for every start outcome. The failure branches below fill it
		// only when a result listener is set.
		this.tradeResult = new TradeResult();
		// Offline approval keeps isTradeProcess unchanged here and continues by asking the reader
		// for its offline flow count through OfflineFlowNumListener.
		if (startResult == AIPReaderListeners.QpbocStartTradeResult.OFFLINE_APPROVE)
			this.cardReader.getOfflineFlowNum(new OfflineFlowNumListener(this));
		else if (startResult == AIPReaderListeners.QpbocStartTradeResult.OFFLINE_REFUSE) {
			AipGlobalParams.isTradeProcess = false;
			if (this.resultListener != null) {
				this.tradeResult.setServerReturnCode("01");
				this.tradeResult.setFailedDescription("脱机拒绝");
				this.tradeResult.setResultType(0);
				this.resultListener.onFailure(this.tradeResult);
			}
		} else if (startResult == AIPReaderListeners.QpbocStartTradeResult.TURN_ONLINE) {
			AipGlobalParams.isTradeProcess = false;
			// EMVCardNo is written here and written again from cardSerialNo further down, so the
			// value that remains is the card serial number.
			if (pan != null) {
				this.requestData.setEMVCardNo("0" + pan);
			}else{
				this.requestData.setEMVCardNo("0000");
			}
			this.requestData.setExpire_date(expireDate);
			// Only lowercase 'd' is changed to '=' and every lowercase 'f' is removed, so track2
			// must be non-null and in lowercase hex.
			String track2Data = track2.replaceAll("d", "=").replaceAll("f", "");
			this.requestData.setTrack2(track2Data);
			this.requestData.setEMVData(emvData);
			Log.i("onEMVContinueTrade", "EMV data length: " + emvData.length());
			// emvData is a hex string with two characters per byte, so 300 characters give a
			// length of 150.
			this.requestData.setEMVDataLen(emvData.length() / 2);
			this.requestData.setEMVCardNo(cardSerialNo);
			this.requestData.setEntryMode("1000");
			this.requestData.setPan(pan);
			this.requestData.setCardFlag("4");
			// Once all card fields are set on requestData, the online path goes on to PIN entry.
			inputPin();
		} else if (startResult == AIPReaderListeners.QpbocStartTradeResult.OFFLINE_FLOW_FULL) {
			AipGlobalParams.isTradeProcess = false;
			if (this.resultListener != null) {
				this.tradeResult.setServerReturnCode("03");
				this.tradeResult.setFailedDescription("脱机流水满，请先结算");
				this.tradeResult.setResultType(0);
				this.resultListener.onFailure(this.tradeResult);
			}
		} else if (startResult == AIPReaderListeners.QpbocStartTradeResult.QPBOC_TRADE_FAILED) {
			AipGlobalParams.isTradeProcess = false;
			if (this.resultListener != null) {
				this.tradeResult.setServerReturnCode("04");
				this.tradeResult.setFailedDescription("交易失败");
				this.tradeResult.setResultType(0);
				this.resultListener.onFailure(this.tradeResult);
			}
		}
	}

	@Override
	protected boolean needsMac() {
		return true;
	}

	/**
	 * dateTime is expected to hold an 8-character date followed by the time, so a 14-character
	 * value splits into 8 and 6 characters.
	 */
	@Override
	public void onDateTime(String dateTime) {
		if (this.statusListener != null) {
			this.statusListener.onMessage("获取POS时间成功");
		}
		this.requestData.setPos_date(dateTime.substring(0, 8));
		this.requestData.setPos_time(dateTime.substring(8));
		// Magnetic and IC cards are always accepted, and contactless cards are added only under
		// the amount limit.
		AIPReaderListeners.WaitCardType waitCardType = AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD;
		// 金额不超过 1000.00 且设备支持非接时允许挥卡
		if ((this.requestData.getAmount().compareTo("000000100000") <= 0)
				&& (AipSharedPreferences.getInstance(getContext())
						.getMPosDeviceInfo().getCapability()
						.isSupportRFCard())) {
			waitCardType = AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD;
		}
		waitForCard(waitCardType);
	}

	/**
	 * Despite its name, this builds every final result, successes included. For type 920 the code
	 * is forced to "00" and only requestData is read; for other types receivedData supplies the
	 * card and host details.
	 */
	@Override
	protected void failTrade(String returnCode) {
		this.tradeResult = new TradeResult();
		this.tradeResult.setTransactionType(this.transactionType);
		this.tradeResult
				.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		this.tradeResult.setServerReturnCode(returnCode);
		this.tradeResult.setTraceNumber(this.requestData.getTrace());
		if (this.transactionType == 920) {
			this.tradeResult.setAmount(this.requestData.getAmount());
			this.tradeResult.setPayPan(this.requestData.getPan());
			this.tradeResult.setServerReturnCode("00");
			this.tradeResult.setResultDescription("00交易成功");
			this.tradeResult.setFailedDescription("");
			this.tradeResult.setInvoice(this.requestData.getTrace());
			// Type 920 always ends in the receipt path, whatever returnCode was passed in.
			printReceipt();
		} else {
			// Both outcomes read receivedData, so it must be set before any failTrade call
			// for types other than 920.
			this.serverCode = new ServerCode();
			// The description is looked up for every code but used only on success and on codes
			// with no special handling below.
			String codeDesc = this.serverCode.getCodeDesc(returnCode);
			this.tradeResult.setAmount(this.receivedData.getAmount());
			this.tradeResult.setPayPan(FormatUtil
					.maskCardNumber(this.receivedData.getPan()));
			if (returnCode.equalsIgnoreCase("00")) {
				this.tradeResult.setInvoice(this.requestData.getTrace());
				this.tradeResult.setTradedate(this.receivedData
						.getHost_date());
				this.tradeResult.setTradetime(this.receivedData
						.getHost_time());
				this.tradeResult.setTerminal_id(this.receivedData
						.getTerminal_id());
				this.tradeResult.setMerchant_id(this.receivedData
						.getMerchant_id());
				this.tradeResult.setRetriRefNumber(this.receivedData
						.getRetriRefNum());
				this.tradeResult.setPosSN(AipGlobalParams.POSSN);
				this.tradeResult.setBank_id(this.receivedData.getBank_id());
				this.tradeResult.setBank_name(this.receivedData
						.getBank_name());
				this.tradeResult.setExpire_date(this.receivedData
						.getExpire_date());
				this.tradeResult.setlBathch_no(new StringBuilder(String
						.valueOf(this.receivedData.getlBatchNo()))
						.toString());
				this.tradeResult.setOld_trace(new StringBuilder(String
						.valueOf(this.receivedData.getOld_trace()))
						.toString());
				this.tradeResult.setMerchant_name(this.receivedData
						.getMerchant_name());
				this.tradeResult.setTrace(new StringBuilder(String.valueOf(this.receivedData
								.getTrace())).toString());
				this.tradeResult.setAuthNumber("");
				this.tradeResult.setNeedVoid(false);
				this.tradeResult.setResultDescription(codeDesc);
				this.tradeResult.setFailedDescription(null);
				// On success the receipt is printed here instead of calling super.failTrade. When
				// printing is not supported, printReceipt ends the trade through
				// finishAfterPrint.
				printReceipt();
			} else {
				// Code "96", any code containing the card-refused text, and "8E10" each mark the
				// result as needing a void and use the raw code as its description.
				if ((returnCode.equalsIgnoreCase("96"))
						|| (returnCode.indexOf("卡片拒绝") != -1)) {
					this.tradeResult.setNeedVoid(true);
					this.tradeResult.setResultDescription(returnCode);
				} else if (returnCode.equalsIgnoreCase("8E10")) {
					this.tradeResult.setNeedVoid(true);
					this.tradeResult.setResultDescription(returnCode);
				} else {
					this.tradeResult.setNeedVoid(false);
					this.tradeResult.setResultDescription(codeDesc);
				}
				// A pending trade always needs a void, whatever the return code.
				if (this.pending) {
					this.tradeResult.setNeedVoid(true);
				}
				this.tradeResult.setFailedDescription(null);
				super.failTrade(returnCode);
			}
		}
	}

	/**
	 * For an IC card the first error only stops the EMV flow and stores the message. Reporting
	 * happens on a later call, when hasError is already true, or at once for any other card type.
	 */
	@Override
	protected void endTradeWithError(String errorText) {
		if ((this.hasError)
				|| (this.cardType != AIPReaderListeners.CardType.IC_CARD)) {
			this.tradeResult = new TradeResult();
			this.tradeResult.setTransactionType(this.transactionType);
			this.tradeResult
					.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			this.tradeResult.setServerReturnCode(null);
			this.tradeResult.setResultDescription("交易失败");
			this.tradeResult.setFailedDescription(errorText);
			// A void is needed only when errorText contains the send-failure or receive-failure
			// text, or when the trade is pending. errorText must not be null on this path.
			if ((errorText.indexOf("发送数据失败") == -1)
					&& (errorText.indexOf("接收数据失败") == -1)) {
				this.tradeResult.setNeedVoid(false);
			} else {
				this.tradeResult.setNeedVoid(true);
			}
			if (this.pending) {
				this.tradeResult.setNeedVoid(true);
			}
			this.tradeResult.setTraceNumber(this.requestData.getTrace());
			super.endTradeWithError(errorText);
		} else {
			// IC 卡首次出错时先结束 EMV 流程，稍后再报告错误
			this.hasError = true;
			this.errorMessage = errorText;
			stopEmv();
		}
	}

	/**
	 * The business code is written both to terminalId and to requestData.
	 */
	public void setBusinessCode(String businessCode) {
		this.terminalId = businessCode;
		this.requestData.setBusiness_code(businessCode);
	}

	@Override
	public void startTrade() {
		startLocationUpdates("02");
		if (this.statusListener != null)
			this.statusListener.onMessage("设备认证中");
	}

	public void setOrderNumber(String orderNumber) {
		this.requestData.setOrder_number(orderNumber);
	}

	/**
	 * On "00" the reader deletes one offline flow and the local count is set to one less than
	 * flowCount; for example, a flowCount of 5 stores 4. Any other code skips both steps.
	 */
	@Override
	public void onTcResult(String resultCode) {
		if ("00".equals(resultCode)) {
			log("TC/脚本上送成功,删除终端流水数据");
			this.cardReader.deleteAOfflineFlow(1,
					new OfflineFlowDeleteListener(this));
			QpbocTradeCount tradeCount = new QpbocTradeCount();
			tradeCount.setCount(this.flowCount - 1);
			try {
				boolean verified = getDbHelper().verifyQpbocFlowCount(
						tradeCount);
				if (verified) {
					Log.e(logTag, "同步流水总数到本地数据库成功。");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Every TC outcome ends through failTrade with "00", which for types other than 920 builds
		// a success result and prints from receivedData.
		failTrade("00");
	}

	@Override
	public void onTcFailure(String reason) {
		log("TC/脚本上送失败:= " + reason + "本地app流水数+1");
		try {
			// On upload failure the local flow count is raised through the database helper, as the
			// log message above says; a SQLException is only printed.
			getDbHelper().addOrCutOneQqbpocFlow(true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		failTrade("00");
	}

	/**
	 * Sends the server's answer to the reader: the return code, plus the values found under keys
	 * 91, 71 and 72 in the response EMV data, passed as issuer authentication data and the two
	 * script sets.
	 */
	@Override
	protected void startEmvComplete() {
		Log.d(logTag, "emvComplete");
		String emvReturnData = this.receivedData
				.getEMVData();
		MPosAIPPBOCOnlineData onlineData = new MPosAIPPBOCOnlineData();
		String returnCode = this.receivedData
				.getReturn_code();
		// Only "00" is passed through; any other code, a null one included, reaches the reader as
		// "01".
		if ("00".equals(returnCode)) {
			onlineData.setAuthorizationRespCode(returnCode.getBytes());
		}else{
			onlineData.setAuthorizationRespCode("01".getBytes());
		}
		try {
			Hashtable<String, com.landicorp.mpos.b.a> tags = com.landicorp.mpos.b.e.a(
					com.landicorp.mpos.b.d.a(emvReturnData));
			
			com.landicorp.mpos.b.a Tag91 = tags.get("91");
			if (Tag91 != null) {
				log("has 91 tag");
				onlineData.setIssuerAuthentication(Tag91.b());
			}
			
			com.landicorp.mpos.b.a tag71 = tags.get("71");
			if (tag71 != null) {
				log("has 71 tag");
				onlineData.setScript71(tag71.b());
			}
			com.landicorp.mpos.b.a tag72 = tags.get("72");
			if (tag72 != null) {
				log("has 72 tag");
				onlineData.setScript72(tag72.b());
			}
		} catch (Exception e) {
			Log.e(logTag, "服务器响应数据解析错误", e);
		}

		// Runs even when parsing failed. onlineData then holds the response code and the fields
		// set before the failure.
		cardReader.EMVComplete(onlineData,
						new EmvCompleteListener(this));
	}
}
