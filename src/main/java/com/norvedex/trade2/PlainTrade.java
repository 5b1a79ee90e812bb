/*
 * Runs a bank card trade whose request carries no MAC of its own. onDateTime stamps the POS date
 * and time plus the stored transaction type and connects; sendPacket serializes the whole request
 * with fastjson, encodes it as GBK and frames it with a two-byte length. failTrade and
 * endTradeWithError fill the trade result and then hand over to the base class.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

import java.io.UnsupportedEncodingException;

/**
 * 无MAC交易
 * 
 */
public class PlainTrade extends BaseTrade {
	/**
	 * Held until onDateTime copies it into the request, so setTransactionType must come before the
	 * POS time arrives.
	 */
	private int transType;
	private AIPReaderInterface reader;

	public PlainTrade(String host, int port, String certHex,
			String password, int timeout, AIPDeviceInfo device, Context ctx,
			Handler handler) {
		super(host, port, certHex, password, timeout, device,
				ctx, handler);
		reader = AIPReaderFactoryManager.getFactory(device.getName())
				.getAIPReaderInstance();
	}

	@Override
	protected boolean needsMac() {
		return false;
	}

	@Override
	public void onDateTime(String dateTime) {
		// 进度
		if (statusListener != null) {
			statusListener.onMessage("获取POS时间成功");
		}
		// The first eight characters become pos_date and the rest pos_time.
		requestData.setPos_date(dateTime.substring(0, 8));
		requestData.setPos_time(dateTime.substring(8));
		requestData.setTrans_type(transType);
		connectServer();
	}

	@Override
	public void setTransactionType(int transType) {
		this.transType = transType;
	}

	@Override
	protected void failTrade(String failedDesc) {
		tradeResult = new TradeResult();
		// This is the inherited transactionType field; setTransactionType in this class sets
		// transType instead.
		tradeResult.setTransactionType(this.transactionType);
		tradeResult
				.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);

		tradeResult.setServerReturnCode(failedDesc);

		serverCode = new ServerCode();
		String message = serverCode.getCodeDesc(failedDesc);
		tradeResult.setNeedVoid(false);
		tradeResult.setTraceNumber(requestData.getTrace());
		tradeResult.setResultDescription(message);
		tradeResult.setFailedDescription(null);
		// receivedData must already hold the server reply, since merchant and terminal ids are
		// read from it.
		tradeResult.setMerchant_id(receivedData.getMerchant_id());
		tradeResult.setTerminal_id(receivedData.getTerminal_id());
		super.failTrade(failedDesc);
	}

	@Override
	protected void endTradeWithError(String message) {
		this.tradeResult = new TradeResult();
		tradeResult.setTransactionType(this.transactionType);
		tradeResult
				.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);
		tradeResult.setResultDescription("交易失败");
		tradeResult.setFailedDescription(message);
		tradeResult.setNeedVoid(false);
		tradeResult.setTraceNumber(requestData.getTrace());
		super.endTradeWithError(message);
	}

	public void setBusinessCode(String businessCode) {
		this.terminalId = businessCode;
		requestData.setBusiness_code(businessCode);
	}

	@Override
	protected void sendPacket() {
		if (statusListener != null) {
			statusListener.onMessage("发送数据");
		}

		byte[] payload;
		// Every call takes the next global trace number and uses it as both invoice and trace.
		AipGlobalParams.TRACE++;
		requestData.setInvoice(AipGlobalParams.TRACE);
		requestData.setTrace(AipGlobalParams.TRACE);
		requestData.setLBatchNo(AipGlobalParams.BATCHNO);
		String strJson = JSON.toJSONString(requestData);

		log("send json: " + strJson);
		try {
			if (this.clientMac != null) {
				// transCode keeps the first eight characters of the string returned for the MAC
				// bytes.
				String tmpMac = com.landicorp.mpos.b.d.a(clientMac, clientMac.length);
				transCode = tmpMac.substring(0, 8);
				log("MAC:" + tmpMac);
				log("transCode:" + transCode);

				// A MAC, when present, is appended after the GBK bytes of the JSON.
				byte[] macData = this.clientMac;
				byte[] jsonData = strJson.getBytes("GBK");
				payload = new byte[jsonData.length + macData.length];
				System.arraycopy(jsonData, 0, payload, 0, jsonData.length);
				System.arraycopy(macData, 0, payload, jsonData.length,
						macData.length);
			} else {
				log("MAC is NULL");
				payload = strJson.getBytes("GBK");
			}
		} catch (UnsupportedEncodingException e) {
			// 不应该出现
			Log.e(logTag, "待发送的数据格式错误", e);
			showError(ErrorCodes.getMessage("FF000001"));
			return;
		}

		// 两字节长度头(高位在前) + 数据
		byte[] head = new byte[2];
		// Only the low sixteen bits of the payload length fit the header; a 300-byte payload gives
		// 0x01, 0x2C.
		head[0] = (byte) ((payload.length >> 8) & 0xff);
		head[1] = (byte) (payload.length & 0xff);

		byte[] total = new byte[payload.length + head.length];
		System.arraycopy(head, 0, total, 0, head.length);
		System.arraycopy(payload, 0, total, head.length, payload.length);

		socketOperator.send(total);
	}
}
