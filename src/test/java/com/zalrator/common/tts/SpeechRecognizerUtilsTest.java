/*
 * Tests SpeechRecognizerUtils against Robolectric's platform recognizer, and JsonParser on its
 * own. hear is shared with the menu tests: it feeds phrases as recognition results to the most
 * recent recognizer and idles, so listeners run before the next assertion.
 */
package com.zalrator.common.tts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import com.iflytek.cloud.SpeechError;
import com.zalrator.common.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerUtilsTest {

	/** The platform recognizer hears these phrases, best first. */
	public static void hear(String... phrases) {
		Bundle results = new Bundle();
		// RESULTS_RECOGNITION holds the candidates in order, best first, as the platform reports
		// them.
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(phrases)));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		Host.idle();
	}

	@Test
	public void buildsUpdatesTheLexiconAndRecognizes() {
		final List<String> calls = new ArrayList<>();
		Activity activity = Robolectric.setupActivity(Activity.class);
		final SpeechRecognizerUtils asr = new SpeechRecognizerUtils(activity, new SpeechRecognizerUtils.SpeechRecognizerListener() {
			@Override
			public void onBuildFinish() {
				calls.add("built");
			}

			@Override
			public void onLexiconUpdated(String lexiconId, SpeechError error) {
				calls.add("lexicon " + lexiconId + " " + error);
			}

			@Override
			public void onResult(String strResult, boolean isLast) {
				calls.add(strResult + " " + isLast);
			}
		});
		Host.idle();
		// Building finishes on a posted task, so onBuildFinish is called only after the looper
		// idles.
		assertEquals(List.of("built"), calls);

		asr.updateLocalLexicon("音乐\n设置\n");
		Host.idle();
		// The lexicon update reports the id <item> and a null error on success. The
		// newline-separated words are the lexicon's entries.
		assertEquals("lexicon <item> null", calls.get(1));

		asr.recognizeSpeech();
		hear("打开设置", "打开音乐");
		// Only the best of the two phrases is reported, with isLast true.
		assertEquals("打开设置 true", calls.get(2));
		asr.onDestroy();
	}

	@Test
	public void jsonParserJoinsTheBestWordsAndRefusesOtherText() {
		// Each word keeps only its first candidate, so the second candidate of the first word is
		// dropped.
		assertEquals("打开设置", JsonParser.parseLocalGrammarResult(
				"{\"ws\":[{\"cw\":[{\"w\":\"打开\"},{\"w\":\"关闭\"}]},{\"cw\":[{\"w\":\"设置\"}]}]}"));
		// Text that is not JSON gives an empty string, not an exception.
		assertEquals("", JsonParser.parseLocalGrammarResult("Error"));
	}
}
