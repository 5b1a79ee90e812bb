/*
 * Concrete String version of the local abstract SpinnerAdapter; it adds no behaviour.
 */
package com.norvedex.core.activity.adapter;

import android.content.Context;

public class PopupItemAdapter extends SpinnerAdapter<String> {

	public PopupItemAdapter(Context context) {
		super(context);
	}

}
