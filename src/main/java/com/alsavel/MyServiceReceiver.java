/*
 * Receiver that takes a FileInfo from the "downTask" extra and either asks the user first or
 * starts its download directly. The four update types (APK, store APK, OTA and complete system) go
 * to DialogActivity with the new-version action, which reads the same "downTask" key. Every other
 * type goes straight to DownloadUtil.startDownload, and any exception in onReceive is printed, not
 * rethrown.
 */
package com.alsavel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.download.hmodel.FileInfo;
import com.download.hmodel.FileType;
import com.download.until.DownloadUtil;

public class MyServiceReceiver extends BroadcastReceiver {
    private static final String TAG = "MyServiceReceiver";
    /**
     * Set at the start of each onReceive and used by the helpers; it serves only during that call.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Parcelable dTask = bundle
                        .getParcelable("downTask");
                if (dTask != null && dTask instanceof FileInfo) {
                    FileInfo fInfo = (FileInfo) dTask;
                    print(" GET NEW DOWNLOAD INFO ");
                    fInfo.dump();
                    startDownloadTask(fInfo);
                }
            }
        } catch (Exception e) {
            print("MyServiceReceiver occur error");
            e.printStackTrace();
        }
    }

    /**
     * Launches through the stored receiver context and prints any failure instead of letting it
     * escape onReceive.
     */
    private void startActivity(Intent intent) {
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDownloadTask(FileInfo dTask) {
        int type = dTask.getFileType();
        FileType fType = FileType.valueOf(type);
        if (fType == FileType.FILE_TYPE_UPDATE_APK
                || fType == FileType.FILE_TYPE_STORE_UPDATE_APK
                || fType == FileType.FILE_TYPE_OTA_SYSTEM
                || fType == FileType.FILE_TYPE_COMPLETE_SYSTEM) {
            Intent diagIntent = new Intent(mContext, DialogActivity.class);
            diagIntent.setAction("com.download.action.DOWNLOAD_NEWVERSION");
            // A receiver context is not an activity, so the launch needs FLAG_ACTIVITY_NEW_TASK.
            diagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            diagIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Bundle bundle = new Bundle();
            bundle.putParcelable("downTask", dTask);
            diagIntent.putExtras(bundle);
            startActivity(diagIntent);
        } else {
            try {
                DownloadUtil.startDownload(mContext, dTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void print(String message) {
        Log.i(TAG, message);
    }

}
