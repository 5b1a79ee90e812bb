/*
 * Runs a bank card trade whose request is JSON wrapped around a merchant order and protected by a
 * MAC from the card reader. calculateClientMac takes a new trace number, builds the request JSON,
 * folds its MD5 into eight bytes and asks the reader for a MAC, which returns through
 * MacCalcListener. sendPacket rebuilds the same JSON, appends the MAC and sends it behind a
 * two-byte length. onDataReceived splits the reply into JSON and server MAC, decodes its GBK text,
 * then verifies the MAC; failTrade and endTradeWithError turn the outcome into a TradeResult.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.AipParamBuilder;
import com.norvedex.utils.HexUtil;
import com.norvedex.utils.Md5Util;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CardType;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON格式交易，MAC通讯的银行卡支付。
 * 
 * 
 */
public class JsonTrade extends BaseTrade {
	private String orderNumber;
	/**
	 * JSON object text placed under addtnl_data in the order header, so it must parse as a JSON
	 * object when the request is built.
	 */
	private String requestAddtnlData = null;
	/**
	 * addtnl_data taken from the nested order JSON of the last reply and copied into a "00"
	 * result.
	 */
	private String responseAddtnlData;
	private String orderType;
	private String merchantId;
	/**
	 * Terminal id for the order header, separate from the inherited terminalId that
	 * setBusinessCode sets.
	 */
	private String orderTerminalId;
	private AIPReaderInterface reader;

	public JsonTrade(String host, int port, String certHex,
			String password, int timeout, AIPDeviceInfo device, Context ctx,
			Handler handler) {
		super(host, port, certHex, password, timeout, device,
				ctx, handler);
		reader = AIPReaderFactoryManager.getFactory(device.getName())
				.getAIPReaderInstance();
	}

	@Override
	protected boolean needsMac() {
		return true;
	}

	@Override
	public void onDateTime(String dateTime) {
		// 进度
		if (statusListener != null) {
			statusListener.onMessage("获取POS时间成功");
		}

		// The first eight characters become pos_date and the remainder pos_time before the
		// connection step.
		requestData.setPos_date(dateTime.substring(0, 8));
		requestData.setPos_time(dateTime.substring(8));

		connectServer();
	}

	@Override
	public void setTransactionType(int transType) {
		transactionType = transType;
		requestData.setTrans_type(transType);
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	@Override
	protected void failTrade(String failedDesc) {
		// failedDesc must not be null; "00" completes the result from receivedData, any other code
		// clears needVoid and failedDescription instead.
		serverCode = new ServerCode();
		String message = serverCode.getCodeDesc(failedDesc);

		tradeResult = new TradeResult();
		tradeResult.setTransactionType(this.transactionType);
		tradeResult
				.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(failedDesc);
		tradeResult.setPayPan(receivedData.getPan());
		tradeResult.setAmount(receivedData.getAmount());
		tradeResult.setMerchant_id(receivedData.getMerchant_id());
		tradeResult.setTerminal_id(receivedData.getTerminal_id());
		tradeResult.setTraceNumber(requestData.getTrace());
		tradeResult.setRetriRefNumber(receivedData.getRetriRefNum());
		tradeResult.setInvoice(receivedData.getInvoice());
		tradeResult.setTrace(receivedData.getTrace() + "");
		tradeResult.setTransactionType(926);
		tradeResult.setResultDescription(message);
		if (failedDesc.equals("00")) {
			tradeResult.setTradedate(receivedData.getHost_date());
			tradeResult.setTradetime(receivedData.getHost_time());
			tradeResult.setAddtnl_data(responseAddtnlData);
			// A "00" reply whose host code is not "0000" reports the host code and its description
			// instead.
			if (!receivedData.getHost_ret_code().equals("0000")) {
				tradeResult.setServerReturnCode(receivedData.getHost_ret_code());
				String message2 = serverCode.getCodeDesc(receivedData
						.getHost_ret_code());
				tradeResult.setResultDescription(message2);
			}

		} else {
			tradeResult.setNeedVoid(false);
			tradeResult.setFailedDescription(null);
		}

		// Setting hasError makes a later endTradeWithError report rather than defer to the IC
		// flow.
		AipGlobalParams.isTradeProcess = false;
		hasError = true;
		stopEmv();

		if (resultListener != null) {
			resultListener.onSuccess(tradeResult);
		}
		clearListeners();
	}

	@Override
	protected void endTradeWithError(String message) {
		// The first error on an IC card only stores errorMessage and stops EMV, leaving the report
		// to the IC flow; a second call finds hasError set, and any error on another card type
		// reports through onFailure at once.
		if (hasError || cardType != CardType.IC_CARD) {
			this.tradeResult = new TradeResult();
			tradeResult.setTransactionType(926);
			tradeResult
					.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			orderNumber = "";

			tradeResult.setFailedDescription(message + "");

			tradeResult.setResultDescription("后台接受数据失败");
			if (message.indexOf("发送数据失败") != -1
					|| message.indexOf("接收数据失败") != -1) {
				tradeResult.setNeedVoid(false);
			} else {
				tradeResult.setNeedVoid(false);
			}

			tradeResult.setTraceNumber(requestData.getTrace());
			AipGlobalParams.isTradeProcess = false;
			hasError = true;
			stopEmv();

			if (resultListener != null) {
				resultListener.onFailure(tradeResult);
			}
			clearListeners();
		} else {
			// IC卡首次失败: 记下错误信息后交给IC卡流程处理
			hasError = true;
			errorMessage = message;
			stopEmv();
		}
	}

	@Override
	public void onDataReceived(byte[] srcData) {
		Log.i(logTag, "接收数据成功");
		JSONObject jsonObject;
		try {
			// Reply frame is two length bytes, the JSON, then an eight-byte server MAC: a 110-byte
			// frame gives 100 payload bytes at offsets 2 to 101 and the MAC at 102 to 109. A frame
			// under ten bytes gives a negative size and lands in the catch below.
			byte[] payload = new byte[srcData.length - 8 - 2];
			serverMac = new byte[8];
			System.arraycopy(srcData, srcData.length - 8, serverMac,
					0, serverMac.length);// 得到Mac的值
			System.arraycopy(srcData, 2, payload, 0, payload.length);// 得到数据

			// ISO8859-1 maps each byte to one character, so getBytes("ISO8859-1") later recovers
			// the exact bytes for re-decoding as GBK.
			String strJson = new String(payload, "ISO8859-1");
			log("receive json: " + strJson);

			jsonObject = new JSONObject(strJson);

			receivedData = com.alibaba.fastjson.JSON.parseObject(strJson,
					JsonTradeData.class);

			// The reply nests the order three deep, mall_order_json then json_data then
			// addtnl_data; any missing key throws JSONException and ends in showError.
			String mall_order_json = jsonObject
					.getString("mall_order_json");
			byte[] mallOrderBytes = mall_order_json.getBytes("ISO8859-1");
			String s2 = new String(mallOrderBytes, "GBK");
			JSONObject jsonObject2 = new JSONObject(s2);
			String json_data = jsonObject2
					.getString("json_data");
			JSONObject jsonObject3 = new JSONObject(json_data);
			String addtnl_data = jsonObject3
					.getString("addtnl_data");
			responseAddtnlData = addtnl_data;

			// trans_name and return_describe are re-decoded from their raw bytes as GBK, replacing
			// the values fastjson read.
			if (receivedData.getTrans_name() != null) {
				byte[] transNameBytes = jsonObject
						.getString("trans_name")
						.getBytes("ISO8859-1");
				log("transNameBytes:" + HexUtil.bytesToHexString(transNameBytes));
				String transName = new String(transNameBytes, "GBK");
				log("transName:" + transName);
				receivedData.setTrans_name(transName);
			}
			if (receivedData.getReturn_describe() != null) {
				byte[] returnDescribeBytes = jsonObject
						.getString("return_describe")
						.getBytes("ISO8859-1");
				log("returnDescribeBytes:"
						+ HexUtil.bytesToHexString(returnDescribeBytes));
				String returnDescribe = new String(returnDescribeBytes, "GBK");
				log("returnDescribe:" + returnDescribe);
				receivedData.setReturn_describe(returnDescribe);
			}

			if (statusListener != null) {
				statusListener.onMessage("接收成功");
			}

			// needsMac is always true in this class, so the reply goes to verifyServerMac rather
			// than straight to onVerified.
			if (needsMac()) {
				verifyServerMac(payload);
			} else {
				onVerified();
			}
		}
		catch (Exception e) {
			Log.e(logTag, "接收数据出错", e);
			showError(ErrorCodes.getMessage("FF000008"));
			return;
		}
	}

	@Override
	protected void sendPacket() {
		if (statusListener != null) {
			statusListener.onMessage("发送数据");
		}

		byte[] payload;
		// This must yield the same text that calculateClientMac signed, so requestData must not
		// change between the two builds.
		String jsonData = buildRequestJson();

		try {
			if (clientMac != null) {
				log("MAC:" + com.landicorp.mpos.b.d.a(clientMac, clientMac.length));
				byte[] macData = clientMac;
				byte[] jsonRawData = jsonData.getBytes("UTF-8");
				payload = new byte[jsonRawData.length + macData.length];
				System.arraycopy(jsonRawData, 0, payload, 0,
						jsonRawData.length);
				System.arraycopy(macData, 0, payload, jsonRawData.length,
						macData.length);
			} else {
				log("MAC is NULL");
				payload = jsonData.getBytes("UTF-8");
			}

			log("send json: " + jsonData);

		} catch (UnsupportedEncodingException e) {
			// 不应该出现
			Log.e(logTag, "待发送的数据格式错误", e);
			showError(ErrorCodes.getMessage("FF000001"));
			return;
		}

		// 两字节长度头(高位在前) + 数据
		byte[] head = new byte[2];
		// Big-endian length of the payload alone: a 300-byte payload gives 0x01, 0x2C, and lengths
		// above 65535 keep only their low sixteen bits.
		head[0] = (byte) ((payload.length >> 8) & 0xff);
		head[1] = (byte) (payload.length & 0xff);

		byte[] total = new byte[payload.length + head.length];
		System.arraycopy(head, 0, total, 0, head.length);
		System.arraycopy(payload, 0, total, head.length, payload.length);

		socketOperator.send(total);
	}

	// 使用MD5字节流算法生成mac
	@Override
	protected void calculateClientMac() {
		/*
		 * 生成需要计算的MAC明文字节数组,mac算法 1.生成数据的md5值 2.将数据的md5值的前8字节与后8字节做异或运算 3.将数据的md5异或的结果
		 * 透传给阅读器进行mac生成
		 */
		AipGlobalParams.TRACE += 1;
		// The incremented global trace becomes both invoice and trace, and so is part of the
		// signed JSON.
		requestData.setInvoice(AipGlobalParams.TRACE);
		requestData.setTrace(AipGlobalParams.TRACE);
		requestData.setLBatchNo(AipGlobalParams.BATCHNO);
		byte[] jsonData2 = null;
		try {
			MessageDigest md5;
			md5 = MessageDigest.getInstance("md5");
			jsonData2 = buildRequestJson()
					.getBytes("UTF-8");
			byte[] md5Data = md5.digest(jsonData2);
			byte[] realBlock = new byte[8];

			// Folds the sixteen MD5 bytes to eight by XOR of byte i with byte i+8, so realBlock[0]
			// is md5Data[0] ^ md5Data[8].
			for (int i = 0; i < 8; ++i) {
				realBlock[i] = (byte) (md5Data[i] ^ md5Data[8 + i]);
			}

			log("md5:" + HexUtil.toHexString(md5Data));
			log("明文:" + HexUtil.toHexString(realBlock));

			state = 0;
			// The MAC arrives later in onMacCalculated through MacCalcListener, or a reader error
			// in onReaderError.
			reader.calculateMac(AipParamBuilder.build((byte) 0x01,
					(byte) 0x00, realBlock), new MacCalcListener(this));
		} catch (NoSuchAlgorithmException e) {
			Log.e(logTag, "生成MD5异常", e);
			showError(ErrorCodes.getMessage("FF000002"));
			return;
		} catch (UnsupportedEncodingException e1) {
			Log.e(logTag, "getBytes(\"UTF-8\")异常", e1);
			showError(ErrorCodes.getMessage("FF000001"));
			return;
		}
	}

	public void setBusinessCode(String businessCode) {
		// Fills the inherited terminalId and the request's business_code; the order header's
		// terminal id comes from setTerminalId.
		this.terminalId = businessCode;
		requestData.setBusiness_code(businessCode);
	}

	// 发送的json数据
	public void setRequestAddtnlData(String addtnlData) {
		Log.i(logTag, addtnlData);
		this.requestAddtnlData = addtnlData;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
		requestData.setOrder_number(orderNumber);
	}

	/**
	 * Wraps the header JSON and its sign_code under mall_order_json and adds request fields;
	 * trans_type is fixed at 926 and old_trace repeats trace.
	 */
	private String buildRequestJson() {
		String jsonData = new String();

		JSONObject jsonDataRoot = new JSONObject();
		JSONObject jsonRequestData = new JSONObject();
		try {
			JSONObject jsonObject = buildHeaderJson();
			jsonDataRoot.put("json_data", jsonObject);
			// sign_code is the MD5 of the header text with spaces inserted after opening braces,
			// colons and commas and before closing braces, so {"a":1} is hashed as { "a": 1 }; the
			// same characters inside values are spaced too.
			String md5 = Md5Util.md5(HexUtil.utf8Bytes(jsonObject.toString()
					.replace("{", "{ ").replace(":", ": ").replace(",", ", ")
					.replace("}", " }")));
			Log.i(logTag, md5);
			jsonDataRoot.put("sign_code", md5);
			jsonRequestData.put("mall_order_json", jsonDataRoot);
			jsonRequestData.put("pos_date", requestData.getPos_date());
			jsonRequestData.put("pos_time", requestData.getPos_time());
			jsonRequestData.put("psam_no", requestData.getPsam_no());
			jsonRequestData.put("business_code",
					requestData.getBusiness_code());
			jsonRequestData.put("os_category", requestData.getOs_category());
			jsonRequestData.put("tradeOrinKey", requestData.getTradeOrinKey());
			jsonRequestData.put("trans_type", 926);
			jsonRequestData.put("tradeOrin", requestData.getTradeOrin());
			jsonRequestData.put("trace", requestData.getTrace());
			jsonRequestData.put("amount", requestData.getAmount());
			jsonRequestData.put("pan", requestData.getPan());
			jsonRequestData.put("old_trace", requestData.getTrace());
			jsonRequestData.put("member_no", requestData.getMember_no());
			jsonData = jsonRequestData.toString();
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	private JSONObject buildHeaderJson() {
		JSONObject jsonDataHead = new JSONObject();
		try {
			jsonDataHead.put("merchant_id", merchantId);
			jsonDataHead.put("terminal_id", orderTerminalId);
			jsonDataHead.put("order_type", orderType);
			jsonDataHead.put("order_no", requestData.getOrder_number());
			// A JSONException while parsing requestAddtnlData returns the header without
			// addtnl_data, keeping the fields already put.
			JSONObject json2 = new JSONObject(requestAddtnlData);
			jsonDataHead.put("addtnl_data", json2);
			Log.i(logTag, jsonDataHead.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonDataHead;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setTerminalId(String terminalId) {
		this.orderTerminalId = terminalId;
	}
}
