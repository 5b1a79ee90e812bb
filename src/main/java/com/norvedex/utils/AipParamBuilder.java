/*
 * Builds the parameter objects that the reader library's calls take. The MAC, track, PIN, EMV
 * start and key-load objects are filled from plain values. AID and public-key records are first
 * parsed from TLV bytes of the EMV parameter download. The four build overloads differ only in
 * their argument lists, so the arguments given decide which object comes back. None of them copies
 * its mode byte into the object. A TLV tag missing from a record becomes a null setter argument,
 * not an error, through the private value and first helpers.
 */
package com.norvedex.utils;

import com.landicorp.mpos.allinpay.reader.model.MPosAIPAddPublicKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPCalculateMacDataIn;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVStartParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPInputPinDataIn;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPLoadKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPTrackParameter;
import com.landicorp.mpos.a.a.i;
import com.landicorp.mpos.allinpay.reader.util.MposLibUtils$AidTags;
import com.landicorp.mpos.allinpay.reader.util.MposLibUtils$PublicKeyTags;
import com.landicorp.mpos.util.TlvItem;
import com.landicorp.mpos.util.TlvUtil;

import java.util.Hashtable;

/**
 * 读卡器参数的构造. The second byte of build(..) is the mode, which the reader adapter sets
 * itself (its manufacturer code), so only the key index is kept.
 */
public class AipParamBuilder {

	/**
	 * MAC 计算参数
	 */
	public static MPosAIPCalculateMacDataIn build(byte keyIndex, byte mode, byte[] data) {
		// Sets only the key index and the data; any other field keeps whatever default the library
		// object has.
		MPosAIPCalculateMacDataIn param = new MPosAIPCalculateMacDataIn();
		param.setMacKeyIndex(keyIndex);
		param.setMacDataIn(data);
		return param;
	}

	/**
	 * 磁道加密参数
	 */
	public static MPosAIPTrackParameter build(byte keyIndex, byte mode) {
		MPosAIPTrackParameter param = new MPosAIPTrackParameter();
		param.setTrackKeyIndex(keyIndex);
		return param;
	}

	/**
	 * 输入密码参数; timeout in seconds, amount as BCD
	 */
	public static MPosAIPInputPinDataIn build(byte keyIndex, byte mode, byte timeout, byte[] amount, String pan) {
		// Nothing is converted here: the amount must already be BCD bytes, and the PAN goes in as
		// the text given.
		MPosAIPInputPinDataIn param = new MPosAIPInputPinDataIn();
		param.setPinKeyIndex(keyIndex);
		param.setTimeout(timeout);
		param.setAmount(amount);
		param.setCardNO(pan);
		return param;
	}

	/**
	 * EMV 交易开始参数; date yyMMdd, time HHmmss
	 */
	public static MPosAIPEMVStartParameter build(boolean forceOnline, byte transactionType, String amount,
			String otherAmount, String date, String time) {
		// The amounts, date and time pass through as the strings given, with no formatting or
		// check here.
		MPosAIPEMVStartParameter param = new MPosAIPEMVStartParameter();
		param.setForceOnline(forceOnline);
		param.setTransactionType(transactionType);
		param.setAuthorizedAmount(amount);
		param.setOtherAmount(otherAmount);
		param.setDate(date);
		param.setTime(time);
		return param;
	}

	/**
	 * 密钥下载参数: the key is encrypted under the master key masterKeyIndex
	 */
	public static MPosAIPLoadKeyParameter buildKeyParam(Byte masterKeyIndex, byte keyID, byte[] key) {
		// masterKeyIndex is a boxed Byte and reaches the setter without a null check.
		MPosAIPLoadKeyParameter param = new MPosAIPLoadKeyParameter();
		param.setMasterKeyIndex(masterKeyIndex);
		param.setKeyID(keyID);
		param.setKey(key);
		return param;
	}

	/**
	 * AID 参数 from one AID record of the EMV parameter download (TLV), with its BCD version
	 */
	public static i buildAidParam(byte[] version, byte[] tlvData) {
		// Parses every TLV item into a table keyed by tag text; each tag constant below is looked
		// up in it, so a tag the record lacks yields null for its setter.
		Hashtable<String, TlvItem> items = TlvUtil.parse(tlvData);
		i aid = new i();
		aid.setAidVersion(version);
		aid.setAid(value(items, MposLibUtils$AidTags.aid));
		// asi, randomPerMax and randomPer take a single byte through first; the other fields take
		// their whole value bytes.
		aid.setAsi(first(items, MposLibUtils$AidTags.asi));
		aid.setAppVer(value(items, MposLibUtils$AidTags.appVer));
		aid.setTacDefault(value(items, MposLibUtils$AidTags.TACDefault));
		aid.setTacOnline(value(items, MposLibUtils$AidTags.TACOnline));
		aid.setTacDenial(value(items, MposLibUtils$AidTags.TACDenial));
		aid.setFloorLmt(value(items, MposLibUtils$AidTags.floorLmt));
		aid.setRandomLmt(value(items, MposLibUtils$AidTags.randomLmt));
		aid.setRandomPerMax(first(items, MposLibUtils$AidTags.randomPerMax));
		aid.setRandomPer(first(items, MposLibUtils$AidTags.randomPer));
		aid.setDdol(value(items, MposLibUtils$AidTags.DDOL));
		return aid;
	}

	/**
	 * 公钥参数 from one CAPK record of the EMV parameter download (TLV), with its BCD version
	 */
	public static MPosAIPAddPublicKeyParameter buildPubKeyParam(byte[] version, byte[] tlvData) {
		Hashtable<String, TlvItem> items = TlvUtil.parse(tlvData);
		MPosAIPAddPublicKeyParameter param = new MPosAIPAddPublicKeyParameter();
		param.setPublicVersion(version);
		param.setRid(value(items, MposLibUtils$PublicKeyTags.rid));
		// index takes one byte through first; the other fields take the full value bytes.
		param.setIndex(first(items, MposLibUtils$PublicKeyTags.index));
		param.setExpireData(value(items, MposLibUtils$PublicKeyTags.expireData));
		param.setMod(value(items, MposLibUtils$PublicKeyTags.mod));
		param.setExp(value(items, MposLibUtils$PublicKeyTags.exp));
		param.setHash(value(items, MposLibUtils$PublicKeyTags.hash));
		return param;
	}

	/**
	 * Gives the tag's first value byte boxed as Byte, or null when the tag is missing or its value
	 * is empty; e.g. a value {0x05, 0x00} gives 5 and drops the rest.
	 */
	private static Byte first(Hashtable<String, TlvItem> items, String tag) {
		byte[] value = value(items, tag);
		return value == null || value.length == 0 ? null : value[0];
	}

	/**
	 * Returns the tag's raw value bytes, or null when the parsed table has no entry for that exact
	 * tag string.
	 */
	private static byte[] value(Hashtable<String, TlvItem> items, String tag) {
		TlvItem item = items.get(tag);
		return item == null ? null : item.getValue();
	}
}
