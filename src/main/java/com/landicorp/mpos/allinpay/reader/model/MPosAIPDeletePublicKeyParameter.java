/*
 * Names a public key to delete by index, RID and type. The setters take primitive bytes, so the
 * getters return null only before the matching set.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPDeletePublicKeyParameter {
	
	private Byte index;
	private byte[] rid;
	private Byte type;
	
	
	public Byte getIndex() {
		return index;
	}
	public byte[] getRid() {
		return rid;
	}
	public Byte getType() {
		return type;
	}
	public void setIndex(byte index) {
		this.index = index;
	}
	public void setRid(byte[] rid) {
		this.rid = rid;
	}
	public void setType(byte type) {
		this.type = type;
	}
	
	
	
}
