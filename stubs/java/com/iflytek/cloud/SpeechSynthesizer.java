/*
 * Stand-in for the speech SDK (com.iflytek.cloud), which no registry serves: only the members
 * this library calls, handing the work to the platform's own speech engines.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;

/**
 * Speaks through the platform's TextToSpeech. The parameters "speed", "pitch" and "volume"
 * (0..100, 50 being normal for speed and pitch) and "language" are applied to each text spoken.
 * "voice_name" (the SDK's speaker names) has no platform counterpart: it is only kept. Every
 * callback arrives later on the main thread; those of an utterance that was stopped or replaced
 * are dropped.
 */
public class SpeechSynthesizer {
	/** Returned by startSpeaking while the engine is not ready, or when it refuses the text. */
	public static final int ERROR_ENGINE_BUSY = 21001;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> params = new HashMap<>();
	private final TextToSpeech tts;
	private boolean ready = false;
	private int utteranceCount = 0;
	private String currentId = null;
	private String currentText = null;
	private SynthesizerListener currentListener = null;
	private String pausedText = null;

	private SpeechSynthesizer(Context context, final InitListener listener) {
		tts = new TextToSpeech(context, status -> {
			ready = (status == TextToSpeech.SUCCESS);
			mainHandler.post(() -> listener.onInit(ready ? 0 : ERROR_ENGINE_BUSY));
		});
		// Only the begin and completion callbacks are reported; onBufferProgress and
		// onSpeakProgress are never called here, unlike the SDK, which reports buffering and
		// speaking progress as it goes.
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String id) {
				mainHandler.post(() -> {
					if (id.equals(currentId)) {
						currentListener.onSpeakBegin();
					}
				});
			}

			@Override
			public void onDone(String id) {
				mainHandler.post(() -> complete(id, null));
			}

			@Override
			public void onError(String id) {
				onError(id, TextToSpeech.ERROR);
			}

			@Override
			public void onError(String id, int code) {
				mainHandler.post(() -> complete(id, new SpeechError(code)));
			}
		});
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		return new SpeechSynthesizer(context, listener);
	}

	private void complete(String id, SpeechError error) {
		if (id.equals(currentId)) {
			currentId = null;
			currentListener.onCompleted(error);
		}
	}

	/** Returns 0 once the text is being spoken, else a non-zero code and nothing is spoken. */
	public int startSpeaking(String text, SynthesizerListener listener) {
		if (!ready) {
			return ERROR_ENGINE_BUSY;
		}
		String id = String.valueOf(++utteranceCount);
		tts.setSpeechRate(level("speed", 50));
		tts.setPitch(level("pitch", 50));
		Locale locale = platformLocale(params.get("language"));
		if (locale != null) {
			tts.setLanguage(locale);
		}
		Bundle speakParams = new Bundle();
		speakParams.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, level("volume", 100));
		if (TextToSpeech.SUCCESS != tts.speak(text, TextToSpeech.QUEUE_FLUSH, speakParams, id)) {
			return ERROR_ENGINE_BUSY;
		}
		currentId = id;
		currentText = text;
		currentListener = listener;
		return 0;
	}

	/** The platform's locale for the SDK's "language" (zh_cn, zh_big5, en_us); null for any other. */
	static Locale platformLocale(String language) {
		if ("zh_cn".equals(language)) {
			return Locale.SIMPLIFIED_CHINESE;
		} else if ("zh_big5".equals(language)) {
			return Locale.TRADITIONAL_CHINESE;
		} else if ("en_us".equals(language)) {
			return Locale.US;
		}
		return null;
	}

	/** The parameter as a multiple of its normal value, 1 when it is not set. */
	private float level(String param, int normal) {
		String value = params.get(param);
		return (value == null) ? 1f : Integer.parseInt(value) / (float) normal;
	}

	public boolean isSpeaking() {
		return currentId != null;
	}

	public void stopSpeaking() {
		currentId = null;
		tts.stop();
	}

	public void pauseSpeaking() {
		if (isSpeaking()) {
			pausedText = currentText;
			final SynthesizerListener listener = currentListener;
			stopSpeaking();
			mainHandler.post(listener::onSpeakPaused);
		}
	}

	/**
	 * Resuming speaks the whole kept text again from its start, unlike the SDK, which continues
	 * from the point where playback was paused.
	 */
	public void resumeSpeaking() {
		if (pausedText != null && startSpeaking(pausedText, currentListener) == 0) {
			pausedText = null;
			final SynthesizerListener listener = currentListener;
			mainHandler.post(listener::onSpeakResumed);
		}
	}

	public void destroy() {
		stopSpeaking();
		tts.shutdown();
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public String getParameter(String key) {
		return params.get(key);
	}
}
