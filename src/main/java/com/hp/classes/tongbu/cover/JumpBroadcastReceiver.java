/*
 * Closes the given activity when the jump broadcast arrives with backtype 0 (also the default when
 * the extra is absent), but only if the receiver was built with jumpType true.
 */
package com.hp.classes.tongbu.cover;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JumpBroadcastReceiver extends BroadcastReceiver {
	private Activity mActivity;
	private boolean mJumpType = true;
	public JumpBroadcastReceiver(Activity activity, boolean jumpType) {
		mActivity = activity;
		mJumpType = jumpType;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the "com.hp.classes.tongbu.jump" action is handled; other actions and nonzero
		// backtype values are ignored.
		if (intent != null && intent.getAction().equals("com.hp.classes.tongbu.jump")) {
			int backType = intent.getIntExtra("backtype", 0);
			if (backType == 0) {
				if (mJumpType) {
					mActivity.finish();
				}
			} 
		}
	}
}
