/*
 * Holds the shared-preference file name, keys, defaults and upper bounds for the device settings
 * that Tools reads, plus month names, the English language index and speaker counts.
 */
package com.zalrator.common.utils;

public class CommonConstant {
	// 数据文件名
	public static final String SP_FILE_NAME					= "config";	
	// 主菜单参数
	public static final String SP_MAINMENU_ITEM				= "mainMenuIndex";		// 主菜单序号
	// 设置参数
	public static final String SP_SETTINGS_PACKAGE			= "com.zalrator.settings";
	public static final String SP_SPEAKER_ITEM				= "speakerIndex";		// 中文在线发音人
	public static final String SP_SPEAKERENG_ITEM			= "speakerEngIndex";	// 英文在线发音人
	public static final String SP_VOICESPEED_ITEM			= "voiceSpeed";			// 语音速度
	public static final String SP_VOICETONE_ITEM			= "voiceTone";			// 音调
	public static final String SP_VOICEVOLUME_ITEM			= "voiceVolume";		// 音量
	public static final String SP_VOICESWITCH_ITEM			= "voiceSwitch";		// 开关播报
	public static final String SP_LANGUAGE_ITEM				= "languageIndex";		// 中文语言类型
	public static final String SP_CLOSESCREEN_ITEM			= "closescreenIndex";	// 息屏时间
	public static final String SP_SHUTDOWN_ITEM				= "shutdownIndex";		// 关机时间
	public static final String SP_TIMEDSHUTDOWN_ITEM		= "timedshutdownIndex";	// 定时关机
	public static final String SP_SCREENBRIGTNESS_ITEM		= "screenbrightnessIndex";			// 屏幕亮度
	public static final String SP_SLEEP_ITEM				= "sleepIndex";			// 休眠状态
	public static final String SP_COLOR_ITEM				= "colorIndex";			// 主题颜色设置
	public static final String SP_FONT_ITEM					= "fontIndex";			// 字体大小
	
	/**
	 * Defaults are matched to keys by position in Tools.defaultValue, and a stored value outside
	 * its allowed range is replaced by its default.
	 */
	public static final int DEFAULT_SPEAKER_INDEX				= 0;
	public static final int DEFAULT_SPEAKERENG_INDEX			= 1;
	public static final int DEFAULT_VOICESPEED					= 50;
	public static final int DEFAULT_VOICETONE					= 50;
	public static final int DEFAULT_VOICEVOLUME					= 80;
	public static final int DEFAULT_VOICESWITCH					= 0;
	public static final int DEFAULT_LANGUAGE_INDEX				= 0;
	public static final int DEFAULT_CLOSESCREEN_INDEX			= 0;
	public static final int DEFAULT_SHUTDOWN_INDEX				= 0;
	public static final int DEFAULT_TIMEDSHUTDOWN_INDEX			= 0;
	public static final int DEFAULT_SCREENBRIGTNESS_INDEX		= 2;
	public static final int DEFAULT_SLEEP_INDEX					= 0;
	public static final int DEFAULT_COLOR_INDEX					= 4;
	public static final int DEFAULT_FONT_INDEX					= 1;
	
	/**
	 * When the voice switch equals this value, Tools.getVoiceVolume reports 0. The default switch
	 * of 0 therefore leaves speech on.
	 */
	public static final int VOICESWITCH_CLOSE					= 1;
	/**
	 * Raw levels run from 0 to 100, while the settings limits below count steps of 5, so 20 steps
	 * times 5 gives 100.
	 */
	public static final int VOICE_SPEED_MAX						= 100;
	public static final int VOICE_TONE_MAX						= 100;
	public static final int VOICE_VOLUME_MAX					= 100;
	public static final int VOICE_SPEEDSETTING_MAX				= 20;
	public static final int VOICE_TONESETTING_MAX				= 20;
	public static final int VOICE_VOLUMESETTING_MAX				= 20;
	
	public static final String ENG_MONTH[] = { "January", "February", "March", "April",
			"May", "June", "July", "August", "September", "October",
			"November", "December" };
	
	/**
	 * The language index 2 is the position of Locale.ENGLISH in Tools.localeList, and
	 * Tools.setSpeakerList switches to the English speakers on this value.
	 */
	public static final int LANG_ENG_INDEX						= 2;
	
	// 发音人数量
	public static final int SPEAKER_CHI_ITEMS					= 4;		// 中文发音人数量
	public static final int SPEAKER_ENG_ITEMS					= 2;		// 英文发音人数量	
}
