package com.hp.diandu.chazidian;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * The look-up list window of a text view's selection. isDictPop marks it as opened from the
 * dictionary pop-up. The window exists only while shown; nothing in the app shows it yet, so
 * isShowing stays false until something does.
 */
public class ListWin {
	private final Activity mAct;
	private PopupWindow mPopupWindow;
	private boolean isDictPop = false;

	public ListWin(Activity act) {
		mAct = act;
	}

	public void setisDictPop(boolean dictPop) {
		isDictPop = dictPop;
	}

	public boolean isShowing() {
		return mPopupWindow != null && mPopupWindow.isShowing();
	}

	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
}
