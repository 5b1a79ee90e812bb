/*
 * Keeps one shared Toast and the context it was made with in static fields. Repeated show calls
 * with the same context update that toast's text and duration instead of stacking new toasts,
 * while a different context replaces both. cancel hides and drops the toast; clear drops both
 * references without hiding anything.
 */
package com.norvedex.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹出Toast提示信息工具类
 * 
 */
public class ToastUtils {
	private static Toast toast; // 提示框

	private static Context context;

	/**
	 * 关闭toast显示
	 */
	public static void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}

	}


	/**
	 * 显示toast
	 * 
	 * @param contextTemp
	 *            显示所用的上下文
	 * @param str
	 *            显示的信息
	 * @param duration
	 *            显示长短
	 */
	public static void show(final Context contextTemp,final String str, final int duration) {
			// This compares by reference, so an equal but distinct context still creates a new
			// toast.
			if (context == contextTemp) {
				if (toast != null) {
					toast.setText(str);
					toast.setDuration(duration);
				} else {
					// Reached after cancel or clear has dropped the toast while the stored context
					// still matches.
					toast = Toast.makeText(context, str, duration);

				}
				toast.show();
			} else {
				context = contextTemp;
				toast = Toast.makeText(context, str, duration);
				toast.show();
			}
	}

	public static void clear() {
		toast = null;
		context = null;
	}
}
