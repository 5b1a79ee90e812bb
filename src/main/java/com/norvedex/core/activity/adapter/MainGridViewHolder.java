/*
 * Caches the icon and label views of one grid cell, with a reference to the adapter that built it.
 */
package com.norvedex.core.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class MainGridViewHolder {
    final MainGridAdapter adapter;
	ImageView icon;
	TextView label;
	
    public MainGridViewHolder(MainGridAdapter adapter)
    {
    	this.adapter = adapter;
    	icon = null;
    	label = null;
    }
}
