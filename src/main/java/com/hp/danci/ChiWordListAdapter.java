/*
 * Binds ChineseInfo entries to rows that show a character on a background drawable together with
 * its pinyin, both drawn in the typeface returned by DiyTextView.getHpTTF. On each bind, selected
 * entries are colored red with bold pinyin, and both views are tagged with the entry itself.
 * Clicks are routed by view id: the pinyin view posts a message with what 4, the character view
 * posts MSG_TOCHINESESTUDY, and each carries the entry with arg1 0 and arg2 1 to the handler given
 * at construction. Selection flags live on the entries, and clearSelected resets them.
 */
package com.hp.danci;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hp.diandudatongbu.R;
import com.hp.utils.DiyTextView;

import java.util.ArrayList;

//adapter 为每一条目录设置图标文字属性
public class ChiWordListAdapter extends ArrayAdapter<ChineseInfo> {
	private Context mContext;
	private ArrayList<ChineseInfo> mListItem;
	private LayoutInflater mInflater;
	private Handler handler;
	private Typeface tf ;
	
	private static final int TEXT_COUNT = 3;
	private static final int HEADWORD_COLOR = Color.BLUE;
	private static final int EXPLAI_COLOR = Color.BLACK;
	private static final int CHOOSE_COLOR = Color.RED;
	private static final int NORMAL_BG_COLOR = Color.TRANSPARENT;
	private static final int CHOOSE_BG_COLOR = Color.CYAN;
	
	public ChiWordListAdapter(Context c, ArrayList<ChineseInfo> list,Handler nHandler) {
		super(c, android.R.layout.simple_list_item_1, list);
		this.mContext = c;
		this.mListItem = list;
		handler = nHandler;
		mInflater = LayoutInflater.from(mContext);
		tf=DiyTextView.getHpTTF(mContext);
	}
	
	
	/** * 清除所有选中 */
	public void clearSelected() {
		// Only the entries' flags change and nothing here redraws the list, so the caller must
		// refresh it before the colors update; null entries are skipped.
		int size = mListItem.size();
		for (int i = 0; i < size; i++) {
			ChineseInfo itemInfo = mListItem.get(i);
			if (itemInfo != null) {
				itemInfo.setSelected(false);

			}
		}

	}

	public void initWidget(View convertView, ChiHolderView holder, int position) {
		// A position past the end of the list leaves the row exactly as it was.
		if (position < mListItem.size()) 
		{
			ChineseInfo itemInfo = mListItem.get(position);
			holder.headword
			.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tian));
			// Recycled rows keep their old paint flags, so fake bold is set or cleared on every
			// bind.
			if (itemInfo.isSelected()) 
			{
				holder.headword.setTextColor(CHOOSE_COLOR);
				holder.pingyin.setTextColor(CHOOSE_COLOR);
				holder.pingyin.getPaint().setFakeBoldText(true);
			} 
			else 
			{
				holder.headword.setTextColor(EXPLAI_COLOR);
				holder.pingyin.setTextColor(EXPLAI_COLOR);
				holder.pingyin.getPaint().setFakeBoldText(false);
			}
			String strchinese = itemInfo.GetChinese();
			holder.headword.setText(strchinese);
			
			String strpingyin = itemInfo.GetPinyin();
			holder.pingyin.setText(strpingyin);

			// Tagging both views with the entry lets each click handler read the ChineseInfo
			// straight from the clicked view, with no position lookup.
			holder.headword.setTag(itemInfo);
			holder.pingyin.setTag(itemInfo);
		}

	}

	@Override
	public int getCount() {
		return mListItem.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChiHolderView holder;
		if (convertView == null) 
		{
			holder = new ChiHolderView();
			convertView = mInflater.inflate(R.layout.chnlist_word, null);
			holder.pingyin = (TextView) convertView.findViewById(R.id.pingyin);
			holder.headword = (TextView) convertView.findViewById(R.id.headword);
			// The typeface is set once at inflation, and recycled rows keep it.
			holder.headword.setTypeface(tf);  //设置字体
			holder.pingyin.setTypeface(tf);  //设置字体
			convertView.setTag(holder);
		} else {
			holder = (ChiHolderView) convertView.getTag();
		}
		initWidget(convertView, holder, position);

		// Both views get the same listener: the pinyin speaks, the character opens its study page.
		AdapterViewClickListener adapterListener = new AdapterViewClickListener();
		holder.pingyin.setOnClickListener(adapterListener);
		holder.headword.setOnClickListener(adapterListener);
		
		return convertView;
	}

	class AdapterViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Dispatch is by view id, so one listener class serves both views; any other id is
			// ignored.
			switch (id) {
			case R.id.pingyin:
				ChineseSpeakClick(v);
				break;
			case R.id.headword:
				doHeadwordClick(v);
				break;
			}
		}
	}
	//拼音，与单词
	private void ChineseSpeakClick(View v) {
		ChineseInfo itemInfo = (ChineseInfo) v.getTag();
		// obtainMessage takes a message from the handler's pool, already targeted at this handler.
		Message msg = handler.obtainMessage();
		msg.what = 4;
		msg.arg1 = 0;
		msg.obj = itemInfo;
		msg.arg2 = 1;
		handler.sendMessage(msg);
	}
	//点击 查询
	private void doHeadwordClick(View v) {
		ChineseInfo itemInfo = (ChineseInfo) v.getTag();
		Message msg = handler.obtainMessage();
		msg.what = WordMessage.MSG_TOCHINESESTUDY;
		msg.obj = itemInfo;
		msg.arg1 = 0;
		msg.arg2 = 1;
		handler.sendMessage(msg);
	}
}
