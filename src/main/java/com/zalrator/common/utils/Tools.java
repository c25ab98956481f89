/*
 * Loads thirteen user settings once, from the settings package's shared preferences, and maps them
 * onto voices, colours, font sizes and locales. getSettings fills settingValue using three arrays
 * indexed by the *_NO constants: settingKey gives the preference name, defaultValue the fallback
 * and maxValue the inclusive upper bound, so all of them must keep the same order. Most getters
 * read settingValue directly or use it as an index into a table. setVoiceVolume steps the volume
 * by 5, tells the TTS engine, speaks the new level and then saves it in the instance and the
 * settings package.
 */
package com.zalrator.common.utils;

import static com.zalrator.common.utils.CommonConstant.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;

import com.zalrator.common.tts.TtsUtils;

import java.util.Locale;

public class Tools {
	
	private Context     mContext;
	
	/**
	 * The three colour tables are parallel: one colour index picks background, font and highlight
	 * together, e.g. the default index 4 gives a blue background with white text. Each has eight
	 * entries, matching the colour maximum of 7.
	 */
	private final int[] mBackgroundColor = { Color.BLACK, Color.WHITE, 
			                                 0xFF9AFF3C, Color.BLACK,
			                                 Color.BLUE, Color.WHITE,
			                                 Color.YELLOW,Color.BLUE };			
	private final int[] mFontColor = { Color.WHITE, Color.BLACK, 
			                           Color.BLACK, 0xFF9AFF3C, 
			                           Color.WHITE, Color.BLUE, 
			                           Color.BLUE, Color.YELLOW };	
	private final int[] mHighlightColor = { 0xFFFF0000, 0xFF9AFF3C, 
			                                Color.WHITE, Color.BLUE, 
			                                0xFFDC64B4, 0xFF9AFF3C,
			                                Color.WHITE, 0xFFFF0000 };
	
	/**
	 * Indexed by the font setting, whose maximum of 2 fits these three entries; the default index
	 * 1 gives 30.
	 */
	private final int[] mFontSize = { 24, 30, 40 };
	
	/**发音人列表**/
	public final static String[] mSpeakerChiList = {
		"xiaofeng",   //中文发言人
		"xiaoyan",    //中文发言人
		"xiaomei",    //中文发言人
		"nannan",     //中文发言人
	};
	
	/**发音人列表**/
	public final static String[] mSpeakerEngList = {
		"catherine", // 英文发音人
		"catherine", // 英文发音人
	};
	
	/**
	 * Static and shared by every instance. getSettings sets it to the English list for English
	 * and to the Chinese list otherwise. The static getSpeaker(int) reads whichever list is current.
	 */
	public static String[] mSpeakerList = mSpeakerChiList; 
	
	//** 资源索引值 **/
	private final int SPEAKER_NO       = 0;
	private final int VOICE_SPEED_NO   = 1;
	private final int VOICE_TONE_NO    = 2;
	private final int VOICE_VOLUME_NO  = 3;
	private final int VOICE_SWITCH_NO  = 4;
	private final int LANGUAGE_NO      = 5;
	private final int CLOSE_SCREEN_NO  = 6;
	private final int SHUTDOWN_NO      = 7;
	private final int TIMED_SHUTDOWN_NO = 8;
	private final int SCREEN_BRIGHTNESS_NO = 9;
	private final int SLEEPING_NO      = 10;
	private final int COLOR_NO         = 11;
	private final int FONT_NO          = 12;
	private final int settingTotal     = 13;		
	
	/**设置项存储参数名列表**/
	private final String[] settingKey  = 
	{
		SP_SPEAKER_ITEM,    SP_VOICESPEED_ITEM,    SP_VOICETONE_ITEM, SP_VOICEVOLUME_ITEM,
		SP_VOICESWITCH_ITEM, SP_LANGUAGE_ITEM,      SP_CLOSESCREEN_ITEM, SP_SHUTDOWN_ITEM, 
		SP_TIMEDSHUTDOWN_ITEM, SP_SCREENBRIGTNESS_ITEM, SP_SLEEP_ITEM, SP_COLOR_ITEM,
		SP_FONT_ITEM
	};
	
	/**设置项默认值列表**/
	private final int[] defaultValue =
	{
		DEFAULT_SPEAKER_INDEX,    DEFAULT_VOICESPEED,       DEFAULT_VOICETONE,     DEFAULT_VOICEVOLUME,
		DEFAULT_VOICESWITCH,        DEFAULT_LANGUAGE_INDEX,   DEFAULT_CLOSESCREEN_INDEX, DEFAULT_SHUTDOWN_INDEX,
		DEFAULT_TIMEDSHUTDOWN_INDEX, DEFAULT_SCREENBRIGTNESS_INDEX, DEFAULT_SLEEP_INDEX, DEFAULT_COLOR_INDEX,
		DEFAULT_FONT_INDEX              
	};
	
	/**设置项最大值列表**/
	private final int[] maxValue =
	{
		3,  VOICE_SPEED_MAX,  VOICE_TONE_MAX,  VOICE_VOLUME_MAX, 1,
		2, 7, 7, 4, 5, 7, 7, 2
	};		
	
	/**设置项实际值列表**/
	private int[] settingValue = defaultValue.clone();
	
	/**Local对象列表**/
	private static final Locale[] localeList = new Locale[] { Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.ENGLISH };
	
	/**
	 * The stored context serves getLangtype, convertSpToPixel, setSysLanguage and setVoiceVolume.
	 */
	public Tools( Context context )
	{		
		mContext = context;		
		// Settings are read only once here. If the settings package is missing, every value keeps
		// its default.
		getSettings( context );
	}
	
	public int getSpeakerIndex()
	{
		return settingValue[SPEAKER_NO];
	}
	public String getSpeaker()
	{
		// This instance's own language picks the list, whatever a later instance set mSpeakerList to.
		return (LANG_ENG_INDEX == getLanguageIndex() ? mSpeakerEngList : mSpeakerChiList)[getSpeakerIndex()];
	}
	/**
	 * Reads the list chosen by whichever instance last ran getSettings, so the index must fit it:
	 * 0–3 for Chinese, 0–1 for English, or ArrayIndexOutOfBoundsException is thrown.
	 */
	public static String getSpeaker(int speakerIndex)
	{
		return mSpeakerList[speakerIndex];
	}
	public int getVoiceSpeed()
	{
		return settingValue[VOICE_SPEED_NO];
	}
	public int getVoiceTone()
	{
		return settingValue[VOICE_TONE_NO];
	}
	public int getVoiceVolume()
	{
		int volume = settingValue[VOICE_VOLUME_NO];
		// When the switch is closed, the volume reads as 0 whatever is stored.
		if( VOICESWITCH_CLOSE == getVoiceSwitch() )
		{
			volume = 0;
		}
		return volume;
	}
	public int getVoiceSwitch()
	{
		return settingValue[VOICE_SWITCH_NO];
	}
	public int getLanguageIndex()
	{
		return settingValue[LANGUAGE_NO];
	}
	
	public String getLangtype() {
		// The langtype_list array is looked up by name at runtime and indexed by the language
		// setting, which is kept within 0–2.
		String[] langtypeList = mContext.getResources().getStringArray(ResourceUtils.getIdByName(mContext.getApplicationContext(), "array", "langtype_list"));
		return langtypeList[getLanguageIndex()];
	}
	
	public int getCloseScreenIndex()
	{
		return settingValue[CLOSE_SCREEN_NO];
	}
	public int getShutdownIndex()
	{
		return settingValue[SHUTDOWN_NO];
	}
	public int getTimedShutdownIndex()
	{
		return settingValue[TIMED_SHUTDOWN_NO];
	}
	public int getScreenBrightnessIndex()
	{
		return settingValue[SCREEN_BRIGHTNESS_NO];
	}
	public int getSleepIndex()
	{
		return settingValue[SLEEPING_NO];
	}
	public int getColorIndex()
	{
		return settingValue[COLOR_NO];
	}
	
	public int getBackgroundColor()
	{
		return mBackgroundColor[getColorIndex()];
	}
	
	public int getFontColor()
	{
		return mFontColor[getColorIndex()];
	}
	
	public int getHighlightColor()
	{
		return mHighlightColor[getColorIndex()];
	}
	public int getFontIndex()
	{
		return settingValue[FONT_NO];
	}
	public int getFontSize()
	{
		return mFontSize[getFontIndex()];
	}	
	
	private void getSettings( Context context )
	{
		Context settingsContext = null;
		try 
		{
			settingsContext = context.createPackageContext(SP_SETTINGS_PACKAGE, Context.CONTEXT_IGNORE_SECURITY);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return;
		}

		// MODE_MULTI_PROCESS makes the file be checked for changes on disk, since the settings
		// package writes it from its own process.
		SharedPreferences preferences = settingsContext.getSharedPreferences( SP_FILE_NAME, Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS );
		if( null == preferences )
		{
			return;
		}
		// Each value outside 0..maxValue[i] falls back to its default, e.g. a stored voiceSpeed of
		// 150 exceeds 100 and becomes 50; a missing key gives the default too.
		for( int i=0; i<defaultValue.length; i++ )
		{	
			settingValue[i] = preferences.getInt( settingKey[i], defaultValue[i] );
			if( settingValue[i]<0 || settingValue[i]>maxValue[i] )
			{
				settingValue[i] = defaultValue[i];
			}
		}
		// For English the speaker is read from a separate key and checked against the English
		// list's length instead of maxValue, e.g. a stored 5 becomes 1.
		if( LANG_ENG_INDEX == getLanguageIndex() )
		{
			settingValue[SPEAKER_NO] = preferences.getInt( SP_SPEAKERENG_ITEM, DEFAULT_SPEAKERENG_INDEX );
			if( settingValue[SPEAKER_NO]<0 || settingValue[SPEAKER_NO] >= mSpeakerEngList.length )
			{
				settingValue[SPEAKER_NO] = DEFAULT_SPEAKERENG_INDEX;
			}
			mSpeakerList = mSpeakerEngList;
		}
		else
		{
			mSpeakerList = mSpeakerChiList;
		}
	}
	
	public int convertSpToPixel( int sp )
	{	
		// The density is divided by 0.75 before scaling, so with density 1.5 the factor is 2 and
		// 24 sp gives 48.5, cast to 48; adding 0.5 rounds positive results to the nearest integer.
		float density = mContext.getResources().getDisplayMetrics().density/0.75f;
		return (int)( sp*density + 0.5 );
	}
	
	public Locale getLocalLanguage()
	{
		return getLocalLanguage(getLanguageIndex());
	}
	
	public static Locale getLocalLanguage(int languageIndex)
	{		
		// Index 0, 1, 2 gives simplified Chinese, traditional Chinese and English; 2 is
		// LANG_ENG_INDEX.
		return localeList[languageIndex];
	}
	
	/**
	 * 设置系统语言
	 */
	public void setSysLanguage() {
        Resources resources = mContext.getResources();
        Configuration configuration = resources.getConfiguration();
        // Resets the font scale to 1 and applies this instance's locale to the resources of the
        // stored context.
        configuration.fontScale = 1;
        configuration.locale = getLocalLanguage();
        resources.updateConfiguration(configuration, null);
	}
	
	/**
	 * 设置发音人音量，记忆参数且语音播报发音人音量
	 */
	public void setVoiceVolume(int setDirection) {
        // Works on the 0–20 settings-page scale: the stored 0–100 volume is divided by 5, stepped
        // by one and clamped, e.g. 80 becomes 16, a positive direction gives 17, and 85 is sent
        // and saved. While the switch is closed getVoiceVolume returns 0, so stepping starts from
        // 0.
        int volume = getVoiceVolume() / 5;
        if (setDirection > 0) {
            volume++;
            if (volume > VOICE_VOLUMESETTING_MAX) {
                volume = VOICE_VOLUMESETTING_MAX;
            }
        } else {
            volume--;
            if (volume < 0) {
                volume = 0;
            }
        }

        // The TTS engine gets the 0–100 value as text, while the spoken message appends the 0–20
        // step count to the setting_volume string.
        TtsUtils.getInstance().setParameter("volume", volume*5+"");
        int setting_volume_id = ResourceUtils.getIdByName(mContext, "string", "setting_volume");
        String strContent = mContext.getResources().getString(setting_volume_id) + volume;
        TtsUtils.getInstance().speak(strContent);
		// The instance copy is updated first, so this instance's getters see the new volume even
		// if saveSettings returns early because the settings package is missing.
		settingValue[VOICE_VOLUME_NO] = volume*5;
		SharedPrefUtils.saveSettings(mContext, SP_VOICEVOLUME_ITEM, volume*5);
	}
}
