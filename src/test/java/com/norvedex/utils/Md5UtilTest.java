package com.norvedex.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The call-in sign check and the result sign rest on Md5Util's upper-case hex digest. */
public class Md5UtilTest {

	@Test
	public void digestIsUpperCaseHexOfTheText() {
		assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Util.md5("abc"));
		assertEquals(Md5Util.md5("abc"), Md5Util.md5("abc".getBytes()));
	}
}
