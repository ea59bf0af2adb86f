/*
 * Adapts a list of strings to rows of the menu_list layout, showing each string in its menu_index
 * text view.
 */
package com.hp.diandu.example;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hp.diandudatongbu.R;

import java.util.List;

public class MyAdapter extends ArrayAdapter<String>{
	
	Context mc = null;
	List<String> listTitle;
	LayoutInflater inflater;
	
	public MyAdapter(Context context, int textViewResourceId,List<String> listtitle) {
		super(context, textViewResourceId, listtitle);
		this.mc = context;
		this.listTitle=listtitle;
		inflater=LayoutInflater.from(mc);
	}
	
	@Override
	public View getView(int position,View convertView,ViewGroup parent)
	{
		TextView showview = null;
		// New rows store their TextView as the tag, so recycled rows reuse it without another
		// findViewById; the tag set here is what the else branch casts back.
		if(convertView == null)
		{
			convertView=inflater.inflate(R.layout.menu_list, null);
			showview=(TextView) convertView.findViewById(R.id.menu_index);
			convertView.setTag(showview);
		}else {
			showview=(TextView) convertView.getTag();
		}
		
		String text = listTitle.get(position);
		showview.setText(text);
		return convertView;
	}
}
