/*
 * Builds one outgoing frame from header bytes set through the setters, then the payload with its
 * length, then a trailer byte. setData keeps dataLength in step with the payload, and toBytes
 * sizes its buffer from it.
 */
package com.landicorp.mpos.command;

import com.landicorp.mpos.reader.ByteSerializable;

public class Frame extends ByteSerializable {
	private byte mode;
	private byte channel;
	private byte align;
	private byte layout;
	private int dataLength;
	private byte[] data;
	private byte trailer;

	public void setMode(byte mode) {
		this.mode = mode;
	}

	/**
	 * A null payload is encoded as length 0 with no data bytes.
	 */
	public void setData(byte[] data) {
		if (data != null) {
			this.dataLength = data.length;
			this.data = data;
		} else {
			this.dataLength = 0;
			this.data = null;
		}
	}

	public void setChannel(byte channel) {
		this.channel = channel;
	}

	public void setAlign(byte align) {
		this.align = align;
	}

	public void setLayout(byte layout) {
		this.layout = layout;
	}

	public void setTrailer(byte trailer) {
		this.trailer = trailer;
	}

	@Override
	public ByteSerializable fromBytes(byte[] buf) {
		return null;
	}

	// Four header bytes, a two-byte big-endian data length, the data, then the trailer byte.
	@Override
	public byte[] toBytes() {
		int offset = 4;
		// Seven fixed bytes plus the data: a 3-byte payload gives a 10-byte buffer with buf[4]=0
		// and buf[5]=3, the data at 6..8 and the trailer at 9.
		byte[] buf = new byte[7 + dataLength];
		buf[0] = mode;
		buf[1] = channel;
		buf[2] = align;
		buf[3] = layout;
		if (dataLength != 0) {
			buf[4] = (byte) ((data.length >> 8) & 0xFF);
			buf[5] = (byte) (data.length & 0xFF);
			System.arraycopy(data, 0, buf, 6, data.length);
			offset = 6 + data.length;
		} else {
			buf[4] = 0;
			buf[5] = 0;
			offset = 6;
		}
		buf[offset] = trailer;
		return buf;
	}

}
