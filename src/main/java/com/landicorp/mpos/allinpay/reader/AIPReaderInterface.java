package com.landicorp.mpos.allinpay.reader;

import android.content.Context;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.*;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPAddAIDParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPAddPublicKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPBERTLV;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPCalculateMacDataIn;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPCandidateAID;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPCardHolderValidResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDOLType;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeleteAIDParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeletePublicKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVStartParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPGetPANParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPInputPinDataIn;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPLoadKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQPBOCStartTradeParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPTrackParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * AIP AIPLiteSdk 操作接口
 * 
 * <p>
 * 
 * AIPLiteSdk 中所有与设备操作都是该接口的实现
 * 
 */
public interface AIPReaderInterface {
	/**
	 * Interface fields are implicitly public static final. Because this is a compile-time
	 * constant, callers compiled against it hold a copy of the value, so they must be recompiled
	 * to see a change. Apart from isConnected and setAIPSessionKey, every operation returns void
	 * and reports its outcome only through the listener passed in. Callers must therefore wait for
	 * that callback, not the method's return, before relying on the result.
	 */
	String libVersion = "1.0.2";

	/**
	 * 
	 * 打开设备
	 * <p>
	 * 
	 * @param context
	 *            Andriod:
	 * @param aipDeviceInfo
	 *            连接设备信息，可从searchDevice中得到，连接不上检查蓝牙是否打开和是否配对
	 * @param listener
	 *            回调函数，连接检查，串口连接，蓝牙配对。
	 */
	void openDevice(Context context, AIPDeviceInfo aipDeviceInfo, OpenDeviceListener listener);

	/**
	 * The close result arrives through closeDeviceListener, not the return value. Code that
	 * reopens the device should wait for that callback first.
	 */
	void closeDevice(CloseDeviceListener closeDeviceListener);
	/**
	 * @return 当前设备是否建立连接
	 */
	boolean isConnected();


	/**
	 * Unlike the other key operations, this takes no listener, so it gives the caller no success
	 * or failure signal.
	 */
	void setAIPSessionKey(byte[] data);

	/**
	 * 终止交易
	 */
	void EMVStop(EMVStopListener emvStopListener);

	/**
	 * 查询密钥信息
	 *
	 */
	void querryKeyInfo(QuerryKeyInfoListener querryKeyInfoListener);

	/**
	 * 清除公钥
	 */
	void clearPubKey(byte pubKeySystemId, ClearPubKeysListener clearpubKeysListener);

	/**
	 * 获取终端支持的交易类型
	 *
	 * @param getDeviceCapabilityListener
	 */
	void getDeviceCapability(GetDeviceCapabilityListener getDeviceCapabilityListener);

	/**
	 * 设置领卡结果
	 * 
	 * @param mPosCardHolderValidResult
	 *            领卡结果，支持*void*
	 * @param listener
	 */
	void EMVContinueTrade(MPosAIPCardHolderValidResult mPosCardHolderValidResult,
			EMVContinueTradeListener listener);

	/**
	 * 结束交易
	 * 
	 * @param pbocOnlineData
	 *            联机授权数据，支持*void*
	 * @param listener
	 */
	void EMVComplete(MPosAIPPBOCOnlineData pbocOnlineData, EMVCompleteListener listener);

	/**
	 * 输入PIN
	 *
	 * @param inputPinDataIn
	 *            输入PIN参数。
	 * @param inputPinListener
	 */
	void inputPin(MPosAIPInputPinDataIn inputPinDataIn, InputPinListener inputPinListener);

	/**
	 * 计算MAC
	 * 
	 * @param mPosCalculateMacDataIn
	 * @param calcMacListener
	 */
	void calculateMac(MPosAIPCalculateMacDataIn mPosCalculateMacDataIn,
			CalcMacListener calcMacListener);

	/**
	 * 获取打印状态
	 * 
	 * @param getPrintStateListener
	 */
	void getPrintState(GetPrintStateListener getPrintStateListener);

	/**
	 * 获取系统时间
	 * 
	 * @param getDateTimeListener
	 */
	void getDateTime(GetDateTimeListener getDateTimeListener);

	/**
	 * 等待插卡
	 * 
	 * @param waitCardType
	 *            接口：磁条卡:MAGSTRIPE,IC卡：IC_CARD
	 * @param prompt
	 *            刷卡提示
	 * @param iWaitCardTime
	 *            等待超时时间（单位s）
	 * @param waitingCardListener
	 */
	void waitingCard(WaitCardType waitCardType, String prompt, int iWaitCardTime,
			WaitingCardListener waitingCardListener);

	/**
	 * 开始EMV交易
	 * 
	 * @param pbocStartTradeParameter
	 *            开始交易参数
	 * @param emvStartListener
	 */
	void startEMVTrade(MPosAIPEMVStartParameter pbocStartTradeParameter,
			StartEmvTradeListener emvStartListener);

	/**
	 * 选择应用
	 * 
	 * @param selectedAID
	 *            用户选择的AID
	 * @param finalSelectListener
	 */
	void finalSelectCmd(MPosAIPCandidateAID selectedAID, FinalSelectListener finalSelectListener);

	/**
	 * 加载工作密钥
	 * 
	 * @param loadKeyParameter
	 * @param loadTrackKeyListener
	 */
	void loadTrackKey(MPosAIPLoadKeyParameter loadKeyParameter,
			LoadTrackKeyListener loadTrackKeyListener);

	/**
	 * Takes the same parameter type as loadTrackKey, loadMacKey and loadSessionKey, but reports
	 * through its own listener type. Callers must pass the matching listener for each key kind.
	 */
	void loadPinKey(MPosAIPLoadKeyParameter loadPinKeyParameter,
			LoadPinKeyListener loadPinKeyListener);

	/**
	 * Uses the shared key parameter type, so which key is loaded is fixed by the method called,
	 * not by the parameter class.
	 */
	void loadMacKey(MPosAIPLoadKeyParameter loadMacKeyParameter,
			LoadMacKeyListener loadMacKeyListener);

	/**
	 *
	 * @param aidParameter
	 *            AID 配置参数支持支付宝的appFlags。
	 * @param addAidListener
	 */
	void AddAid(MPosAIPAddAIDParameter aidParameter, AddAidListener addAidListener);

	/**
	 * 删除单个aid参数。
	 * 
	 */
	void deleteAid(MPosAIPDeleteAIDParameter deleteAIDParameter,
			DeleteAidListener deleteAidListener);

	/**
	 * 删除所以AID
	 */
	void clearAids(ClearAidsListener clearAidsListener);

	/**
	 * 读取磁条卡信息
	 * 
	 * @param trackParameter
	 *            读取磁条卡参数
	 * @param getTrackDataListener
	 */
	void getTrackDataCipher(MPosAIPTrackParameter trackParameter,
			GetTrackDataCipherListener getTrackDataListener);

	/**
	 * 蜂鸣
	 * 
	 * @param iDuration
	 *            蜂鸣声持续时长
	 * @param beepListener
	 */
	void beep(int iDuration, BeepListener beepListener);

	/**
	 * 显示内容
	 * 
	 * @param col
	 *            列；注意设备所支持的列数，根据设备的制定协议设置入参
	 * @param row
	 *            行；注意设备所支持的行数，根据设备的制定协议设置入参
	 * @param msg
	 *            显示的内容
	 * @param reverse
	 *            是否反显
	 * @param font
	 *            字体大小设置； 0（8*16）； 1（16*16）； 2（16*24）； 3（24*24）
	 * @param displayLinesListener
	 */
	void displayLines(int col, int row, String msg, boolean reverse, int font,
			DisplayLinesListener displayLinesListener);



	/**
	 * 脱机 PIN
	 */
	void EMVProcess(List<MPosAIPBERTLV> authTlvList, EMVProcessListener emvProcessListener);

	/**
	 * 打印
	 * 
	 * @param attribute
	 *            打印对齐方式；0：左对齐，1：居中(默认)，2：右对齐
	 * @param layers
	 *            打印内容
	 * @param multiple
	 *            打印倍数
	 * @param printListener
	 */
	void print(int attribute, ArrayList<MPosAIPPrintLine> layers, int multiple,
			PrintListener printListener);

	/**
	 * 添加公钥
	 * 
	 * @param publicKeyParameter
	 *            公钥内容
	 * @param addPubKeyListener
	 */
	void addPubKey(MPosAIPAddPublicKeyParameter publicKeyParameter,
			AddPubKeyListener addPubKeyListener);

	/**
	 * 删除公钥
	 * 
	 * @param deletePublicKeyParameter
	 */
	void deletePubKey(MPosAIPDeletePublicKeyParameter deletePublicKeyParameter,
			DeletePubKeyListener deletePubKeyListener);

	/**
	 * 设置TLV数据
	 * 
	 * @param tlvList
	 *            各EMV域
	 * @param setTlvCmdListener
	 */
	void setTLVCmd(List<MPosAIPBERTLV> tlvList, SetTLVListener setTlvCmdListener);

	/**
	 * 配置DOL
	 */
	void configDOL(MPosAIPDOLType dolType, List<String> dolList, ConfigDolListener listener);


	/**
	 * 启动快速电子现金交易
	 * 
	 * @param qpbocStartTradeParameter
	 *            开始交易参数
	 * @param qpbocStartListener
	 */
	void qpbocStartTrade(MPosAIPQPBOCStartTradeParameter qpbocStartTradeParameter,
			QpbocStartListener qpbocStartListener);

	/**
	 * 加载会话秘钥
	 * 
	 * @param sessionKeyParameter
	 * @param sessionKey
	 * @param loadSessionKeyListener
	 */
	void loadSessionKey(MPosAIPLoadKeyParameter sessionKeyParameter, byte[] sessionKey,
			LoadSessionKeyListener loadSessionKeyListener);

	/**
	 * 获取PAN
	 * 
	 * @param querryKeyParameter
	 *            获取密钥参数
	 * @param getPANListener
	 */
	void getPANPlain(MPosAIPGetPANParameter querryKeyParameter, GetPANListener getPANListener);

	/**
	 * 获取拍照指令
	 * 
	 * @param timeOut
	 *            拍照超时时间
	 * @param signatureImage
	 *            设置底层图片参数
	 * @param getSignatureDataListener
	 */
	void getSignatureData(int timeOut, byte[] signatureImage,
			GetSignatureDataListener getSignatureDataListener);

	/**
	 * POS人行证书信息写入TMS服务器 返回 pki_id
	 * 
	 * @param acquireKeyLoadRequestDataListener
	 */
	void acquireKeyLoadRequestData(
			AcquireKeyLoadRequestDataListener acquireKeyLoadRequestDataListener);

	/**
	 * 获取终端认证数据
	 * 
	 * @param terminalAuthenDataListener
	 */
	void acquireTerminalAuthenticationData(
			AcquireTerminalAuthenDataListener terminalAuthenDataListener);

	/**
	 * POS人行终端认证信息结果上传给TMS服务器
	 * 
	 * @param downloadCAListener
	 */
	void dispatchServerAuthenticationData(byte[] authenticationResult,
			DispatchServerAuthenDataListener downloadCAListener);

	/**
	 * 获取快速电子终端脱机流水号
	 * 
	 * @param getOfflineFlowNumListener
	 */
	void getOfflineFlowNum(GetOfflineFlowNumListener getOfflineFlowNumListener);

	/**
	 * 获取快速电子终端脱机流水明细。
	 * 
	 * @param index
	 *            序号，1-8为脱机流水1-8
	 * @param readAOfflineFlowListener
	 */
	void readAOfflineFlow(int index, ReadAOfflineFlowListener readAOfflineFlowListener);

	/**
	 * 清除快速电子终端脱机流水明细。
	 * 
	 * @param index
	 *            序号，1-8为脱机流水1-8
	 * @param deleteAOfflineFlowListener
	 */
	void deleteAOfflineFlow(int index, DeleteAOfflineFlowListener deleteAOfflineFlowListener);

	/**
	 * 对OTA文件进行基本解析，获取文件版本信息
	 * 
	 * @param fileName
	 *            文件名：如AIPM35_XXX
	 * @param updateFirmwareListener
	 */
	void updateFirmware(String fileName, UpdateFirmwareListener updateFirmwareListener);

	/**
	 * 获取当前设备电池状态信息
	 * 
	 * @param getDeviceElectricityListener
	 */
	void getDeviceElectricity(GetDeviceElectricityListener getDeviceElectricityListener);

	/**
	 * 获取设备信息
	 * 
	 * @param getDeviceInfoListener
	 */
	void getDeviceInfo(GetDeviceInfoListener getDeviceInfoListener);

	/**
	 * 重置设备，请谨慎使用，设备重启一般在60-180s，请在阅读中提示用户，预约设备再次连接时间
	 * 
	 * @param resetDeviceListener
	 */
	void resetDevice(ResetDeviceListener resetDeviceListener);

	/**
	 * 设置系统时间
	 * 
	 * @param setDateTimeListener
	 */
	void setDateTime(String dateTime, SetDateTimeListener setDateTimeListener);

	/**
	 * 下载主密钥
	 * 
	 * @param masterKey
	 *            密钥相关信息
	 * @param updateMasterKeyListener
	 */
	void updateMasterKey(byte[] masterKey, UpdateMasterKeyListener updateMasterKeyListener);
}
