/*
 * Reads display and speech preferences that the com.zalrator.settings app stores in its "config"
 * preferences file, and turns the color and font indexes into concrete values. The constructor
 * calls getSettings once. That copies each stored int into a field whose initializer already holds
 * the CommonConstant default, so missing keys or an unreachable package leave the defaults in
 * place. The getters then return those cached fields or use them to index the static color and
 * size tables; nothing rereads the file after construction.
 */
package com.zalrator.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;

/**
 * 从设置中获取配置
 */

public class Tools
{
    // 发音人
    private int speakerIndex = CommonConstant.DEFAULT_SPEAKER_INDEX;
    // 语速
    private int voiceSpeed = CommonConstant.DEFAULT_VOICESPEED;
    // 音调
    private int voiceTone = CommonConstant.DEFAULT_VOICETONE;
    // 语音开关
    private int voiceSwitch = CommonConstant.DEFAULT_VOICESWITCH;
    // 语言
    private int languageIndex = CommonConstant.DEFAULT_LANGUAGE_INDEX;
    // 关闭屏幕
    private int closeScreenIndex = CommonConstant.DEFAULT_CLOSESCREEN_INDEX;
    // 自动关机
    private int shutdownIndex = CommonConstant.DEFAULT_SHUTDOWN_INDEX;
    // 定时关机
    private int timedShutdownIndex = CommonConstant.DEFAULT_TIMEDSHUTDOWN_INDEX;
    // 屏幕亮度
    private int screenBrightnessIndex = CommonConstant.DEFAULT_SCREENBRIGTNESS_INDEX;
    // 颜色配置
    private int colorIndex = CommonConstant.DEFAULT_COLOR_INDEX;
    // 字体大小
    private int fontIndex = CommonConstant.DEFAULT_FONT_INDEX;

    /**
     * Kept for getLangtype, which resolves a resource array after construction using this context.
     */
    private Context mContext;

    /**
     * Settings are read only here, so a change made in the settings app afterwards is seen only by
     * a new Tools instance.
     */
    public Tools(Context context)
    {
        mContext    = context;
        getSettings(context);
    }

    /**
     * 全局底色
     */
    public static final int mBackgroundColor[] =
    {
        Color.BLACK,0xffffffff,0xff9aff3c,Color.BLACK,0xff0000ff,0xffffffff,0xffffff00,0xff0000ff
    };

    /**
     * 字体颜色
     */
    public static final int mFontColor[] =
    {
        Color.WHITE,Color.BLACK,Color.BLACK,0xff9aff3c,Color.WHITE,0xff0000ff,0xff0000ff,0xffffff00
    };

    /**
     * 反色或高亮
     */
    public static final int mHighlightColor[] =
    {
        Color.RED,0xff9aff3c,Color.WHITE,0xff0000ff,0xffdc64b4,0xff9aff3c,Color.WHITE,Color.RED
    };

    /**
     * 字体大小
     */
    public static final int mFontSize[] =
    {
        24,30,40
    };

    /**
     * 获取当前的颜色索引
     * @return
     */
    public int getColorIndex()
    {
        return colorIndex;
    }

    /**
     * 获取字体大小索引
     * @return
     */
    public int getFontIndex()
    {
        return fontIndex;
    }

    // 发音人
    public int getSpeakerIndex()
    {
        return speakerIndex;
    }

    // 语速
    public int getVoiceSpeed()
    {
        return voiceSpeed;
    }

    // 音调
    public int getVoiceTone()
    {
        return voiceTone;
    }

    // 语音开关
    public int getVoiceSwitch()
    {
        return voiceSwitch;
    }

    // 语言
    public int getLanguageIndex()
    {
        return languageIndex;
    }

    // 关闭屏幕
    public int getCloseScreenIndex()
    {
        return closeScreenIndex;
    }

    // 自动关机
    public int getShutdownIndex()
    {
        return shutdownIndex;
    }

    // 定时关机
    public int getTimedShutdownIndex()
    {
        return timedShutdownIndex;
    }

    // 屏幕亮度
    public int getScreenBrightnessIndex()
    {
        return screenBrightnessIndex;
    }

    /**
     * 获取当前的活动背景色
     * @return
     */
    public int getBackgroundColor()
    {
        // The three color tables run in parallel with eight entries each, so colorIndex must stay
        // within 0 to 7. The default 4 picks element 4 of each table for background, text and
        // highlight together.
        return mBackgroundColor[colorIndex];
    }

    /**
     * 获取当前的文字颜色
     * @return
     */
    public int getFontColor()
    {
        return mFontColor[colorIndex];
    }

    /**
     * 获取当前的焦点颜色
     * @return
     */
    public int getHighlightColor()
    {
        return mHighlightColor[colorIndex];
    }

    /**
     * 获取字体大小
     * @return
     */
    public int getFontSize()
    {
        // mFontSize has three entries, so fontIndex must be 0, 1 or 2; with the default 0 this
        // returns 24.
        return mFontSize[fontIndex];
    }


    /**
     * 获取当前语言的语音编码
     * @return
     */
    public String getLangtype()
    {
        // The resource id comes from ResourceUtils.getIdByName for type "array" and name
        // "langtype_list", and the array is fetched again on every call rather than cached.
        String langTypeList[] = mContext.getResources().getStringArray(ResourceUtils.getIdByName(mContext.getApplicationContext(), "array", "langtype_list"));
        // languageIndex selects the entry, so it must be below the array's length; the default 0
        // returns the first entry.
        return langTypeList[languageIndex];
    }

    /**
     * 获取设置中保存的配置的索引
     * @param context
     */
    private void getSettings(Context context)
    {
        Context settingsContext = null;

        try
        {
            // CONTEXT_IGNORE_SECURITY lets this process build a context for the other package so
            // its preferences file can be opened; if that package is not installed this throws
            // NameNotFoundException.
            settingsContext = context.createPackageContext(CommonConstant.SP_SETTINGS_PACKAGE, Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences share = settingsContext.getSharedPreferences(CommonConstant.SP_FILE_NAME, Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
            if(null == share)
            {
                return;
            }

            // Each read passes the field's current value as the fallback, so an absent key keeps
            // the default; for example, with no colorIndex stored, colorIndex stays 4.
            colorIndex = share.getInt(CommonConstant.SP_COLOR_ITEM, colorIndex);
            speakerIndex     = share.getInt(CommonConstant.SP_SPEAKER_ITEM, speakerIndex);
            voiceSpeed     = share.getInt(CommonConstant.SP_VOICESPEED_ITEM, voiceSpeed);
            voiceTone     = share.getInt(CommonConstant.SP_VOICETONE_ITEM, voiceTone);
            voiceSwitch     = share.getInt(CommonConstant.SP_VOICESWITCH_ITEM, voiceSwitch);
            languageIndex     = share.getInt(CommonConstant.SP_LANGUAGE_ITEM, languageIndex);
            closeScreenIndex     = share.getInt(CommonConstant.SP_CLOSESCREEN_ITEM, closeScreenIndex);
            shutdownIndex     = share.getInt(CommonConstant.SP_SHUTDOWN_ITEM, shutdownIndex);
            timedShutdownIndex     = share.getInt(CommonConstant.SP_TIMEDSHUTDOWN_ITEM, timedShutdownIndex);
            screenBrightnessIndex     = share.getInt(CommonConstant.SP_SCREENBRIGTNESS_ITEM, screenBrightnessIndex);

            fontIndex = share.getInt(CommonConstant.SP_FONT_ITEM, fontIndex);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // The error is only printed, so when the settings package is missing every field keeps
            // its CommonConstant default.
            e.printStackTrace();
        }
    }

}
