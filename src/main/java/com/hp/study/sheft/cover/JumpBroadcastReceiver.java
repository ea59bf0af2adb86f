/*
 * Finishes the given activity when a com.hp.classes.tongbu.jump broadcast carries backtype 0 and
 * the receiver was built with type true.
 */
package com.hp.study.sheft.cover;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class JumpBroadcastReceiver extends BroadcastReceiver {
	
	private Activity mActivity = null;
	private boolean mJumpType;
	
	public JumpBroadcastReceiver(Activity activity, boolean type) {
		mActivity = activity;
		mJumpType = type;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ((intent != null) && (intent.getAction().equals("com.hp.classes.tongbu.jump"))){
		    Bundle data = intent.getExtras();
			// Bundle.getInt returns 0 for a missing key, so a broadcast whose extras lack backtype
			// also finishes the activity.
			int backtype = data.getInt("backtype");
			if ((backtype == 0) && (mJumpType == true)){
				mActivity.finish();
			}
		}
	}
	
}
