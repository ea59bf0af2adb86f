/*
 * Shows a fixed-size popup under an anchor view, listing download choices from one of two
 * string-array resources. A tap on a row's text sends MSG_DOWNLOAD_START with the row position to
 * the Handler given at construction; the popup stays open. Each ShowWin call inflates a new layout
 * and PopupWindow. dismiss() closes the popup and drops the reference, and the popup's own dismiss
 * listener also runs it, so isShown goes back to false however the window closes.
 */
package com.hp.classes.tongbu.shelf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hp.classes.tongbu.util.ComUtil;
import com.hp.diandudatongbu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadListWin {
    
	private Context mContext;
	private View anchor;
	
	private static final String TAG = "DownloadListWin";

    /**
     * Choose between downloadList1 and downloadList2; any other value falls back to
     * DOWNLOAD_LIST_INCLUDE_DIANDU.
     */
    public static final int DOWNLOAD_LIST_INCLUDE_DIANDU = 1;
    public static final int DOWNLOAD_LIST_EXCLUDE_DIANDU = 2;
    
    
	String[] downloadList;
	private boolean isShown = false;
	
	String[] downloadList1;
	String[] downloadList2; 
	private int list;
	private Handler mHandler;

	/**
	 * Runs when the popup closes by a touch outside or the back key, so isShown and mPopupWindow
	 * are reset there too.
	 */
	PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
		
		@Override
		public void onDismiss() {
					
			dismiss();
		}
	};

	private PopupWindow mPopupWindow = null;
	public DownloadListWin(Context ctx,View view, Handler handler)
	{
		mContext = ctx;
		
		anchor = view;
		mHandler = handler;
		downloadList1 = mContext.getResources().getStringArray(R.array.DownloadList1);
		downloadList2 = mContext.getResources().getStringArray(R.array.DownloadList2); 
		// setDownloadList is private and called only here, so the list is fixed at construction.
		setDownloadList(DownloadListWin.DOWNLOAD_LIST_INCLUDE_DIANDU);
	}
	 
	/**
	 * Can be called more than once; after the first call, the null check leaves only the isShown
	 * reset.
	 */
	public void dismiss(){
		isShown = false;
		if(mPopupWindow!=null)
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
	
	private void setDownloadList(int i)
	{
		list = i;
		if(list == DOWNLOAD_LIST_INCLUDE_DIANDU)
			downloadList = downloadList1;
		else if(list == DOWNLOAD_LIST_EXCLUDE_DIANDU)
			downloadList = downloadList2;
		else
		{
			 list = DOWNLOAD_LIST_INCLUDE_DIANDU;
			 downloadList = downloadList1;
		}
	}
	public int getDownloadList(){
		return list;
	}
	public boolean isShown(){
		return isShown;
	}
	
	/**
	 * The width is fixed at 254 px, and the height grows with the item count, 37 px per row plus
	 * 90: 5 items give 275 px.
	 */
	public void ShowWin(  )
	{
		
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View foot_popunwindwow = inflater.inflate(
				R.layout.listview_layout, null);
		mPopupWindow = new PopupWindow(
				foot_popunwindwow, 254, downloadList.length*37 +90);
		foot_popunwindwow.setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.download_selector_bg));
		mPopupWindow.setFocusable(true);
		// A non-null background on a focusable window is what lets outside touches and the back
		// key dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOnDismissListener(mDismissListener);	
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
	    mPopupWindow.showAsDropDown(anchor,0,0);
	 	ListView mylistView = (ListView)foot_popunwindwow.findViewById(R.id.mylistcontent);
        List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < downloadList.length; i++) {
                HashMap<String, String> nmap = new HashMap<String, String>();
                // Each title is stored under the key "mylisttitle", which getView reads back.
                nmap.put("mylisttitle", downloadList[i]);
                data.add(nmap);
        }
        MyAdapter myAdapter = new MyAdapter(mContext, data);
        mylistView.setAdapter(myAdapter);
        mylistView.setSelector(new ColorDrawable(0xfff5f4ef));
		isShown = true;        
     }
	 
	
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		 
		List<HashMap<String, String>> mMaps = null;
 
		public MyAdapter(Context context, List<HashMap<String, String>> maps) {
			mInflater = LayoutInflater.from(context);
			mMaps = maps;
		}
 
		@Override
		public int getCount() {
			return mMaps.size();
		}
 
		@Override
		public Object getItem(int position) {
			return mMaps.get(position);
		}
 
		@Override
		public long getItemId(int position) {
			// Ids are not used; only positions reach the handler.
			return 0;
		}
 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder mHolder = null;
			// Reuses the row view and its Holder when the list recycles one, and inflates a new
			// one only when none is given.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item, null);
				mHolder = new Holder();
				mHolder.tvName = (TextView) convertView
						.findViewById(R.id.mytextitem);
				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();
			}
			// Guards against positions beyond the data; such a row keeps whatever text its
			// recycled view had.
			if(mMaps.size() > position)
			{
				HashMap<String, String> map = mMaps.get(position);
				if(map != null)
				{
					mHolder.tvName.setText(map.get("mylisttitle"));
				}
			}
			convertView.setBackgroundColor(0xfff5f4ef);
			// A fresh listener on each bind makes a recycled row report its current position. Only
			// the TextView handles taps.
			mHolder.tvName.setOnClickListener(new MyOnClickListener(position));
			return convertView;
		}
		class Holder {
			private TextView tvName;
		}
		class MyOnClickListener implements View.OnClickListener {
			private int position;
			
			public MyOnClickListener(int pos) {
				position = pos;
			}
 
			@Override
			public void onClick(View v) {
				// Sends only the position, so the receiver must map it back to the entry in the
				// chosen list.
				ComUtil.sendMsg(mHandler, ComUtil.MSG.MSG_DOWNLOAD_START, position);
			}
		}
	}

}
