package com.landicorp.mpos.allinpay.reader.model;

/**
 * Pairs the decision to approve, deny, go online or fall back from IC with its data bytes. Both
 * fields are null until set.
 */
public class MPosAIPEMVContinueTradeResult {

	public enum EMVContinueTradeOption {
		APPROVE, DENIAL, ONLINE_REQUEST, IC_FALL_BACK
	}

	private EMVContinueTradeOption option = null;

	private byte[] dol = null;

	public byte[] getDol() {
		return dol;
	}

	public EMVContinueTradeOption getOption() {
		return option;
	}

	public void setDol(byte[] dol) {
		this.dol = dol;
	}

	public void setOption(EMVContinueTradeOption option) {
		this.option = option;
	}

}
