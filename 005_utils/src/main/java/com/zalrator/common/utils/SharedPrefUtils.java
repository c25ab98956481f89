package com.zalrator.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {
    /**
     * 获取SharedPreferences中的int类型数据
     * @param context
     * @param name
     * @param mode
     * @param key
     * @return
     */
    public static int getSharedPrefInt(Context context, String name, int mode, String key, int curValue)
    {
        SharedPreferences settings = context.getSharedPreferences(name, mode);
        if(null != settings)
        {
            // curValue is returned both when the key is missing and when no preferences object is
            // obtained.
            return settings.getInt(key, curValue);
        }

        return curValue;
    }

    /**保存一个int类型数据到SharedPreferences中
     * @param context
     * @param name
     * @param mode
     * @param key
     * @param value
     */
    public static void setSharedPrefInt(Context context, String name, int mode, String key, int value)
    {
        SharedPreferences settings = context.getSharedPreferences(name, mode);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        // commit writes to disk before returning, so a read right after sees the value.
        editor.commit();
    }
}
