/*
 * Shows a popup holding a WebView that renders one node of an MBR file segment as HTML, and lets
 * the page play audio, flash or video through a JavaScript bridge. The constructor builds the
 * WebView once and loads a fixed shell page. ShowWin parses the segment, picks a node's HTML and
 * injects it into the shell's bodytext div, then wraps the WebView in a PopupWindow placed near
 * the given point. Injection waits for the IsWebInit flag set by the page-finished callback, and
 * mHandler retries until then. dismiss stops any playing music and releases the popup, so the next
 * ShowWin builds a new one.
 */
package com.hp.diandu.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.hp.browser.BrowserWebView;
import com.hp.diandu.activity.JPItest;
import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.tuozhan.mbrparse.MbrTag2HtmlNoTitle;
import com.hp.tuozhan.mbrparse.ParseMbr;
import com.hp.tuozhan.util.MyMediaPlayer;
import com.hp.tuozhan.util.OpenFile;

public class MbrDialog {

	/**
	 * The single WebView reused by every popup this object shows; popWindowInit wraps it in a new
	 * PopupWindow each time.
	 */
	public WebView mWebView;

	NdkDataProvider nProvider;

	Activity mpthis;

	private View foot_popupwindow = null;

	/**
	 * Null whenever no popup is shown; dismiss resets it so isShowing reports false.
	 */
	PopupWindow mPopupWindow;

	int mheight;

	/**
	 * Anchor taken from ShowWin, then shifted by adjustWinPos when the window would cross a screen
	 * edge.
	 */
	private int winXpos;
	private int winYpos;

	public int winWidth = 500;
	public int winHeight = 300;

	/**
	 * Popup size in pixels, read from dimension resources by getWindowWidthAndHeight before each
	 * show.
	 */
	private int iWinWidth = 0;
	private int iWinHeight = 0;

	private String mbrfilepath = null;
	private ParseMbr parsembr = null;

	private JsInterface jsinterface = null;
	/**
	 * Set by myWebClient.onPageFinished once the shell page has loaded. Until then setBodyText
	 * cannot reach the page's setbodytext function, so the text is queued through mHandler.
	 */
	private boolean IsWebInit = false;
	/**
	 * Last HTML chosen by ShowWin. The retry path in mHandler re-reads this field, so a newer
	 * ShowWin replaces text that is still pending.
	 */
	private String htmlText = "";

	/**
	 * Passed unchanged to every OpenFile the JavaScript bridge creates.
	 */
	private String timeJson = null;

	public MbrDialog(JPItest pthis, String timeJson) {
		super();
		mpthis = pthis;
		mPopupWindow = null;
		this.timeJson = timeJson;
		LayoutInflater inflater = (LayoutInflater) mpthis
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		setupWebView(foot_popupwindow);

		// Kept invisible so the empty shell is not drawn before it finishes loading;
		// onPageFinished makes it visible.
		mWebView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only music is stopped; flash and video are handed to OpenFile and are not tracked here.
	 */
	public void stopAllAction() {
		ConstPara.TIMECOUNT("dismiss 1");
		if (jsinterface != null) {
			jsinterface.stopMusic();
		}

	}

	public boolean isShowing() {
		return mPopupWindow != null && mPopupWindow.isShowing();
	}

	/**
	 * Does nothing when no popup is showing.
	 */
	public void dismiss() {
		ConstPara.logd(TAG, "dismiss");
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			if (mWebView != null) {
				// A down/up tap at page point (1,1) is sent into the WebView before the music
				// stops and the popup closes.
				mWebView.dispatchTouchEvent(MotionEvent.obtain(SystemClock
						.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, 1.0f, 1.0f, 0));
				mWebView.dispatchTouchEvent(MotionEvent.obtain(SystemClock
						.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_UP, 1.0f, 1.0f, 0));
			}

			stopAllAction();
			ConstPara.TIMECOUNT("dismiss 5");

			// Nulled so that a later ShowWin creates a fresh PopupWindow around the same WebView.
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
				ConstPara.logd(TAG, "mPopupWindow dismiss ok");
			}

		}

	}

	private String TAG = "MBRDialog";

	private static final String FLASH_ROOT = "/mnt/sdcard";

	/**
	 * offset and size select the segment of the MBR file at path to parse; scrx and scry become
	 * the window anchor.
	 */
	public void ShowWin(float scrx, float scry, int offset, int size,
			String path) {

		// 计算win位置，如果越界，按越界调整win的位置
		winXpos = (int) scrx;

		// Y is clamped to the top of the toolbar. With LCD_HEIGHT 800 and TOOLBAR_HEIGHT 80, a
		// point at 790 gives winYpos 720. X is not clamped here; adjustWinPos handles its
		// overflow.
		if (scry > ConstPara.CONFIG.LCD_HEIGHT - ConstPara.CONFIG.TOOLBAR_HEIGHT) {
			winYpos = ConstPara.CONFIG.LCD_HEIGHT
					- ConstPara.CONFIG.TOOLBAR_HEIGHT;
		} else {
			winYpos = (int) scry;
		}

		ConstPara.logd(TAG, "time1 = " + System.currentTimeMillis());
		mbrfilepath = path;
		parsembr = new ParseMbr(mbrfilepath, offset, size);
		MbrTag2HtmlNoTitle mbrtag2Html = new MbrTag2HtmlNoTitle();
		parsembr.setTag2Html(mbrtag2Html);
		ConstPara.logd(TAG, "time2 = " + System.currentTimeMillis());
		String[] titles = parsembr.getFirtNodeTitle();
		if (titles == null || titles.length == 0) {
			ConstPara.logd(TAG, "");
			return;
		}

		else if (titles.length > 1) {
			// With several first-level nodes only a log line is written and no popup appears.
			ConstPara.logd(TAG, "");

		} else {
			ConstPara.logd(TAG, "" + titles.length);
			// With exactly one top node, its children decide the text. No child uses node 0's own
			// HTML, one child uses child (0,0), and more than one child returns without showing
			// anything.
			titles = parsembr.getSunNodeTitle(0);
			ConstPara.logd(TAG, "time3 = " + System.currentTimeMillis());
			String htmlpath = null;
			if (titles == null || titles.length == 0)// 获取单个节点的html文本
				htmlText = parsembr.getNodeHtmlFileByString(0);
			else if (titles.length == 1)// 获取子节点的html文本
				htmlText = parsembr.getNodeHtmlFileByString(0, 0);
			else
				return;
			// 去掉body标签和回车符
			htmlText = htmlText.replace("</body>", "");
			// Stripping the body tags and carriage returns lets the fragment go into the shell's
			// bodytext div as innerHTML.
			htmlText = htmlText.replace("<body>", "");
			htmlText = htmlText.replace("\r", "");
			if (htmlText != null) {
				// If the shell is ready the text is injected now. Otherwise a message is posted
				// with a 100 ms delay and mHandler keeps retrying.
				if (IsWebInit) {
					setBodyText(htmlText);
				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.obj = htmlText;
					mHandler.sendMessageDelayed(msg, 100);
				}
				ConstPara.logd(TAG, "time4 = " + System.currentTimeMillis());

				ConstPara.logd(TAG, "htmlpath:" + htmlpath);
				ConstPara.logd(TAG, "time5 = " + System.currentTimeMillis());
				// The popup is built and shown in this call even while the text is still queued
				// for the handler.
				getWindowWidthAndHeight();

				popWindowInit(iWinWidth, iWinHeight);
				ConstPara.logd(TAG, "time6 = " + System.currentTimeMillis());
			}

		}

	}

	/**
	 * Message 1 carries HTML to inject. While the page is not ready, the handler reposts every 200
	 * ms with the current htmlText rather than msg.obj, and it keeps doing so until IsWebInit
	 * becomes true.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 网页未加载完成时稍后重试
				if (IsWebInit) {
					String str = (String) msg.obj;
					setBodyText(str);
				} else {
					Message mymsg = mHandler.obtainMessage();
					mymsg.what = 1;
					mymsg.obj = htmlText;
					mHandler.sendMessageDelayed(mymsg, 200);
				}
				break;

			}
		}
	};

	/**
	 * getDimensionPixelOffset already returns a whole number, so the float round-trip leaves the
	 * value unchanged.
	 */
	private void getWindowWidthAndHeight() {
		float fWinW = mpthis.getResources().getDimensionPixelOffset(
				R.dimen.diandu_mbr_win_width);
		float fWinH = mpthis.getResources().getDimensionPixelOffset(
				R.dimen.diandu_mbr_win_height);
		iWinWidth = (int) fWinW;
		iWinHeight = (int) fWinH;
	}

	/**
	 * Turns JavaScript on, caching off and software rendering on, registers the bridge as contact,
	 * and loads the shell from HtmlHead with about:blank as the base URL.
	 */
	private void setupWebView(View v) {

		jsinterface = new JsInterface(mpthis);
		mWebView = new BrowserWebView(mpthis);

		mWebView.clearHistory();
		mWebView.clearCache(true);
		mWebView.setBackgroundColor(0);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mWebView.setWebViewClient(new myWebClient(mpthis));

		// The page script calls contact.playMusic, contact.playFlash and contact.playVideo, so
		// this name must match the one used in HtmlHead.
		mWebView.addJavascriptInterface(jsinterface, "contact");

		mWebView.loadDataWithBaseURL("about:blank", HtmlHead(), "text/html",
				"utf-8", null);

	}

	/**
	 * The PopupWindow must exist before adjustWinPos runs, because that method sets the window's
	 * animation style.
	 */
	private void popWindowInit(int width, int height) {

		mPopupWindow = new PopupWindow(mWebView, width, height);

		mPopupWindow.setBackgroundDrawable(mpthis.getBaseContext()
				.getResources().getDrawable(R.drawable.cijie_bg));
		adjustWinPos(width, height);
		// Shown relative to the activity's mylayout view with CENTER_HORIZONTAL|TOP gravity, at
		// offsets winXpos and winYpos.
		mPopupWindow.showAtLocation(
				(View)mpthis.findViewById(R.id.mylayout),
				Gravity.CENTER_HORIZONTAL | Gravity.TOP, winXpos, winYpos);

		mPopupWindow.update();
	}

	/**
	 * There are four cases: right overflow only (shift left, rt animation), right and bottom
	 * (shift left and up, rb), bottom only (shift up, lb), or neither. With LCD_WIDTH 1280,
	 * winXpos 1000 and wd 500, the sum 1500 exceeds 1280, so winXpos becomes 500. A window ending
	 * exactly at LCD_WIDTH with bottom overflow falls to the last case and is not moved up.
	 */
	private void adjustWinPos(int wd, int hg) {
		if (winXpos + wd > ConstPara.CONFIG.LCD_WIDTH
				&& winYpos + hg < ConstPara.CONFIG.LCD_HEIGHT
						- ConstPara.CONFIG.TOOLBAR_HEIGHT) {
			winXpos -= wd;
			mPopupWindow.setAnimationStyle(R.style.rtPopupAnimation);

		} else if (winXpos + wd > ConstPara.CONFIG.LCD_WIDTH
				&& winYpos + hg >= ConstPara.CONFIG.LCD_HEIGHT
						- ConstPara.CONFIG.TOOLBAR_HEIGHT) {
			winXpos -= wd;
			winYpos -= hg;
			mPopupWindow.setAnimationStyle(R.style.rbPopupAnimation);

		} else if (winXpos + wd < ConstPara.CONFIG.LCD_WIDTH
				&& winYpos + hg >= ConstPara.CONFIG.LCD_HEIGHT
						- ConstPara.CONFIG.TOOLBAR_HEIGHT) {
			winYpos -= hg;
			mPopupWindow.setAnimationStyle(R.style.lbPopupAnimation);

		} else {
			mPopupWindow.setAnimationStyle(R.style.PopupAnimation);

		}
	}

	/**
	 * Builds the shell page: two asset fonts, an underline style for .testedit, asset scripts, and
	 * bridge wrappers music, flash and video. It also adds autoplayaudio, which clicks every input
	 * element, and setbodytext, which fills the bodytext div.
	 */
	public String HtmlHead() {
		StringBuffer sb = new StringBuffer();

		sb.append("<html>");
		sb.append("\r<head>");
		sb.append("\r <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
		sb.append("\r <style type=\"text/css\">");
		sb.append("\r @font-face{font-family:Delicious;src:url('file:///android_asset/ValdefenMicrohei.otf')}");
		sb.append("\r @font-face{font-family:Delicious2;src:url('file:///android_asset/ValdefenDIYUnicode.otf')}");

		float tmpFont = mpthis.getResources().getDimensionPixelOffset(
				R.dimen.diandu_mbr_html_font);
		float fontSize = tmpFont/10.0f;
		String strFontset = "\r  body{font-family:Delicious,Delicious2; font-size:"+fontSize+"em;line-height:1.5;}";
		sb.append("\r  body{font-family:Delicious,Delicious2; font-size:0.9em;line-height:1.5;}");
		sb
				.append("\r  .testedit {\r  border-top-width: 0px;\r  border-right-width: 0px;\r  border-bottom-width: 1px;\r  border-left-width: 0px;\r  border-top-style: solid;\r  border-right-style: solid;\r  border-bottom-style: solid;\r  border-left-style: solid;\r  border-top-color: #000000;\r  border-right-color: #000000;\r  border-bottom-color: #000000;\r  border-left-color: #000000;\r  }");
		sb.append("\r </style>");

		sb
				.append("\r <script type=\"text/javascript\" charset=\"utf-8\" src=\"file:///android_asset/jquery.js\"></script>");
		sb
				.append("\r <script type=\"text/javascript\" charset=\"utf-8\" src=\"file:///android_asset/rangy-core.js\"></script>");
		sb
				.append("\r <script type=\"text/javascript\" charset=\"utf-8\" src=\"file:///android_asset/rangy-serializer.js\"></script>");
		sb
				.append("\r <script type=\"text/javascript\" charset=\"utf-8\" src=\"file:///android_asset/android.selection.js\"></script>");
		sb.append("\r <script type=\"text/javascript\">");

		sb.append("\r  function music(path){");
		sb.append("\r  contact.playMusic(path);");
		sb.append("}");
		sb.append("\r  function flash(path){");
		sb.append("\r  contact.playFlash(path);");
		sb.append("\r }");
		sb.append("\r  function video(path){");
		sb.append("\r  contact.playVideo(path);");
		sb.append("\r }");

		sb.append("\r  function autoplayaudio()");
		sb.append("\r {");
		sb.append("\r  var a=document.getElementsByTagName(\"input\");");
		sb.append("\r  for(i=0;i<a.length;i++)");
		sb.append("\r {");
		sb.append("");
		sb.append("");
		sb.append("\r {");
		sb.append("\r a[i].click()");
		sb.append("\r }");
		sb.append("\r }");
		sb.append("\r }");

		sb.append("\r function setbodytext(exptext){");
		sb.append("\r var mydiv=document.getElementById(\"bodytext\");");
		sb.append("\r mydiv.innerHTML=exptext;");
		sb.append("\r }");

		sb.append("\r </script>");

		sb.append("\r </head>");
		sb.append("\r <body>");
		sb.append("\r <div id=\"bodytext\"></div>");
		sb.append("\r </body>");
		sb.append("</html>");
		return sb.toString();
	}

	/**
	 * The escaped text is wrapped in single quotes inside a javascript: URL, and String.valueOf
	 * turns null into the text "null". This only works after IsWebInit, once setbodytext exists in
	 * the page.
	 */
	public void setBodyText(String exptext) {
		String expression = "javascript:setbodytext(\'"
				+ escapeJsString(String.valueOf(exptext)) + "\')";
		mWebView.loadUrl(expression);
	}

	private static String escapeJsString(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == ' '
					|| (c >= 0x80 && c != 0x2028 && c != 0x2029)) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	public class JsInterface {
		private Context context;
		/**
		 * At most one player is held; each playMusic call stops the old one before replacing it.
		 */
		private MyMediaPlayer mediaPlayer;

		private JsInterface(Context context) {
			this.context = context;
		}

		public void stopMusic() {
			if (mediaPlayer != null) {
				mediaPlayer.stopMusic();

			}
		}

		/**
		 * The previous track is stopped first, and a null path shows a toast instead of playing.
		 * Any exception from the player is caught and reported with a toast.
		 */
		@JavascriptInterface
		public void playMusic(String path) {
			try {
				if (mediaPlayer != null) {
					mediaPlayer.stopMusic();
				}
				if (path == null) {
					Toast
							.makeText(context, R.string.tuozhan_nomusic,
									Toast.LENGTH_LONG).show();
				} else {

					mediaPlayer = new MyMediaPlayer(context);
					mediaPlayer.play(path);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, R.string.tuozhan_play_music_error,
						Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Flash and video go through the same OpenFile call, which is left to handle the file
		 * type.
		 */
		@JavascriptInterface
		public void playFlash(String path) {
			OpenFile openfile = new OpenFile(context, timeJson);
			openfile.open(path);
		}

		@JavascriptInterface
		public void playVideo(String path) {
			OpenFile openfile = new OpenFile(context, timeJson);
			openfile.open(path);
		}
	}

	class myWebClient extends WebViewClient {
		public myWebClient(Context context) {

		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		/**
		 * The first finished load makes the WebView visible and sets IsWebInit, which allows text
		 * injection.
		 */
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			if (!IsWebInit) {
				mWebView.setVisibility(View.VISIBLE);
			}
			IsWebInit = true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
		}

	}

}
