/*
 * Shows a centred custom toast whose theme colours are inverted, font colour as background and
 * background colour as text. The same message is queued on the shared TtsUtils instance so it is
 * also spoken.
 */
package com.zalrator.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrator.common.tts.TtsUtils;

public class ZalratorToast
{
    /**
     * false gives Toast.LENGTH_SHORT and true gives LENGTH_LONG; only the two-argument constructor
     * sets it.
     */
    private boolean longDuration = false;
    private Context context;
       
    public ZalratorToast( Context context )
    {
        this.context = context;
    }
    
    public ZalratorToast( Context context, boolean longDuration )
    {
        this.context = context;
        this.longDuration = longDuration;
    }
    

    public void show( String info )
    {    
    	Tools tools = new Tools( this.context );
        // The context is cast to Activity to get its inflater, so a non-Activity context throws
        // ClassCastException here.
        LayoutInflater toast_layout_inflater = ((Activity)context).getLayoutInflater();
        View layout = toast_layout_inflater.inflate( ResourceUtils.getIdByName( this.context, "layout", "common_toast_layout" ), null );
        TextView tView =  layout.findViewById( ResourceUtils.getIdByName( this.context, "id", "common_toast_layout_tv" ) );

        tView.setText( info );
        tView.setTextColor( tools.getBackgroundColor() );
        tView.setBackgroundColor( tools.getFontColor() );
       
        Toast toast = new Toast( context );
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);  
        toast.setDuration( (true==longDuration) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setView( layout );
        toast.show();
        
        /** 提示语朗读 **/
        TtsUtils.getInstance().speak( info, TtsUtils.TTS_QUEUE_ADD );
    }

    public void show( int resId )
    {
    	Resources resources = context.getResources();
    	
    	// Resolves the string resource and delegates, so both overloads display and speak alike.
    	show( resources.getString( resId ) );
    }
}
