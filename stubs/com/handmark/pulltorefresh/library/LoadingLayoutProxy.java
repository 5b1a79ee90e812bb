/*
 * Stand-in for PullToRefresh's loading layout proxy: sets a label on the header, the footer or
 * both at once. The PullToRefresh library is not served here.
 */
package com.handmark.pulltorefresh.library;

import java.util.ArrayList;
import java.util.List;

class LoadingLayoutProxy implements ILoadingLayout {
	private final List<ILoadingLayout> layouts = new ArrayList<ILoadingLayout>();

	void add(ILoadingLayout layout) {
		layouts.add(layout);
	}

	public void setPullLabel(CharSequence label) {
		for (ILoadingLayout layout : layouts) layout.setPullLabel(label);
	}

	public void setReleaseLabel(CharSequence label) {
		for (ILoadingLayout layout : layouts) layout.setReleaseLabel(label);
	}

	public void setRefreshingLabel(CharSequence label) {
		for (ILoadingLayout layout : layouts) layout.setRefreshingLabel(label);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		for (ILoadingLayout layout : layouts) layout.setLastUpdatedLabel(label);
	}
}
