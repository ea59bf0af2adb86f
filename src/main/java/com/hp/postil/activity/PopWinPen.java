/*
 * Shows a full-window popup holding a handwriting view and buttons that cycle pen colour, cycle
 * pen width, switch to an eraser, clear strokes and close. The constructor inflates the layout
 * once and sizes the three widths from dimension resources. showWin must then supply the
 * HandPostil object: it wires the listeners, initialises the view and opens a new PopupWindow.
 * Each button writes colour, width and pen status into that object, and closing notifies the
 * caller's handler first, then saves and dismisses 100 ms later.
 */
package com.hp.postil.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.hp.diandu.activity.JPItest;
import com.hp.diandu.imagezoom.ZoomState;
import com.hp.diandu.view.HandPostilView;
import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;

public class PopWinPen {

	private static final String TAG = "PopWinPen";
	/**
	 * Width set by the eraser button; every pen-side action puts back pen_witdhs[pen_width_index]
	 * instead.
	 */
	static final int ERASER_WIDTH = 40;
	static final int PEN_MAX = 3;
	static final int COLOR_MAX = 4;

	public static final int MSG_CLOSE = 1;

	Activity mAct;
	private View foot_popupwindow = null;
	PopupWindow mPopupWindow;
	Handler mHandler;
	HandPostil hp;
	HandPostilView mHandPostilView;

	int[] color_pics = { R.drawable.postil_pen_blue, R.drawable.postil_pen_red,
			R.drawable.postil_pen_yelow, R.drawable.postil_pen_green };
	/**
	 * Parallel to color_pics, so index i picks both the colour and its icon; COLOR_MAX must equal
	 * the length of both arrays.
	 */
	int[] pen_colors = { Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN };
	int pen_color_index = 0;
	int[] pen_pics = { R.drawable.postil_pen_smail, R.drawable.postil_pen_mid,
			R.drawable.postil_pen_bold };
	/**
	 * The constructor overwrites all three entries with pixel sizes from dimension resources,
	 * small to big, matching pen_pics by index.
	 */
	int[] pen_witdhs = { 4, 8, 12 };
	int pen_width_index = 1;
	ImageButton tmpImgBnt;

	View.OnClickListener mPostilCtrlClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.postilcolor_btn:
				ConstPara.logd(TAG, "postilcolor_btn");
				// Wraps around: from index 3 the click gives 4, which is not below COLOR_MAX, so
				// it returns to 0 (blue).
				pen_color_index++;
				if (pen_color_index >= COLOR_MAX) {
					pen_color_index = 0;
				}
				hp.setmColor(pen_colors[pen_color_index]);
				((ImageButton) v).setImageResource(color_pics[pen_color_index]);
				// Choosing a colour while status is 1 also leaves eraser mode, restoring the pen
				// width and the default eraser icon.
				if (hp.getmPenStatus() == 1) {
					hp.setmPenStatus(0);
					hp.setmPenWidth(pen_witdhs[pen_width_index]);
					tmpImgBnt = (ImageButton) foot_popupwindow
							.findViewById(R.id.postileraser_btn);
					if (tmpImgBnt != null) {
						tmpImgBnt
								.setImageResource(R.drawable.postil_pen_easerdef);
					}
				}
				break;
			case R.id.postilpen_btn:
				ConstPara.logd(TAG, "postilpen_btn");
				// A click while status is 1 only returns to the current width without advancing
				// it; only clicks in pen mode cycle, e.g. index 2 becomes 3 and wraps to 0.
				if (hp.getmPenStatus() == 1) {
					hp.setmPenStatus(0);
					hp.setmPenWidth(pen_witdhs[pen_width_index]);
					tmpImgBnt = (ImageButton) foot_popupwindow
							.findViewById(R.id.postileraser_btn);
					if (tmpImgBnt != null) {
						tmpImgBnt
								.setImageResource(R.drawable.postil_pen_easerdef);
					}
				} else {
					pen_width_index++;
					if (pen_width_index >= PEN_MAX) {
						pen_width_index = 0;
					}
					hp.setmPenWidth(pen_witdhs[pen_width_index]);
					hp.setmPenStatus(0);
					((ImageButton) v)
							.setImageResource(pen_pics[pen_width_index]);
				}
				break;
			case R.id.postileraser_btn:
				ConstPara.logd(TAG, "postileraser_btn");
				hp.setmPenStatus(1);
				hp.setmPenWidth(ERASER_WIDTH);
				((ImageButton) v)
						.setImageResource(R.drawable.postil_pen_easerup);
				break;
			case R.id.postilclear_btn:
				ConstPara.logd(TAG, "postilclear_btn");
				hp.setmPenWidth(pen_witdhs[pen_width_index]);
				// Drops every stored path and resets the bitmap, and postInvalidate redraws the
				// view empty from any thread.
				hp.getmPathList().mListPath.clear();
				hp.resetPathBitmap();
				mHandPostilView.postInvalidate();
				if (hp.getmPenStatus() == 1) {
					hp.setmPenStatus(0);
					tmpImgBnt = (ImageButton) foot_popupwindow
							.findViewById(R.id.postileraser_btn);
					if (tmpImgBnt != null) {
						tmpImgBnt
								.setImageResource(R.drawable.postil_pen_easerdef);
					}
				}
				break;
			case R.id.postilclose_btn:
				closeWin();
				break;
			}
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so the
	 * delayed close runs there.
	 */
	Handler mDelayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CLOSE:
				// Saves through hp before dismissing. MSG_HIDEPOSTILWIN has already gone to
				// mHandler, and dismiss then sends MSG_UI_SHOWMENU.
				CloseHandPostilCtrl();
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The layout is inflated only here, so every later show reuses this view tree and its button
	 * icons and indexes.
	 */
	public PopWinPen(Activity act, int mSystemUI) {
		mAct = act;
		mPopupWindow = null;
		LayoutInflater inflater = (LayoutInflater) mAct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		foot_popupwindow = inflater.inflate(R.layout.postil_pen_win, null);
		foot_popupwindow.setSystemUiVisibility(mSystemUI);
		pen_witdhs[0] = act.getResources().getDimensionPixelSize(
				R.dimen.postil_pen_line_witdh_small);
		pen_witdhs[1] = act.getResources().getDimensionPixelSize(
				R.dimen.postil_pen_line_witdh_middle);
		pen_witdhs[2] = act.getResources().getDimensionPixelSize(
				R.dimen.postil_pen_line_witdh_big);
	}

	/**
	 * Must come before any click or close, since hp, mHandler and the view field stay null until
	 * this runs; w and hei size the popup, which is placed at the decor view's top-left.
	 */
	public void showWin(HandPostil hp,ZoomState zoomState, Handler h, boolean isLeft, int w, int hei) {
		this.hp = hp;
		mHandler = h;
		SetHandPostilListener();
		mHandPostilView.init(hp,zoomState, isLeft, h);
		popWindowInit(w, hei);
		// Every show restores the width that pen_width_index, and the reused pen icon, still
		// hold from earlier clicks.
		hp.setmPenWidth(pen_witdhs[pen_width_index]);
	}

	private void popWindowInit(int w, int hei) {
		mPopupWindow = new PopupWindow(foot_popupwindow, w, hei);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.showAtLocation(mAct.getWindow().getDecorView(),
				Gravity.TOP | Gravity.LEFT, 0, 0);
		mPopupWindow.update();
	}

	/**
	 * Also looks up mHandPostilView, which showWin uses right after this call.
	 */
	public void SetHandPostilListener() {
		tmpImgBnt = (ImageButton) foot_popupwindow
				.findViewById(R.id.postilcolor_btn);
		tmpImgBnt.setOnClickListener(mPostilCtrlClickListener);
		tmpImgBnt = (ImageButton) foot_popupwindow
				.findViewById(R.id.postilpen_btn);
		tmpImgBnt.setOnClickListener(mPostilCtrlClickListener);
		tmpImgBnt = (ImageButton) foot_popupwindow
				.findViewById(R.id.postileraser_btn);
		tmpImgBnt.setOnClickListener(mPostilCtrlClickListener);
		tmpImgBnt = (ImageButton) foot_popupwindow
				.findViewById(R.id.postilclear_btn);
		tmpImgBnt.setOnClickListener(mPostilCtrlClickListener);
		tmpImgBnt = (ImageButton) foot_popupwindow
				.findViewById(R.id.postilclose_btn);
		tmpImgBnt.setOnClickListener(mPostilCtrlClickListener);
		mHandPostilView = (HandPostilView) foot_popupwindow
				.findViewById(R.id.handPostilview);

	}

	/**
	 * Saves first, then leaves hp in pen mode at the selected width, so the next show starts
	 * drawing rather than erasing.
	 */
	private void CloseHandPostilCtrl() {
		ConstPara.logd(TAG, "postilclose_btn");
		hp.saveHandPostil();
		hp.setmPenWidth(pen_witdhs[pen_width_index]);
		if (hp.getmPenStatus() == 1) {
			hp.setmPenStatus(0);
			tmpImgBnt = (ImageButton) foot_popupwindow
					.findViewById(R.id.postileraser_btn);
			if (tmpImgBnt != null) {
				tmpImgBnt.setImageResource(R.drawable.postil_pen_easerdef);
			}
		}
	}

	/**
	 * False before the first show and after dismiss, because dismiss nulls the window.
	 */
	public boolean isShowing() {
		return mPopupWindow != null && mPopupWindow.isShowing();
	}

	public void dismiss() {
		ConstPara.logd(TAG, "dismiss");
		// Once the window is nulled, later calls do nothing, so MSG_UI_SHOWMENU is sent only once
		// for each window actually shown.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			ConstPara.TIMECOUNT("dismiss 5");
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
				if (mHandler != null) {
					mHandler.sendEmptyMessage(JPItest.MSG_UI_SHOWMENU);
				}
				ConstPara.logd(TAG, "mPopupWindow dismiss ok");
			}
		}
	}

	/**
	 * Only posts messages and returns at once; a second call within 100 ms queues another
	 * MSG_CLOSE, which saves again while dismiss finds no window.
	 */
	public void closeWin() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(JPItest.MSG_HIDEPOSTILWIN);
		}
		// the window is saved and dismissed shortly after, via mDelayHandler
		if (mDelayHandler != null) {
			mDelayHandler.sendEmptyMessageDelayed(MSG_CLOSE, 100L);
		}
	}
}
