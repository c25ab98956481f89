/*
 * Drives the library as a caller app would, with Robolectric standing in for the device, and
 * prints what comes back. The flow has one fixed order. First the settings app is installed and
 * speech is initialised and made ready. Then a three-item menu is opened, moved down once and
 * entered. The returned item text seeds a confirm editor, which is typed into and confirmed. Last,
 * a toast shows the result and every sentence the platform engine was asked to say is printed.
 */
package com.zalrator.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.zalrator.common.Host;
import com.zalrator.common.menu.MenuActivity;
import com.zalrator.common.menu.MenuConstant;
import com.zalrator.common.tts.TtsUtils;
import com.zalrator.common.utils.ConfirmEditorActivity;
import com.zalrator.common.utils.ZalratorToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The library used as a caller app uses it, with Robolectric as the Android host. Run it with
 * mvn -q test -Dtest=CallerExample
 */
@RunWith(RobolectricTestRunner.class)
public class CallerExample {

	@Test
	public void run() throws Exception {
		// The device has its settings app; the caller app initialises speech, and the engine is ready.
		Host.installSettings();
		Activity caller = Robolectric.setupActivity(Activity.class);
		TtsUtils.getInstance(caller, new Host.Events());
		// Host.initTts answers only the most recently built platform engine, so it must come after
		// TtsUtils.getInstance has built one.
		Host.initTts();

		Intent menuIntent = new Intent(caller, MenuActivity.class)
				.putExtra(MenuConstant.INTENT_KEY_TITLE, "主菜单")
				.putExtra(MenuConstant.INTENT_KEY_LIST, new String[] { "音乐", "收音机", "设置" });
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class, menuIntent).create();
		// Repeated after create, because initTts reaches only the latest engine, and before start,
		// so the menu's opening speech is not held back.
		Host.initTts();
		MenuActivity menu = controller.start().resume().visible().windowFocusChanged(true).get();
		Host.idle();
		// Down moves the selection from item 0 to item 1, and the centre key then enters item 1.
		press(menu, KeyEvent.KEYCODE_DPAD_DOWN);
		press(menu, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent choice = shadowOf(menu).getResultIntent();
		// The menu hands back the entered text under the plain key "selectStr", beside the index
		// under INTENT_KEY_SELECTEDITEM.
		String item = choice.getStringExtra("selectStr");
		System.out.println("menu returned selectItem=" + choice.getIntExtra(MenuConstant.INTENT_KEY_SELECTEDITEM, -1)
				+ " selectStr=" + item);

		Intent editorIntent = new Intent(caller, ConfirmEditorActivity.class)
				.putExtra("title", "名称")
				.putExtra("ethint", "请输入名称")
				.putExtra("etcontent", item);
		ConfirmEditorActivity editor = Robolectric.buildActivity(ConfirmEditorActivity.class, editorIntent).setup().get();
		Host.idle();
		press(editor, KeyEvent.KEYCODE_F);
		press(editor, KeyEvent.KEYCODE_M);
		// Right moves focus from the field to the confirm button, and centre presses it.
		press(editor, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(editor, KeyEvent.KEYCODE_DPAD_CENTER);
		String content = shadowOf(editor).getResultIntent().getStringExtra("etcontent");
		// isFinishing shows the editor closed itself after confirming.
		System.out.println("editor returned etcontent=" + content + (editor.isFinishing() ? ", closed" : ""));

		new ZalratorToast(caller).show("已保存: " + content);
		Host.idle();
		System.out.println("spoken, in order:");
		// These are the texts of the latest platform engine only, in the order it was asked to say
		// them.
		for (String text : Host.spoken()) {
			System.out.println("  " + text);
		}
	}

	/**
	 * Sends both the down and the up event, because the menu acts on the centre key's release. It
	 * then idles so posted speech and results settle before the next key.
	 */
	private static void press(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		Host.idle();
	}
}
