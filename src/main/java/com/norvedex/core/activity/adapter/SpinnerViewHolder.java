/*
 * Caches the single TextView of a spinner item row.
 */
package com.norvedex.core.activity.adapter;

import android.widget.TextView;

public class SpinnerViewHolder {

    public TextView textView;
}
