/*
 * Tests ConfirmEditorActivity as a caller opens it, with speech ready first. It covers spoken
 * edits, Back in the field, moving to and pressing confirm, cancelling, and a missing title. open
 * starts TTS before building the activity, so the editor's opening speech is not held back. key
 * sends one action at a time, so down and up can be checked separately. Host.KeyDelivery carries
 * the editor's own injected keys back onto the main looper.
 */
package com.zalrator.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.zalrator.common.Host;
import com.zalrator.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.KeyDelivery.class)
public class ConfirmEditorActivityTest {

	private static ConfirmEditorActivity open(String title, String content) {
		Host.startTts();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmEditorActivity.class)
				.putExtra("title", title)
				.putExtra("tvhint", "请输入名称")
				.putExtra("ethint", "名称")
				.putExtra("etcontent", content);
		// setup plays create, start, resume and visible in one call.
		ConfirmEditorActivity editor = Robolectric.buildActivity(ConfirmEditorActivity.class, intent).setup().get();
		Host.idle();
		return editor;
	}

	private static void key(Activity activity, int action, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(action, keyCode));
		Host.idle();
	}

	@Test
	public void editsAreSpokenAndConfirmHandsBackTheText() throws InterruptedException {
		ConfirmEditorActivity editor = open("名称", "ab");
		// The opening speech is the title and the content joined by a comma.
		assertTrue(Host.spoken().contains("名称,ab"));
		EditText input = editor.findViewById(R.id.common_confirm_editor_input);

		input.append("c");
		Host.idle();
		// Typing speaks the added character, then the whole text.
		assertEquals("[c, abc]", Host.spoken().subList(Host.spoken().size() - 2, Host.spoken().size()).toString());

		input.getText().delete(0, 1);
		Host.idle();
		// A deletion speaks a phrase naming the removed character, then the remaining text.
		assertEquals("删除 a", Host.spoken().get(Host.spoken().size() - 2));
		assertEquals("bc", Host.lastSpoken());

		// Back in the field deletes one character, through the device's key delivery.
		key(editor, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		key(editor, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// The deletion comes through an injected key from another thread, so the test idles until
		// the length drops from 2 to 1.
		Host.idleUntil(() -> input.length() == 1);
		assertEquals("b", input.getText().toString());
		assertFalse(editor.isFinishing());

		key(editor, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		Button confirm = editor.findViewById(R.id.common_confirm_editor_confirm);
		// Right moves focus to the confirm button, which speaks its label and takes the highlight
		// colour from the settings.
		assertTrue(confirm.isFocused());
		assertEquals("确定", Host.lastSpoken());
		assertEquals(new Tools(editor).getHighlightColor(), ((ColorDrawable) confirm.getBackground()).getColor());

		confirm.performClick();
		// Finishing after confirm is posted, so it happens only once the looper idles.
		assertFalse(editor.isFinishing());
		Host.idle();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// The confirmed text is handed back under the same key, etcontent, that carried the
		// starting content.
		assertEquals("b", shadowOf(editor).getResultIntent().getStringExtra("etcontent"));
	}

	@Test
	public void backInAnEmptyFieldSpeaksTheHintAndBackOnAButtonCancels() {
		ConfirmEditorActivity editor = open("名称", "");
		// With empty content, the opening speech is the title and the ethint text, here both the
		// same string.
		assertTrue(Host.spoken().contains("名称,名称"));
		key(editor, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		key(editor, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// Back in an empty field speaks the ethint hint and does not close the screen.
		assertEquals("名称", Host.lastSpoken());
		assertFalse(editor.isFinishing());

		key(editor, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		key(editor, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		key(editor, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// Once the centre key has been pressed, Back closes with RESULT_CANCELED instead of
		// editing.
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
	}

	@Test
	public void cancelClosesWithNoResult() {
		ConfirmEditorActivity editor = open("名称", "ab");
		editor.findViewById(R.id.common_confirm_editor_cancel).performClick();
		Host.idle();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
	}

	@Test
	public void missingTitleCloses() {
		// Android runs nothing after onCreate once an activity finishes there, so only create is played.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmEditorActivity.class).putExtra("etcontent", "ab");
		assertTrue(Robolectric.buildActivity(ConfirmEditorActivity.class, intent).create().get().isFinishing());
	}
}
