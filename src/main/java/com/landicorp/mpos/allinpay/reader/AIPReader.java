/*
 * Adapts the general BasicReader card-reader API to the AIP-facing interface. Nearly every public
 * method converts the caller's MPosAIP model objects into core command objects through
 * MposLibUtils, calls the BasicReader method of the same name, and wraps the caller's listener in
 * a core callback that converts results back and forwards error codes. Device-info retrieval is
 * the one request handled here from end to end: getDeviceInfo stores its listener and sets the
 * inherited mCommandId, and the overridden processRespPacket and processError check that id to
 * parse the TLV reply locally instead of passing it to the base class. A session key given to
 * setAIPSessionKey or loadSessionKey is turned into the MAC key set on AIPPacker through a static
 * setter. Firmware update first enters update mode and then transfers the file, reposting each
 * progress, error and completion callback onto the main thread.
 */
package com.landicorp.mpos.allinpay.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.landicorp.liu.comm.api.DownloadCallback;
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
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVStartParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPGetPANParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPInputPinDataIn;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPLoadKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQPBOCStartTradeParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPTrackParameter;
import com.landicorp.mpos.allinpay.reader.util.MposLibUtils;
import com.landicorp.mpos.util.ByteUtil;
import com.landicorp.mpos.util.HexUtil;
import com.landicorp.mpos.util.TlvItem;
import com.landicorp.mpos.util.TlvUtil;
import com.landicorp.mpos.command.CardData;
import com.landicorp.mpos.command.EmvCompleteResult;
import com.landicorp.mpos.command.EmvContinueResult;
import com.landicorp.mpos.command.DeviceCapability;
import com.landicorp.mpos.command.EmvProcessResult;
import com.landicorp.mpos.command.ErrorMessages;
import com.landicorp.mpos.command.ResponseCommand;
import com.landicorp.mpos.command.SelectResult;
import com.landicorp.mpos.reader.AcquireKeyLoadRequestDataCallback;
import com.landicorp.mpos.reader.AcquireTerminalAuthenDataCallback;
import com.landicorp.mpos.reader.AddAidCallback;
import com.landicorp.mpos.reader.AddPubKeyCallback;
import com.landicorp.mpos.reader.BasicReader;
import com.landicorp.mpos.reader.BatteryLevel;
import com.landicorp.mpos.reader.ByteSerializable;
import com.landicorp.mpos.reader.BeepCallback;
import com.landicorp.mpos.reader.CalcMacCallback;
import com.landicorp.mpos.reader.CardType;
import com.landicorp.mpos.reader.CardWaitingListener;
import com.landicorp.mpos.reader.ClearAidsCallback;
import com.landicorp.mpos.reader.ClearPubKeysCallback;
import com.landicorp.mpos.reader.CloseCallback;
import com.landicorp.mpos.reader.CommandPacker;
import com.landicorp.mpos.reader.ConfigDolCallback;
import com.landicorp.mpos.reader.DeleteAidListener;
import com.landicorp.mpos.reader.DeleteOfflineFlowListener;
import com.landicorp.mpos.reader.DeletePubKeyListener;
import com.landicorp.mpos.reader.DispatchServerAuthenDataListener;
import com.landicorp.mpos.reader.DisplayLinesListener;
import com.landicorp.mpos.reader.EmvCompleteListener;
import com.landicorp.mpos.reader.EmvContinueTradeListener;
import com.landicorp.mpos.reader.EmvProcessListener;
import com.landicorp.mpos.reader.EmvStopListener;
import com.landicorp.mpos.reader.EmvTradeStartListener;
import com.landicorp.mpos.reader.EnterFirmwareUpdateModeListener;
import com.landicorp.mpos.reader.FinalSelectListener;
import com.landicorp.mpos.reader.GetDateTimeListener;
import com.landicorp.mpos.reader.GetDeviceCapabilityListener;
import com.landicorp.mpos.reader.GetDeviceElectricityListener;
import com.landicorp.mpos.reader.GetOfflineFlowNumListener;
import com.landicorp.mpos.reader.GetPANListener;
import com.landicorp.mpos.reader.GetPrintStateListener;
import com.landicorp.mpos.reader.GetSignatureDataListener;
import com.landicorp.mpos.reader.GetTrackDataCipherListener;
import com.landicorp.mpos.reader.InputPinListener;
import com.landicorp.mpos.reader.KeyInfoListener;
import com.landicorp.mpos.reader.LoadMacKeyListener;
import com.landicorp.mpos.reader.LoadPinKeyListener;
import com.landicorp.mpos.reader.LoadTrackKeyListener;
import com.landicorp.mpos.reader.MasterKeyState;
import com.landicorp.mpos.reader.OfflineAuthResult;
import com.landicorp.mpos.reader.OfflineFlowListener;
import com.landicorp.mpos.reader.OpenDeviceListener;
import com.landicorp.mpos.reader.PrintListener;
import com.landicorp.mpos.reader.PrintState;
import com.landicorp.mpos.reader.QpbocStartListener;
import com.landicorp.mpos.reader.ResetDeviceListener;
import com.landicorp.mpos.reader.SetDateTimeListener;
import com.landicorp.mpos.reader.SetTlvListener;
import com.landicorp.mpos.reader.UpdateMasterKeyListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AIPReader extends BasicReader implements AIPReaderInterface {

	/**
	 * Passed as the first argument wherever MposLibUtils builds a MAC, PAN, track or PIN
	 * parameter, so all four of those requests carry this same fixed code and callers cannot
	 * choose another.
	 */
	private static final byte manufacturerCode = 0x01;
	/**
	 * Library version string returned by getVersion; it is a constant of this class and is not
	 * read from the device.
	 */
	private static final String version = "1.0.0";
	private static final String DEBUG_TAG = "AIPReader";
	/**
	 * Listener of the latest getDeviceInfo call. A later call replaces it, so only the most recent
	 * caller receives the parsed result or error, and it stays set after the reply has been
	 * handled.
	 */
	private AIPReaderListeners.GetDeviceInfoListener mAIPGetDeviceInfoListener = null;

	/**
	 * Builds MPosAIPDeviceInfo from the TLV payload of a successful device-info reply. Each tag is
	 * looked up on its own, and a missing tag leaves its field unset rather than failing the whole
	 * parse. The ASCII decodes cannot throw in practice, because US-ASCII is a charset every Java
	 * platform is required to support.
	 */
	private MPosAIPDeviceInfo processResult_onGetDeviceInfo(byte[] dataOut) {
		MPosAIPDeviceInfo deviceInfo = new MPosAIPDeviceInfo();
		// The tag literals used below are already upper case, so the toUpperCase calls leave the
		// lookup keys unchanged.
		Hashtable<String, TlvItem> hashtable = TlvUtil.parse(dataOut);
		String deviceSN = null;
		String versionPrefix = null;
		String versionSuffix = null;
		String productType = null;
		String hardwareSN = null;
		Byte majorVersion = null;
		Byte minorVersion = null;

		// FF21 holds the device serial number as ASCII text.
		TlvItem itemSN = hashtable.get("FF21".toUpperCase());
		if (itemSN != null) {
			try {
				deviceSN = new String(itemSN.getValue(), "US-ASCII");
				deviceInfo.setDeviceSN(deviceSN);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// The same local is reused for every lookup; FF1F carries the product type.
		itemSN = hashtable.get("FF1F".toUpperCase());
		if (itemSN != null) {
			try {
				productType = new String(itemSN.getValue(), "US-ASCII");
				deviceInfo.setProductType(productType);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// FF1E carries the hardware serial number, also decoded as ASCII.
		itemSN = hashtable.get("FF1E".toUpperCase());
		if (itemSN != null) {
			try {
				hardwareSN = new String(itemSN.getValue(), "US-ASCII");
				deviceInfo.setHardwareSN(hardwareSN);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// FF26 and FF27 are kept in locals only: they are not stored as separate fields but become
		// the tail of the software version string, FF27 first and FF26 after it.
		itemSN = hashtable.get("FF26".toUpperCase());
		if (itemSN != null) {
			try {
				versionSuffix = new String(itemSN.getValue(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		itemSN = hashtable.get("FF27".toUpperCase());
		if (itemSN != null) {
			try {
				versionPrefix = new String(itemSN.getValue(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// DF01 and DF02 count only when exactly one byte long; any other length leaves the major
		// or minor number null, which selects the shorter version format below.
		itemSN = hashtable.get("DF01".toUpperCase());
		if (itemSN != null) {
			if (itemSN.getValue() != null && itemSN.getValue().length == 1) {
				majorVersion = itemSN.getValue()[0];
			}
		}
		itemSN = hashtable.get("DF02".toUpperCase());
		if (itemSN != null) {
			if (itemSN.getValue() != null && itemSN.getValue().length == 1) {
				minorVersion = itemSN.getValue()[0];
			}
		}
		// With DF01 = 0x01, DF02 = 0x0A, FF27 = "A" and FF26 = "B" this yields "V01.0a.AB", since
		// %02x prints each byte as two lower-case hex digits. If either single-byte number is
		// missing, the result is just "AB".
		String softVer = null;
		if (majorVersion != null && minorVersion != null) {
			softVer = "V" + String.format("%02x", majorVersion) + "."
					+ String.format("%02x", minorVersion) + "." + versionPrefix
					+ versionSuffix;
		} else {
			softVer = versionPrefix + versionSuffix;
		}
		deviceInfo.setDeviceSoftVer(softVer);
		// FF69 and FF6A are stored as raw bytes with no text decoding.
		TlvItem itemEMVVersion = hashtable.get("FF69");
		if (itemEMVVersion != null) {
			deviceInfo.setEmvParamVersion(itemEMVVersion.getValue());
		}
		TlvItem itemPublicVersion = hashtable.get("FF6A");
		if (itemPublicVersion != null) {
			deviceInfo.setPublicKeyVersion(itemPublicVersion.getValue());
		}
		// FF2F is wrapped in a DeviceCapability and then mapped to the AIP capability model; a
		// null or empty value is skipped, so the DeviceCapability constructor is never given zero
		// bytes.
		TlvItem itemCapability = hashtable.get("FF2F".toUpperCase());
		if (itemCapability != null && itemCapability.getValue() != null
				&& itemCapability.getValue().length > 0) {
			deviceInfo.setCapability(MposLibUtils
					.createMPosAIPDeviceCapability(new DeviceCapability(
							itemCapability.getValue())));
		}

		return deviceInfo;
	}

	/**
	 * Shows the adapter shape used by most methods here: the AIP parameter is converted before the
	 * call, and both core callbacks forward straight to the caller's listener.
	 */
	@Override
	public void AddAid(MPosAIPAddAIDParameter param,
			final AIPReaderListeners.AddAidListener listener) {
		super.AddAid(MposLibUtils.createMPosAID(param),
				new com.landicorp.mpos.reader.AddAidCallback() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onAddAidSucc() {
						listener.onAddAidSucc();
					}
				});
	}

	/**
	 * Host online response data goes in converted to the core online-data type; the completion
	 * result is converted back to the AIP model before it reaches the listener.
	 */
	@Override
	public void EMVComplete(MPosAIPPBOCOnlineData onlineData,
			final AIPReaderListeners.EMVCompleteListener listener) {
		super.EMVComplete(MposLibUtils.createMPosPBOCOnlineData(onlineData),
				new EmvCompleteListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onEMVCompleteSucc(EmvCompleteResult result) {
						listener.onEMVCompleteSucc(MposLibUtils
								.createMPosAIPEMVCompleteResult(result));
					}
				});
	}

	/**
	 * Hands the cardholder-verification outcome back to the core EMV flow; the continue-trade
	 * result is converted for the caller.
	 */
	@Override
	public void EMVContinueTrade(MPosAIPCardHolderValidResult validResult,
			final AIPReaderListeners.EMVContinueTradeListener listener) {
		super.EMVContinueTrade(
				MposLibUtils.createMPosCardHolderValidResult(validResult),
				new EmvContinueTradeListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onEMVContinueTradeSucc(
							EmvContinueResult result) {
						listener.onEMVContinueTradeSucc(MposLibUtils
								.createMPosAIPEMVContinueTradeResult(result));
					}
				});
	}

	/**
	 * The caller's BER-TLV list is converted by the same helper setTLVCmd uses; the process result
	 * comes back converted.
	 */
	@Override
	public void EMVProcess(List<MPosAIPBERTLV> data,
			final AIPReaderListeners.EMVProcessListener listener) {
		super.EMVProcess(MposLibUtils.createBERTLVList(data),
				new EmvProcessListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onEMVProcessSucc(EmvProcessResult result) {
						listener.onEMVProcessSucc(MposLibUtils
								.createMPosAIPEMVProcessResult(result));
					}
				});
	}

	/**
	 * No data flows in either direction; only success or the error code and message are forwarded.
	 */
	@Override
	public void EMVStop(final AIPReaderListeners.EMVStopListener listener) {
		super.EMVStop(new EmvStopListener() {
			@Override
			public void onError(int retCode, String message) {
				listener.onError(retCode, message);
			}

			@Override
			public void onEMVStopSucc() {
				listener.onEMVStopSucc();
			}
		});
	}

	/**
	 * The bytes the core callback supplies are handed to the caller unmodified.
	 */
	@Override
	public void acquireKeyLoadRequestData(
			final AIPReaderListeners.AcquireKeyLoadRequestDataListener listener) {
		super.acquireKeyLoadRequestData(new AcquireKeyLoadRequestDataCallback() {
			@Override
			public void onError(int retCode, String message) {
				listener.onError(retCode, message);
			}

			@Override
			public void onAcquireKeyLoadRequestDataSucc(byte[] mac) {
				listener.onAcquireKeyLoadRequestDataSucc(mac);
			}
		});
	}

	/**
	 * The authentication bytes from the core callback reach the caller without conversion.
	 */
	@Override
	public void acquireTerminalAuthenticationData(
			final AIPReaderListeners.AcquireTerminalAuthenDataListener listener) {
		super.acquireTerminalAuthenticationData(new AcquireTerminalAuthenDataCallback() {
			@Override
			public void onError(int retCode, String message) {
				listener.onError(retCode, message);
			}

			@Override
			public void onAcquireTerminalAuthenDataSucc(byte[] result) {
				listener.onAcquireTerminalAuthenDataSucc(result);
			}
		});
	}

	/**
	 * The public-key parameter is converted to the core add-key type before the request.
	 */
	@Override
	public void addPubKey(MPosAIPAddPublicKeyParameter param,
			final AIPReaderListeners.AddPubKeyListener listener) {
		super.addPubKey(MposLibUtils.createMPosAddPublicKey(param),
				new AddPubKeyCallback() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onAddPubKeySucc() {
						listener.onAddPubKeySucc();
					}
				});
	}

	/**
	 * millis is passed straight through; this method applies no range limit of its own.
	 */
	@Override
	public void beep(int millis, final AIPReaderListeners.BeepListener listener) {
		super.beep(millis, new BeepCallback() {
			@Override
			public void onError(int retCode, String message) {
				listener.onError(retCode, message);
			}

			@Override
			public void onBeepSucc() {
				listener.onBeepSucc();
			}
		});
	}

	/**
	 * Builds the core MAC parameter from the fixed manufacturerCode plus the caller's key index
	 * and input data. data must be non-null, because its getters run before any request is made.
	 */
	@Override
	public void calculateMac(MPosAIPCalculateMacDataIn data,
			final AIPReaderListeners.CalcMacListener listener) {
		super.calculateMac(
				MposLibUtils.createCalculateMacParam(manufacturerCode,
						data.getMacKeyIndex(), data.getMacDataIn()),
				new CalcMacCallback() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onCalcMacSucc(byte[] result) {
						listener.onCalcMacSucc(result);
					}
				});
	}

	/**
	 * Clears through the base class; success carries no data.
	 */
	@Override
	public void clearAids(final AIPReaderListeners.ClearAidsListener listener) {
		super.clearAids(new ClearAidsCallback() {
			@Override
			public void onError(int retCode, String message) {
				listener.onError(retCode, message);
			}

			@Override
			public void onClearAidsSucc() {
				listener.onClearAidsSucc();
			}
		});
	}

	/**
	 * appNumber is passed through unchanged to select which public keys the base class clears.
	 */
	@Override
	public void clearPubKey(byte appNumber,
			final AIPReaderListeners.ClearPubKeysListener listener) {
		super.clearPubKey(appNumber, new ClearPubKeysCallback() {
			@Override
			public void onError(int retCode, String message) {
				listener.onError(retCode, message);
			}

			@Override
			public void onClearPubKeysSucc() {
				listener.onClearPubKeysSucc();
			}
		});
	}

	/**
	 * CloseCallback exposes only a success path, so the caller's listener never receives an error
	 * from this method.
	 */
	@Override
	public void closeDevice(final AIPReaderListeners.CloseDeviceListener listener) {
		super.closeDevice(new CloseCallback() {
			@Override
			public void closeSucc() {
				listener.closeSucc();
			}
		});
	}

	/**
	 * The DOL type is mapped to the core enum; the list of tag strings is passed through as given.
	 */
	@Override
	public void configDOL(MPosAIPDOLType type, List<String> dolList,
			final AIPReaderListeners.ConfigDolListener listener) {
		super.configDOL(MposLibUtils.createMPosDOLType(type), dolList,
				new ConfigDolCallback() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onConfigDolSucc() {
						listener.onConfigDolSucc();
					}
				});
	}

	/**
	 * Supplies the packer variant for this reader; AIPPacker is also the class whose MAC key
	 * setAIPSessionKey sets.
	 */
	@Override
	public CommandPacker createInstructionPacker() {
		return new AIPPacker();
	}

	/**
	 * The core callback's onDeleteOfflineFlow is reported to the caller as
	 * onDeleteAOfflineFlowSucc.
	 */
	@Override
	public void deleteAOfflineFlow(int index,
			final AIPReaderListeners.DeleteAOfflineFlowListener listener) {
		super.deleteAOfflineFlow(index, new DeleteOfflineFlowListener() {
			@Override
			public void onError(int retCode, String message) {
				listener.onError(retCode, message);
			}

			@Override
			public void onDeleteOfflineFlow() {
				listener.onDeleteAOfflineFlowSucc();
			}
		});
	}

	/**
	 * The delete parameter is converted to the core type; success carries no data.
	 */
	@Override
	public void deleteAid(MPosAIPDeleteAIDParameter param,
			final AIPReaderListeners.DeleteAidListener listener) {
		super.deleteAid(MposLibUtils.createMPosDeleteAIDParameter(param),
				new DeleteAidListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onDeleteAidSucc() {
						listener.onDeleteAidSucc();
					}
				});
	}

	/**
	 * The public-key delete parameter is converted to the core type before the request.
	 */
	@Override
	public void deletePubKey(MPosAIPDeletePublicKeyParameter param,
			final AIPReaderListeners.DeletePubKeyListener listener) {
		super.deletePubKey(MposLibUtils.createMPosDeletePublicKeyParameter(param),
				new DeletePubKeyListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onDeletePubKeySucc() {
						listener.onDeletePubKeySucc();
					}
				});
	}

	/**
	 * The server's authentication bytes go to the base class unchanged.
	 */
	@Override
	public void dispatchServerAuthenticationData(byte[] data,
			final AIPReaderListeners.DispatchServerAuthenDataListener listener) {
		super.dispatchServerAuthenticationData(data,
				new DispatchServerAuthenDataListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onDispatchServerAuthenDataSucc() {
						listener.onDispatchServerAuthenDataSucc();
					}
				});
	}

	/**
	 * Every display argument is passed through unchanged; only the listener is adapted.
	 */
	@Override
	public void displayLines(int size, int align, String text,
			boolean keepOn, int xpos,
			final AIPReaderListeners.DisplayLinesListener listener) {
		super.displayLines(size, align, text, keepOn, xpos,
				new DisplayLinesListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onDisplayLinesSucc() {
						listener.onDisplayLinesSucc();
					}
				});
	}

	/**
	 * Converts the chosen candidate AID. The select result goes through the same converter as
	 * startEMVTrade, so both report through one AIP result type.
	 */
	@Override
	public void finalSelectCmd(MPosAIPCandidateAID item,
			final AIPReaderListeners.FinalSelectListener listener) {
		super.finalSelectCmd(MposLibUtils.createMPosCandidateAID(item),
				new FinalSelectListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onFinalSelectSucc(SelectResult result) {
						listener.onFinalSelectSucc(MposLibUtils
								.createMPosAIPSelectApplicationResult(result));
					}
				});
	}

	/**
	 * The date-time string is forwarded as the base class produced it; no parsing happens here.
	 */
	@Override
	public void getDateTime(final AIPReaderListeners.GetDateTimeListener listener) {
		super.getDateTime(new GetDateTimeListener() {
			@Override
			public void onError(int retCode, String message) {
				listener.onError(retCode, message);
			}

			@Override
			public void onGetDateTimeSucc(String dateTime) {
				listener.onGetDateTimeSucc(dateTime);
			}
		});
	}

	/**
	 * Applies the same DeviceCapability-to-AIP mapping that processResult_onGetDeviceInfo uses for
	 * tag FF2F.
	 */
	@Override
	public void getDeviceCapability(
			final AIPReaderListeners.GetDeviceCapabilityListener listener) {
		super.getDeviceCapability(new GetDeviceCapabilityListener() {
			@Override
			public void onError(int retCode, String message) {
				listener.onError(retCode, message);
			}

			@Override
			public void onGetDeviceCapabilitySucc(DeviceCapability capability) {
				listener.onGetDeviceCapabilitySucc(MposLibUtils
						.createMPosAIPDeviceCapability(capability));
			}
		});
	}

	/**
	 * BatteryLevel is converted into the nested DeviceElectricity type before delivery.
	 */
	@Override
	public void getDeviceElectricity(
			final AIPReaderListeners.GetDeviceElectricityListener listener) {
		super.getDeviceElectricity(new GetDeviceElectricityListener() {

			@Override
			public void onError(int retCode, String message) {
				listener.onError(retCode, message);
			}

			@Override
			public void onGetDeviceElectricitySucc(BatteryLevel batteryLevel) {
				AIPReaderListeners.DeviceElectricity electricity = MposLibUtils
						.createMPosAIPDeviceElectricity(batteryLevel);
				listener.onGetDeviceElectricitySucc(electricity);
			}
		});
	}

	/**
	 * Unlike the other requests, this one does not go through a base-class wrapper: it records the
	 * listener and the command id so that processRespPacket and processError recognise the reply,
	 * then packs and sends the request itself.
	 */
	@Override
	public void getDeviceInfo(final AIPReaderListeners.GetDeviceInfoListener listener) {
		mAIPGetDeviceInfoListener = listener;
		// Both fields are set before request() so they are in place when the reply arrives; the
		// reply is routed by comparing mCommandId with this value, and with any other id in place
		// it would go to the base class.
		mCommandId = 0xFF00040000L;
		ByteSerializable cmdBytes = null;
		try {
			cmdBytes = mInstructionPacker.packetGetDeviceInfo();
			request(cmdBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The count from onGetOfflineFlowNum is forwarded unchanged as onGetOfflineFlowNumSucc.
	 */
	@Override
	public void getOfflineFlowNum(
			final AIPReaderListeners.GetOfflineFlowNumListener listener) {
		super.getOfflineFlowNum(new GetOfflineFlowNumListener() {
			@Override
			public void onError(int retCode, String message) {
				listener.onError(retCode, message);
			}

			@Override
			public void onGetOfflineFlowNum(int result) {

				listener.onGetOfflineFlowNumSucc(result);
			}
		});
	}

	/**
	 * Maps the optional forceSwipe flag to a byte, true giving 1 and false or null giving 0; that
	 * byte and manufacturerCode build the core PAN request.
	 */
	@Override
	public void getPANPlain(MPosAIPGetPANParameter params,
			final AIPReaderListeners.GetPANListener listener) {
		byte revokeSwipeKSN = 0;
		// A null flag keeps the default 0, so callers may leave forceSwipe unset.
		if (null != params.getForceSwipe()) {
			if (params.getForceSwipe()) {
				revokeSwipeKSN = 1;
			} else {
				revokeSwipeKSN = 0;
			}
		}
		super.getPANPlain(
				MposLibUtils.createPANPlainParameter(manufacturerCode,
						revokeSwipeKSN), new GetPANListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onGetPANSucc(String pan) {
						listener.onGetPANSucc(pan);
					}
				});
	}

	/**
	 * The core success method is onGetPrintStateSucc but the caller's is onGetPrintState; the
	 * state is converted between the two models.
	 */
	@Override
	public void getPrintState(final AIPReaderListeners.GetPrintStateListener listener) {
		super.getPrintState(new GetPrintStateListener() {
			@Override
			public void onError(int retCode, String message) {
				listener.onError(retCode, message);
			}

			@Override
			public void onGetPrintStateSucc(PrintState result) {
				listener.onGetPrintState(MposLibUtils
						.createMPosAIPPrintState(result));
			}
		});
	}

	/**
	 * timeout and demoInfo pass through unchanged; the signature comes back as a string.
	 */
	@Override
	public void getSignatureData(int timeout, byte[] demoInfo,
			final AIPReaderListeners.GetSignatureDataListener listener) {
		super.getSignatureData(timeout, demoInfo,
				new GetSignatureDataListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onGetSignatureData(String sign) {
						listener.onGetSignatureData(sign);
					}
				});
	}

	/**
	 * Only the track key index comes from the caller; manufacturerCode and the two fixed byte
	 * arguments complete the core parameter.
	 */
	@Override
	public void getTrackDataCipher(MPosAIPTrackParameter trackParameter,
			final AIPReaderListeners.GetTrackDataCipherListener listener) {
		super.getTrackDataCipher(MposLibUtils.createMPosTrackParameter(
				manufacturerCode, trackParameter.getTrackKeyIndex(), (byte) 30,
				(byte) 0), new GetTrackDataCipherListener() {
			@Override
			public void onError(int retCode, String message) {
				listener.onError(retCode, message);
			}

			// The core callback delivers four track strings, but only the first three are
			// forwarded; track4 is not passed on.
			@Override
			public void onGetTrackDataCipherSucc(String track1, String track2,
					String track3, String track4) {
				listener.onGetTrackDataCipherSucc(track1, track2, track3);
			}
		});
	}

	/**
	 * Returns the constant library version, not a value from the device.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Key index, timeout, amount and card number come from the caller and are combined with
	 * manufacturerCode; the result bytes are forwarded unchanged.
	 */
	@Override
	public void inputPin(MPosAIPInputPinDataIn data,
			final AIPReaderListeners.InputPinListener listener) {
		super.inputPin(
				MposLibUtils.createMPosInputPinDataIn(manufacturerCode,
						data.getPinKeyIndex(), data.getTimeout(), data
								.getAmount(), data.getCardNO()),
				new InputPinListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onInputPinSucc(byte[] result) {
						listener.onInputPinSucc(result);
					}
				});
	}

	/**
	 * The key parameter is converted by the same helper used for PIN, track and session keys.
	 */
	@Override
	public void loadMacKey(MPosAIPLoadKeyParameter keyParameter,
			final AIPReaderListeners.LoadMacKeyListener listener) {
		super.loadMacKey(MposLibUtils.createLoadKeyParameter(keyParameter),
				new LoadMacKeyListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onLoadMacKeySucc() {
						listener.onLoadMacKeySucc();
					}
				});
	}

	/**
	 * Uses the same key-parameter conversion as loadMacKey, but sends the base PIN-key request.
	 */
	@Override
	public void loadPinKey(MPosAIPLoadKeyParameter keyParameter,
			final AIPReaderListeners.LoadPinKeyListener listener) {
		super.loadPinKey(MposLibUtils.createLoadKeyParameter(keyParameter),
				new LoadPinKeyListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onLoadPinKeySucc() {
						listener.onLoadPinKeySucc();
					}
				});
	}

	/**
	 * Installs the session-derived MAC key on AIPPacker first, then reuses the base loadMacKey
	 * request and reports its success as onLoadSessionKeySucc. The packer key is set before the
	 * request is sent, and the error path does not reset it.
	 */
	@Override
	public void loadSessionKey(MPosAIPLoadKeyParameter keyParameter,
			byte[] cipherKey,
			final AIPReaderListeners.LoadSessionKeyListener listener) {
		setAIPSessionKey(cipherKey);
		super.loadMacKey(MposLibUtils.createLoadKeyParameter(keyParameter),
				new LoadMacKeyListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onLoadMacKeySucc() {
						listener.onLoadSessionKeySucc();
					}
				});
	}

	/**
	 * Same key-parameter conversion, sent as the base track-key request.
	 */
	@Override
	public void loadTrackKey(MPosAIPLoadKeyParameter keyParameter,
			final AIPReaderListeners.LoadTrackKeyListener listener) {
		super.loadTrackKey(MposLibUtils.createLoadKeyParameter(keyParameter),
				new LoadTrackKeyListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onLoadTrackKeySucc() {
						listener.onLoadTrackKeySucc();
					}
				});
	}

	/**
	 * The connection info is converted to the core device-info type; the outcome is reported only
	 * as openSucc or openFail, with no code or message.
	 */
	@Override
	public void openDevice(Context context, AIPDeviceInfo deviceInfo,
			final AIPReaderListeners.OpenDeviceListener listener) {
		super.openDevice(context, MposLibUtils.createDeviceInfo(deviceInfo),
				new OpenDeviceListener() {

					@Override
					public void openFail() {
						listener.openFail();
					}

					@Override
					public void openSucc() {
						listener.openSucc();
					}
				});

	}

	/**
	 * Print lines are converted to the core print-line list; paper type and gray level pass
	 * through.
	 */
	@Override
	public void print(int IdtPaperType, ArrayList<MPosAIPPrintLine> printLines,
			int prnGray, final AIPReaderListeners.PrintListener listener) {

		super.print(IdtPaperType,
				MposLibUtils.createMPosPrintLine(printLines), prnGray,
				new PrintListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onPrintSucc() {
						listener.onPrintSucc();
					}
				});
	}

	/**
	 * While the current command is getDeviceInfo, errors go to the stored AIP listener with a
	 * message looked up in ErrorMessages, and are dropped if no listener is stored. The argument
	 * is used as the error code, which is how processRespPacket calls it with the status word.
	 * Every other command falls through to the base handler.
	 */
	@Override
	public void processError(int commandId) {

		if (mCommandId == 0xFF00040000L)// handle error by ourself to use our own
									// listener.
		{
			String errMsg = ErrorMessages.getErrorMessage(commandId);
			if (mAIPGetDeviceInfoListener != null) {
				mAIPGetDeviceInfoListener.onError(commandId, errMsg);
			}
		} else {
			super.processError(commandId);
		}
	}

	/**
	 * Intercepts the reply only for the device-info command; any other command's reply goes to the
	 * base class unchanged.
	 */
	@Override
	public void processRespPacket(ResponseCommand resp) {
		if (mCommandId == 0xFF00040000L)// handle result by ourself to use our own
									// listener.
		{
			byte byteRet = resp.getSw1();
			byte byteRetRet = resp.getSw2();

			// Joins SW1 and SW2 into one status word, masking each byte so a value such as 0x90 is
			// not sign-extended: 0x90 * 0x100 + 0x00 = 0x9000, the only value treated as success,
			// while 0x6A and 0x82 give 0x6A82, which goes to processError as the code.
			int retCode = (byteRet & 0xFF) * 0x100 + (byteRetRet & 0xFF);
			if (retCode != 0x9000) {
				processError(retCode);
			} else {
				// The payload is parsed only after a 0x9000 status.
				byte[] dataOut = resp.getData();
				MPosAIPDeviceInfo deviceInfo = processResult_onGetDeviceInfo(dataOut);
				mAIPGetDeviceInfoListener.onGetDeviceInfoSucc(deviceInfo);
			}
		} else {
			super.processRespPacket(resp);
		}

	}

	/**
	 * Adds nothing to the base behaviour; it only passes the received bytes on.
	 */
	@Override
	public void processResultOnReceive(byte[] receiveBytes) {
		super.processResultOnReceive(receiveBytes);
	}

	/**
	 * Only the offline-auth result is converted; the PAN, track equivalent, IC data and track
	 * strings are forwarded as received, in the same order.
	 */
	@Override
	public void qpbocStartTrade(MPosAIPQPBOCStartTradeParameter params,
			final AIPReaderListeners.QpbocStartListener listener) {
		super.qpbocStartTrade(
				MposLibUtils.createMPosQPBOCStartTradeParameter(params),
				new QpbocStartListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onQpbocStartSucc(OfflineAuthResult result,
							String pan, String trackEquivalent, String icData,
							String track1Data, String track2Data) {
						listener.onQpbocStartSucc(MposLibUtils
								.createQpbocStartTradeResult(result), pan,
								trackEquivalent, icData, track1Data, track2Data);
					}
				});

	}

	/**
	 * The master-key state is converted; the key index is passed on as the boxed Byte the core
	 * callback supplies.
	 */
	@Override
	public void querryKeyInfo(
			final AIPReaderListeners.QuerryKeyInfoListener listener) {
		super.querryKeyInfo(new KeyInfoListener() {
			@Override
			public void onError(int retCode, String message) {
				listener.onError(retCode, message);
			}

			@Override
			public void onQuerryKeyInfoSucc(MasterKeyState masterKeyState,
					Byte mapKeyIndex) {
				listener.onQuerryKeyInfoSucc(
						MposLibUtils.createMPosAIPQuerryMasterKeyResult(
								masterKeyState), mapKeyIndex);
			}
		});
	}

	/**
	 * The flow at index is read as CardData and converted into the QPBOC read-flow result.
	 */
	@Override
	public void readAOfflineFlow(int index,
			final AIPReaderListeners.ReadAOfflineFlowListener listener) {
		super.readAOfflineFlow(index, new OfflineFlowListener() {
			@Override
			public void onError(int retCode, String message) {
				listener.onError(retCode, message);
			}

			@Override
			public void onReadOfflineFlowSucc(CardData cardData) {
				MPosAIPQpbocReadFlowResult aipReadAOfflineFlowResult = MposLibUtils
						.createMPosAIPQpbocReadFlowResult(cardData);
				listener.onReadAOfflineFlowSucc(aipReadAOfflineFlowResult);
			}
		});
	}

	/**
	 * Reset goes through the base class; success carries no data.
	 */
	@Override
	public void resetDevice(
			final AIPReaderListeners.ResetDeviceListener listener) {
		super.resetDevice(new ResetDeviceListener() {
			@Override
			public void onError(int retCode, String message) {
				listener.onError(retCode, message);
			}

			@Override
			public void onResetDeviceSucc() {
				listener.onResetDeviceSucc();
			}
		});
	}

	/**
	 * The session key is hex-encoded, transformed by ByteUtil.convertKey, and run through
	 * HexUtil.toHex again to give the bytes handed to AIPPacker.setMacKey. The setter is called on
	 * the class rather than on an instance, so the key is not tied to this reader.
	 */
	@Override
	public void setAIPSessionKey(byte[] sessionkey) {
		// derive the MAC key used by the packer from the session key
		byte[] mackekBytes = HexUtil.toHex(ByteUtil.convertKey(HexUtil.toHex(sessionkey)));
		AIPPacker.setMacKey(mackekBytes);
	}

	/**
	 * The date-time string is passed as given; its format is not checked here.
	 */
	@Override
	public void setDateTime(String dateTime,
			final AIPReaderListeners.SetDateTimeListener listener) {
		super.setDateTime(dateTime, new SetDateTimeListener() {
			@Override
			public void onError(int retCode, String message) {
				listener.onError(retCode, message);
			}

			@Override
			public void onSetDateTimeSucc() {
				listener.onSetDateTimeSucc();
			}
		});
	}

	/**
	 * Converts the TLV list with the same helper as EMVProcess before the base call.
	 */
	@Override
	public void setTLVCmd(List<MPosAIPBERTLV> tlvList,
			final AIPReaderListeners.SetTLVListener listener) {
		super.setTLVCmd(MposLibUtils.createBERTLVList(tlvList),
				new SetTlvListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onSetTLVSucc() {
						listener.onSetTLVSucc();
					}
				});

	}

	/**
	 * The start parameter is converted; the select result uses the same converter as
	 * finalSelectCmd.
	 */
	@Override
	public void startEMVTrade(MPosAIPEMVStartParameter param,
			final AIPReaderListeners.StartEmvTradeListener listener) {
		super.startEMVTrade(MposLibUtils.createMPosEMVStartParameter(param),
				new EmvTradeStartListener() {
					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onStartEmvTradeSucc(SelectResult selectResult) {
						listener.onStartEmvTradeSucc(MposLibUtils
								.createMPosAIPSelectApplicationResult(selectResult));
					}
				});
	}

	/**
	 * Works in two stages: the device is first switched into firmware update mode, and only when
	 * that succeeds does updateFirmwareInner transfer the file at filePath.
	 */
	@Override
	public void updateFirmware(final String filePath,
			final AIPReaderListeners.UpdateFirmwareListener listener) {
		super.enterFirmwareUpdateMode(new EnterFirmwareUpdateModeListener() {
			@Override
			public void onError(int retCode, String message) {
				// A failure to enter update mode keeps the device's code but replaces its message
				// with a fixed text.
				listener.onError(retCode, "进入固件更新失败");
			}

			@Override
			public void onEnterFirmwareUpdateModeSucc() {
				updateFirmwareInner(filePath, new DownloadCallback() {

					@Override
					public void onDownloadProgress(final int current,
							final int total) {
						// Download callbacks are reposted to the main looper so the caller's
						// listener runs on the Android main thread; current and total are final so
						// the Runnable can capture them.
						new Handler(Looper.getMainLooper())
								.post(new Runnable() {
									@Override
									public void run() {
										listener.onDownloadProgress(current,
												total);
									}
								});
					}

					@Override
					public void onDownloadError(final int code) {
						new Handler(Looper.getMainLooper())
								.post(new Runnable() {
									@Override
									public void run() {
										// Download errors carry only a code; the message passed on
										// is null.
										listener.onError(code, null);
									}
								});
					}

					@Override
					public void onDownloadComplete() {
						new Handler(Looper.getMainLooper())
								.post(new Runnable() {
									@Override
									public void run() {
										listener.onDownloadComplete();
									}
								});
					}
				});
			}
		});

	}

	/**
	 * The server-supplied bytes are forwarded to the base class unchanged.
	 */
	@Override
	public void updateMasterKey(byte[] dataInFromServer,
			final AIPReaderListeners.UpdateMasterKeyListener listener) {
		super.updateMasterKey(dataInFromServer, new UpdateMasterKeyListener() {
			@Override
			public void onError(int retCode, String message) {
				listener.onError(retCode, message);
			}

			@Override
			public void onUpdateMasterKeySucc() {
				listener.onUpdateMasterKeySucc();
			}
		});
	}

	/**
	 * Converts the wait type and passes null as the base call's third argument. Progress messages
	 * from onProgressMsg are discarded, so the caller sees only the final card type or an error.
	 */
	@Override
	public void waitingCard(final AIPReaderListeners.WaitCardType waitCardType,
			String msg, int waitingTimeout,
			final AIPReaderListeners.WaitingCardListener listener) {
		super.waitingCard(MposLibUtils.createMPosWaitCardType(waitCardType),
				msg, null, waitingTimeout, new CardWaitingListener() {
					@Override
					public void onProgressMsg(String arg0) {
					}

					@Override
					public void onError(int retCode, String message) {
						listener.onError(retCode, message);
					}

					@Override
					public void onWaitingCardSucc(CardType cardType) {
						listener.onWaitingCardSucc(MposLibUtils
								.createMPosAIPCardType(cardType));
					}
				});
	}

}
