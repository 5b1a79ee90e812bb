/*
 * One countdown tick for TradeProcessActivity that decrements rTime and updates timeText.
 */
package com.norvedex.core.activity.ui;

/**
 * Counts down one second and reschedules itself while time remains.
 */
class CountdownTask implements Runnable {
	final TradeProcessActivity activity;

	CountdownTask(TradeProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		TradeProcessActivity activity = this.activity;
		activity.rTime--;
		if (activity.rTime >= 0) {
			activity.timeText.setText("倒计时:" + activity.rTime);
		}
		if (activity.rTime > 0) {
			// Reposts activity.tickRunnable, not this; from rTime 1 the tick shows 0 and stops,
			// and a negative value is never shown.
			activity.handler.postDelayed(activity.tickRunnable, 1000L);
		}
	}
}
