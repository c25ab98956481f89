/*
 * Checks under Robolectric that a ZalratorToast is centred both ways and shows its text with the
 * colours Tools reports swapped: the text in the background colour and the background in the font
 * colour. It also checks that the toast's text is spoken only after Host.idle(), and that a toast
 * built with true shows a string resource for the long duration.
 */
package com.zalrator.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrator.common.Host;
import com.zalrator.common.R;
import com.zalrator.common.tts.TtsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZalratorToastTest {

	@Test
	public void showsCentredInvertedAndSpeaks() {
		Host.startTts();
		Activity activity = Robolectric.setupActivity(Activity.class);
		Tools tools = new Tools(activity);

		TtsUtils.getInstance().speak("请稍候");
		new ZalratorToast(activity).show("已保存");
		// Right after show, the phrase spoken before is still the last one, so the toast's own
		// speech is expected to wait until Host.idle().
		assertEquals("请稍候", Host.lastSpoken());
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, toast.getGravity());
		TextView text = toast.getView().findViewById(R.id.common_toast_layout_tv);
		assertEquals("已保存", text.getText().toString());
		assertEquals(tools.getBackgroundColor(), text.getCurrentTextColor());
		assertEquals(tools.getFontColor(), ((ColorDrawable) text.getBackground()).getColor());
		Host.idle();
		assertEquals("已保存", Host.lastSpoken());

		// The second constructor argument set to true is expected to give Toast.LENGTH_LONG.
		new ZalratorToast(activity, true).show(R.string.common_delete);
		text = ShadowToast.getLatestToast().getView().findViewById(R.id.common_toast_layout_tv);
		assertEquals("删除", text.getText().toString());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
