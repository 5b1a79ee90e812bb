/*
 * Updates the reader's master key through a KMS server in two request rounds over one connection.
 * After connecting, the reader's terminal authentication data goes to the server and the reply
 * goes back to the reader; then key-load request data goes out, and the connection is closed
 * before the encrypted master key from the reply is loaded into the reader. The callback classes
 * set the shared step field before each send, and onDataReceived and onError use it to pick the
 * next action or error code. sendData puts a two-byte length header on every outgoing message.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.TradeResult;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.network.ISocketOperatorListener.SocketOperatorError;

/**
 * KMS密钥更新类
 * 
 */
public class KmsUpdateTrade extends BaseTrade {

	private AIPReaderInterface aipReader;

	public KmsUpdateTrade(String host, int port, String certHex,
		String password, int timeout, AIPDeviceInfo deviceInfo,
		Context context, Handler handler) {
	super(host, port, certHex, password, timeout, deviceInfo,
		context, handler);
	aipReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName())
		.getAIPReaderInstance();
	logTag = "KMSUpdateTrade";
    }

    /**
     * Set by TerminalAuthenCallback and KeyLoadRequestCallback; it is null until the first reader
     * data arrives, and onDataReceived treats a reply in that state as unexpected.
     */
    protected ProcessStep step;

    @Override
    protected void finishTrade() {
	Log.d(logTag, "FINISH TRADE");
    }

    protected void acquireTerminalAuthentication() {
	Log.d(logTag, "Acquire Terminal Authentication");
	if (statusListener != null) {
	    statusListener.onMessage("获取终端认证数据");
	}
	aipReader
		.acquireTerminalAuthenticationData(new TerminalAuthenCallback(
			this));
    }

    protected void acquireKeyLoadRequest() {
	if (statusListener != null) {
	    statusListener.onMessage("获取终端更新主密钥数据");
	}
	aipReader.acquireKeyLoadRequestData(new KeyLoadRequestCallback(this));
    }

    @Override
    protected void connectServer() {
	if (statusListener != null) {
	    statusListener.onMessage("连接KMS服务器");
	}
	socketOperator.connect();
    }

    @Override
    protected boolean needsMac() {
	return true;
    }

    @Override
    protected void failTrade(String errorCode) {
	tradeResult = new TradeResult();
	tradeResult.setServerReturnCode(errorCode);
	super.failTrade(errorCode);
    };

    @Override
    protected void endTradeWithError(String errorMessage) {
	// The result records no server code, a fixed description and the error message before the base
	// handling runs.
	tradeResult = new TradeResult();
	tradeResult.setServerReturnCode(null);
	tradeResult.setResultDescription("主密钥下载失败");
	tradeResult.setFailedDescription(errorMessage);
	super.endTradeWithError(errorMessage);
    };

    protected void dispatchServerAuthen(byte[] encryptServerData) {
	if (statusListener != null) {
	    statusListener.onMessage("向终端发送服务器认证数据");
	}
	aipReader.dispatchServerAuthenticationData(encryptServerData,
		new DispatchServerAuthenCallback(this));
    }

    protected void updateMasterKey(byte[] encryptMasterKeyData) {
	if (statusListener != null) {
	    statusListener.onMessage("更新主密钥");
	}
	aipReader.updateMasterKey(encryptMasterKeyData,
		new UpdateMasterKeyCallback(this));
    }

    protected void sendData(byte[] data) {
	if (statusListener != null) {
	    statusListener.onMessage("发送数据");
	}
	// 两字节长度头（高位在前）
	byte[] header = new byte[2];
	// Big-endian length: 300 bytes of data give header bytes 0x01 0x2C; only the low 16 bits of
	// the length are kept.
	header[0] = (byte) ((data.length >> 8) & 0xff);
	header[1] = (byte) (data.length & 0xff);
	byte[] fullData = new byte[data.length + 2];
	System.arraycopy(header, 0, fullData, 0, header.length);
	System.arraycopy(data, 0, fullData, 2, data.length);
	socketOperator.send(fullData);
    }

    @Override
    public void startTrade() {
	// The trade listener is told before the connection is attempted; the key exchange then
	// continues from onConnected.
	tradeListener.onComplete();
	connectServer();
    }

    @Override
    public void onConnected() {
	if (statusListener != null) {
	    statusListener.onMessage("连接KMS服务器成功");
	}
	acquireTerminalAuthentication();
    }

    @Override
    public void onDataReceived(byte[] data) {
	Log.d(logTag, "接收数据成功");
	// The step tells what the reply is: server authentication data in the first round, or the
	// encrypted master key in the second.
	if (step == ProcessStep.PROCESS_TERMINALAUTHENTIACATION) {
	    if (statusListener != null) {
		statusListener.onMessage("接收服务器认证数据成功");
	    }
	    // The first 9 bytes of the reply are dropped; for example, a 40-byte reply passes 31 bytes
	    // to the reader.
	    byte[] terminalData = new byte[data.length - 9];
	    System.arraycopy(data, 9, terminalData, 0, terminalData.length);
	    dispatchServerAuthen(terminalData);
	} else if (step == ProcessStep.PROCESS_DOWNLOADMASTERKEY) {
	    if (statusListener != null) {
		statusListener.onMessage("接收主密钥下载数据成功");
	    }
	    // The connection is closed before the key is loaded, since no further server exchange
	    // follows.
	    disconnectServer();

	    byte[] terminalData = new byte[data.length - 9];
	    System.arraycopy(data, 9, terminalData, 0, terminalData.length);
	    updateMasterKey(terminalData);
	} else {
	    // A reply that arrives with no step set ends the trade with an error.
	    endTradeWithError(ErrorCodes.getMessage("FF00040F"));
	}
    }

    @Override
    public void onError(SocketOperatorError error) {
	// Connect failures share one code; send failures and other errors get a code for each step,
	// with a fallback code when no step is set.
	if (error == SocketOperatorError.CONNECTED_FIAILED) {
	    endTradeWithError(ErrorCodes.getMessage("FF000400"));
	} else if (error == SocketOperatorError.SEND_FAILED) {
	    if (step == ProcessStep.PROCESS_TERMINALAUTHENTIACATION) {
		endTradeWithError(ErrorCodes.getMessage("FF000401"));
	    } else if (step == ProcessStep.PROCESS_DOWNLOADMASTERKEY) {
		endTradeWithError(ErrorCodes.getMessage("FF000405"));
	    } else {
		endTradeWithError(ErrorCodes.getMessage("FF000410"));
	    }
	} else {
	    if (step == ProcessStep.PROCESS_TERMINALAUTHENTIACATION) {
		endTradeWithError(ErrorCodes.getMessage("FF000403"));
	    } else if (step == ProcessStep.PROCESS_DOWNLOADMASTERKEY) {
		endTradeWithError(ErrorCodes.getMessage("FF000407"));
	    } else {
		endTradeWithError(ErrorCodes.getMessage("FF000410"));
	    }
	}
    }
}
