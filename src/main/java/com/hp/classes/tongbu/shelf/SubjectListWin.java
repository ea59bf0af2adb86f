/*
 * Shows a drop-down popup list of subjects under an anchor view, highlights the selected one and
 * reports a new choice to a Handler. ShowWin loads the subject strings rotated so the last entry
 * comes first, sizes the popup from the row count and binds rows through MyAdapter. index2Subject
 * maps a list row back to its index in the unrotated array, and that index is what gets stored and
 * sent. The selection is a static field, so every instance shares it; a row click changes it,
 * posts MSG_SUBJECT_CHANGED with the index as arg2 and re-binds the rows.
 */
package com.hp.classes.tongbu.shelf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hp.classes.tongbu.list.ModuleContainer;
import com.hp.classes.tongbu.util.ComUtil;
import com.hp.diandudatongbu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubjectListWin {
	private final String TAG = "SuListWin";

	private Context mContext;
	private View anchor;
	private Handler mHandler;
	/**
	 * Static, so one value is shared by every instance; both the constructor and a row click
	 * overwrite it. It holds an index into the unrotated SubjectArray, not a list row.
	 */
	private static int subject = ModuleContainer.SUBJECT.eSUB_ALL;
	private String[] subjectArry;
	/**
	 * Routes any close of the popup through dismiss(), which drops the reference so a later
	 * dismiss() call does nothing.
	 */
	PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			dismiss();
		}
	};

	private PopupWindow mPopupWindow = null;

	/**
	 * 
	 * @param context
	 * 
	 * @param anchor
	 * 
	 * @param handler
	 * 
	 *            接收当前选择的学科，主要是指接收消息当选择学科发生变化时，发送消息出去
	 */
	public SubjectListWin(Context context, View anchor, Handler handler,
			int subject) {
		mContext = context;
		this.anchor = anchor;
		mHandler = handler;
		// Writes the shared static field, replacing whatever an earlier window had selected.
		this.subject = subject;
	}

	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	/**
	 * ListView布局加载并显示
	 */
	public void ShowWin() {
		// Must run first, because the popup height computed below depends on subjectArry.length.
		subjectArrayStrInit();
		LayoutInflater lay = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View foot_popunwindwow = lay.inflate(R.layout.listview_layout, null);
		int width = mContext.getResources().getDimensionPixelOffset(
				R.dimen.subject_listview_width);
		int lineHeight = mContext.getResources().getDimensionPixelOffset(
				R.dimen.subject_list_textview_height);
		int heightPlus = mContext.getResources().getDimensionPixelOffset(
				R.dimen.subject_listview_height_extra);
		// The height fits every row, for example 11 subjects at 40px per row with 20px extra gives
		// 460px.
		mPopupWindow = new PopupWindow(foot_popunwindwow, width,
				subjectArry.length * lineHeight + heightPlus);

		foot_popunwindwow.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.subject_selector_bg));

		mPopupWindow.setFocusable(true);
		// With a non-null background and focus, the popup closes on a touch outside it or on the
		// back key.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOnDismissListener(mDismissListener);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.showAsDropDown(anchor, 0, 0);
		ListView mylistView = (ListView) foot_popunwindwow
				.findViewById(R.id.mylistcontent);

		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		// 填充数据集
		for (int i = 0; i < subjectArry.length; i++) {

			HashMap<String, String> nmap = new HashMap<String, String>();
			nmap.put("mylisttitle", subjectArry[i]);
			data.add(nmap);
		}

		MyAdapter myAdapter = new MyAdapter(mContext, data);
		mylistView.setAdapter(myAdapter);

		// hack clear listSelector
		mylistView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// A selection is handled by the click listener set on each row's title in getView.
		mylistView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
					}
				});
	}

	/**
	 * subjectArry数组初始化，将原数组的最后一项移到首位，其余各项依次后移
	 */
	private void subjectArrayStrInit() {
		// Rotates the source array right by one, so [A, B, C] becomes [C, A, B]; the array must be
		// non-empty, because size 0 makes srcArry[size - 1] throw.
		String[] srcArry = mContext.getResources().getStringArray(
				R.array.SubjectArray);
		int size = srcArry.length;
		subjectArry = new String[size];
		subjectArry[0] = srcArry[size - 1];
		for (int i = 1; i < size; i++) {
			subjectArry[i] = srcArry[i - 1];
		}
	}

	/**
	 * 将列表坐标映射回原数组中的学科序号
	 * 
	 * @param index
	 * @return
	 */
	private int index2Subject(int index) {
		// Reverses the rotation, so with 11 subjects row 0 maps to index 10 and row 3 maps to
		// index 2.
		return (index == 0) ? subjectArry.length - 1 : index - 1;
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;

		List<HashMap<String, String>> mMaps = null;

		public MyAdapter(Context context, List<HashMap<String, String>> maps) {
			mInflater = LayoutInflater.from(context);
			mMaps = maps;
		}

		@Override
		public int getCount() {
			return mMaps.size();
		}

		@Override
		public Object getItem(int position) {
			return mMaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Recycled rows carry their Holder in the tag, so findViewById runs only when a row is
			// first inflated.
			Holder mHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item, null);
				mHolder = new Holder();
				mHolder.tvName = (TextView) convertView
						.findViewById(R.id.mytextitem);
				mHolder.ivSelected = (ImageButton) convertView
						.findViewById(R.id.ib_sel);
				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();
			}

			// 绑定数据
			if (mMaps.size() > position) {
				HashMap<String, String> map = mMaps.get(position);
				if (map != null) {
					mHolder.tvName.setText(map.get("mylisttitle"));
				}
			}

			// A new listener is set on every bind, so a recycled row reports the position it now
			// shows.
			mHolder.tvName.setOnClickListener(new MyOnClickListener(position));

			int color;
			// The selected row gets the darker background and a visible mark; other rows use
			// INVISIBLE rather than GONE, so their layout keeps the same width.
			if (index2Subject(position) == subject) {
				color = 0xffede5da;
				mHolder.ivSelected.setVisibility(View.VISIBLE);
			} else {
				color = 0xfff5f4ef;
				mHolder.ivSelected.setVisibility(View.INVISIBLE);
			}
			convertView.setBackgroundColor(color);
			return convertView;
		}

		class Holder {
			private TextView tvName;
			private ImageButton ivSelected;
		}

		class MyOnClickListener implements View.OnClickListener {
			private int position;

			public MyOnClickListener(int pos) {
				position = pos;
			}

			@Override
			public void onClick(View v) {
				// The popup stays open; notifyDataSetChanged re-binds the rows so the highlight
				// moves to the clicked one.
				subject = index2Subject(position);
				ComUtil.sendMsg(mHandler, ComUtil.MSG.MSG_SUBJECT_CHANGED, subject);
				notifyDataSetChanged();
			}

		}

	}
}
