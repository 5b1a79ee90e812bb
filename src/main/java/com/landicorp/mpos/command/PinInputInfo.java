package com.landicorp.mpos.command;

import com.landicorp.mpos.util.TlvItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Input of PIN entry: mode (FF1C), PIN key index (FF44), time-out in seconds (FF06), amount
 * (9F02) and the 16 PAN digits packed in 8 bytes (FF03).
 */
public class PinInputInfo {
	private Byte mode;
	private Byte flag;
	private Byte maxLength;
	private byte[] data;
	private byte[] pan;

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public void setMaxLength(byte maxLength) {
		this.maxLength = maxLength;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setPan(byte[] pan) {
		this.pan = pan;
	}

	public List<TlvItem> toTlvList() {
		List<TlvItem> tlvList = new ArrayList<TlvItem>();
		if (mode != null) {
			tlvList.add(new TlvItem("FF1C", new byte[] { mode }));
		}
		if (flag != null) {
			tlvList.add(new TlvItem("FF44", new byte[] { flag }));
		}
		if (maxLength != null) {
			tlvList.add(new TlvItem("FF06", new byte[] { maxLength }));
		}
		if (data != null) {
			tlvList.add(new TlvItem("9F02", data));
		}
		if (pan != null) {
			tlvList.add(new TlvItem("FF03", pan));
		}
		return tlvList;
	}
}
