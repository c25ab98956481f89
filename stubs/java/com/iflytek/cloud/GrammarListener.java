/*
 * Stand-in for the speech SDK (com.iflytek.cloud), which no registry serves: only the members
 * this library calls, handing the work to the platform's own speech engines.
 */
package com.iflytek.cloud;

public interface GrammarListener {
	void onBuildFinish(String grammarId, SpeechError error);
}
