/*
 * Holds the preference file name, the package that owns that file, the preference key names, and
 * the default, maximum and count values Tools and SharedPrefUtils use for the device settings,
 * plus English month names with January at index 0. Tools lines up the SP_*_ITEM keys with the
 * DEFAULT_* values in parallel arrays, so a key and its default share one position there and a new
 * setting needs an entry in both.
 */
package com.zalrator.common.utils;

/**
 * Several values tie into other code: LANG_ENG_INDEX 2 is the English entry of Tools' locale list,
 * VOICESWITCH_CLOSE 1 makes Tools report a volume of 0, and the settings-page maxima of 20 are the
 * stored maxima of 100 divided by the step of 5 used in Tools.setVoiceVolume.
 * DEFAULT_SPEAKERENG_INDEX is read under its own key only when the language is English and must
 * stay below the two English speaker entries.
 */
public class CommonConstant {
	/** Sharepreferce文件名称 **/
	public static final String SP_FILE_NAME = "config";
	
	/** Sharepreferce主菜单项参数名 **/
	public static final String SP_MAINMENU_ITEM = "mainMenuIndex";
	
	/** Sharepreferce参数包名 **/
	public static final String SP_SETTINGS_PACKAGE = "com.zalrator.settings";
	    	
	/** 发音人项 **/
	public static final String SP_SPEAKER_ITEM = "speakerIndex";
	
	/** 英文发音人项 **/
	public static final String SP_SPEAKERENG_ITEM = "speakerEngIndex";
	
	/** 语速项 **/
	public static final String SP_VOICESPEED_ITEM = "voiceSpeed";
	
	/** 语调项 **/
	public static final String SP_VOICETONE_ITEM = "voiceTone";
	
	/** 音量项 **/
	public static final String SP_VOICEVOLUME_ITEM = "voiceVolume";
	
	/** VEO开关项 **/
	public static final String SP_VOICESWITCH_ITEM = "voiceSwitch";
		
	/** 语言项 **/
	public static final String SP_LANGUAGE_ITEM = "languageIndex";
		
	/** 关屏参数项 **/
	public static final String SP_CLOSESCREEN_ITEM = "closescreenIndex";
	
	/** 关机参数项 **/
	public static final String SP_SHUTDOWN_ITEM = "shutdownIndex";
		
	/** 定时关机参数项 **/
	public static final String SP_TIMEDSHUTDOWN_ITEM = "timedshutdownIndex";
	
	/** 屏幕亮度参数项 **/
	public static final String SP_SCREENBRIGTNESS_ITEM = "screenbrightnessIndex";
	
	/** 休眠参数项 **/
	public static final String SP_SLEEP_ITEM = "sleepIndex";
	
	/** 颜色参数项 **/
	public static final String SP_COLOR_ITEM = "colorIndex";
	
	/** 字体大小参数项 **/
	public static final String SP_FONT_ITEM = "fontIndex";
	
	/** 默认发音人索引 **/
	public static final int DEFAULT_SPEAKER_INDEX = 0;
	
	/** 默认英文发音人索引 **/
	public static final int DEFAULT_SPEAKERENG_INDEX = 1;
	
	/** 英文发音人数量 **/
	public static final int SPEAKER_ENG_ITEMS = 2;
	
	/** 默认语速 **/
	public static final int DEFAULT_VOICESPEED = 50;
	
	/** 默认语调 **/
	public static final int DEFAULT_VOICETONE = 50;
	
	/** 默认音量 **/
	public static final int DEFAULT_VOICEVOLUME = 80;
	
	/** 默认VEO **/
	public static final int DEFAULT_VOICESWITCH = 0;
		
	/** 默认语言 **/
	public static final int DEFAULT_LANGUAGE_INDEX = 0;
	
	/** 英文语言索引 **/
	public static final int LANG_ENG_INDEX = 2;
	
	/** 默认关屏参数 **/
	public static final int DEFAULT_CLOSESCREEN_INDEX = 0;
		
	/** 默认关机参数 **/
	public static final int DEFAULT_SHUTDOWN_INDEX = 0;
	
	/** 默认定时关机参数 **/
	public static final int DEFAULT_TIMEDSHUTDOWN_INDEX = 0;
	
	/** 默认屏幕亮度参数 **/
	public static final int DEFAULT_SCREENBRIGTNESS_INDEX = 2;
	
	/** 默认休眠参数 **/
	public static final int DEFAULT_SLEEP_INDEX = 0;
	
	/** 默认颜色参数 **/
	public static final int DEFAULT_COLOR_INDEX = 4;
	
	/** 默认字体大小参数 **/
	public static final int DEFAULT_FONT_INDEX = 1;
	
	/** 开关项关状态 **/
	public static final int VOICESWITCH_CLOSE = 1;
	
	/** 最大语速 **/
	public static final int VOICE_SPEED_MAX = 100;
			
	/** 最大语调 **/
	public static final int VOICE_TONE_MAX = 100;
	
	/** 最大音量 **/
	public static final int VOICE_VOLUME_MAX = 100;
	
	/** 设置页面最大语速 **/
	public static final int VOICE_SPEEDSETTING_MAX = 20;
			
	/** 设置页面最大语调 **/
	public static final int VOICE_TONESETTING_MAX = 20;
	
	/** 设置页面最大音量 **/
	public static final int VOICE_VOLUMESETTING_MAX = 20;
	
	/** 英文月份 **/
	public static final String ENG_MONTH[] = {
		"January", "February", "March", "April", "May", "June",
		"July", "August", "September", "October", "November", "December"
	};
}
