/*
 * Describes one upgrade entry, for the app or for a device's firmware: the version offered, where
 * to fetch it, its notes, and the vendor and device it targets. Every field is a string set one at
 * a time.
 */
package com.norvedex.core.model;

/**
 * 升级配置中的一项 (app or device firmware)
 */
public class UpdateData {

	private String version;
	private String url;
	private String scription;	// 升级说明
	private String vendorName;
	private String deviceName;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getScription() {
		return scription;
	}

	public void setScription(String scription) {
		this.scription = scription;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
}
