/*
 * Activity base class that hands its create, resume, pause and finish events to the shared UseTime
 * singleton, so foreground time is tracked when the intent carries a "timejson" extra; it also
 * passes the same lifecycle events to MobclickAgent analytics.
 */
package com.hp.acount;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class TimeActivity extends Activity {
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		String json = getIntent().getStringExtra("timejson");
		if(json!=null&&json.trim().length()>0){
			UseTime.getInstance().onCreate(json);
		}
		MobclickAgent.onError(this);
		
	}

	@Override
	protected void onResume() {
		UseTime.getInstance().onResume();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UseTime.getInstance().onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The time is saved in finish, before super.finish, while this activity can still be used as
	 * the Context for saving and starting the service.
	 */
	@Override
	public void finish() {
		UseTime.getInstance().onFinish(this);
		super.finish();
	}

}
