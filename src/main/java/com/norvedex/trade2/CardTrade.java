/*
 * Runs a card sale in two phases over one socket connection, with the jsonMode flag as the shared
 * state that selects each phase. The first phase sends the whole request as GBK JSON and uses the
 * reply to finish EMV processing. A "00" reply switches jsonMode off and starts a second send: a
 * UTF-8 order message signed with MD5 and stored locally first. The flag decides what printReceipt
 * builds, how calculateClientMac and sendPacket encode it, how onDataReceived parses the reply,
 * and which branch failTrade, endTradeWithError and onVerified take. The order phase ends in
 * printReceipt2, which prints or goes straight to finishAfterPrint.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.OrderSharedPrefereces;
import com.norvedex.core.model.PayInfo;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.AipParamBuilder;
import com.norvedex.utils.DateUtil;
import com.norvedex.utils.FormatUtil;
import com.norvedex.utils.HexUtil;
import com.norvedex.utils.Md5Util;
import com.norvedex.utils.StringUtil2;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CardType;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.WaitCardType;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.Font;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 刷卡交易
 * </pre>
 *
 */
public class CardTrade extends QpbocConsumeTrade {
	/**
	 * Prefix of the order number. buildOrderJson appends the padded posp trace to it. It is
	 * cleared to "" when the order phase fails or needs manual matching, which drops the order
	 * lines from the receipt.
	 */
	private String orderNo; // 订单编码
	private String orderType;
	private PayInfo payInfo = null;
	/**
	 * Must be JSON object text, because buildOrderJson parses it with new JSONObject. Unparseable
	 * text throws JSONException there, which is caught, so the order JSON then lacks addtnl_data
	 * and pay_info.
	 */
	private String additionalData = null;
	/**
	 * True for the card request phase. failTrade sets it false on a "00" reply to start the order
	 * phase.
	 */
	private boolean jsonMode = true;
	/**
	 * Created once in the constructor and filled by calculateClientMac during the order phase,
	 * just before it is saved.
	 */
	private OrderInfo orderInfo = null;
	/**
	 * Stays null until calculateClientMac runs in the order phase. failTrade's order-phase "00"
	 * branch uses it to delete the saved row.
	 */
	private OrderDao orderDao = null;
	/**
	 * When true, the receipt prints an extra line under the amount. It is set when the order host
	 * returns a code other than "0000" or when the order send fails.
	 */
	private boolean needManualMatch = false;

	/**
	 * Set true by printReceipt2 just before printing starts. Nothing here resets it.
	 */
	public Boolean printing2 = false;
	private AIPReaderInterface cardReader;

	public CardTrade(String host, int port, String certHex, String password, int timeout,
			AIPDeviceInfo aipDeviceInfo, Context context, Handler handler) {
		super(host, port, certHex, password, timeout, aipDeviceInfo, context, handler);
		orderInfo = new OrderInfo();
		// The reader implementation is chosen by the device name, so aipDeviceInfo must carry a
		// name the factory manager knows.
		cardReader = AIPReaderFactoryManager.getFactory(aipDeviceInfo.getName()).getAIPReaderInstance();
	}

	// 销售

	private String printReceipt() {
		// Builds the body that gets MACed and sent, not a printout. The first phase serializes all
		// of requestData after stamping the global batch number. The order phase wraps the order
		// JSON and its signature with request fields. If a JSONException occurs, s keeps its
		// initial value.
		String s = new String();
		if (jsonMode) {
			requestData.setLBatchNo(AipGlobalParams.BATCHNO);
			s = JSON.toJSONString(requestData);

		} else {

			JSONObject req = new JSONObject();
			JSONObject mallOrderJson = new JSONObject();

			try {
				mallOrderJson.put("json_data", buildOrderJson());
				// The signature is the MD5 of the order JSON after spacing its punctuation, so
				// {"a":1,"b":2} is hashed as { "a": 1, "b": 2 }. A colon or comma inside a value
				// is spaced too. buildOrderJson runs a second time here, rebuilding payInfo.
				String signCode = Md5Util.md5(HexUtil.utf8Bytes(buildOrderJson().toString()
						.replace("{", "{ ").replace(":", ": ").replace(",", ", ").replace("}", " }")));
				if (AipGlobalParams.isLog) {
					Log.i(logTag, signCode);
				}
				mallOrderJson.put("sign_code", signCode);
				req.put("mall_order_json", mallOrderJson);
				req.put("pos_date", requestData.getPos_date());
				req.put("pos_time", requestData.getPos_time());
				req.put("psam_no", requestData.getPsam_no());
				req.put("business_code", requestData.getBusiness_code());
				req.put("os_category", requestData.getOs_category());
				req.put("tradeOrinKey", requestData.getTradeOrinKey());
				// Fixed at 926, the same value that failTrade and endTradeWithError give
				// tradeResult in the order phase.
				req.put("trans_type", 926);
				req.put("tradeOrin", requestData.getTradeOrin());
				req.put("trace", requestData.getTrace());
				req.put("amount", requestData.getAmount());
				req.put("pan", requestData.getPan());
				// trace and old_trace both carry requestData's trace, which calculateClientMac has
				// just set from the incremented global counter.
				req.put("old_trace", requestData.getTrace());
				req.put("member_no", requestData.getMember_no());
				s = req.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return s;

	}

	/**
	 * Reads the first-phase reply held in receivedData, so it is only meaningful after that reply
	 * has been parsed. order_no is orderNo followed by the posp trace passed through
	 * FormatUtil.padSixDigits.
	 */
	private JSONObject buildOrderJson() {
		JSONObject orderJsonString = new JSONObject();
		try {
			orderJsonString.put("merchant_id", receivedData.getMerchant_id());
			orderJsonString.put("terminal_id", receivedData.getTerminal_id());
			orderJsonString.put("order_type", orderType);
			String batchNo = FormatUtil.padSixDigits(receivedData.getPosp_trace());
			orderJsonString.put("order_no", orderNo + batchNo);
			orderJsonString.put("addtnl_data", new JSONObject(additionalData));
			orderJsonString.put("pay_info", new JSONObject(buildPayInfo()));
			if (AipGlobalParams.isLog) {
				Log.i(logTag, orderJsonString.toString());
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return orderJsonString;
	}

	/**
	 * Mixes request values (amount, card number, expiry) with reply values (reference, banks,
	 * merchant, batch, invoice). Batch and invoice go through + "" so they become strings whatever
	 * their type. trans_datetime joins the 8-character POS date and the POS time that onDateTime
	 * split apart, for example 8 + 6 characters giving 14. The trans code "1011" is fixed.
	 */
	private String buildPayInfo() {
		payInfo = new PayInfo();
		payInfo.setTrans_amt(requestData.getAmount());
		payInfo.setCurrcy_code(AipGlobalParams.MONEYTYPE);
		payInfo.setCard_no(requestData.getPan());
		payInfo.setExp_date(requestData.getExpire_date());
		payInfo.setReference(receivedData.getRetriRefNum());
		payInfo.setBank_code(receivedData.getBank_id());
		payInfo.setIns_id_cd(receivedData.getAcq_bank_id());
		payInfo.setTrans_code("1011");
		payInfo.setMerchant_id(receivedData.getMerchant_id());
		payInfo.setTerminal_id(receivedData.getTerminal_id());
		payInfo.setBatch_no(receivedData.getlBatchNo() + "");
		payInfo.setTerm_ssn(receivedData.getInvoice() + "");
		payInfo.setMcht_name(receivedData.getMerchant_name());
		String time = receivedData.getPos_date() + receivedData.getPos_time();
		payInfo.setTrans_datetime(time);

		return JSON.toJSONString(payInfo);
	}

	/**
	 * Printing support comes from the device info saved in preferences, not from cardReader.
	 * Without support the trade finishes at once through finishAfterPrint. With support the
	 * listener is told first, lines are built with mode 0, and the reader prints the stored page
	 * count with a timeout argument of 600 * 100 = 60000. PrintCallback receives this object.
	 */
	private void printReceipt2() {
		if (AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo().getCapability().isSupportPrint()) {
			printing2 = true;
			printListener.onPrintStart();

			ArrayList<MPosAIPPrintLine> lines = new ArrayList<MPosAIPPrintLine>();
			int mode = 0;
			fillReceiptLines(lines, mode, orderNo);
			cardReader.print(AipSharedPreferences.getInstance(context).getPageCount(), lines, 600 * 100,
					new PrintCallback(this));

		} else {
			log("不支持打印");
			finishAfterPrint();
		}
	}

	/**
	 * Two routes lead here. With hasError set by endTradeWithError, the server link failed: the
	 * trade is reported through onFailure, and needVoid is true only for types 901 and 902 whose
	 * message contains the send-failure or receive-failure text. Type 910 is forced back to false,
	 * and every other type is false. Without hasError, the EMV outcome decides the result.
	 */
	@Override
	public void finishFailedTrade() {
		if (hasError) {
			disconnectServer();
			finishTrade();

			TradeResult result = new TradeResult();
			result.setTransactionType(transactionType);
			result.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			result.setServerReturnCode(null);
			result.setResultDescription("交易失败");
			result.setFailedDescription(errorMessage);

			switch (transactionType) {
			case 900:
				result.setNeedVoid(false);
				break;
			case 901:
			case 902:
			case 910:

				result.setTraceNumber(requestData.getTrace());

				if (errorMessage.indexOf("发送数据失败") != -1 || errorMessage.indexOf("接收数据失败") != -1) {
					result.setNeedVoid(true);
				} else {
					result.setNeedVoid(false);
				}
				if (transactionType == 910) {
					result.setNeedVoid(false);
				}
				break;
			case 903:
				result.setNeedVoid(false);
				break;
			case 904:
				result.setNeedVoid(false);
				break;
			case 905:
				result.setNeedVoid(false);
				break;
			default:
				result.setNeedVoid(false);
				break;
			}
			if (resultListener != null) {
				resultListener.onFailure(result);
			}
			// In the order phase, the failure report is followed by finishAfterPrint. That marks
			// manual matching and also calls onSuccess with tradeResult before the listeners are
			// cleared.
			if (!jsonMode) {
				needManualMatch = true;
				finishAfterPrint();
			}

			clearListeners();
		} else {
			if (emvCompleteResult == null) {
				failWithReturnCode();
			} else {
				if (emvCompleteResult.getResponDOL() != null) {
					responseDol = emvCompleteResult.getResponDOL();

					// The TC upload works on a clone of receivedData and reports back through the
					// callback adapter, which leads to onSucceeded here.
					JsonTradeData cloneTrade = (JsonTradeData) receivedData.clone();

					EmvTcUpload emvTcUpload = new EmvTcUpload(cardReader, socketOperator, cloneTrade,
							requestData.getPan(), responseDol, new EmvTcUploadCallbackAdapter(this));
					emvTcUpload.setMemberNo(memberNo);
					emvTcUpload.setStatusListener(statusListener);
					emvTcUpload.sendEmvTc();
				} else {
					// no response dol
					if (receivedData.getReturn_code().equalsIgnoreCase("00")) {
						if (emvCompleteResult.getAc() == MPosAIPEMVCompleteResult.AC.AC_APPROVE) {
							log("onEMVComplete AC.AC_APPROVE" + " NO EMVData");
							failWithReturnCode();
						} else {
							log("onEMVComplete AC.AC_DENIAL");
							failTrade(ErrorCodes.getMessage("FF00020C"));
						}
					} else {
						failWithReturnCode();
					}
				}
			}
		}
	}

	@Override
	public void onCancel() {
		// Cancelling goes straight to receipt printing, which ends in finishAfterPrint either
		// through printing or directly.
		printReceipt2();
	}

	/**
	 * Final step after printing, or instead of it. Clears the global in-progress flag, closes the
	 * socket, reports tradeResult as a success, then drops the listeners so no later callback
	 * reaches them.
	 */
	@Override
	public void finishAfterPrint() {
		AipGlobalParams.isTradeProcess = false;
		disconnectServer();
		finishTrade();
		if (resultListener != null) {
			resultListener.onSuccess(tradeResult);
		}
		clearListeners();
	}

	/**
	 * The first two lines carry bytes 1 and 2 with the merchant and cardholder stub labels. Every
	 * later line carries mode. A merchant name over 12 characters is split once, so a 20-character
	 * name prints characters 0–11, then 12–19. A null name prints only its label.
	 */
	public void fillReceiptLines(ArrayList<MPosAIPPrintLine> lines, int mode, String orderNo2) {
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) 1, "商户存根"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) 2, "持卡人存根"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) mode, "logo1"));
		// 商户名称
		lines.add(
				new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) mode, "商户名称(MERCHANT NAME):"));
		if (receivedData.getMerchant_name() == null) {
		} else {

			int length = receivedData.getMerchant_name().length();
			if (length > 12) {
				String subString = receivedData.getMerchant_name().substring(0, 12);
				String subString2 = receivedData.getMerchant_name().substring(12, length);
				lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) mode, subString));
				lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) mode, subString2));
			} else {
				String subString = receivedData.getMerchant_name();
				lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) mode, subString));
			}
		}

		// 商户编码
		lines.add(
				new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) mode, "商户编码(MERCHANT NO):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) mode,
				receivedData.getMerchant_id()));
		// 终端编码
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) mode,
				"终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) mode,
				receivedData.getTerminal_id() + "     0001"));

		// 卡号(CARD NO):
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) mode, "卡号(CARD NO):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) mode,
				FormatUtil.maskCardNumber(receivedData.getPan())));
		// 发卡机构(ISSUER): 收单机构(ACQUIRE):
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) mode,
				"发卡机构(ISSUER):        收单机构(ACQUIRE):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) mode, receivedData
				.getBank_name() + "     " + receivedData.getAcq_bank_id()));
		// 交易类别(TRANS TYPE):
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) mode, "交易类别(TRANS TYPE):"));
		// The manual-match text is placed on its own line after the amount. It is empty unless
		// needManualMatch is set.
		String match = "";
		if (needManualMatch) {
			match = "(需手动匹配收款)";
		}
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) mode,
				receivedData.getTrans_name()));
		// 日期/时间 DATE/TIME:
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) mode, "日期/时间(DATE/TIME):"));
		// If the host date or time does not parse, the date line is skipped and logged, and the
		// rest of the receipt is still built.
		try {
			lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) mode, DateUtil
					.formatDate(DateUtil.parseDate(receivedData.getHost_date(), "yyyyMMdd"), "yyyy/MM/dd") + " "
					+ DateUtil.formatDate(DateUtil.parseDate(receivedData.getHost_time(), "HHmmss"), "HH:mm:ss")));
		} catch (ParseException e) {
			log("日期转换错误");
			e.printStackTrace();
		}
		// 有效期(EXP DATE):
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) mode, "有效期(EXP DATE):"));
		// An expiry of at least four characters prints as "12/34" for "1234". A null or shorter
		// value prints an empty line.
		String expire_date = receivedData.getExpire_date();
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) mode,
				(expire_date != null && expire_date.length() >= 4)
						? expire_date.substring(0, 2) + "/" + expire_date.substring(2, 4) : ""));

		// 订单号(ORDER NO):
		if (!orderNo2.trim().equals("")) {
			lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) mode, "订单号(ORDER NUMBER):"));
			lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) mode, orderNo2));
		}
		// 批次号(BATCH NO): 凭证号(VOUCHER NO):
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) mode,
				"批次号(BATCH NO):        凭证号(VOUCHER NO):"));
		// The batch number comes from the request and the voucher number from the reply's trace,
		// each passed through StringUtil2.padLeft with width 6.
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) mode,
				StringUtil2.padLeft(requestData.getlBatchNo(), 6) + "       "
						+ StringUtil2.padLeft(receivedData.getTrace(), 6)));
		// 参考号(REFER NO)
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) mode, "参考号(REFER NO):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) mode,
				receivedData.getRetriRefNum()));
		// 金额
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) mode, "金额(AMOUNT):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2, (byte) mode,
				"RMB " + FormatUtil.recoverAmount(receivedData.getAmount())));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2, (byte) mode, match));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) mode, "持卡人签名(CARDHOLDER SIGNATURE)"));

		// 无电子签名时留空白行
		if (getSignatureImage().length == 0) {
			MPosAIPPrintTextLine signLine = new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) mode,
					"                ");
			lines.add(signLine);
			lines.add(signLine);
		} else {
			lines.add(new MPosAIPPrintElecSignCache(AlignPosition.MID, (byte) mode, getSignatureImage()));
		}

		// Prints transCode upper-cased. In the first phase, sendPacket sets transCode from the
		// client MAC.
		lines.add(new MPosAIPPrintTextLine(AlignPosition.RIGHT, Font.NORMAL, (byte) mode, transCode.toUpperCase()));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) mode, "本人确认以上交易，同意将其记入本卡账户"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) mode,
				"I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE GOODS SERVICES"));
	}


	public void setJsonMode(boolean jsonMode) {
		this.jsonMode = jsonMode;
	}

	@Override
	public void onDateTime(String dateTime) {
		if (statusListener != null) {
			statusListener.onMessage("获取POS时间成功");
		}
		requestData.setPos_date(dateTime.substring(0, 8));
		requestData.setPos_time(dateTime.substring(8));
		waitForCard(WaitCardType.MAGNETIC_IC_CARD);
	}

	@Override
	protected void failTrade(String returnCode) {
		serverCode = new ServerCode();
		String serverCodeStr = serverCode.getCodeDesc(returnCode);
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(transactionType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(returnCode);
		tradeResult.setPayPan(FormatUtil.maskCardNumber(receivedData.getPan()));
		tradeResult.setAmount(receivedData.getAmount());
		tradeResult.setMerchant_id(receivedData.getMerchant_id());
		tradeResult.setTerminal_id(receivedData.getTerminal_id());
		tradeResult.setTraceNumber(requestData.getTrace());
		tradeResult.setRetriRefNumber(receivedData.getRetriRefNum());
		tradeResult.setInvoice(receivedData.getInvoice());
		// Two trace values are set here: traceNumber from the request, and trace from the reply
		// turned into a string with + "".
		tradeResult.setTrace(receivedData.getTrace() + "");

		if (jsonMode) {
			// A first-phase "00" does not end the trade. It switches to order mode, points the
			// socket listener back at this object, clears stored order preferences, and starts the
			// order send through calculateClientMac, which draws a fresh trace.
			if (returnCode.equals("00")) {
				jsonMode = false;
				socketOperator.setSocketOperatorListener(this);
				if (statusListener != null) {
					statusListener.onMessage("向订单平台发送订单信息");
				}
				OrderSharedPrefereces sharedPreferences = new OrderSharedPrefereces(context);
				sharedPreferences.clearData();

				calculateClientMac(); // 客户端对报文做MD5，再计算mac

			} else {
				// Code "96", or a code containing the card-refusal text, is marked for voiding and
				// described by the raw code. Other codes use the ServerCode description. Either
				// way the decline goes to onSuccess, since the server did answer.
				if (returnCode.equalsIgnoreCase("96") || returnCode.indexOf("卡片拒绝") != -1) {
					tradeResult.setNeedVoid(true);
					tradeResult.setResultDescription(returnCode);
				} else {
					tradeResult.setNeedVoid(false);
					tradeResult.setResultDescription(serverCodeStr);
				}
				tradeResult.setFailedDescription(null);
				AipGlobalParams.isTradeProcess = false;
				disconnectServer();
				if (resultListener != null) {
					resultListener.onSuccess(tradeResult);
				}
			}
		} else {
			tradeResult.setTransactionType(926);
			String host_ret_code = receivedData.getHost_ret_code();
			if (returnCode.equals("00")) {
				// In the order phase, host code "0000" means the order was matched. Any other host
				// code clears the order number and asks for manual matching. The locally saved
				// order is deleted by reference number before the receipt prints.
				if (host_ret_code.equals("0000")) {
					needManualMatch = false;
				} else {
					orderNo = "";
					needManualMatch = true;
				}
				tradeResult.setTradedate(receivedData.getHost_date());
				tradeResult.setTradetime(receivedData.getHost_time());
				orderDao.deleteData(receivedData.getRetriRefNum());
				tradeResult.setResultDescription(serverCodeStr);

				printReceipt2();
			} else {
				tradeResult.setNeedVoid(false);
				tradeResult.setFailedDescription(null);
				tradeResult.setResultDescription(receivedData.getReturn_describe());
				orderNo = "";
				printReceipt2();
			}
		}

	}

	@Override
	protected void endTradeWithError(String message) {
		if (!hasError && jsonMode && cardType == CardType.IC_CARD) {
			hasError = true;
			errorMessage = message;
			stopEmv();
		} else {
			tradeResult = new TradeResult();
			if (jsonMode) {
				tradeResult.setTransactionType(927);
			} else {
				tradeResult.setTransactionType(926);
			}
			tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			if (jsonMode) {
				tradeResult.setResultDescription("交易失败");
				tradeResult.setFailedDescription("交易失败," + message);
			} else {
				tradeResult.setFailedDescription("交易已成功,发往订单保存数据失败," + message);
				tradeResult.setResultDescription("交易已成功,发往订单保存数据失败");
			}
			// Only first-phase send or receive failures set needVoid true. In the order phase the
			// card payment is reported as already done.
			if (message.indexOf("发送数据失败") != -1 || message.indexOf("接收数据失败") != -1) {
				if (jsonMode) {
					tradeResult.setNeedVoid(true);
				}
			} else {
				tradeResult.setNeedVoid(false);
			}
			tradeResult.setTraceNumber(requestData.getTrace());
			AipGlobalParams.isTradeProcess = false;

			if (jsonMode) {
				disconnectServer();
				if (resultListener != null) {
					resultListener.onFailure(tradeResult);
				}
				clearListeners();
			} else {
				disconnectServer();
				orderNo = "";
				needManualMatch = true;
				printReceipt2();
			}
		}
	}

	@Override
	protected void calculateClientMac() {
		// The global trace grows before every send, so the order message gets a different trace
		// and invoice than the card request.
		AipGlobalParams.TRACE++;// 掉库新增流水
		try {
			requestData.setInvoice(AipGlobalParams.TRACE);
			requestData.setTrace(AipGlobalParams.TRACE);
			MessageDigest md = MessageDigest.getInstance("md5");
			byte[] md5;
			if (jsonMode) {
				// The MAC input is hashed in the same encoding sendPacket uses for the body: GBK
				// in the first phase, UTF-8 in the order phase.
				md5 = md.digest(printReceipt().getBytes("GBK"));
			} else {
				md5 = md.digest(printReceipt().getBytes("UTF-8"));
				// The order is written to OrderDao before it is sent. It stays stored unless
				// failTrade's order-phase "00" branch deletes it.
				orderInfo.setJsonString(buildOrderJson().toString());
				orderInfo.setRetriRefNum(receivedData.getRetriRefNum());
				String amount = FormatUtil.recoverAmount(receivedData.getAmount());
				orderInfo.setAmount(amount);
				String transactionTime = DateUtil.formatDate(
						DateUtil.parseDate(receivedData.getHost_date(), "yyyyMMdd"), "yyyy/MM/dd") + " "
						+ DateUtil.formatDate(
								DateUtil.parseDate(receivedData.getHost_time(), "HHmmss"),
								"HH:mm:ss");
				orderInfo.setTrade_time(transactionTime);
				orderInfo.setMember_no(requestData.getMember_no());
				orderInfo.setPos_sn(AipGlobalParams.POSSN);
				orderInfo.setBusiness_code(terminalId);
				orderInfo.setPan(requestData.getPan());
				orderInfo.setTrade_date(receivedData.getHost_date());
				orderDao = new OrderDao(context);
				orderDao.addData(orderInfo);
			}
			// The 16-byte MD5 is folded to 8 bytes by XOR-ing its halves. For example, md5[0] =
			// 0x12 and md5[8] = 0x34 give 0x26.
			byte[] macSource = new byte[8];
			for (int i = 0; i < 8; i++) {
				macSource[i] = (byte) (md5[i] ^ md5[i + 8]);
			}

			if (AipGlobalParams.isLog) {
				log("md5:" + HexUtil.toHexString(md5));
				log("明文:" + HexUtil.toHexString(macSource));
			}

			state = 0;

			// sdk端 做MAC 加密
			cardReader.calculateMac(AipParamBuilder.build((byte) 0x01, (byte) 0x00, macSource),
					new CalcMacCallback(this));

		} catch (NoSuchAlgorithmException e) {
			Log.e(logTag, "生成MD5异常", e);
			showError(ErrorCodes.getMessage("FF000002"));
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "getBytes(\"UTF-8\")异常", e);
			showError(ErrorCodes.getMessage("FF000001"));
		} catch (ParseException e) {
			showError(ErrorCodes.getMessage("FF000001"));
		}
	}

	// 发送交易
	@Override
	protected void sendPacket() {
		if (statusListener != null) {
			statusListener.onMessage("发送数据");
		}
		byte[] data;
		try {
			String encoding = "UTF-8";
			if (jsonMode) {
				encoding = "GBK";
			}
			if (clientMac != null) {
				if (jsonMode) {
					// Only the first phase derives transCode from the MAC. The order phase keeps
					// the first-phase value, so the receipt shows the card transaction's code.
					transCode = com.landicorp.mpos.b.d.a(clientMac, clientMac.length).substring(0, 8);
				}
				if (AipGlobalParams.isLog) {
					log("MAC:" + com.landicorp.mpos.b.d.a(clientMac, clientMac.length));
				}
				byte[] b = clientMac;
				// printReceipt is rebuilt here, so the body must come out the same as the text
				// hashed in calculateClientMac for the MAC to match.
				byte[] json = printReceipt().getBytes(encoding);
				data = new byte[json.length + b.length];
				System.arraycopy(json, 0, data, 0, json.length);
				System.arraycopy(b, 0, data, json.length, b.length);
			} else {
				log("MAC is NULL");
				data = printReceipt().getBytes(encoding);
			}

			if (AipGlobalParams.isLog) {
				log("send json: " + printReceipt());
			}
			byte[] len = { (byte) (data.length >> 8 & 0xFF), (byte) (data.length & 0xFF) };
			byte[] _data = new byte[data.length + len.length];
			System.arraycopy(len, 0, _data, 0, len.length);
			System.arraycopy(data, 0, _data, len.length, data.length);
			socketOperator.send(_data);
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "待发送的数据格式错误", e);
			showError(ErrorCodes.getMessage("FF000001"));
		}
	}

	@Override
	public void onSucceeded(String msg) {
		if (!jsonMode) {
			disconnectServer();
		}
		log("TC/脚本上送成功");
		if (receivedData == null || !receivedData.getReturn_code().equalsIgnoreCase("00")) {
			failWithReturnCode();
		} else {
			if (emvCompleteResult.getAc() != MPosAIPEMVCompleteResult.AC.AC_APPROVE) {
				log("onEMVComplete AC.AC_DENIAL");
				failTrade(ErrorCodes.getMessage("FF00020E"));
			} else {
				failWithReturnCode();
			}
		}

	}

	@Override
	protected void onVerified() {
		if (cardType == CardType.IC_CARD) {
			if (jsonMode) {
				startEmvComplete();
			} else {
				failTrade(receivedData.getReturn_code());
			}
		} else {
			failWithReturnCode();
		}
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	/**
	 * Sets requestData's order_number, which is separate from the orderNo field used in the order
	 * JSON and on the receipt.
	 */
	public void setOrderNumber2(String orderNumber) {
		requestData.setOrder_number(orderNumber);
	}

	@Override
	public void onDataReceived(byte[] data) {
		Log.i(logTag, "接收数据成功");
		try {
			// 去服务器验证mac是正确的,先把mac拆出来
			byte[] xml_8859 = new byte[data.length - 8 - 2];// length include mac
			// 取出服务器返回的mac， read the last 8 bytes as mac
			byte[] mac = new byte[8];
			// serverMac refers to the same array, so the copy on the next line also fills
			// serverMac.
			this.serverMac = mac;
			System.arraycopy(data, data.length - mac.length, mac, 0, mac.length);

			System.arraycopy(data, 2, xml_8859, 0, xml_8859.length);

			if (jsonMode) {
				// 服务器返回的json用ISO-8859解码
				String json = new String(xml_8859, "ISO8859-1");
				if (AipGlobalParams.isLog) {
					log("receive json: " + json);
				}
				// 将json数据映射到tradeResponse中
				receivedData = JSON.parseObject(json, JsonTradeData.class);
				if (receivedData.getMerchant_name() != null) {
					byte[] merchantNameBytes = receivedData.getMerchant_name().getBytes("ISO8859-1");
					log("merchantNameBytes:" + HexUtil.bytesToHexString(merchantNameBytes));
					String merchantName = new String(merchantNameBytes, "UTF-8");
					log("merchantName:" + merchantName);
					receivedData.setMerchant_name(merchantName);
				}
				if (receivedData.getTrans_name() != null) {
					byte[] transNameBytes = receivedData.getTrans_name().getBytes("ISO8859-1");
					if (AipGlobalParams.isLog) {
						log("transNameBytes:" + HexUtil.bytesToHexString(transNameBytes));
					}
					String transName = new String(transNameBytes, "GBK");
					if (AipGlobalParams.isLog) {
						log("transName:" + transName);
					}
					receivedData.setTrans_name(transName);
				}
				if (receivedData.getBank_name() != null) {
					byte[] bankNameBytes = receivedData.getBank_name().getBytes("ISO8859-1");
					if (AipGlobalParams.isLog) {
						log("bankNameBytes:" + HexUtil.bytesToHexString(bankNameBytes));
					}
					String bankName = new String(bankNameBytes, "GBK");
					if (AipGlobalParams.isLog) {
						log("bankName:" + bankName);
					}
					receivedData.setBank_name(bankName);
				}
				if (receivedData.getReturn_describe() != null) {
					byte[] returnDescribeBytes = receivedData.getReturn_describe().getBytes("ISO8859-1");
					log("returnDescribeBytes:" + HexUtil.bytesToHexString(returnDescribeBytes));
					String returnDescribe = new String(returnDescribeBytes, "GBK");
					log("returnDescribe:" + returnDescribe);
					receivedData.setReturn_describe(returnDescribe);
				}

			} else {// 数据解析

				String json = new String(xml_8859, "ISO8859-1");
				if (AipGlobalParams.isLog) {
					log("receive json: " + json);
				}
				// The order reply only updates the existing first-phase receivedData. trans_name
				// and return_describe are re-read only if that object already had them.
				// host_ret_code must be present or getString throws, while return_code falls back
				// to the earlier value.
				JSONObject jsonO = new JSONObject(json);
				if (receivedData.getTrans_name() != null) {
					byte[] transNameBytes = jsonO.getString("trans_name").getBytes("ISO8859-1");

					if (AipGlobalParams.isLog) {
						log("transNameBytes:" + HexUtil.bytesToHexString(transNameBytes));
					}
					String transName = new String(transNameBytes, "GBK");
					if (AipGlobalParams.isLog) {
						log("transName:" + transName);
					}
					receivedData.setTrans_name(transName);
				}
				if (receivedData.getReturn_describe() != null) {
					byte[] returnDescribeBytes = jsonO.getString("return_describe").getBytes("ISO8859-1");
					log("returnDescribeBytes:" + HexUtil.bytesToHexString(returnDescribeBytes));
					String returnDescribe = new String(returnDescribeBytes, "GBK");
					log("returnDescribe:" + returnDescribe);
					receivedData.setReturn_describe(returnDescribe);
				}
				receivedData.setHost_ret_code(jsonO.getString("host_ret_code"));
				receivedData.setReturn_code(jsonO.optString("return_code",
						receivedData.getReturn_code()));
			}

			if (statusListener != null) {
				statusListener.onMessage("接收成功");
			}
			// 验证mac是否匹配
			if (needsMac()) {
				verifyServerMac(xml_8859); // 判断mac 是否一致
			} else {
				onVerified();// 不做mac判断，直接返回交易正确
			}

		} catch (Exception e) {
			Log.e(logTag, "接收数据出错", e);
			showError(ErrorCodes.getMessage("FF000008"));
		}
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * The text must parse as a JSON object when buildOrderJson runs.
	 */
	public void setAdditionalData(String additionalData) {
		this.additionalData = additionalData;
	}

	/**
	 * Sets the trans code in requestData, not the transCode field that is printed on the receipt.
	 */
	public void setTransCode(String transCode) {
		requestData.setTrans_code(transCode);
	}
}
