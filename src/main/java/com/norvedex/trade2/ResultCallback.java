package com.norvedex.trade2;

/**
 * A screen's receiver of the card number read for a transfer or a card payment.
 */
public interface ResultCallback extends AffirmClickListener {
}
