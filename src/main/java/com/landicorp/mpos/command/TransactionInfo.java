/*
 * Transaction parameters sent to the reader as TLV items: the raw data and extra data under DF03
 * and FF03, plus the standard EMV tags for type, amounts, date and time. Text fields are passed
 * through AsciiUtil.hexStringToBytes, while transType goes out as one raw byte.
 */
package com.landicorp.mpos.command;

import com.landicorp.mpos.util.AsciiUtil;
import com.landicorp.mpos.util.TlvItem;
import java.util.ArrayList;
import java.util.List;

public class TransactionInfo {
	private Byte transType;
	private String amount;
	private String otherAmount;
	private String date;
	private String time;
	private byte[] rawData;
	private String extra;

	public Byte getTransType() {
		return this.transType;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmount() {
		return this.amount;
	}

	public void setOtherAmount(String otherAmount) {
		this.otherAmount = otherAmount;
	}

	public String getOtherAmount() {
		return this.otherAmount;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return this.date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return this.time;
	}

	// Only fields that are set become TLV entries.
	public List<TlvItem> toTlvList() {
		List<TlvItem> tlvList = new ArrayList<TlvItem>();
		// The order is fixed: DF03, 9C, 9F02, 9F03, 9A, 9F21, then FF03. In EMV, 9C is the
		// transaction type, 9F02 and 9F03 are the authorised and other amounts, 9A is the date
		// (YYMMDD) and 9F21 is the time (hhmmss).
		if (getRawData() != null) {
			tlvList.add(new TlvItem("DF03", getRawData()));
		}
		if (getTransType() != null) {
			tlvList.add(new TlvItem("9C", new byte[] {getTransType()}));
		}
		if (getAmount() != null) {
			String value = getAmount();
			tlvList.add(new TlvItem("9F02", AsciiUtil.hexStringToBytes(value)));
		}
		if (getOtherAmount() != null) {
			String value = getOtherAmount();
			tlvList.add(new TlvItem("9F03", AsciiUtil.hexStringToBytes(value)));
		}
		if (getDate() != null) {
			tlvList.add(new TlvItem("9A", AsciiUtil.hexStringToBytes(getDate())));
		}
		if (getTime() != null) {
			tlvList.add(new TlvItem("9F21", AsciiUtil.hexStringToBytes(getTime())));
		}
		if (getExtra() != null) {
			tlvList.add(new TlvItem("FF03", AsciiUtil.hexStringToBytes(getExtra())));
		}
		return tlvList;
	}

	public byte[] getRawData() {
		return this.rawData;
	}

	public String getExtra() {
		return this.extra;
	}
}
