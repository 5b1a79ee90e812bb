/*
 * Pairs the outcome of a completed EMV step, one of three AC values, with response data bytes.
 * Both are null until set.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPEMVCompleteResult {

	public enum AC {
		AC_DENIAL,
		AC_APPROVE,
		IC_TRADE_FAILED ,

	}

	private AC ac = null;

	private byte[] responDOL = null;

	public AC getAc() {
		return ac;
	}

	public byte[] getResponDOL() {
		return responDOL;
	}

	public void setAc(AC ac) {
		this.ac = ac;
	}

	public void setResponDOL(byte[] responDOL) {
		this.responDOL = responDOL;
	}

}
