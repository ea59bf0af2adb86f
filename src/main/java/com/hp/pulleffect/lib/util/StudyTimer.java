package com.hp.pulleffect.lib.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Measures time from start(): logTime logs the time to each step, and record logs the time a
 * screen was used when it closes. Without a start() there is nothing to measure.
 */
public final class StudyTimer {
	private static final String TAG = "StudyTimer";
	private static long startTime = -1;

	public static void start() {
		startTime = SystemClock.elapsedRealtime();
	}

	public static void logTime(String step) {
		if (startTime >= 0) {
			Log.i(TAG, step + ": " + (SystemClock.elapsedRealtime() - startTime) + " ms");
		}
	}

	/**
	 * Logs the time since start() for the named module of context and ends the measurement.
	 */
	public static void record(Context context, String modeName) {
		if (startTime >= 0) {
			long used = SystemClock.elapsedRealtime() - startTime;
			Log.i(TAG, context.getClass().getSimpleName() + " " + modeName + ": " + used / 1000 + " s");
			startTime = -1;
		}
	}
}
