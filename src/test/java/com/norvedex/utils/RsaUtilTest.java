package com.norvedex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.norvedex.AppSigning;

import com.norvedex.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The membership sign and passwords are RSA with the public key of the app's signing certificate. */
@RunWith(AppRunner.class)
public class RsaUtilTest {

	@Test
	public void encryptsWithTheSigningKeySoTheServerKeyDecrypts() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(ApkUtil.getSignaturePublicKey(context));
		assertEquals("error", RsaUtil.encrypt("123456", ApkUtil.getSignaturePublicKey(context)));

		AppSigning.register(context);
		String sign = "10000|vAM01.0001.30|SN0001|13800000000";
		String cipher = RsaUtil.encrypt(sign, ApkUtil.getSignaturePublicKey(context));
		assertEquals(512, cipher.length());
		assertEquals(cipher.toLowerCase(), cipher);
		assertEquals(sign, AppSigning.decrypt(cipher));
		// PKCS#1 padding is random, so the same text gives another cipher each time
		assertNotEquals(cipher, RsaUtil.encrypt(sign, ApkUtil.getSignaturePublicKey(context)));
	}
}
