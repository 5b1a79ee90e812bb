/*
 * Converts Android bitmaps to and from JBIG-compressed 1-bit images through a native library
 * loaded when the class initializes. To compress, a packer turns each pixel into one bit by a
 * luminance threshold and pads every row to a multiple of 4 bytes. It then puts the 62-byte
 * monochrome BMP header from createBmpHeader in front, and jbgCompress compresses the combined
 * bytes. The two packers differ in bit polarity, padding value and row order. To decode, the
 * native decompressor's output goes to BitmapFactory, while createBmpData returns only the packed
 * rows with the header cut off.
 */
package com.landicorp.android.mposcomm.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import java.io.ByteArrayInputStream;

public class JBigUtil {
	static {
		// Runs once when the class is first initialized, so every native method below can rely on
		// the library; if it cannot be loaded, class initialization fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("landijbig");
	}
	public static Bitmap decodeBitmap(byte[] userData) {
		byte[] cImage = null;
		// The native output must be in an image format BitmapFactory can read, since decodeStream
		// returns null for data it cannot decode.
		cImage = jbgDecompressReverse(userData);
		return BitmapFactory.decodeStream(new ByteArrayInputStream(cImage));
	}

	/** Writes a 16-bit unsigned integer to the buffer (little-endian) */
	private static void writeUInt16(byte[] buffer, int pos, int value) {

		// Only the low 16 bits are kept, low byte first; for example 0x4d42 becomes 0x42 0x4d, the
		// ASCII "BM" signature at offset 0.
		byte[] temp = new byte[] { (byte) (value & 0xff), (byte) ((value >> 8) & 0xff) };
		System.arraycopy(temp, 0, buffer, pos, 2);
	}

	/** Writes a 32-bit signed integer to the buffer (little-endian) */
	private static void writeInt32(byte[] buffer, int pos, long value) {

		byte[] temp = new byte[] { (byte) (value & 0xff), (byte) ((value >> 8) & 0xff),
				(byte) ((value >> 16) & 0xff), (byte) ((value >> 24) & 0xff) };
		System.arraycopy(temp, 0, buffer, pos, 4);
	}

	/** Writes a 32-bit unsigned integer to the buffer (little-endian) */
	private static void writeUInt32(byte[] buffer, int pos, long value) {

		byte[] temp = new byte[] { (byte) (value & 0xff), (byte) ((value >> 8) & 0xff),
				(byte) ((value >> 16) & 0xff), (byte) ((value >> 24) & 0xff) };
		System.arraycopy(temp, 0, buffer, pos, 4);
	}

	/**
	 * Both are implemented in the landijbig library; jbgCompress receives the whole BMP image,
	 * meaning the 62-byte header followed by the packed rows, as built by the packers below.
	 */
	private static native byte[] jbgCompress(byte[] DIB);
	private static native byte[] jbgDecompressReverse(byte[] cImage);

	/** Creates a bitmap header */
	public static byte[] createBmpHeader(Bitmap bitMap) {

		long headerSize = 62;
		byte[] array = null;
		if (null == bitMap)
			return null;
		array = new byte[(int) headerSize];
		// Rows are padded to whole 32-bit words: width 10 gives ((10+31)/32)*4 = 4 bytes, so
		// height 3 gives imageSize 12 and fileSize 74.
		long rowSize = (((bitMap.getWidth() + 31) / 32) * 4);
		long imageSize = rowSize * bitMap.getHeight();
		long fileSize = headerSize + imageSize;
		long pos = 0;

		// MONO Header for 1 bit monochrome BMP

		// ---------- File Header: 14 bytes

		writeUInt16(array, 0, 0x4d42);
		pos += 2;

		writeUInt32(array, (int) pos, fileSize);
		pos += 4;

		writeUInt16(array, (int) pos, 0);
		pos += 2;

		writeUInt16(array, (int) pos, 0);
		pos += 2;

		// Offset of the pixel data, equal to the 62 header bytes (14 file, 40 info, 8 palette).
		writeUInt32(array, (int) pos, headerSize);
		pos += 4;

		// ---------- Information Header: 40 bytes

		long width = bitMap.getWidth();
		long height = bitMap.getHeight();

		writeUInt32(array, (int) pos, 40);
		pos += 4;

		// The width field holds the padded row width in pixels rather than the bitmap width, so
		// width 10 is written as 4*8 = 32.
		writeInt32(array, (int) pos, ((((width + 31) / 32) * 4) * 8));
		pos += 4;

		// A positive height, which in the BMP format means rows are stored bottom-up.
		writeInt32(array, (int) pos, height);
		pos += 4;

		// One plane, then 1 bit per pixel, then compression 0 for uncompressed rows.
		writeUInt16(array, (int) pos, 1);
		pos += 2;

		writeUInt16(array, (int) pos, 1);
		pos += 2;

		writeUInt32(array, (int) pos, 0);
		pos += 4;

		writeUInt32(array, (int) pos, imageSize);
		pos += 4;

		// Horizontal and vertical resolution, in pixels per metre.
		writeInt32(array, (int) pos, 2834);
		pos += 4;

		writeInt32(array, (int) pos, 2834);
		pos += 4;

		// Zero colours used and zero important colours, so the full two-entry palette applies.
		writeUInt32(array, (int) pos, 0);
		pos += 4;

		writeUInt32(array, (int) pos, 0);
		pos += 4;
		writeUInt32(array, (int) pos, 0);
		pos += 4;

		// ---------- Palette: 8 bytes

		writeUInt32(array, (int) pos, 0x00FFFFFF);
		pos += 4;

		return array;
	}

	/**
	 * Thresholds each pixel to one bit and packs rows top to bottom, dark as 1 and light as 0,
	 * first pixel in the most significant bit; returns createBmpHeader's header followed by the
	 * rows, or null for a null bitmap.
	 */
	private static byte[] packMonoTopDown(Bitmap bitMap) {
		byte[] mBuffer = null;
		if (bitMap == null)
			return null;
		byte[] bmpHeader = createBmpHeader(bitMap);

		long strX = bitMap.getWidth();
		long strY = bitMap.getHeight();
		strX = ((bitMap.getWidth() + 31) / 32) * 4;
		strY = bitMap.getHeight();

		int ch = 0;
		int strXT = ((bitMap.getWidth() + 31) / 32) * 4;
		int strYT = bitMap.getHeight();
		strXT = ((bitMap.getWidth() + 31) / 32) * 4;
		strYT = bitMap.getHeight();
		// Padded row bytes times height, e.g. a 10x3 bitmap needs 12 bytes.
		int len = strXT * strYT;
		Log.d("",bitMap.getWidth()+""+bitMap.getHeight());
		Log.d("", "修正后像素宽:" + (strXT * 8) + "修正后像素高:" + strYT + "" + len);
		mBuffer = new byte[len];
		int m = 0, n = 0;
		int countByte = 8;
		int str = 0;
		// 黑色是1，白色是0
		for (int i = 0; i < bitMap.getHeight(); i++) {
			m = 0;
			str = countByte;
			for (int j = 0; j < bitMap.getWidth(); j++) {
				int x = i, y = j;
				int color = bitMap.getPixel(y, x);

				int a, r, g, b;
				r = Color.red(color);
				g = Color.green(color);
				b = Color.blue(color);
				// Truncated weighted luminance; above 95 counts as light, so pure red (255,0,0)
				// gives 76 and is dark, while grey 128 is light.
				a = (int) (g * 0.59 + r * 0.3 + b * 0.11);
				if (a > 95) {
					// 白色为0
					mBuffer[n * strXT + m] <<= 1;
					ch = 0;
					mBuffer[n * strXT + m] &= 0xff;
				} else {
					// 黑色为1
					mBuffer[n * strXT + m] <<= 1;
					ch = 1;
					mBuffer[n * strXT + m] |= ch;
					mBuffer[n * strXT + m] &= 0xff;
				}

				// countByte counts the bits still free in the current byte; at zero the next byte
				// m begins.
				countByte--;
				if (countByte == 0) {
					countByte = 8;
					m += 1;
				}

			}
			// Pads the rest of the row with 0 bits; the loop exits right after a byte completes,
			// so countByte is back to 8 for the next row.
			while (m < strXT) {
				// 不满8位，不够的位补0
				mBuffer[(n * strXT + m)] <<= 1;
				mBuffer[(n * strXT + m)] &= 0xff;
				countByte--;
				if (countByte == 0) {
					countByte = 8;
					m += 1;
				}
			}
			countByte = str;
			n += 1;
		}
		Log.i("", "Width:" + strX * 8 + " Height:" + strY);
		byte[] ret = new byte[mBuffer.length + bmpHeader.length];
		System.arraycopy(bmpHeader, 0, ret, 0, bmpHeader.length);
		System.arraycopy(mBuffer, 0, ret, bmpHeader.length, mBuffer.length);
		return ret;
	}
	
	/**
	 * Same thresholding and packing as packMonoTopDown, but dark is 0, light is 1, padding bits
	 * are 1, and source row i goes to buffer row height-1-i, so the first source row ends up last.
	 */
	private static byte[] packMonoBottomUp(Bitmap bitMap) {
		byte[] mBuffer = null;
		if (bitMap == null)
			return null;
		byte[] bmpHeader = createBmpHeader(bitMap);

		long strX = bitMap.getWidth();
		long strY = bitMap.getHeight();
		strX = ((bitMap.getWidth() + 31) / 32) * 4;
		strY = bitMap.getHeight();

		int ch = 0;
		int strXT = ((bitMap.getWidth() + 31) / 32) * 4;
		int strYT = bitMap.getHeight();
		strXT = ((bitMap.getWidth() + 31) / 32) * 4;
		strYT = bitMap.getHeight();
		int len = strXT * strYT;
		Log.d("",bitMap.getWidth()+""+bitMap.getHeight());
		Log.d("", "修正后像素宽:" + (strXT * 8) + "修正后像素高:" + strYT + "" + len);
		mBuffer = new byte[len];
		int m = 0, n = 0;
		int countByte = 8;
		int str = 0;
		// 黑色是0，白色是1，行从下往上存放
		for (int i = 0,yn=bitMap.getHeight()-1; i < bitMap.getHeight(); i++,yn--) {
			m = 0;
			str = countByte;
			for (int j = 0; j < bitMap.getWidth(); j++) {
				int x = i, y = j;
				int color = bitMap.getPixel(y, x);

				int a, r, g, b;
				r = Color.red(color);
				g = Color.green(color);
				b = Color.blue(color);
				a = (int) (g * 0.59 + r * 0.3 + b * 0.11);
				if (a <= 95) {
					// 黑色为0
					mBuffer[yn * strXT + m] <<= 1;
					ch = 0;
					mBuffer[yn * strXT + m] &= 0xff;
				} else {
					// 白色为1
					mBuffer[yn * strXT + m] <<= 1;
					ch = 1;
					mBuffer[yn * strXT + m] |= ch;
					mBuffer[yn * strXT + m] &= 0xff;
				}

				countByte--;
				if (countByte == 0) {
					countByte = 8;
					m += 1;
				}

			}
			// Shifts in 1 bits, the light value, e.g. width 10 leaves 22 one-bits at the end of
			// each row.
			while (m < strXT) {
				// 不满8位，不够的位补1
				mBuffer[(yn * strXT + m)] <<= 1;
				mBuffer[(yn * strXT + m)] |= 0x01;
				mBuffer[(yn * strXT + m)] &= 0xff;
				countByte--;
				if (countByte == 0) {
					countByte = 8;
					m += 1;
				}
			}
			countByte = str;
		}
		Log.i("", "Width:" + strX * 8 + " Height:" + strY);
		byte[] ret = new byte[mBuffer.length + bmpHeader.length];
		System.arraycopy(bmpHeader, 0, ret, 0, bmpHeader.length);
		System.arraycopy(mBuffer, 0, ret, bmpHeader.length, mBuffer.length);
		return ret;
	}
	
	
	/** The 1-bit pixel rows of a BMP, bottom-up, that go after createBmpHeader's header */
	public static byte[] createBmpData(Bitmap bitMap) {
		byte[] bmp = packMonoBottomUp(bitMap);
		if (bmp == null)
			return null;
		// Relies on createBmpHeader always producing exactly 62 bytes; the rest is height times
		// padded row bytes.
		byte[] data = new byte[bmp.length - 62];
		System.arraycopy(bmp, 62, data, 0, data.length);
		return data;
	}

	public static byte[] compressBitmap(Bitmap bitmap) {
		// Packs top-down with dark = 1, then compresses the header plus rows natively.
		return jbgCompress(packMonoTopDown(bitmap));
	}
	
	public static byte[] compressBitmapInverted(Bitmap bitmap) {
		// Packs bottom-up with dark = 0, then compresses the header plus rows natively.
		return jbgCompress(packMonoBottomUp(bitmap));
	}
}
