/*
 * Runs one request and reply over an SSL socket, with an optional MAC computed by a card reader on
 * each side. The flow is connectServer, onConnected, then calculateClientMac when needsMac is
 * true; the reader's callback reaches onMacCalculated, which calls sendPacket. After that come
 * onDataSent, receiveData and onDataReceived, which decodes the reply and calls verifyServerMac;
 * its reader callback compares MACs and calls onVerified. The state field tells onMacCalculated
 * which of the two reader calls a result belongs to, so those calls must not overlap. Subclasses
 * supply needsMac, onVerified and showError.
 */
package com.norvedex.trade2;

import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.utils.AipParamBuilder;
import com.norvedex.utils.HexUtil;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.network.ISocketOperatorListener;
import com.landicorp.mpos.network.SSLSocketOperator;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public abstract class ReaderSocketBase implements ISocketOperatorListener {
    protected String logTag = "ReaderSocketBase";
    
    protected SSLSocketOperator socketOperator;
    protected JsonTradeData receivedData;
    protected JsonTradeData requestData;
    /**
     * Set by sendPacket to the first 8 characters of the string made from clientMac; it keeps its
     * previous value when no client MAC exists.
     */
    protected String transCode;
    
    private AIPReaderInterface reader = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();

    /**
     * Reader result from state 0; while it is non-null, sendPacket appends it after the JSON body.
     * It stays null unless a state-0 result has arrived on this object.
     */
    protected byte[] clientMac;
    /**
     * Trailing 8 bytes of the last received frame, held until the reader's MAC over the body
     * arrives for comparison.
     */
    protected byte[] serverMac;
    
    /**
     * Set just before each reader call; onMacCalculated ignores any value other than 0 or 1.
     */
    protected int state;// 连接密码器的状态 0:获取客户端MAC, 1:获取服务器MAC

    public void setStatusListener(MessageListener statusListener) {
        this.statusListener = statusListener;
    }

    protected MessageListener statusListener;

    /**
     * Leaves socketOperator, requestData and receivedData null, so a subclass must set them before
     * connecting or sending.
     */
    public ReaderSocketBase() {
    }

    public ReaderSocketBase(AIPReaderInterface reader, SSLSocketOperator socketOperator){
        this.reader = reader;
        this.socketOperator = socketOperator;
        receivedData = new JsonTradeData();
        requestData = new JsonTradeData();
        // Registering this object makes the socket's connect, send, receive and error callbacks
        // arrive here.
        socketOperator.setSocketOperatorListener(this);
    }
    public ReaderSocketBase(SSLSocketOperator socketOperator){
        this.socketOperator = socketOperator;
        receivedData = new JsonTradeData();
        requestData = new JsonTradeData();
        socketOperator.setSocketOperatorListener(this);
    }

    protected void connectServer() {
        if (statusListener != null)
            statusListener.onMessage("连接服务器");
        socketOperator.connect();
    }

    protected void receiveData() {
        if (statusListener != null)
            statusListener.onMessage("接收数据");
        socketOperator.recv();
    }

    protected void disconnectServer() {
        socketOperator.disconnect();
    }

    protected abstract void showError(String response);

    // 密码器返回MAC：状态0时发送数据，状态1时与服务器MAC比对
    public void onMacCalculated(byte[] mac) {
        switch (state) {
            case 0:
                clientMac = mac;
                sendPacket();
                break;
            case 1:
                // Arrays.equals is false for a null serverMac or a different length, so those
                // cases also end in the mismatch error.
                if (Arrays.equals(mac, serverMac)) {
                    onVerified();
                    break;
                }
                showError(ErrorCodes.getMessage("FF000009"));
                break;
            default:
                break;
        }
    }

    protected void calculateClientMac() {
        log("calculateMac");
        try {
            // TRACE is raised before every MAC request and used as both invoice and trace, e.g. 41
            // becomes 42 in both fields, even if a later step fails.
            AipGlobalParams.TRACE += 1;
            requestData.setInvoice(AipGlobalParams.TRACE);
            requestData.setTrace(AipGlobalParams.TRACE);
            requestData.setLBatchNo(AipGlobalParams.BATCHNO);

            // The hash covers the JSON after the trace fields are set; sendPacket serializes
            // requestData again, so requestData must not change in between or the MAC will not
            // match the bytes sent.
            String jsonString = JSON.toJSONString(requestData);
            byte[] hashBytes = MessageDigest.getInstance("md5").digest(jsonString.getBytes("GBK"));
            // Folds the 16-byte MD5 into 8 bytes by XORing byte i with byte i+8, e.g. 0x12 ^ 0x34
            // = 0x26.
            byte[] mac = new byte[8];
            for (int i = 0; i < 8; i++) {
                mac[i] = (byte) (hashBytes[i] ^ hashBytes[i + 8]);
            }

            // Set before the reader call so its result is routed to sendPacket.
            state = 0;
            reader.calculateMac(AipParamBuilder.build((byte) 1, (byte) 0, mac),
                    new ClientMacListener(this));
        } catch (NoSuchAlgorithmException e) {
            Log.e(logTag, "生成MAC异常", e);
            showError(ErrorCodes.getMessage("FF000002"));
        } catch (UnsupportedEncodingException e) {
            Log.e(logTag, "getBytes(\"GBK\")异常", e);
            showError(ErrorCodes.getMessage("FF000001"));
        }
    }

    protected void verifyServerMac(byte[] message) {
        log("calculateServerMac");
        try {
            // Hashes the body bytes exactly as received rather than re-encoded JSON, folded in the
            // same way as the client side.
            byte[] hashBytes = MessageDigest.getInstance("md5").digest(message);
            byte[] mac = new byte[8];
            for (int i = 0; i < 8; i++) {
                mac[i] = (byte) (hashBytes[i] ^ hashBytes[i + 8]);
            }

            // With logging on, the full digest is logged first, then the folded 8 bytes.
            String res = HexUtil.toHexString(hashBytes);
            if (AipGlobalParams.isLog) {
                log("mac:" + res);
                res = HexUtil.toHexString(mac);
                log("明文:" + res);
            }
            if (statusListener != null)
                statusListener.onMessage("验证数据");
            
            // Set before the reader call so its result is compared with serverMac.
            state = 1;
            reader.calculateMac(AipParamBuilder.build((byte) 1, (byte) 0, mac),
                    new ServerMacListener(this));
        } catch (NoSuchAlgorithmException e) {
            showError(ErrorCodes.getMessage("FF000006"));
            Log.e(logTag, "计算服务器MAC数据出错", e);
        }
    }

    protected void sendPacket() {
        if (statusListener != null)
            statusListener.onMessage("发送数据");
        
        int size;
        byte[] length;
        byte[] data;
        // Serialized again here; this string must match the one hashed in calculateClientMac.
        String json = JSON.toJSONString(requestData);

        if (AipGlobalParams.isLog)
            log("send json: " + json);
        
        try {
            if (clientMac != null) {
                String macHexStr = com.landicorp.mpos.b.d.a(clientMac, clientMac.length);
                transCode = macHexStr.substring(0, 8);
                if (AipGlobalParams.isLog) {
                    log("MAC:" + macHexStr);
                    log("transCode:" + transCode);
                }
                // The frame body is the GBK JSON bytes followed by the whole clientMac.
                byte[] b1 = clientMac;
                byte[] b2 = json.getBytes("GBK");
                size = b1.length + b2.length;
                data = new byte[size];
                System.arraycopy(b2, 0, data, 0, b2.length);
                System.arraycopy(b1, 0, data, b2.length, b1.length);
            } else {
                log("MAC is NULL");
                data = json.getBytes("GBK");
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(logTag, "待发送的数据格式错误", e);
            showError(ErrorCodes.getMessage("FF000001"));
            return;
        }
        // Two-byte big-endian length prefix, e.g. a 300-byte body gives 0x01 0x2C; only the low 16
        // bits of the length are kept.
        length = new byte[] { (byte) ((data.length >> 8) & 0xFF), (byte) (data.length & 0xFF) };
        byte[] aiptrans = new byte[data.length + 2];
        System.arraycopy(length, 0, aiptrans, 0, length.length);
        System.arraycopy(data, 0, aiptrans, 2, data.length);
        socketOperator.send(aiptrans);
    }

    protected abstract void onVerified();

    protected abstract boolean needsMac();

    @Override
    public void onConnected() {
        // On the MAC path sending waits until the reader answers in onMacCalculated.
        if (needsMac()) {
            calculateClientMac();
        } else {
            sendPacket();
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onDataSent(byte[] buffer) {
        if (statusListener != null)
            statusListener.onMessage("发送数据成功");
        
        // Reading starts only after the send has completed.
        receiveData();
    }

    @Override
    public void onDataReceived(byte[] buffer) {
        Log.i(logTag, "接收数据成功");
        try {
            String receivedMessage;
            // The body is the buffer minus the 2-byte prefix and 8 trailing bytes, e.g. 110 bytes
            // give a 100-byte body from offset 2. This is done even when needsMac is false. A
            // buffer under 10 bytes makes a negative size, which the catch below reports. The
            // prefix value is not checked against the buffer length.
            byte[] body = new byte[buffer.length - 8 - 2];
            serverMac = new byte[8];
            // 前两字节需要去除，后8字节为mac
            System.arraycopy(buffer, buffer.length - 8, serverMac, 0, serverMac.length);
            System.arraycopy(buffer, 2, body, 0, body.length);
            // ISO8859-1 maps each byte to one character, so getBytes("ISO8859-1") later recovers
            // the exact original bytes of any field.
            receivedMessage = new String(body, "ISO8859-1");

            if (AipGlobalParams.isLog)
                log("receive json: " + receivedMessage);
            
            byte[] barray = receivedMessage.getBytes("ISO8859-1");
            if (AipGlobalParams.isLog)
                log("recovery bytes:" + HexUtil.bytesToHexString(barray));
            receivedData = JSON.parseObject(receivedMessage, JsonTradeData.class);
            
            // Each text field is restored to raw bytes and decoded again: merchant and holder
            // names as UTF-8, the other fields as GBK.
            if (receivedData.getMerchant_name() != null) {
                barray = receivedData.getMerchant_name().getBytes("ISO8859-1");
                if (AipGlobalParams.isLog)
                    log("merchantNameBytes:" + HexUtil.bytesToHexString(barray));
                String merchantName = new String(barray, "UTF-8");
                log("merchantName:" + merchantName);
                receivedData.setMerchant_name(merchantName);
            }
            if (receivedData.getTrans_name() != null) {
                barray = receivedData.getTrans_name().getBytes("ISO8859-1");
                if (AipGlobalParams.isLog)
                    log("transNameBytes:" + HexUtil.bytesToHexString(barray));
                String transName = new String(barray, "GBK");
                log("transName:" + transName);
                receivedData.setTrans_name(transName);
            }
            if (receivedData.getBank_name() != null) {
                barray = receivedData.getBank_name().getBytes("ISO8859-1");
                String bankName = new String(barray, "GBK");
                if (AipGlobalParams.isLog) {
                    log("bankNameBytes:" + HexUtil.bytesToHexString(barray));
                    log("bankName:" + bankName);
                }
                receivedData.setBank_name(bankName);
            }
            if (receivedData.getReturn_describe() != null) {
                barray = receivedData.getReturn_describe().getBytes("ISO8859-1");
                log("returnDescribeBytes:" + HexUtil.bytesToHexString(barray));
                String returnDescribe = new String(barray, "GBK");
                log("returnDescribe:" + returnDescribe);
                receivedData.setReturn_describe(returnDescribe);
            }
            if (receivedData.getHolder_name() != null) {
                barray = receivedData.getHolder_name().getBytes("ISO8859-1");
                log("returnDescribeBytes:" + HexUtil.bytesToHexString(barray));
                String returnDescribe = new String(barray, "UTF-8");
                log("returnDescribe:" + returnDescribe);
                receivedData.setHolder_name(returnDescribe);
            }
            
            if(receivedData.getFIELD57Data()!= null){
                barray = receivedData.getFIELD57Data().getBytes("ISO8859-1");
                log("FIELD57Data:" + HexUtil.bytesToHexString(barray));
                String FIELD57Data = new String(barray, "GBK");
                log("FIELD57Data:" + FIELD57Data);
                receivedData.setFIELD57Data(FIELD57Data);
            }
            
            if (statusListener != null)
                statusListener.onMessage("接收成功");
            
            // The MAC is checked over the body only, not over the length prefix or the trailing
            // MAC.
            if (needsMac()) {
                verifyServerMac(body);
            } else {
                onVerified();
            }
        } catch (Exception e) {
            Log.e(logTag, "接收数据出错", e);
            showError(ErrorCodes.getMessage("FF000008"));
        }
    }

    /**
     * Writes at debug level under logTag; the isLog checks are made by the callers.
     */
    protected void log(String msg) {
        Log.d(logTag, msg);
    }

    @Override
    public void onError(ISocketOperatorListener.SocketOperatorError errorCode) {
        // Cleared on every socket error before the error code is mapped; codes other than connect
        // and send failures take the last branch.
        AipGlobalParams.isSendOrderInfo = false;
        if (errorCode == ISocketOperatorListener.SocketOperatorError.CONNECTED_FIAILED) {
            showError(ErrorCodes.getMessage("FF000000"));
        } else if (errorCode == ISocketOperatorListener.SocketOperatorError.SEND_FAILED) {
            showError(ErrorCodes.getMessage("FF000003"));
        } else {
            showError(ErrorCodes.getMessage("FF000007"));
        }
    }
}
