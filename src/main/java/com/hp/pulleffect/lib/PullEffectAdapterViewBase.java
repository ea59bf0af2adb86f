package com.hp.pulleffect.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hp.pulleffect.lib.internal.EmptyViewMethodAccessor;

/**
 * PullEffectBase for list and grid views: the view sits in a FrameLayout that also holds its
 * empty view, and pulling is ready when the first item is fully shown at the top (down) or the
 * last at the bottom (up), or when there are no items.
 */
public abstract class PullEffectAdapterViewBase<T extends AbsListView> extends PullEffectBase<T> {

	private FrameLayout mRefreshableViewHolder;
	private View mEmptyView;

	public PullEffectAdapterViewBase(Context context) {
		super(context);
	}

	public PullEffectAdapterViewBase(Context context, int mode) {
		super(context, mode);
	}

	public PullEffectAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void addRefreshableView(Context context, T refreshableView) {
		mRefreshableViewHolder = new FrameLayout(context);
		mRefreshableViewHolder.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(mRefreshableViewHolder, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/**
	 * Moves emptyView (out of its present parent) over the list; the list shows it while it has no
	 * items. null takes the present one away.
	 */
	public void setEmptyView(View emptyView) {
		if (mEmptyView != null && mEmptyView != emptyView) {
			mRefreshableViewHolder.removeView(mEmptyView);
		}
		if (emptyView != null && emptyView.getParent() != mRefreshableViewHolder) {
			ViewParent parent = emptyView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(emptyView);
			}
			mRefreshableViewHolder.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		T view = getRefreshableView();
		if (view instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) view).setEmptyViewInternal(emptyView);
		} else {
			view.setEmptyView(emptyView);
		}
		mEmptyView = emptyView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		T view = getRefreshableView();
		if (isEmpty(view)) {
			return true;
		}
		View first = view.getChildAt(0);
		return view.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= view.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		T view = getRefreshableView();
		if (isEmpty(view)) {
			return true;
		}
		View last = view.getChildAt(view.getChildCount() - 1);
		return view.getLastVisiblePosition() == view.getCount() - 1 && last != null
				&& last.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}

	private static boolean isEmpty(AbsListView view) {
		Adapter adapter = view.getAdapter();
		return adapter == null || adapter.isEmpty();
	}
}
