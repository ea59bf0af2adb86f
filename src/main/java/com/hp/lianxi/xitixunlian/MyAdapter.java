package com.hp.lianxi.xitixunlian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hp.diandudatongbu.R;

import java.io.File;
import java.util.List;

/**
 * Rows of the exercise file list: the name from items, with a folder icon when the path at the
 * same position is a folder and the exam icon otherwise.
 */
public class MyAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> items;
	private List<String> paths;

	public MyAdapter(Context context, List<String> it, List<String> pa) {
		mInflater = LayoutInflater.from(context);
		items = it;
		paths = pa;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.file_row, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(items.get(position));
		icon.setImageResource(new File(paths.get(position)).isDirectory() ? R.drawable.folder
				: R.drawable.exm);
		return convertView;
	}
}
