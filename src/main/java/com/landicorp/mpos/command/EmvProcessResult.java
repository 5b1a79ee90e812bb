package com.landicorp.mpos.command;

import com.landicorp.mpos.reader.command.CvmType;

/**
 * Result of the EMV process: the card data read and the cardholder verification the card asks for.
 */
public class EmvProcessResult {
	private String track2;
	private String track2Hex;
	private String cardholderName;
	private String expiryDate;
	private String cardSeqNo;
	private CvmType cvmType;
	private String pan;

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public void setTrack2Hex(String track2Hex) {
		this.track2Hex = track2Hex;
	}

	public void setCardholderName(String cardholderName) {
		this.cardholderName = cardholderName;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setCardSeqNo(String cardSeqNo) {
		this.cardSeqNo = cardSeqNo;
	}

	public void setCvmType(CvmType cvmType) {
		this.cvmType = cvmType;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	/** The CVM as a method; no CVM (or none given) gives null. */
	public AuthMethod getAuthentication() {
		if (cvmType == CvmType.ONLINE_PIN_AUTH) {
			return AuthMethod.ONLINE_PIN_AUTH;
		} else if (cvmType == CvmType.OFFLINE_PIN_AUTH) {
			return AuthMethod.OFFLINE_PIN_AUTH;
		} else if (cvmType == CvmType.CREDENTIAL_AUTH) {
			return AuthMethod.CREDENTIAL_AUTH;
		} else if (cvmType == CvmType.IC_FALL_BACK) {
			return AuthMethod.IC_FALL_BACK;
		}
		return null;
	}

	public String getCardHolderName() {
		return cardholderName;
	}

	/** The reader reports no credential; a credential check has nothing to show. */
	public String getCredentialNo() {
		return null;
	}

	public String getCredentialType() {
		return null;
	}

	public String getExpireData() {
		return expiryDate;
	}

	public String getPan() {
		return pan;
	}

	public String getPanSerial() {
		return cardSeqNo;
	}

	public String getTrack2() {
		return track2;
	}
}
