/*
 * Shows a list of strings, highlighting at most one row. Rows are inflated from note_listitem once
 * and then reused: a HoldView stored in the row's tag keeps the TextView. setSelectItem picks the
 * highlighted position, and the change shows when rows are next bound.
 */
package com.hp.danci;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hp.diandudatongbu.R;

import java.util.List;

public class NoteArrayAdapter extends ArrayAdapter<String> {

	private Context mc;
	private List<String> list;
	/**
	 * ARGB highlight color painted behind the selected row.
	 */
	private int color = 0xFFF0A420;
	private int selectItem;
	LayoutInflater inflater;
	TextView tv;
	Handler handler;
	final private int CHOOSE_MENU = 10;

	public NoteArrayAdapter(Context ctx, List<String> objects, Handler handler) {
		super(ctx, android.R.layout.simple_list_item_1, objects);
		mc = ctx;
		list = objects;
		inflater = LayoutInflater.from(mc);
		this.handler = handler;
		// -1 matches no position, so no row starts highlighted.
		selectItem = -1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView hold;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.note_listitem, null);
			hold = new HoldView();
			hold.tv = (TextView) convertView.findViewById(R.id.showunit);
			hold.tv.setTag(new Integer(position));
			convertView.setTag(hold);
		} else {
			hold = (HoldView) convertView.getTag();
		}

		// Both branches set the background because a recycled row may still carry the highlight
		// from its previous position.
		if (selectItem == position) {

			convertView.setBackgroundColor(color);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		hold.tv.setText(list.get(position));

		return convertView;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

}
