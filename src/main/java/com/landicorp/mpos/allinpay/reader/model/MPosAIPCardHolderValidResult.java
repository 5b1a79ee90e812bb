/*
 * Reports the outcome of cardholder verification: the step it ended at, the way used (an
 * MPosAIPEMVProcessResult.CardHolderAuthentication), and an offline password string. All three are
 * null until set.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPCardHolderValidResult {

	private CardHolderValidationStep step;
	private String offlinePassword;
	private MPosAIPEMVProcessResult.CardHolderAuthentication way;

	public String getOfflinePassword() {
		return offlinePassword;
	}

	public CardHolderValidationStep getStep() {
		return step;
	}

	public MPosAIPEMVProcessResult.CardHolderAuthentication getWay() {
		return way;
	}

	public void setOfflinePassword(String offlinePassword) {
		this.offlinePassword = offlinePassword;
	}

	public void setStep(CardHolderValidationStep step) {
		this.step = step;
	}

	public void setWay(MPosAIPEMVProcessResult.CardHolderAuthentication way) {
		this.way = way;
	}

	public enum CardHolderValidationStep {

		/**
		 * Each step carries the one-byte code that value() returns: 0x00 for cancelled, 0x01 for
		 * complete, 0x02 for an invalid credential.
		 */
		VALID_CANCEL((byte) 0x00), // 持卡人验证流程被取消
		COMPLETE((byte) 0x01), // 流程完成
		CREDENTIAL_INVAILD((byte) 0x02);// 证件无效（不在证件有效期或无效证件号码）

		private byte value;

		private CardHolderValidationStep(byte value) {
			this.value = value;
		}

		public byte value() {
			return this.value;
		}

	}

}
