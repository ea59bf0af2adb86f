/*
 * Opens an MBR container taken from the intent URI, with optional offset, size and title extras,
 * and shows either a list of its node titles or one node's extracted HTML page. A ViewFlipper
 * holds the list as child 0 and the WebView as child 1. LoadHtmlAysncTask extracts the HTML off
 * the UI thread and posts the path to mHander, which reloads the WebView, and myWebClient switches
 * to the page once loading finishes. Page scripts reach JsInterface as "contact" to play music or
 * open flash and video files. Two receivers close the activity on the "com.hp.home" action, or
 * when removable media is pulled while the file path contains the external-card prefix.
 */
package com.hp.tuozhan.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.hp.acount.TimeActivity;
import com.hp.diandu.activity.JPItest;
import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;
import com.hp.tuozhan.mbrparse.ParseMbr;
import com.hp.tuozhan.util.MyMediaPlayer;
import com.hp.tuozhan.util.OpenFile;
import com.hp.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 打开mbr目录的页面 */
public class MbrListActivity extends TimeActivity implements View.OnClickListener {
	private static final String TAG = "mbrlist";
	/**
	 * Both stay -1 when the intent has no extras, and are passed to ParseMbr as they are.
	 */
	private long offset = -1;
	private long size = -1;

	private String mTitle = null;
	private ViewFlipper flipper = null;
	private WebView mWebView = null;
	private String mbrfilepath = null;
	private ParseMbr parsembr = null;
	private ProgressDialog showDiolog = null;

	/**
	 * True only when the list shows more than one entry; back and close then return from the page
	 * to the list instead of finishing.
	 */
	private boolean bHavaListView = false;

	/**
	 * Replaced by a new instance on every setupWebView call.
	 */
	private JsInterface jsinterface = null;

	/**
	 * 是否显示根目录的标记。true 显示，false 不显示根目录
	 * */
	private boolean isShowRootNode = true;

	private BroadcastReceiver exitReceiver = null;
	private BroadcastReceiver mReceiver = null;
	private String timeJson = null;
	/**
	 * Message 1 carries the extracted HTML path; the WebView settings and script interface are
	 * rebuilt before the file is loaded.
	 */
	Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 加载字符串文件
				try {
					String result = (String) msg.obj;
					mWebView.clearView();
					setupWebView();
					mWebView.loadUrl("file://" + result);

					// 触摸在webview上的 屏幕坐标
					if (null != mWebView) {
						// A tap at (1, 1) is sent right after loadUrl, before onPageFinished has
						// run.
						mWebView.dispatchTouchEvent(MotionEvent.obtain(
								SystemClock.uptimeMillis(), SystemClock
										.uptimeMillis(),
								MotionEvent.ACTION_DOWN, 1.0f, 1.0f, 0));
						mWebView.dispatchTouchEvent(MotionEvent.obtain(
								SystemClock.uptimeMillis(), SystemClock
										.uptimeMillis(),
								MotionEvent.ACTION_UP, 1.0f, 1.0f, 0));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touzhan_mbrlist);

		Intent intent = getIntent();
		Uri uri = intent.getData();

		if (null == uri) {
			finish();
		} else {

			// The URI path is the container file that ParseMbr reads.
			mbrfilepath = uri.getPath();

			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				offset = bundle.getLong("offset");
				size = bundle.getLong("size");
				mTitle = bundle.getString("title");
			}else{
				AppUtil.updateApkAndData(this);
			}

			timeJson = getIntent().getStringExtra("timejson");
			if (null == mTitle) {
				// 网页mTitle
				mTitle = mbrfilepath.substring(mbrfilepath.lastIndexOf("/") + 1);
				if (-1 != mTitle.lastIndexOf(".")) {
					mTitle = mTitle.substring(0, mTitle.lastIndexOf("."));
				}
			}

			TextView tv = (TextView) findViewById(R.id.tv_mbr_title);
			tv.setText(mTitle);

			setupWebView();

			View close = findViewById(R.id.close);
			close.setOnClickListener(this);

			flipper = (ViewFlipper) findViewById(R.id.flipper);
			flipper.setInAnimation(AnimationUtils
					.makeInAnimation(this, false));

			flipper.setOutAnimation(AnimationUtils.makeOutAnimation(
					this, false));

			ListView listview = (ListView) findViewById(R.id.listView1);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (isShowRootNode) {
						new LoadHtmlAysncTask().execute(position);
					} else {
						new LoadHtmlAysncTask().execute(0, position);
					}
				}
			});

			// If the first level is empty the activity finishes and returns before any receiver is
			// registered.
			parsembr = new ParseMbr(mbrfilepath, offset, size);
			String[] nodestrs = parsembr.getFirtNodeTitle();
			if ((null == nodestrs) || (0 == nodestrs.length)) {
				finish();
				return;
			}

			// With two or more top-level nodes they are listed; with one, the list shows that
			// node's children instead.
			if (nodestrs.length > 1) {
				isShowRootNode = true;
			} else {
				isShowRootNode = false;
			}

			if (!isShowRootNode) {
				nodestrs = parsembr.getSunNodeTitle(0);
			}

			// No entries loads node 0 directly, one entry loads it directly, and more shows the
			// list; for first level ["A"] with children ["x","y"], tapping "y" runs the task with
			// (0, 1).
			if ((null == nodestrs) || (0 == nodestrs.length)) {
				bHavaListView = false;
				new LoadHtmlAysncTask().execute(0);
			} else if (1 == nodestrs.length) {
				bHavaListView = false;
				if (isShowRootNode) {
					new LoadHtmlAysncTask().execute(0);
				} else {
					new LoadHtmlAysncTask().execute(0, 0);
				}
			} else {
				bHavaListView = true;
				updateListView(nodestrs);

				/* 显示列表 */
				flipper.setDisplayedChild(0);
			}

			// Paired with JPItest.UnRegActivity in finish.
			JPItest.RegActivity(this);

			/* 注册退出广播 */
			regExitReceive();

			initScreenParam();
		}

	}

	private void initScreenParam() {
		AppUtil.initScreenParams(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// finish and onDestroy both unregister; the null checks in unRegExitReceive make the
		// second call do nothing.
		unRegExitReceive();
		if (null != showDiolog) {
			showDiolog.dismiss();
			showDiolog = null;
		}
	}

	/** 手机按键的响应函数 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			jsinterface.stopMusic();
			// The back key does the same as the close button: from the page back to the list,
			// otherwise finish.
			if (bHavaListView && (1 == flipper.getDisplayedChild())) {
				flipper.setDisplayedChild(0);// 显示目录
			} else {
				finish();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		jsinterface.stopMusic();
	}

	/** 返回到上一页拓展页面 */
	@Override
	public void finish() {
		super.finish();

		// 未打开文件就关闭时 jsinterface 尚未创建
		if (null != jsinterface) {
			jsinterface.stopMusic();
		}
		// The early return in onCreate never registered receivers, and unRegExitReceive skips null
		// ones.
		JPItest.UnRegActivity(this);
		unRegExitReceive();
	}

	private void updateListView(String[] nodestrs) {
		ListView listview = (ListView) findViewById(R.id.listView1);

		List<Map<String, Object>> listitems = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < nodestrs.length; i++) {
			Map<String, Object> listitem = new HashMap<String, Object>();
			listitem.put("text", nodestrs[i]);
			listitems.add(listitem);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, listitems,
				R.layout.touzhan_listitem, new String[] { "text" },
				new int[] { R.id.text });
		listview.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (R.id.close == viewId) {

			jsinterface.stopMusic();
			if (bHavaListView && (1 == flipper.getDisplayedChild())) {
				flipper.setDisplayedChild(0);// 显示目录
			} else {
				finish();
			}
		}
	}

	/**
	 * The WebView cache is cleared and disabled and JavaScript and plugins are turned on; a fresh
	 * JsInterface is registered as "contact" on each call.
	 */
	private void setupWebView() {
		jsinterface = new JsInterface(this);

		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.clearHistory();
		mWebView.clearCache(true);
		mWebView.getSettings().setJavaScriptEnabled(true);

		// 支持插件
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.setWebViewClient(new myWebClient(this));

		// JS调用本地Java函数
		mWebView.addJavascriptInterface(jsinterface, "contact");
	}

	private void showDialog() {
		if (null == showDiolog) {
			showDiolog = new ProgressDialog(this);
			showDiolog.setMessage(getResources().getString(
					R.string.tuozhan_loading));
			showDiolog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			showDiolog.setCanceledOnTouchOutside(false);
			showDiolog.setCancelable(false);
		}

		if (!showDiolog.isShowing()) {
			showDiolog.show();
		}
	}

	private void dismissDialog() {
		if (null != showDiolog) {
			if (showDiolog.isShowing()) {
				showDiolog.dismiss();
			}
		}
	}

	public class LoadHtmlAysncTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means extraction failed, so the dialog is dismissed here; on success
			// it stays until onPageFinished.
			if (null == result) {
				dismissDialog();
				Toast.makeText(MbrListActivity.this,
						R.string.tuozhan_info_disk_full, Toast.LENGTH_LONG)
						.show();
			} else if (null != mHander) {
				// The path goes through the handler, which loads it into the WebView.
				Message msg = mHander.obtainMessage();
				msg.what = 1;
				msg.obj = result;
				mHander.sendMessage(msg);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(Integer... params) {

			String htmlpath = null;

			// One argument is a top-level index and two are parent and child indices; any other
			// count leaves the path null.
			if (1 == params.length) {
				htmlpath = parsembr.getNodeHtmlFile(params[0]);
			} else if (2 == params.length) {
				htmlpath = parsembr.getNodeHtmlFile(params[0], params[1]);
			}

			return htmlpath;

		}
	}

	/**
	 * 监听WebView加载完毕的 回调接口
	 */
	class myWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		public myWebClient(Context context) {
			super();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The page child is shown only once loading has finished, and the loading dialog is
			// closed then.
			dismissDialog();
			flipper.setDisplayedChild(1);
			mWebView.postInvalidate();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}
	}

	/**
	 * Only the annotated methods can be called from page scripts; stopMusic is called only from
	 * the Java side.
	 */
	public class JsInterface {

		private Context context;
		private MyMediaPlayer mediaPlayer;

		private JsInterface(Context context) {
			this.context = context;
		}

		public void stopMusic() {
			if (null != mediaPlayer) {
				mediaPlayer.stopMusic();
			}
		}

		@JavascriptInterface
		public void playMusic(String path) {

			try {
				// 先停止播放
				if (null != mediaPlayer) {
					mediaPlayer.stopMusic();
				}
				if (null == path) {
					Toast.makeText(context, R.string.tuozhan_nomusic,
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

		@JavascriptInterface
		public void playFlash(String path) {

			// Flash and video paths both go to OpenFile, which receives timeJson as well.
			OpenFile openfile = new OpenFile(context, timeJson);
			openfile.open(path);
		}

		@JavascriptInterface
		public void playVideo(String path) {

			OpenFile openfile = new OpenFile(context, timeJson);
			openfile.open(path);
		}

	}

	/* 注册 关闭页面广播事件，当回到主界面时，需要退出本界面 */
	private void regExitReceive() {
		// Any broadcast matching the "com.hp.home" filter closes this screen.
		exitReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConstPara.logd("JPItest exitReceiver", intent.getAction());
				finish();
			}
		};
		IntentFilter mFilter = new IntentFilter("com.hp.home");
		registerReceiver(exitReceiver, mFilter);

		/* 注册外置SD卡被拔出事件 */
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The activity finishes only when the open file's path contains the external-card
				// prefix.
				if (null != mbrfilepath) {
					if (mbrfilepath.indexOf("/mnt/extsd") != -1) {
						ConstPara.logd("JPItest", "SD卡被拔出.");
						finish();
					}
				}
			}
		};
		IntentFilter mFilter2 = new IntentFilter(
				Intent.ACTION_MEDIA_BAD_REMOVAL);
		// Media broadcasts carry a file URI as data, so the filter needs the "file" scheme to
		// match them.
		mFilter2.addDataScheme("file");
		registerReceiver(mReceiver, mFilter2);
	}

	/* 注销广播 */
	private void unRegExitReceive() {
		// Each receiver is set to null after unregistering, so a repeat call skips it.
		if (null != mReceiver) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}

		if (null != exitReceiver) {
			unregisterReceiver(exitReceiver);
			exitReceiver = null;
		}
	}

}
