/*
 * Loads the device settings into an int array when an instance is built, reading them from another
 * package's shared preferences and putting any out-of-range value back to its default. The getters
 * then map those indexes to speakers, locales, theme colors and font sizes. The speaker list and
 * the speaker key are static, and setSpeakerList must run before construction for an instance to
 * read the matching key. After construction, setVoiceVolume is the only method that changes a
 * setting: it steps the volume, announces it through TtsUtils and saves it.
 */
package com.zalrator.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;

import com.zalrator.common.tts.TtsUtils;

import java.util.Locale;

/**
 * 工具类，只读模式
 */
public class Tools {
    /** 全局上下文对象 */
    private Context mContext;
	/**
	 * Entry i of the background, font and highlight tables together form theme i. The color
	 * setting's maximum of 7 is the last index of each 8-entry table.
	 */
	private final int[] mBackgroundColor = {Color.BLACK,Color.WHITE,0xFF9AFF3C,
            Color.BLACK,Color.BLUE,Color.WHITE,Color.YELLOW, Color.BLUE};
	private final int[] mFontColor = {Color.WHITE,Color.BLACK,Color.BLACK,
            0xFF9AFF3C,Color.WHITE,Color.BLUE,Color.BLUE,Color.YELLOW};
	private final int[] mHighlightColor = {Color.RED,0xFF9AFF3C,Color.WHITE,
            Color.BLUE,0xFFDC64B4,0xFF9AFF3C,Color.WHITE,Color.RED};
	/**
	 * Indexed by the font setting, which runs from 0 to 2. The default index 1 gives 30.
	 */
	private final int[] mFontSize = {24,30,40};
    
    public static final String mSpeakerChiList[] = {"xiaofeng","xiaoyan","xiaomei","nannan"};
    
    public static final String mSpeakerEngList[] = {"catherine","catherine"};
	
    /**
     * The current speaker list starts as the Chinese list, and setSpeakerList replaces it.
     */
    public static String mSpeakerList[] = mSpeakerChiList;
    
    /**
     * These positions index settingKey, defaultValue, maxValue and settingValue alike, so all four
     * arrays must keep this order.
     */
    private static final int SPEAKER_NO 			= 0;		// 发音人
    private final int VOICE_SPEED_NO 				= 1;		// 语音速度
    private final int VOICE_TONE_NO 				= 2;		// 语音音调
    private final int VOICE_VOLUME_NO 				= 3;		// 语音音量
    private final int VOICE_SWITCH_NO 				= 4;		// 开关播报
    private final int LANGUAGE_NO 					= 5;		// 语言类型	
    private final int CLOSE_SCREEN_NO 				= 6;		// 关屏
    private final int SHUTDOWN_NO 					= 7;		// 关机
    private final int TIMED_SHUTDOWN_NO 			= 8;		// 定时关机
    private final int SCREEN_BRIGHTNESS_NO 			= 9;		// 屏幕亮度
    private final int SLEEPING_NO 					= 10;		// 休眠状态	
    private final int COLOR_NO 						= 11;		// 颜色	
    private final int FONT_NO 						= 12;		// 字体大小	
    private final int settingTotal 					= 13;		// 设置项目总数
    
    /**
     * This array is static and not final so that setSpeakerList can swap entry 0 between the
     * Chinese and English speaker keys.
     */
    private static String settingKey[]				= new String[]{CommonConstant.SP_SPEAKER_ITEM,CommonConstant.SP_VOICESPEED_ITEM,CommonConstant.SP_VOICETONE_ITEM,CommonConstant.SP_VOICEVOLUME_ITEM,CommonConstant.SP_VOICESWITCH_ITEM,CommonConstant.SP_LANGUAGE_ITEM,CommonConstant.SP_CLOSESCREEN_ITEM,CommonConstant.SP_SHUTDOWN_ITEM,CommonConstant.SP_TIMEDSHUTDOWN_ITEM,CommonConstant.SP_SCREENBRIGTNESS_ITEM,CommonConstant.SP_SLEEP_ITEM,CommonConstant.SP_COLOR_ITEM,CommonConstant.SP_FONT_ITEM};
    private static int defaultValue[] 				= new int[]{CommonConstant.DEFAULT_SPEAKER_INDEX,CommonConstant.DEFAULT_VOICESPEED,CommonConstant.DEFAULT_VOICETONE,CommonConstant.DEFAULT_VOICEVOLUME,CommonConstant.DEFAULT_VOICESWITCH,CommonConstant.DEFAULT_LANGUAGE_INDEX,CommonConstant.DEFAULT_CLOSESCREEN_INDEX,CommonConstant.DEFAULT_SHUTDOWN_INDEX,CommonConstant.DEFAULT_TIMEDSHUTDOWN_INDEX,CommonConstant.DEFAULT_SCREENBRIGTNESS_INDEX,CommonConstant.DEFAULT_SLEEP_INDEX,CommonConstant.DEFAULT_COLOR_INDEX, CommonConstant.DEFAULT_FONT_INDEX};
    /**
     * These are inclusive upper bounds, with a lower bound of 0 applied in getSettings. For
     * example, a stored color index of 9 is above 7 and falls back to 4.
     */
    private final int maxValue[] 					= new int[]{3,CommonConstant.VOICE_SPEED_MAX,CommonConstant.VOICE_TONE_MAX,CommonConstant.VOICE_VOLUME_MAX,1,2,7,7,4,5,7,7,2};

    /** 设置参数值 */
    private int settingValue[] = defaultValue.clone();
    
    /** The speaker list that matches the key this instance's speaker index was read from. */
    private String speakerList[] = mSpeakerList;
    
    
    /**
     * The order follows the language index: 0 is Simplified Chinese, 1 is Traditional Chinese and
     * 2 is English, which equals LANG_ENG_INDEX.
     */
    private static final Locale[] localeList = { Locale.SIMPLIFIED_CHINESE,
            Locale.TRADITIONAL_CHINESE, Locale.ENGLISH};
    
    
    /** 构造函数 */    
    public Tools( Context context ) {
    	mContext = context;
    	// Settings are read only here, so later changes in the settings package are not seen by
    	// this instance.
    	getSettings(context);
    }
    
    public int getSpeakerIndex(){
    	return settingValue[SPEAKER_NO];
    }
    
    //发音人
    public String getSpeaker(){
    	// Uses the list captured when the instance was built, not the current static list.
    	return speakerList[getSpeakerIndex()];
    }
    
    public static String getSpeaker( final int speakIndex ){
    	// Reads the current static list without a range check, so an index past its end throws
    	// ArrayIndexOutOfBoundsException.
    	return mSpeakerList[speakIndex];
    }
    
    public int getVoiceSpeed(){
        return settingValue[VOICE_SPEED_NO];
    }
    
    public int getVoiceTone(){
        return settingValue[VOICE_TONE_NO];
    }
    
    public int getVoiceVolume(){
    	int volume = settingValue[VOICE_VOLUME_NO];
    	// With the switch at 1, a stored volume of 80 is reported as 0.
    	if( CommonConstant.VOICESWITCH_CLOSE == getVoiceSwitch() ){
    	    volume = 0;
    	}
        return volume;
    }
    
    public int getVoiceSwitch(){
    	return settingValue[VOICE_SWITCH_NO];    	
    }
    
    public int getLanguageIndex(){
        return settingValue[LANGUAGE_NO];
    }
    
    //语言类型
    public String getLangtype(){
		Resources res = mContext.getResources();
		// The string array is found by name in the application context, and its entry is picked by
		// the language index.
		String[] langtypeList = res.getStringArray(ResourceUtils.getIdByName(mContext.getApplicationContext(),
				"array", "langtype_list"));
        return langtypeList[getLanguageIndex()];
    }
    
    public int getCloseScreenIndex(){
        return settingValue[CLOSE_SCREEN_NO];
    }
    
    public int getShutdownIndex(){
        return settingValue[SHUTDOWN_NO];
    }
    
    public int getTimedShutdownIndex(){
        return settingValue[TIMED_SHUTDOWN_NO];
    }
    
    public int getScreenBrightnessIndex(){
        return settingValue[SCREEN_BRIGHTNESS_NO];
    }
    
    public int getSleepIndex(){
        return settingValue[SLEEPING_NO];
    }
    
    public int getColorIndex(){
        return settingValue[COLOR_NO];
    }
    
    public int getBackgroundColor(){
        return mBackgroundColor[getColorIndex()];
    }
    public int getFontColor(){
        return mFontColor[getColorIndex()];
    }
    public int getHighlightColor(){
        return mHighlightColor[getColorIndex()];
    }
    
    
    public int getFontIndex(){
        return settingValue[FONT_NO];
    }
    public int getFontSize(){
        return mFontSize[getFontIndex()];
    }
    
    /** 获取设置数据 */
    private void getSettings(Context context) {
        try {
            // Throws NameNotFoundException if the settings package is not installed; the catch
            // below then leaves every default in place.
            Context settingContext = context.createPackageContext(CommonConstant.SP_SETTINGS_PACKAGE, Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sp = settingContext.getSharedPreferences(CommonConstant.SP_FILE_NAME, Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
            // If the package or the preferences are unavailable, every setting keeps its default.
            if (null == sp) return;
            
            // Loops over all 13 positions, reading each key with its default as the fallback.
            for ( int i = 0; i < defaultValue.length; i++ ) {
                settingValue[i] = sp.getInt( settingKey[i], defaultValue[i] );
                // For example, a stored voice speed of 150 exceeds 100 and becomes 50, and a
                // stored value of -1 also becomes its default.
                if ( settingValue[i] < 0 || settingValue[i] > maxValue[i] ) {
                    settingValue[i] = defaultValue[i];
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Only logs the error, so the instance keeps the defaults it was given by the clone.
            e.printStackTrace();
        }
    }

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
	 * 
	 * @param spValue
	 * @return
	 */
	public int convertSpToPixel(int spValue) {
		// Divides density by 0.75 before rounding. At density 1.5 the scale is 2, so 24 gives
		// 48.5, which truncates to 48.
		final float scale = mContext.getResources().getDisplayMetrics().density/0.75f;
		final int pxValue = (int) (spValue * scale + 0.5);
		return pxValue;
	}
	
	/**
     * 获取本地语言
     * 
     * @return 本地语言
     */
    public Locale getLocalLanguage() {
        return getLocalLanguage( getLanguageIndex() );
    }
    
    
    /** 
     * 获取本地语言
     * 
     * @param index：语言索引值
     * @return 本地语言
     */
    public static Locale getLocalLanguage( final int index ) {    	
        // There is no range check, so an index above 2 throws ArrayIndexOutOfBoundsException.
        return localeList[index];
    }
    
    public void setSysLanguage(){
		Resources res = mContext.getResources();
		Configuration config = res.getConfiguration();
		// Resets fontScale to 1, which drops any system font scaling, before applying the locale
		// chosen by the language setting.
		config.fontScale = 1;
		config.locale = getLocalLanguage();
		res.updateConfiguration(config, null);
    }
    
    
    /**
     * This is static, so it changes the speaker list and key for the static getSpeaker and for
     * instances built afterwards. Existing instances keep the list their speaker index belongs to.
     */
    public static void setSpeakerList( int lang ){
    	// Any index other than 2 selects the Chinese list and key.
    	if( CommonConstant.LANG_ENG_INDEX == lang ){
    		mSpeakerList = mSpeakerEngList;
    		settingKey[SPEAKER_NO]		   = CommonConstant.SP_SPEAKERENG_ITEM;
    	}else{
    		mSpeakerList = mSpeakerChiList;
    		settingKey[SPEAKER_NO]		   = CommonConstant.SP_SPEAKER_ITEM;
    	}
    }
    
	public void setVoiceVolume( int setDirection ) {
    	// Works in steps of 5. A volume of 80 gives step 16, and raising it gives 17, which is 85.
    	// When the switch is closed, getVoiceVolume returns 0, so stepping starts from 0.
    	int number = getVoiceVolume()/5;
    	if( setDirection > 0 ){
    		number++;
    		if( number > CommonConstant.VOICE_VOLUMESETTING_MAX ){
    			number = CommonConstant.VOICE_VOLUMESETTING_MAX;
    		}
    	}else{
    		number--;
    		if( number < 0 ){
    			number = 0;
    		}
    	}
    	// The TTS volume is passed as a decimal string from 0 to 100.
    	TtsUtils.getInstance().setParameter("volume", Integer.toString(number*5));
		int resId = ResourceUtils.getIdByName(
				mContext,
				"string", "setting_volume");
		// The announcement is the resource text followed by the step number, such as 17, not the
		// percentage.
		String content = mContext.getResources().getString( resId ) + number;
		TtsUtils.getInstance().speak(content);
		// Updates the value in memory and saves it under the volume key. The voice switch is left
		// unchanged, so when muted, raising the volume stores 5 while getVoiceVolume still returns
		// 0.
		settingValue[VOICE_VOLUME_NO] = number*5;
		SharedPrefUtils.saveSettings(mContext, CommonConstant.SP_VOICEVOLUME_ITEM, number*5);
    }
}
