/*
 * A Runnable that shows the TransparencyBox. If no instance exists it starts the activity from the
 * application context; otherwise it asks the existing instance to show its current dialog. It then
 * logs the static dialogMode and message in either case.
 */
package com.norvedex.utils;

import android.content.Intent;
import android.util.Log;

import com.norvedex.core.model.AipApplication;

class ShowTransparencyBoxTask implements Runnable {
	@Override
	public void run() {
		if (TransparencyBox.instance == null) {
			Intent intent = new Intent(AipApplication.getInstance(), TransparencyBox.class);
			// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AipApplication.getInstance().startActivity(intent);
		} else {
			TransparencyBox.instance.showCurrentDialog();
		}

		Log.e("TransparencyBox", "----------------------------------type = " + TransparencyBox.dialogMode + " message = " + TransparencyBox.message);
	}
}
