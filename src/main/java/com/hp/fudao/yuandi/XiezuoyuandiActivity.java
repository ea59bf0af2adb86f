/*
 * Lists the resources that ExpandProvider returns for one page and shows them, either as rows in a
 * list or as HTML built from a resource file in a WebView. updateListView fills two parallel
 * lists, one of row labels and one of (resource, node index) entries. Picking a .mbr, .xbk, .kbk,
 * .drm or .tbf entry makes startDispMbrHtml parse it with ParseMbr and convert one node to an HTML
 * file on a worker thread; mHandler then loads that file, and myWebClient switches to the web view
 * and starts audio. Script in the page calls back into MyShow, which drives the shared
 * mediaPlayer, and manualStopMp3Flg keeps the play/pause button and the keep-screen-on flag in
 * step with it. Any other file is handed to OpenFile.
 */
package com.hp.fudao.yuandi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.acount.TimeActivity;
import com.hp.browser.BrowserWebView;
import com.hp.diandu.Toolsbar;
import com.hp.diandu.activity.JPItest;
import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.tuozhan.activity.PopWinMenu;
import com.hp.tuozhan.mbrparse.FileUtil;
import com.hp.tuozhan.mbrparse.MbrTag2Html;
import com.hp.tuozhan.mbrparse.ParseMbr;
import com.hp.tuozhan.util.ExpandProvider;
import com.hp.tuozhan.util.MyMediaPlayer;
import com.hp.tuozhan.util.OpenFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiezuoyuandiActivity extends TimeActivity {

	private static final String TAG = "xiezuoyuandi";

	private ExpandProvider extendprovider = null;
	private PopWinMenu myPopupWindow = null;
	/**
	 * Loaded from the provider on the first tap of the unit title and kept for later taps.
	 */
	private ArrayList<SynDataInfo.MenuItemInfo> menuitemlist = null;
	private ArrayList<String> swfmbrFieList = new ArrayList<String>();
	/**
	 * Parallel to listitems: row N of the list view reads entry N here, so both are cleared and
	 * filled together in updateListView.
	 */
	private ArrayList<FileAndTitleData> ListFileAndTitleTable = new ArrayList<FileAndTitleData>();
	private List<Map<String, Object>> listitems = new ArrayList<Map<String, Object>>();

	private ListView listview;
	private FileAndTitleData listOneItemData;
	/**
	 * When true, other-file rows show the file name cut at its first dot instead of the provider's
	 * label.
	 */
	private boolean isOtherFileDisplayName = false;

	private BrowserWebView mWebView = null;
	private String htmlpath = null;
	private ProgressDialog showDiolog = null;
	private MyMediaPlayer mediaPlayer = null;
	/**
	 * Keeps loadMbr2Html from starting another conversion thread while one is running.
	 */
	private boolean bLoading = false;
	/**
	 * True while the dialog from showProgressDialog is up; onPageFinished dismisses it and starts
	 * autoplay only when this is set.
	 */
	private boolean bShowLoading = false;
	/**
	 * Decides what the close button does: leave the activity, or go back from the web view to the
	 * list.
	 */
	private boolean bIsInWebView = false;
	private Button btnPlayPause;
	/**
	 * 0 means audio may play and the button shows the pause icon; 1 means the user paused and the
	 * button shows the play icon.
	 */
	private int manualStopMp3Flg = 0;

	private View close;
	private View menu;
	private Toolsbar mToolsbar;
	/**
	 * Free space that FileUtil.checkUsableDisk must report before a conversion starts: 2 * 1024 *
	 * 1024 = 2,097,152 bytes.
	 */
	private static final long REVSIZE = 2 * 1024 * 1024;
	/**
	 * Page now listed. It starts at -1 so the first updateListView call never takes the same-page
	 * early return.
	 */
	private int pagenum = -1;
	/**
	 * Page received in the intent. finish writes pagenum back through NdkDataProvider only when
	 * the user moved to another page.
	 */
	private int pageBackup = -1;

	private ParseMbr parsembr;
	private Button studybtn;
	private String timeJson = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuandi_main);

		int curPage = 0;
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			// With no extras, curPage stays 0 and pageBackup stays -1, so finish later sets page 0
			// because the two differ.
			curPage = bundle.getInt("page");
			pageBackup = curPage;
		}
		timeJson = intent.getStringExtra("timejson");

		JPItest.RegActivity(this);
		extendprovider = new ExpandProvider(8);
		mToolsbar = new Toolsbar(this, R.string.tb_khfx, R.string.tb_fudao_xzyd);
		mToolsbar.updateToolsBar(curPage, null);
		mToolsbar.showBar(Toolsbar.FLOAT_ICON, null);

		listview = (ListView) findViewById(R.id.yuandi_listView1);
		mWebView = (BrowserWebView) findViewById(R.id.yuandi_content_webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.setWebViewClient(new myWebClient(this));
		// The generated HTML reaches MyShow and YuanDiJSInterface under these two script names.
		mWebView.addJavascriptInterface(new MyShow(), "contact");
		mWebView.addJavascriptInterface(new YuanDiJSInterface(this, timeJson), "yuandicontact");

		btnPlayPause = (Button) findViewById(R.id.btnPause);
		btnPlayPause.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Toggles between paused and playing. Pausing needs a live player; resuming works
				// even when no player exists.
				if (0 == manualStopMp3Flg) {
					if (null != mediaPlayer) {
						manualStopMp3Flg = 1;
						mediaPlayer.pauseMusic();
						btnPlayPause.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.kwtd_play));
						clrKeepScreenOn();
					}
				} else {
					manualStopMp3Flg = 0;
					btnPlayPause.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.kwtd_pause));
					setKeepScreenOn();
					if (null != mediaPlayer) {
						mediaPlayer.restartMusic();
						ConstPara.logd(TAG, "mediaPlayer.restartMusic()");
					} else {
						// With no player object left to restart, the loaded page's autoplayaudio
						// script is asked to start audio again.
						mWebView.loadUrl("javascript: autoplayaudio()");
						ConstPara.logd(TAG, "autoplayaudio");
					}
				}
			}
		});

		close = findViewById(R.id.yuandi_close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If the list held one entry, it was opened directly without the list being shown,
				// so closing the web view leaves the activity.
				if (bIsInWebView) {
					if (1 == ListFileAndTitleTable.size()) {
						finish();
					} else {
						if (null != mediaPlayer) {
							mediaPlayer.stopMusic();
							mediaPlayer = null;
						}
						// Sent through the handler, which hides the web view and shows the list
						// again.
						mHandler.sendEmptyMessage(INIT_VIEW_SMB);
					}
				} else {
					finish();
				}
			}
		});

		updateUnitTitle(curPage);
		menu = findViewById(R.id.yuandi_unittext);
		menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (null == menuitemlist) {
					menuitemlist = extendprovider.getUnitList();
				}

				if (null == myPopupWindow) {
					myPopupWindow = new PopWinMenu(getApplicationContext(),
							menuitemlist);
				}

				myPopupWindow
						.setPopupWindowItemClickListener(new PopWinMenu.onPopupWindowItemClickListner() {

							public void onItemClick(AdapterView<?> parent,
									View arg1, int position, long arg3) {
								if (position < menuitemlist.size()) {
									SynDataInfo.MenuItemInfo menuitem = menuitemlist
											.get(position);
									int unit = menuitem.getUnit();
									int course = menuitem.getCourse();
									// A course of -1 is treated as 0 before the start page of the
									// unit is looked up.
									if (-1 == course) {
										course = 0;
									}

									int curpage = extendprovider.getStartPage(
											unit, course);

									// Does nothing if the chosen unit starts on the page already
									// listed.
									updateListView(curpage);
									updateUnitTitle(curpage);
									myPopupWindow.dismiss();
								}
							}
						});

				myPopupWindow.show(v);
			}
		});

		// May open the only entry at once, or finish the activity through EMPTY_ITEM_SMB when the
		// page has no entries.
		updateListView(curPage);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				if (0 == ListFileAndTitleTable.size()) {
					return;
				}

				// The clicked row index indexes the table directly because both lists were built
				// in the same order.
				ExpandProvider.PathInfo pathinfo = ListFileAndTitleTable.get(index)
						.getPathInfo();
				int nodeid = ListFileAndTitleTable.get(index).getNodeIndex();
				String path = pathinfo.getPath();
				boolean ismbrfile = isRightFileSuffix(path, ".mbr");
				boolean isxbkfile = isRightFileSuffix(path, ".xbk");
				boolean iskbkfile = isRightFileSuffix(path, ".kbk");
				boolean isdrmfile = isRightFileSuffix(path, ".drm");
				boolean istbffile = isRightFileSuffix(path, ".tbf");

				if (ismbrfile | isxbkfile | iskbkfile | isdrmfile | istbffile) {
					startDispMbrHtml(pathinfo.getSize(), pathinfo.getOffset(),
							path, nodeid);
				} else {
					OpenFile openfile = new OpenFile(
							XiezuoyuandiActivity.this, timeJson);
					// A result of 1 disables every widget; onResume enables them again.
					if (1 == openfile.open(path)) {
						disableAllWidget();
					}

					if (1 == ListFileAndTitleTable.size()) {
						;
					}
				}

			}
		});
	}

	/**
	 * Puts the UI into the stopped state: play icon, flag 1 and keep-screen-on cleared. It is used
	 * whenever playback ends or is torn down.
	 */
	private void playPauseBtnSwitchPlay() {
		btnPlayPause.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.kwtd_play));
		manualStopMp3Flg = 1;
		clrKeepScreenOn();
	}

	/**
	 * Puts the UI into the playing state: pause icon, flag 0 and keep-screen-on set.
	 */
	private void playPauseBtnSwitchPause() {
		btnPlayPause.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.kwtd_pause));
		manualStopMp3Flg = 0;
		setKeepScreenOn();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback does not outlive the visible activity; the player is stopped and dropped, so
		// the next track makes a new one.
		if (null != mediaPlayer) {
			playPauseBtnSwitchPlay();
			mediaPlayer.stopMusic();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		enableAllWidget();
	}

	private void disableAllWidget() {
		if (null != studybtn) {
			studybtn.setEnabled(false);
		}
		if (null != mWebView) {
			mWebView.setEnabled(false);
		}
		if (null != btnPlayPause) {
			btnPlayPause.setEnabled(false);
		}
		if (null != close) {
			close.setEnabled(false);
		}
		if (null != menu) {
			menu.setEnabled(false);
		}
		if (null != listview) {
			listview.setEnabled(false);
		}
	}

	private void enableAllWidget() {
		if (null != studybtn) {
			studybtn.setEnabled(true);
		}
		if (null != mWebView) {
			mWebView.setEnabled(true);
		}
		if (null != close) {
			close.setEnabled(true);
		}
		if (null != btnPlayPause) {
			btnPlayPause.setEnabled(true);
		}
		if (null != menu) {
			menu.setEnabled(true);
		}
		if (null != listview) {
			listview.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JPItest.UnRegActivity(this);
		if (null != mediaPlayer) {
			playPauseBtnSwitchPlay();
			mediaPlayer.stopMusic();
			mediaPlayer = null;
		}
		if (mToolsbar != null) {
			mToolsbar.onDestory();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();

			if (null != mediaPlayer) {
				mediaPlayer.stopMusic();
				mediaPlayer = null;
			}

			return true;
		}
		return false;
	}

	/**
	 * Besides closing, writes the current page back, stops audio and dismisses any loading dialog.
	 */
	public void finish() {
		super.finish();
		if (pageBackup != pagenum) {
			NdkDataProvider.SetCurPageNo(pagenum);
		}
		if (null != mediaPlayer) {
			playPauseBtnSwitchPlay();
			mediaPlayer.stopMusic();
			mediaPlayer = null;
		}
		if (null != showDiolog && showDiolog.isShowing()) {
			showDiolog.dismiss();
		}
		bShowLoading = false;
	}

	protected void onStop() {
		super.onStop();
		if (null != mediaPlayer) {
			playPauseBtnSwitchPlay();
			mediaPlayer.stopMusic();
			mediaPlayer = null;
		}
		if (null != showDiolog && showDiolog.isShowing()) {
			showDiolog.dismiss();
		}
		bShowLoading = false;
	}

	/**
	 * Rebuilds both lists for a page. Example: if the resources are a.mbr with titles A and B,
	 * then b.mp3, then c.xbk with no titles, the rows are A, B, the provider label for b, and
	 * 写作园地-2, with entries (a,0), (a,1), (b,-1), (c,0).
	 */
	private void updateListView(int pagein) {
		if (pagenum == pagein) {
			return;
		}
		pagenum = pagein;

		String[] text = extendprovider.getResourceList(pagein);
		// A null resource list counts as empty, which leads to EMPTY_ITEM_SMB below.
		int length = text == null ? 0 : text.length;

		ListFileAndTitleTable.clear();
		listitems.clear();

		if (null != mediaPlayer) {
			mediaPlayer.stopMusic();
			mediaPlayer = null;
		}

		for (int i = 0; i < length; ++i) {
			Map<String, Object> listitem = new HashMap<String, Object>();
			String path;
			ExpandProvider.PathInfo pathinfo = extendprovider.getResourcePath(pagein, i);
			// Resources without path info are skipped, so the table can end up shorter than text.
			if (null == pathinfo) {
				continue;
			}

			path = pathinfo.getPath();
			long offset = pathinfo.getOffset();
			long datasize = pathinfo.getSize();
			boolean ismbrfile = isRightFileSuffix(path, ".mbr");
			boolean isxbkfile = isRightFileSuffix(path, ".xbk");
			boolean iskbkfile = isRightFileSuffix(path, ".kbk");
			boolean isdrmfile = isRightFileSuffix(path, ".drm");
			boolean istbffile = isRightFileSuffix(path, ".tbf");
			if (!(ismbrfile | isxbkfile | iskbkfile | isdrmfile | istbffile)) {
				// Files outside the parsed formats get node index -1 and one row each.
				listOneItemData = new FileAndTitleData(pathinfo, -1);
				ListFileAndTitleTable.add(listOneItemData);

				String name;
				if (isOtherFileDisplayName) {
					String str = pathinfo.getPath().substring(
							pathinfo.getPath().lastIndexOf("/") + 1);
					// Keeps the text before the first dot, so a file named lesson.one.mp3 is shown
					// as lesson.
					name = str.split("\\.")[0];
				} else {
					name = text[i];
				}
				listitem.put("text", name);
				listitems.add(listitem);
				continue;
			}

			// A size and offset other than -1 mean the data is a segment inside a larger file;
			// otherwise the whole file at the path is parsed.
			if ((-1 != datasize) && (-1 != offset)) {
				parsembr = new ParseMbr(path, offset, datasize);
			} else {
				parsembr = new ParseMbr(path);
			}
			parsembr.setTag2Html(new YuanDiMbrTage2Html());

			String[] titlestr = parsembr.getFirtNodeTitle();

			if (null != titlestr && titlestr.length > 0) {
				// Each first-level title becomes its own row, and its position j becomes the node
				// index used when the HTML is built.
				for (int j = 0; j < titlestr.length; ++j) {
					String title = titlestr[j];

					Map<String, Object> item = new HashMap<String, Object>();
					item.put("text", title);
					listitems.add(item);
					listOneItemData = new FileAndTitleData(pathinfo, j);
					ListFileAndTitleTable.add(listOneItemData);
				}
			} else {
				// With no titles, one row is labelled with the resource index and points at node
				// 0.
				listitem.put("text", "写作园地-" + i);
				listitems.add(listitem);
				listOneItemData = new FileAndTitleData(pathinfo, 0);
				ListFileAndTitleTable.add(listOneItemData);
			}
		}

		if (null != mediaPlayer) {
			playPauseBtnSwitchPlay();
			mediaPlayer.stopMusic();
			mediaPlayer = null;
		}

		// One entry is opened at once without the list being shown. Parsed formats go to the web
		// view; other files first get the list set up, so closing the web view has somewhere to
		// return to.
		if (1 == ListFileAndTitleTable.size()) {
			ExpandProvider.PathInfo pathinfo = ListFileAndTitleTable.get(0).getPathInfo();
			int nodeid = ListFileAndTitleTable.get(0).getNodeIndex();
			String path = pathinfo.getPath();
			boolean ismbrfile = isRightFileSuffix(path, ".mbr");
			boolean isxbkfile = isRightFileSuffix(path, ".xbk");
			boolean iskbkfile = isRightFileSuffix(path, ".kbk");
			boolean isdrmfile = isRightFileSuffix(path, ".drm");
			boolean istbffile = isRightFileSuffix(path, ".tbf");
			if (ismbrfile | isxbkfile | iskbkfile | isdrmfile | istbffile) {
				startDispMbrHtml(pathinfo.getSize(), pathinfo.getOffset(),
						path, nodeid);
			} else {
				mHandler.sendEmptyMessage(INIT_VIEW_SMB);
				SimpleAdapter adapter = new SimpleAdapter(this, listitems,
						R.layout.yuandi_listitem, new String[] { "text" },
						new int[] { R.id.yuandi_text });
				listview.setAdapter(adapter);
				OpenFile openfile = new OpenFile(XiezuoyuandiActivity.this,
						timeJson);
				if (1 == openfile.open(path)) {
					disableAllWidget();
				}
			}
		} else if (ListFileAndTitleTable.size() <= 0) {
			// No entries: the handler shows a toast and finishes the activity.
			mHandler.sendEmptyMessage(EMPTY_ITEM_SMB);
		} else {
			mHandler.sendEmptyMessage(INIT_VIEW_SMB);
			SimpleAdapter adapter = new SimpleAdapter(this, listitems,
					R.layout.yuandi_listitem, new String[] { "text" },
					new int[] { R.id.yuandi_text });
			listview.setAdapter(adapter);
		}
	}

	private void updateUnitTitle(int pagenum) {
		TextView unittext = (TextView) findViewById(R.id.yuandi_unittext);
		String title = extendprovider.getUnitTitle(pagenum);
		unittext.setText(title);
	}

	/**
	 * Pairs a resource with the node index inside it that a row stands for, using -1 for files
	 * that are not parsed.
	 */
	class FileAndTitleData {
		private ExpandProvider.PathInfo pathinfo;
		private int nodeid;

		public FileAndTitleData(ExpandProvider.PathInfo pathinfo, int nodeid) {
			this.pathinfo = pathinfo;
			this.nodeid = nodeid;
		}

		public ExpandProvider.PathInfo getPathInfo() {
			return pathinfo;
		}

		public int getNodeIndex() {
			return nodeid;
		}
	}

	/**
	 * Compares the text from the last dot of the file name, ignoring case, with a suffix that
	 * includes its dot. For example /res/Unit1.MBR matches .mbr, and a dot in a folder name is
	 * ignored because only getName is checked.
	 */
	private static boolean isRightFileSuffix(String filepath, String suffix) {
		if (null == filepath || 0 >= filepath.length()) {
			return false;
		}
		File file = new File(filepath);
		String filename = file.getName();
		int dotIndex = filename.lastIndexOf(".");
		// a file name without an extension never matches
		if (dotIndex < 0) {
			return false;
		}
		String tmpstr = filename.substring(dotIndex);
		if (null != tmpstr && tmpstr.equalsIgnoreCase(suffix)) {
			return true;
		}

		return false;
	}

	/**
	 * Replaces the shared parsembr that the worker thread reads. If the file yields no titles,
	 * nothing is shown and no dialog appears.
	 */
	private void startDispMbrHtml(long size, long offset, String path,
			final int index) {
		if ((-1 != size) && (-1 != offset)) {
			parsembr = new ParseMbr(path, offset, size);
		} else {
			parsembr = new ParseMbr(path);
		}
		parsembr.setTag2Html(new YuanDiMbrTage2Html());

		String[] titles = parsembr.getFirtNodeTitle();
		if (null != titles && titles.length > 0) {
			// A null result means there is not enough free space, so the activity reports a full
			// disk and finishes instead of converting.
			if (null == FileUtil.checkUsableDisk(REVSIZE)) {
				mHandler.sendEmptyMessage(FULL_SMB);
			} else {
				showProgressDialog();
				loadMbr2Html(index);
			}
		}
	}

	/**
	 * Converts one node to an HTML file off the main thread, stores its path in htmlpath, and lets
	 * the handler load it on the main thread.
	 */
	private void loadMbr2Html(final int index) {
		if (!bLoading) {
			new Thread(new Runnable() {
				public void run() {
					bLoading = true;
					htmlpath = parsembr.getNodeHtmlFile(index);

					mHandler.sendEmptyMessage(LODING_SMB);
					bLoading = false;
				}
			}).start();
		}
	}

	/**
	 * Renders audio tags as hidden inputs whose onClick calls the page's music function with the
	 * audio path.
	 */
	public class YuanDiMbrTage2Html extends MbrTag2Html {

		@Override
		public String audioLable2Html(int audioID, String path) {
			return "\r<input name='audio" + audioID
					+ "' type=\"hidden\" onClick=\"javascript:music('" + path
					+ "')\" >";
		}

		@Override
		public String textAudioLable2Html(int audioID, String path) {
			String audiostr = "\r<input name='textaudio"
					+ audioID
					+ "' type=\"hidden\" onClick=\"javascript:music('"
					+ path
					+ "')\" >";
			// An opening span follows the hidden input for text that has audio.
			String textstr = "\r<span>";
			return audiostr + textstr;
		}
	}

	/**
	 * Registered as "contact". These methods run on a WebView thread, so their UI changes go
	 * through mHandler.
	 */
	public class MyShow {
		@JavascriptInterface
		public void playMusic(String path) {
			try {
				if (null != mediaPlayer) {
					mediaPlayer.stopMusic();
					mediaPlayer = null;
				}
				if (null == path) {
					Toast.makeText(XiezuoyuandiActivity.this,
							R.string.tuozhan_nomusic, Toast.LENGTH_LONG).show();
					mHandler.sendEmptyMessage(CLEAR_KEEP_SCREEN_ON);
				} else {
					mediaPlayer = new MyMediaPlayer(XiezuoyuandiActivity.this);
					if (1 == manualStopMp3Flg) {
						mHandler.sendEmptyMessage(SET_PAUSE_STATE);
					}
					// At the end of a track the player is released and the button goes back to the
					// play state.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
														public void onCompletion(MediaPlayer mp) {
															mediaPlayer.stopMusic();
															mediaPlayer = null;
															mHandler.sendEmptyMessage(SET_PLAY_STATE);
														}
													});
					mediaPlayer.play(path);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(XiezuoyuandiActivity.this,
						R.string.tuozhan_play_music_error, Toast.LENGTH_LONG)
						.show();
				mHandler.sendEmptyMessage(CLEAR_KEEP_SCREEN_ON);
			}
		}

		@JavascriptInterface
		public void playFlash(String path) {
			// The result of open is ignored here, so widgets stay enabled, unlike when a list row
			// is opened.
			OpenFile openfile = new OpenFile(XiezuoyuandiActivity.this, timeJson);
			openfile.open(path);
		}

		@JavascriptInterface
		public void playVideo(String path) {
			OpenFile openfile = new OpenFile(XiezuoyuandiActivity.this, timeJson);
			openfile.open(path);
		}
	}

	/**
	 * Codes for the messages mHandler handles.
	 */
	private static final int LODING_SMB = 0;
	private static final int INIT_VIEW_SMB = 1;
	private static final int FULL_SMB = 2;
	private static final int EMPTY_ITEM_SMB = 3;
	private static final int CLEAR_KEEP_SCREEN_ON = 4;
	private static final int SET_PAUSE_STATE = 5;
	private static final int SET_PLAY_STATE = 6;

	/**
	 * Created with the activity on the main thread, so every case runs where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LODING_SMB:
				// A null path from the conversion is reported as a full disk and the activity
				// finishes.
				if (htmlpath == null) {
					Toast.makeText(XiezuoyuandiActivity.this,
							R.string.tuozhan_info_disk_full, Toast.LENGTH_LONG)
							.show();
					finish();
				} else {
					// The cache and history are cleared so the previous node's page is not shown
					// or reachable with back.
					mWebView.clearCache(true);
					mWebView.clearHistory();
					mWebView.loadUrl("file://" + htmlpath);
				}
				break;
			case INIT_VIEW_SMB:
				setActivateView(false);
				break;
			case FULL_SMB:
				// A full-disk message and an empty-list message each remove the other's pending
				// message, so only one toast and one finish happen.
				removeMessages(EMPTY_ITEM_SMB);
				Toast.makeText(XiezuoyuandiActivity.this,
						R.string.tuozhan_info_disk_full, Toast.LENGTH_LONG)
						.show();
				finish();
				break;
			case EMPTY_ITEM_SMB:
				removeMessages(FULL_SMB);
				Toast.makeText(XiezuoyuandiActivity.this,
						R.string.mingshi_empty_item, Toast.LENGTH_LONG).show();
				finish();
				break;
			case CLEAR_KEEP_SCREEN_ON:
				clrKeepScreenOn();
				break;
			case SET_PAUSE_STATE:
				playPauseBtnSwitchPause();
				break;
			case SET_PLAY_STATE:
				playPauseBtnSwitchPlay();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * After each load the web view is shown. Only a load that raised the loading dialog also
	 * dismisses it, keeps the screen on and calls the page's autoplayaudio.
	 */
	class myWebClient extends WebViewClient {
		public myWebClient(Context context) {
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			setActivateView(true);
			if (null != showDiolog && bShowLoading) {
				showDiolog.dismiss();
				bShowLoading = false;
				setKeepScreenOn();
				mWebView.loadUrl("javascript: autoplayaudio()");
			}
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * Shows either the list or the web view with its play/pause button, and records which one is
	 * showing for the close button.
	 */
	private void setActivateView(boolean isInWebView) {
		if (isInWebView) {
			bIsInWebView = true;
			listview.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			btnPlayPause.setVisibility(View.VISIBLE);
		} else {
			bIsInWebView = false;
			listview.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			btnPlayPause.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a spinner that cannot be cancelled, at most one at a time. It closes in
	 * onPageFinished, finish or onStop.
	 */
	private void showProgressDialog() {
		if (!bShowLoading) {
			bShowLoading = true;
			showDiolog = new ProgressDialog(this);
			showDiolog.setMessage(getResources().getString(
					R.string.tuozhan_loading));
			showDiolog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			showDiolog.setCanceledOnTouchOutside(false);
			showDiolog.setCancelable(false);
			showDiolog.show();
		}
	}

	private void setKeepScreenOn() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void clrKeepScreenOn() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Returns the path of the page's only resource when its extension is one of the listed media
	 * types; returns null for no resources, more than one, or any other extension.
	 */
	public static String getUniqueFlashPath(int page) {
		ExpandProvider extendprovider = new ExpandProvider(8);

		String pathStr = null;
		if (null == extendprovider.getResourceList(page)) {
			pathStr = null;
		} else if (1 != extendprovider.getResourceList(page).length) {
			pathStr = null;
		} else {
			ExpandProvider.PathInfo pathInfo = extendprovider.getResourcePath(page, 0);
			pathStr = pathInfo.getPath();
			if (null == pathStr) {
				pathStr = null;
			} else if (isRightFileSuffix(pathStr, ".swf")
					|| isRightFileSuffix(pathStr, ".wwf")
					|| isRightFileSuffix(pathStr, ".avi")
					|| isRightFileSuffix(pathStr, ".hgv")
					|| isRightFileSuffix(pathStr, ".hpo")
					|| isRightFileSuffix(pathStr, ".hgo")
					|| isRightFileSuffix(pathStr, ".mpg")
					|| isRightFileSuffix(pathStr, ".mp4")
					|| isRightFileSuffix(pathStr, ".stk")) {
				;
			} else {
				pathStr = null;
			}
		}

		return pathStr;
	}

	/**
	 * Opens a path, such as one from getUniqueFlashPath, with OpenFile from any context, without
	 * starting this activity.
	 */
	public static void openTheUniqueFlash(Context context, String path, String timeJson) {
		OpenFile openfile = new OpenFile(context, timeJson);
		openfile.open(path);
	}
}
