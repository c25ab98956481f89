/*
 * Reads eleven integer settings once, in the constructor, from the "config" shared preferences of
 * the package com.zalrator.settings, and exposes them through getters. Each setting is fetched by
 * its key in settingKey, checked against maxValue, and replaced by its entry in defaultValue when
 * missing or out of range. Several getters turn a stored index into a value by looking it up in a
 * parallel table: the color index picks from the three color arrays, the font index picks a size,
 * the speaker index picks a name, and the language index picks a string-array resource entry.
 */
package com.zalrator.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;

public class Tools
{
	// 背景颜色
	private final int[] mBackgroundColor = { Color.BLACK, Color.WHITE, 0xFF9AFF3C, Color.BLACK, 0xFF0000FF, Color.WHITE, Color.YELLOW, 0xFF0000FF };
	// 前景颜色
	private final int[] mFontColor = { Color.WHITE, Color.BLACK, Color.BLACK, 0xFF9AFF3C, Color.WHITE, 0xFF0000FF, 0xFF0000FF, Color.YELLOW };
	// 高亮颜色
	private final int[] mHighlightColor = { Color.RED, 0xFF9AFF3C, Color.WHITE, 0xFF0000FF, 0xFFDC64B4, 0xFF9AFF3C, Color.WHITE, Color.RED };
	// 字体大小
	private final int[] mFontSize = { 24, 30, 40 };
	// 发音人列表
	private final String[] mSpeakerList = { "xiaoyan", "xiaoyan", "xiaoyan", "xiaoyan" };
	
	/**
	 * Each slot number indexes settingKey, defaultValue, maxValue and settingValue, so all four
	 * arrays must keep the same order and length.
	 */
	private final int SPEAKER_NO = 0;
	private final int VOICE_SPEED_NO = 1;
	private final int VOICE_TONE_NO = 2;
	private final int VOICE_SWITCH_NO = 3;
	private final int LANGUAGE_NO = 4;
	private final int CLOSE_SCREEN_NO = 5;
	private final int SHUTDOWN_NO = 6;
	private final int TIMED_SHUTDOWN_NO = 7;
	private final int SCREEN_GRIGHTNESS_NO = 8;
	private final int COLOR_NO = 9;
	private final int FONT_NO = 10;
	
	private final int settingTotal = 11;
	
	//设置项键值
	private final String settingKey[] = {"speakerIndex", "voiceSpeed", "voiceTone" , "voiceSwitch",
			                              "languageIndex", "closescreenIndex", "shutdownIndex", "timedshutdownIndex", "screenbrightnessIndex",   
			                              "colorIndex", "fontIndex"}; 
	
	//设置项的默认值
	private final int defaultValue[] = {0, 50, 50, 0, 0, 0, 0, 0, 2, 4, 0 };
	
	/**
	 * Inclusive upper bound for each slot, which keeps table lookups in range: colorIndex up to 7
	 * fits the eight entries of each color array, fontIndex up to 2 fits three sizes, and
	 * speakerIndex up to 3 fits four speakers.
	 */
	private final int[] maxValue = {3, 100, 100, 1, 2, 4, 4, 4, 4, 7, 2};
	
	/**
	 * Starts as a copy of the defaults, so the getters return defaults for any value that is not
	 * read.
	 */
	private int[] settingValue = defaultValue.clone();
	
	private Context mContext;
	
	public Tools(Context context)
	{
		mContext = context;
		// Settings are read only here, so later changes to the stored preferences are not seen by
		// this instance.
		getSettings(mContext);
	}
	
	public int getSpeakerIndex()
	{
		return settingValue[SPEAKER_NO];
	}
	
	public String getSpeaker()
	{
		return mSpeakerList[getSpeakerIndex()];
	}
	
	public int getVoiceSpeed()
	{
		return settingValue[VOICE_SPEED_NO];
	}
	
	public int getVoiceTone()
	{
		return settingValue[VOICE_TONE_NO];
	}
	
	public int getVoiceSwitch()
	{
		return settingValue[VOICE_SWITCH_NO];
	}
	
	public int getLanguageIndex()
	{
		return settingValue[LANGUAGE_NO];
	}
	
	public String getLangtype()
	{
		String[] langtypeList = mContext.getResources().getStringArray(ResourceUtils.getIdByName(mContext.getApplicationContext(), "array",  "langtype_list"));
		// The language index is bounded at 2, so the resource array is read at index 0, 1 or 2.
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
		return settingValue[SCREEN_GRIGHTNESS_NO];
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
	
	
	/**
	 * 取设置项
	 * @param context
	 */
	private void getSettings(Context context)
	{
		Context c = null;
    	try				
    	{
    		// If the settings package is not installed, or sp is null below, no value is read and
    		// every setting keeps its default.
    		c = context.createPackageContext("com.zalrator.settings", Context.CONTEXT_IGNORE_SECURITY);
    		SharedPreferences sp = c.getSharedPreferences("config", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
    		if(null == sp)
    		{
    			return;
    		}
    		
    		for(int i=0; i<defaultValue.length; i++ )
    		{
    		  settingValue[i] = sp.getInt(settingKey[i], defaultValue[i]);
    		  // A stored value outside its range is reset to the default, not clamped; for
    		  // example, a voiceSpeed of 150 exceeds 100 and becomes 50.
    		  if(settingValue[i] < 0 || settingValue[i] > maxValue[i])
    		  {
    			  settingValue[i] = defaultValue[i];
    		  }
    		}
		} 
    	catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px(像素) 
	 */
	public int convertSpToPixel(int sp)
	{
	     float scale = mContext.getResources().getDisplayMetrics().density; // 屏幕密度
	     // Dividing the density by 0.75 scales it further; for example, density 1.5 gives 2.0, so
	     // 24 sp becomes 48 px, and adding 0.5 before the int cast rounds half-values up.
	     scale = scale/(float)0.75;
	     int px = (int)(sp*scale + 0.5); // 四舍五入取整
	     return px;
	}
}
