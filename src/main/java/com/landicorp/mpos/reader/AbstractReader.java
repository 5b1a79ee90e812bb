/*
 * Drives a card reader by turning each public request into an Android Message posted to a handler
 * that runs on its own HandlerThread, so device I/O stays off the caller's thread. init builds
 * that thread, its handler, a main-looper handler and a CommunicationCallbackAdapter. It must run
 * before the open, close, exchange and send methods, because they post without a null check.
 * Results come back through the adapter, which posts them to the main looper, and subclasses
 * handle them in the abstract processResultOn methods. destroyDevice closes the device and then
 * calls uninit, after which init is needed again.
 */
package com.landicorp.mpos.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landicorp.liu.comm.api.BluetoothLog;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.command.ContextHolder;
import com.landicorp.mpos.command.ErrorMessages;
import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.CommunicationManagerBase.CommunicationMode;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceSearchListener;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.setting.AudioCommParam;
import com.landicorp.robert.comm.setting.CommParamLoader;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Subclasses supply the command packer and the processResultOn handlers. The lifecycle methods
 * (init, the openDevice overloads, closeDevice, uninit) are synchronized on this reader, while
 * send and updateFirmware are not.
 */
abstract class AbstractReader {
	private static final String DEBUG_TAG = "AbstractReader";

	/**
	 * 20 * 1000 = 20000; request(command) passes it on, and exchangeData stores it in the
	 * message's arg1. It is static and not final, so every reader instance shares one value.
	 */
	private static int DEFAULT_TIMEOUT = 20 * 1000;

	/**
	 * Replaced by each init; uninit quits this thread's looper.
	 */
	private HandlerThread mCommunicationHandlerThread = null;
	/**
	 * Every posting method reads this field at call time, so it sees whatever init or uninit last
	 * left here.
	 */
	private Handler mCommunicationHandler = null;
	/**
	 * CommunicationCallbackAdapter posts its result runnables to this main-looper handler, which
	 * is why the field is package-private; uninit sets it to null.
	 */
	Handler mMainHandler = null;
	/**
	 * Rebuilt by each init, holding a back-reference to this reader.
	 */
	CommunicationCallbackAdapter mCommunicationCallback;
	Context mContext;
	/**
	 * Each init resets this to COMMAND_NONE (0).
	 */
	protected long mCommandId = 0L;
	protected static final long COMMAND_NONE = 0L;
	/**
	 * Chosen in openDevice from the DeviceInfo channel, and null until an open with non-null
	 * device info. isConnected and breakOpenProcess treat null as no device; init and uninit leave
	 * the field unchanged.
	 */
	CommunicationManagerBase mCommunicationManager;
	CommParameter cp;
	
	/**
	 * CommunicationCallbackAdapter checks this before logging error codes and received bytes.
	 */
	protected boolean isShowLog = true;
	
	
	/**
	 * 中断设备的打开过程
	 */
	public void breakOpenProcess() {
		// Runs directly on the calling thread rather than through the message queue, so it is not
		// held behind messages already queued.
		if (mCommunicationManager != null) {
			mCommunicationManager.breakOpenProcess();
		}
	}
	
	/**
	 * 取消当前的数据交换
	 */
	public synchronized void cancelExchange() {
		Message msg = Message.obtain();
		// 取消数据交换
		msg.what = 4;
		// A cancel before init, or after uninit has nulled the handler, is silently dropped
		// instead of throwing.
		if (mCommunicationHandler != null) {
			mCommunicationHandler.sendMessage(msg);
		}
	}

	public synchronized void cancelTrade(FinishCallback callback) {
		// The listener is stored before the cancel message is posted, so it is in place before the
		// communication thread can handle that message.
		this.cancelListener = callback;
		this.cancelExchange();
	}

	/**
	 * 先初始化，再打开设备
	 * 
	 * @param context
	 *            上下文
	 * @param devInfo
	 *            设备信息
	 * @param openDeviceListener
	 *            打开设备的监听
	 * 
	 */
	public synchronized void openDevice(Context context, DeviceInfo devInfo,
			OpenDeviceListener openDeviceListener) {
		
		// init always builds a new thread and handler, so each call to this overload replaces the
		// previous ones. init must come first because openDevice posts to mCommunicationHandler
		// without a null check.
		this.init(context);
		openDevice(devInfo, openDeviceListener);
	}

	/**
	 * 关闭外设并释放资源，之后需要重新初始化才能再使用
	 * 
	 * @param listener
	 */
	public synchronized void destroyDevice(final DestroyDeviceListener listener) {
		// Teardown waits for a successful close: DestroyDeviceCloseListener.closeSucc calls the
		// caller's destroySucc and then uninit.
		closeDevice(new DestroyDeviceCloseListener(this, listener));
	}

	/**
	 * 初始化SDK，创建通信线程和处理器
	 * 
	 * @param context
	 *            上下文
	 */
	public synchronized void init(Context context) {
		mContext = context;

		// Message handling for the device runs on this thread, not on the caller's thread.
		// The previous thread ends after the messages already queued on it.
		if (mCommunicationHandler != null) {
			// Captured in a local because the field is overwritten just below, before the posted
			// runnable runs.
			final HandlerThread previousThread = mCommunicationHandlerThread;
			mCommunicationHandler.post(new Runnable() {
				public void run() {
					previousThread.quit();
				}
			});
		}
		mCommunicationHandlerThread = new HandlerThread("CommunicationWithDeviceThread");
		// The thread must be started before getLooper, which waits until the thread's looper
		// exists.
		mCommunicationHandlerThread.start();
		mCommunicationCallback = new CommunicationCallbackAdapter(this);
		mCommunicationHandler = new ReaderHandler(this, mCommunicationHandlerThread.getLooper());
		mMainHandler = new Handler(Looper.getMainLooper());
		mCommandId = COMMAND_NONE;
		Log.e(DEBUG_TAG, CommunicationManagerBase.getLibVersion());
		CommunicationManagerBase.getLogCtrl().setDebugLevel(0);
		ContextHolder.init(mContext);
		
		param = new CommParamLoader<AudioCommParam>("audio");
	}

	/**
	 * CommunicationManager 为空时返回 false
	 * */
	public boolean isConnected() {
		if (mCommunicationManager == null) {
			return false;
		}
		return mCommunicationManager.isConnected();
	}

	/**
	 * 下载固件
	 * 
	 * @param filePath
	 * @param downloadCallback
	 * 
	 */
	public void updateFirmware(String filePath, DownloadCallback downloadCallback) {
		// Message code 3 carries the callback in obj and the path in a Bundle under the key
		// filepath. With no handler (before init or after uninit) the request is dropped and
		// downloadCallback is never called.
		Message downloadMessage = Message.obtain();
		// 固件下载
		downloadMessage.what = 3;
		downloadMessage.obj = downloadCallback;
		Bundle bundle = new Bundle();
		bundle.putString("filepath", filePath);
		downloadMessage.setData(bundle);
		if (mCommunicationHandler != null)
			mCommunicationHandler.sendMessage(downloadMessage);
	}

	protected void request(ByteSerializable command) {
		// Any exception from serializing or posting is reported as error 22 through
		// processResultOnError, including a NullPointerException when no handler exists.
		// processResultOnError is called on the current thread, not through mMainHandler.
		try {
			request(command, DEFAULT_TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
			processResultOnError(22,
					ErrorMessages.getErrorMessage(22));
		}
	}

	protected void request(ByteSerializable command, int timeout) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// toBytes is where the declared crypto exceptions can arise; the resulting bytes are
		// posted with the given timeout.
		exchangeData(command.toBytes(), timeout);
	}

	protected void exchangeData(byte[] data, int timeout) {
		// Boxes each byte into a list, the form the exchange message carries in obj. An empty
		// array posts an empty list; a null array throws before anything is posted.
		List<Byte> bytes = new ArrayList<Byte>();
		for (int i = 0; i < data.length; i++) {
			bytes.add(data[i]);
		}
		exchangeData(bytes, timeout);
	}

	protected HandlerThread getmCommunicationHandlerThread() {
		return mCommunicationHandlerThread;
	}

	protected void setmCommunicationHandlerThread(
			HandlerThread mCommunicationHandlerThread) {
		this.mCommunicationHandlerThread = mCommunicationHandlerThread;
	}

	protected Handler getmCommunicationHandler() {
		return mCommunicationHandler;
	}

	/**
	 * Replacing the handler redirects every later post, but mCommunicationHandlerThread does not
	 * change with it, and uninit quits only that thread's looper.
	 */
	protected void setmCommunicationHandler(Handler mCommunicationHandler) {
		this.mCommunicationHandler = mCommunicationHandler;
	}

	protected Handler getmMainHandler() {
		return mMainHandler;
	}

	protected void setmMainHandler(Handler mMainHandler) {
		this.mMainHandler = mMainHandler;
	}

	protected CommunicationCallbackAdapter getmCommunicationCallback() {
		return mCommunicationCallback;
	}

	protected void setmCommunicationCallback(CommunicationCallbackAdapter mCommunicationCallback) {
		this.mCommunicationCallback = mCommunicationCallback;
	}

	public Context getmContext() {
		return mContext;
	}

	protected void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	protected long getmCommandId() {
		return mCommandId;
	}

	protected void setmCommandId(long mCommandId) {
		this.mCommandId = mCommandId;
	}

	protected CommunicationManagerBase getmCommunicationManager() {
		return mCommunicationManager;
	}

	protected void setmCommunicationManager(
			CommunicationManagerBase mCommunicationManager) {
		this.mCommunicationManager = mCommunicationManager;
	}
	
	/**
	 * 是否打开log,可以随时动态设置
	 */
	public void setShowLog(boolean isShowLog){
		this.isShowLog = isShowLog;
		BluetoothLog.setBluetoothLog(isShowLog);
	}
	
	/**
	 * 搜索设备
	 */
	public synchronized void startSearchDev(DeviceSearchListener deviceSearchListener,
			boolean usb, boolean bluetooth, long timeout) {
		// A static search that uses mContext, so it needs a prior init; results go to
		// deviceSearchListener, not through the message queue.
		CommunicationManagerBase.searchDevices(deviceSearchListener, usb, bluetooth, timeout,
				mContext);
	}
	
	/**
	 * 停止搜索设备
	 */
	public synchronized void stopSearchDev() {
		CommunicationManagerBase.stopSearchDevices();
	}
	
	protected OpenDeviceListener openDeviceListener;

	protected  DeletePubKeyListener deletePubKeyListener;
	     
	protected  EnterFirmwareUpdateModeListener enterFirmwareUpdateModeListener;

	public  synchronized void openDevice(CommunicationMode mode, DeviceInfo devInfo, OpenDeviceListener openDeviceListener)
	{
		// Stored before posting, so the listener is set by the time the open message is handled.
		this.openDeviceListener = openDeviceListener;
		if (devInfo != null) {
			// With null devInfo the previous manager is kept, and the message carries no
			// identifier in obj.
			mCommunicationManager = CommunicationManagerBase.getInstance(devInfo.getDevChannel(), mContext);
			Log.e(DEBUG_TAG, "openDevice channel = " + devInfo.getDevChannel());
		}
		Message openMsg = Message.obtain();
		// Message.obtain starts with what 0, so a mode that is neither MASTERSLAVE nor DUPLEX
		// (including null) falls through and is posted as a master-slave open with code 0.
		if (CommunicationMode.MODE_MASTERSLAVE == mode) {
			// 主从模式打开
			openMsg.what = 0;
		} else if (CommunicationMode.MODE_DUPLEX == mode) {
			// 双工模式打开
			openMsg.what = 5;
		}
		if (devInfo != null) {
			openMsg.obj = devInfo.getIdentifier();
		}
		// Called before init, this throws NullPointerException.
		mCommunicationHandler.sendMessage(openMsg);

	}

	public  synchronized void openDevice(DeviceInfo devInfo, OpenDeviceListener openDeviceListener)
	{
		this.openDeviceListener = openDeviceListener;
		Message openMsg = Message.obtain();
		// 主从模式打开
		openMsg.what = 0;
		if (devInfo != null) {
			mCommunicationManager = CommunicationManagerBase.getInstance(devInfo.getDevChannel(),
					mContext);
			openMsg.obj = devInfo.getIdentifier();
		}
		mCommunicationHandler.sendMessage(openMsg);
	}

	
	/**
	 * Listener slots, one per operation kind. Assigning a slot replaces the callback it held, so
	 * only the most recent callback of each kind can be reached from here.
	 */
	protected OfflineFlowListener readOfflineFlowListener;
	protected ByteResultListener readReversalListener;
	protected TimeoutCallback clearReversalListener;
	protected RefuseListener writeReversalListener;
	protected ApproveListener writeM1CardDataListener;
	protected SwitchCallback checkICCardOnListener;
	protected CardWaitingListener waitingCardListener;
	protected OnlineListener waitingCardUnplugListener;
	/** 获取卡信息 */
	protected GetPANCipherListener getPANCipherListener;
	/** 获取卡信息 */
	protected GetPANListener getPANListener;
	/** 获取卡信息 */
	protected GetTrackDataCipherListener getTrackDataCipherListener;
	/** 获取卡信息 */
	protected GetTrackDataPlainListener getTrackDataPlainListener;
	/** 取消交易 */
	protected FinishCallback cancelListener;
	/** M1交易 */
	protected StartCallback authM1CardListener;
	/** M1交易 */
	protected ActiveM1CardCallback activeM1CardListener;
	/** M1交易 */
	protected PinListener subDataFromM1CardListener;
	/** M1交易 */
	protected TextResultListener readM1CardDataListener;
	/** M1交易 */
	protected StepCallback addDataToM1CardListener;
	/** M1交易 */
	protected DoneCallback copyDataFromM1CardListener;
	/** M1交易 */ 
	protected ResponseDataListener secureReadM1CardDataListener;
	/** M1交易 */ 
	protected ActionCompleteListener secureWriteM1CardDataListener;
	/** 执行交易动作 */
	protected ValueCallback sendListener;
	/** 执行交易动作 */
	protected QpbocStartListener qpbocStartListener;
	/** 执行交易动作 */
	protected EmvTradeStartListener startEmvTradeListener;
	/** 执行交易动作 */
	protected EmvProcessListener eMVProcessListener;
	/** 执行交易动作 */
	protected EmvCompleteListener eMVCompleteListener;
	/** 执行交易动作 */
	protected EmvStopListener eMVStopListener;
	/** 执行交易动作 */
	protected EmvContinueTradeListener eMVContinueTradeListener;
	/** 执行交易动作 */
	protected StringResultListener sendCommandListnener;
	/** 执行交易动作 */
	protected ApduResponseListener sendAPDUListener;
	
	protected LoadMasterKeyListener loadMasterKeyListener;
	protected LoadMacKeyListener loadMacKeyListener;
	protected LoadPinKeyListener loadPinKeyListener;
	protected LoadTrackKeyListener loadTrackKeyListener;
	/**
	 * 	存根，打印信息
	 */
	protected PrintListener printListener;	 
	
	/**
	 * 	存根，获取打印状态
	 */
	protected GetPrintStateListener getPrintStateListener;
	
	protected MessageListener waitForInputDataListener;	
	
	/**
	 * 	存根，快捷输入
	 */
	protected KeyBoardInputListener keyBoardInputListener;	
	 /**
	  * 	存根，输入PIN
	  */
	protected InputPinListener 	inputPinListener;	 	

	/**
	 * 	存根，设置背光等级
	 */
	protected CancelListener setBackLightLevelListener;	 
	
	/**
	 * 	存根，亮灯
	 */
	protected LightOnListener lightOnListener;	 
	
	/**
	 * 	存根，灭灯
	 */
	protected LightOffListener lightOffListener;
	/**
	 * 	存根，设置设备日期时间
	 */
	protected SetDateTimeListener setDateTimeListener;	 
	
	/**
	 * 	存根，获取设备日期时间
	 */
	protected GetDateTimeListener getDateTimeListener;
	
	/**
	 * 	存根，设置设备Trace NO
	 */
	protected TimeoutListener setTraceNOListener;	

	/**
	 * 	存根，获取设备Trace NO
	 */
	protected GetTraceNOListener getTraceNOListener;
	
	protected NameCallback createKeyPairListtener;
	protected FinishListener setTerminalInfoListener;
	protected AddAidCallback addAidListener;
	protected AddPubKeyCallback addPubKeyListener;	 
	
	protected ResponseCallback addPubKeyCipherListener;
	protected StartListener setPubKeyVersionListener;
	
	protected ConfirmListener setAidVersionListener;	

	/**
	 * 	存根，设置EMV的TLV数据
	 */
	protected SetTlvListener setTLVListener;
	/** 清空AID列表  */
	protected ClearAidsCallback clearAidsListener ;
	
	protected ClearPubKeysCallback clearPubKeysListener;
	
	protected RawDataListener readX509CrtListener;
	
	protected LoadX509CrtListener loadX509CrtListener;
	
	protected KeyInfoListener querryKeyInfoListener;
	
	protected GetTrackDataListener getTrackDataListener;
	
	protected CancelCallback backLightOnListener;
	
	protected StopCallback backLightOffListener;
	
	protected ResultCallback clearScreenListener;
	
	protected BeepCallback beepListener;
	
	protected ResetDeviceListener resetDeviceListener;
	
	protected CardRemovedListener testCommunicationLinkListener;
	
	protected DecryptDataByMposListener decryptDataByMposListener;
	
	protected EncryptDataByMposListener enctyprDataByMposListener;
	
	protected EncryptPinDataListener encryptPinDataListener;
	
	protected PackAndEncDataListener packAndEncDataListener;
	
	protected AcquireKeyLoadRequestDataCallback acquireKeyLoadRequestDataListener;
	
	protected AcquireTerminalAuthenDataCallback acquireTerminalAuthenDataListener;
	
	protected DispatchServerAuthenDataListener dispatchServerAuthenDataListener;
	
	protected GetDolDataListener getDolDataListener;
	
	protected GetSignImageListener getSignImageListener;
	
	protected ErrorCallback clearScreenAndBackLightOffListener;
	
	protected GetSignatureDataListener getSignatureDataListener;
	
	protected GetTaximeterDataListener getTaximeterDataListener;
	
	protected LoadQrCodePublicKeyListener loadQrCodePublicKeyListener;
	
	protected CreateQrCodeImageListener createQrCodeImageListener;
	
	protected CalcMacCallback calcMacListener;
	
	protected DataPairListener yjInputPinListener;
	
	protected GetRandomCodeListener getRandomCodeListener;
	
	protected DeleteAidListener deleteAidListener;
	
	protected PowerUpICCardListener powerUpICCardListener;
	
	protected PowerDownICCardListener powerDownICCardListener;
	
	protected DeleteOfflineFlowListener deleteOfflineFlowListener;
	
	protected DeleteAllOfflineFlowListener deleteAllOfflineFlow;
	
	protected GetOfflineFlowNumListener getOfflineFlowNum;
	
	protected ConfigDolCallback configDolListener;
	
	protected LoadSessionKeyListener loadSessionKeyListener;
	
	protected GetCipherDataListener getCipherDataListener;
	
	protected RawDataWithLengthListener requestRSAPinListener;
	
	protected GetDeviceInfoListener getDeviceInfoListener;
	
	protected GetDeviceCapabilityListener getDeviceCapabilityListener;
	
	protected FinalSelectListener finalSelectListener;
	
	protected GetDeviceElectricityListener getDeviceElectricityListener;
	
	protected PowerOffW1CardListener powerOffW1CardListener;
	
	protected UpdateMasterKeyListener updateMasterKeyListener;

	protected  DisplayLinesListener displayLinesListener;

	
	private static final String M15_PATH_RESOURCE_STRING = "com/landicorp/robert/comm/setting/M15CommParams.xml";
	
	private CommParamLoader<AudioCommParam>  param;
	private AudioCommParam audioCommParam;

	/**
	 * Code 2 carries the boxed bytes in obj and the timeout in arg1; like the other posting
	 * methods, it needs init to have run.
	 */
	private void exchangeData(List<Byte> bytes, int timeout) {
		Message msg = Message.obtain();
		// 数据交换
		msg.what = 2;
		msg.obj = bytes;
		msg.arg1 = timeout;
		mCommunicationHandler.sendMessage(msg);
	}

	/**
	 * 关闭设备
	 * 
	 * @param closeDeviceListener
	 */
	
	public synchronized void closeDevice(CloseCallback closeDeviceListener) {
		// A later closeDevice or destroyDevice overwrites this field, so only one close listener
		// is held at a time.
		this.closeDeviceListener = closeDeviceListener;
		Message closeMsg = Message.obtain();
		// 关闭设备
		closeMsg.what = 1;
		mCommunicationHandler.sendMessage(closeMsg);
	}
	   protected CloseCallback closeDeviceListener;   
	/**
	 * 结束通信线程并释放有关资源
	 */
	public synchronized void uninit() {
		// Looper.quit discards messages still queued, unlike init, which lets queued messages
		// finish before the old thread quits. This throws if init never ran.
		mCommunicationHandlerThread.getLooper().quit();
		// From here until the next init, open, close, exchange and send throw, while
		// cancelExchange and updateFirmware do nothing. mCommunicationManager and the listener
		// fields are left as they are.
		mCommunicationHandler = null;
		mMainHandler = null;
		mContext = null;
	}
	/**
	 * 处理交易执行中发生错误的结果
	 * 
	 * @param arg0
	 * @param arg1
	 */
	protected abstract void processResultOnError(int arg0, String arg1);

	/**
	 * 处理设备返回的数据，在主线程执行
	 * 
	 * @param resultData
	 */
	protected abstract void processResultOnReceive(byte[] resultData);
	/**
	 * 数据交换进行中，尚未完成时返回的数据
	 * 
	 * @param arg0
	 */
	protected abstract void processResultOnProgress(byte[] arg0);
	/**
	 * 处理发送成功的反馈，在主线程执行
	 */
	protected abstract void processResultOnSendOK();
	protected abstract void processResultOnTimeout();
	
	public void send(byte[] data,ValueCallback listener) {
		// arg1 is fixed at 1 here, whereas exchange messages carry a caller-supplied timeout in
		// arg1. The listener is stored before code 6 is posted.
		List<Byte> bytes = new ArrayList<Byte>();
		for (int i = 0; i < data.length; i++) {
			bytes.add(data[i]);
		}
		this.sendListener=listener;
		Message sendMsg = Message.obtain();
		// 发送数据
		sendMsg.what = 6;
		sendMsg.obj = bytes;
		sendMsg.arg1 = 1;
		mCommunicationHandler.sendMessage(sendMsg);
	}
	protected  abstract CommandPacker createInstructionPacker();
	/**
	 * 获取已配对的蓝牙设备
	 * @return
	 */
	public ArrayList<DeviceInfo> getBondedDevices()
	{
		// Always asks the Bluetooth channel's manager, whatever channel mCommunicationManager
		// uses, and does not store it in mCommunicationManager. mContext is null before init.
		CommunicationManagerBase comm=CommunicationManagerBase.getInstance(DeviceCommunicationChannel.BLUETOOTH, mContext);
		ArrayList<DeviceInfo> list= comm.getBondedDevices();
		return list;
	}
}
