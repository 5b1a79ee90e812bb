/*
 * Abstract base for objects that convert to and from byte arrays. toBytes may throw JCA key,
 * algorithm, padding and block-size exceptions, while fromBytes declares none and returns a
 * ByteSerializable.
 */
package com.landicorp.mpos.reader;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

abstract public class ByteSerializable {
	public abstract byte[] toBytes() throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException;
	public abstract ByteSerializable fromBytes(byte[] bytes);
}
