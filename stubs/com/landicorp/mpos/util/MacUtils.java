/*
 * Stand-in for the reader maker's MAC helper (com.landicorp.mpos.util), which can't be had. The MAC
 * of the reader link (ANSI X9.19 style): CBC over the data, zero-padded to 8 bytes, single DES on each
 * block under the left key half and triple DES on the last. A missing key (before the session key is
 * set) counts as all zeros. Both the app's packer and the reader stand-in use it.
 */
package com.landicorp.mpos.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class MacUtils {

	public static byte[] calculateMac(byte[] data, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] k = key == null ? new byte[16] : key.length == 8 ? concat(key, key) : key;
		byte[] d = data == null ? new byte[0] : data;
		byte[] padded = Arrays.copyOf(d, Math.max(8, (d.length + 7) / 8 * 8));
		Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(k, 8), "DES"));
		byte[] block = new byte[8];
		for (int i = 0; i < padded.length; i += 8) {
			for (int j = 0; j < 8; j++) {
				block[j] ^= padded[i + j];
			}
			block = des.doFinal(block);
		}
		Cipher right = Cipher.getInstance("DES/ECB/NoPadding");
		right.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(k, 8, 16), "DES"));
		return des.doFinal(right.doFinal(block));
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}
}
