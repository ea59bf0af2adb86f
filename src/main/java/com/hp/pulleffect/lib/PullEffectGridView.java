/*
 * Wraps a shelf-drawing grid in the pull effect: the base class gets the inner grid from
 * createRefreshableView and its header and footer from the two layout factories. The inner grid
 * sends setEmptyView back to the wrapper, and setEmptyViewInternal is the path to the real grid
 * method. Context menu info is read from the inner grid.
 */
package com.hp.pulleffect.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import com.hp.pulleffect.R;
import com.hp.pulleffect.lib.internal.BaseLoadingLayout;
import com.hp.pulleffect.lib.internal.EmptyViewMethodAccessor;
import com.hp.pulleffect.lib.internal.LoadingLayout;
import com.hp.pulleffect.lib.internal.SpecialTopNoPicUpAndDown;

public class PullEffectGridView extends PullEffectAdapterViewBase<ShelvesView> {

	public PullEffectGridView(Context context) {
		super(context);
	}

	public PullEffectGridView(Context context, int mode) {
		super(context, mode);
	}

	public PullEffectGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final ShelvesView createRefreshableView(Context context, AttributeSet attrs) {
		// The cast in getContextMenuInfo relies on this method always creating an
		// InternalGridView.
		ShelvesView gv = new InternalGridView(context, attrs);

		gv.setId(R.id.pulleffect_gridview);
		return gv;
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return ((InternalGridView) getRefreshableView()).getContextMenuInfo();
	}

	/**
	 * GRIDVIEW_MODE is 2, which matches no case label in either factory, so both always build a
	 * SpecialTopNoPicUpAndDown; setting it to 1 selects LoadingLayout, which keeps the mode and
	 * flagShow1 it is given.
	 */
	private static final int GRIDVIEW_MODE = 2;
	private static final int GRIDVIEW_MODE_LOADING = 1;
	private static final int GRIDVIEW_MODE_OVERDRAG = 2;

	@Override
	protected BaseLoadingLayout createHeaderLayout(Context context, int mode, String releaseLabel, String releaseLabel1,
			String pullLabel, String pullLabel1, String refreshingLabel, boolean flagShow1) {
		BaseLoadingLayout headerLayout;
		switch (GRIDVIEW_MODE) {
		case GRIDVIEW_MODE_LOADING:
			headerLayout = new LoadingLayout(context, mode, releaseLabel, releaseLabel1, pullLabel, pullLabel1,
					refreshingLabel, flagShow1);
			break;
		default:
			// The header always passes MODE_PULL_DOWN_TO_REFRESH whatever mode it receives, which
			// selects the pull-down background; the footer passes MODE_PULL_UP_TO_REFRESH, which
			// selects the pull-up one.
			headerLayout = new SpecialTopNoPicUpAndDown(context, MODE_PULL_DOWN_TO_REFRESH, releaseLabel, releaseLabel1,
			        pullLabel, pullLabel1, refreshingLabel);
			break;
		}
		return headerLayout;
	}

	@Override
	protected BaseLoadingLayout createFooterLayout(Context context, int mode, String releaseLabel, String releaseLabel1,
			String pullLabel, String pullLabel1, String refreshingLabel, boolean flagShow1) {
		BaseLoadingLayout footerLayout;
		switch (GRIDVIEW_MODE) {
		case GRIDVIEW_MODE_LOADING:
			footerLayout = new LoadingLayout(context, mode, releaseLabel, releaseLabel1, pullLabel, pullLabel1,
					refreshingLabel, flagShow1);
			break;
		default:
			footerLayout = new SpecialTopNoPicUpAndDown(context, MODE_PULL_UP_TO_REFRESH, releaseLabel, releaseLabel1,
			        pullLabel, pullLabel1, refreshingLabel);
			break;
		}
		return footerLayout;
	}

	/**
	 * This grid is handed to the base class; setEmptyView goes to the wrapper, so an empty view
	 * set directly on the grid still passes through the wrapper's handling.
	 */
	class InternalGridView extends ShelvesView implements EmptyViewMethodAccessor {

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullEffectGridView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		/**
		 * View declares getContextMenuInfo as protected; this override widens it to public so the
		 * outer class can call it.
		 */
		@Override
		public ContextMenu.ContextMenuInfo getContextMenuInfo() {
			return super.getContextMenuInfo();
		}
	}

}
