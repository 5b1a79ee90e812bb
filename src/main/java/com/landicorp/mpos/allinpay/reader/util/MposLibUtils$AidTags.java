/*
 * Holds the hex tag strings that parseAid in MposLibUtils uses as keys into the tag-to-item table
 * from TlvUtil.parse. Each constant names the tag that carries one AID parameter.
 */
package com.landicorp.mpos.allinpay.reader.util;

public class MposLibUtils$AidTags{
	public final static String aid = "9F06";
	public final static String asi = "DF01";
	public final static String appVer = "9F08";
	public final static String TACDefault = "DF11";
	public final static String TACOnline = "DF12";
	public final static String TACDenial = "DF13";
	public final static String floorLmt = "9F1B";
	public final static String randomLmt = "DF15";
	public final static String randomPerMax = "DF16";
	public final static String randomPer = "DF17";
	public final static String terminalPinCap = "DF18";
	public final static String DDOL = "DF14";
}
