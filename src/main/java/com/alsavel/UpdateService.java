package com.alsavel;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.download.download.DownloadInfo;
import com.download.until.DownloadUtil;

/**
 * This app's download service. Here: the unzip step's helpers.
 */
public class UpdateService extends Service {
	public static final String ZIP_MIMETYPE = "application/zip";
	/* 通知处理线程更新下载状态 */
	private static final int MSG_UPDATE_STATUS = 256;

	/**
	 * Hands status to the handler's thread as message 256 (obj = info, arg1 = status), which
	 * writes it to the download row.
	 */
	public static void updateStatusToZip(Handler handler, DownloadInfo info, int status) {
		Message msg = handler.obtainMessage(MSG_UPDATE_STATUS);
		msg.obj = info;
		msg.arg1 = status;
		handler.sendMessage(msg);
	}

	/**
	 * A file name ending in .zip (any case) gives ZIP_MIMETYPE; otherwise the stored mime type is
	 * kept, and null or "" means the type is unknown.
	 */
	public static String checkFileMimeType(String fileName, String mimeType) {
		if (fileName != null
				&& DownloadUtil.getAfterPrefix(fileName).equalsIgnoreCase(DownloadUtil.ZIP_EXT)) {
			return ZIP_MIMETYPE;
		}
		return mimeType;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
