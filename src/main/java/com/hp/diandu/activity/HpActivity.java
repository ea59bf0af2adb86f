package com.hp.diandu.activity;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the reading screens (JPItest, cover flow, catalogue, word and barcode screens). Each
 * screen's session is reported to the analytics agent from onResume to onPause, as the app's other
 * screens do by hand.
 */
public class HpActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
