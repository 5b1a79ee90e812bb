/*
 * Runs a bank-card consume trade in two phases over one socket: an online phase to the payment
 * host, then an order phase to an order platform. The online phase (onlineMode true) sends
 * requestData as GBK JSON. After failTrade sees server code "00", it flips onlineMode to false,
 * keeps the online result in lastResult and calls calculateClientMac again, so the same
 * calculateClientMac, sendPacket and onDataReceived path now builds, signs and parses a UTF-8
 * order request with trans_type 926. failTrade and endTradeWithError choose the result from
 * onlineMode, jsonTradeData and lastResult. printReceipt, onReaderError and finishAfterPrint end
 * the trade after printing, setting needManualMatch when the order platform did not accept the
 * order.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.OrderSharedPrefereces;
import com.norvedex.core.model.PayInfo;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.HexUtil;
import com.norvedex.utils.DateUtil;
import com.norvedex.utils.FormatUtil;
import com.norvedex.utils.AipParamBuilder;
import com.norvedex.utils.StringUtil2;
import com.norvedex.utils.Md5Util;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CardType;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.WaitCardType;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult.AC;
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

public class CardTradeTask extends QpbocConsumeTrade {

	/**
	 * Raw JSON text; buildOrderJson parses it into a JSONObject, so it must hold a valid JSON
	 * object before the order phase.
	 */
	private String addtnlData = null; // 扩展数据_JSON格式
	private String orderType = null; // 订单类型
	private String orderNo = null; // 自编订单号
	private PayInfo payInfo = null; // 支付信息
	/**
	 * Starts true for the host phase; failTrade sets it to false on host code "00". Encoding,
	 * request shape, response parsing and result reporting all branch on it.
	 */
	private boolean onlineMode = true;
	private OrderInfo orderInfo = null;
	/**
	 * Set when the order platform did not confirm the order; buildReceiptLines then prints the
	 * manual-match notice under the amount.
	 */
	private boolean needManualMatch = false;// 是否是需要匹配模式(26)
	/**
	 * Holds the host-phase result so the order phase can still report it, with needVoid set, when
	 * the order request fails.
	 */
	private TradeResult lastResult = null; // 交易结果
	/**
	 * Set by printReceipt before printing starts; onReaderError reads it to route reader errors
	 * raised during printing.
	 */
	private Boolean printing = false; // 正在打印签购单
	private AIPReaderInterface reader;
	/**
	 * The reader comes from the factory registered under deviceInfo's name, so deviceInfo must not
	 * be null.
	 */
	public CardTradeTask(String host, int port,
						 String certHex, String password, int timeout,
						 AIPDeviceInfo deviceInfo, Context context,
						 Handler handler) {

		super(host, port, certHex, password, timeout, deviceInfo,
				context, handler);

		orderInfo = new OrderInfo();
		reader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
	}

	// 构建待发送的请求数据
	private String buildRequestJson() {
		String json = new String();
		if (onlineMode) {
			requestData.setLBatchNo(AipGlobalParams.BATCHNO);
			json = JSON.toJSONString(requestData);
		} else {

			JSONObject requestJson = new JSONObject();
			JSONObject outterJson = new JSONObject();

			try {
				requestJson.put("json_data", buildOrderJson());
				String signCode;
				// The sign is the MD5 of the UTF-8 order JSON after a space is added around each
				// brace, colon and comma. For example {"a":1,"b":2} is hashed as { "a": 1, "b": 2
				// }.
				signCode = Md5Util.md5(HexUtil.utf8Bytes(buildOrderJson()
						.toString().replace("{", "{ ").replace(":", ": ")
						.replace(",", ", ").replace("}", " }")));
				if (AipGlobalParams.isLog) {
					Log.i(logTag, signCode);
				}
				requestJson.put("sign_code", signCode);

				// 外面的json
				outterJson.put("mall_order_json", requestJson);
				outterJson.put("pos_date", requestData.getPos_date());// 交易日期
				outterJson.put("pos_time", requestData.getPos_time());// 交易时间
				outterJson.put("psam_no", requestData.getPsam_no());
				outterJson.put("business_code", requestData.getBusiness_code());
				outterJson.put("os_category", requestData.getOs_category());
				outterJson.put("tradeOrinKey", requestData.getTradeOrinKey());
				// Fixed code for the order phase; failTrade and endTradeWithError stamp the same
				// 926 on order-phase results.
				outterJson.put("trans_type", 926);
				outterJson.put("tradeOrin", requestData.getTradeOrin());

				outterJson.put("trace", requestData.getTrace());
				outterJson.put("amount", requestData.getAmount());

				outterJson.put("pan", requestData.getPan());
				outterJson.put("old_trace", requestData.getTrace());

				outterJson.put("member_no", requestData.getMember_no());

				json = outterJson.toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return json;
	}

	// 构建订单数据
	private JSONObject buildOrderJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("merchant_id", jsonTradeData.getMerchant_id());
			json.put("terminal_id", jsonTradeData.getTerminal_id());
			json.put("order_type", this.orderType);

			String posp_trace = FormatUtil.padSixDigits(jsonTradeData.getPosp_trace());

			// order_no is the configured orderNo followed by the output of FormatUtil.padSixDigits
			// on the posp trace. String.valueOf turns a null orderNo into the text "null" rather
			// than failing.
			json.put("order_no", new StringBuilder(String.valueOf(orderNo)).append(
					posp_trace).toString());
			json.put("addtnl_data", new JSONObject(addtnlData));
			json.put("pay_info", new JSONObject(buildPayInfoJson()));
			if (AipGlobalParams.isLog) {
				Log.i(logTag, json.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Rebuilds the payInfo field on every call from the request amount and card, and from the
	 * host's reference, bank, batch, invoice and merchant data. It returns fastjson's
	 * serialisation for embedding under pay_info.
	 */
	private String buildPayInfoJson() {
		payInfo = new PayInfo();
		payInfo.setTrans_amt(requestData.getAmount());
		payInfo.setCurrcy_code(AipGlobalParams.MONEYTYPE);
		payInfo.setCard_no(requestData.getPan());
		payInfo.setExp_date(requestData.getExpire_date());
		payInfo.setReference(jsonTradeData.getRetriRefNum());
		payInfo.setBank_code(jsonTradeData.getBank_id());
		payInfo.setIns_id_cd(jsonTradeData.getAcq_bank_id());
		// Fixed transaction code sent in every pay_info block.
		payInfo.setTrans_code("1011");// 交易代码
		payInfo.setMerchant_id(jsonTradeData.getMerchant_id());
		payInfo.setTerminal_id(jsonTradeData.getTerminal_id());
		payInfo.setBatch_no(new StringBuilder(String.valueOf(jsonTradeData.getlBatchNo())).toString());
		payInfo.setTerm_ssn(new StringBuilder(String.valueOf(jsonTradeData.getInvoice())).toString());
		payInfo.setMcht_name(jsonTradeData.getMerchant_name());

		// The date and time are joined with no separator. For example, a date of eight digits plus
		// a time "093005" gives one fourteen-character string.
		String trans_datetime = new StringBuilder(
				String.valueOf(jsonTradeData.getPos_date())).append(
				jsonTradeData.getPos_time()).toString();
		payInfo.setTrans_datetime(trans_datetime);

		String payInfoJson = JSON.toJSONString(payInfo);

		return payInfoJson;
	}

	/**
	 * Printing is attempted only when the stored device capability reports print support.
	 * Otherwise the trade is finished at once, as though printing had completed.
	 */
	private void printReceipt() {
		if (AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo()
				.getCapability().isSupportPrint()) {
			printing = true;

			printListener.onPrintStart();

			ArrayList<MPosAIPPrintLine> printLines = new ArrayList<MPosAIPPrintLine>();
			// printTime 0 goes into every line's print-count byte except the two stub labels,
			// which carry 1 and 2.
			buildReceiptLines(printLines, 0, orderNo);
			// The page count comes from shared preferences, and the reader is given a 60000 ms
			// timeout. Completion is reported through PrintListenerAdapter.
			reader.print(AipSharedPreferences.getInstance(context)
					.getPageCount(), printLines, 60000,
					new PrintListenerAdapter(this));
		} else {
			log("不支持打印");
			finishAfterPrint();
		}

	}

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
			// needVoid ends up true only for types 901 and 902, and only when the error message
			// mentions a send or receive failure. Type 910 is forced back to false after the same
			// check.
			if (transactionType == 900) {

				result.setNeedVoid(false);
			} else if ((transactionType == 901)
					|| (transactionType == 902)
					|| (transactionType == 910)) {

				result.setTraceNumber(requestData.getTrace());
				if ((errorMessage.indexOf("发送数据失败") != -1)
						|| (errorMessage.indexOf("接收数据失败") != -1)) {
					result.setNeedVoid(true);
				} else {
					result.setNeedVoid(false);
				}
				if (transactionType == 910) {

					result.setNeedVoid(false);
				}
			} else if (transactionType == 903) {

				result.setNeedVoid(false);
			} else if (transactionType == 904) {

				result.setNeedVoid(false);
			} else if (transactionType == 905) {

				result.setNeedVoid(false);
			} else {

				result.setNeedVoid(false);
			}

			// In online mode the failure goes to the result listener. In order mode,
			// needManualMatch is set and finishAfterPrint reports tradeResult as a success
			// instead.
			if (onlineMode && resultListener != null) {
				resultListener.onFailure(result);
			}

			if (!onlineMode) {
				// 订单模式匹配
				needManualMatch = true;
				finishAfterPrint();
			}
			clearListeners();
		} else if (emvCompleteResult == null) {
			failWithReturnCode();
		} else {

			// When the card returned response data, it is uploaded by an EmvTcUpload that works on
			// a clone of jsonTradeData and forwards reader messages back here. onSucceeded then
			// takes over.
			if (emvCompleteResult.getResponDOL() != null) {
				responseDol = emvCompleteResult.getResponDOL();
				JsonTradeData jsonDataCopy = (JsonTradeData) jsonTradeData
						.clone();

				EmvTcUpload emvTc = new EmvTcUpload(reader, socketOperator,
						jsonDataCopy, requestData.getPan(), responseDol,
						new ReaderMessageRelay(this));
				emvTc.setMemberNo(this.memberNo);
				emvTc.setStatusListener(statusListener);
				emvTc.sendEmvTc();
			} else {
				// With no response data, a host "00" reply that the card approved still goes
				// through failWithReturnCode, while a card denial fails the trade with code
				// FF00020C.
				if (jsonTradeData.getReturn_code().equalsIgnoreCase("00")) {
					if (emvCompleteResult.getAc() == AC.AC_APPROVE) {
						log("onEMVComplete AC.AC_APPROVE NO EMVData");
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

	@Override
	public void onCancel() {
		printReceipt();

	}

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

	@Override
	public void onReaderError(int paramInt, String paramString) {

		if ("8E31".equalsIgnoreCase(Integer.toHexString(paramInt))) {
			printListener.onPaperOut(this);
		} else if (printing) {
			if (paramInt == 3) {
				finishAfterPrint();
			} else {
				// 按正常模式的逻辑去处理
				super.failTrade("00");
			}

		} else if (paramInt == 3) {
			// 打印失败
			tradeResult.setFailedDescription("打印签购单" + paramString);
			if (onlineMode) {
				super.onReaderError(paramInt, paramString);
			} else {
				// 订单模式匹配收款
				finishAfterPrint();
			}
		} else {
			super.onReaderError(paramInt, paramString);
		}
	}

	/**
	 * Appends the sale slip top to bottom: stub labels, merchant, terminal, masked card, issuer
	 * and acquirer, transaction type, host date and time, expiry, optional order number, batch and
	 * voucher, reference, amount, signature and MAC text. Most values come from jsonTradeData; the
	 * batch number comes from requestData.
	 */
	public void buildReceiptLines(ArrayList<MPosAIPPrintLine> paramArrayList,
			int printTime, String orderNo) {
		// 商户存根
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.NORMAL, (byte) 1, "商户存根"));
		// 持卡人存根
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.NORMAL, (byte) 2, "持卡人存根"));
		// logo1
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.MID,
				Font.NORMAL, (byte) printTime, "logo1"));
		// 商户名称
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.NORMAL, (byte) printTime, "商户名称(MERCHANT NAME):"));
		String mcht_name = null;
		if (jsonTradeData.getMerchant_name() != null) {
			int number = jsonTradeData.getMerchant_name().length();
			// Names longer than twelve characters are split over two double-size lines. For
			// example, a 20-character name prints as 12 characters then 8. A null name prints no
			// value line.
			if (number > 12) {
				mcht_name = jsonTradeData.getMerchant_name().substring(0, 12);
				String mcht_name2 = jsonTradeData.getMerchant_name()
						.substring(12, number);

				paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
						Font.ZOME2X2, (byte) printTime, mcht_name));
				paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
						Font.ZOME2X2, (byte) printTime, mcht_name2));
			} else {
				mcht_name = jsonTradeData.getMerchant_name();
				paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
						Font.ZOME2X2, (byte) printTime, mcht_name));
			}
		}
		// 商户编号
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.NORMAL, (byte) printTime, "商户编码(MERCHANT NO):"));
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.ZOME2X2, (byte) printTime, jsonTradeData.getMerchant_id()));

		// 终端编码 操作号
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.NORMAL, (byte) printTime,
				"终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
		// The operator number is the fixed text "0001", spaced to sit under its header.
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.ZOME2X2, (byte) printTime, new StringBuilder(String
						.valueOf(jsonTradeData.getTerminal_id())).append(
						"     0001").toString()));
		// 卡号
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.NORMAL, (byte) printTime, "卡号(CARD NO):"));
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.ZOME2X2, (byte) printTime, FormatUtil.maskCardNumber(jsonTradeData.getPan())));

		// 发卡机构 收单机构
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.NORMAL, (byte) printTime,
				"发卡机构(ISSUER):        收单机构(ACQUIRE):"));
		paramArrayList.add(new MPosAIPPrintTextLine(
				AlignPosition.LEFT,
				Font.ZOME2X2,
				(byte) printTime,
				new StringBuilder(String.valueOf(jsonTradeData.getBank_name()))
						.append("     ").append(jsonTradeData.getAcq_bank_id())
						.toString()));
		// 交易类别
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.NORMAL, (byte) printTime, "交易类别(TRANS TYPE):"));
		// Filled only in manual-match mode. It is printed as its own centred line under the
		// amount, and as an empty line otherwise.
		String hasMatch = "";// 订单模式下需提示的文字
		if (needManualMatch) {
			hasMatch = "(需手动匹配收款)";
		}
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.ZOME2X2, (byte) printTime, jsonTradeData.getTrans_name()));

		// 日期/时间
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.NORMAL, (byte) printTime, "日期/时间(DATE/TIME):"));
		// A host date or time that does not parse as yyyyMMdd and HHmmss drops the date line. The
		// rest of the slip is still built.
		try {
			paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
					Font.ZOME2X2, (byte) printTime, new StringBuilder(String
							.valueOf(DateUtil.formatDate(
									DateUtil.parseDate(jsonTradeData
											.getHost_date(), "yyyyMMdd"),
									"yyyy/MM/dd"))).append(" ").append(
							DateUtil.formatDate(
									DateUtil.parseDate(jsonTradeData
											.getHost_time(), "HHmmss"),
									"HH:mm:ss")).toString()));
		} catch (ParseException e) {
			log("日期转换错误");
			e.printStackTrace();
		}
		// 有效期
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.NORMAL, (byte) printTime, "有效期(EXP DATE):"));
		// The first four characters are shown as MM/NN. For example "2712" prints as "27/12";
		// shorter or null values print as an empty line.
		String exp_date = jsonTradeData.getExpire_date();
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.ZOME2X2, (byte) printTime, (exp_date != null && exp_date.length() >= 4)
						? new StringBuilder(String.valueOf(exp_date.substring(0, 2))).append("/")
						.append(exp_date.substring(2, 4)).toString() : ""));

		// orderNo must not be null here. failTrade sets it to "" in manual-match mode, which
		// removes the order-number lines.
		if (!orderNo.trim().equals("")) {
			// 订单号
			paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
					Font.NORMAL, (byte) printTime, "订单号(ORDER NUMBER):"));
			paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
					Font.ZOME2X2, (byte) printTime, orderNo));
		}

		// 批次号
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.NORMAL, (byte) printTime,
				"批次号(BATCH NO):        凭证号(VOUCHER NO):"));
		// Both values go through StringUtil2.padLeft with width 6, separated by seven spaces, to
		// sit under the two headers above.
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.ZOME2X2, (byte) printTime, new StringBuilder(String
						.valueOf(StringUtil2.padLeft(requestData.getlBatchNo(), 6)))
						.append("       ")
						.append(StringUtil2.padLeft(jsonTradeData.getTrace(), 6)).toString()));

		// 参考号
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.NORMAL, (byte) printTime, "参考号(REFER NO):"));
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.ZOME2X2, (byte) printTime, jsonTradeData.getRetriRefNum()));

		// 金额
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
				Font.NORMAL, (byte) printTime, "金额(AMOUNT):"));
		// The amount comes from FormatUtil.recoverAmount on the host amount, with "RMB " in front.
		String amount = null;
		String amount2 = FormatUtil
				.recoverAmount(jsonTradeData.getAmount());

		amount = "RMB " + amount2;
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.MID,
				Font.ZOME2X2, (byte) printTime, amount));
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.MID,
				Font.ZOME2X2, (byte) printTime, hasMatch));
		// 持卡人签名
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.MID,
				Font.NORMAL, (byte) printTime, "持卡人签名(CARDHOLDER SIGNATURE)"));
		
		// With no captured signature, two blank lines leave room for a handwritten one; the same
		// line object is added twice. Otherwise the signature image is printed centred.
		if (getSignatureImage().length == 0) {
			
			MPosAIPPrintTextLine line = new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) printTime, "                ");
			paramArrayList.add(line);
			paramArrayList.add(line);
		} else {
			paramArrayList.add(new MPosAIPPrintElecSignCache(AlignPosition.MID, (byte)printTime, getSignatureImage()));
		}
		// MAC前8位
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.RIGHT,
				Font.NORMAL, (byte) printTime, transCode.toUpperCase()));

		// 本人确认以上交易，同意将其记入本卡账户
		paramArrayList.add(new MPosAIPPrintTextLine(AlignPosition.MID,
				Font.NORMAL, (byte) printTime, "本人确认以上交易，同意将其记入本卡账户"));
		paramArrayList
				.add(new MPosAIPPrintTextLine(
						AlignPosition.MID,
						Font.NORMAL,
						(byte) printTime,
						"I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE GOODS SERVICES"));

	}

	/**
	 * Selects the starting phase. failTrade also changes it after host approval.
	 */
	public void setOnlineMode(boolean onlineMode) {
		this.onlineMode = onlineMode;
	}

	@Override
	public void onDateTime(String date) {
		if (statusListener != null) {

			statusListener.onMessage("获取POS时间成功");
		}
		requestData.setPos_date(date.substring(0, 8));
		requestData.setPos_time(date.substring(8));

		waitForCard(WaitCardType.MAGNETIC_IC_CARD);
	}

	@Override
	protected void failTrade(String serverCode) {
		this.serverCode = new ServerCode();
		String serverCodeDescription = this.serverCode
				.getCodeDesc(serverCode);
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(this.transactionType);
		tradeResult
				.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(serverCode);
		tradeResult.setPayPan(jsonTradeData.getPan());
		tradeResult.setAmount(jsonTradeData.getAmount());
		tradeResult.setMerchant_id(jsonTradeData.getMerchant_id());
		tradeResult.setTerminal_id(jsonTradeData.getTerminal_id());

		tradeResult.setTraceNumber(requestData.getTrace());
		tradeResult.setRetriRefNumber(jsonTradeData.getRetriRefNum());
		tradeResult.setInvoice(jsonTradeData.getInvoice());
		tradeResult.setTrace(new StringBuilder(String.valueOf(jsonTradeData.getTrace())).toString());

		if (onlineMode) {

			if (serverCode.equals("00")) {
				// Order of steps: switch mode, route socket events back here, save the host
				// result, clear stored order data, then recompute the MAC. calculateClientMac
				// reads onlineMode to build the order request.
				onlineMode = false;
				socketOperator.setSocketOperatorListener(this);
				if (statusListener != null) {

					statusListener.onMessage("向订单平台发送订单信息");
				}
				lastResult = tradeResult;
				OrderSharedPrefereces orderSp = new OrderSharedPrefereces(
						context);
				orderSp.clearData();
				calculateClientMac();
			} else {

				// Code "96", or any code text containing the card-rejected phrase, is marked for
				// void and shown as the raw code; other codes use their description.
				if (serverCode.equalsIgnoreCase("96")
						|| serverCode.indexOf("卡片拒绝") != -1) {
					tradeResult.setNeedVoid(true);
					tradeResult.setResultDescription(serverCode);
				} else {
					tradeResult.setNeedVoid(false);
					tradeResult.setResultDescription(serverCodeDescription);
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

			String hostRetCode = jsonTradeData.getHost_ret_code();

			// 设置交易日期和时间（主机日期和时间）
			tradeResult.setTradedate(jsonTradeData.getHost_date());
			tradeResult.setTradetime(jsonTradeData.getHost_time());

			if (serverCode.equals("00")) {
				// Host return code "0000" means the order platform matched the payment. Any other
				// code clears orderNo, uses that code's description and prints the slip with the
				// manual-match notice.
				if (hostRetCode.equals("0000")) {
					needManualMatch = false;

					tradeResult.setResultDescription(serverCodeDescription);

					printReceipt();
				} else {
					// 需手动匹配收款
					orderNo = "";
					String hostRetCodeDes = this.serverCode
							.getCodeDesc(hostRetCode);
					tradeResult.setResultDescription(hostRetCodeDes);
					needManualMatch = true;
					printReceipt();
				}
			} else {
				// An order-platform failure reports the approved host result, marked for void and
				// carrying the order platform's return description.
				lastResult.setNeedVoid(true);
				lastResult.setFailedDescription(null);
				lastResult
						.setResultDescription(jsonTradeData.getReturn_describe());

				AipGlobalParams.isTradeProcess = false;
				disconnectServer();
				if (resultListener != null) {

					resultListener.onSuccess(lastResult);
				}
			}
		}
	}

	@Override
	protected void endTradeWithError(String errorMessage) {

		if (hasError || cardType != CardType.IC_CARD) {

			tradeResult = new TradeResult();
			if (onlineMode) {
				tradeResult.setTransactionType(927);
			} else {
				tradeResult.setTransactionType(926);
			}

			tradeResult
					.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);

			if (onlineMode) {
				tradeResult.setResultDescription("交易失败");
				tradeResult.setFailedDescription("交易失败," + errorMessage);
				// In online mode, only send and receive failures are marked for void. Order-mode
				// failures are always marked, and the caller receives lastResult instead of this
				// result.
				if ((errorMessage.indexOf("发送数据失败") != -1)
						|| (errorMessage.indexOf("接收数据失败") != -1)) {
					if (onlineMode) {
						tradeResult.setNeedVoid(true);
					}
				} else {
					tradeResult.setNeedVoid(false);
				}
			}else {
				tradeResult.setNeedVoid(true);
			}
			tradeResult.setTraceNumber(requestData.getTrace());

			AipGlobalParams.isTradeProcess = false;
			if (onlineMode) {
				disconnectServer();
				if (resultListener != null) {

					resultListener.onFailure(tradeResult);
				}
				clearListeners();
			} else {
				lastResult.setNeedVoid(true);
				lastResult.setFailedDescription(null);
				lastResult
						.setResultDescription(jsonTradeData.getReturn_describe());

				AipGlobalParams.isTradeProcess = false;
				disconnectServer();
				if (resultListener != null) {

					resultListener.onSuccess(lastResult);
				}
			}

		} else {

			hasError = true;
			this.errorMessage = errorMessage;
			stopEmv();
		}
	}

	// 计算clientMac
	@Override
	protected void calculateClientMac() {

		AipGlobalParams.TRACE++;
		try {

			requestData.setInvoice(AipGlobalParams.TRACE);
			requestData.setTrace(AipGlobalParams.TRACE);
			MessageDigest md5 = MessageDigest.getInstance("md5");
			byte[] md5Bytes;
			if (onlineMode) {
				md5Bytes = md5.digest(buildRequestJson().getBytes("GBK"));
			} else {
				md5Bytes = md5.digest(buildRequestJson().getBytes("UTF-8"));
				orderInfo.setJsonString(buildOrderJson().toString());

				orderInfo.setRetriRefNum(jsonTradeData.getRetriRefNum());

				String amount = FormatUtil
						.recoverAmount(jsonTradeData.getAmount());
				orderInfo.setAmount(amount);

				String trade_time = new StringBuilder(String.valueOf(DateUtil
						.formatDate(DateUtil.parseDate(
										jsonTradeData
												.getHost_date(),
										"yyyyMMdd"),
								"yyyy/MM/dd"))).append(" ").append(
						DateUtil.formatDate(DateUtil.parseDate(
										jsonTradeData
												.getHost_time(),
										"HHmmss"),
								"HH:mm:ss")).toString();
				orderInfo.setTrade_time(trade_time);
				orderInfo.setMember_no(requestData.getMember_no());
				orderInfo.setPos_sn(AipGlobalParams.POSSN);
				orderInfo.setBusiness_code(terminalId);
				orderInfo.setPan(requestData.getPan());
				orderInfo.setTrade_date(jsonTradeData.getHost_date());
			}

			// 将MD5摘要的前8字节与后8字节异或
			byte[] newMd5Bytes = new byte[8];
			// The 16-byte MD5 is folded to 8 bytes by XOR-ing byte i with byte i+8. For example,
			// bytes 0x12 and 0x34 give 0x26.
			for (int i = 0; i < 8; i++) {
				newMd5Bytes[i] = (byte) (md5Bytes[i] ^ md5Bytes[i + 8]);
			}

			if (AipGlobalParams.isLog) {
				log("md5:" + HexUtil.toHexString(md5Bytes));
				log("明文:" + HexUtil.toHexString(newMd5Bytes));
			}

			// state is reset to 0 before the asynchronous MAC request starts.
			state = 0;

			// The reader's result arrives through MacCalcForwarder, not as a return value.
			reader.calculateMac(AipParamBuilder.build(
					(byte) 1,
					(byte) 0, newMd5Bytes), (new MacCalcForwarder(this)));
			return;
		} catch (NoSuchAlgorithmException e) {
			Log.e(logTag, "生成MD5异常", e);
			showError(ErrorCodes.getMessage("FF000002"));
		} catch (UnsupportedEncodingException e) {
			// 这里一般不会报错[UTF-8]
			Log.e(logTag, "getBytes(\"UTF-8\")异常", e);
			showError(ErrorCodes.getMessage("FF000001"));
		} catch (ParseException e) {
			showError(ErrorCodes.getMessage("FF000001"));
		}
	}

	@Override
	protected void sendPacket() {

		if (statusListener != null) {

			statusListener.onMessage("发送数据");
		}
		final byte[] packet;
		try {
			String enc;
			if (onlineMode) {
				enc = "GBK";
			} else {
				enc = "UTF-8";
			}

			byte[] jsonBytes;
			if (clientMac != null) {
				// Only the online phase updates transCode, taking the first eight characters of
				// the string returned for clientMac.
				if (onlineMode) {
					transCode = com.landicorp.mpos.b.d.a(clientMac, clientMac.length)
							.substring(0, 8);
				}
				if (AipGlobalParams.isLog) {
					log("MAC:"
							+ com.landicorp.mpos.b.d.a(clientMac, clientMac.length));
				}
				byte[] macBytes = clientMac;
				jsonBytes = buildRequestJson().getBytes(enc);
				byte[] bytes = new byte[jsonBytes.length + macBytes.length];
				System.arraycopy(jsonBytes, 0, bytes, 0, jsonBytes.length);
				System.arraycopy(macBytes, 0, bytes, jsonBytes.length,
						macBytes.length);
				jsonBytes = bytes;
			} else {
				log("MAC is NULL");
				jsonBytes = buildRequestJson().getBytes(enc);
			}

			if (AipGlobalParams.isLog) {
				log("send json: " + buildRequestJson());
			}

			final byte[] packetLength = new byte[] {
					(byte) (jsonBytes.length >> 8 & 0xff),
					(byte) (jsonBytes.length & 0xff) };
			packet = new byte[packetLength.length + jsonBytes.length];
			System.arraycopy(packetLength, 0, packet, 0, packetLength.length);
			System.arraycopy(jsonBytes, 0, packet, packetLength.length,
					jsonBytes.length);
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "待发送的数据格式错误", e);
			showError(ErrorCodes.getMessage("FF000001"));

			return;
		}

		socketOperator.send(packet);
	}

	@Override
	public void onSucceeded(String paramString) {

		if (!onlineMode) {
			disconnectServer();
		}
		log("TC/脚本上送成功");
		if (jsonTradeData != null
				&& jsonTradeData.getReturn_code().equalsIgnoreCase("00")) {
			if (emvCompleteResult.getAc() == AC.AC_APPROVE) {
				failWithReturnCode();
			} else {
				log("onEMVComplete AC.AC_DENIAL");
				failTrade(ErrorCodes.getMessage("FF00020E"));
			}
		} else {
			failWithReturnCode();
		}

	}

	@Override
	protected void onVerified() {
		if (cardType == CardType.IC_CARD) {
			if (onlineMode) {
				startEmvComplete();
			} else {
				failTrade(jsonTradeData.getReturn_code());
			}

		} else {
			failWithReturnCode();
		}
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	@Override
	public void onDataReceived(byte[] data) {
		Log.i(logTag, "接收数据成功");

		try {

			byte[] jsonBytes = new byte[data.length - 8 - 2];
			serverMac = new byte[8];

			System.arraycopy(data, data.length - 8, serverMac, 0,
					serverMac.length);

			System.arraycopy(data, 2, jsonBytes, 0, jsonBytes.length);

			if (onlineMode) {

				// ISO8859-1 maps each byte to one character, so the raw bytes can be recovered
				// later. Selected text fields are re-decoded: the merchant name as UTF-8, and the
				// transaction name, bank name and return description as GBK.
				String json = new String(jsonBytes, "ISO8859-1");
				if (AipGlobalParams.isLog) {
					log("receive json: " + json);
				}
				jsonTradeData = JSON.parseObject(json,
						JsonTradeData.class);
				receivedData = jsonTradeData;
				if (jsonTradeData.getMerchant_name() != null) {
					byte[] merchantNameBytes = jsonTradeData.getMerchant_name()
							.getBytes("ISO8859-1");
					log("merchantNameBytes:" + HexUtil.toHexString(merchantNameBytes));
					String merchantName = new String(merchantNameBytes, "UTF-8");
					log("merchantName:" + merchantName);
					jsonTradeData.setMerchant_name(merchantName);
				}

				if (jsonTradeData.getTrans_name() != null) {
					byte[] transNameBytes = jsonTradeData.getTrans_name()
							.getBytes("ISO8859-1");
					if (AipGlobalParams.isLog) {
						log("transNameBytes:" + HexUtil.toHexString(transNameBytes));
					}
					String transName = new String(transNameBytes, "GBK");
					if (AipGlobalParams.isLog) {
						log("transName:" + transName);
					}
					jsonTradeData.setTrans_name(transName);

				}

				if (jsonTradeData.getBank_name() != null) {
					byte[] bankNameBytes = jsonTradeData.getBank_name()
							.getBytes("ISO8859-1");
					if (AipGlobalParams.isLog) {
						log("bankNameBytes:" + HexUtil.toHexString(bankNameBytes));
					}
					String bankName = new String(bankNameBytes, "GBK");
					if (AipGlobalParams.isLog) {
						log("bankName:" + bankName);
					}
					jsonTradeData.setBank_name(bankName);
				}

				if (jsonTradeData.getReturn_describe() != null) {
					byte[] returnDescribeBytes = jsonTradeData
							.getReturn_describe().getBytes(
									"ISO8859-1");
					log("returnDescribeBytes:"
							+ HexUtil.toHexString(returnDescribeBytes));
					String returnDescribe = new String(returnDescribeBytes,
							"GBK");
					log("returnDescribe:" + returnDescribe);
					jsonTradeData.setReturn_describe(returnDescribe);
				}
			} else {
				// Order mode keeps the host-phase jsonTradeData and only overwrites the
				// transaction name, the return description, host_ret_code and return_code. The
				// name and description are re-read only when the existing jsonTradeData already
				// has a value for them.
				String json = new String(jsonBytes, "ISO8859-1");
				if (AipGlobalParams.isLog) {
					log("receive json: " + json);
				}
				JSONObject jsonObj = new JSONObject(json);

				if (jsonTradeData.getTrans_name() != null) {
					byte[] transNameBytes = jsonObj.getString("trans_name")
							.getBytes("ISO8859-1");
					if (AipGlobalParams.isLog) {
						log("transNameBytes:" + HexUtil.toHexString(transNameBytes));
					}
					String transName = new String(transNameBytes, "GBK");
					if (AipGlobalParams.isLog) {
						log("transName:" + transName);
					}
					jsonTradeData.setTrans_name(transName);
				}

				if (jsonTradeData.getReturn_describe() != null) {
					byte[] returnDescribeBytes = jsonObj.getString(
							"return_describe").getBytes(
							"ISO8859-1");
					log("returnDescribeBytes:"
							+ HexUtil.toHexString(returnDescribeBytes));
					String returnDescribe = new String(returnDescribeBytes,
							"GBK");
					log("returnDescribe:" + returnDescribe);
					jsonTradeData.setReturn_describe(returnDescribe);
				}
				// 主机的返回码在这里获取
				jsonTradeData.setHost_ret_code(jsonObj.getString("host_ret_code"));
				jsonTradeData.setReturn_code(jsonObj.optString("return_code",
						jsonTradeData.getReturn_code()));
			}

			if (statusListener != null) {
				statusListener.onMessage("接收成功");
			}
			// When needsMac() is true, the JSON bytes are checked against serverMac before
			// continuing; otherwise the reply goes straight to onVerified.
			if (needsMac()) {
				verifyServerMac(jsonBytes);
			} else {
				onVerified();
			}
		} catch (Exception e) {
			Log.e(logTag, "接收数据出错", e);
			showError(ErrorCodes.getMessage("FF000008"));
		}
	}

	public void setAddtnlData(String addtnlData) {

		this.addtnlData = addtnlData;
	}

	/**
	 * Stores the code straight into requestData, so it must be set before the request is built.
	 */
	public void setTransCode(String string) {

		this.requestData.setTrans_code(string);
	}
}
