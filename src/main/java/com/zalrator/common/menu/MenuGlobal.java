/*
 * Keeps the handler and context of the menu screen in front in static fields, so code without a
 * reference to that screen can post messages to it.
 */
package com.zalrator.common.menu;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

/**
 * Shared state of the menu screen in front: MenuActivity.onResume hands it its handler and
 * context, and any part of the library (speech callbacks too) reaches that screen through
 * sendMessage.
 */
public class MenuGlobal 
{
	/**
	 * Static, so it keeps the last screen's handler until another replaces it; sendMessage always
	 * targets whichever was set last.
	 */
	private static Handler mHandler = null;
	private static Context mContext = null;
	
	public static void setHandler( Handler handler )
	{
		mHandler = handler;
	}
	
	public static void setContext( Context context )
	{
		mContext = context;
	}
	
	/**
	 * Delivers what and obj to the kept handler. Nothing is sent before a handler is set.
	 */
	public static void sendMessage( int what, Object obj )
	{
		if ( null != mHandler )
		{
			mHandler.obtainMessage( what, obj ).sendToTarget();
		}
	}
	
	public static void debug( String strInfo )
	{
		Log.d( "zalrator", strInfo );
	}
}
