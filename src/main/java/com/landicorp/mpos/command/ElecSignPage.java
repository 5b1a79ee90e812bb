/*
 * Print page carrying raw cached-signature bytes at a fixed normal zoom.
 */
package com.landicorp.mpos.command;

public class ElecSignPage extends PrintPage {
	public ElecSignPage(PageAlignment alignment, byte page, byte[] data) {
		// Only pages 0 to 4 pass; data is stored without a length check, and toBytes needs it
		// non-null.
		if (page < 0 || page > 4) {
			throw new IllegalArgumentException("Wrong Page, Page Scope : 0 ~ 4");
		}
		this.type = ContentType.ELEC_SIGN_CACHE;
		this.alignment = alignment;
		this.zoom = ZoomLevel.NORMAL;
		this.page = page;
		this.content = data;
	}
}
