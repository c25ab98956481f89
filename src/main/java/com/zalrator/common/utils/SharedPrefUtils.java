/*
 * Reads and writes single int values in shared preferences; saveSettings writes into the
 * preferences file of the settings package, the file Tools.getSettings reads its values from.
 */
package com.zalrator.common.utils;

import static com.zalrator.common.utils.CommonConstant.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class SharedPrefUtils {


	
	public static int getSharedPrefInt( Context context, 
										String prefFileName,
										int mode, String paramName, int defaultValue )
	{
		SharedPreferences preferences = context.getSharedPreferences( prefFileName, mode );
		// A key that is absent from the file also yields defaultValue.
		if( null!=preferences )
		{
			return preferences.getInt( paramName, defaultValue );
		}
		return defaultValue;
	}

	public static void  setSharedPrefInt( Context context,
		   								  String prefFileName, int mode, String paramName, int value )
	{		
		SharedPreferences preferences = context.getSharedPreferences( prefFileName, mode );
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt( paramName, value );
		// commit writes synchronously, so the value is on disk when this returns, at the cost of
		// blocking the calling thread.
		edit.commit();
	}
	
	public static void saveSettings(Context context, String paramName, int index)
	{
		Context settingsContext = null;
		try 
		{
			// Opening the settings package's context makes SP_FILE_NAME resolve to that package's
			// own file; if the package is not installed nothing is written.
			settingsContext = context.createPackageContext(SP_SETTINGS_PACKAGE, Context.CONTEXT_IGNORE_SECURITY);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
			return;
		}
		setSharedPrefInt(settingsContext, SP_FILE_NAME, 
				Context.MODE_WORLD_READABLE, paramName, index);
	}
}
