/*
 * Shows a menu (title, divider line and list inflated from a layout) backed by a MenuListAdapter,
 * and moves its selection by keys, long-press scanning, page scrolling and voice recognition. Key
 * events arrive at onKeyDown and onKeyUp, which pass them to processKeyEnevt; up and down move the
 * adapter's selection and scrollView keeps it in view, while left and right page through
 * scrollPgup and scrollPgdn. Holding up or down sets isScanning and longKeyCode, and each
 * processLongKey call then steps one row until the next key down ends scanning. The row metrics
 * used for scrolling come from calcItemCount, which needs at least one row on screen. Space or
 * menu key-up sets up the recognizer, pushes the item texts as a lexicon and posts the recognized
 * text as a message.
 */
package com.zalrator.common.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechError;
import com.zalrator.common.tts.SpeechRecognizerUtils;
import com.zalrator.common.tts.TtsUtils;
import com.zalrator.common.utils.ResourceUtils;
import com.zalrator.common.utils.Tools;

import java.util.ArrayList;

/**
 * Extends View, but what gets displayed is the inflated layout returned by getView, not this View
 * itself.
 */
@SuppressLint({ "NewApi", "InflateParams", "ViewConstructor" })
public class MenuView extends View implements SpeechRecognizerUtils.SpeechRecognizerListener 
{
	private Context mContext = null;
	private View mView = null;
	private TextView mTvTitle = null;
	private View mLine = null;
	private ListView listView = null;
	private MenuListAdapter mAdapter = null;

	// 长按键盘使用的标记
	private boolean isScanning = true;
	// firstTime is the event time of the current press's first down, and lastTime is the time of
	// the last repeat that was acted on; both are event times in milliseconds.
	private long firstTime = 0;
	private long lastTime = 0;
	// Set by onKeyUp and cleared by the next onKeyDown, which also ends scanning then; while it is
	// set during scanning, processKeyEnevt ignores keys.
	private boolean keyUpFlag = false;
	// 0 means no long press; otherwise DPAD_UP or DPAD_DOWN, the direction processLongKey steps.
	private int longKeyCode = 0;
	// The three metrics are stale until calcItemCount refreshes them before each scroll.
	private int itemHeight;
	private int dividerHeight;
	private int visibleItemCount;
	
	// 语音识别工具类
	private SpeechRecognizerUtils mSpeechRecognizerUtils = null;
	
	/**
	 * 构造函数
	 * @param context   上下文
	 * @param title     标题
	 * @param menuList  列表数据
	 * @param listener  进入监听器
	 */
	public MenuView(Context context, String title, ArrayList<String> menuList, MenuListAdapter.OnEnterListener listener) 
	{
		super(context);
		mContext = context;
		
		// 装载视图
		mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getIdByName(mContext.getApplicationContext(), "layout", "menu_view"), null);
    	mTvTitle = mView.findViewById(ResourceUtils.getIdByName(mContext.getApplicationContext(), "id", "title"));
    	mLine = mView.findViewById(ResourceUtils.getIdByName(mContext.getApplicationContext(), "id", "line"));
        listView = mView.findViewById(ResourceUtils.getIdByName(mContext.getApplicationContext(), "id", "menu_list"));
        
		// 设置标题
        mTvTitle.setText(title);
        
		// 设置列表数据
		mAdapter = new MenuListAdapter(mContext, menuList, listener);
        listView.setAdapter(mAdapter);
        // Not focusable, so the ListView takes no focus; the selection lives in the adapter and is
        // moved only by this class.
        listView.setFocusable(false);
	}
	
	/**
	 * 获取视图
	 * @return 视图
	 */
	public View getView()
	{
		return mView;
	}
	
	/**
	 * 获取选择选项
	 * @return  选择选项
	 */
    public int getSelectItem()
    {
    	return mAdapter.getSelectItem();
    }
    
	/**
	 * 获取选择选项内容
	 * @return  选择选项内容
	 */
    public String getSelectItemContent()
    {
    	return mAdapter.getSelectItemContent();
    }
    
	/**
	 * 获取选择选项内容
	 * @return  选择选项内容
	 */
    public String getSelectItemContent(int position)
    {
    	return mAdapter.getSelectItemContent(position);
    }
    
    /**
     * 设置选择选项
     * @param position
     */
    public void setSelectItem(int position)
    {
    	// Sets the selection without speaking it and scrolls the list so that row comes to the
    	// top.
    	mAdapter.setSelectItem(position, false);
    	listView.setSelection(position);
    }
    
    /**
     * 设置选择选项
     * @param selectItem
     * @param speakFlag
     */
    public void setSelectItem(int selectItem, Boolean speakFlag) 
    {    
    	// Changes the adapter selection only; the list is not scrolled.
    	mAdapter.setSelectItem(selectItem, speakFlag);
    }
    
	/**
	 * 获取列表数据
	 * @return  列表数据
	 */
	public ArrayList<String> getListData() 
	{
		return mAdapter.getListData();
	}

	/**
	 * 设置列表数据项
	 * @param position  列表数据项位置（位置以0开始）
	 * @param itemStr   列表数据项
	 */
	public void setListDataItem(int position, String itemStr)
	{
		mAdapter.setListDataItem(position, itemStr);
	}

	/**
	 * 设置列表数据
	 * @param list  列表数据
	 */
	public void setListData(ArrayList<String> list) 
	{
		mAdapter.setListData(list);
	}
	
	/**
	 * 设置标题
	 * @param title 标题内容
	 */
	public void setTitle(String title)
	{
		if (null != mTvTitle)
		{
			mTvTitle.setText(title);
		}
	}
	
	/**
	 * 设置显示视图
	 */
	public void setShowView(MenuListAdapter.ShowView showView) 
	{
		mAdapter.setShowView(showView);
	}
	
	/**
	 * 得到列表视图
	 * @return
	 */
	public ListView getListView()
	{
		return listView;
	}
	
	/**
	 * 列表视图恢复运行
	 */
	public void onResume()
	{
		// Tools is read again on each resume, so colour and font settings are applied fresh each
		// time.
		Tools tools = new Tools(mContext);
		mView.setBackgroundColor(tools.getBackgroundColor());
		
		mTvTitle.setTextColor(tools.getFontColor());
		int fontSize = tools.getFontSize();
		// Title text is 5/6 of the font size in pixels while the title height is the full size;
		// e.g. 48 px gives text 40 px in a 48 px row.
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tools.convertSpToPixel(fontSize) * 5 / 6);
		mTvTitle.setHeight(tools.convertSpToPixel(fontSize));
		
		mLine.setBackgroundColor(tools.getFontColor());
		
		// 朗读标题和选择项内容
		if (null != mAdapter)
		{
			// Speaks the title and the selected item's text joined by a comma.
			TtsUtils.getInstance().speak(mTvTitle.getText().toString() + "," + mAdapter.getSelectItemContent(), TtsUtils.TTS_QUEUE_ADD);
			mAdapter.updateTools();
		}
		// Applies the current selection again, silently, scrolling it to the top.
		setSelectItem(mAdapter.getSelectItem());
	}
	
	/**
	 * 控制速读时光标上移
	 */
	public void up()
	{
		mAdapter.up();
	}
	
	/**
	 * 控制速读时光标下移
	 */
	public void down()
	{
		mAdapter.down();
	}
	
	/**
	 * 控制速读时点击事件
	 */
	public void enter()
	{
		mAdapter.enter();
	}

	/**
	 * 是否处于扫描状态
	 * @return true or false
	 */
	public boolean isScanning()
	{
		return isScanning;
	}
	
	/**
	 * 设置扫描状态
	 * @param isScanning Scanning状态
	 */
	public void setScanning(boolean isScanning)
	{
		this.isScanning = isScanning;
	}
	
	/**
	 * 处理按键按下事件
	 * 
	 * @param keyCode 键值
	 * @param event	事件
	 * @return 始终返回false
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		long time = event.getEventTime();
		MenuGlobal.debug("[onKeyDown]1 keyCode=" + keyCode + ", keyUpFlag = " + keyUpFlag + ", time = " + time + ", isScanning = " + isScanning());
		// The first down after a key up resets any long press left from the previous press.
		if (keyUpFlag)	// 如果是keyUp，则终止长按处理
		{
			keyUpFlag = false;
			longKeyCode = 0;
			setScanning(false);
		}
		
		// Repeat count 0 is the first down: the press start is recorded, scanning stops and the
		// key is handled once.
		if ( event.getRepeatCount() == 0 )	// key down
		{
			firstTime = time;
			lastTime = time;
			setScanning(false);
			processKeyEnevt(keyCode, event);
		}
		else if ( time - lastTime >= MenuConstant.SHORT_PRESS_TIME )	// long key down：按键消息来得太快，处理间隔至少1秒才处理一次按键
		{
			lastTime = time;
			processKeyEnevt(keyCode, event);
		}

		// 如果按键的时间大于2秒则开始处理长按键
		if ((KeyEvent.KEYCODE_DPAD_UP == keyCode) || (KeyEvent.KEYCODE_DPAD_DOWN == keyCode))
		{
			// Once up or down has been held for LONG_PRESS_TIME, scanning starts in that direction
			// and is not started again while it runs.
			if ((time - firstTime >= MenuConstant.LONG_PRESS_TIME) && (!isScanning()))
			{
				longKeyCode = keyCode;
				setScanning(true);
			}
		}
		
		return false;
	}
	
	/**
	 * 处理按键抬起事件
	 * @param keyCode 键值
	 * @param event	事件
	 * @return 始终返回false
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// Set before processKeyEnevt so that releasing a key while scanning is swallowed there.
		keyUpFlag = true;
		processKeyEnevt(keyCode, event);
		
		return false;
	}
	
	/**
	 * 列表页滚向上一页
	 */
	public void scrollPgup()
	{
		calcItemCount();
		
		int selectPos = mAdapter.getSelectItem();
    	int firstPos = listView.getFirstVisiblePosition();	// 当前可视项第一项的位置
	    int lastPos = listView.getLastVisiblePosition();
	    // getChildAt(0) needs a row on screen; key handling reaches here only when the adapter has
	    // items.
	    int top = listView.getChildAt(0).getTop();			// 距离最顶端的偏移间距
    	MenuGlobal.debug("[scrollPgup]selectPos=" + selectPos + ", firstPos=" + firstPos + ", lastPos=" + lastPos + ", top=" + top);
	    // The first visible row is at least a page down: move up a page and keep the row's screen
	    // offset; e.g. page 5, first 7, selected 9, rows 40 px: item 4 is placed 80 px from the
	    // top.
	    if (firstPos >= visibleItemCount)				// 如果可见项的第一项大于或等于一页数量
    	{
	    	int y = itemHeight * (selectPos - firstPos);
    		selectPos -= visibleItemCount;
    		mAdapter.setSelectItem(selectPos);
	    	listView.setSelectionFromTop(selectPos, y);
    	}
		else if (selectPos == 0)					// 如果当前选择项是第一项
	    {
	    	selectPos = mAdapter.getCount() - 1;
			mAdapter.setSelectItem(selectPos, TtsUtils.TTS_QUEUE_ADD);
	    	int y = 0;
	    	// 选择项不少于一页项数时显示在页面最后一行
	    	if (selectPos >= visibleItemCount)
	    	{
	    		y = visibleItemCount - 1;
	    	}
	    	else
	    	{
	    		y = selectPos - 1;
	    	}
			listView.setSelectionFromTop(selectPos, y * itemHeight);
	    }
		else if (selectPos >= visibleItemCount)		// 总页数大于等于一页时
	    {
	    	selectPos -= visibleItemCount;
			mAdapter.setSelectItem(selectPos);
	    	listView.setSelectionFromTop(selectPos, selectPos * itemHeight);
	    }
	    else	// 其它，默认滚到顶端
	    {
			mAdapter.setSelectItem(0);
	    	listView.setSelectionFromTop(0, 0);
	    }
	}
	
	/**
	 * 列表页滚向下一页
	 */
	public void scrollPgdn()
	{
		calcItemCount();
		
		int selectPos = mAdapter.getSelectItem();
    	int firstPos = listView.getFirstVisiblePosition();
	    int lastPos = listView.getLastVisiblePosition();
	    int top = listView.getChildAt(0).getTop();
    	MenuGlobal.debug("[scrollPgdn]selectPos=" + selectPos + ", firstPos=" + firstPos + ", lastPos=" + lastPos + ", top=" + top);
	    // At least a page remains after the last visible row: move down a page and keep the row's
	    // screen offset.
	    if ((lastPos + visibleItemCount) < mAdapter.getCount())	// 如果选择的项还剩下至少一页
    	{
    		int y = itemHeight * (selectPos - firstPos);
    		selectPos += visibleItemCount;
    		mAdapter.setSelectItem(selectPos);
	    	listView.setSelectionFromTop(selectPos, y);
    	}
	    else if ((mAdapter.getCount() - 1) == selectPos)	// 如果当前选择项是最后一项
	    {
			mAdapter.setSelectItem(0, TtsUtils.TTS_QUEUE_ADD);
	    	listView.setSelectionFromTop(0, 0);
	    }
	    else if ((selectPos + visibleItemCount) < mAdapter.getCount())	// 总页数大于等于一页时
	    {
	    	selectPos += visibleItemCount;
			mAdapter.setSelectItem(selectPos);
	    	int y = itemHeight * (selectPos - (mAdapter.getCount() - visibleItemCount));
	    	listView.setSelectionFromTop(selectPos, y);
	    }
	    else	// 其它，默认滚到底端
	    {
	    	selectPos = mAdapter.getCount() - 1;
			mAdapter.setSelectItem(selectPos);
	    	int y = 0;
	    	// 总项数大于或等于一页项数时显示在页面最后一行
	    	if (mAdapter.getCount() >= visibleItemCount)
	    	{
	    		y = visibleItemCount - 1;
	    	}
	    	else
	    	{
	    		y = selectPos - 1;
	    	}
	    	listView.setSelectionFromTop(selectPos, y * itemHeight);
	    }
	}
	
	/**
	 * 处理按键事件
	 * @param keyCode 键值
	 * @param event	事件
	 * @return true  处理了此按键
	 * 			false 未处理此按键
	 */
	public boolean processKeyEnevt(int keyCode, KeyEvent event)
	{
		int action = event.getAction();
	    MenuGlobal.debug("[processKeyEnevt]action = " + action + ", keyCode=" + keyCode + ", isScanning = " + isScanning());
		// While scanning, the key up that ends the long press is swallowed, so the held key does
		// not act once more.
		if ((isScanning()) && (keyUpFlag))
		{
			return true;
		}
		// An empty list has no row to move to or enter, so only the voice keys act.
		if ((0 == mAdapter.getCount()) && (KeyEvent.KEYCODE_SPACE != keyCode) && (KeyEvent.KEYCODE_MENU != keyCode))
		{
			return true;
		}
		
		if (action == KeyEvent.ACTION_DOWN)
		{
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_DPAD_UP:
				mAdapter.up();
				scrollView();
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				mAdapter.down();
				scrollView();
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:	// 左键代表向上翻页
				scrollPgup();
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:	// 右键代表向下翻页
				scrollPgdn();
				return true;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:		// 确认键屏蔽按下事件，抬起事件才有效
				// Repeated downs of a held enter are consumed here, so enter acts only once, on
				// the single key up.
				return true;
			default:
				break;
			}
		}
		else if (KeyEvent.ACTION_UP == action)
		{
			switch (keyCode)
			{
	        case KeyEvent.KEYCODE_SPACE:				// 语音识别快捷键
	        case KeyEvent.KEYCODE_MENU:					// 语音识别菜单键
	        	prepareSpeechRecognizer();
	        	break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				mAdapter.enter();
				break;
			default:
				break;
			}
		}
		
		// Returns false for every key-up action and for unlisted down keys, including voice and
		// enter, which are handled.
		return false;
	}
	
	/**
	 * 滚动列表，使当前选择项可见
	 */
	private void scrollView()
	{
		calcItemCount();
		int selectPos = mAdapter.getSelectItem();
		int firstPos = listView.getFirstVisiblePosition();
		int lastPos = listView.getLastVisiblePosition();
		int top = listView.getChildAt(0).getTop();
    	MenuGlobal.debug("[scrollView]selectPos=" + selectPos + ", firstPos=" + firstPos + ", lastPos=" + lastPos + ", top=" + top + ", visibleItemCount=" + visibleItemCount);
	    // Scrolls only when the selection is above the view, is the first row but partly cut off
	    // (top below 0), or is at or past the last visible row; rows in between stay put.
	    if (selectPos < firstPos)
	    {
	    	listView.setSelection(selectPos);
	    }
	    else if (selectPos == firstPos)
	    {
	    	if (top < 0)
	    	{
		    	listView.setSelection(selectPos);
	    	}
	    }
	    else if (selectPos >= lastPos)
	    {
		    // Places the selection on the bottom row; e.g. rows 40 px, divider 2 px, page 5: 168
		    // px from the top.
		    int y = (itemHeight + dividerHeight) * (visibleItemCount - 1);
	        listView.setSelectionFromTop(selectPos, y);
	    }
	}
	
	/**
	 * 处理长按键事件
	 */
	public void processLongKey()
	{
		// An empty list has nothing to step through, so scanning stops.
		if (0 == mAdapter.getCount())
		{
			// Clearing longKeyCode sends control to the last branch, which ends scanning.
			longKeyCode = 0;
		}
		// Each call moves the selection one row in the held direction.
		if (KeyEvent.KEYCODE_DPAD_UP == longKeyCode)
		{
			mAdapter.up();
			scrollView();
		}
		else if (KeyEvent.KEYCODE_DPAD_DOWN == longKeyCode)
		{
			mAdapter.down();
			scrollView();
		}
		else
		{
			setScanning(false);
			longKeyCode = 0;
		}
	}
	
	/**
	 * 计算每页可显示的项数
	 */
	public void calcItemCount() 
	{
		int listHeight = listView.getHeight();
		// The first visible row's height stands for every row, so rows are taken to be of equal
		// height.
		itemHeight = listView.getChildAt(0).getHeight();
		dividerHeight = listView.getDividerHeight();
		// Integer division rounds down, e.g. 430 / (40 + 2) = 10 rows; if the row and divider
		// heights are both 0 this throws ArithmeticException.
		visibleItemCount = listHeight / (itemHeight + dividerHeight);
	    MenuGlobal.debug("[calcItemCount]itemHeight=" + itemHeight + ", listHeight=" + listHeight + ", dividerHeight=" + dividerHeight + ", visibleItemCount=" + visibleItemCount);
	}
	
    /**
     * 准备语音听写
     */
    private void prepareSpeechRecognizer()
    {
    	if (null == mSpeechRecognizerUtils)
    	{
    		// The first key only creates the recognizer with this class as listener; the lexicon
    		// is pushed once onBuildFinish arrives. Later keys push it directly.
    		mSpeechRecognizerUtils = new SpeechRecognizerUtils(mContext, this);
    	}else{
    	    updateLocalLexicon();
    	}
    }
    
    /**
     * 更新本地语法
     */
    private void updateLocalLexicon()
    {
		// One item per line, each followed by a newline, e.g. ["Play", "Stop"] gives
		// "Play\nStop\n".
		ArrayList<String> menuList = mAdapter.getListData();
		StringBuffer menuStr = new StringBuffer();
		for (int i = 0; i < menuList.size(); i++)
		{
			menuStr.append(menuList.get(i));
			menuStr.append("\n");
		}
		mSpeechRecognizerUtils.updateLocalLexicon(menuStr.toString());
    }
    
	/**
	 * 生成语法成功回调消息
	 */
	public void onBuildFinish()
	{
		if (null != mSpeechRecognizerUtils)
		{
			updateLocalLexicon();
		}
	}
	
	/**
	 * 词典更新结果
	 * @param lexiconId 词典标识
	 * @param error 更新词典的错误信息
	 */
	public void onLexiconUpdated(String lexiconId, SpeechError error)
	{
		// Listening starts after each lexicon update, whatever the error value is.
		mSpeechRecognizerUtils.recognizeSpeech();
	}

	/**
	 * 语音识别结果回调
	 * @param result 语音识别结果
	 * @param isLast - 是否为最后一个回调结果
	 */
	public void onResult(String result, boolean isLast) 
	{
		// Each result, whatever isLast is, is posted as MSG_SPEECH_RECOGNIZER with its text.
		MenuGlobal.sendMessage(MenuConstant.MSG_SPEECH_RECOGNIZER, result);
	}
}
