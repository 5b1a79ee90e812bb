/*
 * Caches the card-number and date TextViews of one card row.
 */
package com.norvedex.core.activity.adapter;

import android.widget.TextView;

public class CardViewHolder{
	TextView cardText;
	TextView dateText;
}
