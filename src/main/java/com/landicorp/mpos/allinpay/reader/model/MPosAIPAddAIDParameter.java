/*
 * Holds the fields of one AID parameter entry as raw byte arrays and boxed Bytes, with getters and
 * setters. It does no validation or encoding of its own.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPAddAIDParameter {
	
	private byte[] aidVersion;
	/**
	 * The boxed Byte fields and the arrays start as null, so a caller can tell an unset field from
	 * one set to zero.
	 */
	private Byte aidType=null;
	private byte[] aid=null;
	private Byte asi=null;
	private byte[] appVer=null;
	private byte[] TACDefault=null;
	private byte[] TACOnline=null;
	private byte[] TACDenial=null;
	private byte[] floorLmt=null;
	private byte[] randomLmt=null;
	private Byte randomPerMax=null;
	private Byte randomPer=null;
	private byte[] DDOL=null;
	
	public byte[] getAid() {
		return aid;
	}
	public Byte getAidType() {
		return aidType;
	}
	public byte[] getAidVersion() {
		return aidVersion;
	}
	public byte[] getAppVer() {
		return appVer;
	}
	public Byte getAsi() {
		return asi;
	}
	public byte[] getDDOL() {
		return DDOL;
	}
	public byte[] getFloorLmt() {
		return floorLmt;
	}
	public byte[] getRandomLmt() {
		return randomLmt;
	}
	public Byte getRandomPer() {
		return randomPer;
	}
	public Byte getRandomPerMax() {
		return randomPerMax;
	}
	public byte[] getTACDefault() {
		return TACDefault;
	}
	public byte[] getTACDenial() {
		return TACDenial;
	}
	public byte[] getTACOnline() {
		return TACOnline;
	}
	/**
	 * Each setter stores the array reference it is given without copying it. Later changes the
	 * caller makes to that array therefore show through the matching getter.
	 */
	public void setAid(byte[] aid) {
		this.aid = aid;
	}
	public void setAidType(Byte aidType) {
		this.aidType = aidType;
	}
	public void setAidVersion(byte[] aidVersion) {
		this.aidVersion = aidVersion;
	}
	public void setAppVer(byte[] appVer) {
		this.appVer = appVer;
	}
	public void setAsi(Byte asi) {
		this.asi = asi;
	}
	public void setDDOL(byte[] dDOL) {
		DDOL = dDOL;
	}
	public void setFloorLmt(byte[] floorLmt) {
		this.floorLmt = floorLmt;
	}
	public void setRandomLmt(byte[] randomLmt) {
		this.randomLmt = randomLmt;
	}
	public void setRandomPer(Byte randomPer) {
		this.randomPer = randomPer;
	}
	public void setRandomPerMax(Byte randomPerMax) {
		this.randomPerMax = randomPerMax;
	}
	public void setTACDefault(byte[] tACDefault) {
		TACDefault = tACDefault;
	}
	public void setTACDenial(byte[] tACDenial) {
		TACDenial = tACDenial;
	}
	public void setTACOnline(byte[] tACOnline) {
		TACOnline = tACOnline;
	}

	
	
}
