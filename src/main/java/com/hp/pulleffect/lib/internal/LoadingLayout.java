/*
 * Builds the plain pull header or footer from the pull_effect_header layout and switches its
 * label, arrow and progress wheel as the pull state changes. The constructor picks the up arrow
 * for MODE_PULL_UP_TO_REFRESH and the down arrow otherwise, then ends with reset(), so a new view
 * starts at rest. releaseToRefresh and pullToRefresh turn the arrow with two prebuilt rotations,
 * refreshing hides it and shows the wheel, and reset restores both. The label setters only store
 * text, which appears at the next state change that uses it.
 */
package com.hp.pulleffect.lib.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hp.pulleffect.R;
import com.hp.pulleffect.lib.PullEffectBase;

/**
 * The plain header/footer (layout pull_effect_header): an arrow that turns over once the pull is
 * far enough, the state's label, and a progress wheel while refreshing. The footer (mode 2) shows
 * the up arrow. flagShow1 shows the second label line (pulleffect_text1) with the "1" labels.
 */
public class LoadingLayout extends BaseLoadingLayout {

	/**
	 * Milliseconds each arrow turn takes; both rotations share it.
	 */
	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

	private final TextView mText;
	private final TextView mText1;
	private final ImageView mImage;
	private final ProgressBar mProgress;
	private final Animation mRotate;
	private final Animation mRotateBack;

	public LoadingLayout(Context context, int mode, String releaseLabel, String releaseLabel1, String pullLabel,
			String pullLabel1, String refreshingLabel, boolean flagShow1) {
		super(context, mode, releaseLabel, releaseLabel1, pullLabel, pullLabel1, refreshingLabel);
		LayoutInflater.from(context).inflate(R.layout.pull_effect_header, this);
		mText = (TextView) findViewById(R.id.pulleffect_text);
		mText1 = (TextView) findViewById(R.id.pulleffect_text1);
		mImage = (ImageView) findViewById(R.id.pulleffect_image);
		mProgress = (ProgressBar) findViewById(R.id.pulleffect_progress);
		mImage.setImageResource(mode == PullEffectBase.MODE_PULL_UP_TO_REFRESH ? R.drawable.pulleffect_up_arrow : R.drawable.pulleffect_down_arrow);
		mText1.setVisibility(flagShow1 ? View.VISIBLE : View.GONE);
		// The two rotations mirror each other: 0 to -180 degrees turns the arrow over once the
		// pull is far enough, and -180 back to 0 undoes it, both pivoting on the image centre.
		mRotate = rotation(0, -180);
		mRotateBack = rotation(-180, 0);
		reset();
	}

	private static Animation rotation(float from, float to) {
		Animation a = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		// Keeps the end angle after the animation ends, so the arrow stays turned until the next
		// animation or clearAnimation.
		a.setFillAfter(true);
		return a;
	}

	@Override
	public void reset() {
		mText.setText(mPullLabel);
		mText1.setText(mPullLabel1);
		// Clearing the animation drops the kept rotation, so the arrow is upright again at once,
		// without animating.
		mImage.clearAnimation();
		mImage.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
	}

	@Override
	public void releaseToRefresh() {
		mText.setText(mReleaseLabel);
		mText1.setText(mReleaseLabel1);
		mImage.startAnimation(mRotate);
	}

	@Override
	public void setPullLabel(String pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void refreshing() {
		// Only the first line changes here; the second line keeps whichever label the previous
		// state set.
		mText.setText(mRefreshingLabel);
		mImage.clearAnimation();
		// INVISIBLE rather than GONE keeps the arrow's space in the layout while the wheel shows.
		mImage.setVisibility(View.INVISIBLE);
		mProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void setRefreshingLabel(String refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(String releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void pullToRefresh() {
		mText.setText(mPullLabel);
		mText1.setText(mPullLabel1);
		mImage.startAnimation(mRotateBack);
	}

	@Override
	public void setTextColor(int color) {
		mText.setTextColor(color);
		mText1.setTextColor(color);
	}
}
