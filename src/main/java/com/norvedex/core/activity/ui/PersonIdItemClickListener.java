/*
 * Handles a tap in the ID picker list. It closes the ID dialog, shows the tapped entry's cipher ID
 * in the ID field and stores its plain ID in the activity's holderId.
 */
package com.norvedex.core.activity.ui;

import android.view.View;
import android.widget.AdapterView;

import com.norvedex.core.model.PersonID;

class PersonIdItemClickListener implements AdapterView.OnItemClickListener {
	final SuperTransferOutActivity activity;
	
	

	PersonIdItemClickListener(SuperTransferOutActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PersonID currentPersonID = activity.personIds.get(position);

		activity.idDialog.dismiss();
		activity.idEdit.setText(currentPersonID.getCipherID());
		activity.holderId = currentPersonID.getPlainID();
	}
}
