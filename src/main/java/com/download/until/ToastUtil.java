/*
 * Shows short messages either as standard Toasts or as one reusable TextView added directly to the
 * WindowManager as an overlay, which a static Handler removes about two seconds later. The view
 * and the WindowManager are static and shared by all callers: showMessage creates the view once,
 * sets its text, attaches it if detached and otherwise restarts the removal timer, so repeated
 * calls extend the display. cancelCurrentToast detaches it at once.
 */
package com.download.until;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.diandudatongbu.R;

public class ToastUtil {
	static TextView tv;
	static WindowManager mWindowManager;
	/**
	 * Created when the class loads, so it binds to the looper of the thread that first uses
	 * ToastUtil; any message it gets detaches the overlay if it is still attached.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (tv.getParent() != null) {
				mWindowManager.removeView(tv);
			}
		}
	};
	
	public static void showNormalMessage(Context act , String msg){
		Toast.makeText(act.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	public static void showNormalMessage(Context act , int textId){
		Toast.makeText(act.getApplicationContext(), textId, Toast.LENGTH_SHORT).show();
	}
	
	public static void showMessage(Context act , String msg){
		showMessage(act, msg , Toast.LENGTH_SHORT);
	}
	
	public static void showMessage(Context act , int msg){
		showMessage(act, act.getString(msg), Toast.LENGTH_SHORT);
	}

	/**
	 * 自定义toast显示效果，约2秒后自动移除
	 * 
	 * @param context
	 * @param text
	 *            描述
	 * @param duration
	 *            未使用
	 */
	public static void showMessage(Context context, String text, int duration) {
		// The WindowManager is refreshed from each caller's context, while tv keeps the
		// application context from the first call.
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (tv == null) {
			tv = new TextView(context.getApplicationContext());
			tv.setTextSize(14);
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundResource(R.drawable.toast_bg);
		}
		tv.setText(text);
		if (tv.getParent() == null) {
			LayoutParams params = new LayoutParams();
			params.gravity = Gravity.BOTTOM;
			params.alpha = 0.85f;
			params.height = LayoutParams.WRAP_CONTENT;
			params.width = LayoutParams.WRAP_CONTENT;
			// The flags are summed, which equals OR-ing them since each is a distinct bit; touches
			// and focus pass through to the windows beneath.
			params.flags = LayoutParams.FLAG_KEEP_SCREEN_ON
					+ LayoutParams.FLAG_NOT_TOUCHABLE
					+ LayoutParams.FLAG_NOT_FOCUSABLE
					+ LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			params.format = PixelFormat.TRANSLUCENT;
			params.verticalMargin = 0.20f;
			params.windowAnimations = 0;
			mWindowManager.addView(tv, params);
			handler.sendEmptyMessageDelayed(101, 2000);
		} else {
			// Clearing the pending 101 before posting it again restarts the timer, so each call
			// shows the text for a fresh 2000 ms.
			handler.removeMessages(101);
			handler.sendEmptyMessageDelayed(101, 2000);
		}
	}

	/**
	 * 隐藏当前toast
	 * */
	public static void cancelCurrentToast() {
		// The pending removal message stays queued; handleMessage checks getParent, so it does
		// nothing once the view is detached.
		if (tv != null && tv.getParent() != null) {
			mWindowManager.removeView(tv);
		}
	}

}
