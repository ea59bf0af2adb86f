/*
 * Shows a window with no title bar that, when started with the extra "message" equal to
 * "nonetwork", raises a cancellable dialog offering to open the system Settings screen, and
 * otherwise finishes at once. The positive button opens ACTION_SETTINGS and finishes the activity.
 * The negative button and a cancel also finish it, so in the "nonetwork" case the activity lasts
 * only as long as its dialog.
 */
package com.alsavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.hp.diandudatongbu.R;

/**
 * 无界面的Activity，收到"nonetwork"消息时弹出网络设置提示框，否则直接结束。
 */
public class SettingWebsite extends Activity {

	/**
	 * Holds the dialog last returned by doSettingNetWorkDialog, so a repeat call or a back press
	 * can dismiss it.
	 */
	Dialog mDialog;
	boolean bShowStatusBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("SettingWebsite", "onCreate=" + bShowStatusBar);
		Intent intent = getIntent();
		String info = intent.getStringExtra("message");
		// Called before any content is attached, as requestWindowFeature requires; no content view
		// is set here at all.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Comparing from the literal sends a missing extra (null) to the finish branch instead of
		// throwing.
		if ("nonetwork".equals(info)) {
			doSettingNetWorkDialog(this);
		} else {
			finish();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		super.finish();
		Log.i("SettingWebsite", "finish=" + bShowStatusBar);

	}

	public void doSettingNetWorkDialog(final Activity mActivity) {

		// Dismissing a dialog that is still showing keeps a second call from stacking two dialogs.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		AlertDialog.Builder builders = new AlertDialog.Builder(mActivity);
		builders.setTitle(R.string.net_Title);
		builders.setMessage(R.string.net_Content);
		builders.setPositiveButton(R.string.net_Ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								android.provider.Settings.ACTION_SETTINGS);
						startActivity(intent);
						// Finishes the activity passed in; from onCreate that is this activity
						// itself.
						mActivity.finish();
					}
				}).setNegativeButton(R.string.net_Cancle,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});

		builders.setCancelable(true);
		builders.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}

		});

		// show() builds the dialog, displays it and returns it, so mDialog points at the dialog
		// now on screen.
		mDialog = builders.show();
	}

	@Override
	public void onBackPressed() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
