package com.valdefen.dict.wrapper;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a string resource as a toast; a new message replaces the one still showing.
 */
public class MyToast {

	private static Toast mToast;

	private MyToast() {
	}

	public static void show(Context context, int resId, int duration) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context, resId, duration);
		mToast.show();
	}
}
