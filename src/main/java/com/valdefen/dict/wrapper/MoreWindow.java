/*
 * A popup window that shows a headword and its HTML explanation in a WebView, with close and
 * fullscreen buttons. The caller sets the text with setHeadWord and setHtmlString, then calls
 * showAtLocation. That call fills the title, records where the window was shown and loads the HTML
 * after the window appears. On dismiss the window clears the WebView cache and destroys it before
 * passing the event to any listener the caller set, so the WebView is gone once the window closes.
 */
package com.valdefen.dict.wrapper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdefen.dict.global.Log;

public class MoreWindow extends PopupWindow {

	private static final String TAG = "MoreWindow";

	private WebView mWebView;

	private String mHeadWord;
	private String mHtmlString;
	private TextView mTextWord;

	private Button mBtnFullscreen;
	private int mBtnFullscreenId;
	private boolean mIsFullscreen = false;

	private Button mBtnClose;
	private int mBtnCloseId;

	private ParentInfo mInfo = new ParentInfo();

	/**
	 * Both buttons share this listener and are told apart by the ids resolved in init; the
	 * fullscreen branch only writes a log line.
	 */
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int vId = v.getId();

			if (vId == mBtnCloseId) {
				dismiss();

			} else if (vId == mBtnFullscreenId) {
				Log.i(TAG, "mBtnFullscreenId");
			}
		}

	};

	private OnDismissListener mExternalDismissListener = null;
	/**
	 * Registered with the superclass in init; it runs first and then forwards to the caller's
	 * listener, if there is one.
	 */
	private OnDismissListener mDismissListener = new OnDismissListener() {

		@Override
		public void onDismiss() {
			if (mWebView != null) {
				Log.i(TAG, "onDismiss, clearCache");
				mWebView.clearCache(true);
				mWebView.destroy();
			}
			if (mExternalDismissListener != null) {
				mExternalDismissListener.onDismiss();
			}
		}

	};

	public MoreWindow(Context context) {
		this(context, null);
	}

	public MoreWindow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MoreWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		// The layout and view ids are looked up by resource name through ResourcesId.
		ResourcesId res = ResourcesId.getInstance(context);

		int id = res.getResourcesId("layout", "more_explain_window");

		View view = LayoutInflater.from(context).inflate(id, null);

		setContentView(view);

		id = res.getResourcesId("id", "txt_headword");
		mTextWord = (TextView) view.findViewById(id);

		mBtnFullscreenId = res.getResourcesId("id", "btn_fullscreen");
		mBtnFullscreen = (Button) view.findViewById(mBtnFullscreenId);
		mBtnFullscreen.setOnClickListener(mBtnClickListener);

		mBtnCloseId = res.getResourcesId("id", "btn_close");
		mBtnClose = (Button) view.findViewById(mBtnCloseId);
		mBtnClose.setOnClickListener(mBtnClickListener);

		id = res.getResourcesId("id", "webview_more");
		mWebView = (WebView) view.findViewById(id);
		
		setting(mWebView); // 设置WebView属性，能够执行Javascript脚本等

		// Fixed size in pixels: 600 wide and 462 high.
		setWidth(600);
		setHeight(462);

		setFocusable(true);
		setOutsideTouchable(true);

		// An empty background drawable is set because PopupWindow needs a background before
		// touches outside the focusable window can dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		super.setOnDismissListener(mDismissListener);
	}

	/**
	 * Stores the caller's listener instead of replacing the internal one, so the WebView cleanup
	 * still runs on every dismiss.
	 */
	@Override
	public void setOnDismissListener(
			PopupWindow.OnDismissListener onDismissListener) {
		mExternalDismissListener = onDismissListener;
	}

	public void setHtmlString(String str) {
		mHtmlString = str;
	}

	public void setHeadWord(String str) {
		mHeadWord = str;
	}

	/**
	 * Applies the given width mode while the height wraps its content.
	 */
	public void setWidthLayoutMode(int width) {
		setWindowLayoutMode(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The headword and HTML must be set beforehand; the position arguments are kept in mInfo.
		mTextWord.setText(mHeadWord);
		mInfo.parent = parent;
		mInfo.gravity = gravity;
		mInfo.x = x;
		mInfo.y = y;
		super.showAtLocation(parent, gravity, x, y);
		// The HTML is logged and then loaded with an about:blank base URL, only after the window
		// is shown.
		Log.i(TAG, mHtmlString);
		mWebView.loadDataWithBaseURL("about:blank", mHtmlString, "text/html",
				"utf-8", null);

	}

	private void superShowAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}
	
	
	/**
	 * Turns on JavaScript and plugins so embedded scripts and plugin content can run, and gives
	 * the page a white background.
	 */
	private void setting(WebView webview) {
		WebSettings s = webview.getSettings();
		s.setJavaScriptEnabled(true);
		s.setPluginState(WebSettings.PluginState.ON);
		webview.setBackgroundColor(Color.WHITE);

	}

	private class Config {
		int w;
		int h;

		int gravity;
		int x;
		int y;
		View parent;
	}

	private class ParentInfo {
		int gravity;
		int x;
		int y;
		View parent;
	}
}
