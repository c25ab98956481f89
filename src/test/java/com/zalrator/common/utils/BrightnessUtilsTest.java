/*
 * Tests BrightnessUtils on a Robolectric activity. It covers the automatic-brightness mode, system
 * brightness values, window brightness and the keep-screen-on flag. It also covers what the
 * backlight helpers do on a host without that device node.
 */
package com.zalrator.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BrightnessUtilsTest {

	@Test
	public void modeBrightnessAndScreenOn() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		BrightnessUtils.startAutoBrightness(activity);
		assertTrue(BrightnessUtils.isAutoBrightness(activity));
		BrightnessUtils.stopAutoBrightness(activity);
		assertFalse(BrightnessUtils.isAutoBrightness(activity));

		// In this environment the system brightness reads 255 before anything sets it.
		assertEquals(255, BrightnessUtils.getBrightness(activity));
		BrightnessUtils.setBrightness(activity, 100);
		assertEquals(100, BrightnessUtils.getBrightness(activity));
		BrightnessUtils.saveBrightness1(activity, 60);
		// saveBrightness1 stores the value so getBrightness reads it back.
		assertEquals(60, BrightnessUtils.getBrightness(activity));
		BrightnessUtils.saveBrightness(activity, 128);
		// saveBrightness sets the window's brightness as a 0 to 1 fraction of 255, so 128 gives
		// about 0.502.
		assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);

		BrightnessUtils.requireScreenOn(activity);
		// The flag is checked by bit mask, since the window carries other flags as well.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		BrightnessUtils.releaseScreenOn(activity);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The backlight node is a device this machine lacks: nothing is written and it reads off.
		BrightnessUtils.setScreenBrightness(activity, 1);
		assertFalse(new File("/proc/lcd_bl_mode").exists());
		assertFalse(BrightnessUtils.isLcdOn());
	}
}
