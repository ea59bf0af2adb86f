/*
 * Turns a list of WordInfo results into rows that show a question, an answer and a right-or-wrong
 * flag. getView inflates each row layout once, caches its views in a LineHolderView kept as the
 * row's tag, and then lets initWidget fill that holder from the item at the given index. Highlight
 * colours and bold text follow each TextInfo's clicked state. The private click helpers report a
 * row to the owner by sending messages through the supplied handler, keyed by the index stored in
 * the text views' tags.
 */
package com.hp.lianxi.lianxichuangguan;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hp.diandu.textdialog.TextDialog;
import com.hp.diandudatongbu.R;

import java.util.ArrayList;

public class LianXiCGResultAdapter extends ArrayAdapter<WordInfo> {
	private static final String TAG = "LianXiCGResultAdapter";
	private Context mContext;
	ArrayList<WordInfo> mListItem;
	private final int EXPLAI_COLOR = 0xffa8804f;
	private final int HEADWORD_COLOR = 0xffa8804f;
	private final int CHOOSE_BG_COLOR = 0xff00ffff;
	private final int NORMAL_BG_COLOR = 0x00000000;
	private final int CHOOSE_COLOR = 0xffff0000;
	private final int TEXT_COUNT = 1;
	private LayoutInflater mInflater; // LayoutInflater
	private Handler handler;
	private Typeface tf;

	public LianXiCGResultAdapter(Context c, ArrayList<WordInfo> list, Handler nHandler) {
		super(c, android.R.layout.simple_list_item_1, list);
		mContext = c;
		mListItem = list;
		handler = nHandler;
		mInflater = LayoutInflater.from(mContext);// 实例化包装器
		tf = TextDialog.getHpTTF(mContext);
	}

	/**
	 * Colour, bold flag and background are set in both the clicked and unclicked branches, because
	 * a recycled row keeps the styling of the item it showed before.
	 */
	public void initWidget(View convertView, LineHolderView holder, int index) {
		WordInfo itemInfo = mListItem.get(index);
		if (index < mListItem.size()) {

			ArrayList<TextInfo> textList = itemInfo.getTextList();
			int textTotal = itemInfo.getTextTotal();
			// A row with no text entries gets no text, styling or flag update here; only the index
			// tags below are set.
			if (textTotal >= TEXT_COUNT) {
				TextInfo textInfo1 = textList.get(0);
				holder.question.setText(textInfo1.getTextTitle());

				if (textList.get(0).isClicked() == true) {
					holder.question.setTextColor(CHOOSE_COLOR);// 点击后的颜色
					TextPaint tp = holder.question.getPaint();
					tp.setFakeBoldText(true); // true为粗体，false为非粗体

					holder.question.setBackgroundColor(CHOOSE_BG_COLOR);// 选中后的背景色
				} else {
					holder.question.setTextColor(HEADWORD_COLOR);// 未点击的颜色
					holder.question.setBackgroundColor(NORMAL_BG_COLOR);// 未选到的背景色
					TextPaint tp = holder.question.getPaint();
					tp.setFakeBoldText(false); // true为粗体，false为非粗体
				}

				// 0: wrong answer, 1: right answer
				if (itemInfo.getGameResult() == 0) {

					holder.ansowFlag.setImageResource(R.drawable.wordgame_wrong);
				} else if (itemInfo.getGameResult() == 1) {
					// A result other than 0 or 1 leaves the flag image as it was, which on a
					// recycled row is the previous item's flag.
					holder.ansowFlag.setImageResource(R.drawable.wordgame_right);
				}
				// The answer comes from the second text entry, so it needs at least two entries;
				// for example, a total of 1 shows only the question and blanks the answer with
				// unclicked styling.
				if (textTotal >= TEXT_COUNT+1) {
					TextInfo textInfo2 = textList.get(1);
					holder.answer.setText(textInfo2.getTextTitle());

					if (textList.get(1).isClicked() == true) {
						holder.answer.setTextColor(CHOOSE_COLOR);
						holder.answer.getPaint().setFakeBoldText(true); // true为粗体，false为非粗体
						holder.answer.setBackgroundColor(CHOOSE_BG_COLOR);
					} else {
						holder.answer.setTextColor(EXPLAI_COLOR);
						holder.answer.setBackgroundColor(NORMAL_BG_COLOR);// 未选到的背景色
						holder.answer.getPaint().setFakeBoldText(false); // true为粗体，false为非粗体
					}

				} else {
					holder.answer.setText("");
					holder.answer.setTextColor(EXPLAI_COLOR);
					holder.answer.setBackgroundColor(NORMAL_BG_COLOR);// 未选到的背景色
					holder.answer.getPaint().setFakeBoldText(false); // true为粗体，false为非粗体
				}
			}

			// The row index is stored on both text views so the click helpers can read it back as
			// the position they send.
			holder.question.setTag(index);
			holder.answer.setTag(index);
		}
	}

	class AdapterViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			default:
				break;
			}
		}

	}

	@Override
	public int getCount() { // 定义 Adapter 的长度
		return mListItem.size();
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		LineHolderView holder;
		// Only new rows pay for inflation and findViewById; recycled rows get their holder back
		// from the tag that is set below.
		if (convertView == null) {
			holder = new LineHolderView();

			convertView = mInflater.inflate(R.layout.lianxichuangguan_result_list, null);
			holder.question = (TextView) convertView.findViewById(R.id.lxcg_question);
			holder.answer = (TextView) convertView.findViewById(R.id.lxcg_answer);
			holder.ansowFlag = (ImageView) convertView.findViewById(R.id.lxcg_falg);

			// The typeface is applied only at creation, since recycled rows keep it.
			holder.question.setTypeface(tf);
			holder.answer.setTypeface(tf);

			convertView.setTag(holder);
		} else {
			holder = (LineHolderView) convertView.getTag();
		}
		initWidget(convertView, holder, index);
		return convertView;
	}

	/**
	 * Each click helper sends one message whose what code marks its source (6 here, 4 for the
	 * headword, 5 for the explanation), with arg1 as the row index. The view's tag must hold an
	 * Integer, as initWidget sets it, or the cast fails.
	 */
	private void doMoreClick(View v) {
		int pos = (Integer) v.getTag();
		Message msg = handler.obtainMessage();
		msg.what = 6;
		msg.arg1 = pos;
		msg.arg2 = 0;
		handler.sendMessage(msg);
	}

	private void doHeadwordClick(View v) {
		int pos = (Integer) v.getTag();
		Message msg = handler.obtainMessage();
		msg.what = 4;
		msg.arg1 = pos;
		msg.arg2 = 0;
		handler.sendMessage(msg);
	}

	private void doExplainClick(View v) {
		int pos = (Integer) v.getTag();
		Message msg = handler.obtainMessage();
		msg.what = 5;
		msg.arg1 = pos;
		// arg2 carries the current id of the row's second text entry, so that row must have at
		// least two entries or get(1) throws.
		msg.arg2 = mListItem.get(pos).getTextList().get(1).getTextCurId();
		handler.sendMessage(msg);
	}

}
