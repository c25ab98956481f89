/*
 * Backs the menu list: it keeps the selected index, highlights that row, and speaks the selected
 * text through TtsUtils whenever the selection moves. up and down wrap around the ends. enter, or
 * a second tap on the already-selected row, reports the index and text to OnEnterListener. A
 * ShowView, when set, takes over row rendering completely. The list is held by reference;
 * setListData and setListDataItem only change data and do not refresh the view.
 */
package com.zalrator.common.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrator.common.tts.TtsUtils;
import com.zalrator.common.utils.ResourceUtils;
import com.zalrator.common.utils.Tools;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MenuListAdapter extends BaseAdapter implements View.OnClickListener
{
	private Context mContext = null;
	private ArrayList<String> mListData = null;
	/**
	 * Index into mListData; the setters store it without a range check.
	 */
	private int selectItem = 0;	
	private OnEnterListener mOnEnterListener = null;
	private ShowView mShowView = null;
	private boolean isStop = false;
	private Tools mTools;	
	
	public interface OnEnterListener 
	{
		void onEnterCompleted( int selectItem, String menuItem );
	}
	
	public void setOnEnterListener( OnEnterListener listener )
	{
		mOnEnterListener = listener;
	}
	
	public interface ShowView
	{
		View getView( Context context, int position, View convertView, ViewGroup parent );
	}
	
	public void setShowView( ShowView showView )
	{
		mShowView = showView;
	}
	
	public MenuListAdapter( Context context, ArrayList<String> list, OnEnterListener listener ) 
	{
		mContext = context;
		mListData = list;
		selectItem = 0;		
		mOnEnterListener = listener;	
		mTools = new Tools(mContext);
	}

	public void updateTools()
	{
		mTools = new Tools(mContext);
	}
	
	//选中某一项，默认语音朗读
	public void setSelectItem( int selectItem ) 
	{
		setSelectItem(selectItem, true);
	}
	
	//选中某一项，speakFlag是否语音朗读
	public void setSelectItem( int selectItem, Boolean speakFlag ) 
	{
		this.selectItem = selectItem;
		if ( speakFlag )
		{
			readSelectItemContent();
		}
		notifyDataSetChanged();
	}	
	
	//选中某一项，默认语音朗读，queueMode 队列模式
	public void setSelectItem( int selectItem, int queueMode ) 
	{
		this.selectItem = selectItem;
		readSelectItemContent( queueMode );
		notifyDataSetChanged();
	}

	
	
	//获取已选中的某一项
	public int getSelectItem() 
	{
		return selectItem;
	}
	
	//获取已选中的某一项的文本内容
	public String getSelectItemContent() 
	{
		// Returns "" for a null or empty list; otherwise it relies on selectItem being within
		// range.
		if ( (mListData != null) && (mListData.size() > 0) )
		{
			return mListData.get(selectItem);
		}
		else
		{
			return "";
		}
	}
	
	public String getSelectItemContent( int position ) 
	{
		// A position at or past the end gives "".
		if ( (mListData != null) && (mListData.size() > 0) && (position < mListData.size()) )
		{
			return mListData.get(position);
		}
		else
		{
			return "";
		}
	}
	
	//上移
	public void up() 
	{		
		// Wraps to the last row: with 4 items, up from 0 goes to 3.
		if (selectItem > 0) 
		{
			selectItem--;
		}
		else
		{
			selectItem = mListData.size() - 1;
		}
		
		readSelectItemContent( TtsUtils.TTS_QUEUE_FLUSH );
		notifyDataSetChanged();
	}

	//下移
	public void down() 
	{
		// Wraps to the first row: with 4 items, down from 3 goes to 0.
		if (selectItem < mListData.size() - 1) 
		{
			selectItem++;
		}
		else
		{
			selectItem = 0;
		}
		
		readSelectItemContent( TtsUtils.TTS_QUEUE_FLUSH );
		notifyDataSetChanged();
	}
	
	//回车，进入
	public void enter() 
	{
		if ( null != mOnEnterListener )
		{
			mOnEnterListener.onEnterCompleted( selectItem, mListData.get( selectItem ) );
		}
	}
	
	//播放当前选中项的文本
	public void readSelectItemContent()
	{
		TtsUtils.getInstance().speak( mListData.get( selectItem ) );		
	}
	
	//播放当前选中项的文本，queueMode 队列模式
	public void readSelectItemContent( int queueMode )
	{
		TtsUtils.getInstance().speak( mListData.get( selectItem ), queueMode );		
	}
	
	public boolean isStop()
	{
		return isStop;
	}
	
	public ArrayList<String> getListData()
	{
		return mListData;
	}
	
	public void setListDataItem( int position, String itemStr )
	{
		mListData.set( position, itemStr );		
	}
	
	public void setListData( ArrayList<String> list )
	{
		mListData = list;		
	}
	
	@Override
	public int getCount() 
	{
		if (null == mListData)
		{
			return 0;
		}
		
		return mListData.size();
	}

	@Override
	public Object getItem(int position) 
	{
		if (null == mListData)
		{
			return null;
		}
		
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		if (null == mListData)
		{
			return 0;
		}
		
		return position;
	}

	/**
	 * Recycled rows keep their ViewHolder in the tag. The row position is stored as a String tag
	 * on the TextView for onClick to read back. Row height is the font size in pixels and the text
	 * is 5/6 of it, so 60 px gives text of 50 px after integer division.
	 */
	@Override
	public View getView( int position, View convertView, ViewGroup parent ) 
	{		
		ViewHolder vh = null;
		
		if ( mShowView != null )
		{
			return mShowView.getView( mContext, position, convertView, parent );
		}
		
		if ( convertView == null ) 
		{
			vh = new ViewHolder();
			
			convertView = LayoutInflater.from( mContext ).inflate( ResourceUtils.getIdByName(mContext.getApplicationContext(), "layout", "menu_item"), null );

			vh.tvMenu = convertView.findViewById( ResourceUtils.getIdByName(mContext.getApplicationContext(), "id", "menu_item") );
			vh.tvMenu.setOnClickListener( this );
			convertView.setTag(vh);
		} 
		else 
		{
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.tvMenu.setTag( String.valueOf(position) );
		
		int fontSize = mTools.getFontSize();
		vh.tvMenu.setTextSize( TypedValue.COMPLEX_UNIT_PX, mTools.convertSpToPixel(fontSize) * 5 / 6);
		vh.tvMenu.setHeight( mTools.convertSpToPixel(fontSize) );
		
		// 选中项效果 
		if ( selectItem == position ) 
		{
			convertView.setBackgroundColor( mTools.getHighlightColor() );
			vh.tvMenu.setSelected( true );
		} 
		else 
		{
			convertView.setBackgroundColor( mTools.getBackgroundColor() );
			vh.tvMenu.setSelected( false );
		}		
		
		// A null or empty item is shown as blank text.
		if ( !TextUtils.isEmpty( mListData.get(position) ) ) 
		{
			vh.tvMenu.setText( mListData.get(position) );
		} 
		else 
		{
			vh.tvMenu.setText("");			
		}	
		
		vh.tvMenu.setTextColor( mTools.getFontColor() );
		
		return convertView;
	}	
	
	private class ViewHolder 
	{
		TextView tvMenu = null;
	}		
	
	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		// Parses the String position that getView stored as the tag.
		int position = Integer.parseInt( (String) v.getTag() );
		
		int menuId = ResourceUtils.getIdByName(mContext.getApplicationContext(), "id", "menu_item");		
		if ( menuId == id) 
		{			
			// The first tap on a row selects it and speaks it; a tap on the row that is already
			// selected enters it.
			if ( selectItem != position )
			{				
				setSelectItem( position );
			}
			else
			{
				enter();
			}
		} 	
	}	
}
