package com.valdefen.dict.global;

/**
 * The dictionary's log: hands each line on to android.util.Log.
 */
public class Log {

	private Log() {
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
