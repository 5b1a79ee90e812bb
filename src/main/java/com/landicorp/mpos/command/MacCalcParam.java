/*
 * Turns the three MAC inputs into TLVs in the order FF1C, FF44, FF72, leaving out any that are not
 * set.
 */
package com.landicorp.mpos.command;

import com.landicorp.mpos.util.TlvItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Input of the MAC calculation: mode (FF1C), MAC key index (FF44) and the data (FF72).
 */
public class MacCalcParam {
	private Byte mode;
	/**
	 * Boxed so that a field whose setter was never called stays null and is skipped; the setters
	 * take primitive bytes, so once set it cannot be cleared.
	 */
	private Byte flag;
	private byte[] data;

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public List<TlvItem> toTlvList() {
		List<TlvItem> tlvList = new ArrayList<TlvItem>();
		if (mode != null) {
			tlvList.add(new TlvItem("FF1C", new byte[] { mode }));
		}
		if (flag != null) {
			tlvList.add(new TlvItem("FF44", new byte[] { flag }));
		}
		if (data != null) {
			tlvList.add(new TlvItem("FF72", data));
		}
		return tlvList;
	}
}
