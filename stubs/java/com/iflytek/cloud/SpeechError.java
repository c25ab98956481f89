/*
 * Stand-in for the speech SDK (com.iflytek.cloud), which no registry serves: only the members
 * this library calls, handing the work to the platform's own speech engines.
 */
package com.iflytek.cloud;

/** An engine error, known by its code (the platform engine's own code where it gave one). */
public class SpeechError extends Exception {
	private final int code;

	public SpeechError(int code) {
		super("speech error " + code);
		this.code = code;
	}

	public int getErrorCode() {
		return code;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() : "speech error";
	}
}
