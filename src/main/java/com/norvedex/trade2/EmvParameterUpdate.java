/*
 * Downloads EMV AID parameters and public keys from the server and loads them into the card
 * reader. sendEmvTc sends a type-906 request holding the highest versions parsed so far, and
 * onDataReceived splits the reply into JSON content and an 8-byte MAC. onVerified parses the hex
 * block data into aidList and pubKeyList and compares the highest versions with the server
 * versions set beforehand: while the server is ahead the request repeats, otherwise the reader's
 * AIDs and then its keys are cleared and refilled one per callback until onFinish. Reader and
 * socket errors go to onUpdateError, while an unusable reply ends with onFinish.
 */
package com.norvedex.trade2;

import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.utils.AipParamBuilder;
import com.norvedex.utils.BcdUtil;
import com.norvedex.utils.HexUtil;
import com.norvedex.utils.StreamBlockReader;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPAddAIDParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPAddPublicKeyParameter;
import com.landicorp.mpos.network.ISocketOperatorListener.SocketOperatorError;
import com.landicorp.mpos.network.SSLSocketOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * EMV参数下载流程类。<br>
 * 1、流程需要提供服务器的AID版本、证书版本号。<code>setServerEmvParaVer</code><code>setServerEmvKeyVer</code><br>
 * 2、收到服务器返回的AID和证书数据后会自动下载。<br>
 *
 */
public class EmvParameterUpdate extends ReaderSocketBase {
	/**
	 * Parsed AIDs waiting to be sent; addNextAid takes them from the front, and entries from every
	 * download round pile up here because nothing but remove(0) takes them out.
	 */
	private List<com.landicorp.mpos.a.a.i> aidList;
	/**
	 * Parsed public keys waiting to be sent, taken from the front by addNextPubKey.
	 */
	private List<MPosAIPAddPublicKeyParameter> pubKeyList;

	/**
	 * Server versions, set through the public setters before sendEmvTc and read by compareVersions
	 * and addNextPubKey.
	 */
	private int serverEmvParaVer;
	private int serverEmvKeyVer;
	/**
	 * Highest AID and key versions parsed so far; they start at 0 and are the values sent in each
	 * type-906 request.
	 */
	private int updateAidVersion = 0;
	private int updatePubKeyVersion = 0;
	/**
	 * All reader calls in this class go through this factory instance, not through the reader
	 * passed to the constructor.
	 */
	private AIPReaderInterface aipReader = AIPReaderFactoryManager.getFactory(
			"M35").getAIPReaderInstance();
	/**
	 * Shared by both parsers; each one replaces it only when its own data is present.
	 */
	private StreamBlockReader tlvReader;
	private EmvUpdateCallback callback;

	public EmvParameterUpdate(AIPReaderInterface aipReader,
			SSLSocketOperator socketOperator, JsonTradeData tradeData,
			EmvUpdateCallback callback) {
		super(aipReader, socketOperator);
		logTag = "EMVParameterUpdate";
		requestData = tradeData;
		receivedData = null;
		this.callback = callback;
		aidList = new ArrayList<com.landicorp.mpos.a.a.i>();
		pubKeyList = new ArrayList<MPosAIPAddPublicKeyParameter>();
	}

	/**
	 * Decides whether another round is needed. Example: server AID version 5 with parsed blocks at
	 * versions 3 and 4 gives updateAidVersion 4, so 5 > 4 sends a new request; when neither server
	 * version is ahead, the reader update starts.
	 */
	private void compareVersions() {
		log("aidlist.size=" + aidList.size());
		log("pkeyList.size=" + pubKeyList.size());
		log("serverEmvParaVer=" + serverEmvParaVer);
		log("updateAIDVersion=" + updateAidVersion);
		log("serverEmvKeyVer=" + serverEmvKeyVer);
		log("updatePubKeyVersion=" + updatePubKeyVersion);

		if ((serverEmvParaVer > updateAidVersion)
				|| (serverEmvKeyVer > updatePubKeyVersion)) {
			// 版本号不一致，下载AID和证书
			sendEmvTc();
		} else {
			startParameterUpdate();
		}
	}

	/**
	 * EMVPara is a hex string of blocks, and each block header holds a BCD version. If EMVPara is
	 * null, no new reader is made and nothing is read.
	 */
	private void parseAidList() {
		// 解析TLV数据
		byte[] aidTlvData = null;
		byte[] aidItemData = null;
		int aidVer = 0;
		String emvPara = receivedData.getEMVPara();
		if (emvPara != null) {
			aidTlvData = BcdUtil.hexToBytes(emvPara);
			tlvReader = new StreamBlockReader(aidTlvData);
		}
		// emvPara is checked first so that a null tlvReader, or one left over from an earlier
		// parse, is never read when no AID data came.
		while (emvPara != null && (aidItemData = tlvReader.readPayload()) != null) {
			// The block's BCD header becomes an integer version, which is then turned back into
			// BCD for the AID parameter.
			aidVer = BcdUtil.bcdToInt(tlvReader.getHeader());
			com.landicorp.mpos.a.a.i aidInfo = AipParamBuilder.buildAidParam(BcdUtil.intToBcd(aidVer), aidItemData);
			aidList.add(aidInfo);
			// Only the largest block version is kept, whatever order the blocks arrive in.
			if (aidVer > updateAidVersion) {
				updateAidVersion = aidVer;
			}
		}
	}

	/**
	 * Same block layout as the AID data, read from EMVKey. A null EMVKey leaves nothing to
	 * read.
	 */
	private void parsePubKeyList() {
		// 解析证书TLV
		byte[] keyItemData = null;
		byte[] keyTlvData = null;
		int keyVer = 0;
		String emvKey = receivedData.getEMVKey();
		if (emvKey != null) {
			keyTlvData = BcdUtil.hexToBytes(emvKey);
			tlvReader = new StreamBlockReader(keyTlvData);
		}

		// As for AIDs, the null check keeps the loop off a stale or null tlvReader.
		while (emvKey != null && (keyItemData = tlvReader.readPayload()) != null) {
			keyVer = BcdUtil.bcdToInt(tlvReader.getHeader());
			MPosAIPAddPublicKeyParameter pubKeyInfo = AipParamBuilder
					.buildPubKeyParam(BcdUtil.intToBcd(keyVer), keyItemData);
			pubKeyList.add(pubKeyInfo);
			if (keyVer > updatePubKeyVersion) {
				updatePubKeyVersion = keyVer;
			}
		}
	}

	/**
	 * Fills both lists and both version maxima before compareVersions reads them.
	 */
	private void parseEmvData() {
		parseAidList();
		parsePubKeyList();
	}

	private void clearAids() {
		aipReader.clearAids(new ClearAidsCallback(this));
	}

	private void clearPubKeys() {
		aipReader.clearPubKey((byte) 2, new ClearPubKeysCallback(this));
	}

	private void startParameterUpdate() {
		dispatchUpdate();
	}

	/**
	 * With no AIDs, the AID clear is skipped and the key stage, or onFinish, follows at once.
	 */
	private void dispatchUpdate() {
		if (aidList.size() > 0) {
			clearAids();
		} else {
			clearPubKeysOrFinish();
		}
	}

	/**
	 * Reached after the reader clears or adds an AID: sends the head of aidList and removes it, so
	 * each AddAidCallback success comes back here for the next one.
	 */
	final void addNextAid() {
		if (statusListener != null) {
			statusListener.onMessage("下载IC卡参数");
		}
		try {
			// On an empty list get(0) throws IndexOutOfBoundsException, and that exception is what
			// ends the AID stage.
			com.landicorp.mpos.a.a.i aid = aidList.get(0);
			MPosAIPAddAIDParameter tempAid = new MPosAIPAddAIDParameter();
			tempAid.setAid(aid.c());
			tempAid.setAidType(aid.b());
			tempAid.setAidVersion(aid.a());
			tempAid.setAppVer(aid.e());
			tempAid.setAsi(aid.d());
			tempAid.setDDOL(aid.m());
			tempAid.setFloorLmt(aid.i());
			tempAid.setRandomLmt(aid.j());
			tempAid.setRandomPer(aid.l());
			tempAid.setRandomPerMax(aid.k());
			tempAid.setTACDefault(aid.f());
			tempAid.setTACDenial(aid.h());
			tempAid.setTACOnline(aid.g());
			if (aid != null) {
				aipReader.AddAid(tempAid, new AddAidCallback(this));
			}
			aidList.remove(0);
		} catch (IndexOutOfBoundsException e) {
			// AID stage done: go on to the public keys, or finish if there are none.
			clearPubKeysOrFinish();
		}
	}

	/**
	 * Used both when there were no AIDs and after the last AID; keys are cleared only when there
	 * are keys to add.
	 */
	private void clearPubKeysOrFinish() {
		if (pubKeyList.size() > 0) {
			clearPubKeys();
		} else {
			callback.onFinish();
		}
	}

	/**
	 * Same loop as addNextAid but for keys: ClearPubKeysCallback and each AddPubKeyCallback
	 * success call here until the empty list ends the update with onFinish.
	 */
	final void addNextPubKey() {
		if (statusListener != null) {
			statusListener.onMessage("下载公钥");
		}
		try {
			MPosAIPAddPublicKeyParameter key = pubKeyList.get(0);
			if (key != null) {
				// A key older than the server key version is sent with its version set to null;
				// for example, key version 3 against server version 5.
				if (BcdUtil.bcdToInt(key.getPublicVersion()) < serverEmvKeyVer) {
					key.setPublicVersion(null);
				}
				aipReader.addPubKey(key, new AddPubKeyCallback(this));
			}
			pubKeyList.remove(0);
		} catch (IndexOutOfBoundsException e) {
			callback.onFinish();
		}
	}

	/**
	 * 设置服务器EMV参数版本号
	 * 
	 * @param paraVersion 服务器EMV参数版本号
	 */
	public void setServerEmvParaVer(int paraVersion) {
		serverEmvParaVer = paraVersion;
	}

	/**
	 * 设置服务器EMV证书版本号
	 * 
	 * @param keyVersion 服务器EMV证书版本号
	 */
	public void setServerEmvKeyVer(int keyVersion) {
		serverEmvKeyVer = keyVersion;
	}

	/**
	 * The reader's code and description are dropped; the caller always gets the same fixed error
	 * message.
	 */
	public void onReaderError(int errorCode, String desc) {
		callback.onUpdateError(ErrorCodes.getMessage("FF00020F"));
	}

	@Override
	protected void showError(String errorMessage) {
		callback.onUpdateError(errorMessage);
	}

	@Override
	protected boolean needsMac(){
		return true;
	}

	/**
	 * 向服务器发送EMV参数下载请求，请求中带有本地已有的参数及公钥版本号。
	 */
	public void sendEmvTc() {
		Log.d(logTag, "start send EMV TC");
		// prepareTradeData runs first so the request already carries the current versions when
		// calculateClientMac handles it.
		prepareTradeData();
		calculateClientMac();
	}

	// 交易类型906：EMV参数下载
	public void prepareTradeData() {
		requestData.setTrans_type(906);
		// Versions go out as decimal strings; the first round sends "0" for both.
		requestData.setEMVParaVer("" + updateAidVersion);
		requestData.setEMVKeyVer("" + updatePubKeyVersion);
	}

	@Override
	protected void onVerified() {
		// Parsing must come first because compareVersions relies on the maxima the parsers set.
		parseEmvData();
		compareVersions();
	}

	@Override
	public void onDataReceived(byte[] data) {
		Log.i(logTag, "接收数据成功");
		try {
			Log.i(logTag, String.valueOf(data.length));
			// Ten bytes are the two leading bytes plus the 8-byte MAC; a shorter reply cannot hold
			// both, so the update ends with onFinish after a failure message.
			if (data.length < 10) {
				if (statusListener != null) {
					statusListener.onMessage("EVM下载失败");
				}
				callback.onFinish();
			} else {
				// Layout is 2 leading bytes, then JSON content, then an 8-byte MAC. For 50 bytes,
				// the content is bytes 2..41 (40 bytes) and the MAC is bytes 42..49.
				byte[] dataContent = new byte[data.length - 8 - 2];
				serverMac = new byte[8];
				System.arraycopy(data, data.length-8, serverMac, 0, serverMac.length);
				System.arraycopy(data, 2, dataContent, 0, dataContent.length);
				// ISO8859-1 maps each byte to one char, so the field fixes below can recover the
				// original bytes.
				String receivedDataStr = new String(dataContent, "ISO8859-1");
				log("receive json: " + receivedDataStr);
				
				log("recovery bytes:" + HexUtil.bytesToHexString(receivedDataStr.getBytes("ISO8859-1")));

				receivedData = JSON.parseObject(receivedDataStr,
						JsonTradeData.class);
				// 中文字段先按ISO8859-1还原为原始字节，再按其原编码重新解码。
				if (receivedData.getMerchant_name() != null) {
					byte[] merchantNameBytes = receivedData.getMerchant_name()
							.getBytes("ISO8859-1");
					log("merchantNameBytes:"
							+ HexUtil.bytesToHexString(merchantNameBytes));
					// The merchant name is decoded as UTF-8, while the other fields below use GBK.
					String merchantName = new String(merchantNameBytes, "UTF-8");
					log("merchantName:" + merchantName);
					receivedData.setMerchant_name(merchantName);
				}
				if (receivedData.getTrans_name() != null) {
					byte[] transNameBytes = receivedData.getTrans_name()
							.getBytes("ISO8859-1");
					log("transNameBytes:"
							+ HexUtil.bytesToHexString(transNameBytes));
					String tranName = new String(transNameBytes, "GBK");
					log("transName:" + tranName);
					receivedData.setTrans_name(tranName);
				}

				if (receivedData.getBank_name() != null) {
					byte[] bankNameBytes = receivedData.getBank_name()
							.getBytes("ISO8859-1");
					log("bankNameBytes:"
							+ HexUtil.bytesToHexString(bankNameBytes));
					String bankName = new String(bankNameBytes, "GBK");
					log("bankName:" + bankName);
					receivedData.setBank_name(bankName);
				}

				if (receivedData.getReturn_describe() != null) {
					byte[] returnDescribeBytes = receivedData
							.getReturn_describe().getBytes("ISO8859-1");
					log("returnDescribeBytes:"
							+ HexUtil.bytesToHexString(returnDescribeBytes));
					String returnDescribe = new String(returnDescribeBytes,
							"GBK");
					log("returnDescribe:" + returnDescribe);
					receivedData.setReturn_describe(returnDescribe);
				}

				if (receivedData.getHolder_name() != null) {
					byte[] returnDescribeBytes = receivedData
							.getHolder_name().getBytes("ISO8859-1");
					log("returnDescribeBytes:"
							+ HexUtil.bytesToHexString(returnDescribeBytes));
					String returnDescribe = new String(returnDescribeBytes,
							"GBK");
					log("returnDescribe:" + returnDescribe);
					receivedData.setHolder_name(returnDescribe);
				}

				if (statusListener != null) {
					statusListener.onMessage("接收成功");
				}
				// needsMac is true here, so the content without header and MAC goes to
				// verifyServerMac.
				if (needsMac()) {
					verifyServerMac(dataContent);
				} else {
					onVerified();
				}
			}
		} catch (Exception e) {
			// Any parse or decode failure ends the update with onFinish, not onUpdateError.
			Log.e(logTag, "接收数据出错", e);
			if (statusListener != null) {
				statusListener.onMessage("EVM下载失败");
			}
			callback.onFinish();
		}
	}

	@Override
	public void onError(SocketOperatorError error) {
		// The global send-order flag is cleared on every socket error before the error is
		// reported.
		AipGlobalParams.isSendOrderInfo = false;
		if (error == SocketOperatorError.CONNECTED_FIAILED) {
			showError(ErrorCodes.getMessage("FF000000"));
		} else if (error == SocketOperatorError.SEND_FAILED) {
			showError(ErrorCodes.getMessage("FF000003"));
		} else {
			showError(ErrorCodes.getMessage("FF000007"));
		}
	}
}
