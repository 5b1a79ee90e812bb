package com.landicorp.mpos.command;

/**
 * What the reader can do, from the FF2F bytes of its device information: byte 0, bit 0 USB, bit 1
 * audio jack, bit 2 Bluetooth, bit 3 printer, bit 4 IC card, bit 5 magnetic stripe, bit 6
 * contactless, bit 7 electronic signature.
 */
public class DeviceCapability {
	public boolean supportUSB;
	public boolean supportAudio;
	public boolean supportBlueTooth;
	public boolean supportPrint;
	public boolean supportICCard;
	public boolean supportMagCard;
	public boolean supportRFCard;
	public boolean supportElecSign;

	public DeviceCapability(byte[] value) {
		int b = value != null && value.length > 0 ? value[0] & 0xFF : 0;
		supportUSB = (b & 0x01) != 0;
		supportAudio = (b & 0x02) != 0;
		supportBlueTooth = (b & 0x04) != 0;
		supportPrint = (b & 0x08) != 0;
		supportICCard = (b & 0x10) != 0;
		supportMagCard = (b & 0x20) != 0;
		supportRFCard = (b & 0x40) != 0;
		supportElecSign = (b & 0x80) != 0;
	}
}
