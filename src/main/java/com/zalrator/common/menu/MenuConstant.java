/*
 * Holds the press durations in milliseconds, the message codes MenuActivity's handler switches on,
 * and the Intent extra keys used for input and result.
 */
package com.zalrator.common.menu;

public class MenuConstant 
{	
	public static final int SHORT_PRESS_TIME = 1*1000;							//短按时间，单位毫秒
	public static final int LONG_PRESS_TIME = 2*1000;						//长按时间，单位毫秒
		
	public static final int MSG_TTSSPEAKING_END = 1;				//语音已播放完毕

	public static final int MSG_LONG_PRESS 			= 2;			//长按
	public static final int MSG_DIALOGUE_HANDLE	 	= 3;			//对话框处理
	public static final int MSG_SHOW_TOAST	 		= 4;			//消息提示
	public static final int MSG_SPEECH_RECOGNIZER	= 5;			//语音识别

    public static final String INTENT_KEY_TITLE = "title";
    public static final String INTENT_KEY_LIST = "list";
    /**
     * The same key carries the starting index into the menu and the chosen index back out.
     */
    public static final String INTENT_KEY_SELECTEDITEM = "selectItem";
}
