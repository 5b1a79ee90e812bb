/*
 * Caches every view of one trade row, including the detail panel and its four action layouts, so
 * rebinding a recycled row needs no lookups.
 */
package com.norvedex.core.activity.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class TraceTradeViewHolder {

	TextView transTypeText;
	TextView amountText;
	TextView timeText;
	TextView cardText;
	RelativeLayout inPanLayout;
    TextView inPanText;
    LinearLayout voidLayout;
    LinearLayout revokeLayout;
    LinearLayout searchLayout;
    LinearLayout reprintLayout;
	RelativeLayout descLayout;
	TextView refNumText;
	TextView oldTraceText;
	View voidedView;
}
