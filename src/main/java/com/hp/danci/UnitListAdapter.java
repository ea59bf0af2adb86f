/*
 * Shows UnitItemInfo rows in a list, one TextView per row, and reuses inflated rows through
 * ViewHolder. Each row is drawn in one of three styles by its flags, and the checked row gets a
 * green background. Clicking an unchecked non-unit row reports the choice to the handler as
 * MSG_LISTUNIT. The handler then owns updating the list.
 */
package com.hp.danci;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hp.diandudatongbu.R;

import java.util.ArrayList;
import java.util.List;

public class UnitListAdapter extends ArrayAdapter<com.hp.danci.UnitItemInfo>
{
	private List<com.hp.danci.UnitItemInfo> mList;

	private Context mContext;
	private Handler handler;
	private LayoutInflater mInflater;

	private long clickTime;
	private long lastClickTime;
	/**
	 * These defaults are replaced in the constructor by dimension sizes in pixels, which is why
	 * getView sets sizes with COMPLEX_UNIT_PX.
	 */
	private int BIG_FONT_SIZE = 25; // 大字体
	private int NORMAL_FONT_SIZE = 20; // 小字体

	final private int NORMAL_COLOR = Color.BLACK;
	final private int CHOOSE_COLOR = Color.BLACK;
	final private int CHOOSE_BG_COLOR = Color.rgb(103, 167, 5);
	final private int NORMAL_BG_COLOR = Color.TRANSPARENT;

	public UnitListAdapter(Context context, ArrayList<com.hp.danci.UnitItemInfo> mObjects, Handler handler)
	{
		super(context, android.R.layout.simple_list_item_1, mObjects);
		// The same list backs the ArrayAdapter and mList, so a change to it shows in both.
		mList = mObjects;
		mContext = context;
		this.handler = handler;
		mInflater = LayoutInflater.from(mContext);
		clickTime = 0;
		lastClickTime = 0;

		BIG_FONT_SIZE = context.getResources().getDimensionPixelSize(R.dimen.danci_unitlist_item_textsize_unit);
		NORMAL_FONT_SIZE = context.getResources().getDimensionPixelSize(R.dimen.danci_unitlist_item_textsize_course);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mHolder;
		if (convertView == null)
		{
			mHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.list_unit, null);
			mHolder.headWord = (TextView) convertView.findViewById(R.id.unitItem);

			convertView.setTag(mHolder);

		}
		else
		{
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The position is stored on the TextView because row views are recycled; the click handler
		// reads the row from this tag.
		mHolder.headWord.setTag(new Integer(position));

		itemInfo = mList.get(position);
		// A unit heading gets the big font and its unit title. A unitOrClass row gets the normal
		// font and an indented class title. Any other row gets the big font and the class title.
		if (itemInfo.isUnit)
		{
			mHolder.headWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, BIG_FONT_SIZE);
			mHolder.headWord.setText(" " + itemInfo.getUnitTitle() + "　");
		}
		else if (itemInfo.isUnitOrClass())
		{
			mHolder.headWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, NORMAL_FONT_SIZE);
			mHolder.headWord.setText("　 " + itemInfo.getClassTitle());
		}
		else
		{
			mHolder.headWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, BIG_FONT_SIZE);
			mHolder.headWord.setText(" " + itemInfo.getClassTitle() + "　");
		}

		if (itemInfo.isChecked())
		{
			mHolder.headWord.setTextColor(CHOOSE_COLOR);
			mHolder.headWord.setBackgroundColor(CHOOSE_BG_COLOR);
			// lastChecked changes only while a checked row is drawn. It holds the most recent
			// checked position bound, and it becomes arg2 of the next message.
			lastChecked = position;
		}
		else
		{
			mHolder.headWord.setTextColor(NORMAL_COLOR);
			mHolder.headWord.setBackgroundColor(NORMAL_BG_COLOR);
		}
		mHolder.headWord.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int currentIndex = (Integer) v.getTag();
				clickTime = System.currentTimeMillis();
				// ignore clicks within 400 ms of the last handled one
				if ((clickTime - lastClickTime) < 400)
				{
					return;
				}
				UnitItemInfo info = mList.get(currentIndex);
				// Clicks on unit headings do nothing and do not restart the debounce timer.
				if (!info.isUnit())
				{
					if (!info.isChecked())
					{
						// MSG_LISTUNIT, arg1 = new row and arg2 = previous checked row; clicking
						// the already checked row sends nothing.
						Message msg = new Message();
						msg.what = WordMessage.MSG_LISTUNIT;
						msg.arg1 = currentIndex;
						msg.arg2 = lastChecked;
						handler.sendMessage(msg);
					}
					lastClickTime = clickTime;
				}
			}
		});

		return convertView;
	}

	private int lastChecked;

	/**
	 * Reassigned on every getView call; it holds the row most recently bound.
	 */
	UnitItemInfo itemInfo;
}
