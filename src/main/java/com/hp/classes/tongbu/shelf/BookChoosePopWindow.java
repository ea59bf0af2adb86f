/*
 * Shows a full-width, focusable drop-down popup that lists strings in a ListView and reports the
 * result to one ChangeViewDisplayListener. A row click reports fromId with the clicked string and
 * then dismisses the window. Every dismissal, including the one after a click, reports fromId
 * again with a null choice through mDismissListener. The listener must be set before the window
 * can close, because both callbacks call it directly.
 */
package com.hp.classes.tongbu.shelf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hp.diandudatongbu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Inflating the popup layout with a null root in the constructor is the case this annotation
 * silences.
 */
@SuppressLint("InflateParams")
/**
 * 自定义弹出下拉列表键
 *
 */
public class BookChoosePopWindow extends PopupWindow {

	/**
	 * Gets fromId with the chosen string on a row click, and fromId with null each time the window
	 * closes.
	 */
	public interface ChangeViewDisplayListener {
		public void changeView(int fromId,String choose);
	}
    
	private Context mContext;
	private ChangeViewDisplayListener mChangeViewDisplayListener;
	private String[] dataArray = null;
	private ListView mListView;
	private ArrayAdapter<String> mAdapter;
	/**
	 * A caller-set tag that is echoed back unchanged in every changeView call, so one listener can
	 * serve several windows.
	 */
	private int fromId;
	
	public BookChoosePopWindow(Context context, String[] dataList)
	{
		super(context);
		mContext = context;
		dataArray = dataList;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View foot_popunwindow = inflater.inflate(
				R.layout.popwindow_book_choose, null);
		initView(foot_popunwindow);
	   
		
		// 设置视图
		setContentView(foot_popunwindow);
			
		// Every close path, whether a touch outside, the back key or dismiss() after a click, ends
		// in a changeView(fromId, null) call.
		setOnDismissListener(mDismissListener);
	    // A focusable window with a non-null background is what lets outside touches and the back
	    // key close the popup.
	    setFocusable(true);
		// 设置背景
		setBackgroundDrawable(new BitmapDrawable());
		// 设置动画
		setAnimationStyle(R.style.PopupAnimation);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		
	}

	/**
	 * After a row click this is the second callback: the listener first gets the chosen string,
	 * then null here.
	 */
	PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
		
		@Override
		public void onDismiss() {
					
			mChangeViewDisplayListener.changeView(fromId,null);
			dismiss();
		}
	};
	@Override
	public void showAsDropDown(View anchor) 
	{
		super.showAsDropDown(anchor);
	}

	
	/**
	 * 控件处理
	 */
	private void initView(View foot_popunwindwow)
	{
		mListView = (ListView) foot_popunwindwow.findViewById(R.id.book_choose_listview);
		// Rows come from the array given to the constructor, or from setDataArray. The click handler
		// reads the dataArray field at click time, which always matches the rows shown.
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, android.R.id.text1, dataArray);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes dataArray directly, so it points at the same entry the adapter
				// displayed.
				mChangeViewDisplayListener.changeView(fromId,dataArray[position]);
				dismiss();
			}		
		});	
		
	}

	 /**
	  * Returns null rather than an empty list for a null or zero-length array. Otherwise it
	  * returns a new ArrayList with the same strings in order, so {"a","b"} gives [a, b]. The cast
	  * holds because the list was created as an ArrayList.
	  */
	 public ArrayList<String> transArrayToList(String[] strs)
	   {
		   ArrayList<String> outList = null;
		   
		   if( strs!= null && strs.length > 0)
		   {
			   List<String> list = new ArrayList<String>(strs.length);
		       Collections.addAll(list, strs);
		       outList = (ArrayList<String>) list;
		   }
		   return outList;
	   }

	public ChangeViewDisplayListener getmChangeViewDisplayListener() {
		return mChangeViewDisplayListener;
	}

	public void setmChangeViewDisplayListener(
			ChangeViewDisplayListener mChangeViewDisplayListener) {
		this.mChangeViewDisplayListener = mChangeViewDisplayListener;
	}

	public int getFromId() {
		return fromId;
	}

	public void setFromId(int fromId) {
		this.fromId = fromId;
	}

	public String[] getDataArray() {
		return dataArray;
	}

	/**
	 * Replaces the rows by building a new adapter. mListView is created in the constructor, so
	 * this works at any time after construction.
	 */
	public void setDataArray(String[] dataArray) {
		this.dataArray = dataArray;
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, android.R.id.text1, dataArray);
		mListView.setAdapter(mAdapter);
	}
		
}
