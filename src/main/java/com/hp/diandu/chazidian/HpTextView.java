/*
 * A read-only text widget that lets the user pick a word or a dragged range by touch and look it
 * up in a dictionary popup. onTouchEvent turns each touch point into a character offset with
 * getOffsetByXpostion, then widens that offset to a whole word with getWordForDictionary or
 * getWordForDictionarys. Those word finders write the word bounds into mStart and mStop, and the
 * touch handler copies them into selStart, selEnd, str_len and len. setSelectTextBg paints the
 * chosen range, and getSelectString reads the text back from the same four fields. A tap inside a
 * range that is already painted calls DictJumpDialog, which shows the lookup result and stops
 * voice playback.
 */
package com.hp.diandu.chazidian;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.hp.diandu.pop.AdvancedCountdownTimer;
import com.hp.diandu.textdialog.TextDialog;
import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;
import com.hp.utils.AppUtil;
import com.hp.voice.VoicePlay;

import java.io.UnsupportedEncodingException;

/**
 * Tapping and releasing on a word selects it. Dragging after the first 300 ms extends the
 * selection from the first word, and tapping inside the painted range opens the dictionary.
 */
public class HpTextView extends EditText {
	
	protected static final int TIME_OUT = 1;
	
	public Context mContext;
	ListWin mListWin = null;
	
	private long lastClickTime = 0;
	public HpTextView(Context context) {
		super(context);
		mContext = context;
		initialize();
	}

	public HpTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}
	
	public View getListwinParent() {
		return listwinParent;
	}

	public void setListwinParent(View listwinParent) {
		this.listwinParent = listwinParent;
	}
	private String lastSelWord = "";
	private String TAG = "myTextView";
	private String selectText = null;//记录选中的文本
	private Spannable mText = null;
	private String selWord = null;//选择出的单词
	public int str_len = 0; //记录选择单词的长度
	int len = 0;//记录下句长度
	private int selStart = 0;//选择单词开始偏移量
	private int selEnd = 0; //选择单词结束偏移量
	
	private int selTextStart = 0; //记录选中文本的开始偏移量
	private int selTextEnd = 0; //记录选中文本的结束偏移量
	
	private String selText = ""; //拖动选中的文本
	
	private int mStart = 0; //单词起始偏移量 
	private int mStop = 0;//单词结束偏移量 
	private boolean bIsActionDown = false; //判断是否滑动选区拖动
	public boolean isSelectedText = false; //判断是否有选中的文本 

	private boolean isCanSelect = true;

	
	private View listwinParent = null;

	private BackgroundColorSpan mSelBgSpan = null; //上次设置的选区背景

	String[] StrArry = null;
	int[] DictID = null;

	public void setChangeTextTime(long val){
		this.mChangeTextTime = val;
	}

	public int getSelTextStart() {
		return selTextStart;
	}

	public void setSelTextStart(int selTextStart) {
		this.selTextStart = selTextStart;
	}

	public int getSelTextEnd() {
		return selTextEnd;
	}

	public void setSelTextEnd(int selTextEnd) {
		this.selTextEnd = selTextEnd;
	}

	public String getSelText() {
		return selText;
	}

	public void setSelText(String selText) {
		this.selText = selText;
	}

	public void setIsCanSelect(boolean isCanSelect){
		this.isCanSelect = isCanSelect;
	}

	private void stopVoice(){
		VoicePlay.stopAllVoice();
	}

	/**
	 * Only onFinish's handler reads this timer; it cancels it and sets it to null.
	 */
	private Timer mTimer;//睡眠时间 
	
	/**
	 * The highlight colour is set fully transparent, so the framework's own selection is invisible
	 * and only the span from setSelectTextBg shows.
	 */
	private void initialize() {

		setGravity(Gravity.TOP);
		if (this.getSelectionEnd() == this.getSelectionStart()) {
			this.setCursorVisible(false);
		}
		this.setSelTextStart(0);
		this.setSelTextEnd(0);
		this.setHighlightColor(0x00000000);

	}

	/**
	 * Reports the text as not editable by default, so touches act on the text instead of editing
	 * it.
	 */
	@Override
	protected boolean getDefaultEditable(){
		return false;
	}

	@Override
	protected MovementMethod getDefaultMovementMethod(){
		return super.getDefaultMovementMethod();
	}

	/**
	 * 判断两点移动的距离
	 * */
	private float getGap(float x0, float x1, float y0, float y1){
		return (float) Math.hypot((x0 - x1), (y0 - y1));
	}

	/**
	 * A move counts as too small when the straight-line distance is under 20 px; for example, down
	 * at (0,0) and a move to (12,15) gives a gap of about 19.2.
	 */
	public boolean isMoveTooSmall(float x0, float x1, float y0, float y1){
		boolean ret = false;
		float gap = getGap(x0, x1, y0, y1);
		
		if(gap < 20f){
			ConstPara.logd(TAG, "move distance too small : " + gap);
			ret = true;
		}
		return ret;
	}

	/**
	 * Callers should pass a System.currentTimeMillis() value, because onTouchEvent compares it
	 * with the current time and resets it to 0 once 500 ms have passed.
	 */
	long mChangeTextTime = 0;//设置后0.5秒内的触摸不做选词处理
	
	long actionDown = 0;
	/**
	 * -1 before any touch, 0 after a down or a tiny move, and 1 when a real move comes within 300
	 * ms of the down, which marks the gesture as a flick rather than a drag.
	 */
	int isMove = -1;
	float downX = 0;
	float downY = 0;
	
	/**
	 * Every branch still ends in super.onTouchEvent, so scrolling and the caret keep their default
	 * handling on top of the word selection.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(!isCanSelect){
			return super.onTouchEvent(event);
		}

		// While the text has just been changed, touches skip word selection for 500 ms.
		if(mChangeTextTime > 0){
			if((System.currentTimeMillis()-mChangeTextTime) < 500){
				return super.onTouchEvent(event);
			}else{
				mChangeTextTime = 0;
			}

		}

		int action = event.getAction();

		Layout layout = this.getLayout();
		mText = this.getEditableText();

		ConstPara.logd(TAG, "onTouchEvent isEnabled =" + isEnabled());
		if(!isEnabled()){
			return false;
		}

		ConstPara.logd(TAG, "onTouchEvent action =" + action);
		float x = event.getX();
		float y = event.getY();

		switch(action){
		//拖动选择
		case MotionEvent.ACTION_DOWN:

			 actionDown = System.currentTimeMillis();
			 downX = x;
			 downY = y;
			 isMove = 0;
			 
			 ConstPara.logd(TAG, "onTouchEvent MotionEvent.ACTION_DOWN");
			 // With no range selected, a down only records the anchor word: selStart is its start
			 // and str_len its length, which later drags extend from.
			 if (this.getSelectionEnd() == this.getSelectionStart()) {
				 	bIsActionDown = false;
					int xpos = (int) event.getX();
					int ypos = (int) event.getY();
					str_len = 0;
					//朴素算法
					ConstPara.logd(TAG,"(int)event.getX()=="+ (int) event.getX());
					ConstPara.logd(TAG,"(int)event.getY()=="+ (int) event.getY());
					// Adding getScrollY turns the view-relative y into a layout y, so lines that
					// are scrolled out of view are counted.
					int n = layout.getLineForVertical(this.getScrollY() + (int) event.getY());
                    off = getOffsetByXpostion(mText, n, (int) event.getX());
					ConstPara.logd(TAG, "off =" + off);
					if (off >= 0) {
						Selection.setSelection(this.getEditableText(),off);
						selWord = getWordForDictionary(mText, (int) event.getX(), n);
						if(selWord != null){
							str_len = selWord.length();
							selStart = mStart;//selStart 这里代表的是开始偏移量
						}
					}else{
						removeSelectString();
						setSelectTextBg(false,0,this.getEditableText().length());
					}  
					setCursorVisible(false);

			 }else{
				 	ConstPara.logd(TAG, "Start != end");
					bIsActionDown = false;
					//朴素算法
					int n = layout.getLineForVertical(this.getScrollY() + (int) event.getY());
                    off = getOffsetByXpostion(mText, n, (int) event.getX());
					// The first test covers a forward drag, where selStart..selEnd is the range.
					// The second covers a leftward drag, where the range runs from selEnd-len to
					// selStart+str_len, which is the same range getSelectString returns.
					if(this.getSelectString()!=null && off >= selStart && off < selEnd ){
						ConstPara.logd(TAG, "Look up " + getSelectString());
						DictJumpDialog();
					}else if(this.getSelectString()!=null && off < (selStart+str_len) && off >= (selEnd-len)){
						ConstPara.logd(TAG, "selStart = " + selStart);
						ConstPara.logd(TAG, "str_len "+str_len);
						ConstPara.logd(TAG, "selEnd " + selEnd);
						ConstPara.logd(TAG, "len " + len);
						ConstPara.logd(TAG, "Look down " + getSelectString());
						
						DictJumpDialog();
					}else{
						//点在选区外，重新确定选择起点并清除背景
						bIsActionDown = false; 
						// A tap outside the painted range re-anchors on the word under the finger
						// and clears the old background.
						getOffsetagain(event);
						this.setSelectTextBg(false, 0, this.getEditableText().length());
					}  
			 }
			
			break;

			case MotionEvent.ACTION_MOVE:


				if(isMoveTooSmall(x, downX, y, downY)){
					isMove = 0;
					break;
				}

				// A move of 20 px or more within 300 ms of the down sets isMove to 1. That flag
				// skips both the drag here and the word selection on up until the next down.
				if(System.currentTimeMillis() - actionDown < 300){
					isMove = 1;
					break;
				}
			    // Clearing actionDown means later moves in the same gesture always pass the 300 ms
			    // check.
			    actionDown = 0; 
								
				ConstPara.logd(TAG, "bIsActionDown = " + bIsActionDown);
				if(isMove == 1){
					break;
				}
				this.setCursorVisible(true);
				Layout layout1 = this.getLayout();
				int n = layout1.getLineForVertical(this.getScrollY() + (int) event.getY());
				int curoff = getOffsetByXpostion(mText, n, (int) event.getX());
				// selStart can be -1 after removeSelectString, and curoff is -1 when no offset was
				// found; either case clears the selection.
				if(curoff >= 0 && selStart >= 0){
					// For a rightward drag, the word is found around the selection end, which is
					// curoff. For a leftward drag, it is found around the selection start, also
					// curoff, by getWordForDictionarys.
					if(curoff >= selStart){
						Selection.setSelection(this.getEditableText(),selStart, curoff);
						selWord = getWordForDictionary(mText, (int) event.getX(), n);
					}else if((selStart + str_len) < this.getText().length() && curoff < this.getText().length()){//ppt句子划选向左滑动  判断位置
						Selection.setSelection(this.getEditableText(),curoff,selStart + str_len);
						selWord = getWordForDictionarys(mText, (int) event.getX(), n);
					}else{
						break;
					}
					if(selWord != null )
					{
						// mStop is the end of the word just found under the finger; the word
						// finders leave it unchanged when they return null.
						selEnd = mStop;
						// selEnd at or before selStart means the finger word lies left of the
						// anchor. selEnd - len is then the start of the finger word. For example,
						// with the anchor "cat" at 10..13 and the finger on "a" at 4..5, the range
						// painted is 4..13.
						if (selStart >= selEnd)
						{
							if(selWord.length() > 1)
							{
								len = selWord.length();
							}
							else
							{
								len = selWord.length();
							}
							this.setSelectTextBg(true, selEnd - len, selStart + str_len);
							Selection.setSelection(this.getEditableText(), selEnd - len, selStart + str_len);
						}
						else
						{
							// Guards the offsets against the text length before painting and
							// selecting.
							if(selStart<this.getText().length() && selEnd<=this.getText().length())
							{//这里防止越界
								this.setSelectTextBg(true,selStart, selEnd);
								Selection.setSelection(this.getEditableText(),selStart, selEnd);
							}
						}
					}
				}else{
					removeSelectString();
					setSelectTextBg(false,0,this.getEditableText().length());
				}
			
				break;
			case MotionEvent.ACTION_UP:
				ConstPara.logd(TAG, "bIsActionDown = " + bIsActionDown);
				 // Runs only for a plain tap: no range was made by dragging and the gesture was
				 // not a flick.
				 if (this.getSelectionEnd() == this.getSelectionStart() && isMove != 1) {
					 
					 this.setCursorVisible(true);
					 Layout layout2 = this.getLayout();
					 int n2 = layout2.getLineForVertical(this.getScrollY() + (int) event.getY());	
					 int xpos = (int) event.getX();
					 off = getOffsetByXpostion(mText, n2, xpos); 
					 if (off >= 0) {
						 Selection.setSelection(this.getEditableText(),off);
						 selWord = getWordForDictionary(mText,xpos, n2);
						 if(selWord != null ){
							 // On release, the whole word becomes the selection, so a later tap
							 // inside selStart..selEnd opens the dictionary.
							 selStart = mStart;
							 selEnd = mStop;
							 setSelectTextBg(true,selStart,selEnd);
							 Selection.setSelection(this.getEditableText(),selStart, selEnd);
						 }
					 }else{
						 removeSelectString();
						 setSelectTextBg(false,0,this.getEditableText().length());
					 }
					 bIsActionDown = false;
				 }
				 
			
				break;
			}
						
		return super.onTouchEvent(event);
	}
	
	/**
	 * 重新计算点击位置的偏移量，并记录所在单词的起点和长度
	 */
	private void getOffsetagain(MotionEvent event) {
		Layout layout = this.getLayout();
		mText = this.getEditableText();
			  // Sets bIsActionDown to true; getOffsetByXpostion sets it back to false if the tap
			  // lies past the end of the line.
			  str_len = 0; bIsActionDown = true;
			  int n = layout.getLineForVertical(this.getScrollY() + (int) event.getY());
			  
			  off = getOffsetByXpostion(mText, n, (int) event.getX()); 
			  
			  if (off >= 0) {
				  Selection.setSelection(this.getEditableText(),off);
				  selWord = getWordForDictionary(mText, (int) event.getX(), n);
				  if(selWord != null ){  
					  str_len = selWord.length();
					  selStart = mStart;//selStart 这里代表的是开始偏移量
				  }
			  }else{
				  Selection.setSelection(this.getEditableText(),0);
			  }
		setCursorVisible(false);
	}

	private int off;
	int xp;
	/**
	 * 取出偏移量 根据X坐标，和行数 朴素算法
	 * @param mText
	 * @param n 行数
	 * @param xpos 横坐标
	 * @return
	 */
	private int getOffsetByXpostion(Spannable mText, int n, int xpos) {
		Layout layout = this.getLayout();
		Paint paint = this.getPaint();
			int off = -1,k = 0;
			String subString = "",str = null;
			//获取每行开始点
			int posBegin = layout.getLineStart(n);
			//获取每行结束点
			int posEnd = layout.getLineVisibleEnd(n); 
			//获取开始点和结束点的字符,也就是每行字符
		    str = TextUtils.substring(mText, posBegin, posEnd);   
		    //当前行字符串的总宽度
		    xp = (int)paint.measureText(str);
		    // Measures each growing prefix of the line until its width reaches xpos. For example,
		    // in "cat" with 10 px per letter, xpos 15 stops at prefix "ca" (20 px) and gives
		    // posBegin+1, the "a". Any xpos past the whole line width of 30 gives the last visible
		    // character instead. off stays -1 if no iteration matches.
		    for(k = posBegin+1; k < posEnd+1; k++) {
		    	//从起始点开始遍历每个字符
			    subString = TextUtils.substring(mText, posBegin, k);
			    //取出到该字符为止的宽度
			    int x = (int)paint.measureText(subString);
			    //判断是那个分片的时候，x已经到了分片的下一个位置处
			    if(x >= xpos){
			    		off = k - 1; break;
			    }else if(xpos > xp){  //判断是否在一行的最后去点。如果超过最后，取末尾，不超过，
			    		off = posEnd - 1;
			    		bIsActionDown = false;
			    		break;
			    }
		    }
		    return off;
	}

	/**
	 * 取选择开始偏移量为基准，向左向右遍历找单词（向左拖动时使用）
	 */
	private String getWordForDictionarys(Spannable mText, int xpos, int n) {
		// This variant widens the word around the selection start, which is where the finger is
		// during a leftward drag.
		int off = getSelectionStart();
		if (off < 0)
			return null;

		int start = off;
		int end = off;
		int len = mText.length();

		// A CJK ideograph is taken as a one-character word, since the text has no spaces between
		// such words.
		if(isChinese(mText.charAt(off))){//判断当前字符是否为汉字
			mStart = off; //mStart 这里代表的是开始偏移量
			mStop = mStart + 1; //mStop 这里代表的是结束偏移量
			return TextUtils.substring(mText, mStart, mStop);//若是汉字，则只截取这一个字返回
		}

		//向左边
		while(start > 0){
			char c = mText.charAt(start-1);
			int type = Character.getType(c);
			if (c == '\'' || type == Character.LOWERCASE_LETTER
					|| type == Character.UPPERCASE_LETTER
					|| type == Character.TITLECASE_LETTER
					|| type == Character.MODIFIER_LETTER
					|| type == Character.DECIMAL_DIGIT_NUMBER) {
				// Continue on; the character is (or at least may be) part of a word.
			} else {
				break;
			}
			start--;
		}
		//向右边
		while(end < len){
			char c = mText.charAt(end);
			int type = Character.getType(c);
			if (c == '\'' || type == Character.LOWERCASE_LETTER
					|| type == Character.UPPERCASE_LETTER
					|| type == Character.TITLECASE_LETTER
					|| type == Character.MODIFIER_LETTER
					|| type == Character.DECIMAL_DIGIT_NUMBER) {
				// Continue on; the character is (or at least may be) part of a word.
			} else {
				break;
			}
			end++;
		}
		
		int i = start;
		boolean hasLetter = false;

		//判断选中的单词或句子有无字母
		while (i < end) {
			if (Character.isLetter(mText.charAt(i))) {
				hasLetter = true;
				break;
			}
			i++;
		}

		// Runs of only digits or apostrophes are rejected. So are empty runs, for example when the
		// offset sits on a space between two spaces, and runs longer than 48 characters.
		if (!hasLetter) {
			return null;
		}
		if(start == end){
			return null;
		}
		if((end - start) > 48){//单词最大长度为48
			return null;
		}
		mStart = start; //mStart 这里代表的是开始偏移量
		mStop = end;//mStop 这里代表的是结束偏移量
		return TextUtils.substring(mText, start, end);
	}
	
	//取选择结束偏移量为基准，向左向右遍历找点击的单词
	private String getWordForDictionary(Spannable mText, int xpos, int n) {
		int off = getSelectionEnd();
		ConstPara.logd(TAG, "end========" + off);
		if (off < 0)
			return null;

		int start = off;
		int end = off;
		int len = mText.length();

		// Same single-ideograph rule as in getWordForDictionarys.
		if(isChinese(mText.charAt(off))){//判断当前字符是否为汉字
			mStart = off; //mStart 这里代表的是开始偏移量
			mStop = mStart + 1; //mStop 这里代表的是结束偏移量
			return TextUtils.substring(mText, mStart, mStop);//若是汉字，则只截取这一个字返回
		}

		//向左边
		while(start > 0){
			char c = mText.charAt(start-1);
			int type = Character.getType(c);
			if (c == '\'' || type == Character.LOWERCASE_LETTER
					|| type == Character.UPPERCASE_LETTER
					|| type == Character.TITLECASE_LETTER
					|| type == Character.MODIFIER_LETTER
					|| type == Character.DECIMAL_DIGIT_NUMBER) {
				// Continue on; the character is (or at least may be) part of a word.
			} else {
				break;
			}
			start--;
		}
		//向右边
		while(end < len){
			char c = mText.charAt(end);
			int type = Character.getType(c);
			if (c == '\'' || type == Character.LOWERCASE_LETTER
					|| type == Character.UPPERCASE_LETTER
					|| type == Character.TITLECASE_LETTER
					|| type == Character.MODIFIER_LETTER
					|| type == Character.DECIMAL_DIGIT_NUMBER) {
				// Continue on; the character is (or at least may be) part of a word.
			} else {
				break;
			}
			end++;
		}
		
		int i = start;
		boolean hasLetter = false;

		//判断选中的单词或句子有无字母
		while (i < end) {
			if (Character.isLetter(mText.charAt(i))) {
				hasLetter = true;
				break;
			}
			i++;
		}

		if (!hasLetter) {
			return null;
		}
		if(start == end){
			return null;
		}
		if((end - start) > 48){//单词最大长度为48
			return null;
		}
		mStart = start; //mStart 这里代表的是开始偏移量
		mStop = end;//mStop 这里代表的是结束偏移量
		ConstPara.logd(TAG, "mStart//////////////////" + mStart);
		ConstPara.logd(TAG, "mStop/////////////////" + mStop);
		return TextUtils.substring(mText, start, end);
	}

	//判断是否是汉字
	private boolean isChinese(char c) {
		// Only the basic CJK ideograph block, the compatibility block and Extension A count;
		// Chinese punctuation and other scripts fall through to the letter scan.
		Character.UnicodeBlock uBlock = Character.UnicodeBlock.of(c);
		if (uBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| uBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| uBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
			return true;
		}
		return false;
	}
    
	/**
	 * Rebuilds the whole text with one background span, dropping the one set by the previous
	 * call, and calls setText. Clearing adds a transparent span and resets the recorded range to
	 * 0..0.
	 */
	public void setSelectTextBg(Boolean isSelected, int start, int end) {
		// Copies the current text into a builder, replaces its spans and sets it back as the text.
		// The selection must therefore be reapplied after this call, as onTouchEvent does.
		SpannableStringBuilder style = new SpannableStringBuilder(
				this.getEditableText());
		// Removing the previous span keeps a single highlight span at a time instead of stacking
		// one per call.
		if (mSelBgSpan != null) {
			style.removeSpan(mSelBgSpan);
		}
		if (isSelected) {
			isSelectedText = true;
			// isSelectedText becomes true only here, and DictJumpDialog acts only while it is
			// true.
			BackgroundColorSpan bcs = new BackgroundColorSpan(getResources().getColor(R.color.sys_select));
			style.setSpan(bcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSelBgSpan = bcs;
			setSelTextStart(start);
			setSelTextEnd(end);
		} else {
			isSelectedText = false;
			// A colour of 0 is fully transparent, so clearing paints nothing visible while still
			// replacing the old span.
			BackgroundColorSpan bcs = new BackgroundColorSpan(0);
			style.setSpan(bcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSelBgSpan = bcs;
			setSelTextStart(0);
			setSelTextEnd(0);
		}
		setText(style);
		postInvalidate();
	}
	
	/**
	 * Drops characters from the end until the GBK encoding fits in limitbytes. GBK uses two bytes
	 * per Chinese character, so 300 Chinese characters with a limit of 500 keep 250.
	 */
	public String CutStrintAsBytes(String str , int limitbytes){// 按byte截取字符串
		String tempstr = str;
		int index = tempstr.length();
		while (true) {
			try {
				// index is one past the last kept character, so each pass removes exactly one more
				// character from the original string.
				while(tempstr.getBytes("gbk").length > limitbytes) {
					tempstr = str.substring(0, --index);
					index = tempstr.length();
				}
				return tempstr;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 取出拖动选择的文字
	 * @return
	 */
	public String getSelectString() {

		if (mText != null ) {

			if(selStart<0 || selEnd<0){
				return null;
			}
			// selStart >= selEnd is the leftward-drag layout, where the range runs from selEnd-len
			// to selStart+str_len. Either way, the result is capped at 500 GBK bytes.
			if (selStart >= selEnd){

				selectText = TextUtils.substring(mText, selEnd-len, selStart+str_len);  
				selectText = CutStrintAsBytes(selectText,500); 
			}else if (selStart < selEnd){ 
				selectText = TextUtils.substring(mText, selStart, selEnd);  
				selectText = CutStrintAsBytes(selectText,500); 
			}else{
				selectText = null;
			}

			return selectText;
		}
		return null;
	}
	/**
	 * 去除选择
	 */
	public void removeSelectString(){
		if (mText != null) {
			Selection.removeSelection(mText);
			// selStart and selEnd are read back from the view's selection, so a later
			// getSelectString returns null if they come back negative.
			selStart = getSelectionStart();
			selEnd = getSelectionEnd();
			selectText = null;
		}
	}


	/**
	 * mContext must be an Activity, because both popups are built with it cast to Activity.
	 */
	private void DictJumpDialog() {
		if (isSelectedText) {
			String temp = this.getSelectString();

			// A leading newline is dropped, so a selection that starts on a line break still looks
			// up its first word.
			int index = temp.indexOf("\n");
			if (index == 0) {
				temp = temp.substring(1, temp.length());
			} 
			// The list window is created once and reused. The popup is a static field on
			// TextDialog, so every instance of this view shares it.
			if(mListWin == null){
				mListWin = new ListWin((Activity)mContext);
				mListWin.setisDictPop(true);
			}
			mListWin.isShowing();
			if(TextDialog.mPopWin == null){
				TextDialog.mPopWin = new PopWin((Activity)mContext);
			}
			// A word the dictionary lacks shows nothing, and a showing popup keeps its texts.
			if(AppUtil.hasDictExplain(mContext, temp)){
				TextDialog.mPopWin.ShowWin(0, 0, AppUtil.getDictHeadAndExplain(mContext, temp), listwinParent);
			}
			// Voice playback is stopped whenever a lookup is attempted, whether or not an
			// explanation was found.
			stopVoice();
		}
	}	
	
	public void dismissListWin(){ 
		if(mListWin != null)
		{
			mListWin.dismiss();
		}
	}

	/**
	 * A countdown whose finish posts TIME_OUT to nHandler; each tick only logs the percentage.
	 */
	class Timer extends AdvancedCountdownTimer {
		public Timer(long millisInFuture,long countDownInterval){
			super(millisInFuture,countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished, int percent) {
			ConstPara.logd(TAG, "?>>>>>> onTick == "+percent);
		}

		@Override
		public void onFinish() {
			ConstPara.logd(TAG, ">>>>>> onFinish");

			// The message goes through nHandler, so the state changes in handleMessage run on the
			// handler's thread.
			Message msg = nHandler.obtainMessage();
			msg.what = TIME_OUT;
			nHandler.sendMessage(msg);

		}
	} 

	/**
	 * A Handler with no looper argument binds to the looper of the thread that creates this view,
	 * usually the UI thread.
	 */
	public Handler nHandler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_OUT:{
				ConstPara.logd(TAG, ">>>>>>>>>>>TIME_OUT");
				if(mTimer != null){
					mTimer.cancel();
					mTimer = null;
				}
				// When the timeout fires, the timer is released and bIsActionDown is set to true.
				bIsActionDown = true;

			}break;
			}
		}
	};

}
