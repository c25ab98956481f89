/*
 * Loads display and speech preferences that another package stores, and exposes them as indexes
 * and values derived from them. The constructor reads the "config" shared preferences of the
 * com.zalrator.settings package once. Any value missing there keeps its field default. The three
 * colour getters share colorIndex, the font size uses fontIndex, the speaker uses speakerIndex,
 * and the language type comes from a string-array resource chosen by languageIndex.
 */
package com.zalrator.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;

public class Tools {
	private Context mContext;
	
	/**
	 * The three colour arrays are parallel, so one colorIndex from 0 to 7 picks a background, font
	 * and highlight set; the default 4 gives a blue background with white text.
	 */
	public static final int mBackgroundColor[] = {Color.BLACK, Color.WHITE, 0xFF9AFF3C, Color.BLACK, Color.BLUE, Color.WHITE,
		0XFFFFFF00, Color.BLUE};
	public static final int mFontColor[] = {Color.WHITE, Color.BLACK, Color.BLACK, 0xFF9AFF3C, Color.WHITE, Color.BLUE,
		Color.BLUE, 0XFFFFFF00};
	public static final int mHighlightColor[] = {Color.RED, 0XFF9AFF3C, Color.WHITE, Color.BLUE, 0XFFDC64B4,
		0XFF9AFF3C, Color.WHITE, Color.RED};
	/**
	 * fontIndex picks 24, 30 or 40, so only 0 to 2 are valid.
	 */
	public static final int mFontSize[] = {24, 30, 40};
	
	/**
	 * All four entries are the same name, so getSpeaker returns "xiaoyan" for any speakerIndex
	 * from 0 to 3.
	 */
	public static final String mSpeakerList[] = {"xiaoyan", "xiaoyan", "xiaoyan", "xiaoyan"}; 
	
	private int speakerIndex = 0;
	private int voiceSpeed = 50;
	private int voiceTone = 50;
	private int voiceSwitch = 0;
	private int languageIndex = 0;
	private int closeScreenIndex =0;
	private int shutdownIndex = 0;
	private int timedShutdownIndex = 0;
	private int screenBrightnessIndex = 2;
	
	private int colorIndex = 4;
	private int fontIndex = 0;
	
	public Tools( Context context )
	{
		mContext = context;
		getSettings(context);
	}
	
	public int getColorIndex(){ return colorIndex;}

	public int getFontIndex(){ return fontIndex;}

	
	public int getSpeakerIndex() { return speakerIndex;}
	
	public String getSpeaker() { return mSpeakerList[speakerIndex];}
	
	public int getVoiceSpeed() { return voiceSpeed;}
	
	public int getVoiceTone() { return voiceTone;}
	
	public int getVoiceSwitch() { return voiceSwitch;}
	
	public int getLanguageIndex() { return languageIndex;}
	
	public int getCloseScreenIndex() { return closeScreenIndex;}
	
	public int getShutdownIndex() { return shutdownIndex;}
	
	public int getTimedShutdownIndex() { return timedShutdownIndex;}
	
	public int getScreenBrightnessIndex() { return screenBrightnessIndex;}
	
	public int getBackgroundColor(){ return mBackgroundColor[colorIndex];}

	public int getFontColor(){ return mFontColor[colorIndex];}

	public int getHighlightColor(){ return mHighlightColor[colorIndex];}
	
	public int getFontSize(){ return mFontSize[fontIndex];}
	
	public String getLangtype(){ 
		
		// The resource id is looked up by name on every call, and languageIndex must lie within
		// that array.
		String langtypeList[] = mContext.getResources().getStringArray(ResourceUtils.getIdByName(mContext.getApplicationContext(), "array", "langtype_list"));		
		return langtypeList[languageIndex];
	
	}
	
	/**
	 * 读取配置数据
	 */
	private void getSettings( Context context )
	{
		Context settingsContext = null;
		try {
			// If the settings package is absent, NameNotFoundException is caught below and every
			// field keeps its default.
			settingsContext = context.createPackageContext("com.zalrator.settings", Context.CONTEXT_IGNORE_SECURITY);
			SharedPreferences sp = settingsContext.getSharedPreferences( "config", Context.MODE_WORLD_READABLE + Context.MODE_MULTI_PROCESS );
			if ( null == sp )
			{
				return;
			}
			// Each read falls back to the current field value. Some keys differ in case from the
			// field names, so the writer must use exactly these strings.
			colorIndex = sp.getInt("colorIndex", colorIndex);
			speakerIndex  = sp.getInt("speakerIndex", speakerIndex);
			voiceSpeed = sp.getInt("voiceSpeed", voiceSpeed);
			voiceTone = sp.getInt("voiceTone", voiceTone);
			voiceSwitch = sp.getInt("voiceSwitch", voiceSwitch);
			languageIndex = sp.getInt("languageIndex", languageIndex);
			closeScreenIndex = sp.getInt("closescreenIndex", closeScreenIndex);
			shutdownIndex  = sp.getInt("shutdownIndex", shutdownIndex);
			timedShutdownIndex = sp.getInt("timedshutdownIndex", timedShutdownIndex);
			screenBrightnessIndex = sp.getInt("screenbrightnessIndex", screenBrightnessIndex);
			fontIndex = sp.getInt("fontIndex", fontIndex);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	

}
