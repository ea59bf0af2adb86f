package com.valdefen.dict.wrapper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * The "more explanation" view, root of layout more_explain_popview: the head word (txt_word), its
 * HTML explanation (webview_explain), and, when the word has a video, a player
 * (more_explain_mypayer holding more_explain_videoview). btn_back closes it, btn_fullscreen lets
 * the video take the whole view and back. Ids are looked up by name through ResourcesId.
 */
public class PopView extends LinearLayout {

	public interface OnDismissListener {
		void onDismiss();
	}

	private TextView mTextWord;
	private WebView mWebView;
	private View mPlayer;
	private VideoView mVideoView;
	private OnDismissListener mListener;
	private boolean mDismissed = false;

	public PopView(Context context) {
		super(context);
	}

	public PopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ResourcesId res = ResourcesId.getInstance(getContext());
		mTextWord = (TextView) findViewById(res.getResourcesId("id", "txt_word"));
		mWebView = (WebView) findViewById(res.getResourcesId("id", "webview_explain"));
		mPlayer = findViewById(res.getResourcesId("id", "more_explain_mypayer"));
		mVideoView = (VideoView) findViewById(res.getResourcesId("id", "more_explain_videoview"));
		findViewById(res.getResourcesId("id", "btn_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(res.getResourcesId("id", "btn_fullscreen")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The explanation steps aside so the player fills the view, and comes back.
				mWebView.setVisibility(mWebView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		// Taps inside the view stay here; only taps beside it reach the layout that dismisses it.
		setClickable(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setBackgroundColor(Color.WHITE);
	}

	/**
	 * aviPath is null when the word has no video (or videos are off): the player stays hidden.
	 */
	public void init(String word, String html, String aviPath) {
		mTextWord.setText(word);
		mWebView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
		if (aviPath != null && aviPath.length() > 0) {
			mPlayer.setVisibility(View.VISIBLE);
			mVideoView.setVideoPath(aviPath);
			mVideoView.start();
		} else {
			mPlayer.setVisibility(View.GONE);
		}
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mListener = listener;
	}

	/**
	 * Stops the video, frees the WebView, leaves the parent layout and tells the listener, once.
	 */
	public void dismiss() {
		if (mDismissed) {
			return;
		}
		mDismissed = true;
		mVideoView.stopPlayback();
		mWebView.clearCache(true);
		mWebView.destroy();
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (mListener != null) {
			mListener.onDismiss();
		}
	}

	public void onResume() {
		mWebView.onResume();
		if (mPlayer.getVisibility() == View.VISIBLE) {
			mVideoView.resume();
		}
	}

	public void onPause() {
		mWebView.onPause();
		mVideoView.pause();
	}

	/**
	 * The back key closes the view; other keys go on to the Activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
