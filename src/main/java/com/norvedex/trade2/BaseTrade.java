/*
 * Runs one card payment on a card reader and reports the outcome to listeners registered before
 * the trade starts. startTrade fills the common request fields and opens the device. After that,
 * each on* callback issues the next reader request: onDeviceConnected asks for device info,
 * onDeviceInfo asks for date and time, and onDateTime waits for a card. onCardType then branches
 * into the IC, contactless or other-card path, and these meet again at PIN entry and signature.
 * Every value gathered along the way goes into the shared requestData. The server reply,
 * emvCompleteResult and the error fields decide how the trade ends. Location is reported
 * separately.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeInfoForSign;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.model.PositionRequest;
import com.norvedex.membership.request.MembershipClient;
import com.norvedex.membership.request.PositionCallback;
import com.norvedex.membership.request.ResultStatus;
import com.norvedex.utils.AipParamBuilder;
import com.norvedex.utils.ApkUtil;
import com.norvedex.utils.BitmapScaler;
import com.norvedex.utils.FormatUtil;
import com.norvedex.utils.HexUtil;
import com.norvedex.utils.OrmliteDBHelper;
import com.norvedex.utils.RsaUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.landicorp.android.mposcomm.bitmap.JBigUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.QpbocStartTradeResult;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPCardHolderValidResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDOLType;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult.AC;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVContinueTradeResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPGetPANParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQPBOCStartTradeParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPSelectApplicationResult;
import com.landicorp.mpos.network.SSLSocketOperator;

import java.io.InputStream;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Implements many callback interfaces so one object can listen to the socket, the reader, the
 * position service, AMap location and the delayed location timeout (run). Subclasses set
 * transactionType and can override proceedAfterEmvData, proceedAfterPin and finishTrade to change
 * how the chain continues or ends.
 */
public abstract class BaseTrade extends ReaderSocketBase implements EmvTcUploadCallback,
        PaperOutEvent, EmvListener, SignData, PositionCallback, AMapLocationListener, Runnable {
    private final String TAG = "BaseTrade";
    /**
     * Chosen by device name in the constructor and left null when no device info is given, so
     * every step that talks to the reader needs deviceInfo to have been supplied.
     */
    private AIPReaderInterface reader;
    protected AIPDeviceInfo deviceInfo;

    /**
     * Used only by startLocationUpdates, to post this object's run() as the ten-second location
     * fallback.
     */
    private Handler handler;
    /**
     * 交易的类型
     */
    protected int transactionType = 0;
    protected ErrorListener pinListener;
    /**
     * Set through onSignImage and returned by getSignatureImage: either the compressed signature
     * bitmap or an empty array when no signature was drawn.
     */
    private byte[] signatureImage;
    protected ReceiptCallback imageListener;
    protected TradeStateListener tradeStateListener;
    protected CompletionListener tradeListener;
    protected TradeResultListener resultListener;
    /**
     * 1 after startIcCardConfig, 2 after startIcCardOnlineConfig; startTradeFlow reads it to pick
     * the next IC step.
     */
    protected int emvStage;
    protected AIPReaderListeners.CardType cardType;
    /**
     * Set by onEmvComplete. When it is null, finishFailedTrade ends with the server return code
     * instead of looking at card approval.
     */
    protected MPosAIPEMVCompleteResult emvCompleteResult;
    /**
     * Raw online DOL bytes kept as the card sent them, before tags 5F34 and 57 are stripped for
     * the request.
     */
    private byte[] dolData;
    protected byte[] responseDol;
    /**
     * When true, finishFailedTrade reports a server-communication failure built from errorMessage
     * and skips all EMV checks.
     */
    protected boolean hasError;
    protected String errorMessage;
    protected TradeInfoForSign signInfo;
    protected String memberNo;
    protected PrintStatusListener printListener;
    /**
     * Set by onReaderError: "3" for reader error 0x8e11, "2" for every other reader error.
     */
    protected String resultCode = "";// poS报文返回码]
    /**
     * Non-null only between startLocationUpdates and stopLocationUpdates.
     */
    private LocationManagerProxy locationManager = null;
    public String terminalId;
    private String transType;
    /**
     * Null until AMap delivers a fix. run() treats null as "no fix arrived in time" and falls back
     * to cell data.
     */
    private AMapLocation location;
    protected TradeResult tradeResult = null;
    protected ServerCode serverCode = null;
    /**
     * Holds the value given to setAmount after a trailing ".0" has been widened to ".00".
     */
    public String amount = null;
    public boolean pending = false;
    protected String host;
    protected int port;
    protected String certHex;
    protected String password;
    protected int timeout;
    protected Context context;
    protected String extraData;

    public BaseTrade(String host, int port, String certHex, String password,
                     int timeout, AIPDeviceInfo deviceInfo, Context context,
                     Handler handler) {
        super();

        // The reader factory is looked up by the device's name. With no device info, no reader is
        // created.
        if (deviceInfo != null) {
            this.reader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
        }
        this.host = host;
        this.port = port;
        this.certHex = certHex;
        this.password = password;
        this.timeout = timeout;
        this.handler = handler;
        this.deviceInfo = deviceInfo;
        this.context = context;
        // The socket gets the same host, port, certificate, password and timeout kept in the
        // fields. This object is registered as its listener, so socket events come back to the
        // inherited socket callbacks.
        socketOperator = new SSLSocketOperator(host, port, certHex, password, timeout);
        socketOperator.setSocketOperatorListener(this);

        // A fresh request record for this trade; every later step writes its fields into it.
        requestData = new JsonTradeData();
    }

    /**
     * Unregisters this listener and destroys the proxy. Because the field is nulled afterwards, a
     * second call does nothing.
     */
    private void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destory();
        }
        locationManager = null;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /*
     * 请求电子签名
     */
    protected void requestSignature() {
        // Progress text goes to statusListener only when one is set. Electronic signature data is
        // handled in onSignatureData, which builds the image and tells imageListener.
        if (statusListener != null) {
            statusListener.onMessage("终端正在签名");
        }
        reader.getSignatureData(30, null, new SignatureAdapter(this));
    }

    /**
     * 完成交易
     */
    protected void finishTrade() {
        // Only logs here, but every ending path calls it before notifying listeners, so a subclass
        // override runs on success, failure and abort alike.
        log("finishTrade");
    }

    public void onDeviceConnected() {
        if (statusListener != null) {
            statusListener.onMessage("连接设备成功");
        }
        // The connect step is followed by device info, then date and time, then waiting for a
        // card.
        requestDeviceInfo();
    }

    public void resetDevice() {
        // Resetting the device is treated as an error end, using the message for code FF000100.
        String msg = ErrorCodes
                .getMessage("FF000100");
        endTradeWithError(msg);
    }

    public void onCancel() {
        // Do nothing
    }

    public void startTradeFlow() {
        // With emvStage 1 (set by startIcCardConfig), the next step configures the response DOL.
        // With any other value, including 2 from startIcCardOnlineConfig, the EMV trade itself
        // starts.
        if (emvStage == 1) {
            startIcCardOnlineConfig();
        } else {
            startEmvTrade();
        }
    }

    /**
     * Ends an unsuccessful trade in one of three ways. A recorded communication error is reported
     * as a failure. A missing EMV result falls back to the server return code. An EMV result that
     * carries response DOL data first starts an EmvTcUpload, whose outcome is handled by
     * onSucceeded and onFailed.
     */
    public void finishFailedTrade() {
        if (hasError) {
            this.disconnectServer();
            this.finishTrade();

            TradeResult tradeResult = new TradeResult();
            tradeResult.setTransactionType(transactionType);
            tradeResult
                    .setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
            tradeResult.setServerReturnCode(null);
            tradeResult.setResultDescription("交易失败");
            tradeResult.setFailedDescription(errorMessage);
            // needVoid ends up true only for types 901 and 902 whose errorMessage contains a send
            // or receive failure text. For example, type 901 with "发送数据失败" gives needVoid true
            // plus the trace number. Type 910 copies the trace but is then forced back to false.
            if (transactionType == 900) {
                tradeResult.setNeedVoid(false);
            } else if (transactionType == 901
                    || transactionType == 902
                    || transactionType == 910) {
                // The trace number of this request is what reverseTrade later reads through
                // getTraceNumber to identify the trade to reverse.
                tradeResult.setTraceNumber(requestData.getTrace());
                if (errorMessage.indexOf("发送数据失败") != -1
                        || errorMessage.indexOf("接收数据失败") != -1) {
                    tradeResult.setNeedVoid(true);
                } else {
                    tradeResult.setNeedVoid(false);
                }
                if (transactionType == 910) {
                    tradeResult.setNeedVoid(false);
                }
            } else if (transactionType == 903) {
                tradeResult.setNeedVoid(false);
            } else if (transactionType == 904) {
                tradeResult.setNeedVoid(false);
            } else if (transactionType == 905) {
                tradeResult.setNeedVoid(false);
            } else {
                tradeResult.setNeedVoid(false);
            }

            if(resultListener != null){
                resultListener.onFailure(tradeResult);
            }
            // Listeners are dropped after the callback, so resultListener hears about this trade
            // at most once.
            clearListeners();
        } else if (emvCompleteResult == null) {
            failWithReturnCode();
        } else {
            if (emvCompleteResult.getResponDOL() != null) {
                responseDol = emvCompleteResult.getResponDOL();
                // The upload receives a clone of the server reply, not receivedData itself,
                // together with the PAN and the card's response DOL.
                JsonTradeData tcRawData = (JsonTradeData) this.receivedData.clone();
                EmvTcUpload upload = new EmvTcUpload(reader, this.socketOperator, tcRawData, this.requestData.getPan(), responseDol, new InterfaceMessageRelay(this));
                upload.setMemberNo(memberNo);
                upload.setStatusListener(statusListener);
                upload.sendEmvTc();
            } else {
                // Without response DOL data, a server reply of "00" still ends through
                // failWithReturnCode when the card approved. If the card declined, the trade ends
                // with the message for FF00020C.
                if (receivedData.getReturn_code().equalsIgnoreCase("00")) {
                    if (emvCompleteResult.getAc() == AC.AC_APPROVE) {
                        log("onEMVComplete AC.AC_APPROVE NO EMVData");
                        failWithReturnCode();
                    } else {
                        log("onEMVComplete AC.AC_DENIAL");
                        failTrade(ErrorCodes
                                .getMessage("FF00020C"));
                    }
                } else {
                    failWithReturnCode();
                }
            }
        }
    }

    /**
     * Also resets the global isTradeProcess flag that startTrade set. printListener and
     * tradeStateListener are left in place.
     */
    protected void clearListeners() {
        log("clearListeners");
        AipGlobalParams.isTradeProcess = false;
        imageListener = null;
        pinListener = null;
        resultListener = null;
        statusListener = null;
        tradeListener = null;
    }

    public void onEnterTransfer() {
    }

    /**
     * ORMLite's OpenHelperManager returns the helper for this context.
     */
    protected OrmliteDBHelper getDbHelper() {
        return OpenHelperManager.getHelper(context, OrmliteDBHelper.class);
    }

    /**
     * Ends without any result callback: only finishTrade and the listener reset run.
     */
    public void abortTrade() {
        this.finishTrade();
        clearListeners();
    }

    public void onReaderError(int errorCode, String message) {
        // Integer.toHexString gives lower-case text, so code 0x8e11 is looked up as "8e11". Codes
        // with no message use the message for "FFF".
        String code = Integer.toHexString(errorCode);

        Log.e(logTag, "读卡器错误 code: " + code + " message: " + message);

        String msg = ErrorCodes.getMessage(code);
        if (msg == null) {
            msg = ErrorCodes.getMessage("FFF");
        }
        Log.e(logTag, "TradeErrorCode.desc msg: " + msg);
        if (errorCode == 0x8e11) {
            resultCode = "3";
        } else {
            resultCode = "2";
        }
        endTradeWithError(msg);
    }

    /**
     * Stores the TradeStateListener. The progress messages shown during the trade go instead to
     * statusListener, which setMessageListener sets.
     */
    public void setStatusListener(TradeStateListener tradeStateListener) {
        this.tradeStateListener = tradeStateListener;
    }

    public void setResultListener(TradeResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setMessageListener(MessageListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setCompletionListener(CompletionListener tradeListener) {
        this.tradeListener = tradeListener;
    }

    /**
     * Stores the listener in printListener.
     */
    public void setRetryListener(PrintStatusListener listener) {
        this.printListener = listener;
    }

    public void setReceiptListener(ReceiptCallback imageListener) {
        this.imageListener = imageListener;
    }

    /**
     * Stores pinListener. startSignature calls its onSignRequired without a null check when the
     * device cannot capture a signature, so it must be set for such devices.
     */
    public void setErrorListener(ErrorListener pinListener) {
        this.pinListener = pinListener;
    }


    /**
     * Starts a reversal of a failed trade as a new AutoVoidTrade of type 904. The reversal reuses
     * this trade's device, context, member number and terminal id. If anything throws while it is
     * built or started, the original failed result is reported to voidFailureListener.
     */
    public void reverseTrade(final TradeCallback voidFailureListener, final TradeResult resultOfFailedtTrade,
                             InputStream ins) {
        Log.d("BaseTrade", "冲正");
        try {
            // The certificate is read from the stream only when none is cached; it is then kept as
            // hex in AipGlobalParams.cert. Later calls neither read nor close the stream.
            if (AipGlobalParams.cert == null) {
                byte[] cert = new byte[ins.available()];
                ins.read(cert);
                AipGlobalParams.cert = HexUtil.bytesToHexString(cert);
                ins.close();
            }
            // new Handler() binds to the calling thread's Looper, so this method has to be called
            // on a thread that has one.
            Handler handler = new Handler();
            // The global SOCKETTIMEOUT, which openDeviceAndTrade limits to 0..120, is multiplied
            // by 1000 for the new trade's timeout.
            AutoVoidTrade voidTrade = new AutoVoidTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000,
                    deviceInfo, context, handler);
            voidTrade.setTransactionType(904);
            // The old trace and old transaction type tell the reversal which trade it undoes.
            voidTrade.setOldTrace(resultOfFailedtTrade.getTraceNumber());
            voidTrade.setOldTransType(resultOfFailedtTrade.getTransactionType());
            voidTrade.setMemberNo(memberNo);
            voidTrade.setBusinessCode(terminalId);
            voidTrade.setCompletionListener(new TradeBusyNotifier(this));

            // The reversal's result goes through a router that holds both this trade and
            // voidFailureListener.
            voidTrade.setResultListener(new TradeResultRouter(this, voidFailureListener));
            voidTrade.startTrade();
        } catch (Exception e) {
            voidFailureListener.onFailed(resultOfFailedtTrade);
            Log.e("BaseTrade", "冲正异常:"+ e.toString());
        }

    }

    @Override
    public void onPositionResult(ResultStatus result) {

    }

    /**
     * Branch point. IC cards configure DOLs and then run EMV, contactless cards start a qPBOC
     * trade, and any other card type reads the plain PAN followed by encrypted track data.
     */
    public void onCardType(AIPReaderListeners.CardType cardType) {
        Log.d(logTag, "card type " + cardType);
        this.cardType = cardType;
        if (cardType == AIPReaderListeners.CardType.IC_CARD) {
            startIcCardConfig();
        } else if (cardType == AIPReaderListeners.CardType.RF_CARD) {
            startQpbocTrade();
        } else {
            getPanPlain();
        }
    }

    public void onQpbocStartResult(QpbocStartTradeResult errorCodeEnum, String cardPan,
                                  String trackdata, String ksn, String mac, String worldExtractData) {


    }

    protected void waitForCard(AIPReaderListeners.WaitCardType waitType) {
        if (statusListener != null) {
            // A wait type not listed below leaves the prompt empty.
            String text = "";
            if (waitType == AIPReaderListeners.WaitCardType.MAGNETIC_CARD) {
                text = "请刷卡";
            } else if (waitType == AIPReaderListeners.WaitCardType.IC_CARD) {
                text = "请插IC卡";
            } else if (waitType == AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD) {
                text = "请刷卡或插IC卡";
            } else if (waitType == AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD) {
                text = "请刷/插/挥卡";
            }

            statusListener.onMessage(text);

        }

        // Twelve zero digits are used when no amount is set, the same default as in
        // startQpbocTrade and startEmvTrade.
        String amount = "000000000000";


        if (this.requestData.getAmount() != null) {
            amount = this.requestData.getAmount();
        }

        reader.waitingCard(waitType, amount, 30, new WaitingCardAdapter(this));
    }

    public void onDeviceInfo(MPosAIPDeviceInfo deviceInfo) {
        if (statusListener != null) {
            statusListener.onMessage("获取序列号成功");
        }
        // The serial number goes into the global POSSN, which the location signature later uses.
        // The full info is saved in shared preferences, where startSignature reads the signature
        // capability.
        AipGlobalParams.POSSN = deviceInfo.getDeviceSN();
        saveDeviceInfo(deviceInfo);
        AipSharedPreferences.getInstance(getContext()).setMPosDeviceInfo(deviceInfo);
        requestDateTime();
    }

    /**
     * The stored result is what finishFailedTrade, onFailed and onSucceeded inspect once EMV has
     * been stopped.
     */
    public void onEmvComplete(MPosAIPEMVCompleteResult result) {

        this.emvCompleteResult = result;

        stopEmv();
    }

    // TC需要存储该参数
    public void onEmvContinueTrade(MPosAIPEMVContinueTradeResult continueTradeResult) {
        // Only an ONLINE_REQUEST continues. Any other option ends the trade with the message for
        // FF000209.
        if (continueTradeResult.getOption() == MPosAIPEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST) {
            this.dolData = continueTradeResult.getDol();
            // The table returned for the DOL bytes is looked up by tag strings. Tags 5F34 and 57
            // are moved into their own request fields and removed, and the rest becomes the EMV
            // data.
            Hashtable<String, com.landicorp.mpos.b.a> dol = com.landicorp.mpos.b.e
                    .a(this.dolData);
            String pan = "0000";
            com.landicorp.mpos.b.a panTlv = dol.get("5F34");
            if (panTlv != null) {
                byte[] panBuf = panTlv.b();
                String panAscii = com.landicorp.mpos.b.d.a(panBuf, panBuf.length);
                // The text from tag 5F34 gets a leading "0". Without the tag, the card number
                // field is "0000".
                pan = "0" + panAscii;

                this.requestData.setEMVCardNo(pan);
            } else {
                this.requestData.setEMVCardNo("0000");
            }
            com.landicorp.mpos.b.a track2Tlv = dol.get("57");
            if (track2Tlv != null) {
                byte[] track2Data = track2Tlv.b();
                String track2String = com.landicorp.mpos.b.d.a(track2Data,
                        track2Data.length);
                // replaceAll is case-sensitive: every lower-case "d" becomes "=" and every
                // lower-case "f" is dropped. For example, "12d34f" becomes "12=34".
                track2String = track2String.replaceAll("d", "=");
                track2String = track2String.replaceAll("f", "");
                Log.e(logTag, "等效二磁道 length:" + track2String.length());
                this.requestData.setTrack2(track2String);
            }
            dol.remove("5F34");
            dol.remove("57");
            // The table without the two tags is passed back to e.a. The byte result, as text and
            // as length, fills the EMV data fields.
            byte[] newDol = com.landicorp.mpos.b.e.a(dol);
            // A fixed entry mode "1000" marks requests built from this IC path.
            this.requestData.setEntryMode("1000");
            this.requestData.setEMVData(com.landicorp.mpos.b.d.a(newDol,
                    newDol.length));
            Log.i("onEMVContinueTrade", com.landicorp.mpos.b.d.a(newDol,
                    newDol.length));
            this.requestData.setEMVDataLen(newDol.length);
            Log.i("onEMVContinueTrade", newDol.length + "");
            // By default this goes straight to signature; subclasses may insert steps here.
            proceedAfterEmvData();
        } else {
            Log.e(logTag, "暂不支持OFFLINE");
            endTradeWithError(ErrorCodes
                    .getMessage("FF000209"));
        }
    }

    public void onEmvProcess(MPosAIPEMVProcessResult processResult) {
        this.requestData.setPan(processResult.getPan());
        // Only online PIN starts PIN entry. For any other cardholder method, nothing further is
        // started here.
        if (processResult.getAuthentication() == MPosAIPEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH) {
            Log.i("onEMVProcess", "");
            inputPin();
        }


    }

    public void onSelectApplication(MPosAIPSelectApplicationResult result) {
        if (result.getResult() == MPosAIPSelectApplicationResult.SelectApplication.SELECT_COMPLETE) {
            if (statusListener != null) {
                statusListener.onMessage("IC卡处理中");
            }
            Log.i("onStartEmvTrade", "");
            // Once the application is selected, the EMV kernel processing begins; its result comes
            // back through onEmvProcess.
            startEmvProcess();
        } else if (result.getResult() == MPosAIPSelectApplicationResult.SelectApplication.SELECT_MANUAL) {
            Log.e(logTag, "暂不支持手动选择AID");
            endTradeWithError(ErrorCodes
                    .getMessage("FF000201"));

        } else if (result.getResult() == MPosAIPSelectApplicationResult.SelectApplication.IC_CARD_FALLBACK) {
            if (statusListener != null) {
                statusListener.onMessage("IC卡暂不支持");
            }
            waitForCard(AIPReaderListeners.WaitCardType.MAGNETIC_CARD);
        }

    }

    @Override
    protected void showError(String msg) {
        endTradeWithError(msg);
    }

    /**
     * Track 1 is not stored. Tracks 2 and 3 go into the request, and PIN entry follows.
     */
    public void onTrackDataCipher(String data1, String data2, String data3) {
        if (statusListener != null) {
            statusListener.onMessage("终端加密数据成功");
        }
        Log.e("BaseTrade", "onGetTrackDataCipher====终端加密数据成功");
        this.requestData.setTrack2(data2);
        this.requestData.setTrack3(data3);
        inputPin();

    }

    /**
     * Left-pads with spaces to at least 8 characters; longer text is left unchanged. For example,
     * "1234" becomes "    1234". The length is taken once, before any insertion.
     */
    protected void padLeftTo8(StringBuilder builder) {

        int len = builder.toString().length();
        for (int i = 0; i < 8 - len; i++) {
            builder.insert(0, ' ');
        }

    }

    @Override
    protected boolean needsMac() {
        return true;
    }

    protected void proceedAfterEmvData() {
        startSignature();
    }

    /**
     * The hardware serial, product type and firmware version fill the request. The vendor id is
     * set only for the two listed product types.
     */
    protected void saveDeviceInfo(MPosAIPDeviceInfo result) {
        this.requestData.setPsam_no(result.getHardwareSN());
        this.requestData.setPid(result.getProductType());
        String version = result.getDeviceSoftVer();
        this.requestData.setFw_ver(version);
        Log.d(logTag, "ProductType:" + result.getProductType());
        if ("M35".equalsIgnoreCase(result.getProductType()) || "M36".equalsIgnoreCase(result.getProductType())) {
            this.requestData.setVid("landi");
        }
    }

    /**
     * The first 8 characters are the date and the rest the time. A 14-character value therefore
     * gives an 8-character date and a 6-character time.
     */
    public void onDateTime(String dateTime) {
        if (statusListener != null) {
            statusListener.onMessage("获取POS时间成功");
        }
        this.requestData.setPos_date(dateTime.substring(0, 8));
        this.requestData.setPos_time(dateTime.substring(8));
        waitForCard(AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD);
    }

    /**
     * The raw bytes are kept as given: the compressed bitmap from onSignatureData, or an empty
     * array.
     */
    public void onSignImage(byte[] imageData) {
        Log.e("BaseTrade", "signJBGImage:" + HexUtil.bytesToHexString(imageData));
        this.signatureImage = imageData;
    }

    protected void proceedAfterPin() {
        startSignature();
    }

    public void setTransactionType(int type) {
        this.transactionType = type;
    }

    /**
     * Uses the same reset, disconnect and finish steps as endTradeWithError, but hands the
     * tradeResult field to resultListener.onSuccess.
     */
    protected void failTrade(String msg) {
        AipGlobalParams.isTradeProcess = false;
        disconnectServer();
        finishTrade();
            if(resultListener != null){
            resultListener.onSuccess(tradeResult);
            }
        clearListeners();
    }

    /**
     * The PIN block is stored as hex. IC cards continue the EMV kernel; other cards go to
     * proceedAfterPin, where any exception ends the trade with the message for FF001008.
     */
    public void onPinEntered(byte[] pinBlock) {
        this.requestData.setPasswd(HexUtil.toHexString(pinBlock));
        if (cardType == AIPReaderListeners.CardType.IC_CARD) {
            startEmvContinueTrade();
        } else {
            if (statusListener != null) {
                statusListener.onMessage("输入密码成功");
            }
            try {
                proceedAfterPin();
            } catch (Exception e) {
                Log.e(logTag, "Exception:" + e.toString());
                endTradeWithError(ErrorCodes
                        .getMessage("FF001008"));
            }
        }

    }

    /**
     * receivedData must be set, since its return code is read before anything else.
     */
    protected void failWithReturnCode() {
        String code = receivedData.getReturn_code();
        failTrade(code);
    }

    /**
     * Clears the global in-progress flag, closes the server connection and runs finishTrade before
     * reporting the tradeResult field through onFailure.
     */
    protected void endTradeWithError(String msg) {
        AipGlobalParams.isTradeProcess = false;
        disconnectServer();
        finishTrade();
        if(resultListener != null){
            resultListener.onFailure(tradeResult);
        }
        clearListeners();
    }

    @Override
    public void onImageData(byte[] imageData) {
        this.requestData.setImage(Base64.encodeToString(imageData, Base64.DEFAULT));
        Log.i("BaseTrade_data_last", this.requestData.getImage());
        this.requestData.setImageLen(imageData.length);
        imageListener.onReceiptReady(this);
    }

    public byte[] getSignatureImage() {
        return this.signatureImage;
    }

    public Context getContext() {
        return this.context;
    }

    public void setMemberNo(String value) {
        this.memberNo = value;
        this.requestData.setMember_no(memberNo);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("Memory", "finalize _trade " + logTag + " " + this);
    }

    /**
     * A value longer than two characters that ends in ".0" gets one more zero: "12.0" becomes
     * "12.00", while "1.5" stays as it is.
     */
    public void setAmount(String amount) {
        if (amount.length() > 2
                && amount.substring(amount.length() - 2, amount.length()).equals(
                ".0")) {
            amount += "0";
        }
        this.amount = amount;
        this.requestData.setAmount(amount);
    }

    /**
     * Builds a fixed-layout cell location: "L", a two-character operator code, then three fields
     * each left-padded to at least 8 characters. Any exception, such as a missing telephony
     * service or a short operator string, returns "L" followed only by spaces.
     */
    public String getLocationString() {
        TelephonyManager tm;
        String operator;
        try {
            tm = (TelephonyManager) context.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            operator = tm.getNetworkOperator();
            Log.e("BaseTrade", "operator=" + operator);

            // getNetworkOperator returns the three-digit country code followed by the network
            // code.
            String mcc = operator.substring(0, 3);// 国家代码
            String mnc = operator.substring(3, operator.length());// 网络代码

            int cid = 0;
            int lac = 0;
            int systemId = 0;

            StringBuilder geoLatStr = new StringBuilder();
            StringBuilder geoLntStr = new StringBuilder();
            StringBuilder geoSystemStr = new StringBuilder();

            String networkOperatorType = "  ";// 移动通信运营商
            // Only country 460 maps network codes to 01, 02 or 03; every other case keeps two
            // spaces.
            if (mcc.equalsIgnoreCase("460")) {
                // 移动
                if (mnc.equalsIgnoreCase("00") || mnc.equalsIgnoreCase("02") || mnc.equalsIgnoreCase("07")) {
                    networkOperatorType = "01";
                }
                // 联通
                else if (mnc.equalsIgnoreCase("01") || mnc.equalsIgnoreCase("06")) {
                    networkOperatorType = "02";
                }
                // 电信
                else if (mnc.equalsIgnoreCase("03") || mnc.equalsIgnoreCase("05")) {
                    networkOperatorType = "03";
                }
                else if (mnc.equalsIgnoreCase("20")) {
                    networkOperatorType = "  ";
                } else {
                    networkOperatorType = "  ";
                }
            } else {
                networkOperatorType = "  ";
            }

            // 若果是移动信号或者联通，则为GsmCellLocation,否则为CdmaCellLocation
            if (networkOperatorType.equalsIgnoreCase("01")
                    || networkOperatorType.equalsIgnoreCase("02")) {
                GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
                if (location != null) {
                    cid = location.getCid();
                    lac = location.getLac();

                    Log.i(logTag, "geoLat" + lac + "geolnt:" + cid);

                    String cellId = Integer.toHexString(cid);
                    log("CELL ID " + cellId);
                    int hexCidLen = cellId.length();
                    // Cell ids longer than four hex digits keep only their low four hex digits.
                    // For example, 0x1A2B3C becomes 0x2B3C, which is 11068. Shorter ids are
                    // written in decimal as they are.
                    if (hexCidLen > 4) {
                        int resSub = Integer.valueOf(cellId.substring(hexCidLen - 4, hexCidLen), 16);
                        geoLatStr.append(resSub);
                    } else {
                        geoLatStr.append(cid);
                    }
                    // This path never fills the system field, so it pads to 8 spaces.
                    geoLntStr.append(lac);
                } else {
                    geoLatStr.append("");
                    geoLntStr.append("");
                }
            } else {

                CdmaCellLocation location1 = (CdmaCellLocation) tm
                        .getCellLocation();
                if (location1 != null) {
                    cid = location1.getBaseStationId();
                    lac = location1.getNetworkId();
                    systemId = location1.getSystemId();

                    location1.getBaseStationLatitude();
                    Log.i(logTag, "Latitude:"
                            + location1.getBaseStationLatitude());
                    Log.i(logTag, "Longitude:"
                            + location1.getBaseStationLongitude());
                    // CdmaCellLocation reports -1 for unknown values. Those are left out, so the
                    // field pads to spaces.
                    if (cid != -1) {
                        geoLatStr.append(String.valueOf(cid));
                    }
                    if (lac != -1) {
                        geoLntStr.append(String.valueOf(lac));
                    }
                    if (systemId != -1) {
                        geoSystemStr.append(String.valueOf(systemId));
                    }

                } else {
                    geoLatStr.append("");
                    geoLntStr.append("");
                    geoSystemStr.append("");
                }
            }

            padLeftTo8(geoLatStr);
            padLeftTo8(geoLntStr);
            padLeftTo8(geoSystemStr);

            StringBuilder builder = new StringBuilder();
            // For example, operator 01 with cid 4660 and lac 100 gives "L01" + "    4660" + "
            // 100" + eight spaces.
            builder.append("L");
            builder.append(networkOperatorType);
            builder.append(geoLatStr);
            builder.append(geoLntStr);
            builder.append(geoSystemStr);
            Log.e(logTag, "LOC:" + builder.toString());

            return builder.toString();
        } catch (Exception e) {
            Log.e(logTag, "error to get loaction", e);
            return "L                          ";
        }
    }

    /**
     * EMV上送失败的处理
     */
    @Override
    public void onFailed(String msg) {
        // A server reply of "00" with a card that did not approve fails with FF00020D. Otherwise
        // the server return code decides. onSucceeded follows the same rules with FF00020E.
        disconnectServer();
        log("EMV上送失败");
        if (receivedData != null && receivedData.getReturn_code().equalsIgnoreCase("00")) {
            if (emvCompleteResult.getAc() != AC.AC_APPROVE) {
                log("onEMVComplete AC.AC_DENIAL");
                failTrade(ErrorCodes
                        .getMessage("FF00020D"));
            } else {
                failWithReturnCode();
            }
        } else {
            failWithReturnCode();
        }
    }

    /**
     * EMV上送成功
     */
    @Override
    public void onSucceeded(String msg) {
        disconnectServer();
        log("TC/脚本上送成功");
        // Uses the same decision as onFailed: the card's decision matters only when the server
        // returned "00".
        if (receivedData != null && receivedData.getReturn_code().equalsIgnoreCase("00")) {
            if (emvCompleteResult.getAc() != AC.AC_APPROVE) {
                log("onEMVComplete AC.AC_DENIAL");
                failTrade(ErrorCodes
                        .getMessage("FF00020E"));
            } else {
                failWithReturnCode();
            }
        } else {
            failWithReturnCode();
        }
    }

    @Override
    protected void onVerified() {
        // For IC cards, the server reply is fed back to the card before the trade ends; other
        // cards end with the return code directly.
        if (cardType == AIPReaderListeners.CardType.IC_CARD) {
            startEmvComplete();
        } else {
            failWithReturnCode();
        }

    }

    /**
     * The plain PAN is stored first, because inputPin later sends it with the PIN request.
     */
    public void onPanReceived(String pan) {
        this.requestData.setPan(pan);
        getTrackDataCipher();
    }

    public void startTrade() {
        Log.d("Memory", "start trade " + logTag + " " + this);
        // tradeListener.onComplete fires at the start, before the device is opened.
        if (tradeListener != null) {
            tradeListener.onComplete();
        }

        // Sets the global in-progress flag that clearListeners resets when the trade ends.
        AipGlobalParams.isTradeProcess = true;
        this.requestData.setTrans_type(transactionType);
        // Origin fields are copied only when a global call-in parameter exists.
        if (AipGlobalParams.callInParameter != null) {
            this.requestData.setTradeOrin(AipGlobalParams.callInParameter.getTradeOrin());
            this.requestData.setTradeOrinKey(AipGlobalParams.callInParameter.getTradeOrinKey());
        }
        this.requestData.setOs_category("and");
        this.requestData.setApp_ver(AipGlobalParams.appVersionName);
        this.requestData.setPhone_model(android.os.Build.MODEL);
        this.requestData.setOs_ver(android.os.Build.VERSION.RELEASE);

        openDeviceAndTrade();
    }

    public void onSignatureData(String jsonData) {
        Log.e("BaseTrade", "devtester:" + jsonData);
        // Empty data means no signature: the image fields are cleared and an empty array is kept.
        if (jsonData.length() == 0) {
            onSignImage(("").getBytes());
            this.requestData.setImage("");
            this.requestData.setImageLen(0);
        } else {
            // Otherwise the hex text becomes a bitmap scaled to 256x80. A BMP header plus pixel
            // data form the Base64 image sent in the request, while the compressed bitmap is what
            // getSignatureImage returns.
            Bitmap img = JBigUtil.decodeBitmap(HexUtil.parseHexBytes(jsonData));
            Bitmap dst = BitmapScaler.scale(img, 256, 80);
            byte[] header = JBigUtil.createBmpHeader(dst);
            byte[] data = JBigUtil.createBmpData(dst);
            // The header comes first and the data follows it. With a 100-byte header and 2,000
            // data bytes, the array is 2,100 bytes and the data starts at index 100.
            byte[] bmp = new byte[header.length + data.length];
            System.arraycopy(header, 0, bmp, 0, header.length);
            System.arraycopy(data, 0, bmp, header.length, data.length);
            onSignImage(JBigUtil.compressBitmap(dst));
            this.requestData.setImage(Base64.encodeToString(bmp, Base64.DEFAULT));
            this.requestData.setImageLen(bmp.length);

        }
        if (imageListener != null) {
            imageListener.onReceiptReady(this);
        }
    }

    protected void openDeviceAndTrade() {
        // Both global limits are enforced only when resultListener is set: SOCKETTIMEOUT must lie
        // within 0..120, and VOIDNUMBER must be at least 1.
        if ((AipGlobalParams.SOCKETTIMEOUT > 120 || AipGlobalParams.SOCKETTIMEOUT < 0)
                && resultListener != null) {
            endTradeWithError(ErrorCodes.getMessage("18"));
            return;
        }
        if ((AipGlobalParams.VOIDNUMBER < 0 || AipGlobalParams.VOIDNUMBER == 0)
                && resultListener != null) {
            endTradeWithError(ErrorCodes.getMessage("19"));
            return;
        }
        if (this.requestData.getAmount() != null) {
            String amount = this.requestData.getAmount();

            // Amounts of 11 or more characters, or amounts FormatUtil rejects, end with error 17.
            // Valid amounts are padded by FormatUtil before the device opens.
            if ((amount.length() >= 11) || (!FormatUtil.isAmount(amount))) {
                endTradeWithError(ErrorCodes.getMessage("17"));
            } else {
                this.requestData.setAmount(FormatUtil.padAmount(amount));
                if (statusListener != null) {
                    statusListener.onMessage("连接设备");
                }
                reader.openDevice(context,
                        this.deviceInfo, new OpenDeviceAdapter(this));
            }
        } else {
            // Without an amount, the device is opened with a forwarder instead of the amount-path
            // adapter.
            if (statusListener != null) {
                statusListener.onMessage("连接设备");
            }
            reader.openDevice(context, this.deviceInfo,
                    new OpenDeviceForwarder(this));
        }
    }

    @Override
    public void onSmsTelephone(String telephone) {
        // The phone number is stored before connecting, so it is part of the request the
        // connection carries.
        this.requestData.setSms_telephone(telephone);
        connectServer();

    }

    protected void requestDeviceInfo() {
        if (statusListener != null) {
            statusListener.onMessage("获取序列号");
        }
        reader.getDeviceInfo(new DeviceInfoAdapter(this));
    }

    protected void startLocationUpdates(String trans_type) {
        this.location = null;
        this.transType = trans_type;
        locationManager = LocationManagerProxy.getInstance(this.context);
        // Asks AMap for "lbs" updates every 2000 ms or 10 m. If a fix arrives within the
        // ten-second delay, run() finds location set and does nothing.
        locationManager.requestLocationUpdates("lbs", 2000L, 10.0F, this);
        handler.postDelayed(this, (long) 10 * 1000);
    }

    protected void requestDateTime() {
        if (statusListener != null) {
            statusListener.onMessage("获取POS时间");
        }
        reader.getDateTime(new DateTimeAdapter(this));
    }

    protected void startQpbocTrade() {
        MPosAIPQPBOCStartTradeParameter param = new MPosAIPQPBOCStartTradeParameter();
        String amount = "000000000000";
        if (this.requestData.getAmount() != null) {
            amount = this.requestData.getAmount();
        }
        // onDateTime must have run first. Dropping the first two date characters turns an
        // 8-character date into 6.
        param.setDate(this.requestData.getPos_date().substring(2));
        param.setOtherAmount("000000000000");
        param.setTime(this.requestData.getPos_time());
        param.setTradeAmount(amount);

        reader.qpbocStartTrade(param, new QpbocStartAdapter(this));
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Null fixes are ignored, so the timeout in run() still applies.
        if (location != null) {
            this.location = location;
            Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();
            Log.i(logTag, "geoLat" + geoLat + "geolnt:" + geoLng);
            String cityCode = "";
            String desc = "";
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                cityCode = bundle.getString("citycode");
                desc = bundle.getString("desc");
            }
            String lan_la_loc_str = "G";
            String str = "                      ";
            // Each coordinate is right-aligned in 22 characters after a leading "G". For example,
            // latitude 31.2 becomes 18 spaces followed by "31.2".
            lan_la_loc_str = lan_la_loc_str
                    + str.substring(0, 22 - geoLat.toString().length())
                    + geoLat.toString();
            lan_la_loc_str = lan_la_loc_str
                    + str.substring(0, 22 - geoLng.toString().length())
                    + geoLng.toString();
            // 取消获取定位
            stopLocationUpdates();

            // 上送定位信息
            String appcd = "10000";
            String version = AipGlobalParams.appVersionName;
            String username = AipSharedPreferences.getInstance(context).getUserName();
            PublicKey mPublicKey = ApkUtil.getSignaturePublicKey(this.context);
            // The signed text joins app code, version, device serial and user name with "|", and
            // is RSA-encrypted with the app's signature public key.
            String sign = appcd + "|" + version + "|" + AipGlobalParams.POSSN + "|" + username;
            sign = RsaUtil.encrypt(sign, mPublicKey);

            // Year and MMddHHmmss are both taken from the same Date, so they describe one instant.
            Date date = new Date();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
            String year = sdf1.format(date);

            SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss");
            String datetime = sdf.format(date);

            PositionRequest request = new PositionRequest();
            request.setAppcd(appcd);
            request.setAppver(version);
            request.setHwver(AipGlobalParams.hardware);
            request.setDevicecd(AipGlobalParams.POSSN);
            request.setUsername(username);
            request.setTranstype(transType);
            request.setApptype("01");
            request.setPassword(null);
            request.setYear(year);
            request.setDatetime(datetime);
            request.setPosition(lan_la_loc_str);
            request.setDesc(desc);
            request.setProvince(location.getProvince());
            request.setCity(location.getCity());
            request.setDistrict(location.getDistrict());
            request.setCode(cityCode);
            request.setAdCode(location.getAdCode());
            request.setSign(sign);

            MembershipClient client = new MembershipClient(context);
            // This object is passed as the PositionCallback, and its onPositionResult is empty.
            client.sendPosition("http://203.0.113.10:8092/smart/smartPosition.service", request, this);
        }
    }

    @Override
    public void onProviderDisabled(String arg0) {


    }

    @Override
    public void onProviderEnabled(String arg0) {


    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {


    }

    /**
     * The online DOL lists the tags the card should report, including 5F34 and 57, which
     * onEmvContinueTrade removes again. emvStage 1 tells startTradeFlow that the response DOL
     * comes next.
     */
    protected void startIcCardConfig() {
        List<String> onlineDolList = new ArrayList<String>();
        onlineDolList.add("9F26");
        onlineDolList.add("9F27");
        onlineDolList.add("9F10");
        onlineDolList.add("9F37");
        onlineDolList.add("9F36");
        onlineDolList.add("95");
        onlineDolList.add("9A");
        onlineDolList.add("9C");
        onlineDolList.add("9F02");
        onlineDolList.add("5F2A");
        onlineDolList.add("82");
        onlineDolList.add("9F1A");
        onlineDolList.add("9F03");
        onlineDolList.add("9F33");
        onlineDolList.add("9F34");
        onlineDolList.add("9F35");
        onlineDolList.add("9F1E");
        onlineDolList.add("84");
        onlineDolList.add("9F09");
        onlineDolList.add("9F41");
        onlineDolList.add("5F34");
        onlineDolList.add("57");//磁道


        emvStage = 1;
        Log.i("configOnlineDol", onlineDolList.toString());
        reader.configDOL(MPosAIPDOLType.ONLINE_DOL, onlineDolList, new BaseConfigDolListener(this));
    }

    /**
     * Holds the same tag list as the online DOL but without 57. emvStage 2 makes the next
     * startTradeFlow call start the EMV trade.
     */
    protected void startIcCardOnlineConfig() {
        List<String> requestDolList = new ArrayList<String>();
        requestDolList.add("9F26");
        requestDolList.add("9F27");
        requestDolList.add("9F10");
        requestDolList.add("9F37");
        requestDolList.add("9F36");
        requestDolList.add("95");
        requestDolList.add("9A");
        requestDolList.add("9C");
        requestDolList.add("9F02");
        requestDolList.add("5F2A");
        requestDolList.add("82");
        requestDolList.add("9F1A");
        requestDolList.add("9F03");
        requestDolList.add("9F33");
        requestDolList.add("9F34");
        requestDolList.add("9F35");
        requestDolList.add("9F1E");
        requestDolList.add("84");
        requestDolList.add("9F09");
        requestDolList.add("9F41");
        requestDolList.add("5F34");

        emvStage = 2;
        Log.i("configResponseDol", requestDolList.toString());
        reader.configDOL(MPosAIPDOLType.RESPONSE_DOL, requestDolList, new ReaderConfigDolListener(this));
    }

    protected void startEmvTrade() {
        Log.d(logTag, "startEMVTrade");
        String amount = "000000000000";
        byte flag = 0;
        if (this.requestData.getAmount() != null) {
            amount = this.requestData.getAmount();
        }
        // The flag byte depends on the type: 901 gives 0x00, 902 gives 0x20, 905 gives 0x31, and
        // any other type keeps 0.
        if (transactionType == 901) {
            flag = 0x00;
        } else if (transactionType == 902) {
            flag = 0x20;
        } else if (transactionType == 905) {
            flag = 0x31;
        }
        reader.startEMVTrade(AipParamBuilder.build(false, flag, amount, "000000000000", this.requestData.getPos_date().substring(2), this.requestData.getPos_time()), new EmvStartListener(this));
    }

    @Override
    public void run() {

        if (location == null) {
            // 取消获取定位
            stopLocationUpdates();

            // 上送定位信息
            String appcd = "10000";
            String version = AipGlobalParams.appVersionName;
            String username = AipSharedPreferences.getInstance(context).getUserName();
            PublicKey mPublicKey = ApkUtil.getSignaturePublicKey(this.context);
            String sign = appcd + "|" + version + "|" + AipGlobalParams.POSSN + "|" + username;
            sign = RsaUtil.encrypt(sign, mPublicKey);

            Date date = new Date();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
            String year = sdf1.format(date);

            SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss");
            String datetime = sdf.format(date);

            PositionRequest request = new PositionRequest();
            request.setAppcd(appcd);
            request.setAppver(version);
            request.setHwver(AipGlobalParams.hardware);
            request.setDevicecd(AipGlobalParams.POSSN);
            request.setApptype("01");
            request.setUsername(username);
            request.setPassword(null);
            request.setTranstype(transType);
            request.setYear(year);
            request.setDatetime(datetime);
            request.setPosition(getLocationString());
            request.setSign(sign);

            MembershipClient client = new MembershipClient(context);
            client.sendPosition("http://203.0.113.10:8092/smart/smartPosition.service", request, this);
        }
    }

    protected void startEmvProcess() {
        Log.d(logTag, "emvProcess");
        reader.EMVProcess(null, new EmvProcessAdapter(this));
    }


    protected void startEmvContinueTrade() {
        Log.d(logTag, "emvContinueTrade");
        // Tells the kernel that cardholder verification is complete and was done by online PIN.
        MPosAIPCardHolderValidResult cardHolderValidResult = new MPosAIPCardHolderValidResult();
        cardHolderValidResult.setStep(MPosAIPCardHolderValidResult.CardHolderValidationStep.COMPLETE);
        cardHolderValidResult.setWay(MPosAIPEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH);
        reader.EMVContinueTrade(cardHolderValidResult, new EmvContinueAdapter(this));
    }

    protected void startSignature() {
        // The capability comes from the device info saved in onDeviceInfo. Without electronic
        // signature support, pinListener is asked to collect one, given the amount restored by
        // FormatUtil, the PAN and the type.
        if (AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo().getCapability().isSupportElecSign()) {
            requestSignature();
        } else {
            this.signInfo = new TradeInfoForSign();
            String amount = this.requestData.getAmount();
            signInfo.setAmount(FormatUtil.recoverAmount(amount));
            signInfo.setPayCard(this.requestData.getPan());
            signInfo.setTradeType(this.requestData.getTrans_type());
            Log.d(logTag, "signature:forSign.amount="
                    + this.signInfo.getAmount() + ";paycard="
                    + this.signInfo.getPayCard());

            pinListener.onSignRequired(this, this.signInfo);
        }
    }

    protected void startEmvComplete() {
        Log.d(logTag, "emvComplete");
        String emvData = this.receivedData.getEMVData();
        // If the server reply has no EMV data, completion is skipped and EMV is stopped directly.
        if (TextUtils.isEmpty(emvData)) {
            stopEmv();
        } else {
            MPosAIPPBOCOnlineData data = new MPosAIPPBOCOnlineData();
            try {
                byte[] emvDataBuf = com.landicorp.mpos.b.d.a(emvData);
                Hashtable<String, com.landicorp.mpos.b.a> emvTlv = com.landicorp.mpos.b.e
                        .a(emvDataBuf);
                // Tags 91, 71 and 72 from the server reply are passed to the card when present. A
                // parse exception is logged, and completion goes ahead with whatever had been
                // filled in.
                com.landicorp.mpos.b.a item91 = emvTlv.get("91");
                if (item91 != null) {
                    log("has 91 tag");
                    data.setIssuerAuthentication(item91.b());
                }
                String returnCode = this.receivedData.getReturn_code();
                // The card is given "00" only when the server returned "00", and "01" for any
                // other code.
                if ("00".equals(returnCode)) {
                    data.setAuthorizationRespCode(returnCode.getBytes());
                } else {
                    data.setAuthorizationRespCode("01".getBytes());
                }
                com.landicorp.mpos.b.a item71 = emvTlv.get("71");
                if (item71 != null) {
                    log("has 71 tag");
                    data.setScript71(item71.b());
                }
                com.landicorp.mpos.b.a item72 = emvTlv.get("72");
                if (item72 != null) {
                    log("has 72 tag");
                    data.setScript72(item72.b());
                }
            } catch (Exception e) {
                Log.e(logTag, "服务器响应数据解析错误", e);
            }

            reader.EMVComplete(data, new EmvCompleteAdapter2(this));
        }
    }

    protected void stopEmv() {
        // The stop result continues the flow from the stored emvCompleteResult.
        reader.EMVStop(new EmvStopAdapter(this));
    }

    protected void getPanPlain() {
        MPosAIPGetPANParameter param = new MPosAIPGetPANParameter();
        // Forced swipe is off, so the reader may take the PAN from the card already presented.
        param.setForceSwipe(false);
        reader.getPANPlain(param, new PanAdapter(this));
    }

    protected void getTrackDataCipher() {
        Log.e("BaseTrade", "getTrackData====");
        if (statusListener != null) {
            statusListener.onMessage("终端正在加密数据");
        }
        reader.getTrackDataCipher(AipParamBuilder.build(
                (byte) 0x01, (byte) 0x00), new TrackDataAdapter(this));
    }

    protected void inputPin() {
        if (statusListener != null) {
            statusListener.onMessage("请输入密码");
        }
        // The amount and the PAN from the request both go to the PIN pad, so onPanReceived or
        // onEmvProcess must have set the PAN before this call.
        reader.inputPin(AipParamBuilder.build(
                (byte) 0x01, (byte) 0x00, (byte) 0x3C, HexUtil.hexStringToBytes(requestData.getAmount()),
                requestData.getPan()), new PinInputAdapter(this));
    }
}
