package com.hp.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the tutoring, recite and MBR pages, made in code or from layouts.
 */
public class BrowserWebView extends WebView {

	public BrowserWebView(Context context) {
		super(context);
	}

	public BrowserWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
