package com.hp.filescan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by FileScanService for download-complete, boot and media-mounted broadcasts.
 * onReceive currently ignores them.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	private static final String VALDEFEN_DOWNLOAD_COMPLETE = "com.download.download.DOWNLOAD_COMPLETED";


	@Override
	public void onReceive(Context context, Intent intent) {
	}

	private void fileScan(Context context, int time) {
	}
}
