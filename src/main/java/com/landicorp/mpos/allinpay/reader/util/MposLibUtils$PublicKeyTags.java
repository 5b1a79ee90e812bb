/*
 * Holds the hex tag strings that parsePublicKey in MposLibUtils uses to look up fields in parsed
 * TLV data. The rid tag has the same value as MposLibUtils$AidTags.aid.
 */
package com.landicorp.mpos.allinpay.reader.util;

public class MposLibUtils$PublicKeyTags{
	/**
	 * Shares the value "9F06" with the AID tag, so the same tag is read as the RID in public-key
	 * data and as the AID in AID data.
	 */
	public final static String rid = "9F06";
	public final static String index = "9F22";
	public final static String algorithmFlag = "DF07";
	public final static String expireData = "DF05";
	public final static String mod = "DF02";
	public final static String exp = "DF04";
	public final static String hash = "DF03";
	public final static String hashAlgorithmFlag = "DF06";
	public final static String version = "DF25";
}
