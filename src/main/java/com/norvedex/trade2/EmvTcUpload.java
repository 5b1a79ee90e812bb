/*
 * Uploads an EMV TC to the server as a type-907 request and reports the server return code, or an
 * error message, to an EmvTcUploadCallback. The constructor stores the trade data with the card
 * number, sendEmvTc fills in trace, TC and member number and starts the MAC calculation, and
 * onVerified passes on the return code.
 */
package com.norvedex.trade2;

import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.JsonTradeData;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.network.SSLSocketOperator;

/**
 * EMVTC类，用于处理EMVTC上送<br>
 * 该类会自动完成MAC校验
 * 
 */
public class EmvTcUpload extends ReaderSocketBase {
	private String memberNo;
	private byte[] emvTcData;
	private EmvTcUploadCallback callback;

	public EmvTcUpload(AIPReaderInterface aipReader,
			SSLSocketOperator socketOperator, JsonTradeData tradeData,
			String pan, byte[] emvTc, EmvTcUploadCallback callback) {
		super(aipReader, socketOperator);
		logTag = "EmvTcUpload";
		receivedData = tradeData;
		receivedData.setPan(pan);
		emvTcData = emvTc;
		this.callback = callback;
	}

	private void uploadTc() {
		receivedData.setOld_trace(AipGlobalParams.TRACE);
		receivedData.setEMVTCLen(emvTcData.length);
		receivedData.setEMVTC(com.landicorp.mpos.b.d.a(emvTcData,
				emvTcData.length));
		receivedData.setEMVDataLen(0);
		receivedData.setEMVData(null);
		// From here requestData and receivedData refer to the same object, so the fields set above
		// are the ones sent.
		requestData=receivedData;
		requestData.setTrans_type(907);
		requestData.setTerm_ret_code("00"); //读卡器TC上送默认返回00
		// setMemberNo must be called before sendEmvTc, or a null member number is sent.
		requestData.setMember_no(memberNo);
		calculateClientMac();
	}

	@Override
	protected void showError(String errorMessage) {
		Log.e(logTag, "error: " + errorMessage);
		if (callback != null) {
			callback.onFailed(errorMessage);
		}
	}

	@Override
	protected boolean needsMac() {
		return true;
	}

	public void sendEmvTc() {
		Log.d(logTag, "start send EMV TC");
		uploadTc();
	}

	/**
	 * 设置会员号
	 * 
	 * @param member 会员号
	 */
	public void setMemberNo(String member) {
		this.memberNo = member;
	}

	@Override
	protected void onVerified() {
		Log.d(logTag, "success: " + receivedData.getReturn_code());
		callback.onSucceeded(receivedData.getReturn_code());
	}

}
