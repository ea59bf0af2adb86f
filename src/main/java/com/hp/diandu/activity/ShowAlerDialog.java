/*
 * Shows a non-cancelable yes/no alert and reports the choice both in the public isSubmit flag and
 * as an empty message to the supplied Handler: 4 for the positive button, 5 for the negative
 * button or a released back key. The constructor only stores its inputs, and showDialog builds a
 * new dialog on each call.
 */
package com.hp.diandu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

public class ShowAlerDialog {

	private AlertDialog mDialog = null;
	private AlertDialog.Builder mBuilder = null;
	private String title = "";
	private String content = "";
	public boolean isSubmit = false;
	private Activity mActivity = null;
	private Handler mHandler = null;

	public ShowAlerDialog(Activity mActivity,Handler mHandler,String title, String content) {
		super();
		this.mActivity = mActivity;
		this.title = title;
		this.content = content;
		this.mHandler = mHandler;
	}
 
	public void showDialog() {

		mBuilder = new AlertDialog.Builder(mActivity);

		mBuilder.setTitle(title);
		mBuilder.setMessage(content);
		// With cancel disabled, back and outside touches do not close the dialog by themselves, so
		// back is handled by the key listener below.
		mBuilder.setCancelable(false);
		mBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int arg1) {
				isSubmit = true;
				d.dismiss();
				d.cancel();
				mHandler.sendEmptyMessage(4);
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface d, int arg1) {

				isSubmit = false;
				d.dismiss();
				d.cancel();
				mHandler.sendEmptyMessage(5);

			}

		});

		mDialog = mBuilder.create();
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean back = false;
				// Acting only on ACTION_UP sends message 5 once per press, not for both the down
				// and up events.
				if (KeyEvent.KEYCODE_BACK == keyCode
						&& event.getAction() == KeyEvent.ACTION_UP) {

					isSubmit = false;
					mHandler.sendEmptyMessage(5);
					dialog.dismiss();
					dialog.cancel();
					// Returning true consumes the back key; other keys get the default handling.
					back = true;
				} else {
					back = false;
				}
				return back;
			}
		});
		mDialog.show();
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

}
