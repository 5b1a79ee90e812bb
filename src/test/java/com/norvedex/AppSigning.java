package com.norvedex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The app's signing certificate for Robolectric runs, which have no signed APK: register() puts the
 * certificate the server stand-in shares (stubs/standin/server/app-signing.cer) into the package
 * manager as the package's signature, as Android holds it for a signed APK, so
 * ApkUtil.getSignaturePublicKey finds it. The stand-in holds the private key (app-signing.pk8).
 */
public final class AppSigning {
	public static final File DIR = new File("stubs/standin/server");

	private AppSigning() {
	}

	public static void register(Context context) throws Exception {
		byte[] der;
		try (InputStream in = new FileInputStream(new File(DIR, "app-signing.cer"))) {
			der = CertificateFactory.getInstance("X.509").generateCertificate(in).getEncoded();
		}
		PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
		info.signatures = new Signature[] { new Signature(der) };
	}

	/** What the server stand-in does with an RSA field: the plain text back from the cipher hex. */
	public static String decrypt(String cipherHex) throws Exception {
		byte[] pkcs8 = Files.readAllBytes(new File(DIR, "app-signing.pk8").toPath());
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] bytes = new byte[cipherHex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(cipherHex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher.doFinal(bytes), "UTF-8");
	}
}
