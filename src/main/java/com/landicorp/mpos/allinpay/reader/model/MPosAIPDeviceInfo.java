/*
 * Collects a reader's identity and status: device and hardware serial numbers, software version,
 * EMV parameter and public key version bytes, product type and an MPosAIPDeviceCapability.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPDeviceInfo {

	/**
	 * The three string fields with initializers start as empty strings rather than null.
	 * productType, the byte arrays and capability start as null.
	 */
	private String deviceSN = ""; // 设备序列号
	
	private String hardwareSN = ""; // 硬件序列号
	
	private String deviceSoftVer = ""; // 设备软件版本号
	
	private byte[] emvParamVersion;	// emv参数版本号
	
	private byte[] publicKeyVersion; //终端公钥版本号
	
	/**
	 * Stored by reference, so changes made through the object returned by getCapability affect
	 * this device info.
	 */
	private MPosAIPDeviceCapability capability; //设备能力
	
	private String productType;
	
	public MPosAIPDeviceCapability getCapability() {
		return capability;
	}
	
	public String getDeviceSN() {
		return deviceSN;
	}

	public String getDeviceSoftVer() {
		return deviceSoftVer;
	}

	public byte[] getEmvParamVersion() {
		return emvParamVersion;
	}

	public String getHardwareSN() {
		return hardwareSN;
	}

	public String getProductType() {
		return productType;
	}

	public byte[] getPublicKeyVersion() {
		return publicKeyVersion;
	}

	
	public void setCapability(MPosAIPDeviceCapability capability) {
		this.capability = capability;
	}
	
	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}

	public void setDeviceSoftVer(String deviceSoftVer) {
		this.deviceSoftVer = deviceSoftVer;
	}

	public void setEmvParamVersion(byte[] emvParamVersion) {
		this.emvParamVersion = emvParamVersion;
	}

	public void setHardwareSN(String hardwareSN) {
		this.hardwareSN = hardwareSN;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public void setPublicKeyVersion(byte[] publicKeyVersion) {
		this.publicKeyVersion = publicKeyVersion;
	}



	
}
