package com.norvedex.core.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceCapability;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;

/**
 * 应用的本地设置: login name and password, the chosen reader, the reader's information and
 * capability, the merchant from check-in and the print settings. The device objects are kept as
 * JSON text.
 */
public class AipSharedPreferences {
	private static final String ALLINPAY = "ALLINPAY_SETTINGS";
	private SharedPreferences sp;

	private AipSharedPreferences(Context context) {
		this.sp = context.getSharedPreferences(ALLINPAY, Context.MODE_PRIVATE);
	}

	/**
	 * Android keeps one SharedPreferences per file, so every instance reads and writes the same
	 * values.
	 */
	public static AipSharedPreferences getInstance(Context context) {
		return new AipSharedPreferences(context.getApplicationContext());
	}

	private void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public String getUserName() {
		return sp.getString("user_name", "");
	}

	public void setUserName(String userName) {
		putString("user_name", userName);
	}

	/**
	 * The password as stored by the login screen (RSA cipher hex), "" when none.
	 */
	public String getUserPassword() {
		return sp.getString("user_password", "");
	}

	public void setUserPassword(String userPassword) {
		putString("user_password", userPassword);
	}

	public boolean getRememberPassword() {
		return sp.getBoolean("remember_password", false);
	}

	public void setRememberPassword(boolean remember) {
		sp.edit().putBoolean("remember_password", remember).commit();
	}

	/**
	 * The reader chosen last, or null when none is chosen (null forgets it).
	 */
	public AIPDeviceInfo getDeviceInfo() {
		String json = sp.getString("device_info", null);
		return json == null ? null : JSON.parseObject(json, AIPDeviceInfo.class);
	}

	public void setDeviceInfo(AIPDeviceInfo deviceInfo) {
		putString("device_info", deviceInfo == null ? null : JSON.toJSONString(deviceInfo));
	}

	/**
	 * The reader's serial numbers, version and capability. Never null, and neither is its
	 * capability: before the reader was first asked, every capability is false.
	 */
	public MPosAIPDeviceInfo getMPosDeviceInfo() {
		String json = sp.getString("mpos_device_info", null);
		MPosAIPDeviceInfo info = json == null ? new MPosAIPDeviceInfo() : JSON.parseObject(json, MPosAIPDeviceInfo.class);
		if (info.getCapability() == null) {
			info.setCapability(new MPosAIPDeviceCapability());
		}
		return info;
	}

	public void setMPosDeviceInfo(MPosAIPDeviceInfo deviceInfo) {
		putString("mpos_device_info", deviceInfo == null ? null : JSON.toJSONString(deviceInfo));
	}

	/**
	 * 打印联数, 2 by default
	 */
	public int getPageCount() {
		return sp.getInt("page_count", 2);
	}

	public void setPageCount(int pageCount) {
		sp.edit().putInt("page_count", pageCount).commit();
	}

	public String getMerchantId() {
		return sp.getString("merchant_id", "");
	}

	public void setMerchantId(String merchantId) {
		putString("merchant_id", merchantId);
	}

	public String getMerchantName() {
		return sp.getString("merchant_name", "");
	}

	public void setMerchantName(String merchantName) {
		putString("merchant_name", merchantName);
	}

	public String getTerminalId() {
		return sp.getString("terminal_id", "");
	}

	public void setTerminalId(String terminalId) {
		putString("terminal_id", terminalId);
	}

	/**
	 * 脱机流水笔数, "0" when none was stored
	 */
	public String getCount() {
		return sp.getString("offline_count", "0");
	}

	public void setCount(String count) {
		putString("offline_count", count);
	}

	/**
	 * 脱机流水总金额, "0" when none was stored
	 */
	public String getAmount() {
		return sp.getString("offline_amount", "0");
	}

	public void setAmount(String amount) {
		putString("offline_amount", amount);
	}
}
