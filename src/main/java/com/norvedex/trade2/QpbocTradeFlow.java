/*
 * Uploads one stored qPBOC offline record from the card reader to the server and deletes that
 * record once the server accepts it. startUpload either opens the reader or reads record 0
 * directly. The read result becomes a QpbocTcUpload whose outcome returns to onTcResult or
 * onTcFailure. Each of the ending methods shown clears the global isTcUploading flag and calls
 * finishTrade, and those reached after an upload began also disconnect from the server.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.utils.FormatUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;

public class  QpbocTradeFlow  extends BaseTrade implements TcUploadCallback {

	protected QpbocTcUpload tcUploader;
	AIPReaderInterface cardReader;
	public QpbocTradeFlow(String host, int port, String certHex, String password,
			int timeout, AIPDeviceInfo deviceInfo, Context context,Handler handler) {
		super(host, port, certHex, password, timeout, deviceInfo, context, handler);
		// cardReader is chosen by the device's own name.
		this.cardReader=AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
	}

	@Override
	public void onDeviceConnected() {
		// After an open, the read result goes to ReadAOfflineFlowHandler, whereas on a reader that
		// is already connected the read goes to QpbocReadListener.
		this.cardReader.readAOfflineFlow(0,
				new ReadAOfflineFlowHandler(QpbocTradeFlow.this));
	}

	@Override
	public void resetDevice() {
		
		Log.e("faile", "打开失败");
		AipGlobalParams.isTcUploading=false;
		finishTrade();
	}

	public void startUpload() {
		if(!cardReader.isConnected()){
			cardReader.openDevice(context, deviceInfo, new QpbocOpenListener(this));
		}else{
			cardReader.readAOfflineFlow(0, new QpbocReadListener(this));
		}
	}
	/**
	 * Fills and returns the flow's own requestData rather than a new object. It also copies the
	 * read amount into the amount field that QpbocReadListener passes to the uploader. Date and
	 * time are set only when the read supplied non-empty values, and the date first goes through
	 * FormatUtil.toFullDate.
	 */
	public JsonTradeData buildTradeData(MPosAIPQpbocReadFlowResult result)
	{   MPosAIPDeviceInfo mPosAIPDeviceInfo = AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo();
		JsonTradeData jsonTradeData = requestData;
		jsonTradeData.setTrans_name("qpboc TC/SC上送");
		jsonTradeData.setBusiness_code("0000000001");
		jsonTradeData.setEMVCardNo(result.getPanSerial());
		jsonTradeData.setPan(result.getPan());
		jsonTradeData.setAmount(result.getAmount());
		amount = result.getAmount();
		if (result.getDate()!=null&&!result.getDate().equals("")){
			jsonTradeData.setPos_date(FormatUtil.toFullDate(result.getDate()));
		}
		if (result.getTime()!=null&&!result.getTime().equals("")){
			jsonTradeData.setPos_time(result.getTime());
		}

		jsonTradeData.setPsam_no(mPosAIPDeviceInfo.getHardwareSN());
		return jsonTradeData;
	}

	/**
	 * Reached from QpbocReadListener.onError before any upload starts; unlike the upload outcomes,
	 * this path does not call disconnectServer.
	 */
	@Override
	public void onReaderError(int errorCode, String message) {
		
		tcUploader=null;
		AipGlobalParams.isTcUploading=false;

		finishTrade();
	}

	@Override
	protected void endTradeWithError(String error) {
		log("TC/脚本上送失败:= " + error);
		tcUploader = null;
		AipGlobalParams.isTcUploading=false;
		disconnectServer();
		finishTrade();
	}

	@Override
	public void onTcResult(String returnCode) {

		tcUploader=null;
		AipGlobalParams.isTcUploading=false;
		// Only return code "00" deletes record 0 on the reader and lowers the local offline-flow
		// count; any other code leaves the reader's record undeleted. Exceptions from either call
		// are printed and caught, so disconnecting and finishing still run.
		if ("00".equals(returnCode)) {
			Log.e(logTag,"tcUpload success:00");
			try {
				log("服务上送非接流水数据成功，删除终端流水 本地流水记录-1");
				this.cardReader.deleteAOfflineFlow(0,new DeleteAOfflineFlowHandler(this));
				this.getDbHelper().addOrCutOneQqbpocFlow(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		disconnectServer();
		finishTrade();
	}

	@Override
	public void onTcFailure(String error) {
		log("TC/脚本上送失败:= " + error);
		tcUploader = null;
		AipGlobalParams.isTcUploading=false;
		disconnectServer();
		finishTrade();
	}

}
