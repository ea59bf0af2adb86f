/*
 * Turns a tap into a word lookup inside a read-only EditText. On ACTION_DOWN with no active
 * selection, getOffsetByXpostion maps the touch point to a character offset by measuring prefixes
 * of the tapped line. getWordForDictionary then grows that offset into a word, which is either one
 * CJK character or a run of letters, digits and apostrophes. The word and a count of its earlier
 * occurrences go to the Handler set by setHandler. The touch handler and these helpers pass their
 * results through shared fields: mText, selStart/selEnd, mStart/mStop, str_len and off.
 */
package com.hp.danci;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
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
import android.widget.EditText;

import com.hp.provider.ConstPara;
import com.hp.utils.DiyTextView;

public class MyTextView extends EditText {
	private String TAG = "myTextView";
	private String selectText = null;
	private Spannable mText = null;
	private String selWord = null;
	public int str_len = 0;
	int len = 0;
	private int selStart = 0;
	private int selEnd = 0;
	private int selTextStart = 0;
	private int selTextEnd = 0;
	private String selText = "";
	private int mStart = 0;
	private int mStop = 0;
	private Handler handler;
	private int off;
	int lineTextWidth;
	protected static final int TIME_OUT = 1;
	private boolean bIsActionDown = false;
	public boolean isSelectedText = false;
	private boolean isCanSelect = true;
	/**
	 * Static, so every instance shares one Typeface, loaded lazily by getHpTTF.
	 */
	private static Typeface mTypeface;

	/**
	 * While this is null, taps still compute selWord but no message is sent.
	 */
	public void setHandler(Handler hd) {

		this.handler = hd;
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

	/**
	 * With false, onTouchEvent passes every event straight to the EditText default handling.
	 */
	public void setIsCanSelect(boolean isCanSelect) {
		this.isCanSelect = isCanSelect;
	}

	public String getSelWord() {
		return selWord;
	}

	/**
	 * A Color.TRANSPARENT highlight keeps the framework's selection highlight invisible; the
	 * cursor stays hidden while nothing is selected.
	 */
	private void initialize() {
		setGravity(Gravity.CENTER);
		if (getSelectionEnd() == getSelectionStart()) {
			setCursorVisible(false);
		}
		setSelTextStart(0);
		setSelTextEnd(0);
		setHighlightColor(Color.TRANSPARENT);
	}

	/**
	 * Returning false keeps the text from being editable by default while the Selection APIs on
	 * the Editable still work.
	 */
	@Override
	protected boolean getDefaultEditable() {

		return false;
	}

	@Override
	protected MovementMethod getDefaultMovementMethod() {

		return super.getDefaultMovementMethod();

	}

	/**
	 * Euclidean distance between the two points; for example (0,0) to (12,16) gives 20.
	 */
	private float getGap(float downX, float moveX, float downY, float moveY) {
		float tempX = downX - moveX;
		float tempY = downY - moveY;
		return (float) Math.hypot(tempX, tempY);
	}

	long actionDown = 0;
	int isMove = -1;
	float downX = 0;
	float downY = 0;

	/**
	 * The cutoff is strict, so the 12,16 example above (gap exactly 20) counts as a real move.
	 */
	public boolean isMoveTooSmall(float downX, float moveX, float downY,
			float moveY) {
		float gap = getGap(downX, moveX, downY, moveY);
		if (gap < 20) {
			ConstPara.logd(TAG, "move distance too small : " + gap);
			return true;
		}
		return false;
	}

	/**
	 * Counts non-overlapping matches by cutting the string after each hit; "aaa" with "aa" gives
	 * 1, and a null argument gives 0.
	 */
	int ContainStrCnt(String str, String strsplit) {
		int icount = 0;
		if (str == null || strsplit == null) {
			return icount;
		}
		String tmpStr = str;
		int iindex = tmpStr.indexOf(strsplit);
		while (iindex >= 0) {
			icount++;
			tmpStr = tmpStr.substring(iindex + strsplit.length());
			iindex = tmpStr.indexOf(strsplit);
		}
		return icount;
	}

	/**
	 * Only ACTION_DOWN does any work here, and every enabled path still ends in super.onTouchEvent
	 * so normal EditText handling runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (isCanSelect == false) {
			return super.onTouchEvent(event);
		}

		int action = event.getAction();
		Layout layout = getLayout();

		// Refreshed on each event so getSelectString and removeSelectString read the current text.
		mText = getEditableText();
		ConstPara.logd(TAG, "onTouchEvent isEnabled ="+isEnabled());
		if (!isEnabled())
			return false;
		ConstPara.logd(TAG, "onTouchEvent action ="+action);
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			actionDown = System.currentTimeMillis();
			this.downX = x;
			this.downY = y;
			isMove = 0;
			ConstPara.logd(TAG, "onTouchEvent MotionEvent.ACTION_DOWN");
			// A collapsed selection means this is a fresh tap, so a new word lookup starts.
			if (getSelectionEnd() == getSelectionStart()) {
				bIsActionDown = false;
				int touchX = (int) event.getX();
				int touchY = (int) event.getY();
				str_len = 0;
				ConstPara.logd(TAG, "(int)event.getX()==" + (int) event.getX());
				ConstPara.logd(TAG, "(int)event.getY()==" + (int) event.getY());
				ConstPara.logd(TAG, "layout: " + layout);
				ConstPara.logd(TAG, "event: " + event);
				if (layout != null) {
					// Adding getScrollY converts the view y into layout coordinates when the text
					// is scrolled.
					int line = layout.getLineForVertical(getScrollY()
							+ (int) event.getY());
					off = getOffsetByXpostion(mText, line, (int) event.getX());
					ConstPara.logd(TAG, "off =" + off);
					// A negative off means no character on that line was matched, for example on
					// an empty line.
					if (off >= 0) {
						Selection.setSelection(getEditableText(), off);
						// 取点选的单词
						selWord = getWordForDictionary(mText,
								(int) event.getX(), line);
						ConstPara.logd(TAG, "selWord: " + selWord);
						ConstPara.logd(TAG, "handler: " + handler);

						// Example: in "the cat the", tapping the second "the" gives mStart 8,
						// preStr "the cat " and a count of 1, which is sent as arg1.
						String preStr = TextUtils.substring(mText, 0, mStart);
						int selWordIndex = ContainStrCnt(preStr, selWord);

						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = 5;// 显示
							msg.arg1 = selWordIndex;
							// obj is never null; the empty string stands for "no word".
							if (selWord != null)
								msg.obj = selWord;
							else
								msg.obj = "";
							handler.sendMessage(msg);
						}
						// selStart and str_len record the tapped word's span, which the branch
						// below and getSelectString compare against.
						if (selWord != null) {// 取到单词
							str_len = selWord.length();
							selStart = mStart;
						}
					} else {
						// On a miss the selection is dropped, and the text is repainted without a
						// background highlight.
						removeSelectString();

						setSelectTextBg(false, 0, getEditableText().length());
					}
					setCursorVisible(false);
				}
			} else {
				// A tap that falls inside the recorded span is only logged and the selection is
				// kept; any other tap re-runs the lookup and clears the background.
				ConstPara.logd(TAG, "Start != end");
				bIsActionDown = false;
				int line = layout.getLineForVertical(getScrollY()
						+ (int) event.getY());
				off = getOffsetByXpostion(mText, line, (int) event.getX());
				if (getSelectString() != null && off >= selStart
						&& off < selEnd) {
					ConstPara.logd(TAG, "Look up " + getSelectString());
				} else {
					if (getSelectString() != null && off < selStart + str_len
							&& off >= selEnd - len) {
						ConstPara.logd(TAG, "selStart = " + selStart);
						ConstPara.logd(TAG, "str_len " + str_len);
						ConstPara.logd(TAG, "selEnd " + selEnd);
						ConstPara.logd(TAG, "len " + len);
						ConstPara.logd(TAG, "Look down " + getSelectString());
					} else {
						bIsActionDown = false;
						getOffsetagain(event);
						setSelectTextBg(false, 0, getEditableText().length());
					}
				}
			}
		default:
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Repeats the tap lookup without messaging the handler; it sets bIsActionDown and collapses
	 * the selection to 0 when no character is hit.
	 */
	private void getOffsetagain(MotionEvent event) {
		Layout layout = getLayout();
		mText = getEditableText();
		str_len = 0;
		bIsActionDown = true;
		int line = layout.getLineForVertical(getScrollY()
				+ (int) event.getY());
		off = getOffsetByXpostion(mText, line, (int) event.getX());
		if (off >= 0) {
			Selection.setSelection(getEditableText(), off);
			// 取点选的单词
			selWord = getWordForDictionary(mText, (int) event.getX(), line);
			if (selWord != null) {// 取到单词
				str_len = selWord.length();
				selStart = mStart;
			}
		} else {
			Selection.setSelection(getEditableText(), 0);
		}
		setCursorVisible(false);
	}

	// 取点击的字符在整个文章中得具体位置
	private int getOffsetByXpostion(Spannable mText, int line, int xpostion) {
		Layout layout = getLayout();
		Paint p = getPaint();
		int offset = -1;
		int start = layout.getLineStart(line);
		int end = layout.getLineVisibleEnd(line);
		String str = TextUtils.substring(mText, start, end);
		// Stored in a field as well as used in the centering sum below.
		lineTextWidth = (int) p.measureText(str);
		int xlen = layout.getWidth();

		int x;
		for (int k = start + 1; k < end + 1; k++) {
			String subString = TextUtils.substring(mText, start, k);
			x = (int) p.measureText(subString);
			// For CENTER gravity the text starts at half the spare width; for example, layout 100
			// and text 30 give a shift of 35.
			if (getGravity() == Gravity.CENTER) {
				x = x + (xlen - lineTextWidth) / 2;
			}
			if (x >= xpostion) {
				offset = k - 1;
				break;
			} else if (xpostion > lineTextWidth + (getGravity() == Gravity.CENTER ? (xlen - lineTextWidth) / 2 : 0)) {
				// 如果落在最后一个字后面，则不作连词处理，但仍取到最后一个字为选择的字符
				offset = end - 1;
				bIsActionDown = false;
				break;
			}
		}
		return offset;
	}

	/**
	 * A forward range returns selStart..selEnd; otherwise it spans from selEnd - len to selStart +
	 * str_len. Negative bounds, such as those left by removeSelectString, give null.
	 */
	public String getSelectString() {

		if (mText == null || selStart < 0 || selEnd < 0) {
			return null;
		}

		if (selStart >= selEnd) {
			selectText = TextUtils.substring(mText, selEnd - len, selStart
					+ str_len);
		} else if (selStart < selEnd) {
			selectText = TextUtils.substring(mText, selStart, selEnd);
		} else {
			selectText = null;
		}

		return selectText;
	}

	public void removeSelectString() {
		if (mText != null) {
			// Once the selection spans are removed, getSelectionStart/End report -1, so
			// getSelectString returns null afterwards.
			Selection.removeSelection(mText);
			selStart = getSelectionStart();

			selEnd = getSelectionEnd();

			selectText = null;
		}
	}

	/**
	 * Starts from the selection end, which the caller has just set to the tapped offset. Scanning
	 * left also accepts dash punctuation, but scanning right does not: tapping 'k' in "well-known"
	 * gives "well-known", while tapping 'w' gives "well". A run with no letter, an empty run, or
	 * one over 48 chars returns null. mStart and mStop are set as a side effect.
	 */
	private String getWordForDictionary(Spannable mText, int xpostion, int line) {
		String word;
		int end = getSelectionEnd();
		ConstPara.logd(TAG, "end========" + end);
		if (end < 0) {
			return null;
		}
		int start = end;
		int len = mText.length();
		char c;
		if (isChinese(mText.charAt(end))) {
			mStart = end;
			mStop = mStart + 1;
			word = TextUtils.substring(mText, mStart, mStop);
			return word;
		} else {
			for (; start > 0; start--) {
				c = mText.charAt(start - 1);
				int type = Character.getType(c);
				if (c == '\'' || type == Character.UPPERCASE_LETTER
						|| type == Character.LOWERCASE_LETTER
						|| type == Character.TITLECASE_LETTER
						|| type == Character.MODIFIER_LETTER
						|| type == Character.DECIMAL_DIGIT_NUMBER
						|| type == Character.DASH_PUNCTUATION)
					continue;
				break;
			}

			for (; end < len; end++) {
				c = mText.charAt(end);
				int type = Character.getType(c);
				if (c == '\'' || type == Character.UPPERCASE_LETTER
						|| type == Character.LOWERCASE_LETTER
						|| type == Character.TITLECASE_LETTER
						|| type == Character.MODIFIER_LETTER
						|| type == Character.DECIMAL_DIGIT_NUMBER)
					continue;
				break;
			}

			boolean hasLetter = false;

			for (int i = start; i < end; i++) {
				if (Character.isLetter(mText.charAt(i))) {
					hasLetter = true;
					break;
				}
			}

			if (!hasLetter)
				return null;
			if (start == end)
				return null;
			if (end - start > 48)
				return null;

			mStart = start;
			mStop = end;
			ConstPara.logd(TAG, "mStart//////////////////" + mStart);
			ConstPara.logd(TAG, "mStop/////////////////" + mStop);
			word = TextUtils.substring(mText, start, end);
			return word;
		}
	}

	/**
	 * Checks only these three CJK blocks; any other script falls through to the letter scan.
	 */
	private boolean isChinese(char c) {

		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
			return true;
		}
		return false;
	}

	/**
	 * The first Context passed in supplies the cached Typeface for all later calls.
	 */
	private static Typeface getHpTTF(Context c) {
		if (mTypeface == null) {
			mTypeface = DiyTextView.getHpTTF(c);
		}
		return mTypeface;
	}

	/**
	 * Both constructors apply the shared Typeface and then run initialize.
	 */
	public MyTextView(Context context) {
		super(context);
		setTypeface(getHpTTF(context));
		mContext = context;
		initialize();
	}

	public Context mContext;

	/**
	 * Copies the current text into a builder and sets it back through setText. Selecting only
	 * records the bounds and the flag; clearing also resets both bounds to 0.
	 */
	public void setSelectTextBg(Boolean isSelected, int start, int end) {
		SpannableStringBuilder style = new SpannableStringBuilder(
				getEditableText());

		if (isSelected) {
			isSelectedText = true;
			setSelTextStart(start);
			setSelTextEnd(end);
		} else {
			isSelectedText = false;
			// Only clearing adds a span; selecting just records the bounds.
			style.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start,
					end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			setSelTextStart(0);
			setSelTextEnd(0);
		}
		setText(style);
		postInvalidate();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(getHpTTF(context));
		mContext = context;
		initialize();
	}
}
