/*
 * Base screen for the app's activities: it logs creation, destruction and finalization under a
 * "Memory" tag, carries the static global parameters and quota map through a saved-state bundle,
 * and builds the signed "user cancelled" intent that sends control back to LoginActivity.
 * buildCancelIntent reads the static AipGlobalParams.callInParameter, closes the card reader, and
 * writes the same fields into a hashed string and into intent extras. It then clears that static
 * parameter.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.membership.QuotaParser;
import com.norvedex.utils.Md5Util;
import com.norvedex.utils.OrmliteDBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;

import java.util.HashMap;

/**
 * Activity父类
 * 
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Subclass name used only as a tag in the lifecycle log lines, so each subclass instance can
	 * be told apart in the log.
	 */
	private String simpleName = getClass().getSimpleName();
	/**
	 * Reader handle taken from the LoginActivity factory when the activity is constructed; only
	 * buildCancelIntent uses it, to close the device.
	 */
	private AIPReaderInterface readerInterface = LoginActivity
			.createReaderInterface();

	/**
	 * OpenHelperManager reference-counts each getHelper call, so each use is expected to be
	 * balanced by OpenHelperManager.releaseHelper.
	 */
	protected OrmliteDBHelper getDbHelper() {
		return OpenHelperManager.getHelper(this, OrmliteDBHelper.class);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.d("Memory", "finalize " + simpleName + " " + this);
	}

	/**
	 * 取消操作，返回给外部调用的activity
	 * 
	 */
	protected Intent buildCancelIntent() {
		// Precondition: AipGlobalParams.callInParameter must be non-null, because the getters
		// below dereference it and the method sets it to null at the end. The reader is closed
		// first, with this activity passed to the close callback.
		readerInterface.closeDevice(new CloseDeviceCallback(this));

		// With CLEAR_TOP, if LoginActivity is already in the task, the activities above it are
		// finished and this intent is delivered to it.
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The fields are appended in a fixed order, and a null input becomes an empty value. For
		// example, with appid "A1" and everything else null, the string starts
		// "appid=A1&tradetype=&orderid=&mid=&tid=&amount=". The fields mid, tid, tradedate,
		// tradetime, tradenum, systemnum and authnum are always empty.
		StringBuffer sb = new StringBuffer();
		if (AipGlobalParams.callInParameter.getAppid() != null)
			sb.append("appid=" + AipGlobalParams.callInParameter.getAppid());
		else
			sb.append("appid=");
		if (AipGlobalParams.callInParameter.getTradeType() != null)
			sb.append("&tradetype="
					+ AipGlobalParams.callInParameter.getTradeType());
		else
			sb.append("&tradetype=");
		if (AipGlobalParams.callInParameter.getOrderid() != null)
			sb.append("&orderid=" + AipGlobalParams.callInParameter.getOrderid());
		else
			sb.append("&orderid=");
		sb.append("&mid=");
		sb.append("&tid=");
		if (AipGlobalParams.callInParameter.getAmount() != null)
			sb.append("&amount=" + AipGlobalParams.callInParameter.getAmount());
		else
			sb.append("&amount=");
		sb.append("&tradedate=");
		sb.append("&tradetime=");
		// Result code 3, together with the description on the next append, marks the outcome as a
		// cancellation by the user.
		String result = "&result=" + "3";
		sb.append(result);
		sb.append("&resultdesc=" + "用户取消操作");
		sb.append("&tradenum=");
		sb.append("&systemnum=");
		sb.append("&authnum=");
		if (AipGlobalParams.callInParameter.getArg() != null)
			sb.append("&arg=" + AipGlobalParams.callInParameter.getArg());
		else
			sb.append("&arg=");
		// "qpos" is appended directly after the arg value with no separator, so the hashed text
		// ends like "&arg=Xqpos". From here on, result holds "qpos" instead of the result
		// fragment.
		result = "qpos";
		sb.append(result);
		// The MD5 covers the whole string, so changing any field name, the field order or the
		// trailing text changes the sign.
		String sign = Md5Util.md5(sb.toString());
		Log.e("BaseActivity", sb.toString() + "\n" + sign);
		// The extras repeat the signed fields under the same names, with "" for nulls, so the
		// receiver gets the same values that went into the hash.
		if (AipGlobalParams.callInParameter.getAppid() != null)
			intent.putExtra("appid", AipGlobalParams.callInParameter.getAppid());
		else
			intent.putExtra("appid", "");
		if (AipGlobalParams.callInParameter.getTradeType() != null)
			intent.putExtra("tradetype",
					AipGlobalParams.callInParameter.getTradeType());
		else
			intent.putExtra("tradetype", "");
		if (AipGlobalParams.callInParameter.getOrderid() != null)
			intent.putExtra("orderid",
					AipGlobalParams.callInParameter.getOrderid());
		else
			intent.putExtra("orderid", "");
		intent.putExtra("mid", "");
		intent.putExtra("tid", "");
		if (AipGlobalParams.callInParameter.getAmount() != null)
			intent.putExtra("amount",
					AipGlobalParams.callInParameter.getAmount());
		else
			intent.putExtra("amount", "");
		intent.putExtra("tradedate", "");
		intent.putExtra("tradetime", "");
		// At this point result is "qpos", never null, so this always puts "3". Likewise, the
		// literal check below always puts the cancel description.
		if (result != null)
			intent.putExtra("result", "3");
		else
			intent.putExtra("result", "");
		if ("用户取消操作" != null)
			intent.putExtra("resultdesc", "用户取消操作");
		else
			intent.putExtra("resultdesc", "");
		intent.putExtra("tradenum", "");
		intent.putExtra("systemnum", "");
		intent.putExtra("authnum", "");
		if (AipGlobalParams.callInParameter.getArg() != null)
			intent.putExtra("arg", AipGlobalParams.callInParameter.getArg());
		else
			intent.putExtra("arg", "");
		intent.putExtra("sign", sign);
		// The caller parameters are cleared only after everything has been copied; another cancel
		// needs callInParameter set again first.
		AipGlobalParams.callInParameter = null;
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any setContentView. Subclasses call setContentView
		// after super.onCreate, which keeps that order.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On recreation, the static quota map and global params are restored from the keys written
		// in onSaveInstanceState; the key spellings must match exactly ("quatoMap").
		if (savedInstanceState != null) {
			QuotaParser.quotas = (HashMap<String, String>) savedInstanceState
					.getSerializable("quatoMap");
			AipGlobalParams.setInstance((AipGlobalParams) savedInstanceState
					.getParcelable("AipGlobalParams"));
		}
		Log.d("Memory", "onCreate " + simpleName + " " + this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("Memory", "onDestroy " + simpleName + " " + this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Static state does not outlive the process, so it is saved into the bundle for onCreate
		// to restore after the system recreates the activity.
		outState.putParcelable("AipGlobalParams",
				AipGlobalParams.getInstance());
		outState.putSerializable("quatoMap", QuotaParser.quotas);
	}
}
