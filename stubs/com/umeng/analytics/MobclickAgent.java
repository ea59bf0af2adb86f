package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK (no analytics service here). It measures each screen's
 * session from onResume to onPause and, in debug mode, logs it instead of reporting it.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static boolean sDebug = false;
	private static long sResumeTime = -1;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void onResume(Context context) {
		sResumeTime = SystemClock.elapsedRealtime();
	}

	public static void onPause(Context context) {
		if (sDebug && sResumeTime >= 0) {
			Log.d(TAG, context.getClass().getName() + " session "
					+ (SystemClock.elapsedRealtime() - sResumeTime) + " ms");
		}
		sResumeTime = -1;
	}

	/** Error reports are not sent anywhere; in debug mode the request is logged. */
	public static void onError(Context context) {
		if (sDebug) {
			Log.d(TAG, "error reporting on for " + context.getClass().getName());
		}
	}
}
