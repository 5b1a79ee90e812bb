package com.landicorp.mpos.command;

import com.landicorp.mpos.reader.command.EmvCompleteStatus;

/**
 * Result of the EMV complete: the card's cryptogram, the FF56 value (data) and the response DOL
 * (rest, FF56 without its first byte).
 */
public class EmvCompleteResult {
	private EmvCompleteStatus status;
	private byte[] data;
	private byte[] rest;

	public void setStatus(EmvCompleteStatus status) {
		this.status = status;
	}

	public EmvCompleteStatus getStatus() {
		return status;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public void setRest(byte[] rest) {
		this.rest = rest;
	}

	public byte[] getResponDol() {
		return rest;
	}

	public AcType getAc() {
		if (status == EmvCompleteStatus.AC_APPROVE) {
			return AcType.AC_APPROVE;
		} else if (status == EmvCompleteStatus.AC_DENIAL) {
			return AcType.AC_DENIAL;
		}
		return AcType.IC_TRADE_FAILED;
	}
}
