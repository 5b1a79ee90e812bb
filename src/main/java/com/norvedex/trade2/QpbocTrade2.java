/*
 * Drives a QPBOC card trade from the reader's start result to the receipt. An offline approval
 * runs a callback chain (flow count, flow read, then TC upload or a local record) that sets
 * transactionType to 920 and ends in failTrade. For 920 or code "00", failTrade builds and prints
 * the receipt. A print success or a reader error during printing then closes the trade with the
 * base failTrade("00"). A turn-online result fills requestData and asks for a PIN, while refusal,
 * a full flow store or a failure is reported to resultListener when one is set. requestData,
 * cardReader and the private printing flag carry state between these steps.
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
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.Font;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * QPBOC 交易：处理脱机流水的TC上送与小票打印
 */
public class QpbocTrade2 extends BaseTrade implements TcUploadCallback {
	// 交易数据记录
	JsonTradeData jsonTradeData;
	// 终端流水总数
	int offlineFlowCount = 0;
	// 打印标识
	private Boolean printing = false;
	// 读卡器接口
	AIPReaderInterface cardReader;

	/**
	 * The reader comes from the factory chosen by the device name, and the callbacks reach the
	 * reader through this field.
	 */
	public QpbocTrade2(String host, int port, String certHex, String password,
			int timeout, AIPDeviceInfo deviceInfo, Context context,
			Handler handler) {
		super(host, port, certHex, password, timeout, deviceInfo, context,
				handler);
		logTag = "VOIDTrade";
		cardReader = AIPReaderFactoryManager.getFactory(
				deviceInfo.getName()).getAIPReaderInstance();
	}

	@Override
	protected boolean needsMac() {
		return true;
	}

	/**
	 * Each start result gets a fresh TradeResult; a result that matches no branch leaves it unused
	 * and does nothing more.
	 */
	@Override
	/**
	 * 处理QPBOC交易的启动结果
	 */
	public void onQpbocStartResult(QpbocStartTradeResult result,
			String emvData, String pan, String trackData, String panSerial,
			String validFlag) {
		tradeResult = new TradeResult();
		// This branch leaves AipGlobalParams.isTradeProcess untouched; on this path it is cleared
		// only by the no-network branch of ReadOfflineFlowCallback2.
		if (result == QpbocStartTradeResult.OFFLINE_APPROVE) {
			// 脱机交易已批准，获取脱机流水总数
			cardReader.getOfflineFlowNum(new OfflineFlowNumCallback2(this));
		} else if (result == QpbocStartTradeResult.OFFLINE_REFUSE) {
			// 脱机拒绝
			AipGlobalParams.isTradeProcess = false;
			// isTradeProcess is cleared even without a listener; only the report itself depends on
			// resultListener.
			if (resultListener != null) {
				tradeResult.setServerReturnCode("01");
				tradeResult.setFailedDescription("脱机拒绝");
				tradeResult.setResultType(0);
				resultListener.onFailure(tradeResult);
			}

		} else if (result == QpbocStartTradeResult.TURN_ONLINE) {

			// 转联机交易
			AipGlobalParams.isTradeProcess = false;
			if (pan != null) {
				requestData.setEMVCardNo("0" + pan);
			} else {
				requestData.setEMVCardNo("0000");
			}
			requestData.setExpire_date(validFlag);
			// Track data is cleaned in two passes: each "d" becomes "=" and each "f" is removed,
			// so "1234d5678f" becomes "1234=5678". trackData must be non-null here.
			String log1 = trackData.replaceAll("d", "=");
			String log2 = log1.replaceAll("f", "");
			requestData.setTrack2(log2);

			// 组包EMV组包需要的数据
			requestData.setEMVData(emvData);
			Log.i("onEMVContinueTrade", emvData);
			// Counts two characters per byte, so a 300-character emvData gives 150.
			requestData.setEMVDataLen(emvData.length() / 2);
			requestData.setEMVCardNo(panSerial);
			requestData.setEntryMode("1000");
			requestData.setPan(pan);
			requestData.setCardFlag("4");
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

	/**
	 * Reports progress only when statusListener is set, then splits the reader time.
	 */
	@Override
	public void onDateTime(String dateTime) {
		if (statusListener != null) {
			statusListener.onMessage("获取POS时间成功");
		}
		// dateTime needs at least 8 characters: the first 8 become pos date and the rest pos time,
		// so a 14-character value splits 8 + 6.
		requestData.setPos_date(dateTime.substring(0, 8));
		requestData.setPos_time(dateTime.substring(8));
		// 等待刷卡
		waitForCard(AipSharedPreferences
				.getInstance(getContext()).getMPosDeviceInfo()
				.getCapability().isSupportRFCard() ? WaitCardType.MAGNETIC_IC_CARD_RFCARD
				: WaitCardType.MAGNETIC_IC_CARD);
	}

	/**
	 * 打印交易小票
	 * */
	private void printReceipt() {

		// Printing depends on the stored device capability, not on the reader instance.
		if (AipSharedPreferences.getInstance(getContext())
				.getMPosDeviceInfo().getCapability().isSupportPrint()) {
			// Set before the print call so reader errors during printing take the print branch in
			// onReaderError; this private flag is only set to true in this class, so later errors
			// on this instance take that branch too.
			printing = true;
			printListener.onPrintStart();

			ArrayList<MPosAIPPrintLine> lineList = new ArrayList<MPosAIPPrintLine>();
			// Style 0 is applied to every line except the first two labels, which carry their own
			// style bytes.
			buildReceiptLines(lineList, 0);

			// Page count comes from stored preferences and the timeout is 60 seconds; the outcome
			// arrives through PrintCallback4.
			cardReader.print(AipSharedPreferences.getInstance(context)
					.getPageCount(), lineList, 60 * 1000,
					new PrintCallback4(this));
		} else {
			log("不支持打印");
			// Without a printer the trade closes at once, as if the print had succeeded.
			finishAfterPrint();
		}
	}

	/**
	 * 组建打印小票数据
	 * 
	 * @param list
	 *            打印内容数组
	 * @param style
	 *            打印样式
	 */
	private void buildReceiptLines(ArrayList<MPosAIPPrintLine> list,
			int style) {
		// 存为商户存根，持卡存根
		list.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.NORMAL, (byte) 0x01, "商户存根"));
		list.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.NORMAL, (byte) 0x02, "持卡人存根"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.MID,
				Font.NORMAL, (byte) style, "logo1"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.NORMAL, (byte) style, "商户名称(MERCHANT NAME):"));
		// A null name adds no value line; a name over 12 characters is split at character 12, so a
		// 20-character name prints as 12 then 8.
		if (receivedData.getMerchant_name() != null) {
			if (receivedData.getMerchant_name().length() > 12) {
				String merchant_name1 = receivedData.getMerchant_name()
						.substring(0, 12);
				String merchant_name2 = receivedData.getMerchant_name()
						.substring(12, receivedData.getMerchant_name().length());

				list.add(new MPosAIPPrintTextLine(
						AlignPosition.LEFT, Font.ZOME2X2, (byte) style,
						merchant_name1));
				list.add(new MPosAIPPrintTextLine(
						AlignPosition.LEFT, Font.ZOME2X2, (byte) style,
						merchant_name2));
			} else {
				list.add(new MPosAIPPrintTextLine(
						AlignPosition.LEFT, Font.ZOME2X2, (byte) style,
						receivedData.getMerchant_name()));
			}
		}
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.NORMAL, (byte) style, "商户编码(MERCHANT NO):"));
		list.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.ZOME2X2, (byte) style,
				receivedData.getMerchant_id()));

		list.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.NORMAL, (byte) style,
				"终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
		// The operator column always prints the fixed "0001".
		list.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.ZOME2X2, (byte) style,
				receivedData.getTerminal_id() + "     0001"));

		list.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.NORMAL, (byte) style, "卡号(CARD NO):"));
		list.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.ZOME2X2, (byte) style,
				FormatUtil.maskCardNumber(receivedData
						.getPan())));

		list.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.NORMAL, (byte) style,
				"发卡机构(ISSUER):        收单机构(ACQUIRE):"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.ZOME2X2, (byte) style, receivedData.getBank_name()
						+ "     " + receivedData.getAcq_bank_id()));

		list.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.NORMAL, (byte) style,
				"交易类别(TRANS TYPE):"));
		list.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.ZOME2X2, (byte) style,
				receivedData.getTrans_name()));

		list.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.NORMAL, (byte) style,
				"日期/时间(DATE/TIME):"));
		// If host date or time fails to parse, the date/time value line is left out and the rest
		// of the receipt is still built.
		try {
			list.add(new MPosAIPPrintTextLine(
					AlignPosition.LEFT, Font.ZOME2X2, (byte) style,
					DateUtil.formatDate(
							DateUtil.parseDate(receivedData.getHost_date(),
									"yyyyMMdd"), "yyyy/MM/dd")
							+ " "
							+ DateUtil.formatDate(DateUtil.parseDate(
									receivedData.getHost_time(), "HHmmss"),
									"HH:mm:ss")));
		} catch (ParseException e) {
			log("日期转换错误");
			e.printStackTrace();
		}

		list.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.NORMAL, (byte) style,
				"有效期(EXP DATE):"));
		// An exp of at least 4 characters prints as the first two, "/", then the next two, e.g.
		// "1234" gives "12/34"; otherwise the line is blank.
		String exp = receivedData.getExpire_date();
		list.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.ZOME2X2, (byte) style, (exp != null && exp.length() >= 4)
						? exp.substring(0, 2) + "/" + exp.substring(2, 4) : ""));

		list.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.NORMAL, (byte) style,
				"批次号(BATCH NO):        凭证号(VOUCHER NO):"));
		// Batch and trace numbers are each padded to width 6 by StringUtil2.padLeft, separated by
		// fixed spaces.
		list.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.ZOME2X2, (byte) style,
				StringUtil2.padLeft(requestData.getlBatchNo(), 6)
						+ "       "
						+ StringUtil2
								.padLeft(requestData.getTrace(), 6)));

		list.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.NORMAL, (byte) style,
				"参考号(REFER NO):"));
		list.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.ZOME2X2, (byte) style,
				receivedData.getRetriRefNum()));

		list.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT, Font.NORMAL, (byte) style,
				"金额(AMOUNT):"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.MID,
				Font.ZOME2X2, (byte) style, "RMB "
						+ FormatUtil
								.recoverAmount(receivedData.getAmount())));

		list.add(new MPosAIPPrintTextLine(AlignPosition.MID,
				Font.NORMAL, (byte) style, "持卡人签名(CARDHOLDER SIGNATURE)"));
		// With an empty signature image the same blank text line is added twice to leave space;
		// otherwise the electronic signature is printed centred.
		if (getSignatureImage().length == 0) {
			MPosAIPPrintTextLine textLine = new MPosAIPPrintTextLine(
					AlignPosition.LEFT, Font.NORMAL, (byte) style,
					"                ");
			list.add(textLine);
			list.add(textLine);
		} else {
			list.add(new MPosAIPPrintElecSignCache(AlignPosition.MID, (byte) style,
					getSignatureImage()));
		}

		list.add(new MPosAIPPrintTextLine(AlignPosition.RIGHT,
				Font.NORMAL, (byte) style, transCode.toUpperCase()));
		list.add(new MPosAIPPrintTextLine(AlignPosition.MID,
				Font.NORMAL, (byte) style, "本人确认以上交易，同意将其记入本卡账户"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.MID,
				Font.NORMAL, (byte) style, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.MID,
				Font.NORMAL, (byte) style, "GOODS SERVICES"));
	}

	/**
	 * Cancelling still prints the receipt, and the trade then closes through PrintCallback4 or
	 * onReaderError.
	 */
	@Override
	public void onCancel() {
		printReceipt();
	}

	/**
	 * 以返回码00结束当前交易
	 */
	public void finishAfterPrint() {
		// Goes to the base failTrade directly; this class's override would print again for
		// transactionType 920 or code "00", so calling it here would repeat the print.
		super.failTrade("00");
	}

	/**
	 * 根据读取的脱机流水封装交易数据
	 */
	public JsonTradeData buildTradeData(MPosAIPQpbocReadFlowResult result) {
		MPosAIPDeviceInfo deviceInfo = AipSharedPreferences.getInstance(
				context).getMPosDeviceInfo();
		// tradeData is requestData itself, so the flow's pan, serial and amount replace
		// requestData's values, and jsonTradeData ends up as the same object.
		JsonTradeData tradeData = requestData;
		tradeData.setTrans_name("qpboc TC/SC上送");
		tradeData.setBusiness_code(requestData.getBusiness_code());
		tradeData.setEMVCardNo(result.getPanSerial());
		tradeData.setPan(result.getPan());
		tradeData.setAmount(result.getAmount());
		// The stored device's hardware serial is used as the PSAM number.
		tradeData.setPsam_no(deviceInfo.getHardwareSN());
		return tradeData;
	}

	/**
	 * 设置原交易凭证号
	 * */
	public void setOldTrace(int trace) {
		requestData.setOld_trace(trace);
	}

	/**
	 * Fills a result with server details, then picks one of three endings. transactionType 920
	 * (set for the offline flow) reports "00" and prints. Code "00" adds host details and prints.
	 * Any other code goes to the base failTrade. The two printing endings leave closing the trade
	 * to the print callbacks.
	 */
	@Override
	protected void failTrade(String code) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(transactionType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(code);
		serverCode = new ServerCode();
		String codeDesc = serverCode.getCodeDesc(code);
		tradeResult.setAmount(receivedData.getAmount());
		tradeResult.setPayPan(receivedData.getPan());
		tradeResult.setTraceNumber(requestData.getTrace());
		tradeResult.setOld_trans_type(receivedData.getOld_trans_type());
		// The code passed in is overridden here, so onTcResult, onTcFailure and the no-network
		// path all report success.
		if (transactionType == 920) {
			// TC上送完成，按交易成功处理并打印
			tradeResult.setAmount(requestData.getAmount());
			tradeResult.setPayPan(requestData.getPan());
			tradeResult.setServerReturnCode("00");
			tradeResult.setResultDescription("00交易成功");
			tradeResult.setFailedDescription("");
			tradeResult.setInvoice(requestData.getTrace());
			printReceipt();
		} else if (code.equalsIgnoreCase("00")) {
			tradeResult.setTradedate(receivedData.getHost_date());
			tradeResult.setTradetime(receivedData.getHost_time());
			tradeResult.setTerminal_id(receivedData.getTerminal_id());
			tradeResult.setMerchant_id(receivedData.getMerchant_id());
			tradeResult.setRetriRefNumber(receivedData.getRetriRefNum());
			tradeResult.setAuthNumber("");
			tradeResult.setNeedVoid(false);
			tradeResult.setResultDescription(codeDesc);
			tradeResult.setFailedDescription(null);
			printReceipt();
		} else {
			// Code "96", or a code containing "卡片拒绝", needs a void and uses the code itself as
			// description; any other code uses the ServerCode description.
			if (!code.equalsIgnoreCase("96") && code.indexOf("卡片拒绝") == -1) {
				tradeResult.setResultDescription(codeDesc);
				tradeResult.setNeedVoid(false);
			} else {
				tradeResult.setNeedVoid(true);
				tradeResult.setResultDescription(code);
			}
			tradeResult.setFailedDescription(null);
			super.failTrade(code);
		}
	}

	@Override
	protected void endTradeWithError(String message) {
		// The first server error on an IC card stops the EMV flow (stopEmv) just once. After
		// the flag is set, later errors take the generic path.
		if (!hasError && cardType == CardType.IC_CARD) {
			hasError = true;
			this.errorMessage = message;
			stopEmv();
		} else {
			// Reached for non-IC cards, or for any error after the first on an IC card.
			tradeResult = new TradeResult();
			tradeResult.setTransactionType(transactionType);
			tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			tradeResult.setResultDescription("交易失败");
			tradeResult.setFailedDescription(message);
			tradeResult.setTraceNumber(requestData.getTrace());
			// 收发数据失败时需要冲正
			if (message.indexOf("发送数据失败") == -1
					&& message.indexOf("接收数据失败") == -1) {
				tradeResult.setNeedVoid(false);
			} else {
				tradeResult.setNeedVoid(true);
			}
			super.endTradeWithError(message);
		}
	}

	public void setBusinessCode(String code) {
		terminalId = code;
		requestData.setBusiness_code(code);
	}

	public void setOldRetriRefNum(String refNum) {
		requestData.setOldRetriRefNum(refNum);
	}

	/**
	 * The hex form is compared case-insensitively, so code 0x8E31 ("8e31") goes to onPaperOut with
	 * this trade. Other errors while printing end with "00": code 3 through finishAfterPrint and
	 * the rest through the base failTrade, which is the same call. Errors outside printing go to
	 * the base handler.
	 */
	@Override
	public void onReaderError(int errorCode, String errorMessage) {
		if ("8E31".equalsIgnoreCase(Integer.toHexString(errorCode))) {
			printListener.onPaperOut(this);
		} else {
			if (printing) {
				if (errorCode == 3) {
					finishAfterPrint();
				} else {
					super.failTrade("00");
				}
			} else {
				super.onReaderError(errorCode, errorMessage);
			}
		}
	}

	/**
	 * Only a "00" response deletes one reader flow and stores the count minus one, e.g. 3 flows
	 * read earlier are stored as 2. Every response then calls failTrade("00"), which prints
	 * because transactionType is 920.
	 */
	@Override
	public void onTcResult(String response) {
		if ("00".equals(response)) {
			log("TC/脚本上送成功,"+"删除终端流水数据");
			cardReader.deleteAOfflineFlow(1, new DeleteOfflineFlowCallback2(this));
			//每次上送成功，流水总数-1
			QpbocTradeCount qpbocTradeCount = new QpbocTradeCount();
			qpbocTradeCount.setCount(offlineFlowCount-1);
			try {
				// A database error is only printed; the trade still finishes.
				if (getDbHelper().verifyQpbocFlowCount(qpbocTradeCount)){
					Log.e(logTag, "同步流水总数到本地数据库成功。");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		failTrade("00");
	}

	@Override
	public void onTcFailure(String response) {
		// A failed upload is recorded in the local database with addOrCutOneQqbpocFlow(true), and
		// the trade still finishes as a success with a receipt.
		log("TC/脚本上送失败:= " + response+ "本地app流水数+1");
		try {
			getDbHelper().addOrCutOneQqbpocFlow(true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		failTrade("00");
	}
}
