/*
 * Holds one identifier in two forms, encrypted and plain text.
 */
package com.norvedex.core.model;

public class PersonID {

	/** 加密的 */
	private String cipherID;

	/** 明文 */
	private String plainID;

	public String getCipherID() {
		return cipherID;
	}

	public String getPlainID() {
		return plainID;
	}

	public void setCipherID(String cipherID) {
		this.cipherID = cipherID;
	}

	public void setPlainID(String plainID) {
		this.plainID = plainID;
	}

	/**
	 * Prints only the encrypted form, or "" when it is unset.
	 */
	public String toString() {
		return cipherID != null ? cipherID : "";
	}

}
