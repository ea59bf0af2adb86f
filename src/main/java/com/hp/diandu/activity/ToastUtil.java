/*
 * Shows toast-like text by adding one shared static TextView straight to the WindowManager near
 * the bottom of the screen, and a static Handler removes it two seconds after the latest call.
 * Because the view is shared, every caller uses one on-screen message: a new call while it is
 * showing swaps the text and restarts the timer. cancelCurrentToast removes the view early.
 */
package com.hp.diandu.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.hp.diandudatongbu.R;

public class ToastUtil {
	
	static WindowManager mWindowManager;
	static TextView tv;
	
	static {
		tv = null;
	}

	/**
	 * 显示短时间的 Toast
	 * 
	 * @param act
	 *            上下文
	 * @param msg
	 *            文本描述
	 */
	public static void showMessage(Context act, String msg) {
		showMessage(act, msg, 0);
	}

	/**
	 * 显示短时间的 Toast
	 * 
	 * @param act
	 *            上下文
	 * @param msg
	 *            资源 ID 描述
	 */
	public static void showMessage(Context act, int msg) {
		// Resolves the string resource through the given context before delegating.
		showMessage(act, act.getString(msg), 0);
	}

	/**
	 * 显示 Toast
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            文本描述
	 * @param len
	 *            显示长度
	 */
	public static void showMessage(Context context, String msg, int len) {
		// Refreshed on every call, so later removals use the manager from the most recent context.
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The view is built once from the application context and reused after.
		if (tv == null) {
			tv = new TextView(context.getApplicationContext());
			tv.setTextSize(14);
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundResource(R.drawable.toast_bg);
		}
		tv.setText(msg);
		// A null parent means the view is not attached, so it is added with fresh layout params;
		// otherwise it is already showing and only the timer is reset.
		if (tv.getParent() == null ) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.gravity = Gravity.BOTTOM;
			params.alpha = 0.85f;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.format = PixelFormat.TRANSLUCENT;
			// With bottom gravity, this lifts the view by 20% of the screen height above the
			// bottom edge.
			params.verticalMargin = 0.2f;
			params.windowAnimations = 0;

			mWindowManager.addView(tv, params);
			
			handler.sendEmptyMessageDelayed(101, 2000L);
		} else {
			// Dropping the pending removal first makes the text stay for two seconds after the
			// newest message rather than the first one.
			handler.removeMessages(101);
			
			handler.sendEmptyMessageDelayed(101, 2000L);
		}
	}
	
	public static void cancelCurrentToast(){
		if(tv!=null){
			if(tv.getParent() != null) {
				mWindowManager.removeView(tv);
			}
		}
	}
	
	static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The parent check skips removal when cancelCurrentToast has already detached the
			// view.
			if(tv.getParent() != null) mWindowManager.removeView(tv);
		}
	};
}
