/*
 * Uploads a stored order (trans_type 926) to the server over an SSL socket, with a MAC computed by
 * the card reader. startOrderTrade loads the order and fills request metadata, then opens the
 * reader. Device info and a date-time query follow. calculateClientMac folds an MD5 of the request
 * JSON into 8 bytes and asks the reader for a MAC. In state 0, onMacCalculated sends a frame of a
 * 2-byte length, the JSON and the MAC. onDataReceived splits the reply and has its MAC checked,
 * and onVerified removes the order only on success codes. The global isTradeProcess and
 * isSendOrderInfo flags are cleared by showError and onVerified.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.utils.AipParamBuilder;
import com.norvedex.utils.FormatUtil;
import com.norvedex.utils.HexUtil;
import com.norvedex.utils.Md5Util;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.network.SSLSocketOperator;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderTrade extends ReaderSocketBase {

	/**
	 * Supplies the pending order and is where it is deleted after success; calculateClientMac
	 * reads getData again, so the order must still be present then.
	 */
	private OrderDao orderDao = null;

	/**
	 * The socket timeout is configured in seconds and converted to milliseconds here, and replies
	 * come back through this object as the socket listener.
	 */
	public OrderTrade(Context context) {
		socketOperator = new SSLSocketOperator("203.0.113.20",
				29100, AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000);
		socketOperator.setSocketOperatorListener(this);
		requestData = new JsonTradeData();
		this.context = context;
		aipReader = AIPReaderFactoryManager.getFactory("M35")
				.getAIPReaderInstance();
	}

	private OrderInfo orderInfo = null;// 待上送的订单信息

	private Context context = null;

	private AIPReaderInterface aipReader;

	/**
	 * isTradeProcess is set before anything else, and only showError or onVerified reset it.
	 */
	private void startTrade() {
		Log.d("Memory", "start trade " + logTag + " " + this);
		AipGlobalParams.isTradeProcess = true;
		requestData.setTrans_type(926);
		// Origin fields are copied only when call-in parameters exist; otherwise they stay unset
		// in the request.
		if (AipGlobalParams.callInParameter != null) {
			requestData
					.setTradeOrin(AipGlobalParams.callInParameter.getTradeOrin());
			requestData
					.setTradeOrinKey(AipGlobalParams.callInParameter.getTradeOrinKey());
		}
		requestData.setOs_category("and");
		requestData.setApp_ver(AipGlobalParams.appVersionName);
		requestData.setPhone_model(Build.MODEL);
		requestData.setOs_ver(Build.VERSION.RELEASE);
		openReader();
	}

	/**
	 * Loads the order first so that everything after startTrade works on it; the type argument is
	 * not read.
	 */
	public void startOrderTrade(OrderDao orderDao, int type) {
		this.orderDao = orderDao;
		this.orderInfo = orderDao.getData();
		startTrade();
	}

	/**
	 * fillDeviceInfo has to run before the order JSON is built, because psam_no is read from
	 * requestData there.
	 */
	public void onDeviceInfo(MPosAIPDeviceInfo deviceInfo) {

		AipGlobalParams.POSSN = deviceInfo.getDeviceSN();
		fillDeviceInfo(deviceInfo);
		AipSharedPreferences.getInstance(context).setMPosDeviceInfo(deviceInfo);
		queryDateTime();
	}

	/**
	 * Only clears the global flags; the error text is neither shown nor logged here.
	 */
	@Override
	protected void showError(String error) {
		AipGlobalParams.isSendOrderInfo = false;
		AipGlobalParams.isTradeProcess = false;
	}

	@Override
	public void onMacCalculated(byte[] plainText) {
		// 0: 上送前计算MAC, 1: 校验服务器返回的MAC
		switch (state) {
		case 0:
			clientMac = plainText;
			sendPacket();
			break;
		case 1:
			// Arrays.equals returns false when exactly one side is null, so a missing server MAC
			// takes the error branch.
			if (Arrays.equals(plainText, serverMac)) {
				onVerified();
			} else {
				showError(ErrorCodes.getMessage("FF000009"));
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected boolean needsMac() {
		return true;
	}

	/**
	 * Opens the reader with device info saved in shared preferences, and the outcome arrives
	 * through ReaderOpenListener.
	 */
	protected void openReader() {
		aipReader.openDevice(context, AipSharedPreferences
				.getInstance(context).getDeviceInfo(), new com.norvedex.trade2.ReaderOpenListener(this));
	}

	protected void fillDeviceInfo(MPosAIPDeviceInfo deviceInfo) {
		requestData.setPsam_no(deviceInfo.getHardwareSN());
		requestData.setPid(deviceInfo.getProductType());
		String deviceSoftver = deviceInfo.getDeviceSoftVer();
		requestData.setFw_ver(deviceSoftver);
		// vid is set only for M35 or M36, ignoring case; for any other product it keeps its
		// previous value.
		if ("M35".equalsIgnoreCase(deviceInfo.getProductType())
				|| "M36".equalsIgnoreCase(deviceInfo.getProductType())) {
			requestData.setVid("landi");
		}
	}

	public void startDeviceQuery() {
		queryDeviceInfo();
	}

	protected void queryDeviceInfo() {
		if (statusListener != null) {
			statusListener.onMessage("获取序列号");
		}
		aipReader.getDeviceInfo(new DeviceInfoListener(this));
	}

	protected void queryDateTime() {
		aipReader.getDateTime(new com.norvedex.trade2.DateTimeSyncListener(this));
	}

	public void release() {
	}

	/**
	 * TRACE is incremented first so that this MAC and the later sendPacket both build the JSON
	 * with the same new trace.
	 */
	@Override
	protected void calculateClientMac() {
		++AipGlobalParams.TRACE;
		orderInfo = orderDao.getData();
		try {
			MessageDigest md5 = MessageDigest.getInstance("md5");
			byte[] md5ChecksumBuffer = md5.digest(buildRequestJson()
					.getBytes("UTF-8"));
			byte[] keyData = new byte[8];
			// MD5前后两半异或得到8字节MAC原文
			for (int i = 0; i < keyData.length; i++) {
				keyData[i] = (byte) (md5ChecksumBuffer[i] ^ md5ChecksumBuffer[i
						+ keyData.length]);
			}

			log("md5:" + HexUtil.toHexString(md5ChecksumBuffer));
			log("明文:" + HexUtil.toHexString(keyData));
			// State 0 makes onMacCalculated treat the reader's result as the outgoing MAC and send
			// the packet.
			state = 0;
			aipReader.calculateMac(
					AipParamBuilder.build((byte) 1,
							(byte) 0, keyData),
					new com.norvedex.trade2.MacCalcCallback(
							this));
		} catch (NoSuchAlgorithmException e1) {
			Log.e(logTag, "生成MD5异常", e1);
			showError(ErrorCodes.getMessage("FF000002"));
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "getBytes(\"GBK\")异常", e);
			showError(ErrorCodes.getMessage("FF000001"));
		}
	}

	/**
	 * sign_code is an MD5 of the order JSON after spacing is added around braces, colons and
	 * commas. For example, {"a":1,"b":2} becomes { "a": 1, "b": 2 }; the replacements also change
	 * those characters inside string values. On a JSONException the method returns an empty
	 * string.
	 */
	private String buildOrderJson(OrderInfo orderInfo) {
		String jsonString = new String();
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject.put("json_data",
					new JSONObject(orderInfo.getJsonString()));
			String sign_code = Md5Util.md5(HexUtil.utf8Bytes(orderInfo
					.getJsonString().toString().replace("{", "{ ")
					.replace(":", ": ").replace(",", ", ")
					.replace("}", " }")));
			// member_no is set on the order after the signature is computed and before it is
			// copied into the outer object.
			orderInfo.setMember_no(AipSharedPreferences.getInstance(context)
					.getUserName());

			Log.i(logTag, sign_code);
			jsonObject.put("sign_code", sign_code);
			jsonObject1.put("mall_order_json", jsonObject);
			jsonObject1.put("pos_date", requestData.getPos_date());
			jsonObject1.put("pos_time", requestData.getPos_time());
			jsonObject1.put("psam_no", requestData.getPsam_no());
			jsonObject1.put("business_code", orderInfo.getBusiness_code());

			jsonObject1.put("os_category", requestData.getOs_category());
			jsonObject1.put("tradeOrinKey", requestData.getTradeOrinKey());
			jsonObject1.put("trans_type", 926);
			jsonObject1.put("tradeOrin", requestData.getTradeOrin());
			// "trace" and "old_trace" both start from requestData's trace, and buildRequestJson
			// then overwrites "trace" with the global counter.
			jsonObject1.put("trace", requestData.getTrace());
			jsonObject1
					.put("amount", FormatUtil.padAmount(orderInfo.getAmount()));
			jsonObject1.put("pan", orderInfo.getPan());
			jsonObject1.put("old_trace", requestData.getTrace());
			jsonObject1.put("member_no", orderInfo.getMember_no());

			jsonString = jsonObject1.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Every call rebuilds the JSON from current state, so the MAC input, the sent bytes and the
	 * log line match only while TRACE and orderInfo stay unchanged between calls.
	 */
	public String buildRequestJson() {
		JSONObject json = null;
		try {
			json = new JSONObject(buildOrderJson(orderInfo));
			json.put("trace", AipGlobalParams.TRACE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	protected void sendPacket() {
		try {
			byte[] data;
			// Without a client MAC, the JSON alone is framed and sent.
			if (clientMac != null) {
				log("MAC:"
						+ com.landicorp.mpos.b.d.a(clientMac,
								clientMac.length));
				byte[] mac = clientMac;
				byte[] json_data = buildRequestJson().getBytes("UTF-8");
				data = new byte[json_data.length + mac.length];
				System.arraycopy(json_data, 0, data, 0, json_data.length);
				System.arraycopy(mac, 0, data, json_data.length, mac.length);

			} else {
				log("MAC is NULL");
				data = buildRequestJson().getBytes("UTF-8");
			}
			log("send json: " + buildRequestJson());
			byte[] lenBuffer = new byte[2];
			// The length is big-endian and covers JSON plus MAC. For example, 300 JSON bytes plus
			// 8 MAC bytes give 308 = 0x0134, sent as 0x01 then 0x34. Only the low 16 bits are
			// kept, so lengths of 65536 or more wrap.
			lenBuffer[0] = (byte) ((data.length >> 8) & 0xFF);
			lenBuffer[1] = (byte) (data.length & 0xFF);
			byte[] sendDateBytes = new byte[lenBuffer.length + data.length];
			System.arraycopy(lenBuffer, 0, sendDateBytes, 0, lenBuffer.length);
			System.arraycopy(data, 0, sendDateBytes, lenBuffer.length,
					data.length);
			socketOperator.send(sendDateBytes);
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "待发送的数据格式错误", e);
			showError(ErrorCodes.getMessage("FF000001"));
		}
	}

	@Override
	protected void onVerified() {
		AipGlobalParams.isSendOrderInfo = false;
		AipGlobalParams.isTradeProcess = false;
		// The order is deleted only when return_code is "00" and host_ret_code is "0000" or
		// "3036"; for any other pair it stays in the DAO.
		if (receivedData.getReturn_code().equals("00")
				&& (receivedData.getHost_ret_code().equals("0000") || receivedData
						.getHost_ret_code().equals("3036"))) {
			orderDao.deleteData(orderInfo.getRetriRefNum());
		}
	}

	@Override
	public void onDataReceived(byte[] buffer) {
		Log.i(logTag, "接收数据成功");

		// 报文格式: 2字节长度 + JSON + 8字节MAC
		try {
			byte[] packet;
			// The 2-byte length prefix is skipped without being read, so the buffer must hold
			// exactly one frame. For example, a 110-byte buffer gives a 100-byte JSON from offset
			// 2 and a MAC from bytes 102 to 109. A buffer shorter than 10 bytes throws and ends in
			// FF000008.
			packet = new byte[buffer.length - 8 - 2];
			serverMac = new byte[8];
			System.arraycopy(buffer, buffer.length - 8, serverMac, 0,
					serverMac.length);
			System.arraycopy(buffer, 2, packet, 0, packet.length);
			String recivePacketString = new String(packet, "UTF-8");
			log("receive json: " + recivePacketString);
			JSONObject recivePacketJson = new JSONObject(recivePacketString);
			// getString throws when either code is missing, which also leads to FF000008.
			String return_code = recivePacketJson.getString("return_code");
			String host_ret_code = recivePacketJson.getString("host_ret_code");
			// receivedData is replaced, and only the two codes needed by onVerified are kept.
			receivedData = new JsonTradeData();
			receivedData.setReturn_code(return_code);
			receivedData.setHost_ret_code(host_ret_code);
			if (statusListener != null) {
				statusListener.onMessage("接收成功");
			}
			if (needsMac()) {
				verifyServerMac(packet);
			} else {
				onVerified();
			}
		} catch (Exception e) {
			Log.e(logTag, "接收数据出错", e);
			showError(ErrorCodes.getMessage("FF000008"));
		}

	}
}
