/*
 * Checks MenuActivity from the caller's side: key navigation and its speech, taps, held-key
 * scanning, voice commands, Back, and empty or missing lists. open builds the screen in the same
 * order a real launch uses, with the engine made ready between create and start. press sends a
 * full key down and up and then idles. Results are read through Robolectric's shadow of the
 * finished activity. Host.KeyDelivery is installed, so keys the menu injects from other threads
 * arrive on the main looper.
 */
package com.zalrator.common.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;

import com.zalrator.common.Host;
import com.zalrator.common.R;
import com.zalrator.common.tts.SpeechRecognizerUtilsTest;
import com.zalrator.common.tts.TtsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * Without KeyDelivery, keys sent through Instrumentation would not reach the menu and the
 * voice-command steps would not move the selection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.KeyDelivery.class)
public class MenuActivityTest {

	static final String[] ITEMS = { "音乐", "收音机", "设置" };

	/** Opens the menu as a caller app does; the host's speech engine is ready before it shows. */
	static MenuActivity open(String[] items) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class)
				.putExtra(MenuConstant.INTENT_KEY_TITLE, "主菜单")
				.putExtra(MenuConstant.INTENT_KEY_LIST, items)
				.putExtra(MenuConstant.INTENT_KEY_SELECTEDITEM, 0);
		// Only create runs here, so that initTts below can answer the engine that exists at this
		// point before the screen starts.
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class, intent).create();
		Host.initTts();
		// Window focus is given explicitly, because the screen does not otherwise get it in
		// Robolectric.
		controller.start().resume().visible().windowFocusChanged(true);
		Host.idle();
		return controller.get();
	}

	static void press(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		Host.idle();
	}

	@Test
	public void keysMoveSpeakAndEnterTheSelectedItem() {
		MenuActivity menu = open(ITEMS);
		// The opening speech joins the title and the current item with a comma, as in title,item0.
		assertTrue(Host.spoken().contains("主菜单,音乐"));

		// From item 0, down goes to 1 and speaks only that item's text. getSelectItemContent reads
		// any index, not just the selected one.
		press(menu, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("收音机", Host.lastSpoken());
		assertEquals("设置", menu.getSelectItemContent(2));
		// Two more downs go 1 to 2, then wrap from 2 back to 0. Up from 0 wraps to 2.
		press(menu, KeyEvent.KEYCODE_DPAD_DOWN);
		press(menu, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(0, menu.getSelectItem());
		assertEquals("音乐", Host.lastSpoken());
		press(menu, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(2, menu.getSelectItem());

		// Traced from 2: right gives 0, left gives 2, and right gives 0 again. The final down
		// leaves item 1 selected.
		press(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(0, menu.getSelectItem());
		press(menu, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(2, menu.getSelectItem());
		press(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(0, menu.getSelectItem());
		press(menu, KeyEvent.KEYCODE_DPAD_DOWN);

		// Pressing centre down does not enter yet; the release on the next line does.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertFalse(menu.isFinishing());
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEntered(menu, 1, "收音机");
	}

	/** The menu has closed and handed back RESULT_OK with the entered item. */
	private static void assertEntered(MenuActivity menu, int selectItem, String selectStr) {
		assertTrue(menu.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
		Intent result = shadowOf(menu).getResultIntent();
		assertEquals(selectItem, result.getIntExtra(MenuConstant.INTENT_KEY_SELECTEDITEM, -1));
		assertEquals(selectStr, result.getStringExtra("selectStr"));
	}

	@Test
	public void tappingSelectsThenEnters() {
		MenuActivity menu = open(ITEMS);
		// Row views are looked up through the list's children, so index 2 is the third visible
		// row. A tap on a row that is not selected only selects and speaks it.
		menu.getListView().getChildAt(2).findViewById(R.id.menu_item).performClick();
		Host.idle();
		assertEquals(2, menu.getSelectItem());
		assertEquals("设置", Host.lastSpoken());
		assertFalse(menu.isFinishing());

		// A second tap on the row already selected enters it, and the screen finishes without the
		// looper being idled first.
		menu.getListView().getChildAt(2).findViewById(R.id.menu_item).performClick();
		assertEntered(menu, 2, "设置");
	}

	@Test
	public void holdingDownScansUntilTheNextKey() {
		MenuActivity menu = open(ITEMS);
		// Key-down events with repeat counts 0, 1 and 2 at 0, 1000 and 2000 ms hold the key down.
		// The release at 2100 ms ends the hold.
		for (int repeat = 0; repeat <= 2; repeat++) {
			menu.dispatchKeyEvent(new KeyEvent(0, repeat * 1000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, repeat));
		}
		menu.dispatchKeyEvent(new KeyEvent(0, 2100, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN, 0));
		// The hold does not move the selection by itself; it starts a scan that steps on each
		// completed sentence.
		assertEquals(0, menu.getSelectItem());

		// Each time speech completes, the selection steps down by itself.
		stepUntil(menu, 1);
		stepUntil(menu, 2);

		// The next key ends the scan and works as usual: up from 2 gives 1, and that item is
		// spoken.
		press(menu, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(1, menu.getSelectItem());
		assertEquals("收音机", Host.lastSpoken());
	}

	/**
	 * Runs main-looper tasks one at a time, at most 20, so the scan is caught at the wanted item
	 * and not run further. It fails if the item is not reached.
	 */
	private static void stepUntil(MenuActivity menu, int item) {
		for (int i = 0; i < 20 && menu.getSelectItem() != item; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(item, menu.getSelectItem());
	}

	@Test
	public void voiceCommandsPressKeysOrEnterAnItem() throws Exception {
		// languageIndex 2 in the settings app makes both the speech language and the recognizer
		// language US English.
		Host.installSettings().edit().putInt("languageIndex", 2).commit();
		MenuActivity menu = open(ITEMS);
		assertEquals(Locale.US, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
		// Space starts listening; the recognizer intent carries the language as en-US.
		press(menu, KeyEvent.KEYCODE_SPACE);
		assertEquals("en-US", shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
				.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		// Hearing a downward command moves the selection through an injected key, which arrives
		// from another thread, so the test waits up to 5 s for item 1.
		SpeechRecognizerUtilsTest.hear("向下");
		Host.idleUntil(() -> menu.getSelectItem() == 1);
		assertEquals(1, menu.getSelectItem());

		press(menu, KeyEvent.KEYCODE_SPACE);
		// A no-match error only shows a toast with the code. The selection and the screen stay as
		// they were.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		Host.idle();
		assertEquals("onError Code：" + SpeechRecognizer.ERROR_NO_MATCH, ShadowToast.getTextOfLatestToast());
		assertEquals(1, menu.getSelectItem());
		assertFalse(menu.isFinishing());

		// The menu key also starts listening. A heard phrase that names an item enters it, and
		// selectStr is the phrase as heard, not the item's own text.
		press(menu, KeyEvent.KEYCODE_MENU);
		SpeechRecognizerUtilsTest.hear("打开设置");
		assertEntered(menu, 2, "打开设置");
	}

	@Test
	public void backClosesWithNoResult() {
		MenuActivity menu = open(ITEMS);
		// Back finishes without setting a result, so the caller sees RESULT_CANCELED.
		press(menu, KeyEvent.KEYCODE_BACK);
		assertTrue(menu.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(menu).getResultCode());
	}

	@Test
	public void anEmptyListIgnoresTheDpadAndScanning() {
		// With no items, the d-pad, the centre key and a held key all do nothing, and the screen
		// stays open.
		MenuActivity menu = open(new String[0]);
		press(menu, KeyEvent.KEYCODE_DPAD_DOWN);
		press(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(menu, KeyEvent.KEYCODE_DPAD_CENTER);
		for (int repeat = 0; repeat <= 2; repeat++) {
			menu.dispatchKeyEvent(new KeyEvent(0, repeat * 1000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, repeat));
		}
		// A completed sentence, which would step a scan, must not touch the empty list either.
		TtsUtils.getInstance().speak("主菜单");
		Host.idle();
		assertFalse(menu.isFinishing());
	}

	@Test
	public void missingListClosesAtOnce() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class)
				.putExtra(MenuConstant.INTENT_KEY_TITLE, "主菜单");
		// With no list extra the screen finishes during create, so only create is played.
		assertTrue(Robolectric.buildActivity(MenuActivity.class, intent).create().get().isFinishing());
	}
}
