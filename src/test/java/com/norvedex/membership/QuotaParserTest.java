/*
 * Parses one quota string mixing ASCII and full-width separators and checks the static map it
 * fills: a code with no value gets "0", and spaces around separators are dropped.
 */
package com.norvedex.membership;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The login quota decides the menu and the small-amount limit. */
public class QuotaParserTest {

	@Test
	public void bothSeparatorFormsAndMissingValues() {
		// quotas is static and shared, so it is cleared first, making the size check count only
		// this string.
		QuotaParser.quotas.clear();
		QuotaParser.parseQuota("0000000001_1000 | 0000000005＿0丨0000000006");
		assertEquals("1000", QuotaParser.quotas.get("0000000001"));
		assertEquals("0", QuotaParser.quotas.get("0000000005"));
		assertEquals("0", QuotaParser.quotas.get("0000000006"));
		assertEquals(3, QuotaParser.quotas.size());
	}
}
