/*
 * A smaller set of reader settings (mode, payload and two flags), where each setting becomes a TLV
 * item only when it is non-null.
 */
package com.landicorp.mpos.command;

import com.landicorp.mpos.util.TlvItem;
import java.util.ArrayList;
import java.util.List;

public class ShortReaderParams {
	private Byte mode;
	private byte[] payload;
	private Byte flag1;
	private Byte flag2;

	public Byte getMode() {
		return mode;
	}

	public void setMode(Byte mode) {
		this.mode = mode;
	}

	public void setFlag2(Byte flag2) {
		this.flag2 = flag2;
	}

	public byte[] getPayload() {
		return this.payload;
	}

	public Byte getFlag1() {
		return this.flag1;
	}

	public Byte getFlag2() {
		return this.flag2;
	}

	public List<TlvItem> toTlvList() {
		List<TlvItem> tlvList = new ArrayList<TlvItem>();
		if (getMode() != null) {
			tlvList.add(new TlvItem("FF1C", new byte[] {getMode()}));
		}
		if (getPayload() != null) {
			tlvList.add(new TlvItem("FF40", getPayload()));
		}
		if (getFlag1() != null) {
			// Mode and payload use the same tags as in CardReaderParams (FF1C and FF40), but the
			// flags use FF45 and FF1A; single bytes are wrapped in one-byte arrays.
			tlvList.add(new TlvItem("FF45", new byte[] {getFlag1()}));
		}
		if (getFlag2() != null) {
			tlvList.add(new TlvItem("FF1A", new byte[] {getFlag2()}));
		}
		return tlvList;
	}
}
