package com.landicorp.mpos.command;

import com.landicorp.mpos.util.AsciiUtil;
import com.landicorp.mpos.util.TlvItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Input of the EMV start. The three forbid flags become the layout bits of the command (bit 0
 * magnetic stripe, bit 1 contact, bit 2 contactless); the rest goes as TLV: 9C type, 9F02 and 9F03
 * amounts, 9A date, 9F21 time (digit strings, two digits a byte), DF71 force online.
 */
public class EmvStartInfo {
	private boolean forbidContactCard;
	private boolean forbidContactlessCard;
	private boolean forbidMagicCard;
	private boolean forceOnline;
	private byte transactionType;
	private String authorizedAmount;
	private String otherAmount;
	private String date;
	private String time;

	public void setForbidContactCard(boolean forbidContactCard) {
		this.forbidContactCard = forbidContactCard;
	}

	public void setForbidContactlessCard(boolean forbidContactlessCard) {
		this.forbidContactlessCard = forbidContactlessCard;
	}

	public void setForbidMagicCard(boolean forbidMagicCard) {
		this.forbidMagicCard = forbidMagicCard;
	}

	public void setForceOnline(boolean forceOnline) {
		this.forceOnline = forceOnline;
	}

	public void setTransactionType(byte transactionType) {
		this.transactionType = transactionType;
	}

	public void setAuthorizedAmount(String authorizedAmount) {
		this.authorizedAmount = authorizedAmount;
	}

	public void setOtherAmount(String otherAmount) {
		this.otherAmount = otherAmount;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isLayoutBit0() {
		return forbidMagicCard;
	}

	public boolean isLayoutBit1() {
		return forbidContactCard;
	}

	public boolean isLayoutBit2() {
		return forbidContactlessCard;
	}

	public List<TlvItem> toTlvList() {
		List<TlvItem> tlvList = new ArrayList<TlvItem>();
		tlvList.add(new TlvItem("9C", new byte[] { transactionType }));
		if (authorizedAmount != null) {
			tlvList.add(new TlvItem("9F02", AsciiUtil.hexStringToBytes(authorizedAmount)));
		}
		if (otherAmount != null) {
			tlvList.add(new TlvItem("9F03", AsciiUtil.hexStringToBytes(otherAmount)));
		}
		if (date != null) {
			tlvList.add(new TlvItem("9A", AsciiUtil.hexStringToBytes(date)));
		}
		if (time != null) {
			tlvList.add(new TlvItem("9F21", AsciiUtil.hexStringToBytes(time)));
		}
		tlvList.add(new TlvItem("DF71", new byte[] { (byte) (forceOnline ? 1 : 0) }));
		return tlvList;
	}
}
