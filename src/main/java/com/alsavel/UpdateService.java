package com.alsavel;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.alsavel.remote.DownloadTask;
import com.alsavel.remote.IDownloadBinder;
import com.alsavel.remote.IDownloadCallback;
import com.download.container.DownloadContainer;
import com.download.download.DownloadInfo;
import com.download.download.Downloads;
import com.download.until.DownloadUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This app's download service for other screens (action "com.hp.remote.download"): it serves
 * IDownloadBinder, lists the unfinished downloads of a type, and tells the callbacks registered
 * for a type when one of its downloads succeeds, fails (then the row is dropped) or is cancelled
 * ("com.download.action.DOWNLOAD_CANCEL"). Also the unzip step's helpers.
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

	private static final int SUCCESS = 0, FAILED = 1, CANCEL = 2;
	private final RemoteCallbackList<IDownloadCallback> mCallbacks = new RemoteCallbackList<IDownloadCallback>();
	/** Last status seen of each download started for a type. */
	private final Map<Long, Integer> mStatus = new HashMap<Long, Integer>();
	private DownloadContainer mContainer;

	private final DownloadContainer.UpdateNotifyListener mListener = new DownloadContainer.UpdateNotifyListener() {
		@Override
		public boolean isUpdate() {
			return true;
		}

		@Override
		public void update(Map<String, DownloadInfo> infos) {
			for (DownloadInfo info : infos.values()) {
				Integer last = mStatus.put(info.mId, info.mStatus);
				if (info.mAidlType == 0 || (last != null && last == info.mStatus)
						|| !Downloads.Impl.isStatusCompleted(info.mStatus)) {
					continue;
				}
				callback(info.mAidlType, info.mUri, Downloads.Impl.isStatusSuccess(info.mStatus) ? SUCCESS : FAILED);
				mContainer.deletePreInstallDownload(info.mUri, info.mAidlType);
			}
		}
	};

	private final IDownloadBinder.Stub mBinder = new IDownloadBinder.Stub() {
		@Override
		public void registerCallback(String packageName, IDownloadCallback callback) {
			mCallbacks.register(callback, packageName);
		}

		@Override
		public void unRegisterCallback(IDownloadCallback callback) {
			mCallbacks.unregister(callback);
		}

		@Override
		public Map getAllDownloadInfo(int type) {
			Map<String, DownloadTask> map = new HashMap<String, DownloadTask>();
			List<com.alsavel.remote1.DownloadTask> list = mContainer.getAidlDownloadTask(
					"aidltype = ? AND deleted = ? AND status < ?", new String[] { String.valueOf(type), "0", "200" });
			for (int i = 0; list != null && i < list.size(); i++) {
				com.alsavel.remote1.DownloadTask t = list.get(i);
				map.put(t.getTask_downurl(), new DownloadTask(t.getTask_downurl(), t.getTask_savepath(),
						t.getTask_type(), t.getTask_dlSize(), t.getTask_filesize(), t.getDecode()));
			}
			return map;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mContainer = DownloadContainer.getInstance(getApplicationContext());
		mContainer.addNewListener(mListener);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "com.download.action.DOWNLOAD_CANCEL".equals(intent.getAction())) {
			callback(intent.getIntExtra("DownloadType", 0), intent.getStringExtra("DownloadUrl"), CANCEL);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mContainer.removeListener(mListener);
		mCallbacks.kill();
		super.onDestroy();
	}

	private synchronized void callback(int type, String url, int what) {
		int n = mCallbacks.beginBroadcast();
		for (int i = 0; i < n; i++) {
			IDownloadCallback cb = mCallbacks.getBroadcastItem(i);
			try {
				if (cb.getDownloadType() != type) {
					continue;
				}
				if (what == SUCCESS) {
					cb.downloadSuccess(url);
				} else if (what == FAILED) {
					cb.downloadFailed(url);
				} else {
					cb.downloadCancel(url);
				}
			} catch (RemoteException e) {
				DownloadUtil.log_e("UpdateService", "callback failed: " + e);
			}
		}
		mCallbacks.finishBroadcast();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
