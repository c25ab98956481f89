/*
 * Stand-in for the speech SDK (com.iflytek.cloud), which no registry serves: only the members
 * this library calls, handing the work to the platform's own speech engines.
 */
package com.iflytek.cloud;

/** Told once an engine is ready (0) or has failed (an error code). */
public interface InitListener {
	void onInit(int code);
}
