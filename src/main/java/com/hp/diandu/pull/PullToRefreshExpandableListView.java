package com.hp.diandu.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that reports to an OnLastItemVisibleListener whether its first and last
 * rows are visible as it scrolls.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {
	private OnLastItemVisibleListener mOnLastItemVisibleListener;

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListView lv = new ExpandableListView(context, attrs);
		// The attributes carry this layout's id; the inner list takes the list id instead.
		lv.setId(android.R.id.list);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (mOnLastItemVisibleListener == null) {
					return;
				}
				// The first row counts only when its top is not scrolled out of view.
				boolean first = firstVisibleItem == 0 && (view.getChildCount() == 0
						|| view.getChildAt(0).getTop() >= view.getPaddingTop());
				mOnLastItemVisibleListener.onFirstItemVisible(first);
				mOnLastItemVisibleListener.onLastItemVisible(
						firstVisibleItem + visibleItemCount >= totalItemCount);
			}
		});
		return lv;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}
}
