package com.landicorp.mpos.command;

/**
 * The reader's device information as BasicReader reads it from the TLV reply. Fields not in the
 * reply stay null.
 */
public class DeviceInfoResult {
	public Byte manufacturerCode;
	public String serialNumber;
	public String model;
	public String bootVersion;
	public String firmwareVersion;
	public String productName;
	public String kernelVersion;
	public String bluetoothAddress;
	public String sdkVersion;
	public String deviceMode;
	public String appVersion;
	public byte[] keyData;
	public String deviceId;
	public byte[] extraData;
	public DeviceCapability capability;
	public String statusCode;
	public String hardwareModel;
}
