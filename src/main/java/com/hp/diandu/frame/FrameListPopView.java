/*
 * Shows a popup list with one row per media item of the current frame and opens the chosen item.
 * setMediaInfo must be called before ShowWin, which sizes the popup from the media count, shows it
 * at the given point and fills the list with titles built from the frame type name. Dismissing
 * releases the window, the media info and the activity, so an instance cannot be shown again after
 * dismiss.
 */
package com.hp.diandu.frame;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.hp.diandu.media.MediaInfo;
import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrameListPopView {

	/**
	 * 要呈现的页面
	 */
	private PopupWindow mPopupWindow;
	/**
	 * 页面将要关闭时触发
	 */
	PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener()
	{
		@Override
		public void onDismiss()
		{
			// Routes a dismissal by touch or back key through dismiss(), so the references are
			// released the same way as on an explicit close.
			FrameListPopView.this.dismiss();
		}
	};
	private MediaInfo mi;
	private Activity mActivity;
	private String timeJson;
	public FrameListPopView(Activity activity,String timeJson)
	{
		this.mActivity = activity;
		this.timeJson = timeJson;
	}
	
	public void setMediaInfo(MediaInfo mi)
	{
		this.mi=mi;
	}
	
	/**
	 * 页面操作：关闭
	 */
	public void dismiss()
	{
		ConstPara.logd("FrameListPopView", "dismiss");
		// The null check makes any call after the first completed one do nothing.
		if (mPopupWindow != null)
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
			mi=null;
			mActivity=null;
		}
	}
	public void ShowWin(float x,float y)
	{
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View foot_popupwindow = inflater.inflate(R.layout.framelist_popview, null);
        foot_popupwindow.setBackgroundDrawable(mActivity.getBaseContext().getResources().getDrawable(R.drawable.corner_rect2));
        foot_popupwindow.getBackground().setAlpha(220);
        // Height grows by 52 pixels per item plus 20, so three items give a popup 280 pixels wide
        // and 176 pixels tall.
        mPopupWindow = new PopupWindow(foot_popupwindow, 280, mi.getMediaNum()*52 +20);
        mPopupWindow.setFocusable(true);  
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());  
        mPopupWindow.setOnDismissListener(mDismissListener);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mPopupWindow.showAtLocation((View)mActivity.findViewById(R.id.mylayout), Gravity.NO_GRAVITY, (int)x, (int)y);
        
        ListView mylistView = (ListView) foot_popupwindow.findViewById(R.id.lv_framelist);
        List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        int mediaNum = mi.getMediaNum();
        String nameStr = getFrameTypeName();
		// Titles are the type name followed by a 1-based index, so the first picture row is the
		// picture name plus "1".
		for(int i=0;i<mediaNum;i++)
		{
	    	HashMap<String, String> nmap =new HashMap<String, String>();
	        nmap.put("mylisttitle", nameStr + (i+1));
	        data.add(nmap);
		}
        SimpleAdapter mysAdapter = new SimpleAdapter(mActivity, data, R.layout.popu_list_item, new String[] { "mylisttitle" }, new int[] { R.id.mytextitem });  
        mylistView.setAdapter(mysAdapter);
        mylistView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Message msg=new Message();
				msg.what = 11;
				// The clicked position is passed as the media index, so row order must match
				// MediaInfo's media order.
				mi.openMediaFile(arg2,timeJson);
			}
        });
	}
	public String getFrameTypeName()
	{
		String name=null;
		// Only the picture, audio, video and animation types get a name; other types and a missing
		// MediaInfo return null.
		if(null != mi)
		{
			switch(mi.frameType)
			{
			case FrameInfo.DDAIFrame.PHOTO:
				name="图片";
				break;
			case FrameInfo.DDAIFrame.AUDIO:
				name = "音频";
				break;
			case FrameInfo.DDAIFrame.VIDEO:
				name = "视频";
				break;
			case FrameInfo.DDAIFrame.FLASH:
				name = "动漫";
				break;
			}
		}
		return name;
	}
}
