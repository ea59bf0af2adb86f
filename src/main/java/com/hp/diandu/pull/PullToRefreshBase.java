package com.hp.diandu.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the scrolling view that a subclass creates, filling this layout. The layout's attributes
 * are handed to that view too.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Told whether the first and the last item of the list can be seen, each time the list
	 * scrolls.
	 */
	public interface OnLastItemVisibleListener {
		public void onFirstItemVisible(boolean isFirstVisible);

		public void onLastItemVisible(boolean isLastVisible);
	}

	private T mRefreshableView;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}
}
