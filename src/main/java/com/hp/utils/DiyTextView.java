/*
 * A single-line TextView that uses one shared asset typeface and ellipsizes its own text to the
 * width left inside the padding. setText truncates once a measured width exists. onMeasure calls
 * setText again when the width differs from the one last used, so text set before the first layout
 * is trimmed after it.
 */
package com.hp.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressWarnings("unused")
public class DiyTextView extends TextView {
	static Typeface mTypeface = null;
	private float maxWidth = 0;
	private boolean isSingleLine = true;
	private CharSequence myText = null;

	public DiyTextView(Context context) {
		super(context, null);
		setSingleLine();
		setTypeface(getHpTTF(context));
	}

	public DiyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setTypeface(getHpTTF(context));

	}

	public DiyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSingleLine();
		setTypeface(getHpTTF(context));
	}

	public boolean getIsSingleLine() {
		return isSingleLine;
	}

	/**
	 * isSingleLine gates the custom ellipsizing in setText and onMeasure.
	 */
	@Override
	public void setSingleLine(boolean singleLine) {
		isSingleLine = singleLine;
		super.setSingleLine(singleLine);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		float width = getTextOutWidth();
		if (maxWidth != width && isSingleLine && myText != null) {
			//如果最大TEXT宽度有变化，设置为新的字符串做省略号处理
			setText(myText);
		}
	}

	private float getTextOutWidth() {
		float width = getMeasuredWidth();
		if (width != 0) {
			float paddingLeft = getPaddingLeft();
			float paddingRight = getPaddingRight();
			return width - paddingLeft - paddingRight;
		}
		return 0;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		final TextPaint textPaint = getPaint();
		maxWidth = getTextOutWidth();

		// Before the first measure the width is 0, so the text is stored untouched; a marquee
		// keeps its full text so it can scroll.
		if (maxWidth >= 0.1f && isSingleLine && text != null) {// 如果没有measure不做处理（首次为0）
			final TextUtils.TruncateAt truncateAt = getEllipsize();
			if (truncateAt != TextUtils.TruncateAt.MARQUEE) {
				// 如果是跑马灯也不用处理
				text = TextUtils.ellipsize(text, textPaint,
						maxWidth, truncateAt);
			}
		}
		// myText keeps the possibly shortened text so onMeasure can reapply it.
		myText = text;
		super.setText(text, type);
	}

	/**
	 * Loads the typeface once into a static field shared by all instances. If loading fails the
	 * field stays null, the view keeps a default typeface, and the next call tries again.
	 */
	public static Typeface getHpTTF(Context context) {
		if (mTypeface == null) {
			try {
				mTypeface = Typeface.createFromAsset(context.getAssets(),
						"valdefen-microhei+diy.ttf");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return mTypeface;
	}
	
	
}
