/*
 * Keeps a content-provider list of book files in step with MediaStore. onCreate starts two
 * directory watchers and registers BootBroadcastReceiver for download, boot and mount broadcasts,
 * and each of these starts the service again. Every onStartCommand runs one scan on a new thread.
 * The scan locks mFilesInfos, queries the external volume when it is mounted and then the internal
 * volume, using the extension filter from buildSelectionByCategory. Each row becomes a FilesInfo
 * with codes from getStyle and getSubject, and updateDB inserts only paths the provider lacks, so
 * repeated scans add no duplicate paths.
 */
package com.hp.filescan;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.hp.diandudatongbu.R;
import com.hp.filescan.provider.FilesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Started service that queries MediaStore for book files and copies rows not yet known into the
 * ValdeFenFilesProvider list. SDcardListener restarts it when storage changes.
 */
public class FileScanService extends Service {
	/**
	 * This is the scan buffer and also the lock that keeps overlapping scan threads from running
	 * at the same time.
	 */
	private List<FilesInfo> mFilesInfos = null;
	private static final String TAG = "FileScanService";
	/**
	 * One watcher covers /extsd and the other the primary external storage directory. Each starts
	 * this service when files change there.
	 */
	private SDcardListener mDListenerExtsd;
	private SDcardListener mDcardListener;
	private int mFlag = 0;
	private BootBroadcastReceiver mBootBroad = null;


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mDListenerExtsd = new SDcardListener("/extsd",
				getApplicationContext());
		mDcardListener = new SDcardListener(Environment
				.getExternalStorageDirectory().getPath(),
				getApplicationContext());
		mDListenerExtsd.startWatching();
		mDcardListener.startWatching();
		mFilesInfos = new ArrayList<FilesInfo>();
		mFlag = 0;
		mBootBroad = new BootBroadcastReceiver();

		if (null != mBootBroad) {
			registerScanTriggerReceiver();
		}

		super.onCreate();
	}

	private void registerScanTriggerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction("com.download.download.DOWNLOAD_COMPLETED");
		filter.addAction(Intent.ACTION_BOOT_COMPLETED);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);

		// Registered on the application context rather than the service, which is why onDestroy
		// unregisters it there.
		getApplication().registerReceiver(mBootBroad, filter);

		// Mount broadcasts carry a file URI, so they only match a filter with that data scheme.
		IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addDataScheme("file");
		getApplication().registerReceiver(mBootBroad, mediaFilter);
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		getFileInfo(); // 获取扫描文件信息
		// START_STICKY asks the system to recreate the service after it is killed, possibly with a
		// null intent. getFileInfo never reads the intent, so that case scans the same way.
		return START_STICKY;
	}

	/**
	 * Each start spawns a new thread. The synchronized block makes a second scan wait until the
	 * first finishes instead of sharing the list halfway through.
	 */
	private void getFileInfo() {
		final String selection = buildSelectionByCategory();
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (mFilesInfos) {
					String state = Environment.getExternalStorageState();
					Log.i(TAG, "status" + (android.os.Environment.MEDIA_MOUNTED.equals(state)));
					// The external volume is queried only when the primary storage state is
					// MEDIA_MOUNTED, while the internal volume is always queried.
					if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
						searchExternal(selection);
					}
					searchInternal(selection);
				}
			}
		}).start();
	}

	@SuppressLint("InlinedApi")
	private String buildSelectionByCategory() {
		// Matches files whose path ends in one of seven book extensions. SQLite LIKE ignores ASCII
		// case by default, so a file ending in ".TBF" also matches.
		return "_data LIKE '%.tbf' or _data LIKE '%.xbk' or _data LIKE '%.drm' or _data LIKE '%.mbr' or _data LIKE '%.hpb' or _data LIKE '%.exm' " +
				"or _data LIKE '%.kbk'";
	}

	@SuppressLint("NewApi")
	private void searchExternal(String selection) {
		LogUtils.i(TAG, "searchExternal");
		Cursor cursor = null;
		// The list is cleared only here, so within one scan the internal rows are appended after
		// the external ones.
		mFilesInfos.clear();
		try {
			cursor = this.getApplication()
					.getContentResolver()
					.query(MediaStore.Files.getContentUri("external"), null,
							selection, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Files.FileColumns.DATA));
				String name = cursor.getString(cursor
						.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
				String size = cursor.getString(cursor
						.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
				String id = cursor.getString(cursor
						.getColumnIndex(MediaStore.Files.FileColumns._ID));
				int style = getStyle(path);
				int subject = getSubject(getApplication(), path, style);
				String suffix = getSuffix(path);
				FilesInfo filesInfo = new FilesInfo();
				filesInfo.setFileId(id);
				filesInfo.setFileName(name);
				filesInfo.setFilePath(path);
				filesInfo.setFileSize(size);
				filesInfo.setFilestyle(style);
				filesInfo.setSubject(subject);
				filesInfo.setFileSuffix(suffix);
				mFilesInfos.add(filesInfo);
				// The size check is always true after the add, so updateDB runs over the whole
				// list after every row. Three rows cause 1 + 2 + 3 = 6 existence checks, and
				// already inserted files are skipped by isExist.
				if (mFilesInfos.size() > 0) {
					updateDB(mFilesInfos);
				}

				LogUtils.i(TAG, "searchExternal--" + "path=" + path + "name="
						+ name + "id=" + id + "size =" + size);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "Exception:" + e);
		}

		if (cursor != null) {
			cursor.close();
		}
	}

	@SuppressLint("NewApi")
	private void searchInternal(String selection) {
		LogUtils.i(TAG, "xxx---searchInternal");
		Cursor cursor = null;
		try {
			cursor = this
					.getContentResolver()
					.query(MediaStore.Files.getContentUri("internal"), null,
							selection, null, null);
			while (cursor != null && cursor.moveToNext()) {

				String path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Files.FileColumns.DATA));
				String name = cursor.getString(cursor
						.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
				String size = cursor.getString(cursor
						.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
				String id = cursor.getString(cursor
						.getColumnIndex(MediaStore.Files.FileColumns._ID));
				int style = getStyle(path);
				int subject = getSubject(getApplication(), path, style);
				String suffix = getSuffix(path);
				FilesInfo filesInfo = new FilesInfo();
				filesInfo.setFileId(id);
				filesInfo.setFileName(name);
				filesInfo.setFilePath(path);
				filesInfo.setFileSize(size);
				filesInfo.setFilestyle(style);
				filesInfo.setSubject(subject);
				filesInfo.setFileSuffix(suffix);
				mFilesInfos.add(filesInfo);
				if (mFilesInfos.size() > 0) {
					updateDB(mFilesInfos);
				}

				LogUtils.i(TAG, "searchInternal--" + "path=" + path + "name="
						+ name + "id=" + id + "size =" + size);


			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i(TAG, "Exception->" + e);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	private String getSuffix(String path) {
		// Returns the last three characters with their case kept, so "/book/a.Tbf" gives "Tbf". It
		// returns null for a null or empty path.
		return TextUtils.isEmpty(path) ? null : path.substring(path.length()- 3, path.length());
	}

	/**
	 * Compares the last three characters without regard to case: hpb gives 9, mbr 12, exm 11, kbk,
	 * drm or xbk 8, tbf 10, and anything else -1. For example, "x/Lesson.KBK" gives 8.
	 */
	public static int getStyle(String path) {
		int style = -1;
		if (TextUtils.isEmpty(path)) {
			style = -1;
		} else {
			String suffix = path.substring(path.length() - 3, path.length());
			if (suffix.equalsIgnoreCase("hpb")) {
				style = 9;
			} else if (suffix.equalsIgnoreCase("mbr")) {
				style = 12;
			} else if (suffix.equalsIgnoreCase("exm")) {
				style = 11;
			} else if (suffix.equalsIgnoreCase("kbk")||suffix.equalsIgnoreCase("drm")||suffix.equalsIgnoreCase("xbk")) {
				style = 8;
			} else if (suffix.equalsIgnoreCase("tbf")) {
				style = 10;
			}

		}

		return style;

	}

	private void updateDB(List<FilesInfo> filesinfos) {
		for (int i = 0; i < filesinfos.size(); i++) {
			if (!isExist(filesinfos.get(i))) {
				insertProvider(filesinfos.get(i));
			}
		}
	}

	/**
	 * Matches on file_path alone. A failed query is swallowed and reported as absent, so the
	 * caller then attempts an insert.
	 */
	private boolean isExist(FilesInfo filesInfo) {
		boolean isExist = false;
		Uri uri = Uri
				.parse("content://com.hp.filescan.ValdeFenFilesProvider/valdefen_download_list");
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, null, "file_path = ? ",
					new String[] { filesInfo.getFilePath() }, null);
			if (null != cursor && cursor.getCount() > 0) {
				isExist = true;
			} else {
				isExist = false;
			}
		} catch (Exception e) {

		}

		if (cursor != null) {
			cursor.close();
		}

		return isExist;
	}

	/**
	 * The provider's _id is taken straight from the MediaStore _ID, and the style and subject
	 * codes are stored as integers.
	 */
	private void insertProvider(FilesInfo filesInfo) {
		Uri uri = Uri
				.parse("content://com.hp.filescan.ValdeFenFilesProvider/valdefen_download_list");
		ContentValues cv = new ContentValues();
		cv.put("file_name", filesInfo.getFileName());
		cv.put("_id", filesInfo.getFileId());
		cv.put("file_path", filesInfo.getFilePath());
		cv.put("file_size", filesInfo.getFileSize());
		cv.put("file_subject", filesInfo.getSubject());
		cv.put("file_style", filesInfo.getFilestyle());
		cv.put("file_suffix", filesInfo.getFileSuffix());
		getContentResolver().insert(uri, cv);

	}

	/**
	 * Tests the path against subject string resources in a fixed order, and the first resource
	 * contained in the path decides the code. The subjectYY_1, subjectYW_1 and subjectShX_1
	 * matches split by style: style 8 or 10 gives 2, 3 or 4, and any other style gives 5, 6 or 7.
	 * For example, a path containing the subjectYW_1 text gives 3 with style 10 but 6 with style
	 * 9. An empty path or no match gives 15.
	 */
	public static int getSubject(Context context, String filepath, int style) {

		int subject = 15;
		if (TextUtils.isEmpty(filepath)) {
			subject = 15;
		} else if (filepath.contains(context.getResources().getString(R.string.subjectWX))) {
			subject = 0;
		} else if (filepath.contains(context.getResources()
				.getString(R.string.subjectKP))) {
			subject = 1;
		} else if (filepath.contains(context.getResources().getString(R.string.subjectYY_1))) {

			if (style == 8 || style == 10) {
				subject = 2;
			} else {
				subject = 5;
			}
		} else if (filepath.contains(context.getResources().getString(R.string.subjectYW_1))) {

			if (style == 8 || style == 10) {
				subject = 3;
			} else {
				subject = 6;
			}
		} else if (filepath.contains(context.getResources()
				.getString(R.string.subjectShX_1))) {
			if (style == 8 || style == 10) {
				subject = 4;
			} else {
				subject = 7;
			}
		} else if (filepath.contains(context.getResources().getString(R.string.subjectWL))) {
			subject = 8;
		} else if (filepath.contains(context.getResources().getString(R.string.subjectSW))) {
			subject = 9;
		} else if (filepath.contains(context.getResources().getString(R.string.subjectDL))) {
			subject = 10;
		} else if (filepath.contains(context.getResources().getString(R.string.subjectZZ))) {
			subject = 11;
		} else if (filepath.contains(context.getResources().getString(R.string.subjectLS))) {
			subject = 12;
		} else if (filepath.contains(context.getResources().getString(R.string.subjectHX))) {
			subject = 13;
		} else if (filepath.contains(context.getResources().getString(R.string.subjectKX))) {
			subject = 14;
		} else if (filepath.contains(context.getResources().getString(R.string.subjectOTHER))) {
			subject = 15;
		}

		return subject;

	}

	@Override
	public void onDestroy() {
		if (null != mBootBroad) {
			// registered on the application context, so unregister there
			getApplication().unregisterReceiver(mBootBroad);
		}
		// Both watchers created in onCreate are stopped so they no longer start the service.
		mDcardListener.stopWatching();
		mDListenerExtsd.stopWatching();
		super.onDestroy();
	}

}
