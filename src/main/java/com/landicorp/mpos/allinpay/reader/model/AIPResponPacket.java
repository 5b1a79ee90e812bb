/*
 * Decodes a reader response frame into a ResponseCommand. fromBytes takes the status words from
 * the last two bytes. On 0x90 0x00 it splits the frame into data, a 4-byte MAC and the status
 * words, recomputes the MAC over the data with the constructor's key, and parses the data only
 * when the two MACs match. Status 0xC2 followed by 0x01, 0x02 or 0x03 yields a ResponseCommand
 * carrying just those status words. Any other status, a MAC mismatch or an exception yields null.
 */
package com.landicorp.mpos.allinpay.reader.model;

import com.landicorp.mpos.reader.ByteSerializable;
import com.landicorp.mpos.command.ResponseCommand;
import com.landicorp.mpos.util.MacUtils;

import java.util.Arrays;

public class AIPResponPacket extends ByteSerializable {

	private static String DEBUG_TAG = "AIPResponPacket";
	private byte[] data;
	private byte[] mac;
	private byte[] key;
	private byte sw1;
	private byte sw2;

	public AIPResponPacket(byte[] key) {
		super();
		this.key = key;
	}

	@Override
	public ByteSerializable fromBytes(byte[] bytes) {
		ResponseCommand result = null;

		// A frame shorter than 2 bytes throws here, and a success frame needs at least 6 bytes.
		setSw2(bytes[bytes.length - 1]);
		setSw1(bytes[bytes.length - 2]);

		if (getSw1() == (byte) 0x90 && getSw2() == (byte) 0x00) {
			
				// 报文结构：data MAC(4) SW1 SW2
				byte[] rspMac = new byte[4];
				System.arraycopy(bytes,bytes.length - 2 - rspMac.length, rspMac, 0, rspMac.length);
				// Data is the frame minus 6 bytes (4 MAC plus 2 status). In a 20-byte frame, bytes
				// 0 to 13 are data and bytes 14 to 17 are the MAC.
				byte[] data = new byte[bytes.length - 6];
				System.arraycopy(bytes, 0, data, 0, data.length);
				byte[] tMac;
				try {
					byte[] calcMac = MacUtils.calculateMac(data, this.key);
					tMac = new byte[4];
					System.arraycopy(calcMac, 0, tMac, 0, tMac.length);
					
					// On a mismatch, result stays null and the data and mac fields keep their
					// earlier values.
					if (Arrays.equals(tMac, rspMac)) {
						this.setMac(tMac);
						this.setData(data);
						result = new ResponseCommand();
						result.fromBytes(data);
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
			

		} else if (getSw1() == (byte) 0xc2 && getSw2() == (byte) 0x01
				|| getSw1() == (byte) 0xc2 && getSw2() == (byte) 0x02
				|| getSw1() == (byte) 0xc2 && getSw2() == (byte) 0x03) {
			result = new ResponseCommand();
			result.setSw1(this.getSw1());
			result.setSw2(this.getSw2());
		}
		return result;
	}

	public byte[] getData() {
		return data;
	}

	public byte[] getMac() {
		return mac;
	}

	public byte getSw1() {
		return sw1;
	}

	public byte getSw2() {
		return sw2;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setMac(byte[] mac) {
		this.mac = mac;
	}

	public void setSw1(byte sw1) {
		this.sw1 = sw1;
	}

	public void setSw2(byte sw2) {
		this.sw2 = sw2;
	}

	@Override
	public byte[] toBytes() {
		return null;
	}

}
