/*
 * Caches the card number, amount and time TextViews of one trade row.
 */
package com.norvedex.core.activity.adapter;

import android.widget.TextView;

public class TradeViewHolder{
	TextView cardNumberText;
	TextView amountText;
	TextView timeText;
}
