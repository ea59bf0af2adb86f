/*
 * The work is split across three threads: passes run on the HandlerThread through mHandler, each
 * download runs on its own Task thread, and the main thread handles DownUnzip's messages and the
 * notification buttons' broadcast. mRunning is shared by passes and tasks under its own lock,
 * while mKnown is touched only by passes. A task reports progress through write, which updates the
 * row and queues a pass, so state flows from task to provider to pass to DownloadContainer.
 */
package com.download.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alsavel.DialogActivity;
import com.alsavel.Remoteview;
import com.alsavel.UpdateService;
import com.download.container.DownloadContainer;
import com.download.hmodel.FileType;
import com.download.until.DownUnzip;
import com.download.until.DownloadUtil;
import com.download.until.StaticFinal;
import com.hp.diandudatongbu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The download engine behind Downloads.Impl. Each pass over the rows (on start and whenever the
 * provider changes) hands them to DownloadContainer (addInfos / updateInfos, then callUpdate), runs
 * a thread for every row at status 190 (or 192 left over), stops the thread of a row paused or
 * deleted, and removes deleted rows (their cancel is told if the container still held them). A thread fetches the row's uri over HTTP into hint/title,
 * resuming a partial file with a Range request, and writes _data, current_bytes, total_bytes,
 * status and mimetype; an outer-data zip is then unzipped (DownUnzip: 800, then 200 / 801 / 802).
 * A finished file is announced with DOWNLOAD_COMPLETED ("filepath"). Rows inserted for a
 * DownloadTask get their uri as fileId, the key the container files them under.
 */
public class DownloadService extends Service {
	private static final String TAG = "DownloadService";
	public static final String ACTION_COMPLETED = "com.download.download.DOWNLOAD_COMPLETED";
	/**
	 * Milliseconds between progress writes and notification refreshes while reading, so a row is
	 * written at most about twice a second.
	 */
	private static final long PROGRESS_STEP = 500;

	/**
	 * Holds one Task per row id from its start until its run() ends; that removal is what lets a
	 * later pass start a fresh Task for the same row.
	 */
	private final Map<Long, Task> mRunning = new HashMap<Long, Task>();
	/**
	 * The first pass that sees an id calls addInfos, and later passes call updateInfos; the id is
	 * removed again when its deleted row is purged.
	 */
	private final Set<Long> mKnown = new HashSet<Long>();
	private DownloadContainer mContainer;
	private NotificationManager mNm;
	private HandlerThread mThread;
	private Handler mHandler;
	private ContentObserver mObserver;

	/** DownUnzip's messages: 5 shows its text, 256 writes a status to the row. */
	private final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == StaticFinal.UNZIP_MSG) {
				Toast.makeText(getApplicationContext(), String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
			} else if (msg.what == 256) {
				// msg.obj is the DownloadInfo and arg1 the status, packed the same way
				// UpdateService.updateStatusToZip packs them.
				mContainer.updateData((DownloadInfo) msg.obj, msg.arg1);
			}
		}
	};

	/** Remoteview's answers: 5 pause, 4 cancel (and delete the file when checked), 6 continue. */
	private final BroadcastReceiver mKillReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The id arrives as an int extra, -1 when missing; that, like an id the container no
			// longer holds, makes the broadcast a no-op.
			long id = intent.getIntExtra("notifyid", -1);
			int flag = intent.getIntExtra("detailflag", 0);
			DownloadInfo info = id < 0 ? null : mContainer.getDownloadInfo(id);
			if (info == null) {
				return;
			}
			if (flag == StaticFinal.FILE_PAUSE) {
				mContainer.pauseDownload(id);
			} else if (flag == StaticFinal.FILE_CONTINUE) {
				mContainer.resumeDownload(id);
			} else if (flag == StaticFinal.FILE_CANCLE) {
				mContainer.deleteDownload(id);
				if (intent.getBooleanExtra("checked", false) && info.mFileName != null) {
					DownloadUtil.deleteFile(info.mFileName);
				}
			}
		}
	};

	private final Runnable mUpdate = new Runnable() {
		@Override
		public void run() {
			updateFromProvider();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mContainer = DownloadContainer.getInstance(getApplicationContext());
		mNm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mThread = new HandlerThread(TAG);
		mThread.start();
		mHandler = new Handler(mThread.getLooper());
		mObserver = new ContentObserver(mHandler) {
			@Override
			public void onChange(boolean selfChange) {
				update();
			}
		};
		// Passing true also reports changes on row Uris such as my_downloads/5, which is where
		// write and the deletes send their notifications.
		getContentResolver().registerContentObserver(Downloads.Impl.CONTENT_URI, true, mObserver);
		registerReceiver(mKillReceiver, new IntentFilter("com.alsavel.killBroadCast"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		update();
		// On a sticky restart the intent is null; update() ignores it, so the pass alone rebuilds
		// state from the rows.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(mObserver);
		unregisterReceiver(mKillReceiver);
		// Tasks are only flagged here; each sees stopped after its current read returns, saves its
		// byte count and ends.
		synchronized (mRunning) {
			for (Task t : mRunning.values()) {
				t.stopped = true;
			}
		}
		mThread.quit();
		DownloadUtil.releaseWakeLock();
		super.onDestroy();
	}

	private void update() {
		// Removing before posting merges a burst, so ten row changes that arrive before the pass
		// runs give one query, not ten.
		mHandler.removeCallbacks(mUpdate);
		mHandler.post(mUpdate);
	}

	private void updateFromProvider() {
		ContentResolver cr = getContentResolver();
		Cursor c = cr.query(Downloads.Impl.CONTENT_URI, null, null, null, null);
		if (c == null) {
			return;
		}
		try {
			while (c.moveToNext()) {
				DownloadInfo info = new DownloadInfo.Reader(cr, c).newDownloadInfo(this, null);
				Task t;
				synchronized (mRunning) {
					t = mRunning.get(info.mId);
				}
				// For a deleted row, the task is stopped, the id is forgotten, the notification is
				// cancelled and the row is removed; that delete notifies the observer, and the
				// next pass no longer sees the row.
				if (c.getInt(c.getColumnIndexOrThrow("deleted")) == 1) {
					if (t != null) {
						t.stopped = true;
					}
					mKnown.remove(info.mId);
					// whichever of this pass and DownloadContainer.deleteDownload takes the row from the cache tells of the cancel
					mContainer.notiDownLoadCancel(mContainer.deleteInfos(info.mId));
					mNm.cancel((int) info.mId);
					cr.delete(info.getAllDownloadsUri(), null, null);
					continue;
				}
				// A row without fileId gets its uri written there and is skipped; the update
				// notifies the observer, so the next pass handles the row with its key set.
				if (TextUtils.isEmpty(info.mNetworkId)) {
					ContentValues v = new ContentValues();
					v.put("fileId", info.mUri);
					cr.update(info.getAllDownloadsUri(), v, null, null);
					continue;
				}
				if (mKnown.add(info.mId)) {
					mContainer.addInfos(c);
				} else {
					mContainer.updateInfos(info);
				}
				// 192 counts as runnable so that a row left running, e.g. after the process was
				// killed mid-download, gets a new task and resumes from its file.
				boolean run = info.mStatus == 190 || info.mStatus == 192;
				// Checking t == null keeps one task per row, even though passes repeat for as long
				// as the status stays 190.
				if (run && t == null) {
					t = new Task(info);
					synchronized (mRunning) {
						mRunning.put(info.mId, t);
					}
					DownloadUtil.acquireWakeLock(getApplicationContext());
					t.start();
				} else if (!run && t != null && !t.done) {
					t.stopped = true;
				}
			}
		} finally {
			c.close();
		}
		mContainer.callUpdate();
	}

	/** Writes values to the row and lets the pass update the container. */
	private void write(DownloadInfo info, ContentValues v) {
		// The provider's notifyChange also queues a pass, and removeCallbacks merges it with the
		// one posted here.
		getContentResolver().update(info.getAllDownloadsUri(), v, null, null);
		update();
	}

	/** Non-ASCII characters and spaces in a URL as UTF-8 %XX, as the device's HTTP stack sends them. */
	private static String encode(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			// Bytes of 0x80 and above are negative in Java, hence b < 0 and b & 0xff: "a b"
			// becomes "a%20b" and é (UTF-8 C3 A9) becomes "%C3%A9"; all other ASCII, '%' included,
			// is kept.
			sb.append(b < 0 || b == ' ' ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
		}
		return sb.toString();
	}

	private void showNotification(DownloadInfo info, int textId, long current, Intent tap) {
		Notification.Builder b = new Notification.Builder(this)
				.setSmallIcon(textId == R.string.dl_notify_running ? android.R.drawable.stat_sys_download
						: android.R.drawable.stat_sys_download_done)
				.setContentTitle(info.mTitle).setContentText(getString(textId))
				.setOngoing(textId == R.string.dl_notify_running).setAutoCancel(true);
		if (textId == R.string.dl_notify_running) {
			// Percent done is computed in long arithmetic: 2,500,000 of 10,000,000 bytes gives 25,
			// and a total_bytes of -1 or 0 shows an indeterminate bar.
			b.setProgress(100, info.mTotalBytes > 0 ? (int) (current * 100 / info.mTotalBytes) : 0, info.mTotalBytes <= 0);
		}
		if (tap != null) {
			tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			b.setContentIntent(PendingIntent.getActivity(this, (int) info.mId, tap, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		mNm.notify((int) info.mId, b.build());
	}

	/** One download: fetch, then unzip an outer-data zip, then announce. */
	private final class Task extends Thread {
		final DownloadInfo info;
		/**
		 * Both fields are volatile because stopped is set by the pass thread or onDestroy and read
		 * by the task, while done is set by the task and read by passes.
		 */
		volatile boolean stopped, done;

		Task(DownloadInfo info) {
			super(TAG + "-" + info.mId);
			this.info = info;
		}

		@Override
		public void run() {
			try {
				if (fetch()) {
					finish();
				}
			} finally {
				// This runs in finally so that even an unexpected exception frees the row's slot
				// and the wake lock; the closing update() lets a row that was put back to 190
				// during the run get a new task.
				done = true;
				synchronized (mRunning) {
					mRunning.remove(info.mId);
					if (mRunning.isEmpty()) {
						DownloadUtil.releaseWakeLock();
					}
				}
				update();
			}
		}

		private boolean fetch() {
			String name = TextUtils.isEmpty(info.mTitle) ? Uri.parse(info.mUri).getLastPathSegment() : info.mTitle;
			File file = TextUtils.isEmpty(info.mFileName)
					? new File(Uri.parse(getHint()).getPath(), name) : new File(info.mFileName);
			info.mFileName = file.getPath();
			// Resuming uses the file's length, not current_bytes: with current_bytes 4000 and a
			// 4096-byte file, the request asks for bytes=4096-.
			long have = info.mCurrentBytes > 0 && file.exists() ? file.length() : 0;
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(encode(info.mUri)).openConnection();
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
				if (have > 0) {
					conn.setRequestProperty("Range", "bytes=" + have + "-");
				}
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					// Codes 400–599 are stored as the status itself; any other code, e.g. 304,
					// becomes 494.
					return fail(code >= 400 && code < 600 ? code : 494);
				}
				if (code == HttpURLConnection.HTTP_OK) {
					// A 200 answer to a Range request carries the whole body, so the count
					// restarts and the file is overwritten instead of appended to.
					have = 0;
				}
				long length = conn.getContentLengthLong();
				// Example: have 4096 and Content-Length 5904 give total_bytes 10000; a missing
				// length stores -1.
				info.mTotalBytes = length < 0 ? -1 : have + length;
				String type = conn.getContentType();
				// Only the media type is kept, so "application/zip; charset=binary" gives
				// "application/zip"; a .zip file name overrides it.
				info.mMimeType = UpdateService.checkFileMimeType(file.getName(),
						type == null ? null : type.split(";")[0].trim());
				file.getParentFile().mkdirs();
				ContentValues v = new ContentValues();
				v.put("_data", info.mFileName);
				v.put("mimetype", info.mMimeType);
				v.put("total_bytes", info.mTotalBytes);
				v.put("current_bytes", have);
				v.put("status", 192);
				write(info, v);
				Intent tap = new Intent(DownloadService.this, Remoteview.class).putExtra("notifyid", (int) info.mId);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file, have > 0);
				try {
					byte[] buf = new byte[8192];
					long last = System.currentTimeMillis();
					int n;
					// read returns -1 at the end of the body, and stopped is checked once per
					// chunk of up to 8192 bytes.
					while (!stopped && (n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						have += n;
						if (System.currentTimeMillis() - last >= PROGRESS_STEP) {
							last = System.currentTimeMillis();
							progress(have);
							showNotification(info, R.string.dl_notify_running, have, tap);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				// A stop keeps the partial file and records its length, so a later run can send a
				// Range request for the rest; finish() is not reached.
				if (stopped) {
					progress(have);
					mNm.cancel((int) info.mId);
					return false;
				}
				// With an unknown length, total_bytes is -1, so any byte count passes this check.
				if (have < info.mTotalBytes) {
					throw new IOException("body cut short at " + have + " of " + info.mTotalBytes + " bytes");
				}
				v = new ContentValues();
				v.put("current_bytes", have);
				v.put("total_bytes", have);
				v.put("status", 200);
				// total_bytes is set to the bytes actually written, which replaces -1 when the
				// length was unknown.
				info.mTotalBytes = have;
				write(info, v);
				return true;
			} catch (IOException e) {
				DownloadUtil.log_e(TAG, "download " + info.mUri + " failed: " + e);
				// An IOException that occurs while stopped is set is handled like a stop and keeps
				// the file; any other one sets status 495 and deletes the file.
				return stopped ? progress(have) : fail(495);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private String getHint() {
			Cursor c = getContentResolver().query(info.getAllDownloadsUri(), new String[] { "hint" }, null, null, null);
			try {
				return c != null && c.moveToFirst() && c.getString(0) != null ? c.getString(0)
						: Uri.fromFile(new File("/mnt/sdcard/HP_Download")).toString();
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		private boolean progress(long have) {
			ContentValues v = new ContentValues();
			v.put("current_bytes", have);
			write(info, v);
			return false;
		}

		private boolean fail(int status) {
			new File(info.mFileName).delete(); // no partial file is left to pass for a finished one
			ContentValues v = new ContentValues();
			v.put("status", status);
			write(info, v);
			// Tapping the failure notification opens DialogActivity with the DOWNLOAD_DELETE
			// action and this row's Uri.
			showNotification(info, R.string.dl_notify_failed, 0, new Intent(DownloadService.this, DialogActivity.class)
					.setAction("com.download.action.DOWNLOAD_DELETE").setData(info.getAllDownloadsUri()));
			return false;
		}

		private void finish() {
			String path = info.mFileName;
			if (FileType.valueOf(info.mFileType) == FileType.FILE_TYPE_OUTTER_DATA
					&& UpdateService.ZIP_MIMETYPE.equals(info.mMimeType)) {
				info.mStatus = 800;
				mContainer.updateData(info, 800);
				DownUnzip unzip = new DownUnzip(getApplicationContext(), info, mUiHandler);
				// With no destination directory, the row is marked 801 and nothing is announced.
				if (unzip.destDir == null) {
					mContainer.updateData(info, 801);
					return;
				}
				unzip.run();
				// A failed unzip ends here, without the done notification or the broadcast.
				if (!unzip.isUnzipSuccess) {
					return;
				}
				mContainer.updateData(info, 200);
				// The broadcast then names the unzipped result instead of the zip.
				path = unzip.getsaveFileName();
			}
			showNotification(info, R.string.dl_notify_done, 0, null);
			sendBroadcast(new Intent(ACTION_COMPLETED).putExtra("filepath", path));
		}
	}
}
