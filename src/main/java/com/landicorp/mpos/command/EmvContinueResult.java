package com.landicorp.mpos.command;

import com.landicorp.mpos.reader.command.ContinueTradeStatus;

/**
 * Result of the EMV continue: the card's decision, the FF56 value (data) and the DOL data (rest,
 * FF56 without its first byte).
 */
public class EmvContinueResult {
	private ContinueTradeStatus status;
	private byte[] data;
	private byte[] rest;

	public void setStatus(ContinueTradeStatus status) {
		this.status = status;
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

	public byte[] getDol() {
		return rest;
	}

	public EmvContinueOption getOption() {
		if (status == ContinueTradeStatus.APPROVE) {
			return EmvContinueOption.APPROVE;
		} else if (status == ContinueTradeStatus.ONLINE_REQUEST) {
			return EmvContinueOption.ONLINE_REQUEST;
		}
		return EmvContinueOption.DENIAL;
	}
}
