/*
 * A Runnable that finishes the current TransparencyBox instance and logs the hide when an instance
 * exists, and otherwise does nothing.
 */
package com.norvedex.utils;

import android.util.Log;

class HideTransparencyBoxTask implements Runnable {
	@Override
	public void run() {
		if(TransparencyBox.instance != null){
			TransparencyBox.instance.finish();
			
			Log.e("TransparencyBox", "----------------------------------hide");
		}
	}
}
