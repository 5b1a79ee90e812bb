/*
 * Caches the date TextView of a section header row in the trace list.
 */
package com.norvedex.core.activity.adapter;

import android.widget.TextView;

class TraceSectionViewHolder {

	TextView dateText;
	
}
