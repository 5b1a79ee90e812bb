/*
 * Converts, with static methods only, between the AIP-facing model and listener types and the
 * lower mpos command and reader types, in both directions. Builder methods turn app-level
 * parameters into command objects, and result methods translate device results and enums back.
 * Each enum mapping is an if-chain or switch that falls back to a fixed default when nothing
 * matches. The list converters return null for null input. parseAid and parsePublicKey decode a
 * TLV blob by looking up tags from the two tag-holder classes. No state is shared, so calls can
 * come in any order.
 */
package com.landicorp.mpos.allinpay.reader.util;

import com.landicorp.mpos.command.AcType;
import com.landicorp.mpos.command.AidDeleteInfo;
import com.landicorp.mpos.command.AidInfo;
import com.landicorp.mpos.command.AppItem;
import com.landicorp.mpos.command.AuthData;
import com.landicorp.mpos.command.AuthMethod;
import com.landicorp.mpos.command.CardData;
import com.landicorp.mpos.command.CardHolderStep;
import com.landicorp.mpos.command.CardReaderParams;
import com.landicorp.mpos.command.ContinueTradeParam;
import com.landicorp.mpos.command.DeletePubKeyParam;
import com.landicorp.mpos.command.DeviceCapability;
import com.landicorp.mpos.command.DolConfig;
import com.landicorp.mpos.command.ElecSignPage;
import com.landicorp.mpos.command.EmvCompleteResult;
import com.landicorp.mpos.command.EmvContinueOption;
import com.landicorp.mpos.command.EmvContinueResult;
import com.landicorp.mpos.command.EmvProcessResult;
import com.landicorp.mpos.command.EmvStartInfo;
import com.landicorp.mpos.command.KeyLoadInfo;
import com.landicorp.mpos.command.MacCalcParam;
import com.landicorp.mpos.command.PageAlignment;
import com.landicorp.mpos.command.PinInputInfo;
import com.landicorp.mpos.command.PrintPage;
import com.landicorp.mpos.command.PublicKeyInfo;
import com.landicorp.mpos.command.SelectResult;
import com.landicorp.mpos.command.SelectStatus;
import com.landicorp.mpos.command.ShortReaderParams;
import com.landicorp.mpos.command.TextPage;
import com.landicorp.mpos.command.TransactionInfo;
import com.landicorp.mpos.command.ZoomLevel;
import com.landicorp.mpos.reader.BatteryLevel;
import com.landicorp.mpos.reader.CardType;
import com.landicorp.mpos.reader.CardType2;
import com.landicorp.mpos.reader.MasterKeyState;
import com.landicorp.mpos.reader.OfflineAuthResult;
import com.landicorp.mpos.reader.PrintState;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPAddAIDParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPAddPublicKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPBERTLV;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPCandidateAID;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPCardHolderValidResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDOLType;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeleteAIDParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeletePublicKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceCapability;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVContinueTradeResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVStartParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPLoadKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQPBOCStartTradeParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPSelectApplicationResult;
import com.landicorp.mpos.util.AsciiUtil;
import com.landicorp.mpos.util.TlvItem;
import com.landicorp.mpos.util.TlvUtil;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MposLibUtils {

	/**
	 * The private constructor stops instantiation; every member is static.
	 */
	private MposLibUtils() {
	}

	/**
	 * Copies the three arguments into a fresh KeyLoadInfo as they are; the overload further down
	 * reads the same three values from an MPosAIPLoadKeyParameter.
	 */
	public static final KeyLoadInfo createLoadKeyParameter(
			Byte masterKeyIndex, Byte keyId, byte[] key) {
		KeyLoadInfo keyLoadInfo = new KeyLoadInfo();
		keyLoadInfo.setMasterKeyIndex(masterKeyIndex);
		keyLoadInfo.setKeyId(keyId);
		keyLoadInfo.setKey(key);
		return keyLoadInfo;
	}
	
	/**
	 * Copies each field from the app-level parameter into a PublicKeyInfo; getIndex() must be
	 * non-null, because it is unboxed.
	 */
	public static final PublicKeyInfo createMPosAddPublicKey(MPosAIPAddPublicKeyParameter publicKeyParameter) {
		PublicKeyInfo publicKeyInfo =new PublicKeyInfo();
		publicKeyInfo.setExp(publicKeyParameter.getExp());
		publicKeyInfo.setExpireDate(publicKeyParameter.getExpireData());
		publicKeyInfo.setHash(publicKeyParameter.getHash());
		// byteValue() narrows the index to its low 8 bits, so an index of 300 would be stored as
		// 44.
		publicKeyInfo.setIndex(publicKeyParameter.getIndex().byteValue());
		publicKeyInfo.setMod(publicKeyParameter.getMod());
		publicKeyInfo.setPublicVersion(publicKeyParameter.getPublicVersion());
		publicKeyInfo.setRid(publicKeyParameter.getRid());
		publicKeyInfo.setType(publicKeyParameter.getType());
		return publicKeyInfo;
	}

	public static final DeletePubKeyParam createMPosDeletePublicKeyParameter(
			MPosAIPDeletePublicKeyParameter publicKeyParameter) {
		DeletePubKeyParam p = new DeletePubKeyParam();
		// Both getIndex() and getType() are unboxed here, so a null in either throws
		// NullPointerException before the object is returned.
		p.setIndex(publicKeyParameter.getIndex().byteValue());
		p.setRid(publicKeyParameter.getRid());
		p.setType(publicKeyParameter.getType().byteValue());
		return p;
	}

	/**
	 * Copies the AID parameters field by field into the command-level AidInfo; parseAid does the
	 * reverse starting from raw TLV bytes.
	 */
	public static final AidInfo createMPosAID(MPosAIPAddAIDParameter aid) {
		AidInfo a = new AidInfo();
		a.setAid(aid.getAid());
		a.setAidType(aid.getAidType());
		a.setAidVersion(aid.getAidVersion());
		a.setAppVer(aid.getAppVer());
		a.setAsi(aid.getAsi());
		a.setDdol(aid.getDDOL());
		a.setFloorLmt(aid.getFloorLmt());
		a.setRandomLmt(aid.getRandomLmt());
		a.setRandomPer(aid.getRandomPer());
		a.setRandomPerMax(aid.getRandomPerMax());
		a.setTacDefault(aid.getTACDefault());
		a.setTacDenial(aid.getTACDenial());
		a.setTacOnline(aid.getTACOnline());
		return a;
	}

	public static final AidDeleteInfo createMPosDeleteAIDParameter(
			MPosAIPDeleteAIDParameter aid) {
		AidDeleteInfo a = new AidDeleteInfo();
		a.setAid(aid.getAid());
		return a;
	}
	
	/**
	 * Compares the reader's battery level against each constant in turn; a level that matches
	 * none, null included, is reported as BAD_BATTERY.
	 */
	public static final AIPReaderListeners.DeviceElectricity createMPosAIPDeviceElectricity(BatteryLevel batteryLevel){
		AIPReaderListeners.DeviceElectricity deviceElectricity = AIPReaderListeners.DeviceElectricity.BAD_BATTERY;
		if(batteryLevel == BatteryLevel.BAD_BATTERY){
			deviceElectricity = AIPReaderListeners.DeviceElectricity.BAD_BATTERY;
		}else if(batteryLevel == BatteryLevel.NEED_CHARGE){
			deviceElectricity = AIPReaderListeners.DeviceElectricity.NEED_CHARGE;
		}else if(batteryLevel == BatteryLevel.LOW_BATTERY){
			deviceElectricity = AIPReaderListeners.DeviceElectricity.LOW_BATTERY;
		}else if(batteryLevel == BatteryLevel.NORMAL_BATTERY){
			deviceElectricity = AIPReaderListeners.DeviceElectricity.NORMAL_BATTERY;
		}else if(batteryLevel == BatteryLevel.HIGH_BATTERY){
			deviceElectricity = AIPReaderListeners.DeviceElectricity.HIGH_BATTERY;
		}else if(batteryLevel == BatteryLevel.FULL_BATTERY){
			deviceElectricity = AIPReaderListeners.DeviceElectricity.FULL_BATTERY;
		}
		return deviceElectricity;
	}

	public static final MPosAIPDeviceCapability createMPosAIPDeviceCapability(
			DeviceCapability deviceCapability) {
		MPosAIPDeviceCapability d = new MPosAIPDeviceCapability();
		d.setSupportAudio(deviceCapability.supportAudio);
		d.setSupportBlueTooth(deviceCapability.supportBlueTooth);
		d.setSupportElecSign(deviceCapability.supportElecSign);
		d.setSupportICCard(deviceCapability.supportICCard);
		d.setSupportMagCard(deviceCapability.supportMagCard);
		d.setSupportPrint(deviceCapability.supportPrint);
		d.setSupportRFCard(deviceCapability.supportRFCard);
		d.setSupportUSB(deviceCapability.supportUSB);
		return d;
	}
	
	/**
	 * Any card type other than the three handled ones, null included, is reported as MAGNETIC_CARD
	 * through the initial default.
	 */
	public static final AIPReaderListeners.CardType createMPosAIPCardType(CardType cardType) {
		AIPReaderListeners.CardType c = AIPReaderListeners.CardType.MAGNETIC_CARD;
		if (cardType == CardType.MAGNETIC_CARD) {
			c = AIPReaderListeners.CardType.MAGNETIC_CARD;
		} else if (cardType == CardType.IC_CARD) {
			c = AIPReaderListeners.CardType.IC_CARD;
		} else if (cardType == CardType.RF_CARD) {
			c = AIPReaderListeners.CardType.RF_CARD;
		}
		return c;
	}

	/**
	 * Maps the seven printer states one-to-one; an unmatched or null state falls back to
	 * PRINT_NORMAL.
	 */
	public static final AIPReaderListeners.PrintState createMPosAIPPrintState(PrintState state) {
		AIPReaderListeners.PrintState p = AIPReaderListeners.PrintState.PRINT_NORMAL;
		if (state == PrintState.PRINT_NORMAL) {
			p = AIPReaderListeners.PrintState.PRINT_NORMAL;
		} else if (state == PrintState.OUT_OF_PAPER) {
			p = AIPReaderListeners.PrintState.OUT_OF_PAPER;
		} else if (state == PrintState.PRINT_BUSY) {
			p = AIPReaderListeners.PrintState.PRINT_BUSY;
		} else if (state == PrintState.NOT_RESPONSE) {
			p = AIPReaderListeners.PrintState.NOT_RESPONSE;
		} else if (state == PrintState.PRINT_ERROR) {
			p = AIPReaderListeners.PrintState.PRINT_ERROR;
		} else if (state == PrintState.LOW_BATTERY) {
			p = AIPReaderListeners.PrintState.LOW_BATTERY;
		} else if (state == PrintState.NO_BATTERY) {
			p = AIPReaderListeners.PrintState.NO_BATTERY;
		}
		return p;
	}

	/**
	 * Copies the contactless read-flow data (amount, date, time, flow data, PAN and its serial)
	 * straight into the listener-facing result.
	 */
	public static MPosAIPQpbocReadFlowResult createMPosAIPQpbocReadFlowResult(
			CardData cardData) {
		MPosAIPQpbocReadFlowResult q = new MPosAIPQpbocReadFlowResult();
		q.setAmount(cardData.getAmount());
		q.setDate(cardData.getDate());
		q.setFlowData(cardData.getFlowData());
		q.setPan(cardData.getPan());
		q.setPanSerial(cardData.getPanSerial());
		q.setTime(cardData.getTime());
		return q;
	}

	/**
	 * Goes in the opposite direction to the other card-type mapping, from the caller's requested
	 * wait type to the library's CardType2; an unmatched value falls back to MAGNETIC_CARD.
	 */
	public static final CardType2 createMPosWaitCardType(
			AIPReaderListeners.WaitCardType cardType) {
		CardType2 c = CardType2.MAGNETIC_CARD;
		if (cardType == AIPReaderListeners.WaitCardType.MAGNETIC_CARD) {
			c = CardType2.MAGNETIC_CARD;
		} else if (cardType == AIPReaderListeners.WaitCardType.IC_CARD) {
			c = CardType2.IC_CARD;
		} else if (cardType == AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD) {
			c = CardType2.MAGNETIC_IC_CARD;
		} else if (cardType == AIPReaderListeners.WaitCardType.RF_CARD) {
			c = CardType2.RF_CARD;
		} else if (cardType == AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD) {
			c = CardType2.MAGNETIC_IC_CARD_RFCARD;
		}
		return c;
	}
	
	/**
	 * Copies the card-holder fields and converts the authentication method through
	 * createAIPCardHolderAuthentication.
	 */
	public static MPosAIPEMVProcessResult createMPosAIPEMVProcessResult(EmvProcessResult data){
		MPosAIPEMVProcessResult p = new MPosAIPEMVProcessResult();
		p.setAuthentication(createAIPCardHolderAuthentication(data.getAuthentication()));
		p.setCardHolderName(data.getCardHolderName());
		p.setCredentialNo(data.getCredentialNo());
		p.setCredentialType(data.getCredentialType());
		p.setExpireData(data.getExpireData());
		p.setPan(data.getPan());
		p.setPanSerial(data.getPanSerial());
		p.setTrack2(data.getTrack2());
		return p;
	}
	
	/**
	 * Inverse of createMPosCardHolderAuthentication; both map the same four constants and both
	 * default to ONLINE_PIN_AUTH.
	 */
	public static MPosAIPEMVProcessResult.CardHolderAuthentication createAIPCardHolderAuthentication(AuthMethod authMethod){
		MPosAIPEMVProcessResult.CardHolderAuthentication c = MPosAIPEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH;
		if(authMethod == AuthMethod.ONLINE_PIN_AUTH){
			c = MPosAIPEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH;
		}else if(authMethod == AuthMethod.OFFLINE_PIN_AUTH){
			c = MPosAIPEMVProcessResult.CardHolderAuthentication.OFFLINE_PIN_AUTH;
		}else if(authMethod == AuthMethod.CREDENTIAL_AUTH){
			c = MPosAIPEMVProcessResult.CardHolderAuthentication.CREDENTIAL_AUTH;
		}else if(authMethod == AuthMethod.IC_FALL_BACK){
			c = MPosAIPEMVProcessResult.CardHolderAuthentication.IC_FALL_BACK;
		}
		return c;
	}
	
	/**
	 * Only the amounts, date and time are carried over into the TransactionInfo.
	 */
	public static final TransactionInfo createMPosQPBOCStartTradeParameter(MPosAIPQPBOCStartTradeParameter p){
		TransactionInfo t=new TransactionInfo();
		t.setAmount(p.getTradeAmount()); 
		t.setOtherAmount(p.getOtherAmount());
		t.setDate(p.getDate());
		t.setTime(p.getTime());
		return t;
	}
	
	/**
	 * Unlike the overload below, the caller cannot choose which card interfaces are allowed here:
	 * the three forbid flags are fixed so that only contact IC cards are allowed.
	 */
	public static final EmvStartInfo createMPosEMVStartParameter(Boolean forcedOnline,Byte transactionType,String tradeAmount,String otherAmount,String date,String time){
		EmvStartInfo em = new EmvStartInfo();
		em.setForbidContactCard(false);//支持IC卡交易
		em.setForbidContactlessCard(true);//不支持非接交易
		em.setForbidMagicCard(true);//不支持磁条卡交易
		em.setForceOnline(forcedOnline);
		em.setTransactionType(transactionType);
		em.setAuthorizedAmount(tradeAmount);
		em.setOtherAmount(otherAmount);
		em.setDate(date);
		em.setTime(time);
		return em;
	}
	
	/**
	 * Takes all settings, the three forbid flags included, from the parameter object;
	 * getForceOnline() and getTransactionType() are unboxed, so neither may be null.
	 */
	public static EmvStartInfo createMPosEMVStartParameter(MPosAIPEMVStartParameter p){
		EmvStartInfo em = new EmvStartInfo();
		em.setAuthorizedAmount(p.getAuthorizedAmount());
		em.setDate(p.getDate());
		em.setForbidContactCard(p.isForbidContactCard());
		em.setForbidContactlessCard(p.isForbidContactlessCard());
		em.setForbidMagicCard(p.isForbidMagicCard());
		em.setForceOnline(p.getForceOnline().booleanValue());
		em.setOtherAmount(p.getOtherAmount());
		em.setTime(p.getTime());
		em.setTransactionType(p.getTransactionType().byteValue());
		return em;
	}
	
	/**
	 * Null in gives null out, and an empty list gives an empty list.
	 */
	public static final List<TlvItem> createBERTLVList(List<MPosAIPBERTLV> list){
		if(list != null){
			List<TlvItem> tlvList = new ArrayList<TlvItem>();
			for(MPosAIPBERTLV bertlv : list){
				// Keeps the raw encoded length bytes as well as the tag and value, so each TlvItem
				// has the same length encoding as its source.
				tlvList.add(new TlvItem(bertlv.getTagBytes(), bertlv.getRawEncodedLengthBytes(), bertlv.getValueBytes()));
			}
			return tlvList;
		}else{
			return null;
		}
	}
	
	/**
	 * Maps the two master-key states directly; any other value keeps the NO_MASTERKEY default.
	 */
	public static final AIPReaderListeners.QuerryMasterKeyResult createMPosAIPQuerryMasterKeyResult(MasterKeyState masterKeyState){
		AIPReaderListeners.QuerryMasterKeyResult q = AIPReaderListeners.QuerryMasterKeyResult.NO_MASTERKEY;
		if(masterKeyState == MasterKeyState.HAS_MATERKEY){
			q = AIPReaderListeners.QuerryMasterKeyResult.HAS_MATERKEY;
		}else if(masterKeyState == MasterKeyState.NO_MASTERKEY){
			q = AIPReaderListeners.QuerryMasterKeyResult.NO_MASTERKEY;
		}
		return q;
	}
	
	public static final MacCalcParam createCalculateMacParam(byte mode,byte flag, byte[] data){
		MacCalcParam macCalcParam = new MacCalcParam();
		macCalcParam.setMode(mode);
		macCalcParam.setFlag(flag);
		macCalcParam.setData(data);
		return macCalcParam;
	}
	
	/**
	 * Fixes flag2 at 0x1e and leaves flag3 unset, whereas the four-argument overload lets the
	 * caller pass flag2 and flag3.
	 */
	public static final CardReaderParams createMPosTrackParameter(byte mode,byte flag1){
		CardReaderParams trackReaderParam = new CardReaderParams();
		trackReaderParam.setMode(mode);
		trackReaderParam.setFlag1(flag1);
		trackReaderParam.setFlag2((byte)0x1e);
		return trackReaderParam;
	}
	
	public static final CardReaderParams createMPosTrackParameter(byte mode,byte flag1,byte flag2,byte flag3){
		CardReaderParams trackReaderParam = new CardReaderParams();
		trackReaderParam.setMode(mode);
		trackReaderParam.setFlag1(flag1);
		trackReaderParam.setFlag2(flag2);
		trackReaderParam.setFlag3(flag3);
		return trackReaderParam;
	}
	
	/**
	 * Passes the PIN-entry options through unchanged and sends the PAN as the ASCII bytes of a
	 * string that formatPan has normalised to exactly 16 characters.
	 */
	public static final PinInputInfo createMPosInputPinDataIn(byte mode,byte flag, byte maxLength,byte[] data,String pan){
		PinInputInfo pinInputInfo = new PinInputInfo();
		pinInputInfo.setMode(mode);
		pinInputInfo.setFlag(flag);
		pinInputInfo.setMaxLength(maxLength); 
		pinInputInfo.setData(data); 
		// pan must be non-null, because formatPan calls pan.length() on it.
		pinInputInfo.setPan(AsciiUtil.toBytes(formatPan(pan)));
		return pinInputInfo;
	}
	
	// Left-pads the PAN with zeros to 16 digits, or keeps its last 16 digits
	private static String formatPan(String pan){
		StringBuilder sBuilder = new StringBuilder();
		// For short input, "1234" gains twelve zeros in front and becomes "0000000000001234".
		if(pan.length() < 16){
			for(int i = 0;i<16 - pan.length();i++){
				sBuilder.append("0");
			}
			sBuilder.append(pan);
			return sBuilder.toString();
		}else{
			// For long input, with a 19-character "1234567890123456789", start is 3 and the result
			// is "4567890123456789"; a 16-character PAN passes through unchanged.
			int start = pan.length() - 16;
			sBuilder.append(pan.substring(start, pan.length()));
			return sBuilder.toString();
		}
	}
	
	public static final ShortReaderParams createPANPlainParameter(byte mode, byte flag2){
		ShortReaderParams shortReaderParam = new ShortReaderParams();
		shortReaderParam.setMode(mode);
		shortReaderParam.setFlag2(flag2);
		return shortReaderParam;
	}
	
	/**
	 * Maps the four DOL types one-to-one; an unmatched value falls back to ONLINE_DOL.
	 */
	public static final DolConfig createMPosDOLType(MPosAIPDOLType mPosAIPDOLType){
		DolConfig d  = DolConfig.ONLINE_DOL;
		if(mPosAIPDOLType == MPosAIPDOLType.ONLINE_DOL){
			d = DolConfig.ONLINE_DOL;
		}else if(mPosAIPDOLType == MPosAIPDOLType.RESPONSE_DOL){
			d = DolConfig.RESPONSE_DOL;
		}else if(mPosAIPDOLType == MPosAIPDOLType.CONTACTLESS_ONLINE_DOL){
			d = DolConfig.CONTACTLESS_ONLINE_DOL;
		}else if(mPosAIPDOLType == MPosAIPDOLType.CONTACTLESS_RESPONSE_DOL){
			d = DolConfig.CONTACTLESS_RESPONSE_DOL;
		}
		return d;
	}
	
	/**
	 * A status outside the three handled ones leaves the result unset, but the candidate list is
	 * still converted and attached.
	 */
	public static MPosAIPSelectApplicationResult createMPosAIPSelectApplicationResult(SelectResult s){
		MPosAIPSelectApplicationResult result = new MPosAIPSelectApplicationResult();
		if(s.getStatus() == SelectStatus.SELECT_COMPLETE){
			result.setResult(MPosAIPSelectApplicationResult.SelectApplication.SELECT_COMPLETE);
		}else if(s.getStatus() == SelectStatus.SELECT_MANUAL){
			result.setResult(MPosAIPSelectApplicationResult.SelectApplication.SELECT_MANUAL);
		}else if(s.getStatus() == SelectStatus.IC_CARD_FALLBACK){
			result.setResult(MPosAIPSelectApplicationResult.SelectApplication.IC_CARD_FALLBACK);
		}
		// Becomes null when the reader returned no item list, because
		// createMPosAIPCandidateAIDList passes null through.
		List<MPosAIPCandidateAID> candidateAids = createMPosAIPCandidateAIDList(s.getItems());
		result.setAids(candidateAids);
		return result;
	}
	
	/**
	 * Copies only the AID of each application item, keeping the same order.
	 */
	public static List<MPosAIPCandidateAID> createMPosAIPCandidateAIDList(List<AppItem> mPosCandidateAIDs){
		if(mPosCandidateAIDs != null){
			List<MPosAIPCandidateAID> list = new ArrayList<MPosAIPCandidateAID>();
			for(AppItem a : mPosCandidateAIDs){
				MPosAIPCandidateAID item = new MPosAIPCandidateAID(); 
				item.setAid(a.getAid()); 
				list.add(item); 
			}
			return list;
		}else{
			return null;
		}
	}
	
	/**
	 * Reverse of the list conversion for a single candidate, used to hand a chosen AID back to the
	 * library as an AppItem.
	 */
	public static AppItem createMPosCandidateAID(MPosAIPCandidateAID candidateAid){
		AppItem item = new AppItem();
		item.setAid(candidateAid.getAid());
		return item;
	}
	
	/**
	 * Carries the response DOL across unchanged and converts the cryptogram type with
	 * createMPosAIPAC.
	 */
	public static MPosAIPEMVCompleteResult createMPosAIPEMVCompleteResult(EmvCompleteResult d){
		MPosAIPEMVCompleteResult e = new MPosAIPEMVCompleteResult();
		e.setResponDOL(d.getResponDol());
		e.setAc(createMPosAIPAC(d.getAc()));
		return e;
	}
	
	/**
	 * Anything other than the three handled AC types is reported as AC_DENIAL.
	 */
	public static MPosAIPEMVCompleteResult.AC createMPosAIPAC(AcType a){
		MPosAIPEMVCompleteResult.AC ac = MPosAIPEMVCompleteResult.AC.AC_DENIAL;
		if(a == AcType.AC_APPROVE){
			ac = MPosAIPEMVCompleteResult.AC.AC_APPROVE;
		}else if(a == AcType.AC_DENIAL){
			ac = MPosAIPEMVCompleteResult.AC.AC_DENIAL;
		}else if(a == AcType.IC_TRADE_FAILED){
			ac = MPosAIPEMVCompleteResult.AC.IC_TRADE_FAILED;
		}
		return ac;
	}
	
	public static MPosAIPEMVContinueTradeResult createMPosAIPEMVContinueTradeResult(EmvContinueResult e){
		MPosAIPEMVContinueTradeResult p = new MPosAIPEMVContinueTradeResult();
		p.setDol(e.getDol());
		p.setOption(createMPosAIPEMVContinueTradeOption(e.getOption()));
		return p;
	}
	
	/**
	 * An unmatched option falls back to DENIAL.
	 */
	public static MPosAIPEMVContinueTradeResult.EMVContinueTradeOption createMPosAIPEMVContinueTradeOption(EmvContinueOption emvContinueOption){
		MPosAIPEMVContinueTradeResult.EMVContinueTradeOption e = MPosAIPEMVContinueTradeResult.EMVContinueTradeOption.DENIAL;
		if(emvContinueOption == EmvContinueOption.APPROVE){
			e = MPosAIPEMVContinueTradeResult.EMVContinueTradeOption.APPROVE;
		}else if(emvContinueOption == EmvContinueOption.DENIAL){
			e = MPosAIPEMVContinueTradeResult.EMVContinueTradeOption.DENIAL;
		}else if(emvContinueOption == EmvContinueOption.ONLINE_REQUEST){
			e = MPosAIPEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST;
		}else if(emvContinueOption == EmvContinueOption.IC_FALL_BACK){
			e = MPosAIPEMVContinueTradeResult.EMVContinueTradeOption.IC_FALL_BACK;
		}
		return e;
	}
	
	/**
	 * Builds the parameters for continuing a trade after card-holder verification; the step and
	 * the method are each converted by their own helper below.
	 */
	public static ContinueTradeParam createMPosCardHolderValidResult(MPosAIPCardHolderValidResult mPosAIPCardHolderValidResult){
		ContinueTradeParam c = new ContinueTradeParam();
		c.setOfflinePassword(mPosAIPCardHolderValidResult.getOfflinePassword());
		c.setStep(createMPosCardHolderValidationStep(mPosAIPCardHolderValidResult.getStep()));
		c.setWay(createMPosCardHolderAuthentication(mPosAIPCardHolderValidResult.getWay()));
		return c;
	}
	
	/**
	 * An unmatched step, null included, falls back to VALID_CANCEL.
	 */
	public static CardHolderStep createMPosCardHolderValidationStep(MPosAIPCardHolderValidResult.CardHolderValidationStep c){
		CardHolderStep ch = CardHolderStep.VALID_CANCEL;
		if(c == MPosAIPCardHolderValidResult.CardHolderValidationStep.COMPLETE){
			ch = CardHolderStep.COMPLETE;
		}else if(c == MPosAIPCardHolderValidResult.CardHolderValidationStep.VALID_CANCEL){
			ch = CardHolderStep.VALID_CANCEL;
		}else if(c == MPosAIPCardHolderValidResult.CardHolderValidationStep.CREDENTIAL_INVAILD){
			ch = CardHolderStep.CREDENTIAL_INVAILD;
		}
		return ch;
	}
	
	public static AuthMethod createMPosCardHolderAuthentication(MPosAIPEMVProcessResult.CardHolderAuthentication auth){
		AuthMethod a = AuthMethod.ONLINE_PIN_AUTH;
		if(auth == MPosAIPEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH){
			a = AuthMethod.ONLINE_PIN_AUTH;
		}else if(auth == MPosAIPEMVProcessResult.CardHolderAuthentication.OFFLINE_PIN_AUTH){
			a = AuthMethod.OFFLINE_PIN_AUTH;
		}else if(auth == MPosAIPEMVProcessResult.CardHolderAuthentication.CREDENTIAL_AUTH){
			a = AuthMethod.CREDENTIAL_AUTH;
		}else if(auth == MPosAIPEMVProcessResult.CardHolderAuthentication.IC_FALL_BACK){
			a = AuthMethod.IC_FALL_BACK;
		}
		return a;
	}
	
	/**
	 * Turns each print line into a TextPage or ElecSignPage and keeps the input order; null in
	 * gives null out.
	 */
	public static ArrayList<PrintPage> createMPosPrintLine(ArrayList<MPosAIPPrintLine> list){
		if(list != null){
			ArrayList<PrintPage> p = new ArrayList<PrintPage>();
			for(MPosAIPPrintLine m : list){
				byte alignPosition = m.getAlignPos().toByte();
				byte font = m.getFont().toByte();
				// The value from getPage() is passed to both page types as their isReverse
				// argument.
				byte isReverse = m.getPage();
				byte dataType = m.getDataType().toByte();
				String printContent = "";
				try {
					// Text content is decoded as GBK; if that charset is unsupported, the stack
					// trace is printed and the text stays empty.
					printContent = new String(m.getContent(),"GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// An alignment or font byte that matches no known constant keeps these defaults,
				// LEFT and NORMAL.
				PageAlignment pageAlignment =  PageAlignment.LEFT;
				ZoomLevel zoomLevel = ZoomLevel.NORMAL;
				if(alignPosition ==  MPosAIPPrintLine.AlignPosition.LEFT.toByte()){
					pageAlignment =  PageAlignment.LEFT;
				}else if(alignPosition ==  MPosAIPPrintLine.AlignPosition.MID.toByte()){
					pageAlignment =  PageAlignment.MID;
				}else if(alignPosition ==  MPosAIPPrintLine.AlignPosition.RIGHT.toByte()){
					pageAlignment =  PageAlignment.RIGHT;
				}
				if(font == MPosAIPPrintLine.Font.NORMAL.toByte()){
					zoomLevel = ZoomLevel.NORMAL;
				}else if(font == MPosAIPPrintLine.Font.ZOME2X2.toByte()){
					zoomLevel = ZoomLevel.ZOME2X2;
				}else if(font == MPosAIPPrintLine.Font.ZOME3X3.toByte()){
					zoomLevel = ZoomLevel.ZOME3X3;
				}
				// A line whose data type is neither TEXT nor ELEC_SIGN_CACHE adds no page, so the
				// output can be shorter than the input.
				if(dataType == MPosAIPPrintLine.DataType.TEXT.toByte()){
					TextPage textPage = new TextPage(pageAlignment,zoomLevel,isReverse,printContent);
					p.add(textPage);
				}else if(dataType == MPosAIPPrintLine.DataType.ELEC_SIGN_CACHE.toByte()){
					// A signature page receives the raw content bytes rather than the decoded
					// string.
					ElecSignPage elecSignPage = new ElecSignPage(pageAlignment,isReverse,m.getContent());
					p.add(elecSignPage);
				}
			}
			return p;
		}else{
			return null;
		}
	}
	
	/**
	 * A switch on a null enum throws NullPointerException; a constant not listed here leaves the
	 * result null.
	 */
	public static AIPReaderListeners.QpbocStartTradeResult createQpbocStartTradeResult(OfflineAuthResult offlineAuthResult){
		AIPReaderListeners.QpbocStartTradeResult qpbocStartTradeResult = null;
		switch(offlineAuthResult){
			case OFFLINE_APPROVE:
				qpbocStartTradeResult = AIPReaderListeners.QpbocStartTradeResult.OFFLINE_APPROVE;
				break;
			case OFFLINE_REFUSE:
				qpbocStartTradeResult = AIPReaderListeners.QpbocStartTradeResult.OFFLINE_REFUSE;
				break;
			case TURN_ONLINE:
				qpbocStartTradeResult = AIPReaderListeners.QpbocStartTradeResult.TURN_ONLINE;
				break;
			case TURN_PAYOFF:
				// TURN_PAYOFF is reported to listeners under the different name OFFLINE_FLOW_FULL.
				qpbocStartTradeResult = AIPReaderListeners.QpbocStartTradeResult.OFFLINE_FLOW_FULL;
				break;
			case FAILURE:
				qpbocStartTradeResult = AIPReaderListeners.QpbocStartTradeResult.QPBOC_TRADE_FAILED;
				break;
			default:
				break;
		}
		return qpbocStartTradeResult;
	}
	
	/**
	 * Copies the issuer's online response into AuthData; script71 goes to issuer script 1 and
	 * script72 to issuer script 2.
	 */
	public static AuthData createMPosPBOCOnlineData(MPosAIPPBOCOnlineData badata){
		AuthData a = new AuthData();
		a.setAuthCode(badata.getAuthorizationCode());
		a.setAuthResponse(badata.getAuthorizationRespCode());
		a.setIssuerAuthData(badata.getIssuerAuthentication());
		a.setIssuerScript1(badata.getScript71());
		a.setIssuerScript2(badata.getScript72());
		return a;
	}
	
	public static final DeviceInfo createDeviceInfo(AIPDeviceInfo aipDeviceInfo){
		DeviceInfo d = new DeviceInfo();
		// Any channel other than AUDIOJACK, null included, is mapped to BLUETOOTH.
		if(aipDeviceInfo.getDevChannel() == AIPDeviceInfo.DeviceCommunicationChannel.AUDIOJACK){
			d.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK);
		}else{
			d.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
		}
		d.setIdentifier(aipDeviceInfo.getIdentifier());
		d.setName(aipDeviceInfo.getName());
		return d;
	}
	
	public static KeyLoadInfo createLoadKeyParameter(MPosAIPLoadKeyParameter param){
		KeyLoadInfo k = new KeyLoadInfo();
		k.setKey(param.getKey());
		k.setKeyId(param.getKeyID());
		k.setMasterKeyIndex(param.getMasterKeyIndex());
		return k;
	}
	
	/**
	 * Parses tlvData into a table keyed by hex tag string and fills an AidInfo from it, keeping
	 * rawAid as the raw data. Every tag read here must be present: Hashtable.get returns null for
	 * an absent key, and the following getValue() then throws NullPointerException.
	 */
	public static final AidInfo parseAid(byte[] rawAid, byte[] tlvData){
		Hashtable<String,TlvItem> tlvItems = TlvUtil.parse(tlvData);
		AidInfo aidInfo = new AidInfo();
		aidInfo.setRawData(rawAid);
		aidInfo.setAid(tlvItems.get(MposLibUtils$AidTags.aid).getValue());
		// Single-byte fields take the first byte of their value, so an empty value throws
		// ArrayIndexOutOfBoundsException.
		aidInfo.setAsi((Byte)tlvItems.get(MposLibUtils$AidTags.asi).getValue()[0]);
		aidInfo.setAppVer(tlvItems.get(MposLibUtils$AidTags.appVer).getValue());
		aidInfo.setTacDefault(tlvItems.get(MposLibUtils$AidTags.TACDefault).getValue());
		aidInfo.setTacOnline(tlvItems.get(MposLibUtils$AidTags.TACOnline).getValue());
		aidInfo.setTacDenial(tlvItems.get(MposLibUtils$AidTags.TACDenial).getValue());
		aidInfo.setFloorLmt(tlvItems.get(MposLibUtils$AidTags.floorLmt).getValue());
		aidInfo.setRandomLmt(tlvItems.get(MposLibUtils$AidTags.randomLmt).getValue());
		aidInfo.setRandomPerMax((Byte)tlvItems.get(MposLibUtils$AidTags.randomPerMax).getValue()[0]);
		aidInfo.setRandomPer((Byte)tlvItems.get(MposLibUtils$AidTags.randomPer).getValue()[0]);
		aidInfo.setDdol(tlvItems.get(MposLibUtils$AidTags.DDOL).getValue());
		return aidInfo;
	}
	
	/**
	 * Reads the RID, index, expiry, modulus, exponent and hash from the parsed TLV data and keeps
	 * rawPublicKey as the raw data. Like parseAid, it throws if any of these tags is missing.
	 */
	public static final PublicKeyInfo parsePublicKey(byte[] rawPublicKey,byte[] tlvData){
		Hashtable<String,TlvItem> tlvItems = TlvUtil.parse(tlvData);
		PublicKeyInfo publicKeyInfo = new PublicKeyInfo();
		publicKeyInfo.setRawData(rawPublicKey);
		publicKeyInfo.setRid(tlvItems.get(MposLibUtils$PublicKeyTags.rid).getValue());
		// The key index is the first byte of its value.
		publicKeyInfo.setIndex(tlvItems.get(MposLibUtils$PublicKeyTags.index).getValue()[0]);
		publicKeyInfo.setExpireDate(tlvItems.get(MposLibUtils$PublicKeyTags.expireData).getValue());
		publicKeyInfo.setMod(tlvItems.get(MposLibUtils$PublicKeyTags.mod).getValue());
		publicKeyInfo.setExp(tlvItems.get(MposLibUtils$PublicKeyTags.exp).getValue());
		publicKeyInfo.setHash(tlvItems.get(MposLibUtils$PublicKeyTags.hash).getValue());
		return publicKeyInfo;
	}
}
