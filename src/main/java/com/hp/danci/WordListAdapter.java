/*
 * Binds a list of WordInfo rows to a four-widget row layout and turns taps on those widgets into
 * Handler messages. getView inflates or reuses a row, caches its widgets in a HolderView, then
 * initWidget sets texts, colours and button visibility and tags every widget with the row
 * position. A tap reaches AdapterViewClickListener, which drops taps within 300 ms of the last
 * accepted one and routes by view id to one do*Click method. Each of these reads the position back
 * from the tag and sends a WordMessage code with that position in arg1. The click timestamps are
 * adapter fields, so one debounce window is shared by all rows.
 */
package com.hp.danci;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.hp.diandudatongbu.R;
import com.hp.utils.DiyTextView;

import java.util.ArrayList;

public class WordListAdapter extends ArrayAdapter<WordInfo> {
    /**
     * Time of the tap being handled and of the last tap that was dispatched; onClick compares them
     * for the 300 ms debounce.
     */
    private long clickTime;
    private long lastClickTime;
    /**
     * The same list handed to ArrayAdapter; getCount, binding and the explain click read it by
     * position, so a row index sent in a message refers to this list.
     */
    ArrayList<WordInfo> mListItem;
    private LayoutInflater mInflater;
    private Context mContext;
    private Handler handler;
    private final int EXPLAI_COLOR = Color.BLACK;
    private final int HEADWORD_COLOR = Color.BLUE;
    private final int CHOOSE_COLOR = Color.RED;
    /**
     * Rows whose text total reaches this value show three texts: the first two form the headword
     * and the third the explanation. Smaller totals show two.
     */
    private final int TEXT_COUNT = 3;

    public WordListAdapter(Context c, ArrayList<WordInfo> list, Handler nHandler) {
        super(c, android.R.layout.simple_list_item_1, list);
        mContext = c;
        mListItem = list;
        handler = nHandler;
        this.mInflater = LayoutInflater.from(this.mContext);
        clickTime = 0;
        lastClickTime = 0;
    }

    @SuppressWarnings({ "unchecked", "hiding" })
    public void initWidget(View convertView, HolderView holder, int position) {
        // Texts are read by fixed index: the three-text branch expects at least three entries in
        // textList, the other branch at least two.
        WordInfo itemInfo = mListItem.get(position);
        if (position < mListItem.size() ) {
            ArrayList<TextInfo> textList;
            int textTotal;
            textList = itemInfo.getTextList();
            textTotal = itemInfo.getTextTotal();
            // Both buttons use INVISIBLE rather than GONE, so a hidden button keeps its space and
            // the row layout does not shift from row to row.
            if (itemInfo.isHasPindu()) {
                holder.pindu.setVisibility(View.VISIBLE);
            } else {
            	holder.pindu.setVisibility(View.INVISIBLE);
            }
            
            if (itemInfo.isHasExplain()) {
            	holder.more.setVisibility(View.VISIBLE);
            } else {
            	holder.more.setVisibility(View.INVISIBLE);
            }
            
            // Example: with texts A, B and C and a total of 3, the headword shows A and B
            // separated by a space and the explanation shows C; with a total of 2 the headword
            // shows A and the explanation shows B.
            if (textTotal >= TEXT_COUNT) {
                holder.headWord.setText("　" + textList.get(0).getTextTitle() + " "
                        + textList.get(1).getTextTitle());
                // Both style branches set colour and bold explicitly, which a recycled row needs
                // so it does not keep the previous row's highlight.
                if (textList.get(0).isClicked()) {
                    holder.headWord.setTextColor(CHOOSE_COLOR);
                    TextPaint tp = holder.headWord.getPaint();
                    tp.setFakeBoldText(true);
                } else {
                    holder.headWord.setTextColor(HEADWORD_COLOR);
                    TextPaint tp = holder.headWord.getPaint();
                    tp.setFakeBoldText(false);
                }

                holder.explain.setText("　" + textList.get(2).getTextTitle());
                if (textList.get(2).isClicked()) {
                    holder.explain.setTextColor(CHOOSE_COLOR);
                    holder.explain.getPaint().setFakeBoldText(true);
                } else {
                    holder.explain.setTextColor(EXPLAI_COLOR);
                    holder.explain.getPaint().setFakeBoldText(false);
                }
            } else {
                holder.headWord.setText("　" + textList.get(0).getTextTitle());
                if (textList.get(0).isClicked()) {
                    holder.headWord.setTextColor(CHOOSE_COLOR);
                    TextPaint tp = holder.headWord.getPaint();
                    tp.setFakeBoldText(true);
                } else {
                    holder.headWord.setTextColor(HEADWORD_COLOR);
                    TextPaint tp = holder.headWord.getPaint();
                    tp.setFakeBoldText(false);
                }

                holder.explain.setText("　" + textList.get(1).getTextTitle());
                if (textList.get(1).isClicked()) {
                    holder.explain.setTextColor(CHOOSE_COLOR);
                    holder.explain.getPaint().setFakeBoldText(true);
                } else {
                    holder.explain.setTextColor(EXPLAI_COLOR);
                    holder.explain.getPaint().setFakeBoldText(false);
                }
            }

            // Tags are reset on every bind because recycled rows move to new positions; the click
            // handlers unbox them to find the row.
            holder.pindu.setTag(new Integer(position));
            holder.headWord.setTag(new Integer(position));
            holder.explain.setTag(new Integer(position));
            holder.more.setTag(new Integer(position));

        }
    }

    @Override
    public int getCount() {
        return mListItem.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HolderView holder = null;
        // A null convertView means there is no row to recycle, so one is inflated and its widgets
        // are cached in its tag; otherwise the cached holder is reused and only rebound.
        if (convertView == null) {
            holder = new HolderView();
            // 实例化单词条目list_word.xml
            convertView = mInflater.inflate(R.layout.list_word, null);
            // 获得子控件的句柄
            holder.pindu = (Button) convertView.findViewById(R.id.pindu);
            holder.headWord = (DiyTextView) convertView.findViewById(R.id.headword);
            holder.explain = (TextView) convertView.findViewById(R.id.explain);
            holder.more = (Button) convertView.findViewById(R.id.more);

            // 把句柄保存带holder类中
            convertView.setTag(holder);
        } else {
            // 获取保存的控件句柄
            holder = (HolderView) convertView.getTag();
        }

        // 初始化子控件里面的数据
        initWidget(convertView, holder, position);

        // 设置控件的事件监听
        AdapterViewClickListener adapterListener = new AdapterViewClickListener();
        // A new listener on each bind holds no state of its own; the debounce times it uses live
        // on the adapter.
        holder.pindu.setOnClickListener(adapterListener);
        holder.headWord.setOnClickListener(adapterListener);
        holder.explain.setOnClickListener(adapterListener);
        holder.more.setOnClickListener(adapterListener);

        return convertView;
    }
    
    /**
     * Sends MSG_PINDU with the row position in arg1 and 0 in arg2, as the headword and more
     * handlers do with their own codes.
     */
    private void doPinDuClick(View v){
        int index = (Integer) v.getTag();
        Message msg = handler.obtainMessage();
        msg.what = WordMessage.MSG_PINDU;
        msg.arg1 = index;
        msg.arg2 = 0;
        handler.sendMessage(msg);
    }
    
    private void doHeadwordClick(View v){
        int index = (Integer) v.getTag();
        Message msg = handler.obtainMessage();
        msg.what = WordMessage.MSG_HEADWORD;
        msg.arg1 = index;
        msg.arg2 = 0;
        handler.sendMessage(msg);
    }
    
    
    private void doExplainClick(View v){
        int index = (Integer) v.getTag();
        Message msg = handler.obtainMessage();
        msg.what = WordMessage.MSG_EXPLAIN;
        msg.arg1 = index;
        // arg2 gives the textList index that the explanation widget shows, matching initWidget: 2
        // for rows with three or more texts, 1 otherwise.
        if (mListItem.get(index).getTextTotal() >= TEXT_COUNT) {
            msg.arg2 = 2;
        } else {
            msg.arg2 = 1;
        }
        handler.sendMessage(msg);
    }
    
    private void doMoreClick(View v){
        int index = (Integer) v.getTag();
        Message msg = handler.obtainMessage();
        msg.what = WordMessage.MSG_MORE;
        msg.arg1 = index;
        msg.arg2 = 0;
        handler.sendMessage(msg);
    }
  
    // 监听类
    class AdapterViewClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            clickTime = System.currentTimeMillis();
            // Example: if a tap is accepted at 1000 ms, a tap at 1200 ms returns here and a tap at
            // 1350 ms goes through.
            if (clickTime - lastClickTime < 300) {
                return;
            }

            switch (id) {
            case R.id.headword:
                doHeadwordClick(v);
                break;

            case R.id.explain:
                doExplainClick(v);
                break;

            case R.id.pindu:
                doPinDuClick(v);
                break;

            case R.id.more:
                doMoreClick(v);
                break;

            default:
                break;
            }
            // Only taps past the debounce reach this line, so ignored taps never move the window
            // forward; taps on unknown ids still count as accepted.
            lastClickTime = clickTime;
        }

    }

}
