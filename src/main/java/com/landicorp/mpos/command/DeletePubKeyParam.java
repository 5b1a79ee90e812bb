/*
 * Builds the delete request for one CA public key as a TLV list. rid is left out when null, while
 * index and type are primitive bytes and are always sent.
 */
package com.landicorp.mpos.command;

import com.landicorp.mpos.util.TlvItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The CA public key to delete: RID (9F06), index (9F22) and type (DF07).
 */
public class DeletePubKeyParam {
	private byte[] rid;
	private byte index;
	private byte type;

	public void setRid(byte[] rid) {
		this.rid = rid;
	}

	public void setIndex(byte index) {
		this.index = index;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public List<TlvItem> toTlvList() {
		List<TlvItem> tlvList = new ArrayList<TlvItem>();
		if (rid != null) {
			tlvList.add(new TlvItem("9F06", rid));
		}
		// Always added, as 0 when setIndex was never called.
		tlvList.add(new TlvItem("9F22", new byte[] { index }));
		tlvList.add(new TlvItem("DF07", new byte[] { type }));
		return tlvList;
	}
}
