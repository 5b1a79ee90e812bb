package com.landicorp.mpos.command;

import com.landicorp.mpos.util.TlvItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One candidate application on the card; final selection sends its AID as 9F06.
 */
public class AppItem {
	private byte[] aid;

	public byte[] getAid() {
		return aid;
	}

	public void setAid(byte[] aid) {
		this.aid = aid;
	}

	public List<TlvItem> toTlvList() {
		List<TlvItem> tlvList = new ArrayList<TlvItem>();
		if (aid != null) {
			tlvList.add(new TlvItem("9F06", aid));
		}
		return tlvList;
	}
}
