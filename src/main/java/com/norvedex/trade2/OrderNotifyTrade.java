/*
 * Sends a stored order notification to the server as JSON protected by a MAC from the reader, then
 * reports the outcome and removes the order from the local table when the server accepts it.
 * startTrade(OrderInfo) fills the common request fields and calls openDeviceAndTrade, while the
 * no-argument startTrade opens the reader through OpenDeviceCallback. onDateTime stores the POS
 * date and time and connects the socket. calculateClientMac advances the global trace, hashes the
 * upload JSON and sends an 8-byte block to the reader, and sendPacket appends clientMac when
 * present. failTrade and endTradeWithError build the TradeResult and clear the global
 * trade-in-progress flag.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.AipParamBuilder;
import com.norvedex.utils.FormatUtil;
import com.norvedex.utils.HexUtil;
import com.norvedex.utils.Md5Util;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderNotifyTrade extends BaseTrade {

	/**
	 * Order being notified. startTrade(OrderInfo) sets it, and it is read when building the JSON
	 * and when deleting the saved order after a server reply.
	 */
	private OrderInfo orderInfo;
	/**
	 * Device info kept from the constructor for the openDevice call in startTrade().
	 */
	private AIPDeviceInfo deviceInfo2;
	private AIPReaderInterface cardReader = AIPReaderFactoryManager.getFactory(
			"M35").getAIPReaderInstance();
	/**
	 * Field initializers run after the BaseTrade constructor returns, so this DAO receives
	 * whatever context that constructor left in the inherited field.
	 */
	private OrderDao orderDao = new OrderDao(context);

	public OrderNotifyTrade(String host, int port, String certHex, String password,
			int timeout, AIPDeviceInfo deviceinfo, Context context,
			Handler activityHandler) {
		super(host, port, certHex, password, timeout, deviceinfo, context, activityHandler);
		// Marks a trade as in progress globally; failTrade and endTradeWithError set it back to
		// false.
		AipGlobalParams.isTradeProcess = true;
		deviceInfo2 = deviceinfo;
	}

	/**
	 * 构造订单通知要上送的json数据
	 */
	private String buildRequestJson() {
		// Starts empty, so a JSONException returns an empty string; the parse in buildUploadJson
		// then fails and that method returns null.
		String tmpData = new String();

		JSONObject orderJson = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			// The order is embedded as a JSON object, while the signature below is computed over a
			// respaced text form of the same string.
			orderJson.put("json_data", new JSONObject(orderInfo.getJsonString()));
			// Spacing example: {"a":1,"b":2} becomes { "a": 1, "b": 2 }. The replacements also
			// apply to these characters inside values.
			String order = orderInfo.getJsonString().toString()
					.replace("{", "{ ").replace(":", ": ").replace(",", ", ")
					.replace("}", " }");

			// sign_code is the MD5 of the respaced text's UTF-8 bytes.
			String sign = Md5Util.md5(HexUtil.utf8Bytes(order));

			Log.i(logTag, sign);
			orderJson.put("sign_code", sign);

			json.put("mall_order_json", orderJson);
			json.put("pos_date", requestData.getPos_date());
			json.put("pos_time", requestData.getPos_time());
			json.put("psam_no", requestData.getPsam_no());

			json.put("business_code", orderInfo.getBusiness_code());
			json.put("os_category", requestData.getOs_category());
			json.put("tradeOrinKey", requestData.getTradeOrinKey());
			// A fixed trans_type of 926 is sent, whatever transactionType startTrade placed in
			// requestData.
			json.put("trans_type", 926);
			json.put("tradeOrin", requestData.getTradeOrin());
			json.put("trace", requestData.getTrace());
			json.put("amount", FormatUtil.padAmount(orderInfo.getAmount()));
			json.put("pan", orderInfo.getPan());
			// old_trace carries the request trace, while trace is overwritten with the global
			// counter in buildUploadJson.
			json.put("old_trace", requestData.getTrace());

			json.put("member_no", orderInfo.getMember_no());

			tmpData = json.toString();

		} catch (JSONException e) {
			Log.e(logTag, "构造订单通知数据异常", e);
		}

		return tmpData;
	}

	/**
	 * 构造上送数据，并写入当前的全局流水号
	 */
	public String buildUploadJson() {
		JSONObject object = null;
		try {
			object = new JSONObject(buildRequestJson());
			// Writes the current global counter, so the body hashed for the MAC and the body later
			// sent carry the same trace, as long as AipGlobalParams.TRACE is unchanged between
			// calculateClientMac and sendPacket.
			object.put("trace", AipGlobalParams.TRACE);
		} catch (JSONException e) {
			Log.e(logTag, "构造上送数据异常", e);
			return null;
		}
		return object.toString();
	}

	public void startTrade(OrderInfo orderInfo) {

		Log.d("Memory", "start trade " + logTag + " " + this);

		if (tradeListener != null) {
			tradeListener.onComplete();
		}

		AipGlobalParams.isTradeProcess = true;
		requestData.setTrans_type(transactionType);

		// Origin fields are copied only when a call-in parameter exists; otherwise requestData
		// keeps its earlier values.
		if (AipGlobalParams.callInParameter != null) {
			requestData.setTradeOrin(AipGlobalParams.callInParameter
					.getTradeOrin());
			requestData.setTradeOrinKey(AipGlobalParams.callInParameter
					.getTradeOrinKey());
		}

		requestData.setOs_category("and");
		requestData.setApp_ver(AipGlobalParams.appVersionName);

		requestData.setPhone_model(Build.MODEL);

		requestData.setOs_ver(Build.VERSION.RELEASE);

		openDeviceAndTrade();

		this.orderInfo = orderInfo;
	}

	@Override
	protected boolean needsMac() {
		return true;
	}

	@Override
	protected void calculateClientMac() {
		// Advances the global trace before the body is built, so both the MAC input and the upload
		// JSON use the new value.
		AipGlobalParams.TRACE++;
		byte[] pack = null;

		try {
			String request = buildUploadJson();
			if (request == null) {
				this.showError(ErrorCodes.getMessage("FF000001"));
				return;
			}
			byte[] tempMac = MessageDigest.getInstance("md5").digest(
					request.getBytes("UTF-8"));
			// The 16-byte MD5 is folded to 8 bytes, with byte i XORed with byte i+8; for example
			// 0x12 ^ 0x34 = 0x26.
			pack = new byte[8];
			// 前8字节与后8字节异或得到MAC明文
			for (int i = 0; i < pack.length; i++) {
				pack[i] = (byte) (tempMac[i] ^ tempMac[i + 8]);
			}

			log("md5:" + HexUtil.toHexString(tempMac));
			log("明文:" + HexUtil.toHexString(pack));
			state = 0;
			// The block goes to the reader wrapped by AipParamBuilder with the byte arguments 1
			// and 0. CalcMacCallback2 returns the MAC to onMacCalculated, or an error message to
			// showError.
			cardReader.calculateMac(AipParamBuilder.build((byte) 1,
					(byte) 0, pack), new CalcMacCallback2(this));
		} catch (NoSuchAlgorithmException e) {
			Log.e(logTag, "生成MD5异常", e);
			this.showError(ErrorCodes.getMessage("FF000002"));
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "getBytes(\"GBK\")异常", e);
			this.showError(ErrorCodes.getMessage("FF000001"));
		}
	}

	@Override
	protected void sendPacket() {
		if (statusListener != null) {
			statusListener.onMessage("发送数据");
		}
		byte[] dataFromServer;
		try {
			// With a MAC, the frame body is the JSON bytes followed by the MAC bytes; without one,
			// only the JSON is sent.
			if (clientMac != null) {
				log("MAC:"
						+ com.landicorp.mpos.b.d.a(clientMac, clientMac.length));

				byte[] mac = clientMac;
				// The JSON is rebuilt here rather than reused, so it matches what
				// calculateClientMac hashed only while the trace and orderInfo stay unchanged.
				byte[] jsonData = buildUploadJson().getBytes("UTF-8");

				byte[] temp = new byte[jsonData.length + mac.length];

				System.arraycopy(jsonData, 0, temp, 0, jsonData.length);
				System.arraycopy(mac, 0, temp, jsonData.length, mac.length);

				dataFromServer = temp;
			} else {
				log("MAC is NULL");

				dataFromServer = buildUploadJson().getBytes("UTF-8");
			}

			log("send json: " + buildUploadJson());

			// 两字节长度头
			byte[] head = new byte[] {
					(byte) ((dataFromServer.length >> 8) & 0xFF),
					(byte) (dataFromServer.length & 0xFF) };
			// A big-endian two-byte length precedes the body, so 300 bytes gives 0x01 0x2C, and
			// one frame can state at most 65535 bytes.
			byte[] target = new byte[dataFromServer.length + 2];
			System.arraycopy(head, 0, target, 0, head.length);
			System.arraycopy(dataFromServer, 0, target, 2, dataFromServer.length);

			socketOperator.send(target);
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "待发送的数据格式错误", e);
			this.showError(ErrorCodes.getMessage("FF000001"));
		}

	}

	@Override
	public void onDateTime(String dateTime) {
		if (statusListener != null) {
			statusListener.onMessage("获取POS时间成功");
		}
		// The first eight characters become pos_date and the rest become pos_time; a string
		// shorter than eight characters throws StringIndexOutOfBoundsException.
		requestData.setPos_date(dateTime.substring(0, 8));
		requestData.setPos_time(dateTime.substring(8));
		// No card is read here: getting the time leads straight to the socket connect.
		socketOperator.connect();
	}

	@Override
	public void startTrade() {
		if (statusListener != null) {
			statusListener.onMessage("连接设备");
		}

		AipGlobalParams.isTradeProcess = true;
		// OpenDeviceCallback continues with onDeviceConnected on success and with resetDevice on
		// failure.
		cardReader.openDevice(context, deviceInfo2, new OpenDeviceCallback(this));
	}

	@Override
	protected void failTrade(String resultCode) {
		TradeResult result = new TradeResult();
		tradeResult = result;
		result.setTransactionType(9261);
		// The result type is communication success for every reply code; the description and the
		// return code carry the outcome.
		result.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		result.setServerReturnCode(resultCode);
		result.setTraceNumber(requestData.getTrace());

		// Only host code 0000 or 3036 under response 00 deletes the saved order by its retrieval
		// reference number; any other reply leaves the order in the table.
		if (resultCode.equalsIgnoreCase("00")) {
			if (receivedData.getHost_ret_code().equals("0000")) {
				result.setResultDescription("订单通知成功");
				orderDao.deleteData(orderInfo.getRetriRefNum());// 删除上送成功的订单
			} else if (receivedData.getHost_ret_code().equals("3036")) {
				result.setResultDescription(receivedData.getReturn_describe());
				orderDao.deleteData(orderInfo.getRetriRefNum());
			} else {
				result.setResultDescription(receivedData.getReturn_describe());
			}
		} else {
			result.setResultDescription("订单通知失败");
		}

		AipGlobalParams.isTradeProcess = false;

		super.failTrade(resultCode);

	}

	@Override
	protected void endTradeWithError(String failedDescription) {

		TradeResult result = new TradeResult();
		tradeResult = result;
		result.setTransactionType(transactionType);
		result.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		result.setServerReturnCode(null);
		result.setResultDescription("交易失败");
		result.setFailedDescription(failedDescription);
		// needVoid is true only when the description contains the send-failed or receive-failed
		// text.
		if (failedDescription.indexOf("发送数据失败") != -1
				|| failedDescription.indexOf("接收数据失败") != -1) {
			result.setNeedVoid(true);
		} else {
			result.setNeedVoid(false);
		}

		result.setTraceNumber(requestData.getTrace());

		AipGlobalParams.isTradeProcess = false;

		super.endTradeWithError(failedDescription);
	}

}
