/*
 * Shows one content node as an HTML page in a WebView. onCreate reads the node's DataInfo and
 * PathInfo from the intent extras, and LoadAysncTask extracts the node's HTML to a file off the UI
 * thread while a spinner dialog is shown. The dialog closes when myWebClient sees the page finish,
 * or when the extraction fails. Page scripts call into MyShow to play audio through the single
 * mediaPlayer field or to open flash and video files with OpenFile. finish, onStop and onDestroy
 * each stop that player.
 */
package com.hp.tuozhan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.hp.acount.TimeActivity;
import com.hp.diandu.activity.JPItest;
import com.hp.diandudatongbu.R;
import com.hp.fudao.parser.ParserExt;
import com.hp.fudao.util.FileUtil;
import com.hp.tuozhan.mbrparse.ParseMbr;
import com.hp.tuozhan.util.ExpandProvider;
import com.hp.tuozhan.util.MyMediaPlayer;
import com.hp.tuozhan.util.OpenFile;

public class MbrViewActivity extends TimeActivity
{
	private static final String TAG = "MBRVIEW";

	private WebView mWebView = null;
	ProgressDialog showDiolog = null;

	MyMediaPlayer mediaPlayer = null;

	/**
	 * Read from the "timejson" extra and handed to every OpenFile that MyShow creates; it stays
	 * null if the extra is absent.
	 */
	private String timeJson = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.touzhan_mbrview);

		Intent intent = getIntent();
		intent.getData();

		Bundle bundle = intent.getExtras();
		if (bundle == null)
		{
			finish();
		}
		else
		{
			timeJson = intent.getStringExtra("timejson");

			// Both extras must be present and deserialize as these exact types; if either is
			// missing, the activity closes without loading anything.
			ExpandProvider.DataInfo dataInfo = (ExpandProvider.DataInfo)bundle.getSerializable("datainfo");
			ExpandProvider.PathInfo pathInfo = (ExpandProvider.PathInfo)bundle.getSerializable("pathinfo");

			if (dataInfo == null || pathInfo == null)
			{
				finish();
			}
			else
			{
				mWebView = (WebView) findViewById(R.id.webView);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.clearHistory();
				mWebView.clearCache(true);
				mWebView.getSettings().setPluginsEnabled(true);
				mWebView.getSettings().setPluginState(WebSettings.PluginState.ON); // 可以播放FLASH
				
				// Together with the cache clears above and in onPostExecute, this makes the page
				// come from the extracted file rather than a cached copy.
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

				mWebView.setWebViewClient(new myWebClient(this));
				// Page scripts reach the MyShow methods through a global object named "contact".
				mWebView.addJavascriptInterface(new MyShow(), "contact");

				Button close = (Button) findViewById(R.id.close);

				close.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						finish();
					}
				});

				// The parameter order matters: doInBackground casts index 0 to DataInfo and index
				// 1 to PathInfo.
				new LoadAysncTask().execute(dataInfo, pathInfo);

				JPItest.RegActivity(this);
			}
		}
	}

	/**
	 * Its only added behaviour is closing the loading dialog in onPageFinished; link handling
	 * falls back to the default, so links load inside this WebView.
	 */
	class myWebClient extends WebViewClient
	{
		public myWebClient(Context context)
		{
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);

			dismissDialog();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * Builds the dialog once and reuses it; it cannot be cancelled by touch or back, so it stays
	 * up until dismissDialog runs.
	 */
	private void showDialog()
	{
		if (showDiolog == null)
		{
			showDiolog = new ProgressDialog(this);

			showDiolog.setMessage(getResources().getString(R.string.tuozhan_loading));
			showDiolog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			showDiolog.setCanceledOnTouchOutside(false);
			showDiolog.setCancelable(false);
		}

		if (showDiolog.isShowing() == false)
		{
			showDiolog.show();
		}
	}

	private void dismissDialog()
	{
		if (showDiolog != null && showDiolog.isShowing() == true)
		{
			showDiolog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back press closes the screen; repeated back events and every other key
		// return false and are left unhandled here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{
			finish();
			return true;
		}
		return false;
	}

	protected void onDestroy()
	{
		super.onDestroy();

		dismissDialog();

		if (mediaPlayer != null)
		{
			mediaPlayer.stopMusic();
		}

		System.gc();
	}

	/**
	 * The player is stopped here and again in onStop and onDestroy, so stopMusic can run more than
	 * once while the activity closes.
	 */
	public void finish()
	{
		JPItest.UnRegActivity(this);
		super.finish();

		if (mediaPlayer != null)
		{
			mediaPlayer.stopMusic();
		}
	}

	protected void onStop()
	{
		super.onStop();

		dismissDialog();
		if (mediaPlayer != null)
		{
			mediaPlayer.stopMusic();
		}
	}

	public class LoadAysncTask extends AsyncTask<Object, Integer, String>
	{
		@Override
		protected String doInBackground(Object... params)
		{

			ExpandProvider.DataInfo info = (ExpandProvider.DataInfo)params[0];
			ExpandProvider.PathInfo pathInfo = (ExpandProvider.PathInfo)params[1];
			
			int type = info.getDataType();
			String dstFile = null;
			
			String name = info.getText();

			// A data type other than these two leaves dstFile null, which onPostExecute treats as
			// a failure.
			if (type == ExpandProvider.DataInfo.TYPE_MBRNODE)
			{
				ParseMbr parse = new ParseMbr(pathInfo.getPath(), pathInfo.getOffset(), pathInfo.getSize());

				dstFile = parse.getNodeHtmlFile(name);
			}
			else if (type == ExpandProvider.DataInfo.TYPE_EXTNODE)
			{
				// The argument order here is size then offset, the reverse of the ParseMbr
				// constructor above.
				ParserExt.getInstance().readExtFile(pathInfo.getPath(), pathInfo.getSize(), pathInfo.getOffset());

				String tmp = ParserExt.getInstance().getNodeHtmlFile(name);

				dstFile = FileUtil.saveHtmlFile(tmp, name, ".fudaoexmtmpfile");
			}

			return dstFile;
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected void onCancelled(String result)
		{
			super.onCancelled(result);
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			// On the UI thread, a non-null path is loaded, and onPageFinished will later close the
			// dialog.
			if (result != null)
			{
				mWebView.clearCache(true);
				mWebView.loadUrl("file://" + result);
			}
			else
			{
				// No page load follows on this branch, so the dialog must be closed here or it
				// would stay up.
				dismissDialog();
				Toast.makeText(MbrViewActivity.this, R.string.tuozhan_info_disk_full, Toast.LENGTH_LONG).show();

				finish();
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			showDialog();
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
		}

	}

	/**
	 * All three methods are called from page scripts; playMusic shares the activity's mediaPlayer
	 * field with the lifecycle methods.
	 */
	public class MyShow
	{
		/**
		 * 音频的URL
		 * 
		 * @param filename
		 */
		@JavascriptInterface
		public void playMusic(String filename)
		{
			try
			{
				// Stops the previous player before replacing the reference, so at most one player
				// tracked by this activity is sounding.
				if (mediaPlayer != null)
				{
					mediaPlayer.stopMusic();
				}

				if (filename == null)
				{
					Toast.makeText(MbrViewActivity.this, R.string.tuozhan_nomusic, Toast.LENGTH_LONG).show();
				}
				else
				{
					mediaPlayer = new MyMediaPlayer(MbrViewActivity.this);
					mediaPlayer.play(filename);
				}

			}
			catch (Exception e)
			{
				// Any exception from stopping or starting playback ends up here; by then
				// mediaPlayer may already point to the new player.
				e.printStackTrace();
				Toast.makeText(MbrViewActivity.this, R.string.tuozhan_play_music_error, Toast.LENGTH_LONG).show();
			}
		}

		@JavascriptInterface
		public void playFlash(String filename)
		{
			OpenFile openfile = new OpenFile(MbrViewActivity.this,timeJson);
			openfile.open(filename);
		}
		
		@JavascriptInterface
		public void playVideo(String filename)
		{
			OpenFile openfile = new OpenFile(MbrViewActivity.this,timeJson);
			openfile.open(filename);
		}

	}

}
