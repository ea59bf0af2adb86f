/*
 * Shows at most one progress dialog at a time, reusing the constructor's context when show gets
 * none.
 */
package com.hp.study.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 等待对话框
 */
public class LoadDialog {
	private Context mContext;
	private ProgressDialog mDialog;

	public LoadDialog(Context context) {
		mContext = context;
	}

	public void show(Context context, String msg, boolean cancelable, DialogInterface.OnCancelListener listener) {
		// Dismissing first means a second show replaces the old dialog instead of stacking one on
		// top of it.
		disDialog();
		mDialog = new ProgressDialog(context == null ? mContext : context);
		mDialog.setMessage(msg);
		mDialog.setCancelable(cancelable);
		mDialog.setOnCancelListener(listener);
		mDialog.show();
	}

	public void disDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a later disDialog does nothing.
		mDialog = null;
	}
}
