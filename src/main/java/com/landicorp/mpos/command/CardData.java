/*
 * Plain holder for what a card read returns: track and PAN text, terminal and merchant IDs, raw
 * response and ICC bytes, and the fields of an offline-flow record. Values are stored as given
 * with no checks, and each field stays null until its setter runs.
 */
package com.landicorp.mpos.command;

public class CardData {
	private byte[] response;
	private String terminalId;
	private String merchantId;
	private String track2;
	private String track3;
	private String pan;
	private String expiry;
	private String serial;
	private byte[] iccData;
	private byte[] flowData;
	private String transDate;
	private String transTime;
	private String currencyCode;
	private String amount;
	private String expiryDate;
	private String cardSeqNo;
	private byte[] extraData;

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public void setResponse(byte[] response) {
		this.response = response;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public void setIccData(byte[] iccData) {
		this.iccData = iccData;
	}

	public byte[] getResponse() {
		return this.response;
	}

	public String getTerminalId() {
		return this.terminalId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantId() {
		return this.merchantId;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public String getTrack2() {
		return this.track2;
	}

	public void setTrack3(String track3) {
		this.track3 = track3;
	}

	public String getTrack3() {
		return this.track3;
	}

	/**
	 * expiry and expiryDate (set by setExpiryDate) are separate fields; setting one leaves the
	 * other untouched.
	 */
	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	// Offline-flow record fields: date and time as hex digit text (YYMMDD, hhmmss), amount as hex
	// digit text, the record's EMV data as read.
	public void setFlowData(byte[] flowData) {
		this.flowData = flowData;
	}

	public byte[] getFlowData() {
		return this.flowData;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	/**
	 * Returns the value set by setTransDate; there is no separate date field.
	 */
	public String getDate() {
		return this.transDate;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

	/**
	 * Returns the value set by setTransTime.
	 */
	public String getTime() {
		return this.transTime;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Amount text as set; nothing here parses or formats it.
	 */
	public String getAmount() {
		return this.amount;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setCardSeqNo(String cardSeqNo) {
		this.cardSeqNo = cardSeqNo;
	}

	/**
	 * Returns the card sequence number from setCardSeqNo, not anything derived from the PAN.
	 */
	public String getPanSerial() {
		return this.cardSeqNo;
	}

	public void setExtraData(byte[] extraData) {
		this.extraData = extraData;
	}
}
