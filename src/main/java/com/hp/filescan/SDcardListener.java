/*
 * Watches one directory, not its subdirectories, for files written or moved in, and starts
 * FileScanService with the action sdcard.files.change.
 */
package com.hp.filescan;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;
import android.util.Log;

public class SDcardListener extends FileObserver {
	private Context mContext;

	private long mLasttTime;

	public SDcardListener(String path, Context context) {
		super(path);
		mContext = context;
	}

	@Override
	public void onEvent(int event, String path) {
		int what = event & FileObserver.ALL_EVENTS;
		switch (what) {
		case FileObserver.MODIFY:
		case FileObserver.MOVED_TO:
			Log.i("SdCardListener", "file moved_to");

			// mLasttTime starts at 0, so the first event passes. Events within 5000 ms of the last
			// start are ignored, so events at t and t+3 s cause one scan.
			if (System.currentTimeMillis() - mLasttTime > 5000) {
				Log.i("SdCardListener", "file moved_to22");

				mLasttTime = System.currentTimeMillis();
				Intent startServiceIntent = new Intent(
						"sdcard.files.change");
				startServiceIntent.setClass(mContext, FileScanService.class);
				mContext.startService(startServiceIntent);
			}
			break;

		default:
			break;
		}
	}

}
