/*
 * Runs an online card payment through a card reader. After the POS date and time arrive, it waits
 * for a swiped or inserted card rather than connecting. calculateClientMac advances the global
 * trace, hashes the request's JSON, folds the digest to eight bytes and has the reader compute a
 * MAC over them. sendPacket frames the JSON followed by clientMac behind a two-byte length.
 * failTrade reports every server return code through onSuccess. endTradeWithError reports
 * communication failures through onFailure, stopping the EMV session first for IC cards.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.AipParamBuilder;
import com.norvedex.utils.HexUtil;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CardType;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.WaitCardType;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 联机刷卡交易
 */
public class ReaderOnlineTrade extends QpbocConsumeTrade {
	/**
	 * Reader instance for this device's name. Here it is used to compute the MAC.
	 */
	private AIPReaderInterface cardReader;

	public ReaderOnlineTrade(String host, int port, String certHex,
			String password, int timeout, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(host, port, certHex, password, timeout, deviceInfo,
				context, handler);
		cardReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
	}

	@Override
	public void onDateTime(String dateStr) {
		// 获取POS日期、时间成功
		if (statusListener != null)
			statusListener.onMessage("获取POS时间成功");
		// The first eight characters become the date and the remainder the time. Shorter strings
		// throw StringIndexOutOfBoundsException.
		requestData.setPos_date(dateStr.substring(0, 8));
		requestData.setPos_time(dateStr.substring(8));
		// 等待刷卡或插卡
		waitForCard(WaitCardType.MAGNETIC_IC_CARD);
	}

	/**
	 * 与服务器通信成功，按返回码结束交易
	 */
	@Override
	protected void failTrade(String returnCode) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(transactionType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(returnCode);
		tradeResult.setTraceNumber(requestData.getTrace());
		serverCode = new ServerCode();

		String errorDesc = serverCode.getCodeDesc(returnCode);
		// Amount and card number are copied for every return code. The PAN is stored exactly as
		// received.
		tradeResult.setAmount(receivedData.getAmount());
		tradeResult.setPayPan(receivedData.getPan());
		// There are three outcomes, all delivered through onSuccess. "00" fills the full receipt
		// fields. "96", or a code containing "卡片拒绝", keeps the code text itself as the
		// description. Any other code takes the ServerCode description.
		if (returnCode.equalsIgnoreCase("00")) {
			tradeResult.setTradedate(receivedData.getHost_date());
			tradeResult.setTradetime(receivedData.getHost_time());
			tradeResult.setTerminal_id(receivedData.getTerminal_id());
			tradeResult.setMerchant_id(receivedData.getMerchant_id());
			tradeResult.setRetriRefNumber(receivedData.getRetriRefNum());
			tradeResult.setPosSN(AipGlobalParams.POSSN);
			tradeResult.setBank_id(receivedData.getBank_id());
			tradeResult.setBank_name(receivedData.getBank_name());
			tradeResult.setExpire_date(receivedData.getExpire_date());
			tradeResult.setlBathch_no(receivedData.getlBatchNo()+"");
			tradeResult.setOld_trace(receivedData.getOld_trace()+"");
			tradeResult.setMerchant_name(receivedData.getMerchant_name());
			tradeResult.setTrace(receivedData.getTrace()+"");
			tradeResult.setAuthNumber("");
			tradeResult.setResultDescription(receivedData.getReturn_describe());
			tradeResult.setFailedDescription(null);
			AipGlobalParams.isTradeProcess = false;
			disconnectServer();
			finishTrade();
			if (resultListener != null) {
				resultListener.onSuccess(tradeResult);
			}
			clearListeners () ;
		} else if (returnCode.equalsIgnoreCase("96")
				|| returnCode.indexOf("卡片拒绝") != -1) {
			tradeResult.setResultDescription(returnCode);
			tradeResult.setNeedVoid(false);
			tradeResult.setFailedDescription(null);
			AipGlobalParams.isTradeProcess = false;
			disconnectServer();
			finishTrade();
			if (resultListener != null) {
				resultListener.onSuccess(tradeResult);
			}
			clearListeners () ;
		} else {
			tradeResult.setResultDescription(errorDesc);
			tradeResult.setNeedVoid(false);
			tradeResult.setFailedDescription(null);
			AipGlobalParams.isTradeProcess = false;
			disconnectServer();
			finishTrade();
			if (resultListener != null) {
				resultListener.onSuccess(tradeResult);
			}
			clearListeners () ;
		}
	}

	/**
	 * 与服务器通信失败；IC卡交易时先结束EMV流程
	 */
	@Override
	protected void endTradeWithError(String failedDescription) {
		// For an IC card, the EMV session is stopped first and the text is kept in
		// errorMessage; the EMV stop then finishes the failed trade (finishFailedTrade, hasError set).
		if (!hasError && cardType == CardType.IC_CARD) {
			hasError = true;
			errorMessage = failedDescription;
			stopEmv();
		}else{
			// Reached on the second call after stopEmv, or directly for a card that is not an IC
			// card. It builds the failure result and reports it through onFailure.
			tradeResult = new TradeResult();
			tradeResult.setNeedVoid(false);
			tradeResult.setTransactionType(transactionType);
			tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			tradeResult.setResultDescription("交易失败");
			tradeResult.setFailedDescription(failedDescription);
			tradeResult.setTraceNumber(requestData.getTrace());
			AipGlobalParams.isTradeProcess = false;
			disconnectServer();
			finishTrade();
			if (resultListener != null) {
				resultListener.onFailure(tradeResult);
			}
			clearListeners () ;
		}
	}

	@Override
	protected void calculateClientMac() {
		log("calculateMac");
		try {
			// The global trace is advanced before the request is serialized, so each MAC
			// calculation uses up a new trace number. Invoice and trace share that value.
			AipGlobalParams.TRACE += 1;
			requestData.setInvoice(AipGlobalParams.TRACE);
			requestData.setTrace(AipGlobalParams.TRACE);
			requestData.setLBatchNo(AipGlobalParams.BATCHNO);
			 
			// The MAC covers this JSON. sendPacket serializes requestData again, so request fields
			// must not change in between, or the sent JSON no longer matches the hashed one.
			String code = JSON.toJSONString(requestData);
			MessageDigest md1 = MessageDigest.getInstance("md5");
			md1.update(code.getBytes("UTF-8"));
			byte[] c1 = md1.digest();
			/******************* 获取MAC区 begin ****************************/
			int n1 = 8;
			byte[] c2 = new byte[n1];
			for (int i = 0; i < n1; i++) {
				// This folds the 16-byte MD5 to 8 bytes. For example, c1[0]=0x12 and c1[8]=0x34
				// give c2[0]=0x26.
				c2[i] = (byte) (c1[i] ^ c1[i + n1]);// c1前8字节与后8字节异或
			}
			log("md5:" + HexUtil.toHexString(c1));
			log("明文:" + HexUtil.toHexString(c2));
			/******************* 获取MAC区 end ****************************/
			state = 0;
			// The folded 8 bytes go to the reader. MacCallback passes the result to
			// onMacCalculated, and a reader error is shown as FF000002.
			cardReader.calculateMac(AipParamBuilder.build((byte) 1,(byte) 0,c2),//c2字节大小为8字节
					new MacCallback(this));
		} catch (NoSuchAlgorithmException e) {
			Log.e(logTag, "生成MAC异常", e);
			showError(ErrorCodes.getMessage("FF000002")) ;
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "getBytes(\"GBK\")异常", e);
			showError(ErrorCodes.getMessage("FF000001")) ;
		}
	}

	@Override
	protected void sendPacket() {
		if(statusListener!=null) statusListener.onMessage("发送数据");
		String xml = com.alibaba.fastjson.JSON.toJSONString(requestData);
		log("send json: " + xml);
		byte[] msg = null;
		try {
			// Without a MAC, the JSON is sent alone and transCode keeps its previous value.
			if (clientMac != null) {
				String repeatLogontemp = com.landicorp.mpos.b.d.a(clientMac,
						clientMac.length);
				// transCode is the first eight characters of the string that the reader library
				// returns for the MAC bytes.
				transCode = repeatLogontemp.substring(0, 8);
				log("MAC:" + repeatLogontemp);
				log("transCode:" + transCode);

				// Message layout is the UTF-8 JSON bytes followed directly by the raw MAC bytes.
				byte[] bb5 = clientMac, bb6 = xml.getBytes("UTF-8");
				msg = new byte[bb6.length + bb5.length];
				System.arraycopy(bb6, 0, msg, 0, bb6.length);
				System.arraycopy(bb5, 0, msg, bb6.length, bb5.length);
			} else{
				log("MAC is NULL");
				 msg = xml.getBytes("UTF-8");
				
			} 
			
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "待发送的数据格式错误", e);
			showError(ErrorCodes.getMessage("FF000001")) ;
			return;
		}
		
		// 两字节长度头 + 报文
		byte[] len = { 
				(byte) ((msg.length >> 8) & 0x00FF),
				(byte) (msg.length & 0x00FF) };
		// The header is the big-endian length of msg alone. For example, 300 bytes gives 0x01
		// 0x2C. Only lengths up to 65535 fit, because higher bits are masked off.
		byte[] sndBuffer = new byte[len.length + msg.length];
		System.arraycopy(len, 0, sndBuffer, 0, len.length);
		System.arraycopy(msg, 0, sndBuffer, len.length, msg.length);

		socketOperator.send(sndBuffer);
	}

	/**
	 * Sets the request's holder_name2 field and nothing else. Call it before the request is
	 * serialized.
	 */
	public void setHolderName2(String name_pan) {
		requestData.setHolder_name2(name_pan);
	}

	public void setAccount2(String account2) {
		requestData.setAccount2(account2);
	}


}
