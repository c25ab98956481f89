/*
 * Controls screen brightness and keep-awake state in three ways: system-wide through
 * Settings.System (brightness mode and 0–255 level), per activity through the window's attributes
 * and flags, and directly through the kernel nodes /proc/lcd_bl_mode and /proc/wake_disp.
 * getScreenMode, setScreenMode, getBrightness and setBrightness catch any exception and only print
 * it, so a failed read returns the local default (mode 0, brightness 255) and a failed write
 * leaves the setting unchanged. setScreenBrightness turns a menu index into the value setLcdGpio
 * writes, and isLcdOn parses the same node back.
 */
package com.zalrator.common.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.zalrator.common.menu.MenuGlobal;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class BrightnessUtils {
    /**
     * 判断是否开启了自动亮度调节
     */
    public static boolean isAutoBrightness(Activity activity) {
        boolean autoBrightness = false;

        // The mode comes from getScreenMode, which returns 0 when the read fails; 0 is the manual
        // mode constant, so a failed read reports false.
        if( Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == getScreenMode(activity) )
        {
            autoBrightness = true;
        }
        return autoBrightness;
    }

    /**
     * 关闭自动亮度调节
     */
    public static void  stopAutoBrightness(Activity activity) {
        // Goes through setScreenMode, so a write the system rejects is only printed and the mode
        // stays as it was.
        setScreenMode(activity, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 开启亮度自动调节
     */
    public static void startAutoBrightness(Activity activity) {
        setScreenMode(activity, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static int getScreenMode(Context context) {
        // Returned when the setting cannot be read; it equals SCREEN_BRIGHTNESS_MODE_MANUAL.
        int screenMode = 0;
        try {
            screenMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenMode;
    }

    public static void setScreenMode(Context context, int mode) {
        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getBrightness(Context context) {
        // Returned when the read fails, the top of the 0–255 scale the system setting uses.
        int brightness = 255;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brightness;
    }

    /**
     * Takes the same 0–255 scale getBrightness returns and passes it through unchanged.
     */
    public static void setBrightness(Context context, int brightness) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only this activity's window, not the system setting: the 0–255 level becomes the
     * window's 0.0–1.0 fraction, e.g. 128 gives 128 / 255.0 ≈ 0.502. The float literal keeps the
     * fraction; integer division would give 0 for every level below 255.
     */
    public static void saveBrightness(Activity activity, int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = brightness / 255.0F;
        window.setAttributes(layoutParams);
    }

    /**
     * Writes the system setting like setBrightness but lets exceptions propagate, then notifies
     * observers registered on the SCREEN_BRIGHTNESS URI of the change.
     */
    public static void saveBrightness1(Activity activity, int brightness) {
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        ContentResolver resolver = activity.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        resolver.notifyChange(uri, null);
    }

    /**
     * 设置屏幕常亮
     */
    public static void requireScreenOn(Activity activity) {
        // Passing the flag as its own mask sets only FLAG_KEEP_SCREEN_ON and leaves the window's
        // other flags as they are; releaseScreenOn clears it.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 关闭屏幕常亮
     */
    public static void releaseScreenOn(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 写入背光节点 /proc/lcd_bl_mode
     */
    public static void setLcdGpio(int mode) {
        // When the node is absent nothing is written; the mode goes out as decimal text, e.g. 3 as
        // "3".
        File devFile = new File("/proc/lcd_bl_mode");
        if (devFile.exists()) {
            MenuGlobal.debug("[setLcdGpio] File find!");
            try {
                FileWriter fw = new FileWriter(devFile);
                fw.write(Integer.toString(mode));
                fw.close();
                MenuGlobal.debug("[setLcdGpio] write lcd_bl sucessful!");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断背光是否点亮
     */
    public static boolean isLcdOn() {
        boolean ret = false;
        File devFile = new File("/proc/lcd_bl_mode");
        if (devFile.exists()) {
            // One read call takes at most 15 characters; try-with-resources closes the reader on
            // every path.
            try (FileReader fr = new FileReader(devFile)) {
                char[] buf = new char[15];
                int n = fr.read(buf);
                // The last character read is dropped as a line end before parsing: "1\n" gives n =
                // 2 and parses "1" as on, "0\n" parses as off. For n of 0, 1 or -1, a missing node
                // or non-numeric text the result stays false.
                if (1 < n) {
                    ret = (0 != Integer.parseInt(new String(buf, 0, n-1)));
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 写入节点 /proc/wake_disp
     */
    public static void setWakeDisp(int value) {
        // Same pattern as setLcdGpio for /proc/wake_disp: skipped when the node is absent, value
        // written as decimal text, I/O errors only printed.
        File devFile = new File("/proc/wake_disp");
        if (devFile.exists()) {
            try {
                FileWriter fw = new FileWriter(devFile);
                fw.write(Integer.toString(value));
                fw.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void setScreenBrightness( Context context, int screenBrightnessIndex )
    {
        // Index 0 is written unchanged and any other index is shifted up by one, so indexes 0, 1,
        // 2 write 0, 2, 3 and the value 1 is never produced here.
        if (0 != screenBrightnessIndex) {
            screenBrightnessIndex += 1;
        }
        setLcdGpio(screenBrightnessIndex);
    }
}
