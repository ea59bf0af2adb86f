package com.hp.filescan;

import android.util.Log;

/**
 * The file index's log: hands each line on to android.util.Log.
 */
public class LogUtils {

	private LogUtils() {
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
