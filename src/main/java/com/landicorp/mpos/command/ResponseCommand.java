package com.landicorp.mpos.command;

import com.landicorp.mpos.reader.ByteSerializable;

import java.util.Arrays;

/**
 * A reply from the reader: data, then the status words SW1 SW2. 90 00 is success; any other status
 * is an error code for processError. data is null when the reply is the status words alone.
 */
public class ResponseCommand extends ByteSerializable {
	private byte sw1;
	private byte sw2;
	private byte[] data;

	@Override
	public ResponseCommand fromBytes(byte[] bytes) {
		int n = bytes.length;
		if (n >= 2) {
			sw1 = bytes[n - 2];
			sw2 = bytes[n - 1];
		}
		data = n > 2 ? Arrays.copyOf(bytes, n - 2) : null;
		return this;
	}

	@Override
	public byte[] toBytes() {
		int n = data == null ? 0 : data.length;
		byte[] out = new byte[n + 2];
		if (data != null) {
			System.arraycopy(data, 0, out, 0, n);
		}
		out[n] = sw1;
		out[n + 1] = sw2;
		return out;
	}

	public byte getSw1() {
		return sw1;
	}

	public void setSw1(byte sw1) {
		this.sw1 = sw1;
	}

	public byte getSw2() {
		return sw2;
	}

	public void setSw2(byte sw2) {
		this.sw2 = sw2;
	}

	public byte[] getData() {
		return data;
	}
}
