/*
 * Collects one application's terminal parameters and turns them into a TLV list for the reader.
 * toTlvList walks the fields in a fixed tag order and uses the two private add overloads, one for
 * byte arrays and one for single boxed bytes, so a field left null is left out rather than sent
 * empty. rawData is never put into the list.
 */
package com.landicorp.mpos.command;

import com.landicorp.mpos.util.TlvItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One application (AID) and its terminal parameters, sent as the TLVs named in
 * MposLibUtils$AidTags (9F06, DF01, 9F08, DF11-DF17, 9F1B, DF14) plus DF25 version and DF19 type.
 */
public class AidInfo {
	private byte[] aid;
	/**
	 * Boxed, like asi, randomPer and randomPerMax, so that unset can be told apart from zero; each
	 * goes out as a one-byte value.
	 */
	private Byte aidType;
	private byte[] aidVersion;
	private byte[] appVer;
	private Byte asi;
	private byte[] ddol;
	private byte[] floorLmt;
	private byte[] randomLmt;
	private Byte randomPer;
	private Byte randomPerMax;
	private byte[] tacDefault;
	private byte[] tacDenial;
	private byte[] tacOnline;
	private byte[] rawData;

	public byte[] getAid() {
		return aid;
	}

	public void setAid(byte[] aid) {
		this.aid = aid;
	}

	public Byte getAidType() {
		return aidType;
	}

	public void setAidType(Byte aidType) {
		this.aidType = aidType;
	}

	public byte[] getAidVersion() {
		return aidVersion;
	}

	public void setAidVersion(byte[] aidVersion) {
		this.aidVersion = aidVersion;
	}

	public byte[] getAppVer() {
		return appVer;
	}

	public void setAppVer(byte[] appVer) {
		this.appVer = appVer;
	}

	public Byte getAsi() {
		return asi;
	}

	public void setAsi(Byte asi) {
		this.asi = asi;
	}

	public byte[] getDdol() {
		return ddol;
	}

	public void setDdol(byte[] ddol) {
		this.ddol = ddol;
	}

	public byte[] getFloorLmt() {
		return floorLmt;
	}

	public void setFloorLmt(byte[] floorLmt) {
		this.floorLmt = floorLmt;
	}

	public byte[] getRandomLmt() {
		return randomLmt;
	}

	public void setRandomLmt(byte[] randomLmt) {
		this.randomLmt = randomLmt;
	}

	public Byte getRandomPer() {
		return randomPer;
	}

	public void setRandomPer(Byte randomPer) {
		this.randomPer = randomPer;
	}

	public Byte getRandomPerMax() {
		return randomPerMax;
	}

	public void setRandomPerMax(Byte randomPerMax) {
		this.randomPerMax = randomPerMax;
	}

	public byte[] getTacDefault() {
		return tacDefault;
	}

	public void setTacDefault(byte[] tacDefault) {
		this.tacDefault = tacDefault;
	}

	public byte[] getTacDenial() {
		return tacDenial;
	}

	public void setTacDenial(byte[] tacDenial) {
		this.tacDenial = tacDenial;
	}

	public byte[] getTacOnline() {
		return tacOnline;
	}

	public void setTacOnline(byte[] tacOnline) {
		this.tacOnline = tacOnline;
	}

	public byte[] getRawData() {
		return rawData;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	public List<TlvItem> toTlvList() {
		List<TlvItem> tlvList = new ArrayList<TlvItem>();
		// Tags go out in this order, not in tag sort order: 9F1B sits between DF13 and DF15, and
		// DF14 (ddol) comes after DF17. For example, with only aid and asi set the list is [9F06,
		// DF01].
		add(tlvList, "9F06", aid);
		add(tlvList, "DF01", asi);
		add(tlvList, "9F08", appVer);
		add(tlvList, "DF11", tacDefault);
		add(tlvList, "DF12", tacOnline);
		add(tlvList, "DF13", tacDenial);
		add(tlvList, "9F1B", floorLmt);
		add(tlvList, "DF15", randomLmt);
		// DF16 carries randomPerMax and DF17 carries randomPer, so the maximum comes before the
		// target percentage.
		add(tlvList, "DF16", randomPerMax);
		add(tlvList, "DF17", randomPer);
		add(tlvList, "DF14", ddol);
		add(tlvList, "DF25", aidVersion);
		add(tlvList, "DF19", aidType);
		return tlvList;
	}

	/**
	 * Skips only null, so an empty array still yields an item with that tag.
	 */
	private static void add(List<TlvItem> list, String tag, byte[] v) {
		if (v != null) {
			list.add(new TlvItem(tag, v));
		}
	}

	/**
	 * Wraps the single byte in a one-element array, so the value's length is always 1; for
	 * example, asi 0x01 gives DF01 with value 01.
	 */
	private static void add(List<TlvItem> list, String tag, Byte v) {
		if (v != null) {
			list.add(new TlvItem(tag, new byte[] { v }));
		}
	}
}
