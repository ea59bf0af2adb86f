package com.hp.pulleffect.lib.internal;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Header or footer of a PullEffectBase. mode 1 sits above the content (pulled down), mode 2
 * below it (pulled up). The view answers the pull states: pullToRefresh, releaseToRefresh,
 * refreshing and reset back to rest.
 */
public abstract class BaseLoadingLayout extends FrameLayout {

	protected final int mMode;
	protected String mReleaseLabel;
	protected String mReleaseLabel1;
	protected String mPullLabel;
	protected String mPullLabel1;
	protected String mRefreshingLabel;

	public BaseLoadingLayout(Context context, int mode, String releaseLabel, String releaseLabel1, String pullLabel,
			String pullLabel1, String refreshingLabel) {
		super(context);
		mMode = mode;
		mReleaseLabel = releaseLabel;
		mReleaseLabel1 = releaseLabel1;
		mPullLabel = pullLabel;
		mPullLabel1 = pullLabel1;
		mRefreshingLabel = refreshingLabel;
	}

	public abstract void reset();

	public abstract void releaseToRefresh();

	public abstract void setPullLabel(String pullLabel);

	public abstract void refreshing();

	public abstract void setRefreshingLabel(String refreshingLabel);

	public abstract void setReleaseLabel(String releaseLabel);

	public abstract void pullToRefresh();

	public abstract void setTextColor(int color);
}
