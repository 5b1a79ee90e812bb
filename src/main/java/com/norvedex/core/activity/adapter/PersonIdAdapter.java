/*
 * Shows PersonID items through ArrayAdapter, which puts each item's toString() text into the row
 * resource whose id is passed in.
 */
package com.norvedex.core.activity.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norvedex.core.model.PersonID;

import java.util.List;

public class PersonIdAdapter extends ArrayAdapter<PersonID> {

	public PersonIdAdapter(Context context, int textViewResourceId,
			List<PersonID> objects) {
		super(context, textViewResourceId, objects);
	}

}
