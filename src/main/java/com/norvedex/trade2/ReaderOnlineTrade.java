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
	 * calculateClientMac sends its MAC requests to this reader.
	 */
	private AIPReaderInterface reader3;

	public ReaderOnlineTrade(String url, int port, String merchantID,
			String terminalID, int transactionType, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(url, port, merchantID, terminalID, transactionType, deviceInfo,
				context, handler);
		// deviceInfo must not be null, because its name selects the reader factory.
		reader3 = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
	}

	@Override
	public void onDateTime(String dateStr) {
		// 获取POS日期、时间成功
		if (progressListener != null)
			progressListener.onProgress("获取POS时间成功");
		// Same 8-character date split as the other trades. After it, this trade waits for a swiped
		// or inserted card instead of going online.
		logicXml.setPos_date(dateStr.substring(0, 8));
		logicXml.setPos_time(dateStr.substring(8));
		// 等待刷卡或插卡
		waitForCard(WaitCardType.MAGNETIC_IC_CARD);
	}

	/**
	 * 与服务器通信成功，按返回码结束交易
	 */
	@Override
	protected void failTrade(String returnCode) {
		// A result is built for every reply code. Only "00" also copies host date and time, ids,
		// bank, batch and trace fields.
		mResult = new TradeResult();
		mResult.setTransactionType(transactionType);
		mResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		mResult.setServerReturnCode(returnCode);
		mResult.setTraceNumber(logicXml.getTrace());
		mErrorCode = new ServerCode();

		String errorDesc = mErrorCode.getCodeDesc(returnCode);
		mResult.setAmount(responseXml.getAmount());
		mResult.setPayPan(responseXml.getPan());
		if (returnCode.equalsIgnoreCase("00")) {
			mResult.setTradedate(responseXml.getHost_date());
			mResult.setTradetime(responseXml.getHost_time());
			mResult.setTerminal_id(responseXml.getTerminal_id());
			mResult.setMerchant_id(responseXml.getMerchant_id());
			mResult.setRetriRefNumber(responseXml.getRetriRefNum());
			mResult.setPosSN(AipGlobalParams.POSSN);
			mResult.setBank_id(responseXml.getBank_id());
			mResult.setBank_name(responseXml.getBank_name());
			mResult.setExpire_date(responseXml.getExpire_date());
			mResult.setlBathch_no(responseXml.getlBatchNo()+"");
			mResult.setOld_trace(responseXml.getOld_trace()+"");
			mResult.setMerchant_name(responseXml.getMerchant_name());
			mResult.setTrace(responseXml.getTrace()+"");
			mResult.setAuthNumber("");
			mResult.setResultDescription(responseXml.getReturn_describe());
			mResult.setFailedDescription(null);
			AipGlobalParams.isTradeProcess = false;
			resetState();
			finishTrade();
			if (tradeResultListener != null) {
				tradeResultListener.onResult(mResult);
			}
			clearListeners () ;
		} else if (returnCode.equalsIgnoreCase("96")
				|| returnCode.indexOf("卡片拒绝") != -1) {
			// For "96", or a reply containing "卡片拒绝", the raw code itself becomes the description,
			// not the ServerCode text.
			mResult.setResultDescription(returnCode);
			mResult.setNeedVoid(false);
			mResult.setFailedDescription(null);
			AipGlobalParams.isTradeProcess = false;
			resetState();
			finishTrade();
			if (tradeResultListener != null) {
				tradeResultListener.onResult(mResult);
			}
			clearListeners () ;
		} else {
			// Every other code uses the ServerCode description.
			mResult.setResultDescription(errorDesc);
			mResult.setNeedVoid(false);
			mResult.setFailedDescription(null);
			AipGlobalParams.isTradeProcess = false;
			resetState();
			finishTrade();
			if (tradeResultListener != null) {
				tradeResultListener.onResult(mResult);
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
		// pendingFailDescription. The next call, with emvStopRequested set, falls through and
		// builds the result.
		if (!emvStopRequested && cardType == CardType.IC_CARD) {
			emvStopRequested = true;
			pendingFailDescription = failedDescription;
			stopEmv();
		}else{
			mResult = new TradeResult();
			mResult.setNeedVoid(false);
			mResult.setTransactionType(transactionType);
			mResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			mResult.setServerReturnCode(null);
			mResult.setResultDescription("交易失败");
			mResult.setFailedDescription(failedDescription);
			mResult.setTraceNumber(logicXml.getTrace());
			AipGlobalParams.isTradeProcess = false;
			resetState();
			finishTrade();
			if (tradeResultListener != null) {
				tradeResultListener.onError(mResult);
			}
			clearListeners () ;
		}
	}

	@Override
	protected void calculateClientMac() {
		log("calculateMac");
		try {
			// TRACE is incremented and these fields are set before serialising, so each MAC covers
			// a new trace and invoice number.
			AipGlobalParams.TRACE += 1;
			logicXml.setInvoice(AipGlobalParams.TRACE);
			logicXml.setTrace(AipGlobalParams.TRACE);
			logicXml.setLBatchNo(AipGlobalParams.BATCHNO);
			 
			String code = new String(); 

			code = JSON.toJSONString(logicXml);
			// MAC input is the MD5 of the UTF-8 JSON (16 bytes), folded to 8 bytes by XOR of byte
			// i with byte i+8. For example, 0x12 ^ 0x34 = 0x26.
			MessageDigest md1 = MessageDigest.getInstance("md5");
			md1.update(code.getBytes("UTF-8"));
			byte[] c1 = md1.digest();
			/******************* 获取MAC区 begin ****************************/
			int n1 = 8;
			byte[] c2 = new byte[n1];
			for (int i = 0; i < n1; i++) {
				c2[i] = (byte) (c1[i] ^ c1[i + n1]);// c1前8字节与后8字节异或
			}
			log("md5:" + HexUtil.toHexString(c1));
			log("明文:" + HexUtil.toHexString(c2));
			/******************* 获取MAC区 end ****************************/
			state = 0;
			// The reply arrives in MacCallback, which calls onMacCalculated.
			reader3.calculateMac(AipParamBuilder.buildParam((byte) 1,(byte) 0,c2),//c2字节大小为8字节
					new MacCallback(this));
		} catch (NoSuchAlgorithmException e) {
			Log.e(logTag, "生成MAC异常", e);
			showError(ErrorCodes.getDescription("FF000002")) ;
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "getBytes(\"GBK\")异常", e);
			showError(ErrorCodes.getDescription("FF000001")) ;
		}
	}

	@Override
	protected void sendPacket() {
		if(progressListener!=null) progressListener.onProgress("发送数据");
		String xml = com.alibaba.fastjson.JSON.toJSONString(logicXml);
		log("send json: " + xml);
		byte[] msg = null;
		try {
			// When present, the MAC bytes go after the JSON body. transCode is the first 8
			// characters of the returned string, so that string must have at least 8 characters.
			if (clientMac != null) {
				String repeatLogontemp = new String();
				repeatLogontemp = com.landicorp.mpos.b.d.a(clientMac,
						clientMac.length);
				transCode = repeatLogontemp.substring(0, 8);
				log("MAC:" + repeatLogontemp);
				log("transCode:" + transCode);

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
			showError(ErrorCodes.getDescription("FF000001")) ;
			return;
		}
		
		// 两字节长度头 + 报文
		byte[] len = { 
				(byte) ((msg.length >> 8) & 0x00FF),
				(byte) (msg.length & 0x00FF) };
		// Big-endian length of body plus MAC: a 300-byte message gives 0x01 0x2C. Two bytes hold
		// at most 65535.
		byte[] sndBuffer = new byte[len.length + msg.length];
		System.arraycopy(len, 0, sndBuffer, 0, len.length);
		System.arraycopy(msg, 0, sndBuffer, len.length, msg.length);

		socketOperator.send(sndBuffer);
	}

	public void setHolderName2(String name_pan) {
		logicXml.setHolder_name2(name_pan);
	}

	public void setAccount2(String account2) {
		logicXml.setAccount2(account2);
	}


}
