/*
 * Runs a card-based transfer on top of BaseTrade, along one of two paths chosen by deviceMode. In
 * device mode, startTrade opens the reader, the reader's callbacks re-enter this class, and card
 * handling is left to the base class. Otherwise, startTrade starts location updates,
 * onPositionResult then starts the base trade, only magnetic cards are awaited, and a plain PAN is
 * read. Request fields are set through setters beforehand, and each PAN found is reported to the
 * AffirmClickListener. startEmvComplete hands the server's response code and issuer data back to
 * the card, while failTrade and endTradeWithError fill tradeResult before calling the base class.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.request.ResultStatus;
import com.norvedex.utils.FormatUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CardType;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.WaitCardType;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult.CardHolderAuthentication;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;

import java.util.Hashtable;

public class TransferTrade extends BaseTrade {

    /**
     * Receives the PAN from onEmvProcess and onPanReceived; both call it without a null check, so
     * setListener must run before either.
     */
    protected AffirmClickListener listener;
    /**
     * Chooses the flow for startTrade, onCardType and waitForCard; it defaults to false, so the
     * non-reader path runs unless setDeviceMode(true) is called first.
     */
    protected boolean deviceMode = false;

    public TransferTrade(String host, int port, String certHex, String password, int timeout, AIPDeviceInfo deviceInfo, Context context, Handler handler) {
        super(host, port, certHex, password, timeout, deviceInfo, context, handler);
        logTag = "TransferTrade";
        // The reader implementation is picked from the factory by the device name in deviceInfo.
        cardReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
    }


    /**
     * Kept from onEmvProcess so onEnterTransfer can decide on PIN entry; it is null until
     * onEmvProcess has run.
     */
    protected MPosAIPEMVProcessResult emvResult;

    @Override
    public void onEnterTransfer() {
        Log.e(logTag, "onEnterTransfer");

        // For an IC card, a PIN is requested only when the card reports online PIN authentication;
        // any other method does nothing here. Every other card type goes to fetching encrypted
        // track data.
        if (cardType==CardType.IC_CARD) {
            if (emvResult.getAuthentication() == CardHolderAuthentication.ONLINE_PIN_AUTH) {
                inputPin();
            }
        } else {
            getTrackDataCipher();
        }

    }

    public AIPReaderInterface cardReader;

    public void setListener(AffirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPositionResult(ResultStatus status) {
        // The location status is not checked; any result continues with the base trade.
        super.startTrade();
    }

    @Override
    public void onCardType(CardType cardType) {
        this.cardType = cardType;
        Log.d(logTag, "card type "+ cardType);
        if (deviceMode) {
            super.onCardType(cardType);
        } else {
            // Outside device mode, an IC card ends the trade with an error, and every other card
            // type has its plain PAN read.
            if (cardType != CardType.IC_CARD) {
                getPanPlain();
            }
            else {
                endTradeWithError(ErrorCodes.getMessage("FF00020A"));
            }
        }
    }

    @Override
    protected void waitForCard(WaitCardType type) {
        if (deviceMode) {
            super.waitForCard(type);
        } else {
            // outside device mode only magnetic cards are accepted
            super.waitForCard(WaitCardType.MAGNETIC_CARD);
        }
    }

    @Override
    public void onEmvProcess(MPosAIPEMVProcessResult mPosAIPEMVProcessResult) {
        // The PAN is stored in the request and the result is kept for onEnterTransfer before the
        // listener is notified.
        requestData.setPan(mPosAIPEMVProcessResult.getPan());
        emvResult = mPosAIPEMVProcessResult;
        listener.onSuccess(mPosAIPEMVProcessResult.getPan());
    }

    @Override
    protected boolean needsMac() {
        // Every request made by this trade is marked as needing a MAC.
        return true;
    }

    public void setDeviceMode(boolean deviceMode) {
        this.deviceMode = deviceMode;
    }

    @Override
    protected void failTrade(String returnCode) {
        // A reply with a failure code still counts as successful communication with the server.
        // Amount, both PANs and the description come from receivedData, and the trace number comes
        // from the request.
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(transactionType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(returnCode);
        serverCode = new ServerCode();
        serverCode.getCodeDesc(returnCode);

        tradeResult.setAmount(receivedData.getAmount());
        tradeResult.setPayPan(receivedData.getPan());
        tradeResult.setRecivePan(receivedData.getAccount2());


        tradeResult.setServerReturnCode(returnCode);
        tradeResult.setResultDescription(receivedData.getReturn_describe());

        tradeResult.setTraceNumber(requestData.getTrace());
        tradeResult.setNeedVoid(false);
        tradeResult.setFailedDescription(null);


        super.failTrade(returnCode);
    }

    @Override
    protected void endTradeWithError(String errorDescription) {
        // Marks the trade as a communication error with no return code. It carries a fixed
        // description meaning "transaction failed" and puts the given cause in failedDescription.
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(transactionType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(null);
        tradeResult.setResultDescription("交易失败");
        tradeResult.setFailedDescription(errorDescription);
        tradeResult.setTraceNumber(requestData.getTrace());
        tradeResult.setNeedVoid(false);
        super.endTradeWithError(errorDescription);
    }

    @Override
    public void setAmount(String amount) {
        // The amount is padded by FormatUtil before it is stored in the request.
        amount = FormatUtil.padAmount(amount);
        requestData.setAmount(amount);
    }

    @Override
    public void onPanReceived(String pan) {
        listener.onSuccess(pan);
    }

    @Override
    public void startTrade() {
        if (deviceMode) {
            // The open outcome returns through OpenDeviceCallback2 to onDeviceConnected or
            // resetDevice.
            cardReader.openDevice(context, deviceInfo, new OpenDeviceCallback2(this));
        } else {
            startLocationUpdates("02");
            if (statusListener != null) {
                // The message means "device authenticating"; the trade itself resumes in
                // onPositionResult.
                statusListener.onMessage("设备认证中");
            }
        }
    }

    public void setHolderName(String name) {
        requestData.setHolder_name2(name);
    }

    public void setPan(String pan) {
        requestData.setPan(pan);
    }

    public void setAccount2(String account2) {
        requestData.setAccount2(account2);
    }

    public void setBusinessCode(String businessCode) {
        // The business code also becomes the terminal id.
        this.terminalId = businessCode;
        requestData.setBusiness_code(businessCode);
    }

    @Override
    protected void startEmvComplete() {
        Log.d(logTag, "emvComplete");
        String cardData = receivedData.getEMVData();
        MPosAIPPBOCOnlineData pboc = new MPosAIPPBOCOnlineData();
        String respCode = receivedData.getReturn_code();
        // Only an exact "00" goes to the card as the authorization response; any other code,
        // including null, is sent as "01".
        if ("00".equals(respCode)) {
            pboc.setAuthorizationRespCode(respCode.getBytes());
        }
        else {
            pboc.setAuthorizationRespCode("01".getBytes());
        }
        try {
            // The reply's EMV data is parsed into a table keyed by tag. Tag 91 (issuer
            // authentication data) and tags 71 and 72 (issuer scripts) are each passed on only
            // when present.
            Hashtable<String, com.landicorp.mpos.b.a> hashtable = com.landicorp.mpos.b.e.a(com.landicorp.mpos.b.d.a(cardData));
            com.landicorp.mpos.b.a item = hashtable.get("91");
            if (item != null) {
                log("has 91 tag");
                pboc.setIssuerAuthentication(item.b());
            }
            item = hashtable.get("71");
            if (item != null) {
                log("has 71 tag");
                pboc.setScript71(item.b());
            }

            item = hashtable.get("72");
            if (item != null) {
                log("has 72 tag");
                pboc.setScript72(item.b());
            }

        } catch (Exception e) {
            // A parse failure is only logged, with a message meaning "server response data parse
            // error"; the card still receives the response code set above.
            Log.e(logTag, "服务器响应数据解析错误", e);
        }

        // The completion result returns through EmvCompleteCallback2 to onEmvComplete or
        // onReaderError.
        cardReader.EMVComplete(pboc, new EmvCompleteCallback2(this));
    }
}
