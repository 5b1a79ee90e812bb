/*
 * Copies the picked date into the query activity's year, month and day fields, then asks the
 * activity to show it.
 */
package com.norvedex.core.activity.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class TelephoneRechargeResultQueryDateListener implements DatePickerDialog.OnDateSetListener {
	final TelephoneRechargeResultQueryActivity activity;
	
	

	TelephoneRechargeResultQueryDateListener(TelephoneRechargeResultQueryActivity activity) {
		this.activity = activity;
	}

	public void onDateSet(DatePicker datePicker, int year, int month, int day) {
		activity.year = year;
		// DatePicker months are zero-based, so January arrives as 0.
		activity.month = month;
		activity.day = day;
		activity.showDate();

	}
}
