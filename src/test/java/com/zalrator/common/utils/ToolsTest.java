/*
 * Tests how Tools reads the settings app's preferences and maps indexes to colours, sizes,
 * language and voice. It checks the defaults when the app or a value is missing, and the saving of
 * volume changes. Each Tools reads the preferences when it is built, so tests write settings first
 * and build a new Tools to see them.
 */
package com.zalrator.common.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import com.zalrator.common.Host;
import com.zalrator.common.tts.TtsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void readsTheSettingsAppsValuesWithDefaultsForOutOfRange() throws Exception {
		Host.installSettings().edit().putInt("colorIndex", 5).putInt("fontIndex", 2)
				.putInt("languageIndex", 2).putInt("speakerEngIndex", 0)
				.putInt("voiceSpeed", 150).putInt("voiceSwitch", 1).putInt("voiceVolume", 90).commit();
		Tools tools = new Tools(app);
		// colorIndex 5 gives a white background, blue text and the highlight colour 0xFF9AFF3C.
		// fontIndex 2 gives size 40.
		assertEquals(Color.WHITE, tools.getBackgroundColor());
		assertEquals(Color.BLUE, tools.getFontColor());
		assertEquals(0xFF9AFF3C, tools.getHighlightColor());
		assertEquals(40, tools.getFontSize());
		assertEquals("en_us", tools.getLangtype());
		assertEquals(Locale.ENGLISH, tools.getLocalLanguage());
		// languageIndex 2 selects the en_us engine language and Locale.ENGLISH, and
		// speakerEngIndex 0 selects catherine.
		assertEquals("catherine", tools.getSpeaker());
		// A speed of 150 falls back to the default. With voiceSwitch at 1 the volume reads 0, not
		// the stored 90.
		assertEquals(CommonConstant.DEFAULT_VOICESPEED, tools.getVoiceSpeed());
		assertEquals(0, tools.getVoiceVolume());
		assertEquals(CommonConstant.DEFAULT_SCREENBRIGTNESS_INDEX, tools.getScreenBrightnessIndex());

		tools.setSysLanguage();
		// setSysLanguage changes the application's own configuration locale.
		assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().locale);
		assertEquals(32, tools.convertSpToPixel(24));

		Host.installSettings().edit().putInt("languageIndex", 0).putInt("speakerIndex", 3).commit();
		Tools chinese = new Tools(app);
		// Under languageIndex 0 the speaker comes from speakerIndex, so index 3 gives nannan.
		assertEquals("nannan", chinese.getSpeaker());
		Host.installSettings().edit().putInt("languageIndex", 2).commit();
		new Tools(app);
		// The earlier instance keeps nannan after the settings change, because values are read
		// only when a Tools is built.
		assertEquals("nannan", chinese.getSpeaker());
	}

	@Test
	public void withoutTheSettingsAppEverySettingKeepsItsDefaultAndNothingIsSaved() throws Exception {
		Tools tools = new Tools(app);
		assertEquals(CommonConstant.DEFAULT_VOICEVOLUME, tools.getVoiceVolume());
		assertEquals(CommonConstant.DEFAULT_VOICESPEED, tools.getVoiceSpeed());
		assertEquals(CommonConstant.DEFAULT_COLOR_INDEX, tools.getColorIndex());
		assertEquals(CommonConstant.DEFAULT_FONT_INDEX, tools.getFontIndex());

		// Saving before the settings app exists stores nothing, so after installing it the volume
		// is still the default.
		SharedPrefUtils.saveSettings(app, CommonConstant.SP_VOICEVOLUME_ITEM, 55);
		Host.installSettings();
		assertEquals(CommonConstant.DEFAULT_VOICEVOLUME, new Tools(app).getVoiceVolume());

		SharedPrefUtils.setSharedPrefInt(app, "own", Context.MODE_PRIVATE, CommonConstant.SP_MAINMENU_ITEM, 3);
		assertEquals(3, SharedPrefUtils.getSharedPrefInt(app, "own", Context.MODE_PRIVATE, CommonConstant.SP_MAINMENU_ITEM, 0));
		// A key that is not there returns the given default, 7.
		assertEquals(7, SharedPrefUtils.getSharedPrefInt(app, "own", Context.MODE_PRIVATE, "absent", 7));
	}

	@Test
	public void setVoiceVolumeStepsAppliesSpeaksAndSaves() throws Exception {
		Host.installSettings().edit().putInt("voiceVolume", 80).commit();
		Host.startTts();
		Tools tools = new Tools(app);
		// One step raises 80 to 85, applies it to the engine at once and speaks the level, 17 for
		// 85, a fifth of the volume.
		tools.setVoiceVolume(1);
		assertEquals("85", TtsUtils.getInstance().getParameter("volume"));
		Host.idle();
		assertEquals("音量17", Host.lastSpoken());
		// The new volume is saved to the settings app, so a fresh Tools reads 85.
		assertEquals(85, new Tools(app).getVoiceVolume());
		tools.setVoiceVolume(1);
		assertEquals("90", TtsUtils.getInstance().getParameter("volume"));

		Host.installSettings().edit().putInt("voiceVolume", 100).commit();
		new Tools(app).setVoiceVolume(1);
		// Steps stop at the ends: up from 100 stays 100 and down from 0 stays 0.
		assertEquals("100", TtsUtils.getInstance().getParameter("volume"));
		Host.installSettings().edit().putInt("voiceVolume", 0).commit();
		new Tools(app).setVoiceVolume(-1);
		assertEquals("0", TtsUtils.getInstance().getParameter("volume"));
	}
}
