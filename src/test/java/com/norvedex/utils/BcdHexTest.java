/*
 * Round-trips BcdUtil's 4-byte BCD integers, and turns hex text into bytes with both BcdUtil and
 * HexUtil.
 */
package com.norvedex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** EMV parameter blocks carry 4-byte BCD versions; keys, MACs and amounts travel as hex. */
public class BcdHexTest {

	@Test
	public void bcdVersionRoundTrip() {
		// One decimal digit per nibble, right-aligned: 1234 gives 00 00 12 34, and eight digits
		// fill all four bytes.
		assertArrayEquals(new byte[] { 0x00, 0x00, 0x12, 0x34 }, BcdUtil.intToBcd(1234));
		assertEquals(1234, BcdUtil.bcdToInt(new byte[] { 0x00, 0x00, 0x12, 0x34 }));
		assertArrayEquals(new byte[4], BcdUtil.intToBcd(0));
		assertEquals(20240101, BcdUtil.bcdToInt(BcdUtil.intToBcd(20240101)));
	}

	@Test
	public void hexBothWays() {
		assertArrayEquals(new byte[] { 0x0a, (byte) 0xff }, BcdUtil.hexToBytes("0aFF"));
		// An odd number of hex digits gives null instead of a partial array.
		assertNull(BcdUtil.hexToBytes("abc"));
		byte[] amount = HexUtil.hexStringToBytes("000000001250");
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0x12, 0x50 }, amount);
		assertEquals("000000001250", HexUtil.toHexString(amount).toLowerCase());
	}
}
