/*
 * Declares the callback interfaces and result enums that reader operations use to report back to
 * the caller. Each operation gets its own listener with one success method, and every listener
 * except OnErrorListener, OpenDeviceListener and CloseDeviceListener extends OnErrorListener, so
 * failures arrive through onError while success arrives through the specific method. Enums such as
 * CardType, PrintState and QpbocStartTradeResult give the fixed sets of outcomes that those
 * success methods pass along, and model classes carry the larger results.
 */
package com.landicorp.mpos.allinpay.reader;

import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceCapability;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVContinueTradeResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPSelectApplicationResult;

/**
 * Every type is nested here, so callers write AIPReaderListeners.X; members of an interface are
 * implicitly public and static, so no outer instance is needed.
 */
public interface AIPReaderListeners {

    /**
     * 出错回调接口
     */
    public interface OnErrorListener {
        /**
         * For listeners that extend this interface, this is the only failure path; the shown code
         * defines no errorCode values, so their meaning is set by whoever calls the listener.
         */
        void onError(int errorCode, String message);
    }

    /**
     * 连接状态回调
     */
    public interface OpenDeviceListener {
        /**
         * OpenDeviceListener does not extend OnErrorListener, so a failed open is reported only by
         * openFail, with no code or message.
         */
        void openSucc();

        void openFail();
    }

    public interface CloseDeviceListener {
        /**
         * CloseDeviceListener has no failure method at all, so a caller cannot learn here why a
         * close went wrong.
         */
        void closeSucc();
    }

    /**
     * 电量状态
     */
    public enum DeviceElectricity {
        /**
         * 查询电量错误
         */
        BAD_BATTERY,
        /**
         * 电量耗尽，需要充电
         */
        NEED_CHARGE,
        /**
         * 低电量
         */
        LOW_BATTERY,
        /**
         * 正常电量
         */
        NORMAL_BATTERY,
        /**
         * 高电量
         */
        HIGH_BATTERY,
        /**
         * 满电量
         */
        FULL_BATTERY,
    }

    public interface GetDeviceElectricityListener extends OnErrorListener {
        /**
         * BAD_BATTERY marks a failed query, and the other constants are declared from empty to
         * full, so ordinal order only tracks charge level after that first constant.
         */
        void onGetDeviceElectricitySucc(DeviceElectricity deviceElectricity);
    }

    public interface GetDeviceInfoListener extends OnErrorListener {
        void onGetDeviceInfoSucc(MPosAIPDeviceInfo info);
    }

    public interface GetDeviceCapabilityListener extends OnErrorListener {
        void onGetDeviceCapabilitySucc(MPosAIPDeviceCapability capability);
    }

    public interface LoadMacKeyListener extends OnErrorListener {
        void onLoadMacKeySucc();
    }

    public interface LoadPinKeyListener extends OnErrorListener {
        void onLoadPinKeySucc();
    }

    public interface LoadTrackKeyListener extends OnErrorListener {
        void onLoadTrackKeySucc();
    }

    public interface LoadSessionKeyListener extends OnErrorListener {
        void onLoadSessionKeySucc();
    }

    public interface SetTLVListener extends OnErrorListener {
        void onSetTLVSucc();
    }

    public enum QpbocStartTradeResult {
        OFFLINE_APPROVE, OFFLINE_REFUSE, TURN_ONLINE, OFFLINE_FLOW_FULL, QPBOC_TRADE_FAILED
    }

    public interface QpbocStartListener extends OnErrorListener {
        /**
         * Success here only means the call returned; result may still be OFFLINE_REFUSE or
         * QPBOC_TRADE_FAILED, so check it before trusting the card strings that come with it.
         */
        void onQpbocStartSucc(QpbocStartTradeResult result, String track2Data, String cardPan,
                              String cardDate, String field55, String cardSerialNum);
    }

    public interface EMVStopListener extends OnErrorListener {
        void onEMVStopSucc();
    }

    public interface CalcMacListener extends OnErrorListener {
        /**
         * The MAC arrives as raw bytes; any hex or other text encoding is left to the receiver.
         */
        void onCalcMacSucc(byte[] mac);
    }

    public interface InputPinListener extends OnErrorListener {
        /**
         * The parameter holds the PIN ciphertext as bytes, and converting it for transport is the
         * receiver's job.
         */
        void onInputPinSucc(byte[] pinCiphertext);
    }

    /**
     * 打印机状态
     */
    public enum PrintState {
        /**
         * 正常打印
         */
        PRINT_NORMAL,
        /**
         * 缺纸
         */
        OUT_OF_PAPER,
        /**
         * 打印机忙
         */
        PRINT_BUSY,
        NOT_RESPONSE,
        /**
         * 未知错误
         */
        PRINT_ERROR,
        /**
         * 电量低，需要充电
         */
        LOW_BATTERY,
        /**
         * 电量耗尽，不能打印
         */
        NO_BATTERY,
    }

    /**
     * PrintState.LOW_BATTERY and DeviceElectricity.LOW_BATTERY are separate constants of separate
     * enums and cannot be compared or switched on across the two types.
     */
    public interface GetPrintStateListener extends OnErrorListener {
        /**
         * This success method has no Succ suffix and can carry an error state such as
         * OUT_OF_PAPER, which is distinct from a call to onError.
         */
        void onGetPrintState(PrintState state);
    }

    public interface PrintListener extends OnErrorListener {
        void onPrintSucc();
    }

    public interface DispatchServerAuthenDataListener extends OnErrorListener {
        void onDispatchServerAuthenDataSucc();
    }

    public interface AcquireTerminalAuthenDataListener extends OnErrorListener {
        void onAcquireTerminalAuthenDataSucc(byte[] unkownData);
    }

    public interface BeepListener extends OnErrorListener {
        void onBeepSucc();
    }

    public interface ResetDeviceListener extends OnErrorListener {
        void onResetDeviceSucc();
    }

    public interface AcquireKeyLoadRequestDataListener extends OnErrorListener {
        void onAcquireKeyLoadRequestDataSucc(byte[] requestData);
    }

    public interface ClearAidsListener extends OnErrorListener {
        void onClearAidsSucc();
    }

    public interface AddAidListener extends OnErrorListener {
        void onAddAidSucc();
    }

    public interface DeleteAOfflineFlowListener extends OnErrorListener {
        void onDeleteAOfflineFlowSucc();
    }

    public interface ClearPubKeysListener extends OnErrorListener {
        void onClearPubKeysSucc();
    }

    public interface DeleteAidListener extends OnErrorListener {
        void onDeleteAidSucc();
    }

    public interface AddPubKeyListener extends OnErrorListener {
        void onAddPubKeySucc();
    }

    public interface DeletePubKeyListener extends OnErrorListener {
        void onDeletePubKeySucc();
    }

    public enum CardType {
        MAGNETIC_CARD, IC_CARD, RF_CARD
    }

    public interface WaitingCardListener extends OnErrorListener {
        /**
         * A single CardType is reported, while WaitCardType can combine kinds such as
         * MAGNETIC_IC_CARD_RFCARD, so a caller waiting on several kinds learns here which one was
         * presented.
         */
        void onWaitingCardSucc(CardType cardType);
    }

    public enum WaitCardType {
        MAGNETIC_CARD, IC_CARD, MAGNETIC_IC_CARD, RF_CARD, MAGNETIC_IC_CARD_RFCARD
    }

    public interface DisplayLinesListener extends OnErrorListener {
        void onDisplayLinesSucc();
    }

    /**
     * 查询就密钥回调函数
     */
    public interface QuerryKeyInfoListener extends OnErrorListener {
        /**
         * masterKeyIndex is a boxed Byte and may be null; unboxing null throws
         * NullPointerException, so check result before reading the index.
         */
        void onQuerryKeyInfoSucc(QuerryMasterKeyResult result, Byte masterKeyIndex);
    }

    public interface UpdateMasterKeyListener extends OnErrorListener {
        void onUpdateMasterKeySucc();
    }

    public static enum QuerryMasterKeyResult {
        HAS_MATERKEY, NO_MASTERKEY
    }

    public interface UpdateFirmwareListener extends OnErrorListener {
        /**
         * Both arguments are int, so position / totalLength is 0 until the end; with position 512
         * and totalLength 2048, compute position * 100L / totalLength to get 25.
         */
        void onDownloadProgress(int position, int totalLength);

        /**
         * Completion is signalled separately, so do not infer the end from position reaching
         * totalLength.
         */
        void onDownloadComplete();
    }

    public interface ConfigDolListener extends OnErrorListener {
        void onConfigDolSucc();
    }

    public interface SetDateTimeListener extends OnErrorListener {
        void onSetDateTimeSucc();
    }

    public interface GetDateTimeListener extends OnErrorListener {
        /**
         * The string format of dateTime is not fixed by this interface.
         */
        void onGetDateTimeSucc(String dateTime);
    }

    public interface EMVProcessListener extends OnErrorListener {
        void onEMVProcessSucc(MPosAIPEMVProcessResult mPosAIPEMVProcessResult);
    }

    public interface EMVContinueTradeListener extends OnErrorListener {
        void onEMVContinueTradeSucc(MPosAIPEMVContinueTradeResult mPosAIPEMVContinueTradeResult);
    }

    public interface EMVCompleteListener extends OnErrorListener {
        void onEMVCompleteSucc(MPosAIPEMVCompleteResult mPosAIPEMVCompleteResult);
    }

    public interface FinalSelectListener extends OnErrorListener {
        /**
         * FinalSelectListener and StartEmvTradeListener both deliver
         * MPosAIPSelectApplicationResult, so one handler for that type can serve both steps.
         */
        void onFinalSelectSucc(MPosAIPSelectApplicationResult mPosAIPSelectApplicationResult);
    }

    public interface StartEmvTradeListener extends OnErrorListener {
        void onStartEmvTradeSucc(MPosAIPSelectApplicationResult mPosAIPSelectApplicationResult);
    }

    /*获取卡片信息*/
    public interface GetPANListener extends OnErrorListener{
        void onGetPANSucc(String pan);
    }

    public interface GetPANCipherListener  extends OnErrorListener{
        void onGetPANCipherSucc(String panCipher);
    }

    public interface GetTrackDataCipherListener extends OnErrorListener{
        /**
         * All three track ciphertexts arrive together as strings in one call.
         */
        void onGetTrackDataCipherSucc(String track1Cipher, String track2Cipher, String track3Cipher);
    }

    public interface ReadAOfflineFlowListener extends OnErrorListener {
        void onReadAOfflineFlowSucc(MPosAIPQpbocReadFlowResult mPosAIPQpbocReadFlowResult);
    }

    public interface GetOfflineFlowNumListener extends OnErrorListener {
        /**
         * The count arrives as a plain int, with no list of flow entries attached.
         */
        void onGetOfflineFlowNumSucc(int offlineFlowNum);
    }

    public interface GetSignatureDataListener extends OnErrorListener{
        /**
         * Like onGetPrintState, this success method has no Succ suffix, and the signature data
         * arrives as a String.
         */
        void onGetSignatureData(String signatureData);
    }
}
