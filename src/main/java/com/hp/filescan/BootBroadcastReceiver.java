package com.hp.filescan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Registered by FileScanService for download-complete, boot and media-mounted broadcasts.
 * Each starts a new scan.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	private static final String VALDEFEN_DOWNLOAD_COMPLETE = "com.download.download.DOWNLOAD_COMPLETED";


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
