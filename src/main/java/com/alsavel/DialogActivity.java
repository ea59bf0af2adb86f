/*
 * Activity that exists only to show one confirmation dialog and then finish. onCreate picks the
 * dialog by intent action: the delete action runs doDeleteDownloadTask for the intent's data URI,
 * and the new-version action runs doNewVersionUpdate for a FileInfo under "downTask". Any other or
 * empty action finishes at once. mDialog holds the current dialog so the home key and the
 * close-system-dialogs broadcast can dismiss it before finishing, and that receiver is registered
 * only for the two known actions and released in onDestroy.
 */
package com.alsavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.download.container.DownloadContainer;
import com.download.download.DownloadInfo;
import com.download.download.Downloads;
import com.download.hmodel.FileInfo;
import com.download.hmodel.FileType;
import com.download.until.DownloadUtil;
import com.hp.diandudatongbu.R;

public class DialogActivity extends Activity {
	private static final String TAG = "DialogActivity";

	boolean bShowStatusBar;
	/**
	 * The dialog currently shown; each show method dismisses a dialog that is still showing before
	 * replacing it.
	 */
	private Dialog mDialog;

	/**
	 * Non-null only between registration in onCreate and onDestroy; onDestroy checks it because
	 * the early-finish paths never register it.
	 */
	BroadcastReceiver homePresReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gradedialog);
		Intent intent = getIntent();
		String action = intent.getAction();

		if (!TextUtils.isEmpty(action)) {
			if ("com.download.action.DOWNLOAD_DELETE".equals(action)) {
				showDeleteDialog(intent);
			} else if ("com.download.action.DOWNLOAD_NEWVERSION"
					.equals(action)) {
				showNewVersionDialog(intent);
			} else {
				finish();
				return;
			}

			// ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the user presses home or opens recent
			// apps, so the dialog is dropped and the activity closes instead of staying in the
			// background.
			homePresReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					finish();
				}
			};

			IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			registerReceiver(homePresReceiver, filter);
		} else {
			finish();
			return;
		}
	}

	/**
	 * Without a data URI there is no download to delete, so the activity just finishes.
	 */
	private void showDeleteDialog(Intent intent) {
		Uri data = intent.getData();

		if (data != null) {
			print(" showDeleteDialog dialog " + data.toString());
			doDeleteDownloadTask(this, data);
		} else {
			finish();
		}
	}

	private void showNewVersionDialog(Intent intent) {
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			Parcelable parcel = bundle
					.getParcelable("downTask");
			FileInfo mDlTask = null;
			FileType mFType = null;
			// The type comes from the parcel's numeric file type through FileType.valueOf; a
			// parcel of another class leaves both values null, which leads to finish.
			if (parcel != null && parcel instanceof FileInfo) {
				mDlTask = (FileInfo) parcel;
				mFType = FileType.valueOf(mDlTask.getFileType());
			}

			// Only types that FileType.isDownloadVisable accepts get a dialog; other types are
			// logged and the activity finishes.
			if (mDlTask != null && FileType.isDownloadVisable(mFType)) {
				doNewVersionUpdate(this, mDlTask, mFType);
			} else {
				print(" file type error " + mFType);
				finish();
			}
		}

	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		Log.i("onDestroy", "onDestroy");
	}

	@Override
	public void onBackPressed() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onBackPressed();
	}

	/**
	 * Opens a fixed activity in another package by explicit class name and passes the soft id as
	 * "softId"; a failed launch, for example when that package is absent, is caught and printed.
	 */
	private void handleApkUpdate(FileInfo mDlTask) throws Exception {
		print(" start update apk");
		try {
			Intent intent = new Intent();
			intent.setClassName("com.apktv.market",
					"com.apktv.market.ActivitySoftwareInfo");
			intent.putExtra("softId", mDlTask.getSoftId());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a fresh download when the container reports none running for this file id. Otherwise
	 * it looks up the DownloadInfo and calls resumeDownload with its id when
	 * Downloads.Impl.isStatusCompleted holds for its status.
	 */
	private void handleSystemUpdate(FileInfo mDlTask) throws Exception {
		print(" start update System");

		DownloadContainer sDownloadManager = DownloadContainer
				.getInstance(getApplicationContext());

		String fileId = String.valueOf(mDlTask.getFileId());
		boolean isDownloading = sDownloadManager.isDownloadIng(fileId);
		if (!isDownloading) {
			DownloadUtil.startDownload(getApplicationContext(), mDlTask);
		} else {
			// resume downloading
			DownloadInfo dInfo = sDownloadManager.getDownloadInfo(fileId);
			if (Downloads.Impl.isStatusCompleted(dInfo.mStatus)) {
				print(" resume download file " + dInfo.mFileName + "!!");
				sDownloadManager.resumeDownload(dInfo.mId);
			}
		}
	}

	private void doNewVersionUpdate(Context context, final FileInfo mDlTask,
			final FileType mFType) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		// For APK types the message is the app name from getAPKInfo plus the upgrade text; for
		// other types it is the system upgrade text. Either one is followed by the description,
		// and a null description adds nothing.
		String descript = mDlTask.getDescript();
		String content;
		if (FileType.isDownloadAPK(mFType)) {
			String apkName = DownloadUtil.getAPKInfo(context,
					mDlTask.getModuleId());
			content = apkName + getString(R.string.upGrade_Content)
					+ (descript == null ? "" : descript);
		} else {
			content = getString(R.string.upGrade_system_content)
					+ (descript == null ? "" : descript);
		}

		// Not cancelable, so touching outside the dialog or pressing back on it does not close it;
		// only the buttons or the close-system-dialogs receiver end it.
		mDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
				.setTitle(R.string.upGrade_Title)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(content)
				.setCancelable(false)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						DialogActivity.this.finish();
					}
				})
				.setPositiveButton(R.string.upGrade_Ok,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Both handlers declare Exception; any failure is logged and the
								// activity finishes anyway.
								try {
									if (FileType.isDownloadAPK(mFType)) {
										handleApkUpdate(mDlTask);
									} else {
										handleSystemUpdate(mDlTask);
									}
								} catch (Exception e) {
									Log.e(TAG, " uPGrade err!", e);
								}

								DialogActivity.this.finish();
							}
						})
				.setNegativeButton(R.string.upGrade_Cancle,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								dialog.cancel();
								DialogActivity.this.finish();
							}
						}).create();
		mDialog.show();
	}

	private void doDeleteDownloadTask(Context context, final Uri data) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Cancelable, so back dismisses it through the cancel listener, which finishes the
		// activity.
		mDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
				.setTitle(R.string.rt_Title)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(R.string.rt_Content)
				.setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						DialogActivity.this.finish();
					}
				})
				.setPositiveButton(R.string.rt_Ok,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// parseId reads the last path segment as the row id, so a URI
									// ending in /42 deletes download 42; a non-numeric segment
									// throws, is printed, and nothing is deleted.
									long id = ContentUris.parseId(data);
									DownloadContainer.getInstance(
											getApplicationContext())
											.deleteDownload(id);
								} catch (Exception e) {
									e.printStackTrace();
								}

								DialogActivity.this.finish();
							}
						})
				.setNegativeButton(R.string.rt_Cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								dialog.cancel();
								DialogActivity.this.finish();
							}
						}).create();
		mDialog.show();
	}

	public void print(String message) {
		DownloadUtil.log_i(TAG, message);
	}

	/**
	 * On KEYCODE_HOME, closes the dialog and the activity; the event still goes on to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(
			int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_HOME) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters before dropping the reference so the receiver does not outlive the activity.
		if (homePresReceiver != null) {
			this.unregisterReceiver(homePresReceiver);
			homePresReceiver = null;
		}
	}
}
