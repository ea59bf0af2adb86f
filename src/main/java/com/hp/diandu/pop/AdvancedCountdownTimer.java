package com.hp.diandu.pop;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Countdown of millisInFuture ms that calls onTick every countDownInterval ms with the time left
 * and the share of the time already passed (0..100), then onFinish. The callbacks run on the main
 * thread, so they may touch views.
 */
public abstract class AdvancedCountdownTimer {
	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private long mStopTimeInFuture;
	private boolean mCancelled = true;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mCancelled) {
				return;
			}
			long left = mStopTimeInFuture - SystemClock.elapsedRealtime();
			if (left <= 0) {
				mCancelled = true;
				onFinish();
				return;
			}
			int percent = (int) ((mMillisInFuture - left) * 100 / mMillisInFuture);
			onTick(left, percent);
			mHandler.postDelayed(this, Math.min(left, mCountdownInterval));
		}
	};

	public AdvancedCountdownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	/** Starts again from the full time; a running countdown is restarted. */
	public void start() {
		mHandler.removeCallbacks(mTick);
		mCancelled = false;
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.post(mTick);
	}

	/** No further onTick or onFinish after this. */
	public void cancel() {
		mCancelled = true;
		mHandler.removeCallbacks(mTick);
	}

	public abstract void onTick(long millisUntilFinished, int percent);

	public abstract void onFinish();
}
