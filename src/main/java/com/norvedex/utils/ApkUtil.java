/*
 * Reads details of the running app from PackageManager, builds public keys from X.509 certificate
 * bytes, and launches the system installer for an APK file. getSignaturePublicKey chains
 * getPackageName into a GET_SIGNATURES lookup, then parses the first signing certificate the same
 * way getPublicKeyFromCert parses raw bytes. Lookup and parse failures are logged or printed and
 * turned into the sentinel returns -1, "" or null instead of being thrown.
 */
package com.norvedex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class ApkUtil {
	private static final String TAG = "APKUtil";

	/**
	 * 获取APK版本号
	 * 
	 * @param context
	 * @return 版本号
	 */
	public static int getVersionCode(Context context) {
		int versionCode = -1;
		try {
			// Any exception, including NameNotFoundException, leaves the -1 sentinel in place.
			versionCode = context.getPackageManager().getPackageInfo(	context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return versionCode;
	}

	/**
	 * 获取证书的公钥 注意转换异常
	 * 
	 * @return SignaturePublicKey
	 */
	public static PublicKey getPublicKeyFromCert(byte[] encodedCertificate) {
		PublicKey publicKey = null;
		try {
			// The bytes must be a complete encoded X.509 certificate; a parse failure prints the
			// stack trace and yields null.
			InputStream input = new ByteArrayInputStream(encodedCertificate);
			CertificateFactory factory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) factory
					.generateCertificate(input);
			publicKey = cert.getPublicKey();
			return publicKey;
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 安装APK
	 * 
	 * @param file
	 * @param context
	 */
	public static void installApk(File file, Context context) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The URI is a plain file URI built from the path, and the MIME type marks the data as an
		// APK for the ACTION_VIEW intent.
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static String getPackageName(Context context) {
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(	context.getPackageName(), 0);
			// versionName holds the package name here; a null or empty name maps to "", as does
			// any exception.
			versionName = packageInfo.packageName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * 获取APK包签名内证书信息
	 * 
	 * @param context
	 * @return SignaturePublicKey
	 */
	public static PublicKey getSignaturePublicKey(Context context) {
		try {
			// Only the first entry of the signatures array is used; an empty array throws inside
			// the try and the method returns null.
			Signature signature = context.getPackageManager()
					.getPackageInfo(ApkUtil.getPackageName(context),
							PackageManager.GET_SIGNATURES).signatures[0];

			CertificateFactory factory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) factory
					.generateCertificate(new ByteArrayInputStream(signature
							.toByteArray()));
			PublicKey publicKey = cert.getPublicKey();
			return publicKey;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}
}
