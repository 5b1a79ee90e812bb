/*
 * A single text print command: toBytes writes the lead bytes 27 and 2, the font size, the
 * alignment, a one-byte length and the text encoded in the reader's charset.
 */
package com.landicorp.mpos.command;

import com.landicorp.mpos.reader.BasicReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class PrintTextCommand implements Serializable {

	public PrintTextCommand(int fontSize, TextAlignment alignment, String text) {
		this.fontSize = fontSize;
		this.alignment = alignment;
		this.text = text;
	}

	public int fontSize;
	public TextAlignment alignment;
	public String text;

	public byte[] toBytes() {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		buffer.write(27);
		buffer.write(2);
		// write(int) keeps only the low 8 bits of fontSize.
		buffer.write(this.fontSize);
		buffer.write(this.alignment.getValue());
		try {
			// A null text is replaced in the field itself, so it is sent with length 0 and no text
			// bytes.
			if (this.text == null) {
				this.text = "";
			}
			byte[] bytes = this.text.getBytes(BasicReader.getCharset());
			buffer.write((byte) bytes.length);
			buffer.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer.toByteArray();
	}
}
