/*
 * Simulates a hardware key press for whatever window has focus. The key is delivered
 * asynchronously, after this method returns.
 */
package com.zalrator.common.utils;

import android.app.Instrumentation;

public class CommonUtils {

	/**
	 * Presses and releases keyCode as the user would, into the window in front. Instrumentation
	 * refuses the main thread, so the key is sent from a thread of its own.
	 */
	public static void sendKeyEvent(final int keyCode) {
		new Thread() {
			@Override
			public void run() {
				new Instrumentation().sendKeyDownUpSync(keyCode);
			}
		}.start();
	}
}
