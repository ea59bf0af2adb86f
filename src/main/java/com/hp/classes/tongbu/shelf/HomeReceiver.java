/*
 * Lets an activity close itself when a "com.hp.home" broadcast arrives. RegisterHomeReceiver
 * attaches one shared static receiver to the given activity, and on that action the receiver
 * finishes the context it was delivered to. Each registered activity must later pass itself to
 * UnRegisterHomeReceiver.
 */
package com.hp.classes.tongbu.shelf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeReceiver {
	private static final String TAG = "HomeReceiver";
	
	private HomeReceiver() {
		
	}
	
	/**
	 * One static instance serves every registered activity, and the context passed in is the
	 * activity that registered it.
	 */
	private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.hp.home")) {
				Log.d(TAG, "Receive Home");
				((Activity)context).finish();
			}
		}
	};

	public static void RegisterHomeReceiver(Activity act) {
		Log.d(TAG, "RegisterHomeReceiver");	
		if (act != null) {
			IntentFilter homeFilter = new IntentFilter();
			homeFilter.addAction("com.hp.home");
			act.registerReceiver(mBroadcastReceiver, homeFilter);
		}
	}
	
	public static void UnRegisterHomeReceiver(Activity act) {
		Log.d(TAG, "UnRegisterHomeReceiver");	
		if (act != null) {	
			act.unregisterReceiver(mBroadcastReceiver);
		}
	}
}
