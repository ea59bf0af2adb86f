/*
 * Header layout that inflates a fixed XML layout into itself and leaves every state and label
 * callback empty, so its look does not change while pulling.
 */
package com.hp.pulleffect.lib.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.hp.pulleffect.R;

public class SpecialTopLoadingLayout extends BaseLoadingLayout {

	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

	public SpecialTopLoadingLayout(Context context, int mode, String releaseLabel, String releaseLabel1, String pullLabel, String pullLabel1, String refreshingLabel) {
		super(context, mode, releaseLabel, releaseLabel1, pullLabel, pullLabel1, refreshingLabel);

		// With this as root, the inflated tree is attached as a child and inflate returns this
		// layout itself, not the inflated root.
		ViewGroup specialTopLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_effect_header_special, this);
	}

	@Override
	public void reset() {

	}

	@Override
	public void releaseToRefresh() {
	}

	@Override
	public void setPullLabel(String pullLabel) {

	}

	@Override
	public void refreshing() {

	}

	@Override
	public void setRefreshingLabel(String refreshingLabel) {

	}

	@Override
	public void setReleaseLabel(String releaseLabel) {

	}

	@Override
	public void pullToRefresh() {
	}

	@Override
	public void setTextColor(int color) {
	}

}
