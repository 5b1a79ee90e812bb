/*
 * Base for a printable page whose protected fields the subclasses fill in their constructors.
 * toBytes writes the lead bytes 27 and 4, then the page, content type, alignment, zoom, a two-byte
 * length and the content.
 */
package com.landicorp.mpos.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class PrintPage implements Serializable {
	protected ContentType type;
	protected PageAlignment alignment;
	protected ZoomLevel zoom;
	protected byte page;
	protected byte[] content;

	protected PrintPage() {
	}

	public byte[] toBytes() {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		buffer.write(27);
		buffer.write(4);
		buffer.write(this.page);
		buffer.write(this.type.getValue());
		buffer.write(this.alignment.getValue());
		buffer.write(this.zoom.getValue());
		// The length is written high byte first, then low byte: 300 content bytes give 1 and 44.
		buffer.write((byte) (this.content.length / 256));
		buffer.write((byte) (this.content.length % 256));
		try {
			buffer.write(this.content);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer.toByteArray();
	}
}
