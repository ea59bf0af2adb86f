package com.hp.pulleffect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hp.pulleffect.R;

/**
 * The library demo's grid (MainActivity): numbered items of layout pull_effect_gridview_item,
 * an icon over its number, enough of them to scroll and pull at either end.
 */
public class PullEffectGridViewAdapter extends BaseAdapter {

	private static final int ITEM_COUNT = 30;
	private final Context mContext;

	public PullEffectGridViewAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return ITEM_COUNT;
	}

	@Override
	public Object getItem(int position) {
		return String.valueOf(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pull_effect_gridview_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.pulleffect_imageView)).setImageResource(R.drawable.ic_launcher);
		((TextView) convertView.findViewById(R.id.pulleffect_textView)).setText((String) getItem(position));
		return convertView;
	}
}
