/*
 * Text print page: the string is encoded with the reader's charset and kept as the page content.
 */
package com.landicorp.mpos.command;

import com.landicorp.mpos.reader.BasicReader;
import java.io.UnsupportedEncodingException;

public class TextPage extends PrintPage {

	public TextPage(PageAlignment alignment, ZoomLevel zoomLevel, byte page,
			String seg) {
		if (page < 0 || page > 4) {
			throw new IllegalArgumentException("Wrong Page, Page Scope : 0 ~ 4");
		}
		// A null string becomes empty content, so toBytes writes length 0.
		if (seg == null) {
			seg = "";
		}
		this.type = ContentType.TEXT;
		this.alignment = alignment;
		this.zoom = zoomLevel;
		this.page = page;
		try {
			this.content = seg.getBytes(BasicReader.getCharset());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The limit counts encoded bytes, not characters, so multi-byte characters use it up
		// faster.
		if (this.content.length > 1000) {
			throw new IllegalArgumentException(
					"Content too long! Length Scope: 0 ~ 1000");
		}
	}
}
