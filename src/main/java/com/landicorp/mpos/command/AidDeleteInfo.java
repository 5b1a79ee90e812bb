package com.landicorp.mpos.command;

/**
 * The AID to delete.
 */
public class AidDeleteInfo {
	private byte[] aid;

	public byte[] getAid() {
		return aid;
	}

	public void setAid(byte[] aid) {
		this.aid = aid;
	}
}
