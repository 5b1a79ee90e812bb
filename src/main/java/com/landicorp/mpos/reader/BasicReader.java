/*
 * Drives an attached card-reader device by sending one packed command at a time and turning the
 * device's reply into a listener callback. Each public command method stores its listener in an
 * inherited field, records a command constant in mCommandId, and hands bytes built by the
 * CommandPacker to request or exchangeData. Replies come back through processResultOnReceive,
 * which unpacks them for processRespPacket. A status word other than 0x9000, a timeout or a parse
 * failure goes to processError instead. Both dispatchers pick the listener by comparing mCommandId
 * with the constants, so a reply is read as belonging to whichever command was started last. Most
 * payloads are TLV maps from TlvUtil.parse, keyed by hex tag strings.
 */
package com.landicorp.mpos.reader;

import android.util.Log;

import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.command.AidDeleteInfo;
import com.landicorp.mpos.command.AidInfo;
import com.landicorp.mpos.command.AppItem;
import com.landicorp.mpos.command.AuthData;
import com.landicorp.mpos.command.CardReaderParams;
import com.landicorp.mpos.command.ContinueTradeParam;
import com.landicorp.mpos.reader.command.ContinueTradeStatus;
import com.landicorp.mpos.reader.command.CvmType;
import com.landicorp.mpos.command.DeletePubKeyParam;
import com.landicorp.mpos.command.DeviceCapability;
import com.landicorp.mpos.command.DeviceInfoResult;
import com.landicorp.mpos.command.DolConfig;
import com.landicorp.mpos.command.EmvCompleteResult;
import com.landicorp.mpos.reader.command.EmvCompleteStatus;
import com.landicorp.mpos.command.EmvContinueResult;
import com.landicorp.mpos.command.EmvProcessResult;
import com.landicorp.mpos.command.EmvStartInfo;
import com.landicorp.mpos.command.ErrorMessages;
import com.landicorp.mpos.command.KeyLoadInfo;
import com.landicorp.mpos.command.M1AuthInfo;
import com.landicorp.mpos.command.MacCalcParam;
import com.landicorp.mpos.command.CardData;
import com.landicorp.mpos.command.PinInfo;
import com.landicorp.mpos.command.PinInputInfo;
import com.landicorp.mpos.command.PrintInfo;
import com.landicorp.mpos.command.PrintLines;
import com.landicorp.mpos.command.PrintPage;
import com.landicorp.mpos.command.PrintStyle;
import com.landicorp.mpos.command.PrintTextCommand;
import com.landicorp.mpos.command.PublicKeyInfo;
import com.landicorp.mpos.command.ResponseCommand;
import com.landicorp.mpos.command.SelectResult;
import com.landicorp.mpos.command.SelectStatus;
import com.landicorp.mpos.command.ShortReaderParams;
import com.landicorp.mpos.command.TraceInfo;
import com.landicorp.mpos.command.TransactionInfo;
import com.landicorp.mpos.util.AsciiUtil;
import com.landicorp.mpos.util.HexUtil;
import com.landicorp.mpos.util.TlvItem;
import com.landicorp.mpos.util.TlvUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

/**
 * Reader that packs commands for the device and dispatches the responses to the registered listeners.
 */
public class BasicReader extends AbstractReader {

	/**
	 * Command identifiers that the command methods write to mCommandId and that processRespPacket
	 * and processError test with ==. If two commands shared a value, one command's reply would be
	 * sent to the other's listener, so a new constant needs a value not already used in this list.
	 */
	public static final long ACQUIRE_KEY_LOAD_REQUEST_DATA = 1097548890112L;
	public static final long ACQUIRE_TERMINAL_AUTHENTICATION_DATA = 1097548759040L;
	protected static final long ACTIVE_M1CARD_CODE = 1095485095936L;
	public static final long ADD_AID = 1097380921344L;
	public static final long ADD_AID_VERSION = 1097381576704L;
	protected static final long ADD_M1CARD_CODE = 1095485358080L;
	public static final long ADD_PUBLIC_KEY = 1097381052416L;
	public static final long ADD_PUBLIC_KEY_VERSION = 1097381642240L;
	protected static final long AUTH_M1CARD_CODE = 1095485161472L;
	public static final long BACKLIGHT_OFF = 1095283769856L;
	public static final long BACKLIGHT_ON = 1095283770112L;
	public static final long BEEP = 1095384432640L;
	public static final long CAL_MAC = 1097532047360L;
	public static final long CHECK_ICCARD_ON = 1095233437696L;
	public static final long CIPHER_DATA_COMMAND = 280968271233024L;
	public static final long CLEAR_AIDS = 1097380986880L;
	public static final long CLEAR_PUBLIC_KEY = 1097381183488L;
	public static final long CLEAR_REVERSAL = 1095468449792L;
	public static final long CLEAR_SCREEN = 1095283770368L;
	public static final long CLEAR_SCREEN_BACKLIGHT_OFF = 1095283769344L;
	public static final long CONFIG_DOL = 1097381380096L;
	public static final long CONFIG_USER_INTERFACE_OPTION = 1097381314560L;
	protected static final long COPY_M1CARD_CODE = 1095485489152L;
	public static final long COUNT_QPBOC_OFFLINEFLOW = 1097383215104L;
	public static final long CREATE_KEYPAIR_CODE = 280976794058752L;
	public static final long CREATE_QRCODE_IMAGE = 4287430912L;
	/**
	 * Log tag for the error, command-id and send-ok messages, which are written only while the
	 * inherited isShowLog flag is true.
	 */
	private static final String DEBUG_TAG = "BasicReader";
	/**
	 * Identifier for decrypeDataByMpos. Its reply is read from tag FF10 in the DECRYPT_DATA_MPOS
	 * branch of processRespPacket.
	 */
	private static final long DECRYPT_DATA_MPOS = -7731711L;
	public static final long DELETE_AID = 1097381511168L;
	public static final long DELETE_ALLQPBOC_OFFLINEFLOW = 1097383280640L;
	public static final long DELETE_PUBLIC_KEY = 1097381117952L;
	public static final long DELETE_QPBOC_OFFLINEFLOW = 1097383149568L;
	public static final long DISPATCH_SERVER_AUTHENTICATION_DATA = 1097548824576L;
	public static final long DISPLAY_FORMAT = 1095300547072L;
	public static final long DISPLAY_LINE = 1095300546560L;
	public static final long EMV_COMPLETE = 1097382232064L;
	public static final long EMV_CONTINUE_PROCESS = 1097382166528L;
	public static final long EMV_FINAL_SELECT_APPLICATION = 1097382035456L;
	public static final long EMV_PROCESS = 1097382100992L;
	public static final long EMV_START = 1097381969920L;
	public static final long EMV_STOP = 1097382297600L;
	/**
	 * Identifier for encrypeDataByMpos. Like the decrypt id it is private, and its reply is also
	 * taken from tag FF10.
	 */
	private static final long ENCRYPE_DATA_MPOS = -7731712L;
	protected static final long ENCRYPT_PIN = 1097532506112L;
	/**
	 * Identifier set by enterFirmwareUpdateMode, whose frame is sent raw through exchangeData
	 * rather than built by the packer.
	 */
	public static final long ENTERFIRMWAREUPDATEMODE = -255L;
	public static final long GET_DATE_TIME = 1095216857088L;
	public static final long GET_DEVICE_CAPABILITY = 1095216791552L;
	public static final long GET_DEVICE_ELECTRICITY = 1095384563712L;
	public static final long GET_DEVICE_INFO = 1095216922624L;
	public static final long GET_DOL_DATA = 1097381445632L;
	public static final long GET_KEYBOARD_KEY = 1095367655424L;
	public static final long GET_MPOS_BASICPARAM = 1095216988416L;
	public static final long GET_PAN_CIPHER = 1097532244224L;
	public static final long GET_PAN_PLAIN = 1097532243968L;
	public static final long GET_PRINTER_STATE = 1095401275392L;
	protected static final long GET_RANDOM_CODE = 1097532440576L;
	public static final long GET_RSA_PIN = 1097565536256L;
	protected static final long GET_SIGNATURE_DATA = 1095501873152L;
	public static final long GET_SIGN_DATA = 4279304192L;
	public static final long GET_TRACKDATA_CIPHER = 1097532178688L;
	public static final long GET_TRACKDATA_CIPHER_PUBKEY = 1097532375040L;
	public static final long GET_TRACKDATA_PLAIN = 1097532178432L;
	public static final long INIT_TRANS = 1090921693184L;
	public static final long INPUT_PIN = 1097532112896L;
	public static final long LIGHT_OFF = 1095384498177L;
	public static final long LIGHT_ON = 1095384498176L;
	public static final long LOAD_MAC_KEY = 1097531982592L;
	public static final long LOAD_MASTERTKEY = 1097532043008L;
	public static final long LOAD_PIN_KEY = 1097531982336L;
	public static final long LOAD_QRCODE_PUBKEY = 4287430656L;
	public static final long LOAD_REMOTE_KEY = 1090938470400L;
	public static final long LOAD_SESSION_KEY = 1097531982593L;
	public static final long LOAD_TRACK_KEY = 1097531982080L;
	public static final long LOAD_X509_CERT = 1097565470720L;
	protected static final long PACK_AND_ECN_DATA = 1097532964864L;
	public static final long POWER_DOWN_ICCARD = 1095250214912L;
	protected static final long POWER_DOWN_M1CARD_CODE = 1095485554688L;
	public static final long POWER_UP_ICCARD = 1095250280448L;
	public static final long PRINT_BITMAP = 1095401472000L;
	public static final long PRINT_DATA = 1095401406464L;
	public static final long QPBOC_START = 1097383018496L;
	public static final long QUERRY_KEY_INFO = 1097548693504L;
	public static final long READ_ICCARD_DOL = 280929666859008L;
	protected static final long READ_M1CARD_CODE = 1095485227008L;
	public static final long READ_QPBOC_OFFLINEFLOW = 1097383084032L;
	public static final long READ_REVERSAL = 1095468318720L;
	public static final long READ_X509_CERT = 1097565470976L;
	public static final long RESET = 1095216660480L;
	public static final long RESET_PRINTER = 1095401209856L;
	protected static final long SECURE_READ_M1CARD_DATA = 1095486144512L;
	protected static final long SECURE_WRITE_M1CARD_DATA = 1095486210048L;
	public static final long SEND_APDU = 1095267057664L;
	/**
	 * Identifier set by sendData. The whole reply payload is handed to sendCommandListnener as a
	 * hex string, with no TLV parsing.
	 */
	public static final long SEND_COMMAND = -1L;
	public static final long SET_BACKLIGHT_LEVEL = 1095283769600L;
	public static final long SET_DATE_TIME = 1095216857344L;
	public static final long SET_MPOS_BASICPARAM = 1095216988160L;
	public static final long SET_PRINTER_FORMAT = 1095401340928L;
	public static final long SET_TERMINAL_INFO = 1095216922625L;
	public static final long SET_TLV = 1097381249024L;
	protected static final long SUB_M1CARD_CODE = 1095485423616L;
	public static final long TEST_COMM_LINK = 1095217053696L;
	public static final long UPDATE_MASTERKEY = 1097548955648L;
	public static final long UPDATE_MASTER_KEY128 = 280976794124288L;
	/**
	 * Library version string returned by getLibVersion.
	 */
	private static final String VERSION = "1.1.7";
	public static final long WAITING_CARD = 1095233503232L;
	public static final long WAITING_CARD_UNPLUG = 1095233568768L;
	public static final long WAIT_INPUT_DATA = 280414153342976L;
	protected static final long WRITE_M1CARD_CODE = 1095485292544L;
	public static final long WRITE_REVERSAL = 1095468384256L;
	/**
	 * 单例类
	 */
	public static BasicReader mBasicReader;
	/**
	 * Byte passed to getDeviceInfo. It is kept in a static field so processRespPacket can compare
	 * it with the device's FF1C tag when the reply arrives.
	 */
	private static byte manufacturerCode;
	/**
	 * Charset name exposed through getCharset and replaced by setCharset. It starts as GBK, and no
	 * decoding step in this class reads it; those steps name their charsets directly.
	 */
	private static String mCharsetName = "GBK";
	/**
	 * Packer that builds the outgoing frames for the command methods and unpacks incoming replies.
	 * It is created by the overridable createInstructionPacker while the object is being
	 * constructed, so a subclass override runs before that subclass's own field initializers.
	 */
	public CommandPacker mInstructionPacker = createInstructionPacker();

	/**
	 * Returns the name last passed to setCharset, or GBK if setCharset was never called.
	 */
	public static String getCharset() {
		return mCharsetName;
	}

	/**
	 * Creates the shared reader lazily while holding the class lock. The first successful call
	 * constructs it, and later calls return that same object.
	 */
	public static synchronized BasicReader getInstance() {
		if (mBasicReader != null) {
			return mBasicReader;
		}

		try {
			mBasicReader = new BasicReader();
		} catch (Exception e) {
			// A failed construction leaves the field null. The caller then receives null, and the
			// next call tries to construct the reader again.
			mBasicReader = null;
		}
		return mBasicReader;
	}

	/**
	 * Exposes VERSION to callers.
	 */
	public static String getLibVersion() {
		return VERSION;
	}

	/**
	 * Handles a GET_DEVICE_CAPABILITY reply: the FF2F value is wrapped in a DeviceCapability and
	 * passed to the listener. Without FF2F, processError(19) runs, and because mCommandId is still
	 * GET_DEVICE_CAPABILITY, the same listener receives onError. With no listener set, nothing is
	 * parsed.
	 */
	private void processResult_onGetDeviceCapability(byte[] data) {
		if (getDeviceCapabilityListener != null) {
			Hashtable<String, TlvItem> map = TlvUtil.parse(data);
			// String.format with %04X turns 0xFF2F into the key FF2F, the same form as literal
			// keys such as FF4E elsewhere in the class.
			TlvItem item = map.get(String.format("%04X", 0xFF2F));
			if (item == null) {
				processError(19);
				return;
			} else {
				DeviceCapability c = new DeviceCapability(item.getValue());
				getDeviceCapabilityListener.onGetDeviceCapabilitySucc(c);
				return;
			}
		}
	}

	private BatteryLevel processResult_onGetDeviceElectricity(byte[] data) {
		if (data != null && data.length < 1) {
		}
		if (data[0] == 0x00)
			return BatteryLevel.BAD_BATTERY;
		if (data[1] == 0x01)
			return BatteryLevel.NEED_CHARGE;
		if (data[2] == 0x02)
			return BatteryLevel.LOW_BATTERY;
		if (data[3] == 0x03)
			return BatteryLevel.NORMAL_BATTERY;
		if (data[4] == 0x04)
			return BatteryLevel.HIGH_BATTERY;
		if (data[5] == 0x05)
			return BatteryLevel.FULL_BATTERY;
		return null;

	}

	/**
	 * Builds a DeviceInfoResult from an optional set of tags. A missing tag leaves its field
	 * unassigned, and a decoding exception is printed and skipped rather than failing the whole
	 * reply. The result is returned even when no tag matched, so the GET_DEVICE_INFO branch
	 * decides success only from manufacturerCode.
	 */
	private DeviceInfoResult processResult_onGetDeviceInfo(byte[] data) {

		DeviceInfoResult deviceinfo = new DeviceInfoResult();
		Hashtable<String, TlvItem> map = TlvUtil.parse(data);
		// FF1C counts only when its value is exactly one byte. Otherwise manufacturerCode is not
		// assigned here, and processRespPacket's null test then skips the manufacturer check.
		TlvItem tmp = map.get(String.format("%04X", 0xFF1C));
		if (tmp != null && tmp.getValue() != null && tmp.getValue().length == 1) {
			deviceinfo.manufacturerCode = Byte.valueOf(tmp.getValue()[0]);
		}
		tmp = map.get(String.format("%04X", 0xFF21));
		if (tmp != null)
			try {
				// Text tags such as serial number, model and version strings are decoded as
				// US-ASCII, one character per byte.
				deviceinfo.serialNumber = new String(tmp.getValue(), "US-ASCII");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		tmp = map.get(String.format("%04X", 0xFF22));
		if (tmp != null)
			try {
				deviceinfo.model = new String(tmp.getValue(), "US-ASCII");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		tmp = map.get(String.format("%04X", 0xFF26));
		if (tmp != null)
			try {
				if (tmp.getValue() != null)
					deviceinfo.bootVersion = new String(tmp.getValue(), "US-ASCII");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		tmp = map.get(String.format("%04X", 0xFF27));
		if (tmp != null)
			try {
				deviceinfo.firmwareVersion = new String(tmp.getValue(), "US-ASCII");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		tmp = map.get(String.format("%04X", 0xFF28));
		if (tmp != null)
			try {
				deviceinfo.productName = new String(tmp.getValue(), "US-ASCII");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		// 65322 is 0xFF2A, so the lookup key is FF2A. The 65310 used further down formats to FF1E
		// in the same way.
		tmp = map.get(String.format("%04X", Integer.valueOf(65322)));
		if (tmp != null)
			try {
				deviceinfo.kernelVersion = new String(tmp.getValue(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		tmp = map.get(String.format("%04X", 0xFF53));
		if (tmp != null)
			try {
				// Tag FF53 is kept as the hex string of its raw bytes rather than decoded as text.
				deviceinfo.bluetoothAddress = HexUtil.toHexString(tmp.getValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		tmp = map.get(String.format("%04X", 0xFF76));
		if (tmp != null)
			try {
				deviceinfo.sdkVersion = new String(tmp.getValue(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		tmp = map.get(String.format("%04X", 0xFF29));
		if (tmp != null)
			try {
				deviceinfo.deviceMode = new String(tmp.getValue(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		tmp = (TlvItem) map.get(String.format("%04X", Integer.valueOf(65310)));
		if (tmp != null)
			try {
				deviceinfo.appVersion = new String(tmp.getValue(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		// FF69 here and FF6A below are passed through as raw byte arrays.
		TlvItem keyItem = (TlvItem) map.get("FF69");
		if (keyItem != null) {
			deviceinfo.keyData = keyItem.getValue();
		}
		TlvItem snItem = null;
		TlvItem imeiItem = null;
		// deviceId comes from DF01 or DF37. When both are present, DF37 wins because it is
		// assigned second.
		if(map.containsKey("DF01")){
			snItem = (TlvItem) map.get("DF01");
		}
		if(map.containsKey("DF37")){
			imeiItem = (TlvItem) map.get("DF37");
		}
		if (snItem != null) {
			deviceinfo.deviceId = HexUtil.toHexString(snItem.getValue());
		}
		if(imeiItem != null){
			deviceinfo.deviceId = HexUtil.toHexString(imeiItem.getValue());
		}
		tmp = map.get("FF6A");
		if (tmp != null) {
			deviceinfo.extraData = tmp.getValue();
		}
		tmp = map.get(String.format("%04X", 0xFF2F));
		if ((tmp != null) && (tmp.getValue() != null) && (tmp.getValue().length > 0)) {
			deviceinfo.capability = new DeviceCapability(tmp.getValue());
		}
		tmp = map.get(String.format("%04X", 0xFF30));
		if ((tmp != null) && (tmp.getValue() != null) && (tmp.getValue().length > 0)) {
			// The first FF30 byte is turned into signed decimal text, so 0x05 gives "5" and 0xFF
			// gives "-1".
			deviceinfo.statusCode = String.valueOf(tmp.getValue()[0]);
		}
		tmp = map.get(String.format("%04X", 0xFF1F));
		if (tmp != null)
			try {
				deviceinfo.hardwareModel = new String(tmp.getValue(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		return deviceinfo;
	}

	/**
	 * Handles GET_PAN_CIPHER: tag FF0F is converted to text with AsciiUtil over its full length. A
	 * missing tag calls processError(19), which reaches this same listener's onError.
	 */
	private void processResult_onGetPANCipher(byte[] data) {
		if (getPANCipherListener != null) {
			Hashtable<String, TlvItem> map = TlvUtil.parse(data);
			TlvItem tmp = map.get(String.format("%04X", 0xFF0F));
			if (tmp == null) {
				processError(19);
				return;
			} else {
				getPANCipherListener.onGetPANCipherSucc(AsciiUtil.toAsciiString(tmp.getValue(), tmp.getValue().length));
				return;
			}

		}

	}

	/**
	 * Handles GET_PAN_PLAIN. 65283 formats to key FF03, and the PAN is its value read as US-ASCII,
	 * so the bytes 0x36 0x32 give "62".
	 */
	private void processResult_onGetPanPlain(byte[] data) {
		if (getPANListener != null) {
			try {
				Hashtable<String, TlvItem> map = TlvUtil.parse(data);
				TlvItem tmp = (TlvItem) map.get(String.format("%04X", new Object[] { Integer.valueOf(65283) }));
				if (tmp == null) {
					processError(19);
				} else {
					String pan = new String(tmp.getValue(), "US-ASCII");
					getPANListener.onGetPANSucc(pan);
				}
			} catch (UnsupportedEncodingException e) {
				// An encoding failure is also reported as processError(19), so the caller sees the
				// same code for a missing tag and for failed decoding.
				e.printStackTrace();
				processError(19);
			}

		}

	}

	/**
	 * Handles GET_SIGNATURE_DATA. 65333 formats to key FF35. A present but empty value is reported
	 * as an empty string rather than an error; only an absent tag calls processError(19).
	 */
	private void processResult_onGetSignatureData(byte[] data) {
		Hashtable<String, TlvItem> tlvMap = TlvUtil.parse(data);
		TlvItem signatureTlv = (TlvItem) tlvMap.get(String.format("%04X", new Object[] { Integer.valueOf(65333) }));
		String signature;
		if (signatureTlv == null) {
			processError(19);
		} else if (signatureTlv.getValue().length == 0) {
			getSignatureDataListener.onGetSignatureData("");
		} else {
			signature = AsciiUtil.toAsciiString(signatureTlv.getValue(), signatureTlv.getValue().length);
			getSignatureDataListener.onGetSignatureData(signature);
		}
	}

	/**
	 * Handles replies to both GET_TRACKDATA_CIPHER and GET_TRACKDATA_CIPHER_PUBKEY. It collects up
	 * to five values from the TLV map, lets later tags overwrite earlier ones, and then reports to
	 * whichever track listener is set.
	 */
	private void processResult_onGetTrackCipher(byte[] data) {
		if ((getTrackDataCipherListener == null) && (getTrackDataListener == null)) {
			return;
		}
		Hashtable<String, TlvItem> item = TlvUtil.parse(data);
		String cardholderName = null;
		String track2Cheper = null;
		String track1Cipher = null;
		String expiryCheper = null;
		String handlersn = null;
		try {
			// 24356 is 0x5F24, so this reads tag 5F24 as US-ASCII into cardholderName.
			TlvItem cardholderNameItem = (TlvItem) item.get(String.format("%04X", Integer.valueOf(24356)));
			if (cardholderNameItem != null) {
				cardholderName = new String(cardholderNameItem.getValue(), "US-ASCII");
			}
			// 65315 formats to FF23, and its text goes into track2Cheper. FF24 and FF25 below fill
			// track1Cipher and expiryCheper.
			TlvItem track3Item = (TlvItem) item.get(String.format("%04X", new Object[] { Integer.valueOf(65315) }));

			if (track3Item != null) {
				track2Cheper = AsciiUtil.toAsciiString(track3Item.getValue(), track3Item.getValue().length);
			}
			TlvItem track2ItemCipher = (TlvItem) item.get(String.format("%04X", new Object[] { Integer.valueOf(65316) }));

			if (track2ItemCipher != null) {
				track1Cipher = AsciiUtil.toAsciiString(track2ItemCipher.getValue(), track2ItemCipher.getValue().length);
			}
			TlvItem track1ItemCipher = (TlvItem) item.get(String.format("%04X", new Object[] { Integer.valueOf(65317) }));

			if (track1ItemCipher != null) {
				expiryCheper = AsciiUtil.toAsciiString(track1ItemCipher.getValue(), track1ItemCipher.getValue().length);
			}
			// DF01, when present, replaces the FF23 text in track2Cheper with the hex form of
			// DF01's bytes.
			TlvItem theCardNoItem = (TlvItem) item.get("DF01");
			if (theCardNoItem != null) {
				track2Cheper = HexUtil.toHexString(theCardNoItem.getValue());
			}
			// 65288 formats to FF08. When present, it overrides track1Cipher and sets expiryCheper
			// to an empty string, which also keeps the rejection check below from firing.
			TlvItem theFollerTrack2Item = (TlvItem) item
					.get(String.format("%04X", new Object[] { Integer.valueOf(65288) }));
			if (theFollerTrack2Item != null) {
				track1Cipher = AsciiUtil.toAsciiString(theFollerTrack2Item.getValue(),
						theFollerTrack2Item.getValue().length);
				expiryCheper = "";
			}
			// 65344 formats to FF40. The value is kept as handlersn and reaches the caller only
			// through the PrintInfo path.
			TlvItem handlersnItem = (TlvItem) item.get(String.format("%04X", new Object[] { Integer.valueOf(65344) }));

			if (handlersnItem != null) {
				handlersn = AsciiUtil.toAsciiString(handlersnItem.getValue(), handlersnItem.getValue().length);
			}
			// The reply is rejected only when none of FF24, FF25 or FF08 was found. A reply
			// missing both FF23 and DF01 still reports success, with a null track2Cheper.
			if ((track1Cipher == null) && (expiryCheper == null)) {
				processError(19);
				return;
			}
		} catch (Exception e) {
			// Any exception while reading tags, including an encoding failure, becomes
			// processError(19) and returns before a success callback.
			e.printStackTrace();
			processError(19);
			return;
		}
		// getTrackDataListener is preferred whenever it is non-null. The methods taking a
		// GetTrackDataCipherListener clear it, so it is set only when the GetTrackDataListener
		// overload was used last. The PrintInfo fields carry the track values: footer is
		// cardholderName, title is track2Cheper, subtitle is track1Cipher, header is expiryCheper,
		// remark is handlersn.
		if (getTrackDataListener != null) {
			PrintInfo printInfo = new PrintInfo();
			printInfo.setFooter(cardholderName);
			printInfo.setTitle(track2Cheper);
			printInfo.setSubtitle(track1Cipher);
			printInfo.setHeader(expiryCheper);
			printInfo.setRemark(handlersn);
			getTrackDataListener.onGetTrackDataSucc(printInfo);
		} else {
			getTrackDataCipherListener.onGetTrackDataCipherSucc(track2Cheper, track1Cipher, expiryCheper,
					cardholderName);
		}
	}

	/**
	 * Handles GET_TRACKDATA_PLAIN. Tags FF0B, FF0C and FF0D (65291, 65292 and 65293) are all
	 * required and checked in that order; the first missing one ends processing with
	 * processError(19).
	 */
	private void processResult_onGetTrackPlain(byte[] data) {
		if (getTrackDataPlainListener != null) {
			Hashtable<String, TlvItem> item = TlvUtil.parse(data);
			String track1 = null;
			String track2 = null;
			String track3 = null;
			try {
				TlvItem tmp = (TlvItem) item.get(String.format("%04X", new Object[] { Integer.valueOf(65291) }));
				if (tmp == null) {
					processError(19);
					return;
				}
				track1 = new String(tmp.getValue(), "US-ASCII");

				tmp = (TlvItem) item.get(String.format("%04X", new Object[] { Integer.valueOf(65292) }));
				if (tmp == null) {
					processError(19);
					return;
				}
				track2 = new String(tmp.getValue(), "US-ASCII");

				tmp = (TlvItem) item.get(String.format("%04X", new Object[] { Integer.valueOf(65293) }));
				if (tmp == null) {
					processError(19);
					return;
				}
				track3 = new String(tmp.getValue(), "US-ASCII");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				processError(19);
				return;
			}
			// The three tracks are reported together, and only after all three have been decoded.
			getTrackDataPlainListener.onGetTrackDataPlainSucc(track1, track2, track3);
			return;

		}

	}

	/**
	 * Handles READ_REVERSAL. 65374 formats to key FF5E, whose raw bytes go to the listener
	 * unchanged; a missing tag calls processError(19).
	 */
	private void processResult_onReadReversal(byte[] data) {
		if (readReversalListener != null) {
			TlvItem tmp = (TlvItem) TlvUtil.parse(data).get(String.format("%04X", new Object[] { Integer.valueOf(65374) }));
			if (tmp == null) {
				processError(19);
				return;
			}
			readReversalListener.onBytesResult(tmp.getValue());
			return;

		}

	}

	private CardType processResult_onWaitingCard(byte[] data) {
		if (data != null) {
			int dataLength = data.length;
		}
		if (data[0] == 0) {
			return CardType.IC_CARD;
		} else if (data[0] == -1) {
			return CardType.MAGNETIC_CARD;
		}
		return null;
	}

	/**
	 * Replaces the name returned by getCharset. It does not change the charsets used when decoding
	 * replies in this class.
	 */
	public static void setCharset(String charsetName) {
		mCharsetName = charsetName;
	}

	/**
	 * Starts an ADD_AID exchange. Like the other command methods, it stores the listener and sets
	 * mCommandId before sending, because reply dispatch reads both. An exception from packing or
	 * sending is only printed, so in that case the listener receives no callback.
	 */
	public synchronized void AddAid(AidInfo info, AddAidCallback callback){
			 this.addAidListener = callback;
			 mCommandId = ADD_AID;
			 try {
			 this.request(mInstructionPacker.packetAddAIDCmd(info));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Same ADD_AID flow, taking an already encoded parameter block. Success arrives as
	 * addAidListener.onAddAidSucc.
	 */
	public synchronized void AddAid(byte[] param, AddAidCallback callback){
			 this.addAidListener = callback;
			 mCommandId = ADD_AID;
			 try {
			 this.request(mInstructionPacker.packetAddAIDCmd(param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Success of BACKLIGHT_OFF is reported by calling onStop on the stored callback. Errors go to
	 * its onError.
	 */
	public synchronized void BackLightOff(StopCallback callback){
			 this.backLightOffListener = callback;
			 mCommandId = BACKLIGHT_OFF;
			 try {
			 this.request(this.mInstructionPacker.packetBackLightOffCmd());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Success of BACKLIGHT_ON is reported through onCancel on the stored callback.
	 */
	public synchronized void BackLightOn(CancelCallback callback){
			 this.backLightOnListener = callback;
			 mCommandId = BACKLIGHT_ON;
			 try {
			 this.request(this.mInstructionPacker.packetBackLightOnCmd());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Sends the EMV completion step. The reply's FF71 byte selects AC_APPROVE (0) or AC_DENIAL
	 * (1), both of which need FF56. Any other byte is reported as IC_TRADE_FAILED through the
	 * success callback rather than as an error.
	 */
	public synchronized void EMVComplete(AuthData data, EmvCompleteListener listener){
			 this.eMVCompleteListener = listener;
			 mCommandId = EMV_COMPLETE;
			 try {
			 this.request(this.mInstructionPacker.packetEMVComplete(data));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Continues an EMV trade. The reply branch maps FF71 values 0, 1 and 2 to APPROVE, DENIAL and
	 * ONLINE_REQUEST, and requires FF56 for 0 and 2.
	 */
	public synchronized void EMVContinueTrade(ContinueTradeParam param, EmvContinueTradeListener listener){
			 this.eMVContinueTradeListener = listener;
			 mCommandId = EMV_CONTINUE_PROCESS;
			 try {
			 this.request(this.mInstructionPacker.packetEMVContinueTradeCmd(param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Runs the EMV processing step with caller-supplied TLV items. The reply yields card data and
	 * a CvmType, or IC_FALL_BACK when FF71 is 0xFE.
	 */
	public synchronized void EMVProcess(List<TlvItem> param, EmvProcessListener listener){
			 this.eMVProcessListener = listener;
			 mCommandId = EMV_PROCESS;
			 try {
			 this.request(this.mInstructionPacker.packetEMVProcessCmd(param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Stops the EMV flow. Any 0x9000 reply calls onEMVStopSucc without reading data.
	 */
	public synchronized void EMVStop(EmvStopListener listener){
			 this.eMVStopListener = listener;
			 mCommandId = EMV_STOP;
			 try {
			 this.request(this.mInstructionPacker.packetEMVStop());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * LightOff and LightOn both use packetControlLightCmd. They differ only in its argument (0
	 * here, 1 in LightOn) and in the command id that routes the reply.
	 */
	public synchronized void LightOff(LightOffListener listener){
			 this.lightOffListener = listener;
			 mCommandId = LIGHT_OFF;
			 try {
			 this.request(this.mInstructionPacker.packetControlLightCmd(0));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	public synchronized void LightOn(LightOnListener listener){
			 this.lightOnListener = listener;
			 mCommandId = LIGHT_ON;
			 try {
			 this.request(this.mInstructionPacker.packetControlLightCmd(1));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * The reply payload is passed to onAcquireKeyLoadRequestDataSucc as raw bytes, unparsed and
	 * possibly null.
	 */
	public synchronized void acquireKeyLoadRequestData(AcquireKeyLoadRequestDataCallback callback){
			 this.acquireKeyLoadRequestDataListener = callback;
			 mCommandId = ACQUIRE_KEY_LOAD_REQUEST_DATA;
			 try {
			 this.request(this.mInstructionPacker.packetAcquireKeyLoadRequestDataCMD());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * As with the key-load request data, the raw reply bytes go to onAcquireTerminalAuthenDataSucc
	 * without TLV parsing.
	 */
	public synchronized void acquireTerminalAuthenticationData(AcquireTerminalAuthenDataCallback callback){
			 this.acquireTerminalAuthenDataListener = callback;
			 mCommandId = ACQUIRE_TERMINAL_AUTHENTICATION_DATA;
			 try {
			 this.request(this.mInstructionPacker.packetAcquireTerminalAuthenticationDataCMD());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Activates an M1 card with a timeout of 6000. Success reports the hex forms of tags DF30,
	 * DF31 and DF32, each of which becomes an empty string when absent.
	 */
	public synchronized void activeM1Card(ActiveM1CardCallback callback){
			 mCommandId = ACTIVE_M1CARD_CODE;
			 this.activeM1CardListener = callback;
			 try {
			 this.request(this.mInstructionPacker.packetActiveM1CardCMD(), 6000);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Passes pageNo and data to packetAddW1CardCMD with a timeout of 6000. Success is signalled by
	 * onStep, and no data is read from the reply.
	 */
	public synchronized void addDataToM1Card(int pageNo, byte[] data, StepCallback callback){
			 mCommandId = ADD_M1CARD_CODE;
			 this.addDataToM1CardListener = callback;
			 try {
			 this.request(this.mInstructionPacker.packetAddW1CardCMD(pageNo, data), 6000);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Adds a public key from a PublicKeyInfo. addPubKeyCipherListener is left unchanged, but both
	 * dispatchers check addPubKeyListener first, so this callback is the one notified.
	 */
	public synchronized void addPubKey(PublicKeyInfo info, AddPubKeyCallback callback){
			 this.addPubKeyListener = callback;
			 mCommandId = ADD_PUBLIC_KEY;
			 try {
			 this.request(this.mInstructionPacker.packetADDPublicKeyCmd(info));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Byte-array variant whose reply content is returned. It clears addPubKeyListener so that the
	 * ADD_PUBLIC_KEY branch falls through to this callback and passes it the FF36 value, or null
	 * when FF36 is missing.
	 */
	public synchronized void addPubKey(byte[] param, ResponseCallback callback){
			 this.addPubKeyCipherListener = callback;
			 this.addPubKeyListener = null;
			 mCommandId = ADD_PUBLIC_KEY;
			 try {
			 this.request(this.mInstructionPacker.packetADDPublicKeyCmd(param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Byte-array variant chosen when the callback is an AddPubKeyCallback. Success calls
	 * onAddPubKeySucc with no reply data.
	 */
	public synchronized void addPubKey(byte[] keyInfo, AddPubKeyCallback callback){
			 this.addPubKeyListener = callback;
			 mCommandId = ADD_PUBLIC_KEY;
			 try {
			 this.request(this.mInstructionPacker.packetADDPublicKeyCmd(keyInfo));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Authenticates an M1 card using the M1AuthInfo, with a timeout of 6000. Success is reported
	 * by calling onStart.
	 */
	public synchronized void authM1Card(M1AuthInfo info, StartCallback callback){
			 mCommandId = AUTH_M1CARD_CODE;
			 this.authM1CardListener = callback;
			 try {
			 this.request(this.mInstructionPacker.packetAuthM1CardCMD(info), 6000);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * The int is passed to packetBeepCmd unchanged. Success calls onBeepSucc.
	 */
	public synchronized void beep(int param, BeepCallback callback){
			 this.beepListener = callback;
			 mCommandId = BEEP;
			 try {
			 this.request(this.mInstructionPacker.packetBeepCmd(param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Requests a MAC. The reply's FF0E value is handed to onCalcMacSucc; a missing FF0E or a
	 * missing payload becomes error 19.
	 */
	public synchronized void calculateMac(MacCalcParam param, CalcMacCallback callback){
			 this.calcMacListener = callback;
			 mCommandId = CAL_MAC;
			 try {
			 this.request(this.mInstructionPacker.pakcetCalculateMacCmd(param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Asks whether an IC card is present. The answer comes only through onSwitch: true on a 0x9000
	 * reply, and false from processError for other errors, so error codes never reach this
	 * callback.
	 */
	public synchronized void checkICCardOn(SwitchCallback callback){
			 this.checkICCardOnListener = callback;
			 mCommandId = CHECK_ICCARD_ON;
			 try {
			 this.request(this.mInstructionPacker.packetCheckICCardOn());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Both cipherData overloads use CIPHER_DATA_COMMAND. The reply's FF73 value goes to
	 * onGetCipherDataSucc; when FF73 or the payload is missing, no callback fires.
	 */
	public synchronized void cipherData(byte type, byte[] param, byte start, byte end, GetCipherDataListener listener){
			 this.getCipherDataListener = listener;
			 mCommandId = CIPHER_DATA_COMMAND;
			 try {
			 this.request(mInstructionPacker.packetGetDataCipherCMD(type, start, end, param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Overload that takes two prebuilt byte blocks instead of a type, a byte range and the data.
	 */
	public synchronized void cipherData(byte[] param, byte[] param_1, GetCipherDataListener listener){
			 this.getCipherDataListener = listener;
			 mCommandId = CIPHER_DATA_COMMAND;
			 try {
			 this.request(mInstructionPacker.packetGetDataCipherCMD(param, param_1));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Clears the stored AIDs. Success calls onClearAidsSucc.
	 */
	public synchronized void clearAids(ClearAidsCallback callback){
			 this.clearAidsListener = callback;
			 mCommandId = CLEAR_AIDS;
			 try {
			 this.request(this.mInstructionPacker.packetClearAidCmd());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * The byte argument is passed to packetClearPubKeyCmd as given. Success calls
	 * onClearPubKeysSucc.
	 */
	public synchronized void clearPubKey(byte param, ClearPubKeysCallback callback){
			 this.clearPubKeysListener = callback;
			 mCommandId = CLEAR_PUBLIC_KEY;
			 try {
			 this.request(this.mInstructionPacker.packetClearPubKeyCmd(param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Success of CLEAR_REVERSAL is reported through the callback's onTimeout method.
	 */
	public synchronized void clearReversal(TimeoutCallback callback){
			 this.clearReversalListener = callback;
			 mCommandId = CLEAR_REVERSAL;
			 try {
			 this.request(this.mInstructionPacker.packetClearReversalCmd());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
			 }

	/**
	 * Success of CLEAR_SCREEN is reported through onResult.
	 */
	public synchronized void clearScreen(ResultCallback callback){
			 this.clearScreenListener = callback;
			 mCommandId = CLEAR_SCREEN;
			 try {
			 this.request(this.mInstructionPacker.packetClsCmd());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Success of CLEAR_SCREEN_BACKLIGHT_OFF is reported through onError4, while failures go to
	 * onError with their code.
	 */
	public synchronized void clearScreenAndBackLightOff(ErrorCallback callback){
			 this.clearScreenAndBackLightOffListener = callback;
			 mCommandId = CLEAR_SCREEN_BACKLIGHT_OFF;
			 try {
			 this.request(this.mInstructionPacker.packetClearScreenAndBackLightOff());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Sends a DOL configuration together with its tag list. Success calls onConfigDolSucc.
	 */
	public synchronized void configDOL(DolConfig config, List<String> list, ConfigDolCallback callback){
			 this.configDolListener = callback;
			 mCommandId = CONFIG_DOL;
			 try {
			 this.request(this.mInstructionPacker.packetConfigDOL(config, list));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Passes start and n to packetCopyW1CardCMD with a timeout of 6000. Success is reported
	 * through onDone.
	 */
	public synchronized void copyDataFromM1Card(int start, int n, DoneCallback callback){
			 mCommandId = COPY_M1CARD_CODE;
			 this.copyDataFromM1CardListener = callback;
			 try {
			 this.request(this.mInstructionPacker.packetCopyW1CardCMD(start, n), 6000);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Asks the device to build a QR code image from str at qrCodeSize. Success calls
	 * onCreateQrCodeImageSucc with no data.
	 */
	public synchronized void craeteQrcodImage(String str, byte qrCodeSize, CreateQrCodeImageListener listener){
		this.createQrCodeImageListener = listener;
		mCommandId = CREATE_QRCODE_IMAGE;
		try {
			this.request(mInstructionPacker
					.CreateQrCodeImageListenerCMD(str, qrCodeSize));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Factory used by the mInstructionPacker field initializer. Overriding it changes the packer
	 * used by every packed command and by reply unpacking.
	 */
	@Override
	public CommandPacker createInstructionPacker() {
		return new CommandPacker();
	}

	/**
	 * Creates a key pair. The reply branch hex-encodes the FF78 value and hands it to onName.
	 */
	public synchronized void createKeyPair(NameCallback callback){
			 this.createKeyPairListtener = callback;
			 mCommandId = CREATE_KEYPAIR_CODE;
			 try {
			 this.request(this.mInstructionPacker.packetCreateKeyPairCMD());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Decrypts param on the device with a timeout of 6000. The reply's FF10 value, or null when
	 * FF10 is absent, goes to onDecryptDataByMposSucc. Unlike most methods here, the listener
	 * comes first in the parameter list.
	 */
	public synchronized void decrypeDataByMpos(DecryptDataByMposListener listener, byte[] param){
			 mCommandId = DECRYPT_DATA_MPOS;
			 this.decryptDataByMposListener = listener;
			 try {
			 this.request(mInstructionPacker.packetDecryptDataByMpos(param), 6000);
			 }catch (Exception e){
			 e.printStackTrace();
			 } 
	}

	/**
	 * The packetOfflineFlow sub-code selects the operation. Here 34 deletes record num;
	 * readAOfflineFlow uses 33, getOfflineFlowNum uses 35 and deleteAllOffilineFlow uses 36, the
	 * last two with num set to 0.
	 */
	public synchronized void deleteAOfflineFlow(int num, DeleteOfflineFlowListener listener){
			 this.deleteOfflineFlowListener = listener;
			 mCommandId = DELETE_QPBOC_OFFLINEFLOW;
			 try {
			 this.request(this.mInstructionPacker.packetOfflineFlow((byte) 34, num));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Deletes one AID. Success calls onDeleteAidSucc.
	 */
	public synchronized void deleteAid(AidDeleteInfo info, DeleteAidListener listener){
			 this.deleteAidListener = listener;
			 mCommandId = DELETE_AID;
			 try {
			 this.request(this.mInstructionPacker.packetDeleteAid(info));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Deletes all stored offline records using sub-code 36. Success calls onDeleteAllOfflineFlow.
	 */
	public synchronized void deleteAllOffilineFlow(DeleteAllOfflineFlowListener listener){
			 this.deleteAllOfflineFlow = listener;
			 mCommandId = DELETE_ALLQPBOC_OFFLINEFLOW;
			 try {
			 this.request(this.mInstructionPacker.packetOfflineFlow((byte) 36, 0));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Deletes one public key. Success calls onDeletePubKeySucc.
	 */
	public synchronized void deletePubKey(DeletePubKeyParam param, DeletePubKeyListener listener){
			 this.deletePubKeyListener = listener;
			 mCommandId = DELETE_PUBLIC_KEY;
			 try {
			 this.request(this.mInstructionPacker.packetDeletePubKeyCmd(param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Sends server authentication bytes to the device. Success calls
	 * onDispatchServerAuthenDataSucc without data.
	 */
	public synchronized void dispatchServerAuthenticationData(byte[] param, DispatchServerAuthenDataListener listener){
			 this.dispatchServerAuthenDataListener = listener;
			 mCommandId = DISPATCH_SERVER_AUTHENTICATION_DATA;
			 try {
			 this.request(this.mInstructionPacker.packetDispatchServerAuthenticationDataCMD(param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * param_1 is used twice: as a packer argument and as the request timeout. The DISPLAY_FORMAT
	 * id shares displayLinesListener with displayLines, so both report through onDisplayLinesSucc.
	 */
	public synchronized void displayFormattedLines(ArrayList<PrintTextCommand> list, boolean param, int param_1, DisplayLinesListener listener){
			 this.displayLinesListener = listener;
			 mCommandId = DISPLAY_FORMAT;
			 try {
			 this.request(this.mInstructionPacker.packetDisplayFormattedLines(list, param, param_1), param_1);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * The five leading arguments go to packetDisplayCmd in order. Success calls
	 * onDisplayLinesSucc.
	 */
	public synchronized void displayLines(int param, int param_1, String str, boolean param_2, int param_3, DisplayLinesListener listener){
			 this.displayLinesListener = listener;
			 mCommandId = DISPLAY_LINE;
			 try {
			 this.request(this.mInstructionPacker.packetDisplayCmd(param, param_1, str, param_2, param_3));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Encrypts param on the device with a timeout of 6000. The FF10 value, or null, goes to
	 * onEncryptDataByMposSucc.
	 */
	public synchronized void encrypeDataByMpos(EncryptDataByMposListener listener, byte[] param){
			 mCommandId = ENCRYPE_DATA_MPOS;
			 this.enctyprDataByMposListener = listener;
			 try {
			 this.request(mInstructionPacker.packetEncryptDataByMpos(param), 6000);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Encrypts a PIN with a timeout of 6000. Success passes the FF07 value as a hex string, or an
	 * empty string when FF07 is absent; a missing payload calls onError(19) directly.
	 */
	public void encryptPin(PinInfo pin, EncryptPinDataListener listener){
			 mCommandId = ENCRYPT_PIN;
			 this.encryptPinDataListener = listener;
			 try {
			 this.request(this.mInstructionPacker.packetEnctyptPinCMD(pin), 6000);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Switches the device into firmware update mode by sending a fixed frame through exchangeData
	 * with a timeout of 20000. Success is routed by the ENTERFIRMWAREUPDATEMODE id to
	 * onEnterFirmwareUpdateModeSucc.
	 */
	public void enterFirmwareUpdateMode(EnterFirmwareUpdateModeListener listener){
			 this.enterFirmwareUpdateModeListener = listener;
			 mCommandId = ENTERFIRMWAREUPDATEMODE;
			 // The frame is sent byte for byte as written here; the packer is not involved.
			 byte[] params = new byte[] { (byte) 0xF6, (byte) 0x00, (byte) 0x07, (byte) 0x53, (byte) 0x44, (byte)
			 0xDD, (byte)
			 0x5A, (byte) 0xA5, (byte) 0x00, (byte) 0xFF, (byte) 0xCA, (byte) 0x03 };
			 this.exchangeData(params, 20000);
	}

	/**
	 * Sends the final application choice. The reply is read the same way as EMV_START's: FF71
	 * values 0xA0 and 0xFE give results, and 0xFF gives error 21.
	 */
	public synchronized void finalSelectCmd(AppItem info, FinalSelectListener listener){
			 this.finalSelectListener = listener;
			 mCommandId = EMV_FINAL_SELECT_APPLICATION;
			 try {
			 this.request(this.mInstructionPacker.packetFinalSelectCmd(info));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Requests DOL data for config. The raw reply payload goes to onGetDolDataSucc without TLV
	 * parsing.
	 */
	public synchronized void getDOLData(DolConfig config, GetDolDataListener listener){
			 this.getDolDataListener = listener;
			 mCommandId = GET_DOL_DATA;
			 try {
			 this.request(this.mInstructionPacker.packetGetDOLPacket(config));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Reads the device clock. The reply payload is decoded as US-ASCII and passed on as it is.
	 */
	public synchronized void getDateTime(GetDateTimeListener listener){
			 this.getDateTimeListener = listener;
			 mCommandId = GET_DATE_TIME;
			 try {
			 this.request(this.mInstructionPacker.packetGetDateTimeCmd());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Reads the device capability. The FF2F handling is in processResult_onGetDeviceCapability.
	 */
	public synchronized void getDeviceCapability(GetDeviceCapabilityListener listener){
			 this.getDeviceCapabilityListener = listener;
			 mCommandId = GET_DEVICE_CAPABILITY;
			 try {
			 this.request(this.mInstructionPacker.packetGetDeviceCapabilityCmd());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Reads the battery level. The GET_DEVICE_ELECTRICITY branch maps the one-byte FF54 value to a
	 * BatteryLevel.
	 */
	public synchronized void getDeviceElectricity(GetDeviceElectricityListener listener){
			 this.getDeviceElectricityListener = listener;
			 mCommandId = GET_DEVICE_ELECTRICITY;
			 try {
			 this.request(this.mInstructionPacker.packetGetDeviceElectricity());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Reads device information and stores cmdType as the expected manufacturer code. If the reply
	 * carries a one-byte FF1C that differs from it, the listener receives onError(2) instead of
	 * the result.
	 */
	public synchronized void getDeviceInfo(GetDeviceInfoListener listener, byte cmdType){
			 this.getDeviceInfoListener = listener;
			 // Stored before the request is sent, so the comparison in processRespPacket sees the
			 // value for this call.
			 BasicReader.manufacturerCode = cmdType;
			 mCommandId = GET_DEVICE_INFO;
			 try {
			 this.request(this.mInstructionPacker.packetGetDeviceInfo());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Counts stored offline records using sub-code 35. The reply's FF77 value is read as decimal
	 * digits.
	 */
	public synchronized void getOfflineFlowNum(GetOfflineFlowNumListener listener){
			 this.getOfflineFlowNum = listener;
			 mCommandId = COUNT_QPBOC_OFFLINEFLOW;
			 try {
			 this.request(this.mInstructionPacker.packetOfflineFlow((byte) 35, 0));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Requests the encrypted PAN. Reply handling is in processResult_onGetPANCipher.
	 */
	public synchronized void getPANCipher(ShortReaderParams param, GetPANCipherListener listener){
			 this.getPANCipherListener = listener;
			 mCommandId = GET_PAN_CIPHER;
			 try {
			 this.request(mInstructionPacker.packetGetPANCipherCmd(param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Requests the plain PAN. Reply handling is in processResult_onGetPanPlain.
	 */
	public synchronized void getPANPlain(ShortReaderParams param, GetPANListener listener){
			 this.getPANListener = listener;
			 mCommandId = GET_PAN_PLAIN;
			 try {
			 this.request(mInstructionPacker.packetGetPANPlainCmd(param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Reads the printer state. Unlike most command methods, a packing or sending exception is
	 * reported to the listener as processError(4095) instead of only being printed.
	 */
	public synchronized void getPrintState(GetPrintStateListener listener){
			 this.getPrintStateListener = listener;
			 mCommandId = GET_PRINTER_STATE;
			 try {
			 this.request(this.mInstructionPacker.packetGetPrintStateCmd());
			 }catch(Exception e){
			 this.processError(4095);
			 e.printStackTrace();
			 }
	}

	/**
	 * Requests random data with a timeout of 6000. Success passes FF40 as a hex string, or an
	 * empty string when FF40 is absent.
	 */
	public synchronized void getRandomCode(GetRandomCodeListener listener){
			 mCommandId = GET_RANDOM_CODE;
			 this.getRandomCodeListener = listener;
			 try {
			 this.request(this.mInstructionPacker.packetGetRandomCodeCMD(), 6000);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Requests a signature image. The reply's FF35 value is passed to onGetSignImageSucc as raw
	 * bytes.
	 */
	public synchronized void getSignImage(byte[] param, byte type, GetSignImageListener listener){
			 this.getSignImageListener = listener;
			 mCommandId = GET_SIGN_DATA;
			 try {
			 this.request(this.mInstructionPacker.packetSignImageCMD(param, type));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Requests signature data. The timeout is param multiplied by 1000, so a param of 30 gives
	 * 30000. The reply's FF35 value is read in processResult_onGetSignatureData.
	 */
	public synchronized void getSignatureData(int param, byte[] param_1, GetSignatureDataListener listener){
			 mCommandId = GET_SIGNATURE_DATA;
			 this.getSignatureDataListener = listener;
			 try {
			 this.request(this.mInstructionPacker.packetGetSignatureDataCMD(param, param_1), param * 1000);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Uses GET_MPOS_BASICPARAM, like getTraceNO and getTerminalData. It always packs the
	 * sub-parameter 99 and uses param as both a packer argument and the timeout.
	 */
	public synchronized void getTaximeterData(GetTaximeterDataListener listener, int param){
			 this.getTaximeterDataListener = listener;
			 mCommandId = GET_MPOS_BASICPARAM;
			 try {
			 this.request(this.mInstructionPacker.packetGetTraceNO(99, param), param);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Same request and listener field as getTaximeterData; the two methods differ only in name.
	 */
	public synchronized void getTerminalData(GetTaximeterDataListener listener, int param){
			 this.getTaximeterDataListener = listener;
			 mCommandId = GET_MPOS_BASICPARAM;
			 try {
			 this.request(this.mInstructionPacker.packetGetTraceNO(99, param), param);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Reads the basic parameter selected by param, with param_1 as the timeout. processError
	 * checks this listener before getTaximeterDataListener, and neither setter clears the other
	 * field, so after a call here later GET_MPOS_BASICPARAM errors also come to this listener.
	 */
	public synchronized void getTraceNO(int param, GetTraceNOListener listener, int param_1){
			 this.getTraceNOListener = listener;
			 mCommandId = GET_MPOS_BASICPARAM;
			 try {
			 this.request(this.mInstructionPacker.packetGetTraceNO(param, param_1), param_1);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Cipher-listener overload. It clears getTrackDataListener so the reply is reported through
	 * onGetTrackDataCipherSucc.
	 */
	public synchronized void getTrackDataCipher(CardReaderParams params, GetTrackDataCipherListener listener){
			 this.getTrackDataCipherListener = listener;
			 // Without this reset, a GetTrackDataListener left over from an earlier call would
			 // take the reply.
			 this.getTrackDataListener = null;
			 mCommandId = GET_TRACKDATA_CIPHER;
			 try {
			 this.request(this.mInstructionPacker.packetTrackDataCipherCmd(params));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * PrintInfo-listener overload. getTrackDataCipherListener stays set, but getTrackDataListener
	 * is checked first, so this callback is the one used.
	 */
	public synchronized void getTrackDataCipher(CardReaderParams params, GetTrackDataListener listener){
			 this.getTrackDataListener = listener;
			 mCommandId = GET_TRACKDATA_CIPHER;
			 try {
			 this.request(this.mInstructionPacker.packetTrackDataCipherCmd(params));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Requests track data under GET_TRACKDATA_CIPHER_PUBKEY, passing str and str_1 to the packer.
	 * The reply is parsed by the same processResult_onGetTrackCipher as getTrackDataCipher.
	 */
	public synchronized void getTrackDataCipherPubKey(String str, String str_1, GetTrackDataCipherListener listener){
			 this.getTrackDataCipherListener = listener;
			 this.getTrackDataListener = null;
			 mCommandId = GET_TRACKDATA_CIPHER_PUBKEY;
			 try {
			 this.request(this.mInstructionPacker.packetTrackDataCipherForPubKeyCmd(str, str_1));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Requests plain track data. The reply must contain all of FF0B, FF0C and FF0D.
	 */
	public synchronized void getTrackDataPlain(CardReaderParams params, GetTrackDataPlainListener listener){
			 this.getTrackDataPlainListener = listener;
			 mCommandId = GET_TRACKDATA_PLAIN;
			 try {
			 this.request(this.mInstructionPacker.packetTrackDataPlainCmd(params));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Starts PIN entry with a timeout of 90000. The INPUT_PIN branch prefers inputPinListener over
	 * yjInputPinListener, and neither setter clears the other, so after this call yj_inputPin
	 * replies also go to this listener.
	 */
	public synchronized void inputPin(PinInputInfo info, InputPinListener listener){
			 this.inputPinListener = listener;
			 mCommandId = INPUT_PIN;
			 try {
			 this.request(this.mInstructionPacker.packetInputPinCmd(info), 90000);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Each key-load method sets its own command id and listener, and its success callback carries
	 * no data.
	 */
	public synchronized void loadMacKey(KeyLoadInfo info, LoadMacKeyListener listener){
			 this.loadMacKeyListener = listener;
			 mCommandId = LOAD_MAC_KEY;
			 try {
			 this.request(this.mInstructionPacker.packetLoadMacKeyCmd(info));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Loads a master key at keyIndex. Success is reported only when the reply has a payload; a
	 * 0x9000 reply without a payload produces no callback.
	 */
	public synchronized void loadMasterKey(Byte keyIndex, byte[] newMasterKey, LoadMasterKeyListener listener){
			 this.loadMasterKeyListener = listener;
			 mCommandId = LOAD_MASTERTKEY;
			 try {
			 this.request(this.mInstructionPacker.packetLoadMasterKeyCMD(keyIndex, newMasterKey));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Loads a PIN key. Success calls onLoadPinKeySucc.
	 */
	public synchronized void loadPinKey(KeyLoadInfo info, LoadPinKeyListener listener){
			 this.loadPinKeyListener = listener;
			 mCommandId = LOAD_PIN_KEY;
			 try {
			 this.request(this.mInstructionPacker.packetLoadPinKeyCmd(info));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Loads the QR code public key from param. Success calls onLoadQrCodePublicKeySucc.
	 */
	public synchronized void loadQrcodePubKey(byte[] param, LoadQrCodePublicKeyListener listener){
			 this.loadQrCodePublicKeyListener = listener;
			 mCommandId = LOAD_QRCODE_PUBKEY;
			 try {
			 this.request(this.mInstructionPacker.LoadQrCodePublicKeyListenerCMD(param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Loads a session key. Success calls onLoadSessionKeySucc.
	 */
	public synchronized void loadSessionKey(KeyLoadInfo info, LoadSessionKeyListener listener){
			 this.loadSessionKeyListener = listener;
			 mCommandId = LOAD_SESSION_KEY;
			 try {
			 this.request(this.mInstructionPacker.packetLoadSessionKeyCmd(info));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Loads a track key. Success calls onLoadTrackKeySucc.
	 */
	public synchronized void loadTrackKey(KeyLoadInfo info, LoadTrackKeyListener listener){
			 this.loadTrackKeyListener = listener;
			 mCommandId = LOAD_TRACK_KEY;
			 try {
			 this.request(this.mInstructionPacker.packetLoadTrackKeyCmd(info));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Loads a certificate, passing the index byte param and the data to the packer. Success calls
	 * onLoadX509CrtSucc.
	 */
	public synchronized void loadX509Crt(byte param, byte[] param_1, LoadX509CrtListener listener){
			 this.loadX509CrtListener = listener;
			 mCommandId = LOAD_X509_CERT;
			 try {
			 this.request(this.mInstructionPacker.packLoadX509CertCmd(param, param_1));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Packs and encrypts the five byte blocks on the device. The reply's FF73 value goes to
	 * onPackAndEncDataSucc, and nothing is reported when FF73 is absent. PACK_AND_ECN_DATA has no
	 * branch in processError, so a device error for this command reaches no listener.
	 */
	public synchronized void packAndEncData(byte type, byte[] param, byte[] param_1, byte[] param_2, byte[] param_3, byte[] param_4, PackAndEncDataListener listener){
			 this.packAndEncDataListener = listener;
			 mCommandId = PACK_AND_ECN_DATA;
			 try {
			 this.request(this.mInstructionPacker.packetPackAndEncDataCMD(type, param,
			 param_1, param_2, param_3,
			 param_4));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Powers down the IC card in slotId. Success calls onPowerDownICCardSucc.
	 */
	public synchronized void powerDownICCard(byte slotId, PowerDownICCardListener listener){
			 this.powerDownICCardListener = listener;
			 mCommandId = POWER_DOWN_ICCARD;
			 try {
			 this.request(this.mInstructionPacker.packetPowerDownICCard(slotId));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Powers down the M1 card with a timeout of 6000. Success calls onPowerOffW1CardSucc.
	 */
	public synchronized void powerDownM1Card(PowerOffW1CardListener listener){
			 mCommandId = POWER_DOWN_M1CARD_CODE;
			 this.powerOffW1CardListener = listener;
			 try {
			 this.request(this.mInstructionPacker.packetPowerDownM1CardCMD(), 6000);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Powers up the IC card in slotId. Success passes the FF4F value as a hex string, or an empty
	 * string when the reply has no payload.
	 */
	public synchronized void powerUpICCard(byte slotId, PowerUpICCardListener listener){
			 this.powerUpICCardListener = listener;
			 mCommandId = POWER_UP_ICCARD;
			 try {
			 this.request(this.mInstructionPacker.packetPowerUpICCard(slotId));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Prints pages with param_1 as the timeout. A packing or sending exception is reported as
	 * processError(4095); success calls onPrintSucc.
	 */
	public synchronized void print(int param, ArrayList<PrintPage> list, int param_1, PrintListener listener){
			 this.printListener = listener;
			 mCommandId = PRINT_DATA;
			 try {
			 this.request(this.mInstructionPacker.packetPrintCmd(param, list), param_1);
			 }catch(Exception e){
			 this.processError(4095);
			 e.printStackTrace();
			 }
	}

	/**
	 * Uses the same packer call and the same PRINT_DATA id as print, so its reply is handled by
	 * the PRINT_DATA branch and not the PRINT_BITMAP one.
	 */
	public synchronized void printBitMap(int param, ArrayList<PrintPage> list, int param_1, PrintListener listener){
			 this.printListener = listener;
			 mCommandId = PRINT_DATA;
			 try {
			 this.request(this.mInstructionPacker.packetPrintCmd(param, list), param_1);
			 }catch(Exception e){
			 this.processError(4095);
			 e.printStackTrace();
			 }
	}

	/**
	 * Routes an error code, with text from ErrorMessages, to the listener of the command named by
	 * mCommandId. Codes come from a non-9000 status word, from the parsers (19, or 21 when an EMV
	 * FF71 byte is 0xFF), from processResultOnTimeout (3), from processResultOnError, and from
	 * packing failures in print and getPrintState (4095). Ids with no branch are dropped.
	 */
	public void processError(int error){
			 if (isShowLog == true)
			 Log.e(DEBUG_TAG, "error mCommandId=" + mCommandId);
			 String m = ErrorMessages.getErrorMessage(error);
			 // Code 36369, which status bytes 8E 11 produce, goes to cancelListener whenever one
			 // is set, whatever command is running. Without a cancelListener, the code falls
			 // through to the normal routing.
			 if ((cancelListener != null) && (error == 36369)){
			 cancelListener.onFinish();
			 } else if (mCommandId == RESET){
			 if (this.resetDeviceListener != null){
			 this.resetDeviceListener.onError(error, m);
			 }
			 } else if (mCommandId == GET_DEVICE_CAPABILITY){
			 if (this.getDeviceCapabilityListener != null){
			 this.getDeviceCapabilityListener.onError(error, m);
			 }
			 } else if (mCommandId == GET_DATE_TIME){
			 if (this.getDateTimeListener != null){
			 this.getDateTimeListener.onError(error, m);
			 }
			 } else if (mCommandId == SET_DATE_TIME){
			 if (this.setDateTimeListener != null){
			 this.setDateTimeListener.onError(error, m);
			 }
			 } else if (mCommandId == GET_DEVICE_INFO){
			 if (this.getDeviceInfoListener != null){
			 this.getDeviceInfoListener.onError(error, m);
			 }
			 } else if (mCommandId == SET_TERMINAL_INFO){
			 if (this.setTerminalInfoListener != null){
			 this.setTerminalInfoListener.onError(error, m);
			 }
			 } else if (mCommandId == TEST_COMM_LINK){
			 if (this.testCommunicationLinkListener != null){
			 this.testCommunicationLinkListener.onError(error, m);
			 }
			 } else if (mCommandId == CHECK_ICCARD_ON){
			 // IC-card presence reports a failure as onSwitch(false), and the code itself is not
			 // passed on.
			 if (this.checkICCardOnListener != null){
			 this.checkICCardOnListener.onSwitch(false);
			 }
			 } else if (mCommandId == WAITING_CARD){
			 if (this.waitingCardListener != null){
			 this.waitingCardListener.onError(error, m);
			 }
			 } else if (mCommandId == WAITING_CARD_UNPLUG){
			 if (this.waitingCardUnplugListener != null){
			 this.waitingCardUnplugListener.onError(error, m);
			 }
			 } else if (mCommandId == POWER_UP_ICCARD){
			 if (this.powerUpICCardListener != null){
			 this.powerUpICCardListener.onError(error, m);
			 }
			 } else if (mCommandId == POWER_DOWN_ICCARD){
			 if (this.powerDownICCardListener != null){
			 this.powerDownICCardListener.onError(error, m);
			 }
			 } else if (mCommandId == SEND_APDU){
			 if (this.sendAPDUListener != null){
			 this.sendAPDUListener.onError(error, m);
			 }
			 } else if (mCommandId == CLEAR_SCREEN_BACKLIGHT_OFF){
			 if (this.clearScreenAndBackLightOffListener != null){
			 this.clearScreenAndBackLightOffListener.onError(error, m);
			 }
			 } else if (mCommandId == SET_BACKLIGHT_LEVEL){
			 if (this.setBackLightLevelListener != null){
			 this.setBackLightLevelListener.onError(error, m);
			 }
			 } else if (mCommandId == BACKLIGHT_OFF){
			 if (this.backLightOffListener != null){
			 this.backLightOffListener.onError(error, m);
			 }
			 } else if (mCommandId == BACKLIGHT_ON){
			 if (this.backLightOnListener != null){
			 this.backLightOnListener.onError(error, m);
			 }
			 } else if (mCommandId == CLEAR_SCREEN){
			 if (this.clearScreenListener != null){
			 this.clearScreenListener.onError(error, m);
			 }
			 } else if (mCommandId == DISPLAY_LINE){
			 if (this.displayLinesListener != null){
			 this.displayLinesListener.onError(error, m);
			 }
			 } else if (mCommandId == DISPLAY_FORMAT){
			 if (this.displayLinesListener != null){
			 this.displayLinesListener.onError(error, m);
			 }
			 } else if (mCommandId == BEEP){
			 if (this.beepListener != null){
			 this.beepListener.onError(error, m);
			 }
			 } else if (mCommandId == LIGHT_ON){
			 if (this.lightOnListener != null){
			 this.lightOnListener.onError(error, m);
			 }
			 } else if (mCommandId == LIGHT_OFF){
			 if (this.lightOffListener != null){
			 this.lightOffListener.onError(error, m);
			 }
			 } else if (mCommandId == GET_DEVICE_ELECTRICITY){
			 if (this.getDeviceElectricityListener != null){
			 this.getDeviceElectricityListener.onError(error, m);
			 }
			 } else if (mCommandId == RESET_PRINTER){
			 // For printer reset, and likewise for printer format and bitmap below, the method
			 // returns without notifying anyone.
			 return;
			 }else if (mCommandId == LOAD_X509_CERT){
			 if (this.loadX509CrtListener != null){
			 this.loadX509CrtListener.onError(error, m);
			 }
			 } else if (mCommandId == GET_RSA_PIN){
			 if (this.requestRSAPinListener != null){
			 this.requestRSAPinListener.onError(error, m);
			 }
			 } else if (mCommandId == GET_PRINTER_STATE){
			 if (this.getPrintStateListener != null){
			 this.getPrintStateListener.onError(error, m);
			 }
			 } else if (mCommandId == SET_PRINTER_FORMAT){
			 return;
			 }else if (mCommandId == PRINT_DATA){
			 if (this.printListener != null){
			 this.printListener.onError(error, m);
			 }
			 } else if (mCommandId == PRINT_BITMAP){
			 return;
			 }else if (mCommandId == WRITE_REVERSAL){
			 if (this.writeReversalListener != null){
			 this.writeReversalListener.onError(error, m);
			 }
			 } else if (mCommandId == READ_REVERSAL){
			 if (this.readReversalListener != null){
			 this.readReversalListener.onError(error, m);
			 }
			 } else if (mCommandId == CLEAR_REVERSAL){
			 if (this.clearReversalListener != null){
			 this.clearReversalListener.onError(error, m);
			 }
			 } else if (mCommandId == ADD_AID){
			 if (this.addAidListener != null){
			 this.addAidListener.onError(error, m);
			 }
			 } else if (mCommandId == ADD_AID_VERSION){
			 if (this.setAidVersionListener != null){
			 this.setAidVersionListener.onError(error, m);
			 }
			 } else if (mCommandId == ADD_PUBLIC_KEY_VERSION){
			 if (this.setPubKeyVersionListener != null){
			 this.setPubKeyVersionListener.onError(error, m);
			 }
			 } else if (mCommandId == CLEAR_AIDS){
			 if (this.clearAidsListener != null){
			 this.clearAidsListener.onError(error, m);
			 }
			 } else if (mCommandId == DELETE_AID){
			 if (this.deleteAidListener != null){
			 this.deleteAidListener.onError(error, m);
			 }
			 } else if (mCommandId == ADD_PUBLIC_KEY){
			 // Both byte[] overloads of addPubKey, and the PublicKeyInfo one, share
			 // ADD_PUBLIC_KEY. addPubKeyListener is checked first, and the ResponseCallback
			 // overload clears it.
			 if (this.addPubKeyListener != null){
			 this.addPubKeyListener.onError(error, m);
			 }else if (this.addPubKeyCipherListener != null){
			 this.addPubKeyCipherListener.onError(error, m);
			 }
			 } else if (mCommandId == DELETE_PUBLIC_KEY){
			 if (this.deletePubKeyListener != null){
			 this.deletePubKeyListener.onError(error, m);
			 }
			 } else if (mCommandId == CLEAR_PUBLIC_KEY){
			 if (this.clearPubKeysListener != null){
			 this.clearPubKeysListener.onError(error, m);
			 }
			 } else if (mCommandId == SET_TLV){
			 if (this.setTLVListener != null){
			 this.setTLVListener.onError(error, m);
			 }
			 } else if (mCommandId == CONFIG_DOL){
			 if (this.configDolListener != null){
			 this.configDolListener.onError(error, m);
			 }
			 } else if (mCommandId == GET_DOL_DATA){
			 if (this.getDolDataListener != null){
			 this.getDolDataListener.onError(error, m);
			 }
			 } else if (mCommandId == EMV_START){
			 if (this.startEmvTradeListener != null){
			 this.startEmvTradeListener.onError(error, m);
			 }
			 } else if (mCommandId == EMV_FINAL_SELECT_APPLICATION){
			 if (this.finalSelectListener != null){
			 this.finalSelectListener.onError(error, m);
			 }
			 } else if (mCommandId == EMV_PROCESS){
			 if (this.eMVProcessListener != null){
			 this.eMVProcessListener.onError(error, m);
			 }
			 } else if (mCommandId == EMV_CONTINUE_PROCESS){
			 if (this.eMVContinueTradeListener != null){
			 this.eMVContinueTradeListener.onError(error, m);
			 }
			 } else if (mCommandId == EMV_COMPLETE){
			 if (this.eMVCompleteListener != null){
			 this.eMVCompleteListener.onError(error, m);
			 }
			 } else if (mCommandId == EMV_STOP){
			 if (this.eMVStopListener != null){
			 this.eMVStopListener.onError(error, m);
			 }
			 } else if (mCommandId == LOAD_TRACK_KEY){
			 if (this.loadTrackKeyListener != null){
			 this.loadTrackKeyListener.onError(error, m);
			 }
			 } else if (mCommandId == LOAD_PIN_KEY){
			 if (this.loadPinKeyListener != null){
			 this.loadPinKeyListener.onError(error, m);
			 }
			 } else if (mCommandId == LOAD_MAC_KEY){
			 if (this.loadMacKeyListener != null){
			 this.loadMacKeyListener.onError(error, m);
			 }
			 } else if (mCommandId == LOAD_SESSION_KEY){
			 if (this.loadSessionKeyListener != null){
			 this.loadSessionKeyListener.onError(error, m);
			 }
			 } else if (mCommandId == CAL_MAC){
			 if (this.calcMacListener != null){
			 this.calcMacListener.onError(error, m);
			 }
			 } else if (mCommandId == INPUT_PIN){
			 if (this.inputPinListener != null){
			 this.inputPinListener.onError(error, m);
			 }
			 } else if ((mCommandId == GET_TRACKDATA_CIPHER) || (mCommandId == GET_TRACKDATA_CIPHER_PUBKEY)){
			 // getTrackDataListener is tried first, the same order processResult_onGetTrackCipher
			 // uses for successes.
			 if (this.getTrackDataListener != null){
			 this.getTrackDataListener.onError(error, m);
			 }else if (this.getTrackDataCipherListener != null){
			 this.getTrackDataCipherListener.onError(error, m);
			 }
			 } else if (mCommandId == GET_TRACKDATA_PLAIN){
			 if (this.getTrackDataPlainListener != null){
			 this.getTrackDataPlainListener.onError(error, m);
			 }
			 } else if (mCommandId == GET_PAN_CIPHER){
			 if (this.getPANCipherListener != null){
			 this.getPANCipherListener.onError(error, m);
			 }
			 } else if (mCommandId == GET_PAN_PLAIN){
			 if (this.getPANListener != null){
			 this.getPANListener.onError(error, m);
			 }
			 } else if (mCommandId == QUERRY_KEY_INFO){
			 if (this.querryKeyInfoListener != null){
			 this.querryKeyInfoListener.onError(error, m);
			 }
			 } else if (mCommandId == ACQUIRE_TERMINAL_AUTHENTICATION_DATA){
			 if (this.acquireTerminalAuthenDataListener != null){
			 this.acquireTerminalAuthenDataListener.onError(error, m);
			 }
			 } else if (mCommandId == DISPATCH_SERVER_AUTHENTICATION_DATA){
			 if (this.dispatchServerAuthenDataListener != null){
			 this.dispatchServerAuthenDataListener.onError(error, m);
			 }
			 } else if (mCommandId == ACQUIRE_KEY_LOAD_REQUEST_DATA){
			 if (this.acquireKeyLoadRequestDataListener != null){
			 this.acquireKeyLoadRequestDataListener.onError(error, m);
			 }
			 } else if (mCommandId == UPDATE_MASTERKEY){
			 if (this.updateMasterKeyListener != null){
			 this.updateMasterKeyListener.onError(error, m);
			 }
			 } else if (mCommandId == LOAD_MASTERTKEY){
			 if (this.loadMasterKeyListener != null){
			 this.loadMasterKeyListener.onError(error, m);
			 }
			 } else if (mCommandId == ENTERFIRMWAREUPDATEMODE){
			 if (this.enterFirmwareUpdateModeListener != null){
			 this.enterFirmwareUpdateModeListener.onError(error, m);
			 }
			 } else if (mCommandId == GET_KEYBOARD_KEY){
			 if (this.keyBoardInputListener != null){
			 this.keyBoardInputListener.onError(error, m);
			 }
			 } else if (mCommandId == GET_KEYBOARD_KEY){
			 if (this.keyBoardInputListener != null){
			 this.keyBoardInputListener.onError(error, m);
			 }
			 } else if (mCommandId == GET_MPOS_BASICPARAM){
			 // getTraceNOListener is tried first; getTaximeterDataListener is used only while
			 // getTraceNOListener is null.
			 if (this.getTraceNOListener != null){
			 this.getTraceNOListener.onError(error, m);
			 }else if (this.getTaximeterDataListener != null){
			 this.getTaximeterDataListener.onError(error, m);
			 }
			 } else if (mCommandId == SET_MPOS_BASICPARAM){
			 if (this.setTraceNOListener != null){
			 this.setTraceNOListener.onError(error, m);
			 }
			 } else if (mCommandId == QPBOC_START){
			 if (this.qpbocStartListener != null){
			 this.qpbocStartListener.onError(error, m);
			 }
			 } else if (mCommandId == READ_QPBOC_OFFLINEFLOW){
			 if (this.readOfflineFlowListener != null){
			 this.readOfflineFlowListener.onError(error, m);
			 }
			 } else if (mCommandId == DELETE_QPBOC_OFFLINEFLOW){
			 if (this.deleteOfflineFlowListener != null){
			 this.deleteOfflineFlowListener.onError(error, m);
			 }
			 } else if (mCommandId == DELETE_ALLQPBOC_OFFLINEFLOW){
			 if (this.deleteAllOfflineFlow != null){
			 this.deleteAllOfflineFlow.onError(error, m);
			 }
			 } else if (mCommandId == COUNT_QPBOC_OFFLINEFLOW){
			 if (this.getOfflineFlowNum != null){
			 this.getOfflineFlowNum.onError(error, m);
			 }
			 } else if (mCommandId == CREATE_KEYPAIR_CODE){
			 if (this.createKeyPairListtener != null){
			 this.createKeyPairListtener.onError(error, m);
			 }
			 } else if (mCommandId == UPDATE_MASTER_KEY128){
			 if (this.updateMasterKeyListener != null){
			 this.updateMasterKeyListener.onError(error, m);
			 }
			 } else if (mCommandId == CIPHER_DATA_COMMAND){
			 if (this.getCipherDataListener != null){
			 this.getCipherDataListener.onError(error, m);
			 }
			 } else if (mCommandId == WAIT_INPUT_DATA){
			 if (this.waitForInputDataListener != null){
			 this.waitForInputDataListener.onError(error, m);
			 }
			 } else if (mCommandId == SEND_COMMAND){
			 if (this.sendCommandListnener != null){
			 this.sendCommandListnener.onError(error, m);
			 }
			 } else if (mCommandId == LOAD_QRCODE_PUBKEY){
			 if (this.loadQrCodePublicKeyListener != null){
			 this.loadQrCodePublicKeyListener.onError(error, m);
			 }
			 } else if (mCommandId == CREATE_QRCODE_IMAGE){
			 if (this.createQrCodeImageListener != null){
			 this.createQrCodeImageListener.onError(error, m);
			 }
			 } else if (mCommandId == GET_SIGN_DATA){
			 if (this.getSignImageListener != null){
			 this.getSignImageListener.onError(error, m);
			 }
			 } else if (mCommandId == GET_SIGNATURE_DATA){
			 if (this.getSignatureDataListener != null){
			 this.getSignatureDataListener.onError(error, m);
			 }
			 } else if (mCommandId == GET_RANDOM_CODE){
			 if (this.getRandomCodeListener != null){
			 this.getRandomCodeListener.onError(error, m);
			 }
			 } else if (mCommandId == ENCRYPT_PIN){
			 if (this.encryptPinDataListener != null){
			 this.encryptPinDataListener.onError(error, m);
			 }
			 } else if (mCommandId == ACTIVE_M1CARD_CODE){
			 if (this.activeM1CardListener != null){
			 this.activeM1CardListener.onError(error, m);
			 }
			 } else if (mCommandId == AUTH_M1CARD_CODE){
			 if (this.authM1CardListener != null){
			 this.authM1CardListener.onError(error, m);
			 }
			 } else if (mCommandId == READ_M1CARD_CODE){
			 if (this.readM1CardDataListener != null){
			 this.readM1CardDataListener.onError(error, m);
			 }
			 } else if (mCommandId == WRITE_M1CARD_CODE){
			 if (this.writeM1CardDataListener != null){
			 this.writeM1CardDataListener.onError(error, m);
			 }
			 } else if (mCommandId == ADD_M1CARD_CODE){
			 if (this.addDataToM1CardListener != null){
			 this.addDataToM1CardListener.onError(error, m);
			 }
			 } else if (mCommandId == SUB_M1CARD_CODE){
			 if (this.subDataFromM1CardListener != null){
			 this.subDataFromM1CardListener.onError(error, m);
			 }
			 } else if (mCommandId == COPY_M1CARD_CODE){
			 if (this.copyDataFromM1CardListener != null){
			 this.copyDataFromM1CardListener.onError(error, m);
			 }
			 } else if (mCommandId == POWER_DOWN_M1CARD_CODE){
			 if (this.powerOffW1CardListener != null){
			 this.powerOffW1CardListener.onError(error, m);
			 }
			 } else if (mCommandId == READ_X509_CERT){
			 if (this.readX509CrtListener != null){
			 this.readX509CrtListener.onError(error, m);
			 }
			 } else if (mCommandId == SECURE_READ_M1CARD_DATA){
			 if (this.secureReadM1CardDataListener != null){
			 this.secureReadM1CardDataListener.onError(error, m);
			 }
			 } else if (mCommandId == DECRYPT_DATA_MPOS) {
			 this.decryptDataByMposListener.onError(error, m);
			} else if (mCommandId == SECURE_WRITE_M1CARD_DATA) {
				this.secureWriteM1CardDataListener.onError(error, m);
			} else if (mCommandId == ENCRYPE_DATA_MPOS) {
				this.enctyprDataByMposListener.onError(error, m);
			}

		}

	/**
	 * Dispatches a reply once it has been unpacked. The status word is checked first; then the
	 * branch for mCommandId parses the payload and calls the matching success method, or falls
	 * back to processError when a required tag is missing.
	 */
	public void processRespPacket(ResponseCommand packet){
			 if (isShowLog == true){
			 Log.e(DEBUG_TAG, "SW1:" + Integer.toHexString(packet.getSw1() & 0xFF)
			 + " SW2:" + Integer.toHexString(packet.getSw2() & 0xFF));
			 }
			 // SW1 and SW2 are masked to 0..255 and combined big-endian, so 0x90 and 0x00 give
			 // 36864, which is 0x9000. Without the mask, the byte 0x90 would count as -112.
			 int sw = (packet.getSw1() & 0xFF) * 256 + (packet.getSw2() & 0xFF);
			 if (sw != 0x9000){
			 // The status word itself becomes the error code, so bytes 8E 11 reach processError as
			 // 36369.
			 this.processError(sw);
			 return;
			 }
			 if (isShowLog == true)
			 Log.e(DEBUG_TAG, "mCommandId=" + mCommandId);

			 // The branches below are tested in order against mCommandId, and the first equal
			 // constant wins. Every command id must therefore be distinct. Most branches skip the
			 // callback silently when their listener field is null. Few listener fields are cleared
			 // in this class, so a listener stored by an earlier call mostly stays in place
			 // until the same setter runs again.
			 if (mCommandId == RESET){
			 if (this.resetDeviceListener != null){
			 this.resetDeviceListener.onResetDeviceSucc();
			 }
			 } else if (mCommandId == GET_DEVICE_CAPABILITY){
			 processResult_onGetDeviceCapability(packet.getData());
			 } else if (mCommandId == GET_DATE_TIME){
			 if (this.getDateTimeListener != null){
			 try {
			 // The date-time payload is passed on as US-ASCII text, without checking its format or
			 // length.
			 String dt = new String(packet.getData(), "US-ASCII");
			 this.getDateTimeListener.onGetDateTimeSucc(dt);
			 } catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
			 this.getDateTimeListener
			 .onError(19, ErrorMessages
			 .getErrorMessage(19));
			 }
			 }
			 } else if (mCommandId == SET_DATE_TIME){
			 if (this.setDateTimeListener != null){
			 this.setDateTimeListener.onSetDateTimeSucc();
			 }
			 } else if (mCommandId == GET_DEVICE_INFO){
			 if (this.getDeviceInfoListener != null){
			 DeviceInfoResult info = processResult_onGetDeviceInfo(packet.getData());
			 // A reply without a usable FF1C is accepted. One that has FF1C must match the byte
			 // stored by getDeviceInfo, compared as signed bytes.
			 if (info.manufacturerCode == null){
			 this.getDeviceInfoListener.onGetDeviceInfoSucc(info);
			 } else if ((info.manufacturerCode != null)
			 && (info.manufacturerCode.byteValue() == manufacturerCode)){
			 this.getDeviceInfoListener.onGetDeviceInfoSucc(info);
			 } else {
			 // A mismatch is reported directly as error 2 with a fixed message, not through
			 // processError.
			 getDeviceInfoListener.onError(2, "厂商代码错");
			 }
			 }
			 } else if (mCommandId == SET_TERMINAL_INFO){
			 if (this.setTerminalInfoListener != null){
			 this.setTerminalInfoListener.onFinish();
			 }
			 } else if (mCommandId == TEST_COMM_LINK){
			 if (this.testCommunicationLinkListener != null){
			 // Link-test success is reported through onCardRemoved.
			 this.testCommunicationLinkListener.onCardRemoved();
			 }
			 } else if (mCommandId == CHECK_ICCARD_ON){
			 if (this.checkICCardOnListener != null){
			 this.checkICCardOnListener.onSwitch(true);
			 }
			 } else if (mCommandId == WAITING_CARD){
			 if (this.waitingCardListener != null){
			 byte[] responseData = packet.getData();
			 if (responseData != null){
			 // FF4E must be exactly one byte: 2 means IC card, 1 magnetic card and 4 RF card.
			 // Other values, and any other length, call onError(19) directly.
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem tmp = map.get("FF4E");
			 if (tmp != null){
			 if (tmp.getLength() != 1){
			 this.waitingCardListener
			 .onError(19, ErrorMessages
			 .getErrorMessage(19));
			 } else {
			 int resultByte = tmp.getValue()[0];
			 if (resultByte == 2){
			 this.waitingCardListener.onWaitingCardSucc(CardType.IC_CARD);
			 } else if (resultByte == 1){
			 this.waitingCardListener.onWaitingCardSucc(CardType.MAGNETIC_CARD);
			 } else if (resultByte == 4){
			 this.waitingCardListener.onWaitingCardSucc(CardType.RF_CARD);
			 } else {
			 this.waitingCardListener
			 .onError(19, ErrorMessages
			 .getErrorMessage(19));
			 }
			 }

			 } else {
			 // With data present but FF4E missing, the listener receives onError(19) through
			 // processError, which routes WAITING_CARD to it.
			 processError(19);
			 return;
			 }
			 } else {
			 this.processError(19);
			 return;
			 }

			 }
			 } else if (mCommandId == WAITING_CARD_UNPLUG){
			 if (this.waitingCardUnplugListener != null){
			 this.waitingCardUnplugListener.onOnline();
			 }
			 } else if (mCommandId == POWER_UP_ICCARD){
			 if (this.powerUpICCardListener != null){
			 // atr stays empty when the reply has no payload, but a payload that lacks FF4F is an
			 // error.
			 String atr = "";
			 if (packet.getData() != null){
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem tmp = map.get("FF4F");
			 if (tmp == null){
			 this.processError(19);
			 return;
			 }
			 atr = HexUtil.toHexString(tmp.getValue());
			 }
			 this.powerUpICCardListener.onPowerUpICCardSucc(atr);
			 }
			 } else if (mCommandId == POWER_DOWN_ICCARD){
			 if (this.powerDownICCardListener != null){
			 this.powerDownICCardListener.onPowerDownICCardSucc();
			 }
			 } else if (mCommandId == SEND_APDU){
			 if (this.sendAPDUListener != null){
			 if (packet.getData() != null){
			 // FF4D holds the card's APDU response and is passed on as raw bytes.
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem tmp = map.get("FF4D");
			 if (tmp != null){
			 this.sendAPDUListener.onApduResponse(tmp.getValue());
			 } else {
			 this.processError(19);
			 }
			 } else {
			 this.processError(19);
			 }
			 }
			 } else if (mCommandId == CLEAR_SCREEN_BACKLIGHT_OFF){
			 if (this.clearScreenAndBackLightOffListener != null){
			 // Success is reported through onError4.
			 this.clearScreenAndBackLightOffListener.onError4();
			 }
			 } else if (mCommandId == SET_BACKLIGHT_LEVEL){
			 if (this.setBackLightLevelListener != null){
			 // Success of SET_BACKLIGHT_LEVEL is reported through onCancel.
			 this.setBackLightLevelListener.onCancel();
			 }
			 } else if (mCommandId == BACKLIGHT_OFF){
			 if (this.backLightOffListener != null){
			 this.backLightOffListener.onStop();
			 }
			 } else if (mCommandId == BACKLIGHT_ON){
			 if (this.backLightOnListener != null){
			 this.backLightOnListener.onCancel();
			 }
			 } else if (mCommandId == CLEAR_SCREEN){
			 if (this.clearScreenListener != null){
			 this.clearScreenListener.onResult();
			 }
			 } else if (mCommandId == DISPLAY_LINE){
			 if (this.displayLinesListener != null){
			 this.displayLinesListener.onDisplayLinesSucc();
			 }
			 } else if (mCommandId == DISPLAY_FORMAT){
			 if (this.displayLinesListener != null){
			 this.displayLinesListener.onDisplayLinesSucc();
			 }
			 } else if (mCommandId == BEEP){
			 if (this.beepListener != null){
			 this.beepListener.onBeepSucc();
			 }
			 } else if (mCommandId == GET_KEYBOARD_KEY){
			 if (this.keyBoardInputListener != null){
			 // The key is reported as PrintStyle flags: a first FF31 byte of 13 sets italic, 27
			 // sets underline, and any other value sets bold. Only the first byte is read.
			 byte[] responsData = packet.getData();
			 PrintStyle ps = new PrintStyle();
			 if (responsData != null){
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem tmp = map.get("FF31");
			 if (tmp == null){
			 this.processError(19);
			 return;
			 }
			 if (tmp.getValue()[0] == 13){
			 ps.setItalic(true);
			 } else if (tmp.getValue()[0] == 27){
			 ps.setUnderline(true);
			 } else {
			 ps.setBold(true);
			 }
			 this.keyBoardInputListener.onKeyBoardInputSucc(ps);
			 } else {
			 this.processError(19);
			 }
			 }

			 } else if (mCommandId == SET_MPOS_BASICPARAM){
			 if (this.setTraceNOListener != null){
			 // Success of SET_MPOS_BASICPARAM is reported through onTimeout.
			 this.setTraceNOListener.onTimeout();
			 }
			 } else if (mCommandId == GET_MPOS_BASICPARAM){

			 // The fields start as empty strings, so a missing tag yields "" rather than null.
			 // extra stays null without DF01.
			 byte[] responseData = packet.getData();
			 Hashtable<String, TlvItem> map = null;
			 String opearatorNO = "";
			 String carNO = "";
			 String driverNO = "";
			 String driverName = "";
			 String CompanyName = "";
			 byte extra[] = null;
			 // Any exception in this block, including an encoding failure, is caught and dropped,
			 // with no callback and no processError.
			 try {
			 if (responseData != null){
			 map = TlvUtil.parse(packet.getData());
			 TlvItem tmp = map.get("FF02");
			 TlvItem tmp1 = map.get("FF2D");
			 TlvItem tmp2 = map.get("FF52");
			 TlvItem tmp3 = map.get("FF51");
			 TlvItem tmp4 = map.get("FF53");
			 TlvItem tmp5 = map.get("DF01");

			 if (tmp != null){
			 carNO = new String(tmp.getValue(), "US-ASCII");
			 }
			 // operate puts FF2D before FF02: operator "01" and car "A123" give "01A123". Without
			 // FF2D it is the car number alone.
			 String operate = carNO;
			 if (tmp1 != null){
			 opearatorNO = new String(tmp1.getValue(), "US-ASCII");
			 operate = opearatorNO + carNO;
			 }
			 if (tmp2 != null){
			 // The driver name FF52 is decoded as GB2312, unlike the other fields here, which are
			 // US-ASCII.
			 driverName = new String(tmp2.getValue(), "GB2312");
			 }
			 if (tmp3 != null){
			 driverNO = new String(tmp3.getValue(), "US-ASCII");
			 }
			 if (tmp4 != null){
			 CompanyName = new String(tmp4.getValue(), "US-ASCII");
			 }
			 if (tmp5 != null){
			 extra = tmp5.getValue();
			 }

			 TraceInfo traceInfo = new TraceInfo();
			 traceInfo.setOperatorNo(opearatorNO);
			 traceInfo.setCarNo(carNO);
			 traceInfo.setDriverNo(driverNO);
			 traceInfo.setDriverName(driverName);
			 traceInfo.setExtra(extra);
			 traceInfo.setCompanyName(CompanyName);
			 // The taximeter listener, when set, receives the full TraceInfo; getTraceNOListener
			 // then receives the joined operator and car string.
			 if (this.getTaximeterDataListener != null){
			 this.getTaximeterDataListener.onGetTaximeterDataSucc(traceInfo);
			 }

			 this.getTraceNOListener.onGetTraceNOSucc(operate);

			 } else {
			 this.processError(19);
			 }
			 } catch (Exception e) {
			 }

			 } else if (mCommandId == LIGHT_ON){
			 if (this.lightOnListener != null){
			 this.lightOnListener.onLightOnSucc();
			 }
			 } else if (mCommandId == LIGHT_OFF){
			 if (this.lightOffListener != null){
			 this.lightOffListener.onLightOffSucc();
			 }
			 } else if (mCommandId == GET_DEVICE_ELECTRICITY){
			 byte[] responseData = packet.getData();
			 // level starts as BAD_BATTERY, and FF54 values outside 0..5 keep it. When FF54 is
			 // missing or not one byte, processError(19) runs and the success callback below does
			 // not fire.
			 BatteryLevel level = BatteryLevel.BAD_BATTERY;
			 if (responseData != null){
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem tmp = map.get("FF54");
			 if ((tmp != null) && (tmp.getValue() != null) && (tmp.getValue().length == 1)){
			 byte value = tmp.getValue()[0];
			 if (value == 0)
			 level = BatteryLevel.BAD_BATTERY;
			 else if (value == 1)
			 level = BatteryLevel.NEED_CHARGE;
			 else if (value == 2)
			 level = BatteryLevel.LOW_BATTERY;
			 else if (value == 3)
			 level = BatteryLevel.NORMAL_BATTERY;
			 else if (value == 4)
			 level = BatteryLevel.HIGH_BATTERY;
			 else if (value == 5){
			 level = BatteryLevel.FULL_BATTERY;
			 }
			 } else {
			 processError(19);
			 return;
			 }
			 } else {
			 this.processError(19);
			 return;
			 }
			 if (this.getDeviceElectricityListener != null){
			 this.getDeviceElectricityListener.onGetDeviceElectricitySucc(level);
			 }
			 } else if (mCommandId == RESET_PRINTER){
			 // no listener is notified for this command
			 } else if (mCommandId == LOAD_X509_CERT){
			 if (this.loadX509CrtListener != null){
			 this.loadX509CrtListener.onLoadX509CrtSucc();
			 }
			 } else if (mCommandId == READ_X509_CERT){
			 // The certificate is read from FF47 and passed on as raw bytes.
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem tmp = map.get("FF47");
			 if (this.readX509CrtListener != null){
			 this.readX509CrtListener.onRawData(tmp.getValue());
			 }
			 } else if (mCommandId == GET_RSA_PIN){
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem tmp = map.get("FF48");
			 TlvItem tmp1 = map.get("FF78");
			 String length = "";
			 if ((tmp == null) || (tmp1 == null)){
			 processError(19);
			 return;
			 }
			 // FF78 is decimal text in the platform default charset: the bytes '1', '2', '8' give
			 // 128. Both FF48 and FF78 are required.
			 length = new String(tmp1.getValue());
			 if (this.requestRSAPinListener != null){
			 this.requestRSAPinListener.onRawDataWithLength(tmp.getValue(),
			 Integer.parseInt(length));
			 }
			 } else if (mCommandId == GET_PRINTER_STATE){
			 byte[] responseData = packet.getData();
			 // state starts as PRINT_NORMAL, and values above 6 keep it. As with battery level,
			 // after processError(19) the success callback does not fire.
			 PrintState state = PrintState.PRINT_NORMAL;
			 if (responseData != null){
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem tmp = map.get("FF37");
			 if ((tmp == null) || (tmp.getValue() == null) || (tmp.getValue().length != 1)){
			 this.processError(19);
			 return;
			 } else {
			 byte value = tmp.getValue()[0];
			 if (value == 0)
			 state = PrintState.PRINT_NORMAL;
			 else if (value == 1)
			 state = PrintState.OUT_OF_PAPER;
			 else if (value == 2)
			 state = PrintState.PRINT_BUSY;
			 else if (value == 3)
			 state = PrintState.NOT_RESPONSE;
			 else if (value == 4)
			 state = PrintState.PRINT_ERROR;
			 else if (value == 5)
			 state = PrintState.LOW_BATTERY;
			 else if (value == 6)
			 state = PrintState.NO_BATTERY;
			 }
			 } else {
			 processError(19);
			 return;
			 }
			 if (this.getPrintStateListener != null){
			 this.getPrintStateListener.onGetPrintStateSucc(state);
			 }
			 } else if (mCommandId == SET_PRINTER_FORMAT){
			 // no listener is notified for this command
			 } else if (mCommandId == PRINT_DATA){
			 if (this.printListener != null){
			 this.printListener.onPrintSucc();
			 }
			 } else if (mCommandId == PRINT_BITMAP){
			 // no listener is notified for this command
			 } else if (mCommandId == WRITE_REVERSAL){
			 if (this.writeReversalListener != null){
			 // Success of WRITE_REVERSAL is reported through onRefuse.
			 this.writeReversalListener.onRefuse();
			 }
			 } else if (mCommandId == READ_REVERSAL){
			 processResult_onReadReversal(packet.getData());
			 } else if (mCommandId == CLEAR_REVERSAL){
			 if (this.clearReversalListener != null){
			 // Success of CLEAR_REVERSAL is reported through onTimeout.
			 this.clearReversalListener.onTimeout();
			 }
			 } else if (mCommandId == ADD_AID){
			 if (this.addAidListener != null){
			 this.addAidListener.onAddAidSucc();
			 }
			 }

			 else if (mCommandId == ADD_AID_VERSION){
			 if (this.setAidVersionListener != null){
			 // AID-version success arrives as onConfirm, and public-key-version success below
			 // arrives as onStart.
			 this.setAidVersionListener.onConfirm();
			 }
			 } else if (mCommandId == ADD_PUBLIC_KEY_VERSION){
			 if (this.setPubKeyVersionListener != null){
			 this.setPubKeyVersionListener.onStart();
			 }
			 } else if (mCommandId == CLEAR_AIDS){
			 if (this.clearAidsListener != null){
			 this.clearAidsListener.onClearAidsSucc();
			 }
			 } else if (mCommandId == DELETE_AID){
			 if (this.deleteAidListener != null){
			 this.deleteAidListener.onDeleteAidSucc();
			 }
			 } else if (mCommandId == ADD_PUBLIC_KEY){
			 if (this.addPubKeyListener != null){
			 this.addPubKeyListener.onAddPubKeySucc();
			 }else if(this.addPubKeyCipherListener != null){
			 // Reached only while addPubKeyListener is null, which the ResponseCallback overload
			 // of addPubKey arranges.
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem tmp = map.get("FF36");
			 this.addPubKeyCipherListener.onResponse(tmp != null ? tmp.getValue() : null);
			 }
			 } else if (mCommandId == DELETE_PUBLIC_KEY){
			 if (this.deletePubKeyListener != null){
			 this.deletePubKeyListener.onDeletePubKeySucc();
			 }
			 } else if (mCommandId == CLEAR_PUBLIC_KEY){
			 if (this.clearPubKeysListener != null){
			 this.clearPubKeysListener.onClearPubKeysSucc();
			 }
			 } else if (mCommandId == SET_TLV){
			 if (this.setTLVListener != null){
			 this.setTLVListener.onSetTLVSucc();
			 }
			 } else if (mCommandId == CONFIG_DOL){
			 if (this.configDolListener != null){
			 this.configDolListener.onConfigDolSucc();
			 }
			 } else if (mCommandId == GET_DOL_DATA){
			 if (this.getDolDataListener != null){
			 // DOL data is handed over as the raw payload, which can be null.
			 this.getDolDataListener.onGetDolDataSucc(packet.getData());
			 }
			 } else if (mCommandId == DELETE_QPBOC_OFFLINEFLOW){
			 // Both offline-delete replies are reported without reading any data.
			 this.deleteOfflineFlowListener.onDeleteOfflineFlow();
			 } else if (mCommandId == DELETE_ALLQPBOC_OFFLINEFLOW){
			 this.deleteAllOfflineFlow.onDeleteAllOfflineFlow();
			 } else if (mCommandId == COUNT_QPBOC_OFFLINEFLOW){
			 // The count needs a payload that contains FF77; otherwise the result is error 19.
			 if (packet.getData() == null){
			 processError(19);
			 } else {
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 if ((map != null) && (map.get("FF77") != null)){
			 // The FF77 bytes are turned into hex text and then parsed as decimal, so bytes 0x00
			 // 0x12 give "0012" and a count of 12. A hex digit above 9 makes parseInt throw.
			 String count = HexUtil.toHexString(map.get("FF77").getValue());
			 this.getOfflineFlowNum.onGetOfflineFlowNum(Integer.parseInt(count));
			 } else {
			 processError(19);
			 }
			 }
			 } else if (mCommandId == QPBOC_START){
			 if (this.qpbocStartListener != null){
			 if (packet.getData() == null){
			 processError(19);
			 } else {
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem tmp = map.get("FF71");
			 TlvItem icDataItem = map.get("FF56");
			 TlvItem panItem = map.get("FF03");
			 TlvItem track2Item = map.get("57");
			 TlvItem seqItem = map.get("5F34");
			 TlvItem expiryItem = map.get("5F24");
			 // FF71 must be one byte. 0 is offline approve, 1 offline refuse, 2 turn online, 0xFD
			 // (-3) turn payoff, 0xFF (-1) failure. Any other byte calls processError(19), and
			 // onQpbocStartSucc is not called.
			 if ((tmp != null) && (tmp.getValue() != null) && (tmp.getValue().length == 1)){
			 OfflineAuthResult tradeResult = OfflineAuthResult.FAILURE;
			 if (tmp.getValue()[0] == 0){
			 tradeResult = OfflineAuthResult.OFFLINE_APPROVE;
			 } else if (tmp.getValue()[0] == 1){
			 tradeResult = OfflineAuthResult.OFFLINE_REFUSE;
			 } else if (tmp.getValue()[0] == 2){
			 tradeResult = OfflineAuthResult.TURN_ONLINE;
			 } else if (tmp.getValue()[0] == -3){
			 tradeResult = OfflineAuthResult.TURN_PAYOFF;
			 } else if (tmp.getValue()[0] == -1){
			 tradeResult = OfflineAuthResult.FAILURE;
			 } else if (tmp.getValue()[0] == -1){
			 processError(21);
			 return;
			 } else {
			 processError(19);
			 return;
			 }
			 // icData is the FF56 bytes as hex. PAN, track 2, sequence number and expiry are
			 // decoded with the platform default charset.
			 String icData = (icDataItem != null) && (icDataItem.getValue() != null) ? HexUtil.toHexString(icDataItem.getValue()) : "";
			 String pan = (panItem != null) && (panItem.getValue() != null) ? new String(panItem.getValue()) : "";
			 String track2 = (track2Item != null) && (track2Item.getValue() != null) ? new String(track2Item.getValue()) : "";
			 // A missing 5F34 gives the sequence number "000"; the other fields default to an
			 // empty string.
			 String cardSeqNo = (seqItem != null) && (seqItem.getValue() != null) ? new String(seqItem.getValue()) : "000";
			 String expiry = (expiryItem != null) && (expiryItem.getValue() != null) ? new String(expiryItem.getValue()) : "";
			 this.qpbocStartListener.onQpbocStartSucc(tradeResult, icData, pan, track2, cardSeqNo, expiry);
			 } else {
			 processError(19);
			 }
			 }
			 }
			 } else if (mCommandId == READ_QPBOC_OFFLINEFLOW){
			 if (packet.getData() == null){
			 processError(19);
			 } else {
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 if (map != null){
			 // Only FF74 is required. The other tags are optional, and a missing one leaves its
			 // CardData field unset.
			 TlvItem flowItem = map.get("FF74");
			 TlvItem panItem = map.get("FF03");
			 TlvItem expiryItem = map.get("5F24");
			 TlvItem amountItem = map.get("9F02");
			 TlvItem seqItem = map.get("5F34");
			 TlvItem extraItem = map.get("DF03");
			 if (flowItem == null){
			 processError(19);
			 return;
			 }
			 CardData flowInfo = new CardData();
			 if (flowItem.getValue() != null){
			 Hashtable<String, TlvItem> outerMap = TlvUtil.parse(packet.getData());
			 flowInfo.setFlowData(flowItem.getValue());
			 // FF74 holds a nested TLV block. Its 9A, 9F21 and 5F2A values become hex strings for
			 // the date, time and currency code, each empty when absent.
			 Hashtable<String, TlvItem> flowMap = TlvUtil.parse(outerMap.get("FF74").getValue());
			 String transDate = "";
			 String transTime = "";
			 if (flowMap.containsKey("9A") && (flowMap.get("9A") != null)
			 && (flowMap.get("9A").getValue() != null)){
			 transDate = HexUtil.toHexString(flowMap.get("9A").getValue());
			 }
			 if (flowMap.containsKey("9F21") && (flowMap.get("9F21") != null)
			 && (flowMap.get("9F21").getValue() != null)){
			 transTime = HexUtil.toHexString(flowMap.get("9F21").getValue());
			 }
			 if (flowMap.containsKey("5F24") && (flowMap.get("5F24").getValue() != null)){
			 HexUtil.toHexString(flowMap.get("5F24").getValue());
			 }
			 String currencyCode = flowMap.containsKey("5F2A") && (flowMap.get("5F2A").getValue() != null)
			 ? HexUtil.toHexString(flowMap.get("5F2A").getValue()) : "";
			 flowInfo.setTransDate(transDate);
			 flowInfo.setTransTime(transTime);
			 flowInfo.setCurrencyCode(currencyCode);
			 }
			 if ((panItem != null) && (panItem.getValue() != null)){
			 flowInfo.setPan(new String(panItem.getValue()));
			 }
			 if ((amountItem != null) && (amountItem.getValue() != null)){
			 // The outer 9F02 amount and 5F24 expiry are stored as hex strings, while 5F34 is
			 // decoded as text and DF03 is kept as raw bytes.
			 flowInfo.setAmount(HexUtil.toHexString(amountItem.getValue()));
			 }
			 if ((expiryItem != null) && (expiryItem.getValue() != null)){
			 flowInfo.setExpiryDate(HexUtil.toHexString(expiryItem.getValue()));
			 }
			 if ((seqItem != null) && (seqItem.getValue() != null)){
			 flowInfo.setCardSeqNo(new String(seqItem.getValue()));
			 }
			 if ((extraItem != null) && (extraItem.getValue() != null)){
			 flowInfo.setExtraData(extraItem.getValue());
			 }
			 this.readOfflineFlowListener.onReadOfflineFlowSucc(flowInfo);
			 } else {
			 processError(19);
			 }
			 }
			 } else if (mCommandId == EMV_START){
			 if (this.startEmvTradeListener != null){
			 SelectResult result = new SelectResult();
			 if (packet.getData() == null){
			 processError(19);
			 } else {
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem tmp = map.get("FF71");
			 if ((tmp != null) && (tmp.getValue() != null) && (tmp.getValue().length == 1)){
			 // -96 is the byte 0xA0. The selection is complete when FF71 is the only tag in the
			 // reply and manual when any other tag appears; the item list is set to null either
			 // way.
			 if (tmp.getValue()[0] == -96){
			 if (map.keySet().size() == 1){
			 result.setStatus(SelectStatus.SELECT_COMPLETE);
			 result.setItems(null);
			 } else {
			 result.setStatus(SelectStatus.SELECT_MANUAL);
			 result.setItems(null);
			 }
			 this.startEmvTradeListener.onStartEmvTradeSucc(result);
			 } else if (tmp.getValue()[0] == -2){
			 // 0xFE (-2) reports IC_CARD_FALLBACK as a success. 0xFF (-1) gives error 21, and any
			 // other value gives error 19.
			 result.setStatus(SelectStatus.IC_CARD_FALLBACK);
			 result.setItems(null);
			 this.startEmvTradeListener.onStartEmvTradeSucc(result);
			 } else if (tmp.getValue()[0] == -1){
			 processError(21);
			 } else {
			 processError(19);
			 }
			 } else {
			 processError(19);
			 }
			 }
			 }
			 } else if (mCommandId == EMV_FINAL_SELECT_APPLICATION){
			 if (this.finalSelectListener != null){
			 SelectResult result = new SelectResult();
			 if (packet.getData() == null){
			 processError(19);
			 } else {
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem tmp = map.get("FF71");
			 if ((tmp != null) && (tmp.getValue() != null) && (tmp.getValue().length == 1)){
			 // Same decoding as the EMV_START branch, reported through onFinalSelectSucc.
			 if (tmp.getValue()[0] == -96){
			 if (map.keySet().size() == 1){
			 result.setStatus(SelectStatus.SELECT_COMPLETE);
			 result.setItems(null);
			 } else {
			 result.setStatus(SelectStatus.SELECT_MANUAL);
			 result.setItems(null);
			 }
			 this.finalSelectListener.onFinalSelectSucc(result);
			 } else if (tmp.getValue()[0] == -2){
			 result.setStatus(SelectStatus.IC_CARD_FALLBACK);
			 result.setItems(null);
			 this.finalSelectListener.onFinalSelectSucc(result);
			 } else if (tmp.getValue()[0] == -1){
			 processError(21);
			 } else {
			 processError(19);
			 }
			 } else {
			 processError(19);
			 }
			 }
			 }
			 } else if (mCommandId == EMV_PROCESS){
			 if (this.eMVProcessListener != null){
			 EmvProcessResult result = new EmvProcessResult();
			 if (packet.getData() == null){
			 processError(19);
			 } else {
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem tmp = map.get("FF71");
			 if ((tmp != null) && (tmp.getValue() != null) && (tmp.getValue().length == 1)){
			 // 0xA0 (-96) carries the card data. The FF6C CVM byte maps 0, 1, 2 and 5 to a
			 // CvmType. A missing or unknown byte calls processError(19), and the success callback
			 // does not fire.
			 if (tmp.getValue()[0] == -96){
			 if (packet.getData() != null){
			 TlvItem cvmItem = map.get("FF6C");
			 CvmType cvm;
			 if ((cvmItem != null) && (cvmItem.getValue() != null) && (cvmItem.getValue().length == 1)){
			 if (cvmItem.getValue()[0] == 0){
			 cvm = CvmType.WITHOUT_ONLINE_PIN;
			 } else if (cvmItem.getValue()[0] == 1){
			 cvm = CvmType.ONLINE_PIN_AUTH;
			 } else if (cvmItem.getValue()[0] == 2){
			 cvm = CvmType.OFFLINE_PIN_AUTH;
			 } else if (cvmItem.getValue()[0] == 5){
			 cvm = CvmType.CREDENTIAL_AUTH;
			 } else {
			 processError(19);
			 return;
			 }
			 } else {
			 processError(19);
			 return;
			 }
			 TlvItem panItem = map.get("FF03");
			 TlvItem track2Item = map.get("57");
			 if ((track2Item != null) && (track2Item.getValue() != null)){
			 try {
			 // Track 2 is kept twice, as GBK-decoded text and as the hex form of the same bytes.
			 // Exceptions in these optional fields are swallowed and leave the field unset.
			 String track2Hex = HexUtil.toHexString(track2Item.getValue());
			 result.setTrack2(new String(track2Item.getValue(), "gbk"));
			 result.setTrack2Hex(track2Hex);
			 } catch (Exception e) {
			 }
			 }
			 TlvItem nameItem = map.get("5F20");
			 if ((nameItem != null) && (nameItem.getValue() != null)){
			 try {
			 result.setCardholderName(new String(nameItem.getValue(), "gbk"));
			 } catch (Exception e) {
			 }
			 }
			 TlvItem expiryItem = map.get("5F24");
			 if ((expiryItem != null) && (expiryItem.getValue() != null)){
			 try {
			 String expiry = new String(expiryItem.getValue(), "gbk");
			 // Only the first four characters of 5F24 are kept, so "251231" becomes "2512". A
			 // shorter value throws inside the try, and the expiry stays unset.
			 result.setExpiryDate(expiry != null ? expiry.substring(0, 4) : expiry);
			 } catch (Exception e) {
			 }
			 }
			 TlvItem seqItem = map.get("5F34");
			 if ((seqItem != null) && (seqItem.getValue() != null)){
			 try {
			 result.setCardSeqNo(new String(seqItem.getValue(), "gbk"));
			 } catch (Exception e) {
			 }
			 }
			 // The PAN tag FF03 is required, even though the optional fields have already been
			 // filled.
			 if (panItem == null){
			 processError(19);
			 return;
			 }
			 String pan;
			 try {
			 pan = new String(panItem.getValue(), "US-ASCII");
			 } catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
			 processError(19);
			 pan = null;
			 }
			 result.setCvmType(cvm);
			 result.setPan(pan);
			 this.eMVProcessListener.onEMVProcessSucc(result);
			 } else {
			 processError(19);
			 }
			 } else if (tmp.getValue()[0] == -2){
			 // A fallback result carries only its CvmType, with no card data.
			 result.setCvmType(CvmType.IC_FALL_BACK);
			 this.eMVProcessListener.onEMVProcessSucc(result);
			 } else if (tmp.getValue()[0] == -1){
			 processError(21);
			 } else {
			 processError(19);
			 }
			 } else {
			 processError(19);
			 }
			 }
			 }
			 } else if (mCommandId == EMV_CONTINUE_PROCESS){
			 if (this.eMVContinueTradeListener != null){
			 EmvContinueResult result = new EmvContinueResult();
			 if (packet.getData() != null){
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem tmp = map.get("FF71");
			 if ((tmp == null) || (tmp.getValue() == null) || (tmp.getValue().length != 1)){
			 processError(19);
			 } else {
			 // status is a signed byte, so 0xA0 compares as -96 and 0xFF as -1.
			 byte status = tmp.getValue()[0];
			 if (status == 0){
			 ContinueTradeStatus statusEnum = ContinueTradeStatus.APPROVE;
			 tmp = map.get("FF56");
			 if ((tmp == null) || (tmp.getValue() == null)){
			 processError(19);
			 } else {
			 // rest is FF56 without its first byte: a 5-byte value gives a 4-byte rest copied from
			 // index 1, while data keeps all 5 bytes.
			 byte[] rest = new byte[tmp.getValue().length - 1];
			 System.arraycopy(tmp.getValue(), 1, rest, 0, tmp.getValue().length - 1);
			 result.setStatus(statusEnum);
			 result.setData(tmp.getValue());
			 result.setRest(rest);
			 this.eMVContinueTradeListener.onEMVContinueTradeSucc(result);
			 }
			 } else if (status == 1){
			 // DENIAL does not need FF56 and carries no data.
			 result.setStatus(ContinueTradeStatus.DENIAL);
			 this.eMVContinueTradeListener.onEMVContinueTradeSucc(result);
			 } else if (status == 2){
			 ContinueTradeStatus statusEnum = ContinueTradeStatus.ONLINE_REQUEST;
			 tmp = map.get("FF56");
			 if ((tmp == null) || (tmp.getValue() == null)){
			 processError(19);
			 } else {
			 byte[] rest = new byte[tmp.getValue().length - 1];
			 System.arraycopy(tmp.getValue(), 1, rest, 0, tmp.getValue().length - 1);
			 result.setStatus(statusEnum);
			 result.setRest(rest);
			 result.setData(tmp.getValue());
			 this.eMVContinueTradeListener.onEMVContinueTradeSucc(result);
			 }
			 } else if (status == -96){
			 // 0xA0 gives error 19 here, unlike in the EMV_START branch, where it is a success.
			 processError(19);
			 } else if (status == -1){
			 processError(21);
			 } else {
			 processError(19);
			 }
			 }
			 } else {
			 this.processError(19);
			 return;
			 }
			 }
			 } else if (mCommandId == EMV_COMPLETE){
			 if (this.eMVCompleteListener != null){
			 EmvCompleteResult result = new EmvCompleteResult();
			 if (packet.getData() != null){
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem tmp = map.get("FF71");
			 if ((tmp == null) || (tmp.getValue() == null) || (tmp.getValue().length != 1)){
			 processError(19);
			 } else {
			 byte status = tmp.getValue()[0];
			 EmvCompleteStatus q = null;
			 // Statuses 0 and 1 both require FF56 and fill rest and data the same way as the
			 // continue branch.
			 if (status == 0){
			 q = EmvCompleteStatus.AC_APPROVE;
			 TlvItem offlineItem = map.get("FF56");
			 if ((offlineItem == null) || (offlineItem.getValue() == null)) {
			 processError(19);
			 } else {
			 byte[] rest = new byte[offlineItem.getValue().length - 1];
			 System
			 .arraycopy(offlineItem.getValue(), 1, rest, 0, offlineItem.getValue().length - 1);
			 result.setStatus(q);
			 result.setRest(rest);
			 result.setData(offlineItem.getValue());
			 this.eMVCompleteListener.onEMVCompleteSucc(result);
			 }
			 } else if (status == 1){
			 q = EmvCompleteStatus.AC_DENIAL;
			 TlvItem offlineItem = map.get("FF56");
			 if ((offlineItem == null) || (offlineItem.getValue() == null)){
			 processError(19);
			 } else {
			 byte[] rest = new byte[offlineItem.getValue().length - 1];
			 System
			 .arraycopy(offlineItem.getValue(), 1, rest, 0, offlineItem.getValue().length - 1);
			 result.setStatus(q);
			 result.setRest(rest);
			 result.setData(offlineItem.getValue());
			 this.eMVCompleteListener.onEMVCompleteSucc(result);
			 }
			 } else {
			 // Every other status, 0xFF included, is delivered as IC_TRADE_FAILED through the
			 // success callback, so this branch never raises error 21.
			 q = EmvCompleteStatus.IC_TRADE_FAILED;
			 result.setStatus(q);
			 this.eMVCompleteListener.onEMVCompleteSucc(result);
			 }
			 }

			 } else {
			 this.processError(19);
			 return;
			 }
			 }
			 } else if (mCommandId == EMV_STOP){
			 if (this.eMVStopListener != null){
			 this.eMVStopListener.onEMVStopSucc();
			 }
			 } else if (mCommandId == LOAD_TRACK_KEY){
			 if (this.loadTrackKeyListener != null){
			 this.loadTrackKeyListener.onLoadTrackKeySucc();
			 }
			 } else if (mCommandId == LOAD_PIN_KEY){
			 if (this.loadPinKeyListener != null){
			 this.loadPinKeyListener.onLoadPinKeySucc();
			 }
			 } else if (mCommandId == LOAD_MAC_KEY){
			 if (this.loadMacKeyListener != null){
			 this.loadMacKeyListener.onLoadMacKeySucc();
			 }
			 } else if (mCommandId == LOAD_SESSION_KEY){
			 if (this.loadSessionKeyListener != null){
			 this.loadSessionKeyListener.onLoadSessionKeySucc();
			 }
			 } else if (mCommandId == CAL_MAC){
			 if (this.calcMacListener != null){
			 if (packet.getData() != null){
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem mac = map.get("FF0E");
			 if (mac != null){
			 this.calcMacListener.onCalcMacSucc(mac.getValue());
			 } else {
			 this.processError(19);
			 }
			 } else {
			 this.processError(19);
			 return;
			 }
			 }
			 } else if (mCommandId == INPUT_PIN){
			 // Either PIN listener enables this branch. FF07 is the PIN block, and FF40 is the
			 // value paired with it for the yj listener.
			 if ((this.inputPinListener != null) || (this.yjInputPinListener != null)){
			 if (packet.getData() != null){
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem pinblock = map.get("FF07");
			 TlvItem ksn = map.get("FF40");
			 // When only yjInputPinListener is set and FF40 is missing, no callback fires.
			 if (pinblock != null){
			 if (inputPinListener != null)
			 inputPinListener.onInputPinSucc(pinblock.getValue());
			 else if ((ksn != null) && (yjInputPinListener != null))
			 yjInputPinListener.onDataPair(pinblock.getValue(), ksn.getValue());
			 } else {
			 processError(19);
			 }
			 } else {
			 processError(19);
			 }
			 }

			 } else if (mCommandId == GET_TRACKDATA_CIPHER){
			 processResult_onGetTrackCipher(packet.getData());
			 } else if (mCommandId == GET_TRACKDATA_CIPHER_PUBKEY){
			 processResult_onGetTrackCipher(packet.getData());
			 } else if (mCommandId == GET_TRACKDATA_PLAIN){
			 processResult_onGetTrackPlain(packet.getData());
			 } else if (mCommandId == GET_PAN_CIPHER){
			 processResult_onGetPANCipher(packet.getData());
			 } else if (mCommandId == GET_PAN_PLAIN){
			 processResult_onGetPanPlain(packet.getData());
			 } else if (mCommandId == GET_TRACKDATA_PLAIN){
			 processResult_onGetTrackPlain(packet.getData());
			 } else if (mCommandId == QUERRY_KEY_INFO){
			 if (this.querryKeyInfoListener != null){
			 if ((packet.getData() != null) && (packet.getData().length > 0)){
			 // A first byte of 0xFF (-1) means NO_MASTERKEY with a null index. Any other byte is
			 // passed as the index together with HAS_MATERKEY.
			 if (-1 != packet.getData()[0]){
			 this.querryKeyInfoListener.onQuerryKeyInfoSucc(MasterKeyState.HAS_MATERKEY,
			 Byte.valueOf(packet.getData()[0]));
			 } else {
			 this.querryKeyInfoListener.onQuerryKeyInfoSucc(MasterKeyState.NO_MASTERKEY, null);
			 }
			 } else {
			 this.processError(19);
			 }
			 }

			 } else if (mCommandId == ACQUIRE_TERMINAL_AUTHENTICATION_DATA){
			 // The raw payload, possibly null, is passed on without parsing.
			 if (this.acquireTerminalAuthenDataListener != null)
			 this.acquireTerminalAuthenDataListener.onAcquireTerminalAuthenDataSucc(packet
			 .getData());
			 } else if (mCommandId == DISPATCH_SERVER_AUTHENTICATION_DATA){
			 if (this.dispatchServerAuthenDataListener != null)
			 this.dispatchServerAuthenDataListener.onDispatchServerAuthenDataSucc();
			 } else if (mCommandId == ACQUIRE_KEY_LOAD_REQUEST_DATA){
			 if (acquireKeyLoadRequestDataListener != null){
			 this.acquireKeyLoadRequestDataListener
			 .onAcquireKeyLoadRequestDataSucc(packet.getData());
			 }
			 } else if (mCommandId == UPDATE_MASTERKEY){
			 // UPDATE_MASTERKEY and UPDATE_MASTER_KEY128 share updateMasterKeyListener and its
			 // success method.
			 if (this.updateMasterKeyListener != null)
			 this.updateMasterKeyListener.onUpdateMasterKeySucc();
			 } else if (mCommandId == UPDATE_MASTER_KEY128){
			 if (this.updateMasterKeyListener != null)
			 this.updateMasterKeyListener.onUpdateMasterKeySucc();
			 } else if (mCommandId == LOAD_MASTERTKEY){
			 // The parsed map is not used; only the presence of a payload decides whether success
			 // is reported.
			 if ((this.loadMasterKeyListener != null) && (packet.getData() != null)){
			 TlvUtil.parse(packet.getData());
			 this.loadMasterKeyListener.onLoadMasterKeySucc();
			 }
			 } else if (mCommandId == ENTERFIRMWAREUPDATEMODE){
			 if (this.enterFirmwareUpdateModeListener != null){
			 this.enterFirmwareUpdateModeListener.onEnterFirmwareUpdateModeSucc();
			 }
			 } else if (mCommandId == CREATE_KEYPAIR_CODE){
			 if (packet.getData() != null) {
				Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
				TlvItem tmp1 = map.get("FF78");
				// FF78 is delivered to onName as a hex string.
				this.createKeyPairListtener.onName(HexUtil.toHexString(tmp1.getValue()));
			 }
			 } else if (mCommandId == CIPHER_DATA_COMMAND){
			 if (packet.getData() != null) {
				Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
				// FF73 carries the result. Without FF73, or without a payload, no callback fires.
				TlvItem tmp2 = map.get("FF73");
				if (tmp2 != null) {
					this.getCipherDataListener.onGetCipherDataSucc(tmp2.getValue());
				}
			 }
			 } else if (mCommandId == PACK_AND_ECN_DATA){
			 if (packet.getData() != null){
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem tmp2 = map.get("FF73");
			 if (tmp2 != null){
			 packAndEncDataListener.onPackAndEncDataSucc(tmp2.getValue());
			 }

			 }
			 } else if (mCommandId == WAIT_INPUT_DATA){
			 if (packet.getData() != null){
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 // str1 stays empty when FF31 is absent. A null payload produces no callback at all.
			 String str1 = "";
			 TlvItem tmp1 = map.get("FF31");
			 if (tmp1 != null){
			 try {
			 str1 = new String(tmp1.getValue(), "US-ASCII");
			 } catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
			 }
			 }

			 this.waitForInputDataListener.onMessage(str1);
			 }
			 } else if (mCommandId == LOAD_QRCODE_PUBKEY){
			 if (loadQrCodePublicKeyListener != null){
			 loadQrCodePublicKeyListener.onLoadQrCodePublicKeySucc();
			 }
			 } else if (mCommandId == CREATE_QRCODE_IMAGE){
			 if (createQrCodeImageListener != null){
			 createQrCodeImageListener.onCreateQrCodeImageSucc();
			 }
			 } else if (mCommandId == GET_SIGN_DATA){
			 if (packet.getData() != null){
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 TlvItem data = map.get("FF35");
			 // The FF35 bytes go to onGetSignImageSucc unchanged.
			 getSignImageListener.onGetSignImageSucc(data.getValue());
			 }
			 } else if (mCommandId == SEND_COMMAND){
			 if (packet.getData() != null){
			 // Raw exchanges skip TLV parsing: the whole payload becomes one hex string.
			 String str = HexUtil.toHexString(packet.getData());
			 this.sendCommandListnener.onStringResult(str);
			 }
			 } else if (mCommandId == GET_SIGNATURE_DATA){
			 this.processResult_onGetSignatureData(packet.getData());
			 } else if (mCommandId == GET_RANDOM_CODE){
			 if (getRandomCodeListener != null){
			 if (packet.getData() != null){
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 String str = "";
			 // FF40 is reported as hex, or as an empty string when missing. A null payload is
			 // reported as onError(19) directly.
			 if ((map != null) && (map.containsKey("FF40"))){
			 str = HexUtil.toHexString(map.get("FF40").getValue());
			 }

			 getRandomCodeListener.onGetRandomCodeSucc(str);
			 } else {
			 getRandomCodeListener.onError(19, "tlv解析错误");
			 }
			 }
			 } else if (mCommandId == ENCRYPT_PIN){
			 if (encryptPinDataListener != null){
			 if (packet.getData() != null){
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 String str = "";
			 if ((map != null) && (map.containsKey("FF07"))){
			 str = HexUtil.toHexString(map.get("FF07").getValue());
			 }
			 encryptPinDataListener.onEncryptPinDataSucc(str);
			 } else {
			 encryptPinDataListener.onError(19, "tlv解析错误");
			 }
			 }
			 } else if (mCommandId == ACTIVE_M1CARD_CODE){
			 if (activeM1CardListener != null){
			 String str1 = "";
			 String str2 = "";
			 String str3 = "";
			 if (packet.getData() != null){
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 // Each of DF30, DF31 and DF32 is optional and becomes an empty string when missing,
			 // so a null payload still reports success with three empty strings.
			 if ((map != null) && (map.containsKey("DF30"))){
			 str1 = HexUtil.toHexString(map.get("DF30").getValue());
			 }
			 if ((map != null) && (map.containsKey("DF31"))){
			 str2 = HexUtil.toHexString(map.get("DF31").getValue());
			 }
			 if ((map != null) && (map.containsKey("DF32"))){
			 str3 = HexUtil.toHexString(map.get("DF32").getValue());
			 }
			 }
			 activeM1CardListener.onActiveM1CardSucc(str1, str2, str3);
			 }
			 } else if (mCommandId == AUTH_M1CARD_CODE){
			 if (authM1CardListener != null){
			 authM1CardListener.onStart();
			 }
			 } else if (mCommandId == READ_M1CARD_CODE){
			 if (readM1CardDataListener != null){
			 String str = "";
			 if (packet.getData() != null){
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 // Plain reads report DF38 as hex text, while SECURE_READ_M1CARD_DATA below passes the
			 // same tag as raw bytes, or null.
			 if ((map != null) && (map.containsKey("DF38"))){
			 str = HexUtil.toHexString(map.get("DF38").getValue());
			 }
			 }
			 readM1CardDataListener.onTextResult(str);
			 }
			 } else if (mCommandId == WRITE_M1CARD_CODE){
			 if (writeM1CardDataListener != null){
			 // Write success is reported through onApprove; subtraction success below uses
			 // onPinEntered and copy success uses onDone.
			 writeM1CardDataListener.onApprove();
			 }
			 } else if (mCommandId == ADD_M1CARD_CODE){
			 if (addDataToM1CardListener != null){
			 addDataToM1CardListener.onStep();
			 }
			 } else if (mCommandId == SUB_M1CARD_CODE){
			 if (subDataFromM1CardListener != null){
			 subDataFromM1CardListener.onPinEntered();
			 }
			 } else if (mCommandId == COPY_M1CARD_CODE){
			 if (copyDataFromM1CardListener != null){
			 copyDataFromM1CardListener.onDone();
			 }
			 } else if (mCommandId == POWER_DOWN_M1CARD_CODE){
			 if (powerOffW1CardListener != null){
			 powerOffW1CardListener.onPowerOffW1CardSucc();
			 }
			 } else if (mCommandId == SECURE_READ_M1CARD_DATA){
			 if (secureReadM1CardDataListener != null){
			 byte[] data = null;
			 if (packet.getData() != null){
			 Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
			 if ((map != null) && (map.containsKey("DF38"))){
			 data = map.get("DF38").getValue();
			 }
			 }
			 secureReadM1CardDataListener.onResponseData(data);
			 }
			} else if (mCommandId == SECURE_WRITE_M1CARD_DATA) {
				secureWriteM1CardDataListener.onComplete();
			} else if (mCommandId == ENCRYPE_DATA_MPOS) {
				if (this.enctyprDataByMposListener != null) {
					byte[] data = null;
					if (packet.getData() != null) {
						Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
						// FF10 carries the encrypted bytes. null is passed when either the tag or
						// the payload is missing.
						if ((map != null) && (map.containsKey("FF10"))) {
							data = ((TlvItem) map.get("FF10")).getValue();
						}
					}
					this.enctyprDataByMposListener.onEncryptDataByMposSucc(data);
				}
			} else if (mCommandId == DECRYPT_DATA_MPOS) {
				// The decrypt reply reads FF10 the same way, and null is passed when FF10 is
				// missing.
				byte[] data = null;
				if (this.decryptDataByMposListener != null) {
					if (packet.getData() != null) {
						Hashtable<String, TlvItem> map = TlvUtil.parse(packet.getData());
						if ((map != null) && (map.containsKey("FF10"))) {
							data = ((TlvItem) map.get("FF10")).getValue();
						}
					}
					this.decryptDataByMposListener.onDecryptDataByMposSucc(data);
				}
			}
	}

	/**
	 * Transport-level errors are routed by their code through processError; msg is not used.
	 */
	@Override
	public void processResultOnError(int code, String msg){
			 processError(code);
	}

	/**
	 * Progress frames are handled only while WAITING_CARD is the current command. The table maps
	 * each progress code to a prompt string for onProgressMsg.
	 */
	@Override
	public void processResultOnProgress(byte[] data){
			 if (mCommandId == WAITING_CARD){
			 Dictionary<String, String> dict = new Hashtable<String, String>();
			 dict.put("CE01", "请刷卡");
			 dict.put("CE02", "请确认卡号");
			 dict.put("CE03", "请输入密码");
			 dict.put("CE04", "不支持的指令");
			 dict.put("CE05", "非法参数");
			 dict.put("CE06", "Data域内容有误");
			 dict.put("CE07", "Le不为0");
			 dict.put("CE08", "用户操作超时");
			 dict.put("CE09", "用户取消操作");
			 dict.put("CE0A", "请重刷");
			 dict.put("CE10", "请插卡");
			 dict.put("CE11", "请刷卡或插入IC卡");
			 dict.put("CE12", "请插入IC卡");

			 // The payload is read as ASCII and upper-cased, so "ce0a" and "CE0A" select the same
			 // entry. A code missing from the table is passed on as null.
			 String err = AsciiUtil.toAsciiString(data, data.length).toUpperCase();

			 this.waitingCardListener.onProgressMsg(dict.get(err));
			 }
	}

	/**
	 * Entry point for raw reply bytes: it validates the length, unpacks the frame with the packer,
	 * and hands the result to processRespPacket.
	 */
	@Override
	public void processResultOnReceive(byte[] data){
			 // A reply shorter than two bytes cannot hold SW1 and SW2, so it is rejected as error
			 // 19 before unpacking.
			 if (data.length < 2){
			 this.processError(19);
			 } else {
			 // A null result from unpacketCmd is also treated as error 19.
			 ResponseCommand packet = mInstructionPacker.unpacketCmd(data);
			 if (packet == null){
			 this.processError(19);
			 } else {
			 processRespPacket(packet);
			 }
			 }
	}

	@Override
	public void processResultOnSendOK(){
			 if (isShowLog)
			 Log.d(DEBUG_TAG, "Send ok");
	}

	/**
	 * A timeout reaches the current command's listener as error code 3.
	 */
	@Override
	public void processResultOnTimeout(){
			 this.processError(3);
	}

	/**
	 * Starts a contactless quick trade. The QPBOC_START branch decodes FF71 and the card tags.
	 */
	public synchronized void qpbocStartTrade(TransactionInfo info, QpbocStartListener listener){
			 this.qpbocStartListener = listener;
			 mCommandId = QPBOC_START;
			 try {
			 this.request(this.mInstructionPacker.packetQpbocStart(info));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Queries the key state. The first byte of the reply payload decides between HAS_MATERKEY and
	 * NO_MASTERKEY, and an empty or missing payload gives error 19.
	 */
	public synchronized void querryKeyInfo(KeyInfoListener listener){
			 this.querryKeyInfoListener = listener;
			 mCommandId = QUERRY_KEY_INFO;
			 try {
			 this.request(this.mInstructionPacker.packetQuerryKeyInfoCMD());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Reads offline record num using sub-code 33. The reply must contain FF74.
	 */
	public synchronized void readAOfflineFlow(int num, OfflineFlowListener listener){
			 this.readOfflineFlowListener = listener;
			 mCommandId = READ_QPBOC_OFFLINEFLOW;
			 try {
			 this.request(this.mInstructionPacker.packetOfflineFlow((byte) 33, num));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Reads M1 page pageNo with a timeout of 6000. DF38 is reported as hex text.
	 */
	public synchronized void readDataFormM1Card(int pageNo, TextResultListener listener){
			 mCommandId = READ_M1CARD_CODE;
			 this.readM1CardDataListener = listener;
			 try {
			 this.request(this.mInstructionPacker.packetReadM1CardCMD(pageNo), 6000);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Reads the stored reversal. Reply handling is in processResult_onReadReversal.
	 */
	public synchronized void readReversal(ByteResultListener listener){
			 this.readReversalListener = listener;
			 mCommandId = READ_REVERSAL;
			 try {
			 this.request(this.mInstructionPacker.packetReadReversalCmd());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Reads the certificate at pkIndex. The FF47 value is passed to onRawData.
	 */
	public synchronized void readX509Crt(byte pkIndex, RawDataListener listener){
			 this.readX509CrtListener = listener;
			 mCommandId = READ_X509_CERT;
			 try {
			 this.request(this.mInstructionPacker.packReadX509CertCmd(pkIndex));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Requests a PIN block for key pkIndex under GET_RSA_PIN. The reply needs both FF48 and FF78.
	 */
	public synchronized void requestRSAPin(byte pkIndex, String str, RawDataWithLengthListener listener){
			 this.requestRSAPinListener = listener;
			 mCommandId = GET_RSA_PIN;
			 try {
			 this.request(this.mInstructionPacker.packReadX509PinCmd(pkIndex));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Variant that also packs the account number and random code. Its reply is handled the same
	 * way as the other requestRSAPin overload.
	 */
	public synchronized void requestRSAPin(byte pkIndex, String accountNO, String randomCode, RawDataWithLengthListener listener){
			 this.requestRSAPinListener = listener;
			 mCommandId = GET_RSA_PIN;
			 try {
			 this.request(this.mInstructionPacker.packReadX509PinCmd(pkIndex, accountNO, randomCode));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Resets the device. Success calls onResetDeviceSucc.
	 */
	public synchronized void resetDevice(ResetDeviceListener listener){
			 this.resetDeviceListener = listener;
			 mCommandId = RESET;
			 try {
			 this.request(this.mInstructionPacker.packetResetDeviceCmd());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Reads page pageNo using keyValue and keyType, with a timeout of 6000. The raw DF38 bytes go
	 * to onResponseData, or null when DF38 is absent.
	 */
	public synchronized void secureReadM1CardData(String keyValue, int pageNo, byte keyType, ResponseDataListener listener){
			 mCommandId = SECURE_READ_M1CARD_DATA;
			 this.secureReadM1CardDataListener = listener;
			 try {
			 this.request(this.mInstructionPacker.packetSecureReadM1CardCMD(keyValue, pageNo,
					keyType), 6000);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Writes newData to page pageNo with the given key, with a timeout of 6000. Success is
	 * reported through onComplete.
	 */
	public synchronized void secureWriteM1CardData(String keyValue, int pageNo, byte keyType, String newData, ActionCompleteListener listener){
		mCommandId = SECURE_WRITE_M1CARD_DATA;
		this.secureWriteM1CardDataListener = listener;
		try {
			this.request(this.mInstructionPacker
					.packetSecureWriteM1CardCMD(keyValue, pageNo, keyType,
							newData), 6000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an APDU to cardSlotId. The FF4D value goes to onApduResponse, and a missing tag or
	 * payload gives error 19.
	 */
	public synchronized void sendAPDU(byte cardSlotId, byte[] param, ApduResponseListener listener){
			 this.sendAPDUListener = listener;
			 mCommandId = SEND_APDU;
			 try {
			 this.request(this.mInstructionPacker.packetSendAPDU(cardSlotId, param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Sends requestData unchanged through exchangeData with the caller's timeout, bypassing the
	 * packer. The SEND_COMMAND reply becomes a hex string.
	 */
	public void sendData(byte[] requestData, int timeout, StringResultListener listener){
			 mCommandId = SEND_COMMAND;
			 this.sendCommandListnener = listener;
			 super.exchangeData(requestData, timeout);
	}

	/**
	 * Sets the AID version. Success calls onConfirm.
	 */
	public synchronized void setAidVersion(byte[] param, ConfirmListener listener){
			 this.setAidVersionListener = listener;
			 mCommandId = ADD_AID_VERSION;
			 try {
			 this.request(this.mInstructionPacker.packetSetAIDVersionCmd(param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Sets the backlight level byte. Success calls onCancel.
	 */
	public synchronized void setBackLightLevel(byte param, CancelListener listener){
			 this.setBackLightLevelListener = listener;
			 mCommandId = SET_BACKLIGHT_LEVEL;
			 try {
			 this.request(this.mInstructionPacker.packetSetBackLightLevel(param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Sets the device clock from str. Success calls onSetDateTimeSucc.
	 */
	public synchronized void setDateTime(String str, SetDateTimeListener listener){
			 this.setDateTimeListener = listener;
			 mCommandId = SET_DATE_TIME;
			 try {
			 this.request(this.mInstructionPacker.packetSetDateTimeCmd(str));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Sets the public key version. Success calls onStart.
	 */
	public synchronized void setPubkeyVersion(byte[] param, StartListener listener){
			 this.setPubKeyVersionListener = listener;
			 mCommandId = ADD_PUBLIC_KEY_VERSION;
			 try {
			 this.request(this.mInstructionPacker.packetSetPublicKeyVersionCmd(param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Delegates to the superclass, which holds the inherited isShowLog flag read by this class's
	 * logging.
	 */
	@Override
	public void setShowLog(boolean isShowLog){
			 super.setShowLog(isShowLog);
	}

	/**
	 * Sends TLV items to the device. Success calls onSetTLVSucc.
	 */
	public synchronized void setTLVCmd(List<TlvItem> list, SetTlvListener listener){
			 this.setTLVListener = listener;
			 mCommandId = SET_TLV;
			 try {
			 this.request(this.mInstructionPacker.packetSetTLVCmd(list));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Sends terminal information. Success is reported through onFinish.
	 */
	public synchronized void setTerminalInfo(PrintLines info, FinishListener listener){
			 this.setTerminalInfoListener = listener;
			 mCommandId = SET_TERMINAL_INFO;
			 try {
			 this.request(this.mInstructionPacker.packetSetTerminalInfo(info));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Writes basic parameters from trace, with param used as both the packer argument and the
	 * timeout. Success is reported through onTimeout.
	 */
	public synchronized void setTraceNO(TraceInfo trace, TimeoutListener listener, int param){
			 this.setTraceNOListener = listener;
			 mCommandId = SET_MPOS_BASICPARAM;
			 try {
			 this.request(this.mInstructionPacker.packetSetTraceNO(trace, param), param);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Starts an EMV trade with a timeout of 60000. The EMV_START branch turns FF71 into a
	 * SelectResult.
	 */
	public synchronized void startEMVTrade(EmvStartInfo info, EmvTradeStartListener listener){
			 this.startEmvTradeListener = listener;
			 mCommandId = EMV_START;
			 try {
			 this.request(this.mInstructionPacker.packetStartEMVTradeCmd(info), 60000);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Passes pageNo and data to packetSubW1CardCMD with a timeout of 6000. Success is reported
	 * through onPinEntered.
	 */
	public synchronized void subDataFromM1Card(int pageNo, byte[] data, PinListener listener){
			 mCommandId = SUB_M1CARD_CODE;
			 this.subDataFromM1CardListener = listener;
			 try {
			 this.request(this.mInstructionPacker.packetSubW1CardCMD(pageNo, data), 6000);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Tests the communication link. Success is reported through onCardRemoved.
	 */
	public synchronized void testCommunicationLink(CardRemovedListener listener){
			 this.testCommunicationLinkListener = listener;
			 mCommandId = TEST_COMM_LINK;
			 try {
			 this.request(this.mInstructionPacker.packetTestCommLink());
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Delegates firmware download to the superclass without setting mCommandId.
	 */
	public void updateFirmwareInner(String str, DownloadCallback callback){
			 super.updateFirmware(str, callback);
	}

	/**
	 * Updates the master key. Success calls onUpdateMasterKeySucc.
	 */
	public synchronized void updateMasterKey(byte[] newMasterKey, UpdateMasterKeyListener listener){
			 this.updateMasterKeyListener = listener;
			 mCommandId = UPDATE_MASTERKEY;
			 try {
			 this.request(this.mInstructionPacker.packetUpdateMasterKeyCMD(newMasterKey));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Variant that takes keyIndex, the key and a check value as strings. It shares
	 * updateMasterKeyListener with updateMasterKey.
	 */
	public synchronized void updateMasterKey128(Byte keyIndex, String newMasterKey, String checkValue, UpdateMasterKeyListener listener){
			 this.updateMasterKeyListener = listener;
			 mCommandId = UPDATE_MASTER_KEY128;
			 try {
			 this.request(this.mInstructionPacker.packetUpdateMasterKey128CMD(keyIndex, newMasterKey,
					checkValue));
			 }catch(Exception e){
			 e.printStackTrace();
			 }

	}

	/**
	 * Waits for input, passing str and the byte and int options to the packer. The FF31 value
	 * comes back as US-ASCII through onMessage.
	 */
	public synchronized void waitForInputData(String str, byte param, byte param_1, byte param_2, int param_3, MessageListener listener){
			 this.waitForInputDataListener = listener;
			 mCommandId = WAIT_INPUT_DATA;
			 try {
			 this.request(this.mInstructionPacker.packetWaitForInputCMD(str, param, param_1, param_2,
					param_3));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Waits for a card with a timeout of 60000. Progress codes arrive through
	 * processResultOnProgress, and the result through onWaitingCardSucc.
	 */
	public synchronized void waitingCard(CardType2 param, String str, String str_1, int param_1, CardWaitingListener listener){
			 this.waitingCardListener = listener;
			 mCommandId = WAITING_CARD;
			 try {
			 this.request(this.mInstructionPacker.packetWaitingCard(param, str, str_1, param_1), 60000);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Waits for the card to be removed. Success is reported through onOnline.
	 */
	public synchronized void waitingCardUnplug(int param, OnlineListener listener){
			 this.waitingCardUnplugListener = listener;
			 mCommandId = WAITING_CARD_UNPLUG;
			 try {
			 this.request(this.mInstructionPacker.packetWaitingCardUnplug(param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Waits for a key press, with param used as both the packer argument and the timeout. The
	 * reply maps FF31 to PrintStyle flags.
	 */
	public synchronized void waitingDeviceKeyBoard(String str, List<String> list, KeyBoardInputListener listener, int param){
			 this.keyBoardInputListener = listener;
			 mCommandId = GET_KEYBOARD_KEY;
			 try {
			 this.request(this.mInstructionPacker.packetWaitingKeyboard(str, list, param), param);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Single-key variant that uses the same id, listener field and reply handling.
	 */
	public synchronized void waitingDeviceSingleKeyBoard(String str, List<String> list, KeyBoardInputListener listener, int param){
			 this.keyBoardInputListener = listener;
			 mCommandId = GET_KEYBOARD_KEY;
			 try {
			 this.request(this.mInstructionPacker.packetWaitingSingleKeyboard(str, list, param), param);
			 }catch(Exception e){
			 e.printStackTrace();
			 }

	}

	/**
	 * Writes data to M1 page pageNo with a timeout of 6000. Success is reported through onApprove.
	 */
	public synchronized void writeDataToM1Card(int pageNo, byte[] data, ApproveListener listener){
			 mCommandId = WRITE_M1CARD_CODE;
			 this.writeM1CardDataListener = listener;
			 try {
			 this.request(this.mInstructionPacker.packetWriteW1CardCMD(pageNo, data), 6000);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Stores reversal data. Success is reported through onRefuse.
	 */
	public synchronized void writeReversal(byte[] param, RefuseListener listener){
			 this.writeReversalListener = listener;
			 mCommandId = WRITE_REVERSAL;
			 try {
			 this.request(this.mInstructionPacker.packetWriteReversalCmd(param));
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Sends the same PIN request under the same INPUT_PIN id as inputPin, but its reply also needs
	 * FF40 and is delivered through onDataPair.
	 */
	public synchronized void yj_inputPin(PinInputInfo info, DataPairListener listener){
			 this.yjInputPinListener = listener;
			 mCommandId = INPUT_PIN;
			 try {
			 this.request(this.mInstructionPacker.packetInputPinCmd(info), 90000);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}

	/**
	 * Variant of waitingCard that passes two more strings to the packer. It shares
	 * waitingCardListener and the same reply handling.
	 */
	public synchronized void yj_waitingCard(CardType2 param, String str, String str_1, String str_2, String str_3, int param_1, CardWaitingListener listener){
			 this.waitingCardListener = listener;
			 mCommandId = WAITING_CARD;
			 try {
			 this.request(this.mInstructionPacker.packetWaitingCard(param, str, str_1, str_2, str_3,
					param_1), 60000);
			 }catch(Exception e){
			 e.printStackTrace();
			 }
	}
}
