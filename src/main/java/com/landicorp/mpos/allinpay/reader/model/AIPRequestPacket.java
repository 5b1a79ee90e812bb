/*
 * Builds the byte frame of a command sent to the reader. The frame is CLA, INS, P1 and P2, then a
 * two-byte big-endian length, then the data, a 4-byte MAC over the data, and a trailing LE byte.
 * Callers set the header bytes and data, then call toBytes. toBytes computes the MAC with MacUtils
 * and the key given to the constructor, records the MAC and length, and assembles the frame.
 * fromBytes returns null, so this type only encodes.
 */
package com.landicorp.mpos.allinpay.reader.model;

import com.landicorp.mpos.reader.ByteSerializable;
import com.landicorp.mpos.util.MacUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AIPRequestPacket extends ByteSerializable{
	private byte cla;
	private byte ins;
	private byte p1;
	private byte p2;
	private byte le;
	private byte[] data;
	private byte[] mac;
	private byte[] length;
	private byte[] macKey; //计算报文摘要密钥
	
	public AIPRequestPacket(byte[] macKey) {
		super();
		this.macKey = macKey;
	}

	private byte[] getLength() {
		return length;
	}

	private byte[] getMac() {
		return mac;
	}

	private void setLength(byte[] length) {
		this.length = length;
	}

	private void setMac(byte[] mac) {
		this.mac = mac;
	}

	@Override
	public ByteSerializable fromBytes(byte[] bytes) {
		return null;
	}

	public byte getCla() {
		return cla;
	}

	public byte[] getData() {
		return data;
	}

	public byte getIns() {
		return ins;
	}

	public byte getLe() {
		return le;
	}

	public byte getP1() {
		return p1;
	}

	public byte getP2() {
		return p2;
	}

	public void setCla(byte cla) {
		this.cla = cla;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setIns(byte ins) {
		this.ins = ins;
	}

	public void setLe(byte le) {
		this.le = le;
	}

	public void setP1(byte p1) {
		this.p1 = p1;
	}

	public void setP2(byte p2) {
		this.p2 = p2;
	}

	@Override
	public byte[] toBytes() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// MAC取对data计算结果的前4字节
		byte[] tMac;
		{
			// The MAC covers only the data, not the header or LE. calculateMac must return at
			// least 4 bytes, or the copy below throws.
			byte[] mac = MacUtils.calculateMac(this.data,this.macKey);
			tMac = new byte[4];
			System.arraycopy(mac, 0, tMac, 0, tMac.length);
			this.setMac(tMac);
		}
		int tDataLen = 0;
		byte[] tLength;
		{
			// The length counts the data plus the 4 MAC bytes and leaves out the header and LE.
			// For example, 10 data bytes give 14, encoded as 0x00 0x0E.
			tDataLen += (data != null) ? data.length : 0;
			tDataLen += (tMac != null) ? tMac.length : 0;
			tLength = new byte[2];
			// Only the low 16 bits of the length fit in these two bytes.
			tLength[0] = (byte) ((tDataLen >> 8) & 0xFF);// 高位在前
			tLength[1] = (byte) ((tDataLen >> 0) & 0xFF);
			this.setLength(tLength);
		}
		// CLA INS P1 P2 长度(2) data MAC(4) LE
		byte[] tResult = new byte[7 + tDataLen];
		{
			// The buffer holds 7 fixed bytes (4 header, 2 length, 1 LE) plus the length value, so
			// 10 data bytes make a 21-byte frame.
			int tPos = 0;
			tResult[tPos++] = this.cla;
			tResult[tPos++] = this.ins;
			tResult[tPos++] = this.p1;
			tResult[tPos++] = this.p2;
			System.arraycopy(this.length, 0, tResult, tPos, this.length.length);
			tPos += this.getLength().length;
			// data must be set before toBytes is called.
			System.arraycopy(this.data, 0, tResult, tPos, this.data.length);
			tPos += this.data.length;
			System.arraycopy(tMac, 0, tResult, tPos, tMac.length);
			tPos += tMac.length;
			tResult[tPos++] = this.le;
		}
		return tResult;
	}

}
