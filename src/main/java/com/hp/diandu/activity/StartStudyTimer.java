/*
 * Static-only holder of a start time and mode name, with start and exitTimer entry points.
 */
package com.hp.diandu.activity;

import android.app.Activity;

public final class StartStudyTimer {
	private static long startTime  = 0;
	private static String modeName = null;

	public static void start(final int kemu) {
	}

	public static void exitTimer(Activity mActivity) {
	}

}
