package com.norvedex.trade2;

/**
 * Receives the JBIG image of a signature made on the phone.
 */
public interface SignData {
	void onImageData(byte[] imageData);
}
