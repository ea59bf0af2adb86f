/*
 * Adapts one flat list of UnitItemInfo entries, in which unit headings and their class entries sit
 * side by side, into rows that each hold a single TextView. getView reuses rows through a
 * ChnViewHolder stored in the row's tag and fills the text and style from the item at that
 * position. Tapping a row that is not already checked posts a MSG_LISTUNIT message to the handler
 * given at construction. The adapter itself never changes check state, so the highlight moves only
 * after the items are updated elsewhere and the list redraws.
 */
package com.hp.danci;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hp.diandudatongbu.R;

import java.util.ArrayList;
import java.util.List;

public class ChiUnitListAdapter extends ArrayAdapter<UnitItemInfo> {
	private List<UnitItemInfo> mList;
	UnitItemInfo itemInfo;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Position of the most recently drawn checked row; only getView sets it, and nothing resets it
	 * when that row is later unchecked.
	 */
	private int lastChecked;
	private final int BIG_FONT_SIZE = 18;
	private final int NORMAL_FONT_SIZE = 14;
	private final int NORMAL_COLOR = Color.BLACK;
	private final int CHOOSE_COLOR = Color.BLUE;
	private final int CHOOSE_BG_COLOR = Color.rgb(103, 167, 5);
	private final int NORMAL_BG_COLOR = Color.TRANSPARENT;
	private Handler handler;

	public ChiUnitListAdapter(Context context, ArrayList<UnitItemInfo> Objects,
			Handler phandler) {
		super(context, android.R.layout.simple_list_item_1, Objects);
		this.mList = Objects;
		mContext = context;
		handler = phandler;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChnViewHolder holder;
		if (convertView == null) {
			holder = new ChnViewHolder();
			convertView = mInflater.inflate(R.layout.chnlist_unit, null);
			holder.headWord = (TextView) convertView.findViewById(R.id.unitItem);
			convertView.setTag(holder);
		} else {
			holder = (ChnViewHolder) convertView.getTag();
		}
		// The click handler reads this tag back to find which item was tapped.
		holder.headWord.setTag(new Integer(position));// 书签

		itemInfo = mList.get(position);
		// Unit headings use the large font with a full-width space after the title, while class
		// rows use the smaller font and a full-width-space indent, so classes appear nested under
		// their unit.
		if (itemInfo.isUnit) {
			holder.headWord.setTextSize(BIG_FONT_SIZE);
			String title = itemInfo.getUnitTitle();
			if (title != null)
				holder.headWord.setText(" " + title + "　");

		} else {
			holder.headWord.setTextSize(NORMAL_FONT_SIZE);
			String title = itemInfo.getClassTitle();
			if (title != null)
				holder.headWord.setText("　 " + title);
		}

		if (itemInfo.isChecked()) {
			holder.headWord.setTextColor(CHOOSE_COLOR);
			holder.headWord.setBackgroundColor(CHOOSE_BG_COLOR);
			holder.headWord.getPaint().setFakeBoldText(true);
			lastChecked = position;
		}
		else {
			// Recycled rows keep their previous color, background and paint flags, so all three
			// must be reset explicitly on unchecked rows.
			holder.headWord.setTextColor(NORMAL_COLOR);
			holder.headWord.setBackgroundColor(NORMAL_BG_COLOR);
			TextPaint tp = holder.headWord.getPaint(); 
			tp.setFakeBoldText(false);
		}

		holder.headWord.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View view) {

				int currentIndex = (Integer) view.getTag();
				UnitItemInfo info = mList.get(currentIndex);
				if (info.isChecked()) {// 如果已经选择的跳过，不继续执行
				} else {
					Message msg = new Message();
					// MSG_LISTUNIT carries the tapped position in both arg1 and arg2.
					msg.what = WordMessage.MSG_LISTUNIT;
					msg.arg1 = currentIndex;
					msg.arg2 = currentIndex;
					handler.sendMessage(msg);
				}
			}
		});
		return convertView;
	}
}
