/*
 * Collects one CA public key's fields and turns the set ones into a TLV list for the reader. Every
 * field is optional: toTlvList adds a tag only for a non-null field, and rawData is kept for
 * callers through getRawData but never enters the list.
 */
package com.landicorp.mpos.command;

import com.landicorp.mpos.util.TlvItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One CA public key, sent as the TLVs named in MposLibUtils$PublicKeyTags (9F06 RID, 9F22 index,
 * DF05 expiry, DF02 modulus, DF04 exponent, DF03 hash, DF06 hash algorithm, DF07 key algorithm,
 * DF25 version).
 */
public class PublicKeyInfo {
	private byte[] rid;
	/**
	 * Boxed so index can stay unset and be left out; setIndex takes a primitive byte, so once set
	 * it cannot return to null.
	 */
	private Byte index;
	private Byte type;
	private byte[] exp;
	private byte[] expireDate;
	private byte[] hash;
	private byte[] mod;
	private byte[] publicVersion;
	private byte[] rawData;

	public void setRid(byte[] rid) {
		this.rid = rid;
	}

	public void setIndex(byte index) {
		this.index = index;
	}

	public void setType(Byte type) {
		this.type = type;
	}

	public void setExp(byte[] exp) {
		this.exp = exp;
	}

	public void setExpireDate(byte[] expireDate) {
		this.expireDate = expireDate;
	}

	public void setHash(byte[] hash) {
		this.hash = hash;
	}

	public void setMod(byte[] mod) {
		this.mod = mod;
	}

	public void setPublicVersion(byte[] publicVersion) {
		this.publicVersion = publicVersion;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	public byte[] getRawData() {
		return rawData;
	}

	public List<TlvItem> toTlvList() {
		List<TlvItem> tlvList = new ArrayList<TlvItem>();
		if (rid != null) {
			tlvList.add(new TlvItem("9F06", rid));
		}
		if (index != null) {
			tlvList.add(new TlvItem("9F22", new byte[] { index }));
		}
		// Tag order differs from field order: expiry before modulus, and exponent before hash. For
		// example, with rid, index and mod set the list is [9F06, 9F22, DF02].
		if (expireDate != null) {
			tlvList.add(new TlvItem("DF05", expireDate));
		}
		if (mod != null) {
			tlvList.add(new TlvItem("DF02", mod));
		}
		if (exp != null) {
			tlvList.add(new TlvItem("DF04", exp));
		}
		if (hash != null) {
			tlvList.add(new TlvItem("DF03", hash));
		}
		if (type != null) {
			tlvList.add(new TlvItem("DF07", new byte[] { type }));
		}
		if (publicVersion != null) {
			tlvList.add(new TlvItem("DF25", publicVersion));
		}
		return tlvList;
	}
}
