/*
 * A TextView that treats a near-still touch as a tap that turns the surrounding card, and exposes
 * helpers that compare the text's full height with the view height.
 */
package com.hp.studycard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class LineTextView extends TextView {

	public static final int MAX_LINE_HEIGHT = 26;
	private float mInitialX, mInitialY;

	public LineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LineTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineTextView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// a tap (almost no movement) flips the card
			if (Math.abs(event.getX() - mInitialX) < 5
					&& Math.abs(event.getY() - mInitialY) < 5) {
				// Requires the view's great-grandparent to be a StackView.StackFrame; any other
				// ancestor throws ClassCastException. Returning false skips TextView's own
				// handling of this ACTION_UP.
				StackView.StackFrame view = (StackView.StackFrame) getParent().getParent()
						.getParent();
				view.swipeView(view.isObverse);
				return false;
			}
			break;
		default:
			break;
		}

		return super.onTouchEvent(event);
	}

	public boolean canScrollVertically() {
		// Total text height is estimated as line height × line count, ignoring padding.
		return getLineHeight() * getLineCount() > getHeight();
	}

	public boolean isBottom() {
		// True once the unscrolled remainder of the text fits within the view height.
		return getLineHeight() * getLineCount() - getScrollY() <= getHeight();
	}

	public boolean isTop() {
		return getScrollY() == 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
