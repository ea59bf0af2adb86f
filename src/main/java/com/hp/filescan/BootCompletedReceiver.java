package com.hp.filescan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Boot and a mounted card start the file index (FileScanService).
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		fileScan(context, 0);
	}

	/** Starts FileScanService after time milliseconds. */
	private void fileScan(Context context, int time) {
		final Context app = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				app.startService(new Intent(app, FileScanService.class));
			}
		}, time);
	}
}
