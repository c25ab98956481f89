/*
 * Shows a themed editor screen that reads every step aloud through the shared TtsUtils instance:
 * the starting intent supplies a required title plus hint texts and initial content. Focus moves,
 * typed or deleted characters and button choices are all spoken. D-pad and Enter keys move focus
 * between the input and the two buttons. Back sends a delete key while the input holds text.
 * Confirming returns the text under the same "etcontent" extra, and both exit paths finish only
 * from the TTS completion callback.
 */
package com.zalrator.common.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrator.common.menu.BaseActivity;
import com.zalrator.common.menu.MenuGlobal;
import com.zalrator.common.tts.TtsUtils.TtsCompletedListener;
import com.zalrator.common.tts.TtsUtils;

public class ConfirmEditorActivity extends BaseActivity implements TextWatcher, OnFocusChangeListener, OnKeyListener{
	
	private String title;
	private String tvHint;
	private String etHint;
	private String etContent;
	private TextView hintView;
	private EditText inputEdit; 
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * Button resource ids, kept so onFocusChange can tell a button from the input by comparing
	 * view ids.
	 */
	private int confirmId;
	private int cancelId;
	/**
	 * Theme colours cached in onCreate; onFocusChange swaps a button between highlightColor and
	 * backgroundColor as it gains and loses focus.
	 */
	private int backgroundColor;
	private int fontColor;
	private int highlightColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/** 通过意图传值获取特点参值参数**/ 
		Intent intent = this.getIntent(); 
		title = intent.getStringExtra("title");  
		tvHint =  intent.getStringExtra("tvhint");
		etHint =  intent.getStringExtra("ethint");
		etContent =  intent.getStringExtra("etcontent");
		// A missing title closes the editor at once; the return skips all view setup, so no view
		// field below is initialised.
		if ( title == null )
		{
			ConfirmEditorActivity.this.finish();
			return;
		}
		// Optional texts fall back to empty strings so setText, setHint and the spoken strings
		// never receive null.
		if ( tvHint == null )
		{
			tvHint = "";
		}
		if ( etHint == null )
		{
			etHint = "";
		}
		if ( etContent == null )
		{
			etContent = "";
		}
		
		LayoutInflater layoutInflater = LayoutInflater.from( this );
		/* 获取布局资源 */
		int id = ResourceUtils.getIdByName( this, "layout", "common_confirm_editor");
		View view = layoutInflater.inflate( id, null );
		
		/* 设置该页面的主题颜色 */
		Tools tools = new Tools( this );
		backgroundColor = tools.getBackgroundColor();
		fontColor = tools.getFontColor();
		highlightColor = tools.getHighlightColor();
		view.setBackgroundColor( backgroundColor );
		setContentView( view );
		
		/** 初始化控件 **/
		/* 标题 */
		id = ResourceUtils.getIdByName( this, "id", "common_confirm_editor_title");
		TextView tvTitle = view.findViewById( id );  
		tvTitle.setText(title);
		tvTitle.setTextColor( fontColor );
		
		/* 标题下面的沙线 */
		id = ResourceUtils.getIdByName( this, "id", "common_confirm_editor_line");
		View editor_line = view.findViewById( id );
		editor_line.setBackgroundColor( fontColor ); 
		
		/* 提示 */
		id = ResourceUtils.getIdByName( this, "id", "common_confirm_editor_hint");
		hintView = view.findViewById( id );
		hintView.setText(tvHint);
		hintView.setTextColor(fontColor);
		
		/* 编辑内容 */ 
		id = ResourceUtils.getIdByName( this, "id", "common_confirm_editor_input");
		inputEdit = view.findViewById( id );
		inputEdit.setTextColor(fontColor);
		inputEdit.setHint(etHint);
		inputEdit.setText(etContent);
		// The text watcher is attached after setText, so the initial content is not announced as
		// typed characters.
		inputEdit.addTextChangedListener(this);
		inputEdit.setOnKeyListener(keyListener);
		
		/* 确定 */ 
		confirmId = ResourceUtils.getIdByName( this, "id", "common_confirm_editor_confirm");
		confirmButton = view.findViewById( confirmId );
		confirmButton.setTextColor( fontColor );
		confirmButton.setBackgroundColor( tools.getBackgroundColor() );
		
		/* 取消 */
		cancelId = ResourceUtils.getIdByName( this, "id", "common_confirm_editor_cancel");
		cancelButton = view.findViewById( cancelId );
		cancelButton.setTextColor( fontColor );
		cancelButton.setBackgroundColor( tools.getBackgroundColor() );
		
		inputEdit.setOnFocusChangeListener(this);
		confirmButton.setOnFocusChangeListener(this);
		cancelButton.setOnFocusChangeListener(this);
		
		inputEdit.requestFocus();

		// Title and focused text are joined by a comma, e.g. title "Name" with content "abc"
		// speaks "Name,abc".
		TtsUtils.getInstance().speak(title+","+getFocusedText());
        
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Unlike onCreate there is no separator: title "Name" with empty input and hint "enter"
		// speaks "Nameenter". On first launch both this and the onCreate announcement are made.
		String text = inputEdit.getText().toString();
		if ( (text==null) || (text.length() == 0) )
		{
			text = etHint;
		}
		text = title + text;
		TtsUtils.getInstance().speak( text );
	}
	
    /**
     * textView和其字按下事件处理 
     */
    OnKeyListener keyListener = new OnKeyListener() { 
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) { 
        	
        	View view;
        	boolean result = false;
        	
    		switch (keyCode)
    		{ 
    		case KeyEvent.KEYCODE_DPAD_LEFT:
    			if(event.getAction() == KeyEvent.ACTION_DOWN)
    			{
    				view = v.focusSearch( View.FOCUS_UP );
    				if ( view != null )
    				{
    					view.requestFocus();
    				}
    			}
    			result = true;
    			break;
    		case KeyEvent.KEYCODE_ENTER:
    		case KeyEvent.KEYCODE_DPAD_RIGHT:
    		case KeyEvent.KEYCODE_DPAD_CENTER:
    			if(event.getAction() == KeyEvent.ACTION_DOWN)
    			{
    				view = v.focusSearch( View.FOCUS_DOWN );
    				if ( view != null )
    				{
    					view.requestFocus();
    				}
    			}
    			result = true;
    			break;
    		}
        	return result;
        } 
    }; 

    /**
     * Same key mapping as keyListener, for views that register the activity itself as their key
     * listener.
     */
    @Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

    	View view;
    	boolean result = false;
    	
		switch (keyCode)
		{ 
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{
				view = v.focusSearch( View.FOCUS_UP );
				if ( view != null )
				{
					view.requestFocus();
				}
			}
			result = true;
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{
				view = v.focusSearch( View.FOCUS_DOWN );
				if ( view != null )
				{
					view.requestFocus();
				}
			}
			result = true;
			break;
		}
    	return result;
    	
	}
	
	
	/** 重写TextWatcher方法 **/
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) 
	{	
		// after == 0 with count > 0 means characters were removed without replacement; deleting
		// the last char of "abc" gives start 2, count 1, so "c" is spoken after the common_delete
		// string.
		if ( (after == 0) && 
			 (count > 0))
		{
			String deleted = (s.toString()).substring(start, start+count);
			int id = ResourceUtils.getIdByName( this, "string", "common_delete");
			String text = getResources().getString( id ) + " " + deleted;
			TtsUtils.getInstance().speak( text );
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) 
	{
		// count is the number of inserted chars; pure deletions arrive with count 0 and are left
		// to beforeTextChanged. Typing "d" after "abc" gives start 3, count 1, speaking "d".
		if ( count <= 0)
		{
			return;
		}
		String str = (s.toString()).substring(start, start+count);
		TtsUtils.getInstance().speak( str );
	}

	@Override
	public void afterTextChanged(Editable s) 
	{	
		String text = s.toString();
		if ( text == null || text.isEmpty() )
		{
			text = inputEdit.getHint().toString();
		}
		// Queued with TTS_QUEUE_ADD, so the whole text, or the hint once the field is emptied,
		// follows the character announcement.
		TtsUtils.getInstance().speak( text, TtsUtils.TTS_QUEUE_ADD );
		
	}	
	
	
	/**
     * 返回数据(退出)
     */
    private void exitEditor( boolean save )
    {
    	// Speaks the label of the chosen button; only a confirm sets RESULT_OK with the typed
    	// text, and a cancel sets no result.
    	String tts = cancelButton.getText().toString();
    	if( save ) {
    		tts = confirmButton.getText().toString();
    		String content = inputEdit.getText().toString();
    		Intent intent =  new  Intent();
    		intent.putExtra("etcontent", content);
    		setResult(RESULT_OK, intent);
    	}
    	
    	// finish is deferred to the TTS completion callback so the exit label is spoken before the
    	// screen closes.
    	TtsUtils.getInstance().setCompletedListener( new TtsCompletedListener() {
            @Override
            public void onCompleted( String tts ) {
    			ConfirmEditorActivity.this.finish();
            }
        });
    	
    	TtsUtils.getInstance().speak( tts );
    }
    
    /**KEY_DOWN监听事件，只处理*键和#键，其它键交给父类处理*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Star and pound are consumed with no action, so neither reaches BaseActivity; every other
		// key goes to super.
		boolean result = false;
		switch( keyCode )
		{
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_POUND:
			result = true;
			break;
		}	
		if ( !result ) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event )
	{
    	// Back is handled on key-up. In the focused input it deletes when text exists or re-reads
    	// the hint when empty; elsewhere it cancels the editor. Menu is swallowed.
    	boolean result = false;
        switch( keyCode )
        {
            case KeyEvent.KEYCODE_BACK:
            	if ( inputEdit.isFocused() )
            	{
            		String text = inputEdit.getText().toString();
            		if ( text.isEmpty() )
            		{
            			text = inputEdit.getHint().toString();
        				TtsUtils.getInstance().speak( text );
            		}
            		else
            		{
            			CommonUtils.sendKeyEvent( KeyEvent.KEYCODE_DEL );
            		}
            	}
            	else
            	{
            		exitEditor( false );
            	}
                result = true;
                break;
            case KeyEvent.KEYCODE_MENU:
            	result = true;
            	break;
        }	
		if ( !result ) 
		{
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
	
	/* 单击“确定”按钮 */
	public void onClickForConfirm( View view )
	{
		// The View parameter only matches the click-handler signature and is not read.
		exitEditor( true );
	}
	
	/* 单击“取消”按钮 */
	public void onClickForCancel( View view )
	{
		exitEditor( false );
	}	
	
	private String getFocusedText()
	{
		// Checks the input first, then confirm, then cancel; with none focused it returns "", and
		// an empty input yields its hint.
		String text = "";
		if ( inputEdit.isFocused() )
		{
			text = inputEdit.getText().toString();
			if ( text.isEmpty() )
			{
				text = inputEdit.getHint().toString();
			}
		} else if ( confirmButton.isFocused() )
		{
			text = confirmButton.getText().toString();
		}else if ( cancelButton.isFocused() )
		{
			text = cancelButton.getText().toString();
		}
		
		return text;
	}
	
	@Override
	public void onFocusChange( View view, boolean hasFocus ) 
	{
		if ( hasFocus )
		{
			String text = getFocusedText();
			TtsUtils.getInstance().speak( text );
		}
		
        // The return keeps buttons out of the input branch below, so each focus gain calls
        // toggleSoftKeyboard exactly once.
        if ( (view.getId() == confirmId) || (view.getId() == cancelId) )
        {
        	if ( hasFocus )
        	{
        		view.setBackgroundColor( highlightColor );
        		MenuGlobal.debug("[onFocusChange] TYPE_NULL");
        		toggleSoftKeyboard();
        	}
        	else
        	{
        		view.setBackgroundColor( backgroundColor );
        	}
        	return;
        }
		
		if ( hasFocus )
		{
			MenuGlobal.debug("[onFocusChange] InputType = " + inputEdit.getInputType());
			toggleSoftKeyboard();
		}
	}
	
	private void toggleSoftKeyboard()
	{
		InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService( Context.INPUT_METHOD_SERVICE );
		// toggleSoftInput flips visibility rather than forcing a state, so moving focus from the
		// input to a button reverses the toggle made when the input gained focus.
		if ( inputMethodManager.isActive() )
		{
			inputMethodManager.toggleSoftInput( InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS );
		}
	}
}
