package com.hp.diandu.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hp.diandudatongbu.R;
import com.hp.provider.NdkDataProvider;

/**
 * Page picker shown along the bottom of the reading screen: a slider over the printed page numbers
 * and a label with the page under the thumb. Letting go of the slider closes the picker and sends
 * the handler what = 1 with arg1 = the chosen page as a page index (printed page - start page +
 * content pages, the inverse of JPItest.ConvertToCatalogPage).
 */
public class PopSelectPage {
	private final Activity mAct;
	private final Handler mHandler;
	private final int mScreenH;
	private final View mView;
	private final TextView mText;
	private final SeekBar mSeekBar;
	private PopupWindow mPopupWindow;
	private int mStartPage;

	/**
	 * @param mode the system UI visibility the popup's view takes, as the screen's own
	 */
	public PopSelectPage(Activity act, Handler handler, int screenH, int mode) {
		mAct = act;
		mHandler = handler;
		mScreenH = screenH;
		mView = View.inflate(act, R.layout.selectpage_win_layout, null);
		mView.setSystemUiVisibility(mode);
		mText = (TextView) mView.findViewById(R.id.selectpage_txt);
		mSeekBar = (SeekBar) mView.findViewById(R.id.selectpage_sbar);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				showPage(mStartPage + progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Message msg = mHandler.obtainMessage(1);
				msg.arg1 = mStartPage + seekBar.getProgress()
						- NdkDataProvider.NdkGetBookStartPageNum()
						+ NdkDataProvider.NdkGetBookContentPageNum();
				dismiss();
				mHandler.sendMessage(msg);
			}
		});
	}

	private void showPage(int page) {
		mText.setText("第 " + page + " 页");
	}

	/**
	 * Shows the picker at the bottom of the screen with the thumb on bookPage; the slider runs from
	 * startPage to maxPage (printed page numbers).
	 */
	public void showWin(int bookPage, int startPage, int maxPage) {
		dismiss();
		mStartPage = startPage;
		mSeekBar.setMax(Math.max(0, maxPage - startPage));
		mSeekBar.setProgress(bookPage - startPage);
		showPage(bookPage);
		int width = mAct.getWindow().getDecorView().getWidth();
		mView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(mScreenH, View.MeasureSpec.AT_MOST));
		int height = mView.getMeasuredHeight();
		mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAtLocation(mAct.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT,
				0, mScreenH - height);
	}

	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
}
