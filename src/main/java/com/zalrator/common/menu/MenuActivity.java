/*
 * Shows a spoken, selectable list menu and returns the chosen entry to the caller as an activity
 * result. onCreate reads the title, item list and starting index from the launching Intent, then
 * builds a MenuView around them. The menu view is placed into the container on the first window
 * focus gain. Each onResume points the shared TtsUtils completion callback and MenuGlobal's
 * handler and context at this activity. MyHandler routes speech-end and long-press messages to
 * MenuView.processLongKey, shows toasts, and handles speech-recognition results. A recognized
 * phrase is matched first against the menu items and then against a command array that is turned
 * into key events.
 */
package com.zalrator.common.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalrator.common.tts.TtsUtils;
import com.zalrator.common.utils.ArrayUtils;
import com.zalrator.common.utils.CommonUtils;
import com.zalrator.common.utils.ResourceUtils;
import com.zalrator.common.utils.Tools;

import java.util.ArrayList;

public class MenuActivity extends BaseActivity 
{
	private FrameLayout mFlContainer = null;
	public MenuView mMenuView = null;
	/**
	 * Set on the first focus gain so the container is filled once; later focus gains leave it as
	 * it is.
	 */
	private Boolean hasCreated = false;
	private MyHandler mHandler = new MyHandler();
	
	public String mTitle;
	public ArrayList<String> mMenuList;
	public int selectItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// If mTitle is already set before onCreate, the Intent extras are not read, and mMenuList
		// and selectItem keep whatever values they already hold.
		if ( null == mTitle )
		{
			getIntentPara();
		}
		
		int id = ResourceUtils.getIdByName(getApplication(), "layout", "menu_activity");
		setContentView(id);
		
		initView();
	}
		
	//窗口的焦点改变时调用
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		
    	if( hasFocus && !hasCreated ) 
    	{
    		hasCreated = true;
	    	mFlContainer.removeAllViews();
			mFlContainer.addView( mMenuView.getView() );
    	}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		// TtsUtils is reached through getInstance(), so each resume points its completion callback
		// and MenuGlobal's handler and context back at this activity.
		TtsUtils.getInstance().setCompletedListener( mTtsCompletedListener );
		
		MenuGlobal.setHandler(mHandler);
		MenuGlobal.setContext(this);
		
		if ( null != mMenuView )
		{
			mMenuView.onResume();
		}
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Puts the index under INTENT_KEY_SELECTEDITEM and the text under "selectStr", sets the result
	 * and closes the activity.
	 */
	public void setResultCode( int resultCode, int selectItem, String menuItem )
	{
		Intent intent = new Intent();
		intent.putExtra(MenuConstant.INTENT_KEY_SELECTEDITEM, selectItem);
		intent.putExtra("selectStr", menuItem);
		setResult(resultCode, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Needs both the title and the list extras; if either is missing, the activity is finished.
	 * The index falls back to the field's current value, and an index past the end is reset, so 5
	 * for a 3-item list becomes 0.
	 */
	private void getIntentPara() 
	{
		Intent intent = getIntent();
		mTitle = intent.getStringExtra(MenuConstant.INTENT_KEY_TITLE);
		String[] strArray = intent.getStringArrayExtra(MenuConstant.INTENT_KEY_LIST);
		if ( (null == mTitle) || (null == strArray) )
		{
			finish();
			return;
		}
	
		mMenuList = ArrayUtils.strArray2List(strArray);
		selectItem = intent.getIntExtra(MenuConstant.INTENT_KEY_SELECTEDITEM, selectItem);
		if ( selectItem >= mMenuList.size() )
		{
			selectItem = 0;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initView() 
	{
	    getWindow().setBackgroundDrawable( new ColorDrawable( new Tools(this).getBackgroundColor() ) );
	    
		mFlContainer = findViewById( ResourceUtils.getIdByName(getApplication(), "id", "menu_fl_container") );
		
		// If MenuView's constructor throws, the activity finishes and mMenuView stays null.
		try 
		{
			mMenuView = new MenuView(this, mTitle, mMenuList, mOnEnterListener );
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			finish();
			return;
		}
				
		mMenuView.setSelectItem(selectItem);
		
		// The listener is given to getInstance here, then language and voice come from Tools
		// before stop() is called.
		TtsUtils ttsUtils = TtsUtils.getInstance(this, mTtsListener);
		Tools tools = new Tools(this);
		ttsUtils.setParameter( "language", tools.getLangtype() );
		ttsUtils.setParameter( "voice_name", tools.getSpeaker() );	
		ttsUtils.stop();
	}

	public int getSelectItem()
	{
		return mMenuView.getSelectItem();
	}
	
	public String getSelectItemContent()
	{
		return mMenuView.getSelectItemContent();
	}
	
	public String getSelectItemContent( int position )
	{
		return mMenuView.getSelectItemContent( position );
	}
	
	public ArrayList<String> getListData()
	{
		return mMenuView.getListData();
	}
	
	public void setListDataItem( int position, String itemStr )
	{
		mMenuView.setListDataItem( position, itemStr );		
	}
	
	public void setListData( ArrayList<String> list )
	{
		mMenuView.setListData( list );
	}
	
	public void setTitle(String title)
	{
		this.mTitle = title;
		mMenuView.setTitle(title);
	}
	
	public ListView getListView()
	{
		return mMenuView.getListView();
	}
	
    /**
     * MSG_TTSSPEAKING_END and MSG_LONG_PRESS both lead to processLongKey. MSG_SHOW_TOAST and
     * MSG_SPEECH_RECOGNIZER expect a String in msg.obj. Other codes, MSG_DIALOGUE_HANDLE included,
     * are ignored.
     */
    @SuppressLint("HandlerLeak") 
	public class MyHandler extends Handler
    {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MenuConstant.MSG_TTSSPEAKING_END :
					mMenuView.processLongKey();
					break;
					
				case MenuConstant.MSG_LONG_PRESS :
					mMenuView.processLongKey();
					break;
					
				case MenuConstant.MSG_SHOW_TOAST :
				{
					showToast((String) msg.obj);
				}
				break;
				case MenuConstant.MSG_SPEECH_RECOGNIZER:
					enterRecognizedItem((String)msg.obj);
					break;
					
				default :
					break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{		
		// MenuView sees every key first; its outcome is not used, and the default handling always
		// runs after it.
		mMenuView.onKeyDown(keyCode, event);
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{		
		mMenuView.onKeyUp(keyCode, event);
		
		return super.onKeyUp(keyCode, event);
	}
		
	private void showToast(String s)
	{
		if(s != null)
		{
			Toast.makeText( this, s, Toast.LENGTH_SHORT ).show();
		}
	}
	
	/**
	 * Handed to MenuView and also called directly by enterRecognizedItem; either way the activity
	 * returns RESULT_OK and finishes.
	 */
	private MenuListAdapter.OnEnterListener mOnEnterListener = new MenuListAdapter.OnEnterListener() 
	{
		@Override
		public void onEnterCompleted( int selectItem, String menuItem ) 
		{
			setResultCode( Activity.RESULT_OK, selectItem, menuItem);
		}
	};

	//语音合成回调监听器 
	private TtsUtils.TtsListener mTtsListener = new TtsUtils.TtsListener()
	{
		@Override
		public void onBufferProgress( int percent, int beginPos, int endPos, String info ) {}

		@Override
		public void onCompleted( String error ) 
		{
			ttsCompleted( error );
		}
		
		@Override
		public void onInit( int code ) 
		{
			MenuGlobal.debug( "onInit(): code = " + code );
		}

		@Override
		public void onSpeakBegin()
		{
			MenuGlobal.debug( "onSpeakBegin()" );
		}

		@Override
		public void onSpeakPaused()
		{
			MenuGlobal.debug( "onSpeakPaused()" );
		}

		@Override
		public void onSpeakProgress( int percent, int beginPos, int endPos ) {}

		@Override
		public void onSpeakResumed() 
		{			
			MenuGlobal.debug( "onSpeakResumed()" );
		} 	
	};	
	
	//语音合成完成回调
	private TtsUtils.TtsCompletedListener mTtsCompletedListener = new TtsUtils.TtsCompletedListener() 
	{		
		@Override
		public void onCompleted( String error )
		{			
			ttsCompleted( error );
		}
	};	
	
	/**
	 * Whatever the error text, the end of speech is reported as MSG_TTSSPEAKING_END through
	 * MenuGlobal.sendMessage.
	 */
	private void ttsCompleted( String error ) 
	{
		MenuGlobal.debug("onCompleted(): error = " + error);
		MenuGlobal.sendMessage(MenuConstant.MSG_TTSSPEAKING_END, null);
	}

	/**
	 * Returns the first index whose entry is contained in str, or -1, including for a null array.
	 * For {"Open", "Open file"} and "Open file now", the result is 0, because "Open" matches
	 * first.
	 */
	private int getListIndex( String[] strArray, String str ) {
		int index = -1;
		if (strArray == null) {
			return index;
		}
		for (int i = 0; i < strArray.length; i++) {
			if (str.contains(strArray[i])) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * A menu match selects that row and enters it, passing the recognized phrase rather than the
	 * item text. Otherwise, entries 0 to 3 of commoncmd_list become up, down, center and back key
	 * events; no match sends nothing.
	 */
	private void enterRecognizedItem( String recognizedStr ) {
		MenuGlobal.debug("[enterRecognizedItem] speechRecognizer result: " + recognizedStr);
		int index = getListIndex(ArrayUtils.arrayList2StrArray(mMenuList), recognizedStr);
		if( index >= 0 && index < mMenuList.size() ) {
			mMenuView.setSelectItem(index);
			mOnEnterListener.onEnterCompleted(index, recognizedStr);
			return;
		}

		int resId = ResourceUtils.getIdByName(this, "array", "commoncmd_list");
		String[] commoncmd_list = getResources().getStringArray(resId);
		index = getListIndex(commoncmd_list, recognizedStr);
		int keyCode = 0;
		switch (index){
			case 0:
				keyCode = KeyEvent.KEYCODE_DPAD_UP;
				break;
			case 1:
				keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
				break;
			case 2:
				keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
				break;
			case 3:
				keyCode = KeyEvent.KEYCODE_BACK;
				break;
			default:
				break;
		}

		if (keyCode != 0)
			CommonUtils.sendKeyEvent(keyCode);
	}

}
