/*
 * Collects optional reader-mode settings and encodes those that are set as TLV items with
 * FF-prefixed tags. Byte wrappers let null mean "not set", where a primitive byte could only ever
 * send a value such as zero.
 */
package com.landicorp.mpos.command;

import com.landicorp.mpos.util.TlvItem;
import java.util.ArrayList;
import java.util.List;

public class CardReaderParams {
	private Byte mode;
	private byte[] payload;
	private Byte flag1;
	private Byte flag2;
	private Byte flag3;

	public Byte getMode() {
		return mode;
	}

	public void setMode(Byte mode) {
		this.mode = mode;
	}

	public void setFlag1(Byte flag1) {
		this.flag1 = flag1;
	}

	public byte[] getPayload() {
		return this.payload;
	}

	public Byte getFlag1() {
		return this.flag1;
	}

	public void setFlag2(Byte flag2) {
		this.flag2 = flag2;
	}

	public Byte getFlag2() {
		return this.flag2;
	}

	public void setFlag3(Byte flag3) {
		this.flag3 = flag3;
	}

	public Byte getFlag3() {
		return this.flag3;
	}

	public List<TlvItem> toTlvList() {
		List<TlvItem> tlvList = new ArrayList<TlvItem>();
		if (getMode() != null) {
			// Each single-byte setting is wrapped in a one-byte array, while the payload goes in
			// as is; the order is fixed at FF1C, FF40, FF44, FF06, FF1B.
			tlvList.add(new TlvItem("FF1C", new byte[] {getMode()}));
		}
		if (getPayload() != null) {
			tlvList.add(new TlvItem("FF40", getPayload()));
		}
		if (getFlag1() != null) {
			tlvList.add(new TlvItem("FF44", new byte[] {getFlag1()}));
		}
		if (getFlag2() != null) {
			tlvList.add(new TlvItem("FF06", new byte[] {getFlag2()}));
		}
		if (getFlag3() != null) {
			tlvList.add(new TlvItem("FF1B", new byte[] {getFlag3()}));
		}
		return tlvList;
	}

}
