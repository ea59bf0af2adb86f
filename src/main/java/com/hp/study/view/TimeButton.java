/*
 * Turns a Button into a 60-second countdown. Each click first runs the listener set through
 * setOnClickListener, then stores the end time in the static sEndTime and starts a CountDownTimer
 * that disables the button, shows the seconds left followed by textAfter, and restores textBefore
 * at the end. Because the end time is static, onCreate on a new instance resumes a countdown still
 * running, and onDestroy cancels the timer.
 */
package com.hp.study.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 倒计时按钮：点击后不可用，显示剩余秒数，倒计时结束后恢复。
 * 倒计时的结束时刻记在静态变量里，界面重建后 onCreate 接着倒计时。
 */
public class TimeButton extends Button implements View.OnClickListener {
	private static final long LENGTH = 60 * 1000;
	private static long sEndTime;
	private String textBefore = "";
	private String textAfter = "";
	private OnClickListener mOnClickListener;
	private CountDownTimer mTimer;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// super is used because this class's setOnClickListener only stores the listener, so the
		// button's real listener stays this object.
		super.setOnClickListener(this);
	}

	public TimeButton setTextBefore(String text) {
		textBefore = text;
		setText(text);
		return this;
	}

	public TimeButton setTextAfter(String text) {
		textAfter = text;
		return this;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}

	@Override
	public void onClick(View v) {
		if (mOnClickListener != null) {
			mOnClickListener.onClick(v);
		}
		// Example: a click at time T counts down to T + 60000 ms.
		sEndTime = System.currentTimeMillis() + LENGTH;
		startTimer();
	}

	public void onCreate(Bundle savedInstanceState) {
		if (sEndTime > System.currentTimeMillis()) {
			startTimer();
		}
	}

	public void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	private void startTimer() {
		onDestroy();
		setEnabled(false);
		mTimer = new CountDownTimer(sEndTime - System.currentTimeMillis(), 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division: 59,999 ms left shows 59.
				setText(millisUntilFinished / 1000 + textAfter);
			}

			@Override
			public void onFinish() {
				setEnabled(true);
				setText(textBefore);
			}
		}.start();
	}
}
