package com.norvedex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.landicorp.mpos.a.a.i;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPAddPublicKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPCalculateMacDataIn;

import org.junit.Test;

/** The EMV parameter download turns each TLV record into the reader's AID / CA key parameters. */
public class AipParamBuilderTest {

	@Test
	public void aidAndCaKeyRecordsFromTlv() {
		byte[] version = BcdUtil.intToBcd(5);
		i aid = AipParamBuilder.buildAidParam(version, BcdUtil.hexToBytes(
				"9F0607A0000003330101" + "DF010100" + "9F08020030" + "DF1105D84000A800" + "9F1B0400000000"
						+ "DF170100" + "DF160100" + "DF14039F3704"));
		assertArrayEquals(BcdUtil.hexToBytes("A0000003330101"), aid.c());
		assertEquals(5, BcdUtil.bcdToInt(aid.a()));
		assertEquals(Byte.valueOf((byte) 0), aid.d());
		assertArrayEquals(BcdUtil.hexToBytes("0030"), aid.e());
		assertArrayEquals(BcdUtil.hexToBytes("D84000A800"), aid.f());
		assertArrayEquals(BcdUtil.hexToBytes("9F3704"), aid.m());

		MPosAIPAddPublicKeyParameter key = AipParamBuilder.buildPubKeyParam(version, BcdUtil.hexToBytes(
				"9F0605A000000333" + "9F220108" + "DF050420301231" + "DF020401020304" + "DF040103" + "DF030105"));
		assertArrayEquals(BcdUtil.hexToBytes("A000000333"), key.getRid());
		assertEquals(Byte.valueOf((byte) 8), key.getIndex());
		assertArrayEquals(BcdUtil.hexToBytes("01020304"), key.getMod());
		assertArrayEquals(BcdUtil.hexToBytes("03"), key.getExp());
		assertArrayEquals(version, key.getPublicVersion());
	}

	@Test
	public void macParameterTakesTheKeyIndex() {
		MPosAIPCalculateMacDataIn mac = AipParamBuilder.build((byte) 1, (byte) 0, new byte[8]);
		assertEquals(Byte.valueOf((byte) 1), mac.getMacKeyIndex());
		assertEquals(8, mac.getMacDataIn().length);
	}
}
