/*
 * Stand-in for the speech SDK (com.iflytek.cloud), which no registry serves: only the members
 * this library calls, handing the work to the platform's own speech engines.
 */
package com.iflytek.cloud;

import android.content.Context;

/**
 * The SDK's sign-in (app id) service: a plain stand-in that keeps its parameter string and checks
 * nothing.
 */
public class SpeechUtility {
	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility(params);
	}
}
