/*
 * Runs the book shelf screen: a grid or a gallery view over one list of modules. That list is
 * filled by a background ModuleListScanner through DisplayData callbacks. onCreate builds the
 * views, posts MSG_SCANNER_BEGIN to mHandler with a 500 ms delay to start a full scan, registers
 * receivers for storage mount/eject and download completion, and creates the folder layout. Every
 * change to the list, every click on a book and every storage event becomes a message on mHandler,
 * which dispatches on arg1. Storage events that arrive while a scan runs are kept in flags and
 * replayed on MSG_SCANNER_FINISHED. The display mode and subject are written to SharedPreferences
 * on pause and on finish.
 */
package com.hp.classes.tongbu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.classes.tongbu.cover.JumpBroadcastReceiver;
import com.hp.classes.tongbu.gallery.GalleryFlow;
import com.hp.classes.tongbu.info.AsyncImageLoader;
import com.hp.classes.tongbu.info.DisplayData;
import com.hp.classes.tongbu.info.ModuleComparator;
import com.hp.classes.tongbu.info.ModuleInfo;
import com.hp.classes.tongbu.list.ContainerFactory;
import com.hp.classes.tongbu.list.ModuleContainer;
import com.hp.classes.tongbu.list.ModuleListScanner;
import com.hp.classes.tongbu.shelf.Downloader;
import com.hp.classes.tongbu.shelf.MainMenuPopWindow;
import com.hp.classes.tongbu.shelf.ModuleAdapter;
import com.hp.classes.tongbu.shelf.SubjectListWin;
import com.hp.classes.tongbu.util.ComUtil;
import com.hp.diandudatongbu.MainApplication;
import com.hp.diandudatongbu.R;
import com.hp.pulleffect.lib.util.StudyTimer;
import com.hp.study.activity.ActivationCodeActivity;
import com.hp.study.activity.DeterminePaymentActivity;
import com.hp.study.activity.PromptPaymentActivity;
import com.hp.study.bean.PaymentData;
import com.hp.study.model.XutilHttpUtil;
import com.hp.study.presenter.OnPaymentInfoListener;
import com.hp.study.view.LoadDialog;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import org.join.zxing.CaptureActivity;

public class ShelfActivity extends Activity {
	/**
	 * Dialog ids. They are passed to showDialog and matched both in onCreateDialog and in the
	 * positive-button handler built by initAlertDlg.
	 */
	private static final int ALERT_DLG_DEL_FILE = 0;
	private static final int ALERT_DLG_DEL_MODULE = 1;
	private static final int ALERT_DLG_DOWNLOAD = 2;
	/**
	 * Used both as the item ids added in onCreateOptionsMenu and as the cases matched in
	 * onMenuItemSelected.
	 */
	private static final int MENU_ABOUT = 0;
	private static final int MENU_FEEDBACK = 1;

	/**
	 * The file name and keys of the SharedPreferences store that savePreference writes and
	 * getPreference reads.
	 */
	private static final String PREF_DISPLAY_MODE = "display_mode";
	private static final String PREF_DISPLAY_SUBJECT = "display_subject";
	private static final String PREF_NAME = "display_config";

	private static final String TAG = "ShelfActivity";

	/**
	 * Values for destRoot. DownloadFinishReceiver picks one from the downloaded file's path, and
	 * it decides which storage root is rescanned.
	 */
	private static final int ROOT_SDCARD = 0;
	private static final int ROOT_EXTSD = 1;

	/**
	 * Set to MENU_DATONGBU in onCreate and handed to the scanner; MSG_DOWNLOAD_START also branches
	 * on it to choose the invokedownload arguments.
	 */
	private int subMenu = 0;

	/**
	 * The list both the grid and the gallery adapter show. The arg2 indexes in
	 * MSG_TIPS_DELETE_FILE and MSG_ENTER_MODULE are positions in it. Only the DisplayData listener
	 * callbacks, the clear in onCreate and sortModuleLists change it.
	 */
	private Vector<ModuleInfo> mModuleInfos = new Vector<ModuleInfo>();
	private ModuleAdapter mAdapter = null;
	private GridView mBookShelf = null;

	private String mdTitle = null;
	/**
	 * 当前编辑模块的序号
	 */
	private int delIndex = 0;
	/**
	 * Carries the module picked by MSG_TIPS_DELETE_FILE across the confirm dialog to
	 * MSG_DELETE_FILE.
	 */
	private ModuleInfo delModule = null;
	/**
	 * 判断该模块是否在运行
	 */
	private boolean isStartedFlag = false;
	/**
	 * A null field means not registered. The register and unregister helpers check it, so calling
	 * either twice does nothing harmful.
	 */
	private MediaMountReceiver mediaMountReceiver = null;
	private DownloadFinishReceiver downloadReceiver = null;
	private DisplayData mDisplayData = null;
	private SubjectListWin subjectListWin = null;
	private ModuleComparator cmp;

	private ModuleListScanner mModuleScanner = null;
	/**
	 * Set by the receivers when the scanner is busy. On MSG_SCANNER_FINISHED only the first set
	 * flag, in the order mount, unmount, download, is handled and cleared; the rest stay set.
	 */
	private boolean isExtsdMountedNotScanned = false;
	private boolean isExtsdUnmountedNotScanned = false;
	private boolean isDownloadFinishedNotScanned = false;
	private int destRoot = ROOT_SDCARD;

	/**
	 * One of ModuleAdapter's two display modes. switchDisplayMode toggles it and savePreference
	 * stores it.
	 */
	private int mDisplayMode = ModuleAdapter.DISPLAY_MODE_SHElVES;
	/**
	 * Current subject index. It indexes mSubjectArrayStr when the subject changes, is the scan
	 * priority, and is stored in preferences.
	 */
	private int mSubject = 1;
	/**
	 * The subject used in place of mSubject for downloads while eSUB_ALL is selected. setOtherSub
	 * sets it from the popup position; it starts at 3.
	 */
	private int tmpSubject = 3;

	String[] mSubjectArrayStr = null;
	String[] mOtherSubjectArrStr = null;

	private ViewGroup gridViewContainer;
	private GridView mShelfGridView;
	private GalleryFlow mGalleryFlow = null;

	private String mCity = null;
	private String mGrade = null;
	private String mStrSubject = null;

	/**
	 * Subject to scan-finished flag. scan clears it at each start and onSubjectScanEnd fills it,
	 * so a missing key means not yet scanned in the current pass.
	 */
	private HashMap<Integer, Boolean> mSubjectScanMap = new HashMap<Integer, Boolean>();

	private String mBookPath = null;
	private String mBookType = null;
	/**
	 * Set when onCreate posts message 112, and passed to the JumpBroadcastReceiver built
	 * afterwards.
	 */
	private boolean mAutoMationJump = false;
	
	private JumpBroadcastReceiver receiver = null;
	private LoadDialog loadDialog; 
	private AlertDialog mAlertDlg;

	private PopupWindow mPopupWindow;
	private TextView tv_qita = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		subMenu = ContainerFactory.MENU_DATONGBU;
		cmp = new ModuleComparator();
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_main1);
		mdTitle = getString(R.string.app_name);
		mDisplayData = DisplayData.getInstance(this);
		mDisplayData.setSubject(mSubject);
		mainApplication = new MainApplication();
		mDisplayData.setOnDisplayListChangedListener(new MyOnDisplayDataListChangedListener());

		// Must run before anything that touches the views. It also sets the DisplayData subject to
		// eSUB_ALL, overriding the setSubject(mSubject) call a few lines above.
		initUIControl();
		// The scanner keeps mHandler and subMenu. It does nothing until scan() sets its mode and
		// starts it on a new thread.
		mModuleScanner = new ModuleListScanner(this, subMenu, mHandler);
		// start scanning all storage
		ComUtil.sendMsgDelay(mHandler, ComUtil.MSG.MSG_SCANNER_BEGIN, 500);
		initBrocastReceiver();

		MobclickAgent.setDebugMode(false);
		// 自动更新
		invokeApkUpdate();

		// The opened-book jump is scheduled only when both the path and the type are set; handler
		// case 112 reads them back.
		if (mBookPath != null && mBookType != null) {
			// 打开应用自动跳转
			ComUtil.sendMsg(mHandler, 112);
			mAutoMationJump = true;
		}
		createFile(); // 建立文件夹结构

		// The jump receiver registered here is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hp.classes.tongbu.jump");

		receiver = new JumpBroadcastReceiver(this, mAutoMationJump);
		registerReceiver(receiver, filter);
		
		mModuleInfos.clear();
		Logger.d("ShelfActivity onCreate");
		Log.d("ShelfActivityApp", "ShelfActivity onCreate");
		
		loadDialog = new LoadDialog(this);
	}
	

	/**
	 * Makes one directory per entry of DaTongBuFolderArray under the external storage root. If the
	 * canonical path throws, the "/mnt/sdcard/" literal is used instead. mkdirs also creates
	 * missing parents, and existing folders are left alone.
	 */
	private void createFile() {

		// 建立文件夹结构
		String daTongBuFolderArray[];
		daTongBuFolderArray = getResources().getStringArray(R.array.DaTongBuFolderArray);
		String sdc = "/mnt/sdcard/";
		try {
			sdc = Environment.getExternalStorageDirectory().getCanonicalPath();
		} catch (IOException e) {

		}
		for (String strdir : daTongBuFolderArray) {
			String strpath = sdc + File.separator + strdir;

			File file = new File(strpath);
			Log.i("Text", "FilePath:" + file);
			if (!file.exists()) {
				file.mkdirs();
			}
		}

	}

	/**
	 * Returns the case-insensitive position of subject in SubjectArray. Null or an unknown name
	 * gives the last index. For example, with entries A, B, C, "b" gives 1, and "x" runs the loop
	 * to 3, which is clamped to 2. An empty array gives -1.
	 */
	private int getSubjectIndex(String subject) {
		String[] subjects = getResources().getStringArray(R.array.SubjectArray);
		int index = 0;
		if (subject != null) {
			for (String str : subjects) {
				if (str.equalsIgnoreCase(subject)) {
					break;
				}
				index++;
			}
		} else {
			index = subjects.length - 1;
		}
		if (index >= subjects.length) {
			index = subjects.length - 1;
		}

		return index;
	}

	// 设置剩余几天
	TextView nameTv;
	TextView daysTv;
	MainApplication mainApplication;
	View shadowLine;

	/**
	 * Shows the student name, or the user name when the name is null or blank, and the days left.
	 * A null lifeDays shows -1; a non-numeric one makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public void updataDays() {
		String name = null;
		if (MainApplication.mStudentInfo.getStudentName() != null
				&& MainApplication.mStudentInfo.getStudentName().trim().length() > 0) {

			name = MainApplication.mStudentInfo.getStudentName();

		} else {
			name = MainApplication.mStudentInfo.getUserName();
		}

		nameTv.setText(name);

		int leftDays = -1;

		if (MainApplication.mStudentInfo.getLifeDays() != null) {
			leftDays = Integer.valueOf(MainApplication.mStudentInfo.getLifeDays());
		}

		String daysTip = this.getResources().getString(R.string.tv_days);
		daysTip = String.format(daysTip, leftDays);

		SpannableStringBuilder ssb = new SpannableStringBuilder(daysTip);
		// Seven days or fewer, including the -1 fallback, colors the part after the first ':' red.
		// For a tip like "Days: 5" only " 5" is colored. With no ':' in the text, indexOf gives -1
		// and the whole string is colored.
		if (leftDays <= 7) {

			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			ssb.setSpan(redSpan, daysTip.indexOf(":") + 1, daysTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			daysTv.setText(ssb);

			// The first-visit flag is cleared right after the prompt starts, so the payment prompt
			// opens once while that flag stays false.
			if (MainApplication.isFirstToShelfActivity()) {
				Intent intent = new Intent(this, PromptPaymentActivity.class);
				startActivity(intent);
				MainApplication.setFirstToShelfActivity(false);
			}
		} else {
			ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.WHITE);
			ssb.setSpan(whiteSpan, daysTip.indexOf(":") + 1, daysTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			daysTv.setText(ssb);

		}

	}

	@SuppressLint("NewApi")
	private void initUIControl() {

		getResources().getDrawable(R.drawable.title_sel);
		getResources().getDrawable(R.drawable.title_normal);
		mSubjectArrayStr = getResources().getStringArray(R.array.SubjectArray);
		mOtherSubjectArrStr = getResources().getStringArray(R.array.OtherSubjectArray);

		mAdapter = new ModuleAdapter(getApplicationContext(), mModuleInfos, mBookShelf, mGalleryFlow, mHandler,
				mDisplayMode);

		gridViewContainer = (ViewGroup) findViewById(R.id.contentContainer);
		if (mDisplayMode == ModuleAdapter.DISPLAY_MODE_SHElVES) {
		}
		gridViewContainer.setVisibility(View.VISIBLE);

		mShelfGridView = (GridView) findViewById(R.id.shelf_gridView);
		// mBookShelf and mShelfGridView refer to the same GridView.
		mBookShelf = mShelfGridView;
		// Only the view for the current mode is visible; the other is GONE.
		mBookShelf.setVisibility((mDisplayMode == ModuleAdapter.DISPLAY_MODE_SHElVES) ? View.VISIBLE : View.GONE);
		mGalleryFlow = (GalleryFlow) findViewById(R.id.Gallery01);
		mGalleryFlow.setVisibility((mDisplayMode == ModuleAdapter.DISPLAY_MODE_GALLERY) ? View.VISIBLE : View.GONE);
		mGalleryFlow.setLayerType(View.LAYER_TYPE_NONE, null);
		mGalleryFlow.setHandler(mHandler);
		// Both views share one adapter, so a single notifyDataSetChanged refreshes whichever is
		// shown.
		mBookShelf.setAdapter(mAdapter);
		mGalleryFlow.setAdapter(mAdapter);

		// One listener serves every title-bar button and dispatches on the view id.
		MyBtnOnClickListener listener = new MyBtnOnClickListener();
		ImageButton ib_subject = (ImageButton) findViewById(R.id.iv_sub);
		ib_subject.setOnClickListener(listener);

		tv_qita = (TextView) findViewById(R.id.tv_title);

		ibSortView = (ImageButton) findViewById(R.id.iv_sort);
		ibSortView.setOnClickListener(listener);

		/* icon view */
		ibShelfView = (ImageButton) findViewById(R.id.iv_shelf);
		ibShelfView.setOnClickListener(listener);

		ibGalleryView = (ImageButton) findViewById(R.id.iv_gallery);
		ibGalleryView.setOnClickListener(listener);

		// 读者姓名和剩余天数标签
		nameTv = (TextView) findViewById(R.id.tv_name);
		daysTv = (TextView) findViewById(R.id.tv_days);
		daysTv.setOnClickListener(listener);

		// nameTv and daysTv must be assigned before this call.
		updataDays();

		updateCompundButtons();

		shadowLine = findViewById(R.id.shadow);
		showShadowLine();
		ibDownload = (ImageButton) findViewById(R.id.iv_more);
		ibDownload.setOnClickListener(listener);
		findViewById(R.id.iv_scan).setOnClickListener(listener);

		// ibDownload must be assigned first, or this call throws a NullPointerException.
		downloadButtonInit();
		// When MSG_SUBJECT_CHANGED arrives with a valid subject, the handler dismisses this
		// window.
		subjectListWin = new SubjectListWin(this, ib_subject, mHandler, mSubject);

		downloadButtonInit();

		// DisplayData now filters on eSUB_ALL while mSubject keeps its own value, 1 at first.
		mDisplayData.setSubject(ModuleContainer.SUBJECT.eSUB_ALL);
	}

	class MyBtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_sort:
				// Resort the display list
				if (mModuleInfos != null && mModuleInfos.size() > 0) {
					sortModuleLists();
					mAdapter.notifyDataSetChanged();
				}
				break;

			case R.id.iv_more:
				// show popupwindow

				mainMenuPopWindow = new MainMenuPopWindow(ShelfActivity.this, ibDownload, mHandler);
				mainMenuPopWindow.setMainMenuPopWindowOnItemClickListener(myMainMenuPopWindowOnItemClickListener);
				mainMenuPopWindow.showAsDropDown(v);
				break;
			case R.id.iv_sub:
				subjectListWin.ShowWin();
				break;
			case R.id.tv_days:

				Intent intent = new Intent(ShelfActivity.this, PromptPaymentActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_scan:
				// Leaves edit mode before posting MSG_DOWNLOAD_START.
				if (mAdapter.isEditMode()) {
					mAdapter.setEditMode(false);
				}
				if (ModuleContainer.SUBJECT.eSUB_ALL == mSubject) {
					startDownload();
				} else {
					startDownload();
				}
				break;
				
			// updateCompundButtons makes only the inactive mode's button clickable, so in practice
			// this branch always switches to the other mode.
			case R.id.iv_shelf:
			case R.id.iv_gallery:
				
				if (mAdapter.isEditMode()) {
					mAdapter.setEditMode(false);
				}
				
				switchDisplayMode();
				// Drops the delayed messages ComUtil has queued on mHandler before the adapter
				// changes mode.
				ComUtil.removeDelayMsg(mHandler);
				mAdapter.setDisplayMode(mDisplayMode);
				
				break;
			default:
				break;

			}

		}
	}

	/**
	 * Mirrors each DisplayData change into mModuleInfos. The refresh is posted to mHandler instead
	 * of being done here, so the adapter is notified from the handler.
	 */
	class MyOnDisplayDataListChangedListener implements DisplayData.onDisplayListChangedListener {
		@Override
		public void onDisplayDataAdd(ModuleInfo addInfo) {
			mModuleInfos.add(addInfo);
			ComUtil.sendMsg(mHandler, ComUtil.MSG.MSG_UPDATE_SHELVES);
		}

		@Override
		public void onDisplayDataRemove(ModuleInfo delInfo) {
			mModuleInfos.remove(delInfo);
			ComUtil.sendMsg(mHandler, ComUtil.MSG.MSG_UPDATE_SHELVES);

		}

		@Override
		public void onDisplayDataClear() {
			mModuleInfos.clear();
			ComUtil.sendMsg(mHandler, ComUtil.MSG.MSG_UPDATE_SHELVES);
		}

		@Override
		public void onDisplayListChanged() {
			ComUtil.sendMsg(mHandler, ComUtil.MSG.MSG_DOWNLOAD_DIALOG);
		}

		@Override
		public void onSubjectScanEnd(int subject) {
			mSubjectScanMap.put(subject, true);

			// Only the end of a scan for the subject on screen triggers the MSG_DOWNLOAD_DIALOG
			// prompt. Other subjects are just marked as done.
			if (subject == mSubject) {
				ComUtil.sendMsg(mHandler, ComUtil.MSG.MSG_DOWNLOAD_DIALOG);
			}

		}
	}

	/**
	 * Media broadcasts carry a file: data URI, so the mount/eject filter needs the "file" scheme
	 * to match them. The download filter is a plain action filter.
	 */
	private void initBrocastReceiver() {
		// media mount
		IntentFilter mFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
		mFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mFilter.addDataScheme("file");

		if (mediaMountReceiver == null) {
			mediaMountReceiver = new MediaMountReceiver();
			registerReceiver(mediaMountReceiver, mFilter);
		}

		// download finish
		IntentFilter mFilter1 = new IntentFilter("com.download.download.DOWNLOAD_COMPLETED");

		if (downloadReceiver == null) {
			downloadReceiver = new DownloadFinishReceiver();
			registerReceiver(downloadReceiver, mFilter1);
		}
	}

	/**
	 * 注销监听的广播
	 */
	private void unregisterBrocastReceiver() {
		if (mediaMountReceiver != null) {
			unregisterReceiver(mediaMountReceiver);
			mediaMountReceiver = null;
		}
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}

	/**
	 * Reports the installed versionName to Downloader.invoke. If the package lookup fails, only
	 * the stack trace is printed and no update check runs.
	 */
	private void invokeApkUpdate() {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			Downloader.invoke(this, "3000", info.versionName, 1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void sortModuleLists() {
		try {
			// Any exception from either sort is swallowed. If the first throws, the second list is
			// not sorted.
			Collections.sort(mModuleInfos, cmp);
			Collections.sort(mDisplayData.getAllList(), cmp);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		savePreference();
		// Clearing the flag lets MSG_ENTER_MODULE open a book again after the user returns to this
		// screen.
		isStartedFlag = false;

	}

	protected void downloadButtonInit() {
		ibDownload.setVisibility(View.VISIBLE);
	}

	/**
	 * After swapping the visible view, the mode buttons and the shadow line are refreshed to match
	 * the new mode.
	 */
	public void switchDisplayMode() {
		// Toggles between the two modes. Each view is disabled while hidden.
		if (mDisplayMode == ModuleAdapter.DISPLAY_MODE_GALLERY) {
			// Switch to shelf mode
			mDisplayMode = ModuleAdapter.DISPLAY_MODE_SHElVES;
			mGalleryFlow.setEnabled(false);
			mGalleryFlow.setVisibility(View.GONE);

			gridViewContainer.setVisibility(View.VISIBLE);
			mBookShelf.setEnabled(true);
			mBookShelf.setVisibility(View.VISIBLE);
			shadowLine.setVisibility(View.GONE);

			
		} else {
			// Swtich to gallery mode
			mDisplayMode = ModuleAdapter.DISPLAY_MODE_GALLERY;
			mBookShelf.setEnabled(false);
			mBookShelf.setVisibility(View.GONE);
			gridViewContainer.setVisibility(View.GONE);
			mGalleryFlow.setEnabled(true);
			mGalleryFlow.setVisibility(View.VISIBLE);
			shadowLine.setVisibility(View.GONE);

		}
		updateCompundButtons();
		showShadowLine();
	}

	private void showShadowLine() {
		boolean isShelfMode = (mDisplayMode == ModuleAdapter.DISPLAY_MODE_SHElVES);
		// Found lazily, so this can run before initUIControl has assigned the view.
		if (shadowLine == null)
			shadowLine = findViewById(R.id.shadow);
		if (isShelfMode) {
			shadowLine.setVisibility(View.GONE);
		} else {
			shadowLine.setVisibility(View.GONE);
		}
	}

	/** icon view */
	ImageButton ibShelfView;

	ImageButton ibGalleryView;

	ImageButton ibSortView;

	ImageButton ibDownload;

	private MainMenuPopWindow mainMenuPopWindow;

	/**
	 * The pressed drawable marks the active mode, and only the other button stays clickable. In
	 * shelf mode, for example, the shelf button is pressed and unclickable while the gallery
	 * button is normal and clickable.
	 */
	private void updateCompundButtons() {
		boolean isShelfMode = (mDisplayMode == ModuleAdapter.DISPLAY_MODE_SHElVES);
		if (ibShelfView == null || ibGalleryView == null) {
			ibShelfView = (ImageButton) findViewById(R.id.iv_shelf);
			ibGalleryView = (ImageButton) findViewById(R.id.iv_gallery);
		}
		int bgID = isShelfMode ? R.drawable.btn_shelf_view_press : R.drawable.btn_shelf_view_normal;

		Drawable shelfDraw = getResources().getDrawable(bgID);
		ibShelfView.setBackgroundDrawable(shelfDraw);
		ibShelfView.setClickable(!isShelfMode);
		bgID = !isShelfMode ? R.drawable.btn_gallery_view_press : R.drawable.btn_gallery_view_normal;
		Drawable galleryDraw = getResources().getDrawable(bgID);
		ibGalleryView.setBackgroundDrawable(galleryDraw);
		ibGalleryView.setClickable(isShelfMode);
	}

	/**
	 * A simple list adapter over a string array, used by ShowSelectSubjectWin for the
	 * other-subjects popup. Each row reuses its view through a Holder kept in the view's tag.
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;

		String[] subArrStr = null;

		public MyAdapter(Context context, String[] arr) {
			mInflater = LayoutInflater.from(context);
			subArrStr = arr;
		}

		@Override
		public int getCount() {
			return subArrStr.length;
		}

		@Override
		public Object getItem(int position) {
			return subArrStr[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the listener in ShowSelectSubjectWin relies on the
			// position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder mHolder = null;
			if (convertView == null) {
				// Inflated without a parent, so the row's layout parameters from the XML root are
				// not applied.
				convertView = mInflater.inflate(R.layout.other_listview_item, null);
				mHolder = new Holder();
				mHolder.tvName = (TextView) convertView.findViewById(R.id.mytextitem);

				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();
			}

			// Keeps an out-of-range position from indexing past the array.
			if (subArrStr.length > position) {
				mHolder.tvName.setText(subArrStr[position]);

			}
			return convertView;
		}

		class Holder {
			private TextView tvName;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are dispatched on arg1, not on what, so every sender must put its code in
			// arg1. The codes are the ComUtil.MSG constants, plus 112, which opens the book named
			// by mBookPath.
			switch (msg.arg1) {
			case 112:
				// 打开书架中的图书
				ModuleInfo mi1 = new ModuleInfo(ShelfActivity.this);
				mi1.openFile(mBookPath, mBookType);
				break;
			case ComUtil.MSG.MSG_UPDATE_SHELVES:
				// refresh the module list
				mAdapter.notifyDataSetChanged();
				break;
			case ComUtil.MSG.MSG_TIPS_DELETE_FILE:
				// ask before deleting a module
				int index = msg.arg2;
				// delModule carries the chosen module from this question to the confirm button,
				// which sends MSG_DELETE_FILE without an index. MSG_DELETE_FILE re-checks that it is
				// still listed, because the list can change while the dialog is open.
				delIndex = index;
				// arg2 must be a valid position in mModuleInfos; otherwise get throws
				// ArrayIndexOutOfBoundsException.
				ModuleInfo mi = mModuleInfos.get(index);
				delModule = mi;
				if (mi.getMdType() == ModuleInfo.TYPE_FILE)
					showDialog(ALERT_DLG_DEL_FILE);
				else
					showDialog(ALERT_DLG_DEL_MODULE);
				break;
			case ComUtil.MSG.MSG_DELETE_FILE:
				// delete the selected module
				if (delModule != null && mModuleInfos.contains(delModule)) {
					mi = delModule;
					delIndex = mModuleInfos.indexOf(mi);
					mi.delete(mi.getPath());
					// 当在编辑模式时删除最后一本书时
					if (mModuleInfos.size() == 1 && mAdapter.isEditMode()) {
						mAdapter.setEditMode(false);
						ComUtil.sendMsgDelay(mHandler, ComUtil.MSG.MSG_DELETE_LAST_FILE, 50);
						break;
					}
					mDisplayData.remove(mi);
				}
				break;
			case ComUtil.MSG.MSG_DELETE_LAST_FILE:
				// 删除书完毕后
				if (delIndex == 0) {
					mi = mModuleInfos.get(delIndex);
					mDisplayData.remove(mi);

				}
				break;
			// 监听用户点击book
			case ComUtil.MSG.MSG_ENTER_MODULE:
				// isStartedFlag lets only one open through until onPause or finish clears it, or
				// until open() reports failure, so repeated taps start the book once.
				index = msg.arg2;

				ComUtil.removeDelayMsg(mHandler);
				// 如果isStartedFlag为false,则没有点击过图片.
				if (!isStartedFlag) {
					// 把isStartedFlag变成true,点击过图片
					isStartedFlag = true;

					mi = mModuleInfos.get(index);
					if (!mi.open())
						isStartedFlag = false;
				}
				break;
			case ComUtil.MSG.MSG_DOWNLOAD_DIALOG:
				showDownloadDialog();
				break;
			case ComUtil.MSG.MSG_SCANNER_BEGIN:
				scanAll();
				break;

			case ComUtil.MSG.MSG_SCANNER_FINISHED:
				// handle storage changes that arrived while a scan was running
				if (isExtsdMountedNotScanned) {
					isExtsdMountedNotScanned = false;
					removeExtsd(false);
					scanExtsd();
				} else if (isExtsdUnmountedNotScanned) {
					isExtsdUnmountedNotScanned = false;
					removeExtsd(false);
				} else if (isDownloadFinishedNotScanned) {
					isDownloadFinishedNotScanned = false;
					// destRoot, saved by DownloadFinishReceiver, picks which root's entries are
					// dropped and rescanned.
					if (destRoot == ROOT_SDCARD) {
						removeSdcard(false);
						scanSdcard();
					} else {
						removeExtsd(false);
						scanExtsd();
					}
				}
				break;
			case ComUtil.MSG.MSG_SUBJECT_CHANGED:
				// subject selected
				int subject = msg.arg2;
				// Accepts 0 to 11. The subject both indexes the title array and becomes
				// DisplayData's filter, and only then is the subject window dismissed.
				if ((subject >= 0) && (subject <= 11)) {
					mSubject = subject;
					mStrSubject = mSubjectArrayStr[mSubject];
					downloadButtonInit();
					TextView tvTitle = (TextView) findViewById(R.id.tv_title);
					tvTitle.setText(mSubjectArrayStr[mSubject]);

					mDisplayData.setSubject(mSubject);
					subjectListWin.dismiss();
				} else
					Log.e(TAG, "illegal subject value");
				break;

			case ComUtil.MSG.MSG_DOWNLOAD_START:
				Log.i(TAG, "id = " + subMenu);
				// 下载器
				if (subMenu == ContainerFactory.MENU_KORIDYBOOK) {
					Downloader.invokedownload(ShelfActivity.this, 3, mSubject, null, null, null);
				} else if (subMenu == ContainerFactory.MENU_KYXUETANG) {
					Downloader.invokedownload(ShelfActivity.this, 24, mSubject, mCity, mGrade, mStrSubject);
				} else if (ModuleContainer.SUBJECT.eSUB_ALL == mSubject) {
					Downloader.invokedownload(ShelfActivity.this, 2, tmpSubject,
							null, null, null);
				} else {
					Downloader.invokedownload(ShelfActivity.this, 2, mSubject,
							null, null, null);
				}
				break;

			default:
				break;
			}
		}
	};

	private void showErrorMsg(String errmsg) {
		Toast.makeText(this, errmsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The scan item starts the QR scanner as request 111, handled in onActivityResult. The pay
	 * item shows the loading dialog, and both payment callbacks close it before opening the
	 * confirm screen or toasting the error.
	 */
	MainMenuPopWindow.MainMenuPopWindowOnItemClickListener myMainMenuPopWindowOnItemClickListener = new MainMenuPopWindow.MainMenuPopWindowOnItemClickListener() {

		@Override
		public void scan() {
			Intent it = new Intent(ShelfActivity.this, CaptureActivity.class);

			startActivityForResult(it, 111);

		}

		@Override
		public void pay() {
			showLoadDialog();
			XutilHttpUtil.getInstance().sendPayOrder(MainApplication.mStudentInfo, new OnPaymentInfoListener() {

				@Override
				public void obtainSuccess(PaymentData paymentInfo) {
					stopLoadDialog();
					toDeterminePaymentActivity(paymentInfo);
				}

				@Override
				public void obtainFailed(String failedInfo) {
					stopLoadDialog();
					showErrorMsg(failedInfo);

				}
			});
		}

		@Override
		public void active() {
			Intent it = new Intent(ShelfActivity.this, ActivationCodeActivity.class);
			startActivity(it);
		}

	};

	private void toDeterminePaymentActivity(PaymentData paymentInfo) {
		// The payment data travels as a Serializable extra under the key "paymentData".
		Intent alibabaIntent = new Intent(ShelfActivity.this, DeterminePaymentActivity.class);
		Bundle paymentDataBundle = new Bundle();
		paymentDataBundle.putSerializable("paymentData", paymentInfo);// 把数据用Bundle传递
		alibabaIntent.putExtras(paymentDataBundle);
		startActivity(alibabaIntent);
	}

	protected void showLoadDialog() {
		loadDialog.show(this, "", false, null);
	}

	private void stopLoadDialog() {
		loadDialog.disDialog();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ALERT_DLG_DEL_FILE:
			dialog = initAlertDlg(ALERT_DLG_DEL_FILE, getString(R.string.label_delete_file), getString(R.string.label_yes),
					getString(R.string.label_no));
			break;
		case ALERT_DLG_DEL_MODULE:
			dialog = initAlertDlg(ALERT_DLG_DEL_MODULE, getString(R.string.label_delete_module),
					getString(R.string.label_yes), getString(R.string.label_no));
			break;
		case ALERT_DLG_DOWNLOAD:
			String msg = getString(R.string.label_download_file2);
			dialog = initAlertDlg(ALERT_DLG_DOWNLOAD, msg, getString(R.string.label_yes), getString(R.string.label_no));
			break;
		}
		return dialog;
	}

	/**
	 * Builds a cancelable warning dialog. The positive button acts on dialogID; the negative one
	 * only cancels. mAlertDlg ends up holding the last dialog built.
	 */
	private Dialog initAlertDlg(final int dialogID, String msg, String posTips, String nagTips) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.label_warning));
		builder.setMessage(msg);
		builder.setCancelable(true);
		builder.setPositiveButton(posTips, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (dialogID) {
				case ALERT_DLG_DEL_FILE:
				case ALERT_DLG_DEL_MODULE:
					ComUtil.sendMsg(mHandler, ComUtil.MSG.MSG_DELETE_FILE);
					break;
				// The download dialog starts a download only when the subject is not eSUB_ALL.
				case ALERT_DLG_DOWNLOAD:
					if (ModuleContainer.SUBJECT.eSUB_ALL != mSubject) {
						startDownload();
					}
					break;
				}
				// Both buttons cancel the dialog after acting, so it closes even when no action
				// was taken.
				dialog.cancel();
			}
		});
		builder.setNegativeButton(nagTips, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		mAlertDlg = builder.create();
		return mAlertDlg;
	}

	private void startDownload() {
		ComUtil.sendMsg(mHandler, ComUtil.MSG.MSG_DOWNLOAD_START, 2);
	}

	private boolean isSubjectScanEnd(int sub) {
		// A subject missing from the map counts as not scanned.
		return mSubjectScanMap.containsKey(sub) ? mSubjectScanMap.get(sub) : false;
	}

	private void showDownloadDialog() {
		// no download prompt is shown
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyHandled = false;

		switch (keyCode) {
		// In edit mode, Back only leaves edit mode; a second Back finishes. Other keys are
		// returned as unhandled, and the superclass is never called.
		case KeyEvent.KEYCODE_BACK:
			boolean bEditMode = mAdapter.isEditMode();
			if (bEditMode) {
				mAdapter.setEditMode(false);
			} else
				finish();
			onKeyHandled = true;
			break;

		default:
			break;
		}

		return onKeyHandled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Both items use order 1, so they keep the order they were added in.
		menu.add(0, MENU_ABOUT, 1, R.string.str_about);
		menu.add(0, MENU_FEEDBACK, 1, R.string.str_feedback);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		case MENU_ABOUT:
			Toast.makeText(ShelfActivity.this, mdTitle + " \n Version: " + getVerName(ShelfActivity.this),
					Toast.LENGTH_SHORT).show();
			break;
		case MENU_FEEDBACK:
			doHelper();
			break;
		}

		return true;
	}

	/*
	 * 活的当前版本号
	 */
	public String getVerName(Context context) {
		String verName = "1.0";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	/*
	 * 意见反馈界面跳转
	 */
	public void doHelper() {
		Intent intent = new Intent(ShelfActivity.this, FeedbackActitity.class);
		// Any exception from starting the feedback screen is caught and only printed.
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		super.finish();
		ComUtil.removeDelayMsg(mHandler);
		isStartedFlag = false;
		StudyTimer.record(this, mdTitle);
		savePreference();
	}

	public void removeExtsd(boolean notify) {
		removeCard(ModuleContainer.FILESOURCE.EXTSD, notify);
	}

	public void removeSdcard(boolean notify) {
		removeCard(ModuleContainer.FILESOURCE.SDCARD, notify);
	}

	/**
	 * Matching entries are first collected into a separate list and then removed in one call, so
	 * the full list is not changed while it is being iterated. removeAll runs only when at least
	 * one entry matched, and notify is passed through to it.
	 */
	public void removeCard(int type, boolean notify) {
		boolean flag = false;
		Vector<ModuleInfo> allInfos = mDisplayData.getAllList();
		Vector<ModuleInfo> delList = new Vector<ModuleInfo>();
		for (ModuleInfo mi : allInfos) {
			if (mi.getFilePathRoot() == type) {
				delList.add(mi);
				flag = true;
			}
		}
		if (flag) {
			mDisplayData.removeAll(delList, notify);
		}
	}

	public void scanAll() {
		scan(ModuleListScanner.MODE_SCAN_INIT);
	}

	public void scanSdcard() {

		scan(ModuleListScanner.MODE_SCAN_SDCARD);
	}

	public void scanExtsd() {
		scan(ModuleListScanner.MODE_SCAN_EXTSD);
	}

	/**
	 * Each call clears the scan-done map, sets the mode and the current subject as the priority,
	 * and starts the shared scanner instance on a new thread. The receivers check the same
	 * instance's isRunning to decide whether to defer their work.
	 */
	public void scan(int mode) {
		mSubjectScanMap.clear();
		mModuleScanner.setScanMode(mode);
		mModuleScanner.setPriority(mSubject);
		new Thread(mModuleScanner).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// All three receivers registered in onCreate are unregistered here, and the image cache is
		// cleared.
		unregisterBrocastReceiver();
		AsyncImageLoader.clearCache();

		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		Log.d("ShelfActivityApp", "onDestroy");
	}

	private void getPreference() {
		SharedPreferences prefer = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		mDisplayMode = prefer.getInt(PREF_DISPLAY_MODE, ModuleAdapter.DISPLAY_MODE_SHElVES);
		// Stored values outside their range fall back to the defaults: the shelf display mode and
		// subject eSUB_ALL. Only subjects 0 to 10 are kept as stored.
		if ((mDisplayMode < ModuleAdapter.DISPLAY_MODE_START) || (mDisplayMode > ModuleAdapter.DISPLAY_MODE_END)) {
			Log.e(TAG, "getPreference illegal mDisplayMode value");
			mDisplayMode = ModuleAdapter.DISPLAY_MODE_SHElVES;
		}
		mSubject = prefer.getInt(PREF_DISPLAY_SUBJECT, ModuleContainer.SUBJECT.eSUB_ALL);
		if ((mSubject < 0) || (mSubject >= 11)) {
			Log.e(TAG, "getPreference illegal subject value");
			mSubject = ModuleContainer.SUBJECT.eSUB_ALL;
		}
	}

	/**
	 * commit writes synchronously, so the values are stored before finish or onPause returns.
	 */
	private void savePreference() {
		SharedPreferences prefer = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefer.edit();
		editor.putInt(PREF_DISPLAY_MODE, mDisplayMode);
		editor.putInt(PREF_DISPLAY_SUBJECT, mSubject);
		editor.commit();
	}

	/**
	 * Ejecting storage drops the extsd entries with notify set; mounting rescans extsd. While a
	 * scan is running, either event only sets its flag, and MSG_SCANNER_FINISHED handles it later.
	 */
	public class MediaMountReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction()))
			{
				if (mModuleScanner.isRunning()) {
					isExtsdUnmountedNotScanned = true;
				} else {
					removeExtsd(true);
				}
			} else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
				if (mModuleScanner.isRunning()) {
					isExtsdMountedNotScanned = true;
				} else {
					scanExtsd();
				}
			}
		}
	}

	public class DownloadFinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only completed downloads whose path contains the fixed folder name trigger a rescan.
			// A path containing "/sdcard" selects the sdcard root; any other path selects extsd.
			String filepath = intent.getStringExtra("filepath");
			if (filepath != null && filepath.contains("\u540c\u6b65\u5b66\u4e60")) {
				if (filepath != null && filepath.contains("/sdcard"))
					destRoot = ROOT_SDCARD;
				else
					destRoot = ROOT_EXTSD;
				if (mModuleScanner.isRunning()) {
					isDownloadFinishedNotScanned = true;
				} else {
					// The root's old entries are removed without notifying before it is rescanned.
					if (destRoot == ROOT_SDCARD) {
						removeSdcard(false);
						scanSdcard();
					} else {
						removeExtsd(false);
						scanExtsd();
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 111:
			// The scanner's result is forwarded unchanged to
			// CaptureResultActivity as request 113, whose result may change the subject. A missing
			// "subject" extra keeps the current one.
			if (data != null && resultCode == Activity.RESULT_OK) {
				data.setClass(ShelfActivity.this, CaptureResultActivity.class);
				startActivityForResult(data, 113);
				return;
			}
			break;
		case 113:

			if (data != null && resultCode == Activity.RESULT_OK) {
				int subject = data.getIntExtra("subject", mSubject);
				ComUtil.sendMsg(mHandler, ComUtil.MSG.MSG_SUBJECT_CHANGED, subject);
			}
			break;
		default:
			break;
		}
		// Reached for every request except a forwarded 111 result, which returns early.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the other-subjects list as a focusable popup under the title. A non-null background
	 * drawable is what lets a touch outside close it. Picking a row sets tmpSubject, posts a
	 * download and dismisses the popup.
	 */
	public void ShowSelectSubjectWin() {
		String[] srcArry = getResources().getStringArray(R.array.OtherSubjectArray);
		int size = srcArry.length;
		String[] subjectArry = new String[size];
		for (int i = 0; i < size; i++) {
			subjectArry[i] = srcArry[i];
		}

		View foot_popunwindwow = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.listview_layout, null);

		int width = getResources().getDimensionPixelOffset(R.dimen.shelf_book_icon_height);
		mPopupWindow = new PopupWindow(foot_popunwindwow, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		foot_popunwindwow.setBackgroundDrawable(getResources().getDrawable(R.drawable.subject_selector_bg));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOnDismissListener(mDismissListener);

		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.showAsDropDown(tv_qita, 0, 0);
		ListView mylistView = (ListView) foot_popunwindwow.findViewById(R.id.mylistcontent);

		MyAdapter myAdapter = new MyAdapter(this, mOtherSubjectArrStr);
		mylistView.setAdapter(myAdapter);
		mylistView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mylistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				setOtherSub(pos);

				startDownload();

				dismiss();
			}
		});
	}

	/**
	 * Maps popup positions 0 to 5 to fixed subject values; for example, position 2 gives 4. Any
	 * other position leaves tmpSubject unchanged.
	 */
	private void setOtherSub(int pos) {
		if (pos == 0) {
			tmpSubject = 3;
		} else if (1 == pos) {
			tmpSubject = 8;
		} else if (2 == pos) {
			tmpSubject = 4;
		} else if (3 == pos) {
			tmpSubject = 6;
		} else if (4 == pos) {
			tmpSubject = 7;
		} else if (5 == pos) {
			tmpSubject = 5;
		}
	}

	/**
	 * Routes every dismissal, including a touch outside, through dismiss() so mPopupWindow is
	 * cleared.
	 */
	PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			dismiss();
		}
	};

	/**
	 * Nulling the field means the next ShowSelectSubjectWin builds a fresh popup, and a repeated
	 * call does nothing.
	 */
	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

}
