/*
 * Holds card data gathered during EMV processing: the cardholder verification method, PAN, expiry,
 * track 2, card sequence number, holder name, and credential number and type. Apart from the
 * method, all are strings, and every field is null until set.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPEMVProcessResult {

	public enum CardHolderAuthentication {
		/**
		 * Each method carries a one-byte code from 1 to 4 that value() returns.
		 * MPosAIPCardHolderValidResult reuses this enum for its way field.
		 */
		ONLINE_PIN_AUTH((byte) 1), // 联机PIN认证
		OFFLINE_PIN_AUTH((byte) 2), // 脱机PIN认证
		CREDENTIAL_AUTH((byte) 3),
		IC_FALL_BACK((byte) 4); // IC降级

		private byte value;

		private CardHolderAuthentication(byte value) {
			this.value = value;
		}

		public byte value() {
			return this.value;
		}
	}

	/**
	 * Decides which cardholder check follows: online PIN, offline PIN, credential check, or
	 * fallback from IC.
	 */
	private CardHolderAuthentication authentication;

	private String expireData;

	private String pan;

	private String track2;

	private String cardHolderName;

	private String credentialNo;//证件号码

	private String credentialType; // 证件类型

	private String panSerial; // 卡片序列号

	public CardHolderAuthentication getAuthentication() {
		return authentication;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public String getCredentialNo() {
		return credentialNo;
	}

	public String getCredentialType() {
		return credentialType;
	}

	public String getExpireData() {
		return expireData;
	}

	public String getPan() {
		return pan;
	}

	public String getPanSerial() {
		return panSerial;
	}

	public String getTrack2() {
		return track2;
	}

	public void setAuthentication(CardHolderAuthentication authentication) {
		this.authentication = authentication;
	}

	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public void setCredentialNo(String credentialNo) {
		this.credentialNo = credentialNo;
	}

	public void setCredentialType(String credentialType) {
		this.credentialType = credentialType;
	}

	public void setExpireData(String expireData) {
		this.expireData = expireData;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public void setPanSerial(String panSerial) {
		this.panSerial = panSerial;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

}
