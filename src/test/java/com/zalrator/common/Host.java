/*
 * Supplies the parts of the device that tests need the library to meet: the speech engine's ready
 * callback, an installed settings app with its preferences, key injection onto the main looper,
 * and control of that looper. Tests call startTts or initTts after the library has built its
 * engine. They read back spoken text through spoken or lastSpoken, and call idle or idleUntil to
 * run posted work before asserting.
 */
package com.zalrator.common;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.InputEvent;

import com.zalrator.common.tts.TtsUtils;
import com.zalrator.common.utils.CommonConstant;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowUiAutomation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays the host's part for tests: the speech engine's init call, key delivery, looper idling. */
public final class Host {

	/** The device's input service: an injected event goes to the window in front, on the main thread. */
	@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
	public static class KeyDelivery extends ShadowInputManagerGlobal {
		@Implementation
		protected boolean injectInputEvent(InputEvent event, int mode) {
			// Posting to the main looper instead of injecting at once means a key sent from a
			// background thread lands on the main thread. It runs only when a test idles the
			// looper.
			return new Handler(Looper.getMainLooper()).post(() -> ShadowUiAutomation.injectInputEvent(event));
		}
	}

	/** A caller's TtsListener that notes what it is told. */
	public static class Events implements TtsUtils.TtsListener {
		/**
		 * Filled in call order, so tests can compare the whole sequence, such as init 0, begin,
		 * completed null.
		 */
		public final List<String> events = new ArrayList<>();

		@Override
		public void onInit(int code) {
			events.add("init " + code);
		}

		@Override
		public void onSpeakBegin() {
			events.add("begin");
		}

		@Override
		public void onSpeakPaused() {
			events.add("paused");
		}

		@Override
		public void onSpeakResumed() {
			events.add("resumed");
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onCompleted(String error) {
			events.add("completed " + error);
		}
	}

	/** Initialises TtsUtils as a caller app does, and the engine reports that it is ready. */
	public static Events startTts() {
		Events listener = new Events();
		// The application context is used, so the singleton outlives any activity the test builds
		// later.
		TtsUtils.getInstance(RuntimeEnvironment.getApplication(), listener);
		initTts();
		return listener;
	}

	/**
	 * Installs the settings app (com.zalrator.settings) and returns its "config" preferences, where
	 * the test writes what that app would.
	 */
	public static SharedPreferences installSettings() throws PackageManager.NameNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = CommonConstant.SP_SETTINGS_PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		// Gives the fake package a data directory inside the test app, so createPackageContext can
		// open and write its preferences file.
		info.applicationInfo.dataDir = app.getDir("settings_app", Context.MODE_PRIVATE).getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
		// Tests write to these preferences what the settings app would have saved, before building
		// whatever reads them.
		return app.createPackageContext(info.packageName, 0).getSharedPreferences(CommonConstant.SP_FILE_NAME, Context.MODE_PRIVATE);
	}

	/** The platform speech engine reports that it is ready. */
	public static void initTts() {
		// Only the most recently built engine is answered, so this must run after the code under
		// test has created its TextToSpeech. The idle then runs whatever the library posted on
		// init, such as held-back text.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
	}

	/** Every text the platform speech engine was asked to say, in order. */
	public static List<String> spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	public static String lastSpoken() {
		List<String> spoken = spoken();
		// Throws IndexOutOfBoundsException when nothing has been spoken yet.
		return spoken.get(spoken.size() - 1);
	}

	public static void idle() {
		// Runs every task that is due on the main looper, including tasks those tasks post.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper while another thread works, until done or 5 s have passed. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// On timeout it returns without failing, so callers assert the condition afterwards. The
		// 10 ms sleep gives the other thread time to post its work.
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(10);
		}
	}
}
