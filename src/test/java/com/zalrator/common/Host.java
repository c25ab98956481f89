package com.zalrator.common;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManagerGlobal;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.InputEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowUiAutomation;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays the host's part for tests: the speech engine's init call, key delivery, looper idling. */
public final class Host {

	/** The device's input service: an injected event goes to the window in front. */
	@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
	public static class KeyDelivery extends ShadowInputManagerGlobal {
		@Implementation
		protected boolean injectInputEvent(InputEvent event, int mode) {
			return ShadowUiAutomation.injectInputEvent(event);
		}
	}

	/** The platform speech engine reports that it is ready. */
	public static void initTts() {
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
	}

	/** Every text the platform speech engine was asked to say, in order. */
	public static List<String> spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	public static String lastSpoken() {
		List<String> spoken = spoken();
		return spoken.get(spoken.size() - 1);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper while another thread works, until done or 5 s have passed. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(10);
		}
	}
}
