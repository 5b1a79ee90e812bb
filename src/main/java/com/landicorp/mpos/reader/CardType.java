/*
 * Enumerates three card kinds: magnetic, IC and RF.
 */
package com.landicorp.mpos.reader;

public enum CardType {
	MAGNETIC_CARD, IC_CARD, RF_CARD
}
