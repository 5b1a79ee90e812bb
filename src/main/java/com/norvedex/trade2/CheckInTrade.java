/*
 * Signs the terminal in and prepares its keys. After a location update, it connects the device and
 * queries the master key, downloading one through KmsUpdateTrade if none is present. It then reads
 * device info and EMV versions and contacts the server. A "00" reply saves merchant data, trace
 * and batch number, then loads the track, PIN, MAC and session keys, each started by the previous
 * key's success callback. The chain ends in checkEmvVersion, which either finishes through
 * failTrade or hands off to EmvParameterUpdate, whose onFinish or onUpdateError ends the trade.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.request.ResultStatus;
import com.norvedex.utils.AipParamBuilder;
import com.norvedex.utils.BcdUtil;
import com.norvedex.utils.HexUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.QuerryMasterKeyResult;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;

public class CheckInTrade extends BaseTrade implements EmvUpdateCallback {
	private AIPReaderInterface cardReader;
	/**
	 * Local EMV parameter and key versions, read from the device in onDeviceInfo. They stay zero
	 * when the device reports none, so any positive server version triggers an update.
	 */
	private int emvParaVer = 0;
	private int emvKeyVer = 0;
	/**
	 * Master key index reported by the key query. Every key load passes it, so it must be set
	 * before onVerified starts loading keys.
	 */
	private Byte keyIndex;
	/**
	 * Kept so that the master key download trade is built with the same handler.
	 */
	private Handler handler2;

	public CheckInTrade(String host, int port, String certHex,
			String password, int timeout, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(host, port, certHex, password, timeout,
				deviceInfo,  context, handler);
		handler2 = handler;
		cardReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
		logTag = "CheckInTrade";
	}

	private Byte getKeyIndex() {
		return this.keyIndex;
	}

	@Override
	protected boolean needsMac() {
		return false;
	}

	/**
	 * 设备连接成功后查询主密钥
	 */
	@Override
	public void onDeviceConnected() {
		if(statusListener!=null) statusListener.onMessage("连接设备成功");
		queryKey();
	}

	final void queryKey() {
		if(statusListener!=null) statusListener.onMessage("查询密钥");
		cardReader.querryKeyInfo(new KeyInfoCallback(this));
	}

	private void checkEmvVersion() {
		// 判断是否需要参数下载
		int serverParamver = 0;
		int serverKeyver = 0;
		// A server version that is not a decimal integer ends the trade through failTrade("00"),
		// not as a communication error.
		try {
			serverParamver = Integer.parseInt(receivedData.getEMVParaVer());
		} catch (NumberFormatException e) {
			Log.e(logTag, "wrong server EMVParaVer: " + receivedData.getEMVParaVer());
			failTrade("00");
			return;
		}
		try {
			serverKeyver = Integer.parseInt(receivedData.getEMVKeyVer());
		} catch (NumberFormatException e) {
			Log.e(logTag, "wrong server EMVKeyVer: " + receivedData.getEMVKeyVer());
			failTrade("00");
			return;
		}
		log("local EMVParaVer:" + this.emvParaVer +" server EMVParaVer:" +serverParamver);
		log("local EMVKeyVer:" + this.emvKeyVer + " server EMVKeyVer:" + serverKeyver);
		// An update is needed when either server version exceeds the local one. With local
		// parameter 3 and key 5, server values 3 and 6 start an update, while 3 and 5 finish with
		// the server's return code.
		if ((serverParamver <= this.emvParaVer) && (serverKeyver <= this.emvKeyVer)){
			failTrade(receivedData.getReturn_code());
		}else {
			emvUpdate(serverParamver, serverKeyver);
		}
	}

	private void emvUpdate(int serverParamver, int serverKeyver) {
		if(statusListener!=null) statusListener.onMessage("EMV更新");
		log("emvUpdate");
		// The updater shares this trade's reader, socket and request, and reports back through
		// this object's onFinish or onUpdateError. It also receives the same status listener.
		EmvParameterUpdate dc = new EmvParameterUpdate(cardReader, socketOperator, requestData,
				this);
		dc.setServerEmvKeyVer(serverKeyver);
		dc.setServerEmvParaVer(serverParamver);

		dc.statusListener = statusListener;
		dc.sendEmvTc();
	}

	private void setKeyIndex(Byte index) {
		this.keyIndex = index;
	}

	// 接口回调
	public void onTrackKeyLoaded() {
		Log.d(logTag, "LoadTrackKeySucc");
		if(statusListener!=null) statusListener.onMessage("下载TrackKey成功");
		// The PIN key load starts only after the track key succeeds. The next steps are the MAC
		// key and then the session key.
		loadPinKey(receivedData.getPinKey());
	}

	public void onPinKeyLoaded() {
		Log.d(logTag, "LoadPinKeySucc");
		if(statusListener!=null) statusListener.onMessage("下载PinKey成功");
		loadMacKey(receivedData.getMacKey());
	}

	public void onSessionKeyLoaded() {
		Log.d(logTag, "LoadSessionKeySucc");
		if(statusListener!=null) statusListener.onMessage("下载SessionKey成功");

		// The session key is the last key, so EMV versions are compared only once all four keys
		// are loaded.
		checkEmvVersion();
	}

	public void onMacKeyLoaded() {
		Log.d(logTag, "LoadMacKeySucc");
		if(statusListener!=null) statusListener.onMessage("下载MacKey成功");
		loadSessionKey(receivedData.getSesKeyC(), receivedData.getSesKeyP());
	}

	@Override
	public void onFinish() {
		// A finished EMV update ends the check-in as a server success with code "00".
		failTrade("00");
	}

	// ===========================================接口回调结束
	// ====================================================
	private void loadSessionKey(String keyC, String keyP) {
		// Both halves are required. keyP is set on the reader as its session key and also passed
		// with the load. keyC is wrapped with the key index and type byte 1, whereas the other key
		// loads pass 0.
		if (keyC != null && !keyC.equals("") && keyP != null
				&& !keyP.equals("")) {
			if(statusListener!=null) statusListener.onMessage("下载SessionKey");
			byte[] p = HexUtil.hexStringToBytes(keyP);
			cardReader.setAIPSessionKey(p);
			cardReader.loadSessionKey(AipParamBuilder.buildKeyParam(
					getKeyIndex(), (byte) 1, HexUtil.hexStringToBytes(keyC)),
					p, new SessionKeyCallback(this));
		}else{
			endTradeWithError(ErrorCodes.getMessage("FF00040C"));
		}

	}

	private void loadPinKey(String keyV) {
		if (keyV != null && !keyV.equals("")) {
			if(statusListener!=null) statusListener.onMessage("下载PinKey");
			cardReader.loadPinKey(AipParamBuilder.buildKeyParam(getKeyIndex(),
					(byte) 0,HexUtil.hexStringToBytes(keyV)),new PinKeyCallback(this));
		}		else{
			endTradeWithError(ErrorCodes.getMessage("FF00040A"));
		}
	}

	private void loadTrackKey(String keyV) {
		if (keyV != null && !keyV.equals("")) {
			if(statusListener!=null) statusListener.onMessage("下载TrackKey");
			cardReader.loadTrackKey(AipParamBuilder.buildKeyParam(getKeyIndex(),(byte)0, HexUtil.hexStringToBytes(
					keyV)), new TrackKeyCallback(this));
		}		else{
			endTradeWithError(ErrorCodes.getMessage("FF000409"));
		}
	}

	private void loadMacKey(String keyV) {
		if (keyV != null && !keyV.equals("")) {
			if(statusListener!=null) statusListener.onMessage("下载MacKey");
			cardReader.loadMacKey(AipParamBuilder.buildKeyParam(getKeyIndex(), (byte)0, HexUtil.hexStringToBytes(keyV)),
					new MacKeyCallback(this));
		}		else{
			endTradeWithError(ErrorCodes.getMessage("FF00040B"));
		}
	}

	/**
	 * 与服务器通信成功，按返回码结束交易
	 */
	@Override
	protected void failTrade(String returnCode) {
		// Fills tradeResult, then leaves the rest of the ending to BaseTrade.failTrade.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(transactionType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(returnCode);
		serverCode = new ServerCode();
		// The result description is the ServerCode text for returnCode, not the server's own
		// describe field.
		String errorDesc = serverCode.getCodeDesc(returnCode);
		tradeResult.setNeedVoid(false);
		tradeResult.setTraceNumber(requestData.getTrace());
		tradeResult.setResultDescription(errorDesc);
		tradeResult.setFailedDescription(null);
		super.failTrade(returnCode);
	}

	/**
	 * 与服务器通信失败
	 */
	@Override
	protected void endTradeWithError(String failedDescription) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(transactionType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);
		tradeResult.setResultDescription("交易失败");
		tradeResult.setFailedDescription(failedDescription);
		tradeResult.setNeedVoid(false);
		// The request's trace number is recorded even though the server was not reached.
		tradeResult.setTraceNumber(requestData.getTrace());
		super.endTradeWithError(failedDescription);
	}

	/**
	 * 处理服务器返回的数据，成功时保存商户信息并下载TrackKey
	 */
	@Override
	protected void onVerified() {
		// Only "00" continues into key loading. Any other code ends the trade with that code.
		if (receivedData.getReturn_code().equalsIgnoreCase("00")) {
			saveMerchantInfo(receivedData.getMerchant_id(),
					receivedData.getTerminal_id(), receivedData.getMerchant_name());
			// The server's trace and batch number become the global counters. Later trades, such
			// as ReaderOnlineTrade's MAC step, increment and send them.
			AipGlobalParams.TRACE = receivedData.getTrace();
			AipGlobalParams.BATCHNO = receivedData.getlBatchNo();
			Log.e(logTag,
					"onReaderSocketSuccess-----batchno----------:"
							+ AipGlobalParams.BATCHNO);

			loadTrackKey(receivedData.getMagKey());
		} else {
			failTrade(receivedData.getReturn_code());
		}
	}

	/**
	 * 保存商户信息
	 * 
	 * @param merchantID
	 * @param terminalID
	 * @param merchant_name
	 */
	public void saveMerchantInfo(String merchantID, String terminalID,
			String merchant_name) {
		AipSharedPreferences.getInstance(getContext()).setMerchantId(merchantID);
		AipSharedPreferences.getInstance(getContext()).setTerminalId(terminalID);
		AipSharedPreferences.getInstance(getContext()).setMerchantName(merchant_name);
	}
	@Override
	public void startTrade(){
		// Check-in begins with a location update. The base startTrade runs only when
		// onPositionResult is called, whatever status that call carries.
		startLocationUpdates("01");
	}

	@Override
	public void onPositionResult(ResultStatus status) {
		super.startTrade();
	}

	@Override
	public void onUpdateError(String error) {
		endTradeWithError(error) ;
	}

	@Override
	public void resetDevice() {
		// A device reset aborts the check-in as a communication failure.
		endTradeWithError(ErrorCodes.getMessage("FF000100")) ;
	}

	public void onKeyQueried(QuerryMasterKeyResult result, Byte keyIndex) {
		if (result == QuerryMasterKeyResult.HAS_MATERKEY) {
			Log.d(logTag, "已下装主密钥，获取序列号");
			// The index is stored before requestDeviceInfo so that the later key loads can use it.
			setKeyIndex(keyIndex);
			if(statusListener!=null) statusListener.onMessage("查询密钥成功");
			requestDeviceInfo();
		} else {
			Log.d(logTag, "查找不到主密钥，进行主密钥下载");
			// Without a master key, a separate download trade runs on fixed port 29110 with this
			// trade's host, certificate, device and handler. Its start and message events are
			// relayed to this trade's status listener, and its result goes to MasterKeyCallback.
			KmsUpdateTrade kmsDownloadTrade = new KmsUpdateTrade(host, 29110, certHex,
					password, timeout, deviceInfo, getContext(), handler2);
			kmsDownloadTrade.setCompletionListener(new MasterKeyStartCallback(this));
			kmsDownloadTrade.setMessageListener(new MasterKeyMessageCallback(this));
			kmsDownloadTrade.setResultListener(new MasterKeyCallback(this));
			kmsDownloadTrade.startTrade();
		}
	}

	@Override
	public void onDeviceInfo(MPosAIPDeviceInfo deviceInfo) {
		//终端信息
		if(statusListener!=null) statusListener.onMessage("获取序列号成功");
		saveDeviceInfo(deviceInfo);
		// Device info is kept both through saveDeviceInfo and in AipSharedPreferences.
		AipSharedPreferences.getInstance(getContext()).setMPosDeviceInfo(deviceInfo);
		if (deviceInfo.getEmvParamVersion() != null) {
			// Versions arrive in BCD and are converted to int for the comparison in
			// checkEmvVersion.
			this.emvParaVer = BcdUtil.bcdToInt(deviceInfo.getEmvParamVersion());
		} else {
			this.emvParaVer = 0;
		}
		if (deviceInfo.getPublicKeyVersion() != null) {
			this.emvKeyVer = BcdUtil.bcdToInt(deviceInfo.getPublicKeyVersion());
		} else {
			this.emvKeyVer = 0;
		}
		// The server is contacted only after the local versions are known, because checkEmvVersion
		// later compares against them.
		connectServer(); 
	}
}
