package com.landicorp.mpos.command;

import com.landicorp.mpos.util.TlvItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Input of the PIN encryption command: the TLVs it carries.
 */
public class PinInfo {
	private final List<TlvItem> items = new ArrayList<TlvItem>();

	public List<TlvItem> toTlvList() {
		return items;
	}
}
