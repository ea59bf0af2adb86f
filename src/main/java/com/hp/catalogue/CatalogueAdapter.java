/*
 * Turns a list of catalogue menu items into text rows, reusing each row's TextView through a
 * GridHolder stored as the view tag. Unit entries use the unit font and lesson entries use the
 * lesson font. Every row gets the same height, worked out once from the unit font's metrics. A
 * lesson title that names a unit test or final exam is shown as blank spaces.
 */
package com.hp.catalogue;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;
import com.hp.provider.syndatainfo.SynDataInfo;

import java.util.ArrayList;

public class CatalogueAdapter extends ArrayAdapter<SynDataInfo.MenuItemInfo> {

    private static final String TAG = "CatalogueAdapter";

    private LayoutInflater mInflater;

    /**
     * Scratch field overwritten on each getView call with the item being drawn.
     */
    SynDataInfo.MenuItemInfo menuItemInfo;
    
    ArrayList<SynDataInfo.MenuItemInfo> synMenuList;

    private Context mContext;
    
    private DisplayMetrics dm;
    
    /**
     * Static, so every instance shares these, and each new adapter overwrites them with sizes from
     * its own context.
     */
    private static int UNITFONT;
    private static int COURSEFONT;
    
    private static final int UNITINVALID = -2;
    
    int ItemHeight = 40;

    public CatalogueAdapter(Context context, ArrayList<SynDataInfo.MenuItemInfo> mObjects) {
	super(context, R.layout.catalogueitem, mObjects);
	
	UNITFONT = context.getResources().getDimensionPixelSize(R.dimen.cata_grid_unit_font);
	COURSEFONT = context.getResources().getDimensionPixelSize(R.dimen.cata_grid_lesson_font);
	
	mContext = context;
	mInflater = LayoutInflater.from(mContext);
	synMenuList = mObjects;
	
	//根据单元字体大小计算条目高度
	Paint paint = new Paint();
	paint.setTextSize(UNITFONT);
	
	// Font-metrics top is negative (above the baseline) and bottom is positive. For example, top
	// -30 and bottom 8 give a 38-pixel row, which replaces the default of 40.
	ItemHeight = (int) ((paint.getFontMetrics().bottom) - (paint.getFontMetrics().top));
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	GridHolder gridholder;

	menuItemInfo = synMenuList.get(position);
	if (convertView == null) {
	    gridholder = new GridHolder();
	    convertView = mInflater.inflate(R.layout.catalogueitem, null);
	    gridholder.item = (TextView) convertView.findViewById(R.id.ItemText);
	} else {
	    // A recycled view always carries the holder set through setTag below, so no lookup is
	    // repeated.
	    gridholder = (GridHolder) convertView.getTag();
	}
	
	// course -1 marks a unit entry
	if(-1 == menuItemInfo.getCourse())
	{
	    gridholder.item.setText(menuItemInfo.getTitle());
	    gridholder.item.setTextSize(TypedValue.COMPLEX_UNIT_PX,UNITFONT);
	}
	else
	{
	    String name = menuItemInfo.getTitle();
	    if(null != name)
	    {
		// Titles containing 单元测试 or equal to 期末测试 become five spaces, keeping the row but hiding
		// its text.
		if((name.contains("单元测试")) || (name.equals("期末测试")))
		name = "     ";
	    }
	    gridholder.item.setText(" " + name);
	    gridholder.item.setTextSize(TypedValue.COMPLEX_UNIT_PX,COURSEFONT);
	}
	
	
	// The fixed height keeps unit and lesson rows aligned even though their fonts differ.
	gridholder.item.setHeight(ItemHeight);

	ConstPara.logd(TAG, "position = " + position);
	ConstPara.logd(TAG, menuItemInfo.getTitle());
	convertView.setTag(gridholder);

	// Only rows whose title is the empty string are marked clickable; all other rows are set
	// non-clickable.
	if ("".equals(menuItemInfo.getTitle())) {
	    convertView.setClickable(true);
	} else {
	    convertView.setClickable(false);
	}

	return convertView;
    }
}
