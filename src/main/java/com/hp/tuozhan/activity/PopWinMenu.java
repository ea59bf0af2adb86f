/*
 * Shows a list of menu item titles in a popup and forwards taps to a listener. The constructor
 * builds an inner PopupWindow with a fixed size from dimension resources. It fills that window's
 * ListView from each item's title through a SimpleAdapter that maps the key "text" to the row's
 * text view. show and dismiss act on that inner window. A tap does nothing until
 * setPopupWindowItemClickListener has supplied a listener.
 */
package com.hp.tuozhan.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.hp.diandudatongbu.R;
import com.hp.provider.syndatainfo.SynDataInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopWinMenu extends PopupWindow
{
	public interface onPopupWindowItemClickListner
	{
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	/**
	 * Every display call goes through this inner window; show and dismiss delegate to it rather
	 * than to this object's own popup state.
	 */
	private PopupWindow mPopupWindow;

	private onPopupWindowItemClickListner popupWindowItemClickListner;

	private Context context = null;

	public PopWinMenu(Context context, ArrayList<SynDataInfo.MenuItemInfo> menuitemlist)
	{
		this.context = context;

		View rootview = LayoutInflater.from(context).inflate(R.layout.touzhan_popup, null);

		int width = context.getResources().getDimensionPixelOffset(R.dimen.g_module_unitpoplist_width);
		int height = context.getResources().getDimensionPixelOffset(R.dimen.g_module_unitpoplist_height);

		mPopupWindow = new PopupWindow(this.context);
		mPopupWindow.setContentView(rootview);
		mPopupWindow.setWidth(width);
		mPopupWindow.setHeight(height);
		// Focusable plus outside-touchable, together with the background set below, lets a touch
		// outside or the back key close the popup.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.tmPopupAnimation);
		mPopupWindow.setOutsideTouchable(true);
		// The only way to make the PopupWindow closed on
		// back press is to give it a background
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		ListView listview = (ListView)rootview.findViewById(R.id.menulist);

		listview.setVerticalFadingEdgeEnabled(false);
		listview.setCacheColorHint(Color.TRANSPARENT);

		List<Map<String, Object>> listitems = new ArrayList<Map<String, Object>>();
		// Rows are added in list order, so the position given to the listener is the index into
		// menuitemlist; for example, position 2 is menuitemlist.get(2).
		for (int i = 0; i < menuitemlist.size(); i++)
		{
			Map<String, Object> listitem = new HashMap<String, Object>();
			listitem.put("text", menuitemlist.get(i).getTitle());
			listitems.add(listitem);
		}

		SimpleAdapter adapter = new SimpleAdapter(context, listitems, R.layout.touzhan_popup_listitem, new String[] { "text" },
				new int[] { R.id.touzhan_text });

		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (popupWindowItemClickListner != null)
				{
					popupWindowItemClickListner.onItemClick(parent, view, position, id);
				}
			}

		});

	}

	public void show(View parentView)
	{
		// Pinned to the top centre of the screen with a vertical offset from resources; parentView
		// only supplies the window to attach to.
		mPopupWindow.showAtLocation(parentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				context.getResources().getDimensionPixelOffset(R.dimen.g_module_unitpoplist_top));
	}

	public void dismiss()
	{
		mPopupWindow.dismiss();
	}

	/**
	 * Replaces any earlier listener; passing null stops tap forwarding.
	 */
	public void setPopupWindowItemClickListener(onPopupWindowItemClickListner popupindowitemclicklistner)
	{
		popupWindowItemClickListner = popupindowitemclicklistner;
	}

}
