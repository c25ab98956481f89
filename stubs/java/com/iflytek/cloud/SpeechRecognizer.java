/*
 * Stand-in for the speech SDK (com.iflytek.cloud), which no registry serves: only the members
 * this library calls, handing the work to the platform's own speech engines.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens through the platform's android.speech.SpeechRecognizer, biased towards the words of the
 * last lexicon update, in the language of the "language" parameter. A result is handed on as
 * JSON: "ws" lists the words, each with its candidates in "cw", best first, the text under "w".
 * The platform gives whole phrases, so there is one word, whose candidates are its results:
 * {"ls":true,"ws":[{"cw":[{"w":"best phrase"},{"w":"next phrase"}]}]}.
 * Init, grammar and lexicon callbacks arrive later on the main thread.
 */
public class SpeechRecognizer {
	/** Returned by buildGrammar for a grammar without text. */
	public static final int ERROR_EMPTY_GRAMMAR = 23108;

	private static final Pattern GRAMMAR_NAME = Pattern.compile("!grammar\\s+(\\w+)\\s*;");

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> params = new HashMap<>();
	private final Context context;
	private ArrayList<String> lexicon = new ArrayList<>();
	private android.speech.SpeechRecognizer recognizer = null;

	private SpeechRecognizer(Context context) {
		this.context = context;
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		SpeechRecognizer asr = new SpeechRecognizer(context);
		asr.mainHandler.post(() -> listener.onInit(0));
		return asr;
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	/** Reports the grammar named by its "!grammar NAME;" line as built. */
	public int buildGrammar(String type, String content, GrammarListener listener) {
		if (content == null || content.isEmpty()) {
			return ERROR_EMPTY_GRAMMAR;
		}
		Matcher name = GRAMMAR_NAME.matcher(content);
		final String grammarId = name.find() ? name.group(1) : null;
		mainHandler.post(() -> listener.onBuildFinish(grammarId, null));
		return 0;
	}

	/** Keeps the words of content, one a line, for the next listening. */
	public int updateLexicon(final String name, String content, LexiconListener listener) {
		lexicon = new ArrayList<>(Arrays.asList(content.split("\n")));
		lexicon.removeIf(String::isEmpty);
		mainHandler.post(() -> listener.onLexiconUpdated(name, null));
		return 0;
	}

	public int startListening(final RecognizerListener listener) {
		if (recognizer == null) {
			recognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
		}
		recognizer.setRecognitionListener(new RecognitionListener() {
			@Override
			public void onReadyForSpeech(Bundle bundle) {
			}

			@Override
			public void onBeginningOfSpeech() {
				listener.onBeginOfSpeech();
			}

			@Override
			public void onRmsChanged(float rmsdB) {
				// The data argument is always null here, unlike the SDK, which hands over the
				// recorded audio with each volume report.
				listener.onVolumeChanged(Math.max(0, Math.round(rmsdB)), null);
			}

			@Override
			public void onBufferReceived(byte[] buffer) {
			}

			@Override
			public void onEndOfSpeech() {
				listener.onEndOfSpeech();
			}

			@Override
			public void onError(int error) {
				listener.onError(new SpeechError(error));
			}

			@Override
			public void onResults(Bundle results) {
				ArrayList<String> phrases = results.getStringArrayList(
						android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
				if (phrases == null || phrases.isEmpty()) {
					listener.onError(new SpeechError(android.speech.SpeechRecognizer.ERROR_NO_MATCH));
				} else {
					// Each listening gives at most one onResult, always flagged as last, with
					// partial results dropped, unlike the SDK, which can deliver a result over
					// several onResult calls and flags only the final one.
					listener.onResult(new RecognizerResult(toJson(phrases)), true);
				}
			}

			@Override
			public void onPartialResults(Bundle partialResults) {
			}

			@Override
			public void onEvent(int eventType, Bundle bundle) {
				listener.onEvent(eventType, 0, 0, bundle);
			}
		});
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putStringArrayListExtra(RecognizerIntent.EXTRA_BIASING_STRINGS, lexicon);
		Locale locale = SpeechSynthesizer.platformLocale(params.get("language"));
		if (locale != null) {
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.toLanguageTag());
		}
		recognizer.startListening(intent);
		return 0;
	}

	private static String toJson(ArrayList<String> phrases) {
		try {
			JSONArray candidates = new JSONArray();
			for (String phrase : phrases) {
				candidates.put(new JSONObject().put("w", phrase));
			}
			JSONArray words = new JSONArray().put(new JSONObject().put("cw", candidates));
			return new JSONObject().put("ls", true).put("ws", words).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public void cancel() {
		if (recognizer != null) {
			recognizer.cancel();
		}
	}

	public void destroy() {
		if (recognizer != null) {
			recognizer.destroy();
		}
	}
}
