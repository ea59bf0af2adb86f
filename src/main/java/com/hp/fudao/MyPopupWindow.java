/*
 * Shows a popup list of titles, one row per map in the list given to the constructor, taken from
 * each map's "title" value. The class extends PopupWindow but builds and drives a separate inner
 * PopupWindow, and show and dismiss both act on that inner window. Row clicks are forwarded to an
 * optional listener with the row position, which matches the index into the same list returned by
 * getUnitInfoList.
 */
package com.hp.fudao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.hp.diandudatongbu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPopupWindow extends PopupWindow {
	private PopupWindow mWindow;
	private Context mContext;
	private ListView classInfolistView;
	private List<Map<String, String>> unitInfoList;
	private onPopupWindowItemClickListner popupWindowItemClickListner;

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private int selectItemId = -1;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public void setSelectItemId(int selectItemId) {
			this.selectItemId = selectItemId;
		}

		@Override
		public int getCount() {
			return unitInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return unitInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder mHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.mypoplistitem, null);
				mHolder = new Holder();
				mHolder.tvName = (TextView) convertView.findViewById(R.id.fudao_pop_list_item);
				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();
			}
			mHolder.tvName.setText(unitInfoList.get(position).get("title"));
			if (position == selectItemId) {
				convertView.setBackgroundResource(R.drawable.menu_sel_item_bg);
			} else {
				convertView.setBackgroundResource(0);
			}
			return convertView;
		}

		class Holder {
			private TextView tvName;
		}
	}

	/**
	 * The list is kept by reference, not copied. A null or empty list gives a popup with no rows;
	 * columInfo is not read here.
	 */
	public MyPopupWindow(Context context, String columInfo,	List<Map<String, String>> unitInfoMap) {
		mContext = context;
		unitInfoList = unitInfoMap;

		// Width and height come from dimension resources as whole pixel offsets.
		int with = context.getResources().getDimensionPixelOffset(R.dimen.g_module_unitpoplist_width);
		int height = context.getResources().getDimensionPixelOffset(R.dimen.g_module_unitpoplist_height);

		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		View view = mLayoutInflater.inflate(R.layout.mypopupwindow, null);
		mWindow = new PopupWindow(context);
		mWindow.setContentView(view);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setAnimationStyle(R.style.tmPopupAnimation);
		mWindow.setHeight(height);
		mWindow.setWidth(with);
		// Focusable plus outside-touchable, together with the background drawable set above, lets
		// a tap outside the popup or the back key close it.
		mWindow.setFocusable(true);
		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);

		classInfolistView = (ListView) view.findViewById(R.id.popupwindow_class_info);
		classInfolistView.setVerticalFadingEdgeEnabled(false);
		classInfolistView.setCacheColorHint(Color.TRANSPARENT);
		
		//List<Map<String, Object>>类型的用于简单适配器数据添加
		List<Map<String, Object>> listitems = new ArrayList<Map<String, Object>>();
		// Each entry's "title" is copied under the key "text" in the same order, so adapter
		// positions equal list indexes. For example, titles "Unit 1" and "Unit 2" become two rows,
		// and tapping the second reports position 1.
		if(unitInfoList != null && unitInfoList.size() > 0){
			int len = unitInfoMap.size();
			for (int i = 0; i < len; i++) {
				Map<String, Object> listitem = new HashMap<String, Object>();
				listitem.put("text", unitInfoMap.get(i).get("title"));				
				listitems.add(listitem);		//向适配器中加入Map项
			}
		}		
		SimpleAdapter adapter = new SimpleAdapter(	//新建适配器
				mContext,
				listitems, 										//数据源,这里是Map项数列表
				R.layout.mypoplistitem, 		//引用布局
				new String[] { "text" }, 		//Map中的键名
				new int[] { R.id.fudao_pop_list_item});							//布局xml中相应名字	
		classInfolistView.setAdapter(adapter);
		// The listener field is read at click time, so it can be set after construction; clicks
		// are ignored while it is null.
		classInfolistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (popupWindowItemClickListner != null) {
					popupWindowItemClickListner.onItemClick(parent, view, position, id);
				}
			}
		});

	}

	/**
	 * Returns the same list object passed to the constructor, so callers can map a clicked
	 * position back to its map.
	 */
	public List<Map<String ,String>> getUnitInfoList() {
		return unitInfoList;
	}

	/**
	 * The parent view supplies the window token and the resources for the top offset; the popup is
	 * centred horizontally and pushed down by that offset from the top of the screen.
	 */
	public void show(View parent) {
		// 显示到水平居中、顶部偏移指定距离的地方
		int offheight = parent.getResources().getDimensionPixelOffset(R.dimen.g_module_unitpoplist_top);
		mWindow.showAtLocation(parent, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, offheight);
	}

	/**
	 * Closes the inner window that show displays; the outer PopupWindow itself is never shown by
	 * this class.
	 */
	@Override
	public void dismiss() {
		mWindow.dismiss();
	}

	/**
	 * Receives the same arguments as AdapterView.OnItemClickListener.
	 */
	public interface onPopupWindowItemClickListner {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id);
	}

	public void setPopupWindowItemClickListener(
			onPopupWindowItemClickListner listener) {
		popupWindowItemClickListner = listener;
	}

}
