/*
 * Binds result rows to the wordgame_result_list layout. Text 0 of each WordInfo is shown as the
 * headword and text 1 as the explanation, with a right or wrong icon and a "more" button. Clicked
 * texts are drawn red and bold. A tap on the headword, explanation or more button posts a message
 * to the handler, with the row read from the view tag. The receiver changes the clicked flags and
 * calls notifyDataSetChanged, which runs getView again to redraw the rows.
 */
package com.hp.danci;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hp.diandu.textdialog.TextDialog;
import com.hp.diandudatongbu.R;

import java.util.ArrayList;

public class WordGameResultAdapter extends ArrayAdapter<WordInfo> {

	private static final String TAG = "WordGameResultAdapter";
	private final int EXPLAI_COLOR = Color.BLACK;// 解释颜色
	private final int HEADWORD_COLOR = Color.BLUE;
	private final int CHOOSE_BG_COLOR = Color.CYAN;// 选中的颜色
	private final int NORMAL_BG_COLOR = Color.TRANSPARENT;// 普通背景色
	private final int CHOOSE_COLOR = Color.RED;// 选中的颜色
	/**
	 * Rows with fewer texts than this are shown blank, with plain colours and no icon.
	 */
	private final int TEXT_COUNT = 2;// text的数量为2
	private Context mContext;// Context
	private LayoutInflater mInflater;// inflater
	ArrayList<WordInfo> mListItem;// 列表数据
	/**
	 * Receives MSG_HEADWORD, MSG_EXPLAIN and MSG_MORE, with the row position in arg1.
	 */
	private Handler handler;	
	private Typeface tf;
	/**
	 * The three-argument constructor leaves this at 0; only the four-argument one sets it, and
	 * getView shows the more button only for FlashGame.BOOK_TYPE_ENG.
	 */
	private int bookType;

	public WordGameResultAdapter(Context c, ArrayList<WordInfo> list,
			Handler nHandler) {
		super(c, android.R.layout.simple_list_item_1, list);
		mContext = c;
		mListItem = list;
		handler = nHandler;
		tf = TextDialog.getHpTTF(mContext);
		mInflater = LayoutInflater.from(mContext);
	}
	
	public WordGameResultAdapter(Context c, ArrayList<WordInfo> list,
			Handler nHandler, int bookType) {
		this(c, list, nHandler);
		this.bookType = bookType;
	}

	/**
	 * Writes one row's data into the holder. Colour and bold are set in both branches because
	 * recycled views still carry the previous row's state.
	 */
	public void initWidget(View convertView, LineHolderView holder,
			int position) {
		WordInfo itemInfo = mListItem.get(position);
		if (position < mListItem.size()) {
			ArrayList<TextInfo> textList = itemInfo.getTextList();
			// Compares the native text count, not textList size; rows built by the activity hold
			// two texts.
			if (itemInfo.getTextTotal() >= TEXT_COUNT) {
				//设置title
				// 设置显示的内容
				holder.headWord.setText(textList.get(0).getTextTitle());
				if (textList.get(0).isClicked()) {
					holder.headWord.setTextColor(CHOOSE_COLOR);
					// 设置字体的加粗效果
					TextPaint tp = holder.headWord.getPaint();
					tp.setFakeBoldText(true);
				} else {
					holder.headWord.setTextColor(HEADWORD_COLOR);
					holder.headWord.setBackgroundColor(NORMAL_BG_COLOR);
					// 取消加粗效果
					TextPaint tp = holder.headWord.getPaint();
					tp.setFakeBoldText(false);
				}
				//设置图标
				if(itemInfo.getGameResult() == 0){
					// A result of 0 shows the wrong icon and 1 the right icon; other values such
					// as -1 set no image here.
					holder.ansowFlag.setImageResource(R.drawable.wordgame_wrong);
				} else if(itemInfo.getGameResult() == 1){
					holder.ansowFlag.setImageResource(R.drawable.wordgame_right);
				}
				// 设置显示的内容
				holder.explain.setText(textList.get(1).getTextTitle());
				if (textList.get(1).isClicked()) {
					holder.explain.setTextColor(CHOOSE_COLOR);
					holder.explain.getPaint().setFakeBoldText(true);
				} else {
					holder.explain.setTextColor(EXPLAI_COLOR);
					holder.explain.setBackgroundColor(NORMAL_BG_COLOR);
					holder.explain.getPaint().setFakeBoldText(false);
				}
			} else {
				holder.headWord.setText("");
				holder.headWord.setTextColor(HEADWORD_COLOR);
				holder.headWord.setBackgroundColor(NORMAL_BG_COLOR);
				holder.headWord.getPaint().setFakeBoldText(false);
				holder.explain.setText("");
				holder.explain.setTextColor(EXPLAI_COLOR);
				holder.explain.setBackgroundColor(NORMAL_BG_COLOR);
				holder.explain.getPaint().setFakeBoldText(false);
				holder.ansowFlag.setImageDrawable(null);
			}
			
			
			// 设置拆分列表所需要的标识
			holder.headWord.setTag(position);
			// The tags tell the click handlers which row was tapped, and they are set again on
			// every bind because views are recycled.
			holder.explain.setTag(position);
			holder.more.setTag(position);
		}
	}
	// 返回列表项个数
	public int getCount() {
		return mListItem.size();
	}

	// 取得某项视图
	public View getView(int position, View convertView, ViewGroup parent) {
		// On first use this inflates the row, looks up its views once into a LineHolderView and
		// stores it as the view tag; recycled views reuse that holder.
		LineHolderView holder = null;
		// 当view为空时新建，否则直接利用参数View convertView，这在处理大批量数据时能够提高效率
		if (convertView == null) {
			holder = new LineHolderView();
			// 使用自定义的wordgame_result_list.xml作为列表项视图
			convertView = mInflater.inflate(R.layout.wordgame_result_list, null);
			// 初始化holder的text域
			holder.headWord = (TextView) convertView
					.findViewById(R.id.headword);
			holder.explain = (TextView) convertView
					.findViewById(R.id.explain);
			holder.ansowFlag = (ImageView) convertView.findViewById(R.id.falg);
			holder.more = (Button) convertView.findViewById(R.id.more);
			
			WordInfo itemInfo = mListItem.get(position);

			// 设置字体
			holder.headWord.setTypeface(tf);
			holder.explain.setTypeface(tf);
			// 绑定ViewHolder对象

			convertView.setTag(holder);
		} else {
			// 复用已绑定的ViewHolder对象
			WordInfo itemInfo = mListItem.get(position);
			holder = (LineHolderView) convertView.getTag();
		}
		// 向holder绑定数据
		
		if (bookType == FlashGame.BOOK_TYPE_ENG && mListItem.get(position).isHasExplain()) {
			// Shown only for English books whose row has a dictionary explanation; INVISIBLE keeps
			// the button's space in the layout.
			holder.more.setVisibility(View.VISIBLE);
		} else {
			holder.more.setVisibility(View.INVISIBLE);
		}
		// 显示文本项
		initWidget(convertView, holder, position);		
		// 绑定标题的点击事件

		AdapterViewClickListener adapterListener = new AdapterViewClickListener();
		holder.headWord.setOnClickListener(adapterListener);
		holder.explain.setOnClickListener(adapterListener);
		holder.more.setOnClickListener(adapterListener);
		return convertView;
	}

	class AdapterViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// 标题选项
			case R.id.headword:
				doHeadwordClick(v);
				break;
			case R.id.explain:
				doExplainClick(v);
				break;
			case R.id.more:
				doMoreClick(v);
				break;
			}
		}
	}
	private void doMoreClick(View v) {
		// The row comes from the tag set in initWidget; arg2 0 makes the activity look up the
		// first text.
		int index = (Integer) v.getTag();// 标签为列表项位置
		Message msg = handler.obtainMessage();// 发送一个通知主线程的消息

		msg.what = WordMessage.MSG_MORE;
		msg.arg1 = index;
		msg.arg2 = 0;
		handler.sendMessage(msg);
	}
	private void doHeadwordClick(View v) {
		// arg2 0 makes the activity highlight the first text of the row.
		int index = (Integer) v.getTag();// 标签为列表项位置
		Message msg = handler.obtainMessage();// 发送一个通知主线程的消息

		msg.what = WordMessage.MSG_HEADWORD;
		msg.arg1 = index;
		msg.arg2 = 0;
		handler.sendMessage(msg);
	}

	private void doExplainClick(View v) {
		int index = (Integer) v.getTag();// 标签为列表项位置
		Message msg = handler.obtainMessage();// 发送一个通知主线程的消息

		msg.what = WordMessage.MSG_EXPLAIN;
		msg.arg1 = index;
		// arg2 is the second text's current id, which the activity sets to 0 when it builds rows.
		msg.arg2 = mListItem.get(index).getTextList().get(1)
				.getTextCurId();
		handler.sendMessage(msg);
	}
}
