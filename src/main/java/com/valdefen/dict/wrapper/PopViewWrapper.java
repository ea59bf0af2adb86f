/*
 * Shows a word's extended explanation in a PopView placed inside an AbsoluteLayout overlay of the
 * host activity. doListWordMoreExlain fetches the HTML through DictWrapper, and showPopView then
 * inflates a fresh PopView, centers it and makes the overlay visible. Tapping the overlay or
 * dismissing the view hides the overlay again and deletes the file at Constant.TEMP_PATH.
 * bIsShowing stays set from the start of a lookup until dismiss or a failed lookup, so repeated
 * requests are ignored in between. The activity forwards resume, pause and key events, which reach
 * the PopView only while one is shown.
 */
package com.valdefen.dict.wrapper;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.hp.diandudatongbu.R;
import com.valdefen.dict.global.Constant;
import com.valdefen.dict.normal.parse.AviParse;

import java.io.File;

public class PopViewWrapper {

	private Activity mActivity;
	private AbsoluteLayout mAbsoluteLayout;
	private PopView mPopView;

	private boolean bIsShowing = false;

	private String TAG = "PopViewWrapper";
	private int mWinWidth = 1200;
	private int mWinHeight = 920;

	public PopViewWrapper(Activity activity) {
		mActivity = activity;
	}

	public void doListWordMoreExlain(String dictPath, String word) {
		// The flag is set before the lookup, so a second request that arrives while this one is
		// handled or shown does nothing.
		if (!bIsShowing) {
			bIsShowing = true;

			String info = DictWrapper.getExplainHtmlEx(mActivity, dictPath, word);

			if (info != null && info.length() > 0) {

				// AviParse.getPath supplies the path handed to PopView.init along with the word
				// and the HTML.
				String path = AviParse.getPath();

				showPopView(word, info, path);

			}else{
				// A null or empty result shows the string resource more_exlain_str_no_more as a
				// short toast and clears the flag so the next request can run.
				MyToast.show(mActivity
						, ResourcesId.getResourcesId(mActivity, "string", "more_exlain_str_no_more")
						, Toast.LENGTH_SHORT);
				bIsShowing = false;
			}
		}

	}

	private void showPopView(String word, String info, String path) {

		// The popup size comes from dimension resources and replaces the 1200 by 920 defaults.
		mWinWidth = mActivity.getResources().getDimensionPixelOffset(
				R.dimen.more_win_width);
		mWinHeight = mActivity.getResources().getDimensionPixelOffset(
				R.dimen.more_win_height);

		if (mAbsoluteLayout == null) {
			int id = ResourcesId.getResourcesId(mActivity, "id", "more_explain_layout_pop");
			mAbsoluteLayout = (AbsoluteLayout) mActivity.findViewById(id);
		}
		// Clears any view left by initPopView or an earlier popup before the new one is added.
		mAbsoluteLayout.removeAllViews();
		mAbsoluteLayout.setVisibility(View.VISIBLE);

		// A tap on the overlay outside the popup dismisses it.
		mAbsoluteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopView.dismiss();
			}
		});

		int id = ResourcesId.getResourcesId(mActivity, "layout", "more_explain_popview");
		mPopView = (PopView) LayoutInflater.from(mActivity).inflate(id, null);
		mAbsoluteLayout.addView(mPopView);
		// The params are read after addView because the view was inflated with no parent and has
		// none until the layout gives it default AbsoluteLayout params.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mPopView
				.getLayoutParams();
		lp.width = mWinWidth;
		lp.height = mWinHeight;
		// Centers the popup: an overlay 1280 wide with a 1200-wide popup gives x = (1280 - 1200) /
		// 2 = 40, while an overlay narrower than the popup, or not yet measured at width 0, gives
		// a negative offset.
		lp.x = (mAbsoluteLayout.getWidth() - lp.width) / 2;
		lp.y = (mAbsoluteLayout.getHeight() - lp.height) / 2;
		mPopView.setLayoutParams(lp);
		mPopView.init(word, info, path);
		mPopView.setOnDismissListener(new PopView.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dropping the reference stops lifecycle and key forwarding, and the next request
				// inflates a new view.
				mPopView = null;
				mAbsoluteLayout.setVisibility(View.INVISIBLE);
				mAbsoluteLayout.setOnClickListener(null);
				bIsShowing = false;

				// 删除缓存
				File file = new File(Constant.TEMP_PATH);
				if (file.exists())
					file.delete();
			}
		});
	}

	public void onResume() {
		if (mPopView != null) {
			mPopView.onResume();
		}
	}

	public void onPause() {
		if (mPopView != null) {
			mPopView.onPause();
		}
	}

	/**
	 * Returns false, leaving the event unconsumed, when no popup is shown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (mPopView != null) {
			ret = mPopView.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (mPopView != null) {
			ret = mPopView.onKeyUp(keyCode, event);
		}
		return ret;
	}

	/**
	 * Adds an inflated PopView to the overlay and then drops the reference, so the view sits in
	 * the layout while the forwarding methods and dismiss ignore it; showPopView removes it later.
	 */
	public void initPopView() {
		mAbsoluteLayout = getAbsoluteLayoutObject();
		mPopView = getPopViewObject();
		mAbsoluteLayout.removeAllViews();
		mAbsoluteLayout.addView(mPopView);
		mPopView = null;
	}

	private AbsoluteLayout getAbsoluteLayoutObject() {
		if (mAbsoluteLayout == null) {
			int id = ResourcesId.getResourcesId(mActivity, "id", "more_explain_layout_pop");
			mAbsoluteLayout = (AbsoluteLayout) mActivity.findViewById(id);
		}
		return mAbsoluteLayout;
	}

	private PopView getPopViewObject() {
		 if (mPopView == null) {
			int id = ResourcesId.getResourcesId(mActivity, "layout", "more_explain_popview");
			mPopView = (PopView) LayoutInflater.from(mActivity).inflate(id, null);
		 }
		return mPopView;
	}

	public void dismiss() {
		if (mPopView != null) {
			mPopView.dismiss();
		}
	}

}
