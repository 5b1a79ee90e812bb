/*
 * Checks FormatUtil and StringUtil2 against fixed input and output pairs, with no state shared
 * between the tests.
 */
package com.norvedex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvedex.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The amounts and numbers the trades send and print: 12-digit cents, yuan text, masked cards, padded traces. */
@RunWith(AppRunner.class)
public class AmountFormatTest {

	@Test
	public void amountGoesToTwelveDigitCentsAndBack() {
		// The decimal point sets the scale: "12.5" and "12." become 1250 and 1200 cents, but "12"
		// has no point and is padded as it stands, giving 12 cents.
		assertEquals("000000001250", FormatUtil.padAmount("12.5"));
		assertEquals("000000001200", FormatUtil.padAmount("12."));
		assertEquals("000000000005", FormatUtil.padAmount("0.05"));
		assertEquals("000000000012", FormatUtil.padAmount("12"));
		assertEquals("12.50", FormatUtil.recoverAmount("000000001250"));
		assertEquals("0.00", FormatUtil.recoverAmount("000000000000"));
	}

	@Test
	public void amountInputRule() {
		assertTrue(FormatUtil.isAmount("0.5"));
		assertTrue(FormatUtil.isAmount("12."));
		// A leading zero before another digit is refused, and so is a third decimal; a trailing
		// point alone passes.
		assertFalse(FormatUtil.isAmount("012"));
		assertFalse(FormatUtil.isAmount("1.234"));
	}

	@Test
	public void cardTraceAndPhoneFormats() {
		// Spaces are dropped and 16 digits keep six in front and four at the end; the ten-digit
		// number comes back unmasked.
		assertEquals("621700******0001", FormatUtil.maskCardNumber("6217 0000 0000 0001"));
		assertEquals("6217000001", FormatUtil.maskCardNumber("6217000001"));
		assertEquals("000042", FormatUtil.padSixDigits("42"));
		assertEquals("000101", StringUtil2.padLeft(101, 6));
		// Every group of four gets a trailing space, so eight digits end with one.
		assertEquals("6217 0000 ", StringUtil2.groupByFour("62170000"));
		assertTrue(FormatUtil.isPhoneNumber("13800000001"));
		assertFalse(FormatUtil.isPhoneNumber("23800000001"));
	}
}
