/*
 * Tests the TtsUtils singleton against Robolectric's TextToSpeech. The tests cover text held until
 * the engine is ready, flush versus queued speech, completion reporting, stop, pause and resume,
 * parameters, destroy, and voice settings read from the settings app. Each test either makes the
 * engine ready with Host.initTts or Host.startTts, or checks what happens before that.
 */
package com.zalrator.common.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrator.common.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TtsUtilsTest {

	@Test
	public void textBeforeInitIsKeptAndSpokenAtInit() {
		Host.Events listener = new Host.Events();
		TtsUtils tts = TtsUtils.getInstance(RuntimeEnvironment.getApplication(), listener);
		tts.speak("你好");
		tts.speak("世界");
		// Before the engine reports ready, nothing reaches the platform.
		assertTrue(Host.spoken().isEmpty());

		Host.initTts();
		// The two held texts are joined into one sentence and spoken as a single call at init.
		assertEquals(List.of("你好世界"), Host.spoken());
		// The listener sees init with code 0 (TextToSpeech.SUCCESS), then one begin and one
		// completion, for the single joined sentence.
		assertEquals(List.of("init 0", "begin", "completed null"), listener.events);
	}

	@Test
	public void queuedTextFollowsTheCurrentSentenceAndCompletesOnce() {
		Host.Events listener = Host.startTts();
		TtsUtils tts = TtsUtils.getInstance();
		tts.speak("一");
		tts.speak("二", TtsUtils.TTS_QUEUE_ADD);
		tts.speak("三", TtsUtils.TTS_QUEUE_ADD);
		// The queued texts are not handed to the platform at once; they follow after the current
		// sentence, when the looper runs.
		assertEquals(List.of("一"), Host.spoken());
		Host.idle();
		assertEquals(List.of("一", "二", "三"), Host.spoken());
		// Three sentences give one completion, so completion is reported once for the whole queue.
		assertEquals(1, Collections.frequency(listener.events, "completed null"));

		// A flush interrupts: only the last text completes, and the completion listener takes it.
		List<String> completed = new ArrayList<>();
		tts.setCompletedListener(completed::add);
		tts.speak("四");
		tts.speak("五");
		Host.idle();
		assertEquals("五", Host.lastSpoken());
		// The first flushed text is cut off, so only the last one completes. With a completion
		// listener set, that completion goes to it and not to the TtsListener, whose count stays
		// at 1.
		assertEquals(1, completed.size());
		assertEquals(1, Collections.frequency(listener.events, "completed null"));
	}

	@Test
	public void stopPauseResumeAndDestroy() {
		Host.Events listener = Host.startTts();
		TtsUtils tts = TtsUtils.getInstance();
		tts.speak("一");
		tts.speak("二", TtsUtils.TTS_QUEUE_ADD);
		tts.stop();
		Host.idle();
		// stop drops the queued text and reports neither begin nor completion.
		assertEquals(List.of("一"), Host.spoken());
		assertEquals(List.of("init 0"), listener.events);

		tts.speak("三");
		tts.pause();
		Host.idle();
		tts.resume();
		Host.idle();
		// Resuming says the paused text again from the start, so it appears twice in the spoken
		// list.
		assertEquals(List.of("一", "三", "三"), Host.spoken());
		assertEquals(List.of("init 0", "paused", "resumed", "begin", "completed null"), listener.events);

		tts.setParameter("volume", "60");
		assertEquals("60", tts.getParameter("volume"));
		tts.destroy();
		tts.speak("四");
		// After destroy, speak reaches nothing and parameters read back as empty strings.
		assertEquals(3, Host.spoken().size());
		assertEquals("", tts.getParameter("volume"));
	}

	@Test
	public void restoreSettingParametersAppliesTheStoredVoice() throws Exception {
		Host.installSettings().edit().putInt("languageIndex", 2).putInt("speakerEngIndex", 0)
				.putInt("voiceSpeed", 60).putInt("voiceTone", 40).putInt("voiceVolume", 70).commit();
		TtsUtils tts = TtsUtils.getInstance(RuntimeEnvironment.getApplication(), new Host.Events());
		tts.setParameter("speed", "10");
		tts.restoreSettingParameters();
		assertEquals("catherine", tts.getParameter("voice_name"));
		// restoreSettingParameters overwrites a speed set earlier by hand, so stored settings win.
		assertEquals("60", tts.getParameter("speed"));
		assertEquals("40", tts.getParameter("pitch"));
		assertEquals("70", tts.getParameter("volume"));
	}
}
