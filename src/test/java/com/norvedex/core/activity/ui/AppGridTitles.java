package com.norvedex.core.activity.ui;

import android.app.Activity;
import android.widget.AdapterView;

import com.norvedex.R;

/** A tap on the application grid's entry with the given title. */
final class AppGridTitles {
	private AppGridTitles() {
	}

	static Activity tap(ScreenTest test, String title) {
		AdapterView<?> grid = (AdapterView<?>) test.host.top().findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (title.equals(grid.getAdapter().getItem(i))) {
				return test.tapRow(R.id.gridview, i);
			}
		}
		throw new AssertionError("no grid entry " + title);
	}
}
