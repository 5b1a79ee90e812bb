package com.norvedex.core.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.AdapterView;

import com.norvedex.AppHost;

/**
 * What the screen tests share: the host, a tap on a view, a tap on a list row, and the check that
 * the screen on top is the expected activity showing its layout (views of that layout are there).
 */
abstract class ScreenTest {
	final AppHost host = new AppHost();

	Activity tap(int viewId) {
		host.top().findViewById(viewId).performClick();
		return host.settle();
	}

	Activity tapRow(int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) host.top().findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return host.settle();
	}

	Activity back() {
		host.top().finish();
		return host.settle();
	}

	static Activity assertScreen(Activity screen, Class<? extends Activity> type, int... viewIds) {
		assertEquals(type, screen.getClass());
		for (int id : viewIds) {
			assertNotNull(type.getSimpleName() + " shows view " + id, screen.findViewById(id));
		}
		return screen;
	}
}
