/*
 * Header or footer layout that adds one inflated child and, after a delay, gives that child a
 * background drawable chosen by mode. The delay goes through a Handler that posts a
 * readImageRunable. The runnable loads the drawable and passes it back through a second Handler,
 * which applies it. Every pull-state and label callback is empty, so the view does not react to
 * pulling.
 */
package com.hp.pulleffect.lib.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.hp.pulleffect.R;
import com.hp.pulleffect.lib.PullEffectBase;

public class SpecialTopNoPicUpAndDown extends BaseLoadingLayout {

	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

	public SpecialTopNoPicUpAndDown(Context context, int mode, String releaseLabel, String releaseLabel1, String pullLabel, String pullLabel1,
			String refreshingLabel) {
		super(context, mode, releaseLabel, releaseLabel1, pullLabel, pullLabel1, refreshingLabel);

		// The background drawable is loaded with a delay after the layout is added
		if (mode == PullEffectBase.MODE_PULL_DOWN_TO_REFRESH) {
			// MODE_PULL_DOWN_TO_REFRESH gets the pull-down background after 500 ms; any other mode
			// gets the pull-up one after 700 ms. A null root means the XML root's layout params are
			// not applied.
			View specialTopLayout = LayoutInflater.from(context).inflate(R.layout.pull_effect_header_special_nopic_up_down, null);
			int drawableId = R.drawable.pulleffect_pull_down_bg;
			// new Handler() binds to the Looper of the constructing thread, so this constructor
			// must run on a thread that has one.
			new Handler().postDelayed(new readImageRunable(specialTopLayout, drawableId), 500L);
			addView(specialTopLayout);
		} else {
			View specialTopLayout = LayoutInflater.from(context).inflate(R.layout.pull_effect_header_special_nopic_up_down, null);
			int drawableId = R.drawable.pulleffect_pull_up_bg;
			new Handler().postDelayed(new readImageRunable(specialTopLayout, drawableId), 700L);
			addView(specialTopLayout);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * As an inner class, its getResources() in run comes from the enclosing layout; its handler is
	 * created in the constructor and so uses the same Looper as the handler that posts it.
	 */
	public class readImageRunable implements Runnable {
		private View view;
		private Handler handler;
		private int drawableId;

		public readImageRunable(View view2, int resId) {
			this.view = view2;
			this.drawableId = resId;
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// What 0 is the only message this class sends.
					if (msg.what == 0) {
						Drawable d = (Drawable) msg.obj;
						view.setBackgroundDrawable(d);
					}
				}
			};
		}

		@Override
		public void run() {
			Message msg = handler.obtainMessage(0);
			msg.obj = getResources().getDrawable(drawableId);
			msg.sendToTarget();
		}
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
