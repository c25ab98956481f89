package com.zalrator.common.utils;

/**
 * Key names and file name must match what the com.zalrator.settings package writes, because Tools
 * reads them from that package's preferences file.
 */
public class CommonConstant  {
    //设置配置文件的文件名
	public static final String SP_FILE_NAME = "config";
	// 获取设置的包名
	public static final String SP_SETTINGS_PACKAGE = "com.zalrator.settings";
	// 发音人
	public static final String SP_SPEAKER_ITEM = "speakerIndex";
	// 语速
	public static final String SP_VOICESPEED_ITEM = "voiceSpeed";
	// 音调
	public static final String SP_VOICETONE_ITEM = "voiceTone";
	// 语音开关
	public static final String SP_VOICESWITCH_ITEM = "voiceSwitch";
    // 语言
    public static final String SP_LANGUAGE_ITEM = "languageIndex";
    // 关闭屏幕
    public static final String SP_CLOSESCREEN_ITEM = "closescreenIndex";
    // 自动关机
    public static final String SP_SHUTDOWN_ITEM = "shutdownIndex";
    // 定时关机
    public static final String SP_TIMEDSHUTDOWN_ITEM = "timedshutdownIndex";
    // 屏幕亮度
    public static final String SP_SCREENBRIGTNESS_ITEM = "screenbrightnessIndex";
    // 颜色配置
    public static final String SP_COLOR_ITEM = "colorIndex";
    // 字体大小
    public static final String SP_FONT_ITEM = "fontIndex";

    /**
     * Defaults used when a key is absent. Index defaults must stay inside the Tools arrays, e.g.
     * DEFAULT_COLOR_INDEX 4 needs at least 5 colour entries, and DEFAULT_FONT_INDEX 0 indexes
     * mFontSize.
     */
    public static final int DEFAULT_SPEAKER_INDEX = 0;
    public static final int DEFAULT_VOICESPEED = 50;
    public static final int DEFAULT_VOICETONE = 50;
    public static final int DEFAULT_VOICESWITCH = 0;
    public static final int DEFAULT_LANGUAGE_INDEX = 0;
    public static final int DEFAULT_CLOSESCREEN_INDEX = 0;
    public static final int DEFAULT_SHUTDOWN_INDEX = 0;
    public static final int DEFAULT_TIMEDSHUTDOWN_INDEX = 0;
    public static final int DEFAULT_SCREENBRIGTNESS_INDEX = 2;
    public final static int DEFAULT_COLOR_INDEX  = 4;
    public final static int DEFAULT_FONT_INDEX   = 0;

}
