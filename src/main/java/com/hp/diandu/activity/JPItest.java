/*
 * Drives the main book-reading screen: it opens a book file through NdkDataProvider, shows its
 * pages in a zoomable view run by PageManager, and turns taps on page frames into audio, a text
 * window, page jumps or extended content. The int nDianDuState holds the current mode (tap,
 * ZhengDu, JueSe, WoWenNiDa exam, postil, pen) and gates taps, drags, the back key and toolbar
 * refreshes. Players and popups report back through JueSeListener, ZhengDuListener and messages on
 * uiHandler, while page changes arrive through mPageManagerListener.onAfterTurnPage, which updates
 * mCurPage and the study-time record. onCreate must initialise the provider, bookmark page and
 * ZoomInit first, because delayInit, posted 600 ms later, builds the toolbar, text window and
 * receivers on top of them.
 */
package com.hp.diandu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.hp.acount.UseTime;
import com.hp.acount.accountInfo;
import com.hp.aitest.AiTest;
import com.hp.diandu.BookInfoUtils;
import com.hp.diandu.LoadBook;
import com.hp.diandu.Toolsbar;
import com.hp.diandu.Toolsbar.OnToolsBarPerform;
import com.hp.diandu.audio.EngPingCeDialog;
import com.hp.diandu.audio.PingCeDialogLietener;
import com.hp.diandu.coverflow.CoverFlowActivity;
import com.hp.diandu.frame.FrameInfo;
import com.hp.diandu.frame.FrameListPopView;
import com.hp.diandu.game.GameData;
import com.hp.diandu.game.LuoKeGameClass;
import com.hp.diandu.imagezoom.ImageZoomView;
import com.hp.diandu.imagezoom.PageManager;
import com.hp.diandu.imagezoom.ZoomState;
import com.hp.diandu.media.MediaInfo;
import com.hp.diandu.pop.MbrDialog;
import com.hp.diandu.pop.PopJueSePlay;
import com.hp.diandu.textdialog.TextDialog;
import com.hp.diandudatongbu.R;
import com.hp.fudao.util.FileUtil;
import com.hp.lianxi.flow.common.FlowActionNoFoundExecption;
import com.hp.lianxi.flow.common.FlowNoInitException;
import com.hp.lianxi.wowennida.exam.WoWenNiDaDataParse;
import com.hp.lianxi.wowennida.exam.WoWenNiDaExam;
import com.hp.postil.activity.MainPostil;
import com.hp.postil.activity.MyPathList;
import com.hp.postil.activity.PopWinPen;
import com.hp.postil.activity.StaticFinal;
import com.hp.postil.vo.JueSeRecord;
import com.hp.postil.vo.Postil;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.hp.tuozhan.activity.MbrListActivity;
import com.hp.tuozhan.addinfo.ParseAddInfo;
import com.hp.utils.AppUtil;
import com.hp.utils.PingCeStatus;
import com.hp.voice.DianDuVoice;
import com.hp.voice.JueSe;
import com.hp.voice.TiShiVoice;
import com.hp.voice.VoicePlay;
import com.hp.voice.ZhengDu;
import com.hp.wen.screenshot.FloatIcon;
import com.hp.wen.submit.BookInfo;
import com.hp.wen.submit.Catalog;
import com.hp.wen.submit.SubimitQuestion;
import com.valdefen.dict.global.Constant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Observer so that ZoomState, registered in ZoomInit, calls update after zoom or pan
 * changes, which re-places the postil icons.
 */
public class JPItest extends HpActivity implements Observer {
	/**
	 * Holds the "STUDYSETUP" preferences; ZoomInit and MoshiOnClickListener both read the display
	 * mode from it.
	 */
	private SharedPreferences setupSharedPreferences = null;
	/**
	 * When true, the next plain tap in TYPE_TDIANDU only clears this flag and returns, so a tap
	 * that closes a postil window does not also open the text window.
	 */
	public boolean isPostilShowing = false;
	/**
	 * Time of the last SCREEN_LIGHT message; a screen-off request arriving within 100 ms of the
	 * previous one is dropped.
	 */
	private long curTime = 0;
	/**
	 * Height in pixels of the bottom strip: a tap on an empty spot whose raw y is below
	 * screenHeight - toolHeight opens the page selector.
	 */
	public static final int toolHeight = 100;

	/**
	 * Static table filled once by the initializer below; its keys are single bits from 16 to 512.
	 */
	static HashMap<Integer, String> map = new HashMap<Integer, String>();

	public JPItest(){}
	static {
		map.put(16, "男孩");
		map.put(32, "女孩");
		map.put(64, "男人");
		map.put(128, "女人");
		map.put(256, "老年男人");
		map.put(512, "老年女人");
		// Cleared at class load so no handler from an earlier activity stays reachable until
		// onCreate makes a new CoverHandler.
		coverHandler = null;
	}

	/**
	 * Receives JueSe player events and keeps the record controls in step: the microphone icon
	 * while recording, then a playback dialog, then a save dialog.
	 */
	public class JueSeListener implements JueSe.IJueSeListener {

		@Override
		public void beforeStand() {
			// Restarts the microphone animation at its first frame before each standard sentence.
			mRecordIndex = 0;
			uiHandler.sendEmptyMessage(MSG_UI_SHOWRECORDICON);
			mJueSeRecordHuaTong.setVisibility(View.GONE);
		}

		@Override
		public void endJueSe() {
			// Puts the postil icons back and returns to tap mode; hideControlBar also sets
			// TYPE_TDIANDU and clears keep-screen-on.
			displayPostil();
			hideControlBar();
		}
		
		@Override
		public void showRect() {
			setOneZhengduRect();
		}

		@Override
		public void beforeRecord(int total) {
			mJueSeRecordHuaTong.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforePlayRecord() {
			mJueSeRecordHuaTong.setVisibility(View.GONE);
			ConstPara.logd(TAG, "是否欣赏角色扮演");
			// Hides the microphone and asks whether to play the recording back; cancelling that
			// dialog leads to the save dialog.
			showDialogJueSePlay();

		}

		@Override
		public void recordProcess(int position) {
			// Each progress tick moves the microphone icon on one frame of mIcon_Records.
			uiHandler.sendEmptyMessage(MSG_UI_SHOWRECORDICON);
		}

		@Override
		public void afterPlayRecord() {
			ConstPara.logd(TAG, "是否保存角色扮演");
			showDialogJueSeSave();

		}

		@Override
		public void saveFail() {
		}
	}

	/**
	 * Receives ZhengDu player events: it highlights each frame as it is read and moves to the next
	 * page that has content when a page is done.
	 */
	class ZhengDuListener implements ZhengDu.IZhengDuListener {

		@Override
		public void beforeEveryZhengDu() {
			// Highlights the frame about to be read and scrolls the page to it through
			// setOneZhengduRect.
			setOneZhengduRect();
		}

		@Override
		public void endAllZhengDu() {
			hideControlBar();
		}
		

		/**
		 * Finds the page after the current spread: a left page advances by 2 and a right page by
		 * 1, so from left page 4 or right page 5 the target is page 6.
		 */
		@Override
		public void endOnePage() {
			// isZhengduFanYe stays true during the jump so stopAudio and onAfterTurnPage called by
			// the page turn neither stop the player nor reset nDianDuState.
			isZhengduFanYe = true;
			setZhengduState(false);
			int page = mCurPage;
			if (isLeftPage(mCurPage)) {
				page += 2;
			} else {
				page += 1;
			}
			if (page <= mTotalPages) {
				dP.NdkDianDuGoToPage(page);
				// skip forward over pages without read-all content
				while (dP.NdkHasZhengDu() != 0) {
					// Moves on one spread at a time until a page with content is found.
					page += 2;
					if(page>mTotalPages){
						// No later page has content, so the provider is returned to the shown page
						// before the player stops, keeping its position in step with the screen.
						dP.NdkDianDuGoToPage(mCurPage);
						mZhengDu.stop();
						return;
					}
					dP.NdkDianDuGoToPage(page);
				}
				// notify false keeps onAfterTurnPage from playing the page sound or showing the
				// toolbar during reading.
				mPageManager.jumpToAppointPage(page, false);
				updateTimeAccount(page);
				// NdkHasZhengDu() == 0 means the page has read-all content.
				if (dP.NdkHasZhengDu() == 0) {
					nDianDuState = TYPE_TZHENGDU;
					mZhengDu.resume();
				} else {
					mZhengDu.stop();
				}
				isZhengduFanYe = false;
			} else {
				// A target past the last page ends the reading.
				mZhengDu.stop();
			}
		}

		/**
		 * Same search as endOnePage, but it starts from the page the player asks for instead of
		 * the page after the current spread.
		 */
		@Override
		public void goToA(int page, int index) {
			isZhengduFanYe = true;
			setZhengduState(false);
			if (page <= mTotalPages) {
				dP.NdkDianDuGoToPage(page);
				while (dP.NdkHasZhengDu() != 0) {
					page += 2;
					if(page>mTotalPages){
						dP.NdkDianDuGoToPage(mCurPage);
						mZhengDu.stop();
						return;
					}
					dP.NdkDianDuGoToPage(page);
				}
				mPageManager.jumpToAppointPage(page, false);
				if (dP.NdkHasZhengDu() == 0) {
					nDianDuState = TYPE_TZHENGDU;
					mZhengDu.resume();
				} else {
					mZhengDu.stop();
				}
				isZhengduFanYe = false;
			} else {
				mZhengDu.stop();
			}
		}

	}

	/**
	 * Values of the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS; regExitReceive acts only on
	 * SYSTEM_DIALOG_REASON_HOME_KEY.
	 */
	public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	public static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
	public static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
	public static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
	public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	/**
	 * Preference key of the display mode; MoshiOnClickListener writes the literal "Mode", which is
	 * the same key.
	 */
	public static final String key_studymode = "Mode";
	/**
	 * Static list of activities that FinishRegActivity finishes together on home key, card removal
	 * or ExitApp.
	 */
	private static ArrayList<Activity> activityList = new ArrayList<Activity>();

	public static void RegActivity(Activity activity) {
		if (activityList != null && activity != null) {
			activityList.add(activity);
			ConstPara.logd("RegActivity:" + activity);
		}
	}

	public static void UnRegActivity(Activity activity) {
		if (activityList != null && activity != null) {
			activityList.remove(activity);
			ConstPara.logd("UnRegActivity:" + activity);
		}
	}

	/**
	 * Walks a copy from last to first, because finish() on JPItest calls UnRegActivity, which
	 * removes from the live list and would shift the indices being walked. The live list is
	 * cleared after the loop; if an exception is thrown first, it is printed and the clear is
	 * skipped.
	 */
	private static void FinishRegActivity() {
		if (activityList != null) {
			try {
				ConstPara.logd("activityList size  :" + activityList.size());
				ArrayList<Activity> tmpList = new ArrayList<Activity>(
						activityList);
				for (int i = tmpList.size() - 1; i >= 0; i--) {
					Activity act = tmpList.get(i);
					if (act != null) {
						act.finish();
						ConstPara.logd("FinishRegActivity:" + act);
					}
				}
				activityList.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public static void ExitApp() {
		FinishRegActivity();
	}

	/**
	 * While true, onKeyUp ignores every key; each onResume clears it after two seconds through a
	 * one-shot Timer.
	 */
	public static boolean iskeyDown = false;
	/**
	 * Dialog ids for onCreateDialog; only INITIALIZATION and FILEMD5ERROR have builders there, any
	 * other id gets null.
	 */
	public static final int ENGIVAIETPFAIL = 4;
	public static final int FILEMD5ERROR = 3;
	public static final int INITIALIZATION = 2;

	/**
	 * Static bitmap shared by all instances, created once in delayInit as a square with the longer
	 * screen side; drawHandPostil clears and redraws it on every call.
	 */
	public static Bitmap mPostilPathBitmap = null;

	/**
	 * Closes the exam dialog only if it exists and is showing, so it is safe to call from every
	 * exam exit path.
	 */
	public void hideEngPingCeDialog() {
		if (engPingCeDialog != null) {
			ConstPara.logd("hide engPingCeDialog");
			if (engPingCeDialog.isShowing()) {
				ConstPara.logd("engPingCeDialog isShowing");
				engPingCeDialog.dismiss();
			}
		}
	}

	private int PicLen;
	private String bookname;
	/**
	 * Replaced in onCreate by the id that MainPostil finds for the book file; postils, role
	 * records and bookmarks are all keyed by it.
	 */
	private int bookid = 30;

	private byte[] Bmpbuffer = null;

	/**
	 * Static so getDianDuBookFilepath works without an instance; onCreate sets it from the intent
	 * URI or the "filename" extra.
	 */
	private static String filepath = null;

	public static String getDianDuBookFilepath() {
		return filepath;
	}

	/**
	 * Logical page in the provider's numbering, which counts front pages; ConvertToCatalogPage
	 * gives the printed number, for example 4 with 4 content pages and start page 1 gives 1.
	 */
	public int mCurPage;

	private int maxpicnum;
	
	private int mTotalPages;
	private int firstPageNum;
	
	/**
	 * Static speed setting, reread in onResume from StaticFinal and turned into the provider's
	 * speed filter.
	 */
	public static int progressValue = 3;
	String ChineseTxt;
	String EnglishTxt;
	String dispTxt;
	public AnimationDrawable animator;
	private NdkDataProvider dP = null;
	private MainPostil thePostil = null;
	private ImageButton tmpImgBnt;
	public RelativeLayout mJueSeRecordCtrl;
	public RelativeLayout mJueSeRecordHuaTong;
	private Toolsbar mToolsbar;
	ImageButton overView;

	public ImageButton btn_HuaTong;
	private Timer coverTimer = null;
	private boolean iszoomin = false;
	private PageManager mPageManager = null;
	private ImageZoomView mZoomView = null;
	private FloatMoShiBtn mMoShiBtn;
	private FloatPreBtn mLastPage;
	private FloatNextBtn mNextPage;
	private MoshiOnClickListener mMoshiClick;
	private NextBtnClickListener mNextClick;
	private PreBtnClickListener mPreClick;
	private boolean mIsInCoverFlow = false;

	private ZoomState mZoomState = null;
	private ZoomControls zoomCtrl;

	PopWinPen mPopPen;
	private boolean isNeedShowBar = true;
	
	
	public static final String TAG = "JPItestTAG";



	/**
	 * Current mode, one of the TYPE_ constants; taps, icon drags, the back key and
	 * removeTextDialogWindow all branch on it.
	 */
	public int nDianDuState = 0;

	int frameType = 0;

	public static final int TYPE_TDIANDU = 0;
	public static final int TYPE_WOWENNIDA = 1;
	public static final int TYPE_TZHENGDU = 3;
	public static final int TYPE_TJIANGJIE = 4;
	public static final int TYPE_TFANYE = 5;
	public static final int TYPE_TJIAOSHE = 6;
	public static final int TYPE_TRECITE = 7;
	public static final int TYPE_READALL = 8;
	public static final int TYPE_TPOSTIL = 9;
	public static final int TYPE_TSETPOINT = 10;
	public static final int TYPE_TPAUSE = 11;
	public static final int TYPE_HANDTPOSTIL = 12;
	public static final int TYPE_MENU = 15;

	private final int SW_HIDE = 1;
	private final int SW_SHOW = 0;
	/**
	 * Set to SW_HIDE when the back key stops audio while the text window is off; BUTTON_RESET then
	 * sets isOpenTextWin to false and returns it to SW_SHOW.
	 */
	private int textDialogStatus = SW_SHOW;
	/**
	 * Message codes for uiHandler; values are unique only per handler, so 11 to 13 also mean
	 * LOADBEGIN, LOADEND and LOADING on loadBarHandler, and 6 is also MSG_UI_SHOWMENU.
	 */
	public final int ROLE_TIPS = 0;
	public final int ROLE_TIPS_INIT = 0;
	public final int ROLE_TIPS_STANDARD1 = 1;
	public final int ROLE_TIPS_FOLLOW = 2;
	public final int ROLE_TIPS_STANDARD2 = 3;
	public final int ROLE_TIPS_YOURS = 4;
	public final int ROLE_TIPS_HIDE = 5;
	public final int ROLE_START = 200;
	public final int ROLE_BAR = 1;
	public final int ROLE_BAR_INIT = 0;
	public final int ROLE_BAR_PERCENT = 1;
	public final int ROLE_BAR_HIDE = 2;
	public final int BUTTON_RESET = 2;
	public final int WOWENNIDA_CLICKABLE = 3;
	public final int WOWENNIDA_ENABLE = 0;
	public final int WOWENNIDA_DISABLE = 1;

	public final int WOWENNIDA_INFO = 4;

	public final int SCREEN_LIGHT = 5;
	public final int REPEAT_TIP_END = 6;
	public final int SCREEN_ALWAYS_ON_ON = 0;
	public final int SCREEN_ALWAYS_ON_OFF = 1;
	public final int PAUSE_FAIL = 7;
	public final int CONTINUE_TIPS = 8;
	public final int RESUME_FAIL = 9;
	public final int PAUSEANDRESUME_BTN = 10;
	public final int SHOW_WOWENNIDA_DIALOG = 11;
	public final int WOWENNIDA_PINGCEBEGIN_TYPE = 12;
	public final int WOWENNIDA_BEGINOREND = 13;
	public final int DIANDURECT_REFRESH = 14;

	/**
	 * Three microphone frames cycled by MSG_UI_SHOWRECORDICON while a role is recorded.
	 */
	int[] mIcon_Records = { R.drawable.recoder0, R.drawable.recoder1,
			R.drawable.recoder2 };
	int mRecordIndex = 0;

	private PopSelectPage mSelectPageWin = null;

	private TextDialog pWin = null;

	/**
	 * Spinner cannot be cancelled by touch or back, so only a LOADEND message closes it;
	 * showDiolog is created in onCreate and must exist first.
	 */
	public void showLoadDialog() {
		showDiolog.setMessage(getResources().getString(R.string.data_loading));
		showDiolog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		showDiolog.setCanceledOnTouchOutside(false);
		showDiolog.setCancelable(false);
		showDiolog.show();

	}

	/**
	 * hide keeps the dialog instance, so the same ProgressDialog can be shown again by the next
	 * LOADBEGIN.
	 */
	public void hideLoadDialog() {
		showDiolog.hide();
	}

	public final int LOADBEGIN = 11;
	public final int LOADEND = 12;

	public final int LOADING = 13;

	/**
	 * Delay in ms used for the start sound; delayInit runs 100 ms after it and the first postil
	 * refresh at the same time as the sound.
	 */
	public static final int MSG_DELAY = 500;

	public final int ARG_DEL_FILE = 1;

	ProgressDialog showDiolog = null;
	/**
	 * Free space in KB before and after the file deletion; the difference divided by 1024 is shown
	 * in MB, so 2,048,000 KB before and 2,150,400 after reports 100 MB freed.
	 */
	private long beginSpace;
	private long endSpace;

	/**
	 * Handles the delete-files spinner and the frame list popup; LOADEND with ARG_DEL_FILE comes
	 * only from CallBack after its deletions.
	 */
	public Handler loadBarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADBEGIN:
				showLoadDialog();
				break;
			case LOADEND:
				hideLoadDialog();
				if (ARG_DEL_FILE == msg.arg1) {
					endSpace = DiskDirSize.getDiskSpaceInKB("/mnt/sdcard");
					showMessage("释放空间："
							+ (endSpace - beginSpace) / 1024
							+ "MB, 目前空间：" + (endSpace / 1024) + "MB。是否手动清理?",
							"是", "否", "disk");
				}
				break;
			case LOADING:

				// Opens the frame list at the position of the last extended-frame tap saved by
				// onSingleClickEx, passing the current study-time JSON when a session exists.
				FrameListPopView flpv = null;
				String jsonstr = null;
				if(mUseTime != null)
					jsonstr =  mUseTime.getJsonStr();
				flpv = new FrameListPopView(JPItest.this, jsonstr);
				flpv.setMediaInfo(mi);
				flpv.ShowWin(ddAiEvent_x, ddAiEvent_y);
				break;
			default:
				break;
			}
		}
	};

	public final int BTNENABLE = 0;
	public final int BTNDISABLE = 1;

	/**
	 * Main UI message switch; every message is dropped once isFinish is set, so messages posted
	 * during or after finish never touch released views.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinish) {
				return;
			}
			switch (msg.what) {
			case MSG_UI_DELICON:
				removeView(msg.arg1);
				break;
			case MSG_DISPLAY_POSTIL:
				displayPostil();
				break;
			case MSG_UI_PAGE:
				ConstPara.logd("------>MSG_UI_PAGE");
				// Reads the provider's current frame rectangle and lets the page manager scroll or
				// turn to it; isZhengduFanYe stays true only for that call so the turn does not
				// stop audio.
				int[] rt = new int[4];
				dP.NdkGetCurFrameCoord(rt);
				Rect rect = new Rect();
				rect.left = rt[0];
				rect.top = rt[1];
				rect.right = rt[2];
				rect.bottom = rt[3];
				ConstPara.logd(TAG, "(" + rect.left + "," + rect.top + "),("
						+ rect.right + "," + rect.bottom + ").");
				isZhengduFanYe = true;
				adjustPageForZhengdu(rect);
				isZhengduFanYe = false;
				break;
			case MSG_UI_SHOWPLAYCTRL:
				// Swaps the record controls for the play controls in JueSe layout, showing pause
				// because playback has just started.
				if (mJueSeRecordCtrl.getVisibility() == View.VISIBLE) {
					mJueSeRecordCtrl.setVisibility(View.GONE);
				}
				mPlayCtrl.setVisibility(View.VISIBLE);
				setPlayCtrl_PlayOrPause(false);
				setZhenduOrJueSePlay(false);
				break;
			case MSG_UI_SHOWMENU:
				hideControlBar();
				break;
			case BUTTON_RESET:
				// Returns to tap mode unless the pen window is open, and re-enables playback, the
				// text window and ZhengDu.
				ConstPara.logd(TAG, "-----> BUTTON_RESET");

				if (nDianDuState != TYPE_HANDTPOSTIL) {
					nDianDuState = TYPE_TDIANDU;
				}
				playAndPauseLock = false;
				bIsWinShowable = true;
				bIsZhengduEnable = true;
				bIsRepeating = false;
				if (textDialogStatus == SW_HIDE) {
					isOpenTextWin = false;
					textDialogStatus = SW_SHOW;
				}
				mPlayCtrl.setVisibility(View.GONE);
				// The toolbar is skipped once after onShowToolsbar cleared isNeedShowBar; the flag
				// is set again so later resets show it.
				if(mToolsbar!=null&&isNeedShowBar)
					mToolsbar.showBar(Toolsbar.FLOAT_ICON,mSynBookInfo);
				isNeedShowBar = true;
				break;
			case WOWENNIDA_CLICKABLE:
				if (msg.arg1 == WOWENNIDA_ENABLE) {
					examFindDoing = true;
				} else if (msg.arg1 == WOWENNIDA_DISABLE) {
					examFindDoing = false;
				}
				break;
			case WOWENNIDA_INFO:
				// The text comes from the bundle under WOWENNIDA_INFO_TAG; when arg2 is not 1 the
				// exam ends, and the queued BUTTON_RESET runs before WOWENNIDA_BEGINOREND with
				// arg1 0 brings the toolbar back.
				ToastUtil.showMessage(JPItest.this,
						msg.getData().getString(WOWENNIDA_INFO_TAG));
				hideEngPingCeDialog();
				if (msg.arg2 != 1) {
					setZhengduState(false);
					Message nMessage = uiHandler.obtainMessage();
					nMessage.what = BUTTON_RESET;
					uiHandler.sendMessage(nMessage);
					Message message = new Message();
					message.what = WOWENNIDA_BEGINOREND;
					message.arg1 = 0;
					uiHandler.sendMessage(message);
				}
				break;
			case SCREEN_LIGHT:
				// curTime is updated even for a dropped message, so an off request at 1000 ms
				// after a message at 950 ms is ignored, while on requests are always applied.
				long preTime = curTime;
				curTime = System.currentTimeMillis();
				ConstPara.logd(TAG, "duration = " + (curTime - preTime));
				if (((curTime - preTime) < 100)
						&& (msg.arg1 == SCREEN_ALWAYS_ON_OFF)) {
					break;
				}
				if (msg.arg1 == SCREEN_ALWAYS_ON_ON) {
					ConstPara.logd(TAG, "SCREEN_LIGHT::SCREEN_ALWAYS_ON_ON");
					setKeepScreenOn();
				} else if (msg.arg1 == SCREEN_ALWAYS_ON_OFF) {
					ConstPara.logd(TAG, "SCREEN_LIGHT::SCREEN_ALWAYS_ON_OFF");
					clrKeepScreenOn();
				}
				break;
			case MSG_UI_SWITCH_WWND:
				if (toolsBar_listener != null) {
					toolsBar_listener.onPerformWWND();
				}
				break;
			case MSG_UI_SWITCH_JUESE:
				if (toolsBar_listener != null) {
					toolsBar_listener.onPerformJuese();
				}
				break;
			case MSG_UI_SHOWRECORDICON:
				// Wraps the frame index to 0 outside the array; the post-increment gives frames 0,
				// 1, 2, 0 on successive ticks.
				if (mRecordIndex >= mIcon_Records.length || mRecordIndex < 0) {
					mRecordIndex = 0;
				}
				btn_HuaTong.setImageResource(mIcon_Records[mRecordIndex++]);
				break;
			case MSG_SHOWPOSTILWIN:
				// Pen window open: the mode blocks taps and toolbar display, and the redraw hides
				// the stored strokes while drawing.
				nDianDuState = TYPE_HANDTPOSTIL;
				mZoomView.invalidate();
				break;
			case MSG_HIDEPOSTILWIN:
				nDianDuState = TYPE_TDIANDU;
				mZoomView.invalidate();
				break;
			case MSG_DELAYSOUND:
				VoicePlay.PlayTiShiVoiceOnce(1);
				break;
			case MSG_DELAYINIT:
				delayInit();
				break;
			case MSG_SHOWZOOM:
				mPageManager.updateMoshi();
				break;
				
			// arg1 1 hides the toolbar when an exam starts; any other value shows it again.
			case WOWENNIDA_BEGINOREND:
				if (mToolsbar != null) {
					if (msg.arg1 == 1) {
						mToolsbar.dismissBar();
					} else {
						mToolsbar.showBar(Toolsbar.FLOAT_ICON, mSynBookInfo);
					}
				}
				break;
			// Restarts the dialog and starts scoring; the text comes from the "PingCeText" extra
			// and is null when the message has no bundle.
			case WOWENNIDA_PINGCEBEGIN_TYPE:
				if (engPingCeDialog != null) {
					engPingCeDialog.initDialog();
					ConstPara.logd("pingce begin");
					Bundle msgData = msg.getData();
					String pingCeText = null;
					if (msgData != null) {
						pingCeText = msgData.getString("PingCeText");
						ConstPara.logd("pingCeText : " + pingCeText);
					}
					engPingCeDialog.startPingCe(pingCeText);
				}
				break;
			case SHOW_WOWENNIDA_DIALOG:
				// Shown only in exam mode; the dialog is built once and reused, and its listener
				// feeds scores back into the exam flow.
				if (nDianDuState == TYPE_WOWENNIDA) {
					if (engPingCeDialog == null) {
						engPingCeDialog = new EngPingCeDialog(JPItest.this);
						engPingCeDialog
								.setPingCeDialogLietener(new PingCeDialogLietener() {
									@Override
									public void onStop() {
										// Stopping the dialog tears the flow down and sends a
										// WOWENNIDA_INFO message whose arg2 is 0, so the handler
										// resets the mode and toolbar.
										try {
											wwndExam.flowDestory();
											clrKeepScreenOn();
										} catch (FlowNoInitException e) {
											e.printStackTrace();
										}
										Message message = new Message();
										message.what = WOWENNIDA_INFO;
										Bundle msgData = new Bundle();
										msgData.putString(WOWENNIDA_INFO_TAG,
												"停止测试");
										message.setData(msgData);
										uiHandler.sendMessage(message);
									}

									@Override
									public void onFinish(int type) {
										// The score type goes to the next flow step under
										// "RESULT_TYPE_TAG".
										Map<String, Object> params = new HashMap<String, Object>();
										params.put("RESULT_TYPE_TAG", type);
										try {
											wwndExam.flowRunStep(params);
										} catch (FlowNoInitException e) {
											ConstPara.logd("动作未初始化");
											e.printStackTrace();
										} catch (FlowActionNoFoundExecption e) {
											ConstPara.logd("我问你答判断结果动作未找到");
											e.printStackTrace();
										}
									}

									@Override
									public void onFinishWord(int type,
											int[] wrgWord) {
									}

									@Override
									public void onProcessing(int precent,
											int totalSec) {
									}
								});
					}
					engPingCeDialog.setExamDialogType(PingCeStatus.CHUTI_MODE);
					if (!engPingCeDialog.isShowing())
						engPingCeDialog.show();
					ConstPara.logd("engPingCeDialog show");
				}

				break;
			default:
				break;
			}
		}
	};

	EngPingCeDialog engPingCeDialog = null;

	private void setKeepScreenOn() {
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void clrKeepScreenOn() {
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public final int FOLLOW_CONTINUE = 0;
	public final int ROLE_CONTINUE = 1;
	public final int IVE_CONTINUE = 2;


	/**
	 * Must run after dP, mCurPage, mTotalPages and the screen size are set, because
	 * PageManager.init takes them; onCreate calls it in that order.
	 */
	protected void ZoomInit() {
		mZoomView = (ImageZoomView) findViewById(R.id.zoomView);
		mZoomView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mPageManager = PageManager.getInstance();
		mMoShiBtn = (FloatMoShiBtn) findViewById(R.id.moshi_btn);
		mMoshiClick = new MoshiOnClickListener();
		mMoShiBtn.setmBtnClick(mMoshiClick);
		mNextPage = (FloatNextBtn) findViewById(R.id.nextPage);
		mNextClick = new NextBtnClickListener();
		mNextPage.setmBtnClick(mNextClick);
		mLastPage = (FloatPreBtn) findViewById(R.id.prevPage);
		mPreClick = new PreBtnClickListener();
		mLastPage.setmBtnClick(mPreClick);
		setupSharedPreferences = getSharedPreferences(setup_sharedname,
				Context.MODE_PRIVATE);
		// The stored mode takes effect only on a 1366-pixel-wide screen at DPI rate 1.0; elsewhere
		// PageManager and the view are forced to mode 0.
		MoShi = setupSharedPreferences.getInt(key_studymode, 0);
		if(ConstPara.CONFIG.DPI_RATE==1.0f&&ConstPara.CONFIG.LCD_WIDTH==1366){
			mMoShiBtn.setVisibility(View.VISIBLE);
			mPageManager.setMoShi(MoShi);
			mZoomView.setMoShi(MoShi);
			// Mode 1 shows the system UI and the floating previous and next buttons; other modes
			// hide both buttons.
			if(MoShi==1){
				mSystemUi = View.SYSTEM_UI_FLAG_VISIBLE;
				main.setSystemUiVisibility(mSystemUi);
				mNextPage.setVisibility(View.VISIBLE);
				mLastPage.setVisibility(View.VISIBLE);
			}else{
				mNextPage.setVisibility(View.GONE);
				mLastPage.setVisibility(View.GONE);
			}
		}else{
			mPageManager.setMoShi(0);
			mZoomView.setMoShi(0);
		}
		
		// The listener is attached before init so page events raised while loading reach this
		// activity.
		mPageManager.setListener(mPageManagerListener);
		mPageManager.setBookPage(firstPageNum,mTotalPages);
		mPageManager.init(mZoomView, dP, mCurPage, screenWidth, screenHeight);
		mPageManager.setContext(JPItest.this.getApplicationContext());
		mZoomState = mPageManager.getZoomState();

		zoomCtrl = (ZoomControls) findViewById(R.id.zoomCtrl);
		zoomCtrl.setVisibility(View.INVISIBLE);
		zoomCtrl.setOnZoomInClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each zoom-in click adds 0.1, only when the full-resolution bitmap can be loaded.
				if (mPageManager.loadOriginBitmap()) {
					float z = mZoomState.getZoom() + 0.1f;
					zoomControlsClick(z);
				}
			}
		});
		zoomCtrl.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPageManager.loadOriginBitmap()) {
					float oldZ = mZoomState.getZoom();
					ConstPara
							.logd("JPItest", "zoomCtrl oldZoom ------------->"
									+ oldZ);
					// At zoom 1 a zoom-out opens cover flow instead of shrinking, unless it is
					// already open; otherwise 0.1 is taken off, for example 1.3 becomes 1.2.
					if (oldZ == 1) {
						if (!mIsInCoverFlow) {
							ConstPara.logd(TAG,
									"**** myEnterCoverFlow ****");
							mZoomState.stopReturnAnimation();
							enterCoverFlow();
						}
					} else {
						float z = mZoomState.getZoom() - 0.1f;
						ConstPara.logd("JPItest",
								"zoomCtrl newZoom------------>" + z);
						zoomControlsClick(z);
					}
				}
			}
		});

		// From here ZoomState changes call update, which re-places the postil icons.
		mZoomState.addObserver(this);
		mZoomView.setJPItest(this);
		mZoomState.setJPItest(this);
	}

	/**
	 * Ignored during a page turn; when setZoom refuses the value, the return animation starts and
	 * observers are told so the view settles back.
	 */
	private void zoomControlsClick(float z) {
		if (!isTurnpageState()) {
			removeTextDialogWindow();
			mZoomState.stopReturnAnimation();
			if (!JPI_setZoom(z)) {
				mZoomState.startReturnAnimation();
				mZoomState.notifyObservers();
			}
		}
	}

	/**
	 * At minimum zoom, with a tolerance of 0.00001 for float error, and outside turn-page mode, a
	 * double click is applied and true is returned.
	 */
	public boolean myEnterCoverFlow(float z) {
		if (z <= mZoomState.getMinZoom() + 0.00001f && !mZoomState
				.isEnableTurnPage()) {
			mZoomState.doubleClick();
			
			ConstPara.logd("JPItest",
					"zoom zoomMin --------->" + mZoomState.getZoom());
			
			return true;
		} else {
			return false;
		}

	}

	private boolean JPI_setZoom(float z) {
		return mPageManager.setZoom(z);
	}

	public boolean isRectInLeftPage(Rect rt) {
		return mPageManager.isRectInLeftPage(rt);
	}

	/**
	 * Sets the flags that make taps and zoom-out ignore cover flow requests, then opens
	 * CoverFlowActivity with the book path and current page; the answer comes back in
	 * onActivityResult.
	 */
	private void enterCoverFlow() {
		mPageManager.setEnterCoverFlow(true);
		mIsInCoverFlow = true;
		iszoomin = true;
		// Any earlier timer is cancelled so only one clears the flags, 1.5 s later even if no
		// result has arrived.
		if (coverTimer != null) {
			coverTimer.cancel();
			coverTimer = null;
		}
		coverTimer = new Timer();
		coverTimer.schedule(new CoverTimerTask(), 1500);
		// The page's icons are removed before the view animates away.
		removeallSamallIcon(mCurPage);
		Animation zoomAnimation = AnimationUtils.loadAnimation(this,
				R.anim.zoom_out_to_xuanye);
		mZoomView.startAnimation(zoomAnimation);
		int nPageNum = mCurPage;
		Bundle bundle = new Bundle();
		bundle.putString("filepath", filepath);
		bundle.putInt("pagenum", nPageNum);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(JPItest.this, CoverFlowActivity.class);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.layout.zoomin, R.layout.zoomout);
	}

	/**
	 * Runs on the Timer thread and only clears the two flags.
	 */
	class CoverTimerTask extends TimerTask {

		@Override
		public void run() {
			mIsInCoverFlow = false;
			iszoomin = false;
		}

	}

	/**
	 * what 1 cancels the pending cover-flow timer; the instance is reachable through the static
	 * coverHandler set in onCreate.
	 */
	public class CoverHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (coverTimer != null) {
					coverTimer.cancel();
					coverTimer = null;
				}
				break;
			default:
				break;
			}
		}
	}

	public static CoverHandler coverHandler = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from cover flow goes back to tap mode.
		nDianDuState = TYPE_TDIANDU;
		// No data redisplays the current page; RESULT_CANCELED with a "num" extra jumps to that
		// page with notify and starts its time record; other result codes with data change no
		// page.
		if (data == null) {
			mPageManager.jumpToAppointPage(mCurPage, false);
		} else {
			switch (resultCode) {
			case RESULT_CANCELED:
				int pagenum = data.getExtras().getInt("num");
				mPageManager.jumpToAppointPage(pagenum, true);
				updateTimeAccount(pagenum);
				break;
			default:
				break;
			}
		}
		ConstPara.logd(TAG, "onActivityResult");
		// Resets the control type and clears every cover-flow flag whatever the result.
		mZoomState.setControlType(-1);
		mPageManager.setEnterCoverFlow(false);
		mIsInCoverFlow = false;
		iszoomin = false;
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Reads the whole picture of the current page into a new buffer sized from the provider.
	 */
	private void doReadPicBuf() throws Throwable {
		PicLen = (int) dP.NdkGetCurPagePicSize();
		Bmpbuffer = new byte[PicLen];
		int iRet = dP.NdkGetCurPagePic(Bmpbuffer, PicLen);
		ConstPara.logd(TAG, "PicLen: " + PicLen);
		ConstPara.logd(TAG, "GetPicBuf: iRet = " + iRet);
	}

	/**
	 * Set on key down and consumed on key up, so an up without a matching down on this screen
	 * returns false and is ignored.
	 */
	boolean onkeydown = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		onkeydown = true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (onkeydown) {
			onkeydown = false;
		} else {
			return ret;
		}

		if (!iskeyDown) {
			ConstPara.logd(TAG, "keycode=" + keyCode);
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				ret = onKeyBack();
				break;
			default:
				ret = super.onKeyUp(keyCode, event);
				break;
			}
		}
		return ret;
	}

	/**
	 * Back key priority: close the text window, else stop a running exam, else stop playing audio,
	 * else finish unless the pen window is open; it always returns true.
	 */
	boolean onKeyBack() {
		if (pWin != null && pWin.bIsShown) {
			ConstPara.logd(TAG, "onKeyDown -- close textdialog");
			pWin.dismiss();
		} else if (nDianDuState == TYPE_WOWENNIDA) {
			VoicePlay.stopVoice();
			if (wwndExam != null) {
				try {
					wwndExam.flowDestory();
					clrKeepScreenOn();
				} catch (FlowNoInitException e) {
					e.printStackTrace();
				}
			}
			// Sends "stop test" with arg2 0 so the WOWENNIDA_INFO case resets the mode and
			// toolbar.
			Message message = new Message();
			message.what = WOWENNIDA_INFO;
			Bundle msgData = new Bundle();
			msgData.putString(WOWENNIDA_INFO_TAG, "停止测试");
			message.setData(msgData);
			uiHandler.sendMessageDelayed(message, 0);
		} else if (VoicePlay.getmPlayer().isPlaying()) {
			ConstPara.logd(TAG, "onKeyDown -- stop audio");
			// In tap mode it records whether the text window was off, for BUTTON_RESET to use
			// later.
			if (nDianDuState == TYPE_TDIANDU) {
				if (!isOpenTextWin) {
					textDialogStatus = SW_HIDE;
				} else {
					textDialogStatus = SW_SHOW;
				}
			}
			VoicePlay.stopAllVoice();
			setZhengduState(false);

		} else if (nDianDuState != TYPE_HANDTPOSTIL) {
			ConstPara.logd(TAG, "onKeyDown -- finish");
			finish();
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		isExternActivityLoaded = false;
		ConstPara.logd(TAG, "onDestory");
		super.onDestroy();
		// mReceiver is created in onCreate but registered only in delayInit, so unregistering can
		// throw IllegalArgumentException when the activity ends before that; it is caught.
		if (mReceiver != null) {
			try {
				unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			mReceiver = null;
		}
		
		if (exitReceiver != null) {
			unregisterReceiver(exitReceiver);
			exitReceiver = null;
		}
	}

	public void removeView(int j) {
		ImageView imageView = (ImageView) findViewById(j);
		mFrameLayout.removeView(imageView);
	}

	/**
	 * Adds a draggable icon at screen x, y with the given view id: k 1 is a voice postil, 2 a text
	 * postil, 4 the role-play icon sized from dimension resources; other kinds wrap their content.
	 */
	public ImageView smallIcon(int id, int x, int y, int k) {
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(0x00000000);

		switch (k) {
		case 1:
			imageView.setBackgroundResource(R.drawable.recoder);
			break;
		case 2:
			imageView.setBackgroundResource(R.drawable.wenben);
			break;
		case 4:
			imageView.setImageResource(R.drawable.juese_icon);
			break;
		default:
			break;
		}
		imageView.getBackground().setAlpha(200);
		imageView.setId(id);
		AbsoluteLayout.LayoutParams al;
		if (k == 4) {
			al = new AbsoluteLayout.LayoutParams(
					getResources().getDimensionPixelOffset(
							R.dimen.diandu_juese_icon_width), getResources()
							.getDimensionPixelOffset(
									R.dimen.diandu_juese_icon_height), x, y);
		} else {
			al = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
		}
		mFrameLayout.addView(imageView, al);
		dragDrop(imageView);

		return imageView;
	}

	private void dragDrop(ImageView imageView) {
		imageView.setOnTouchListener(new OnTouchListener() {
			// x, y are the finger's offset inside the icon at touch-down, so raw position minus
			// offset gives the icon's new top-left corner.
			private int mx, my;
			private float x;
			private float y;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					x = event.getX();
					y = event.getY();
				}
					// falls through: the down position is handled like a move
				case MotionEvent.ACTION_MOVE: {
					mx = (int) (event.getRawX() - x);
					my = (int) (event.getRawY() - y);
					// Compares the current corner with the new one; under MIN_DISTANCE it stays a
					// tap, so left 100, top 50 moving to 110, 55 (gap about 11.2) moves nothing.
					if (!isMoveTooSmall(v.getLeft(), mx, v.getTop(), my)) {
						// the role-play icon cannot be dragged
						if(v.getTag() != null && v.getTag() instanceof Integer && ((Integer)v.getTag()) == 4){
							break;
						}
						// Keeps the icon inside the shown page with a 5 px inset on the left and
						// top edges.
						int bx = mx + v.getWidth();
						int by = my + v.getHeight();
						Rect rect = mPageManager.getDisplayRect();
						int dx = 5;
						if (mx < rect.left + dx) {
							mx = rect.left + dx;
						} else if (bx > rect.right + dx) {
							mx = rect.right - v.getWidth() + dx;
						}
						if (my < rect.top + 5) {
							my = rect.top + 5;
						} else if (by > rect.bottom + 5) {
							my = rect.bottom - v.getHeight() + 5;
						}
						// Marks the gesture as a drag so ACTION_UP saves the position without
						// opening the postil.
						mHaveMoved = true;
						moveOnePostil(v, mx, my);
					}
				}
					break;
				case MotionEvent.ACTION_UP:
					removeTextDialogWindow();
					int id = v.getId();
					// A tap on the role-play icon opens its playback popup, except while ZhengDu,
					// JueSe, the exam or the explain mode is running.
					if(v.getTag() != null && v.getTag() instanceof Integer && ((Integer)v.getTag()) == 4){
						if(nDianDuState == TYPE_TJIANGJIE || nDianDuState == TYPE_TZHENGDU || nDianDuState == TYPE_TJIAOSHE || nDianDuState == TYPE_WOWENNIDA){
							break;
						}
						ConstPara.logd(TAG, "click juese icon  ");
						PopJueSePlay juesePlayWin = new PopJueSePlay(JPItest.this);
						int picNo = NdkDataProvider.NdkPageNum2PicNum(mCurPage);
						// A negative picture number means the page has no picture, so there is
						// nothing to play.
						if(picNo < 0){
							break;
						}
						int offset = getResources().getDimensionPixelOffset(R.dimen.diandu_juese_play_win_offset);
						juesePlayWin.ShowWin(v.getRight()+offset, v.getTop()-offset, uiHandler, new JueSeListener(), bookid,picNo);
						nDianDuState = TYPE_TJIAOSHE;
						break;
					}
						
					// Stores the last corner in image coordinates on every release, so the saved
					// place does not depend on the zoom.
					thePostil.updatePostilPosistion(id,
							(int) toImageX(mx),
							(int) toImageY(my));
					if (mHaveMoved) {
						mHaveMoved = false;
						break;
					}
					if (nDianDuState == TYPE_TJIANGJIE
							|| nDianDuState == TYPE_TZHENGDU
							|| nDianDuState == TYPE_TJIAOSHE
							|| nDianDuState == TYPE_WOWENNIDA) {
						break;
					}
					// A plain tap on a postil icon opens that postil unless a playback or exam
					// mode is active.
					thePostil.goToPostil(id,mCurPage);
					break;
				default:
					break;
				}
				return true;
			}
		});
	}


	/**
	 * True when the page has old-style recite data (NdkHasRecite returns 0) or a DDAI study card
	 * whose word total is above zero; the first probe with unit 0, class 0 tests whether the book
	 * has study cards at all.
	 */
	public boolean IsHasRecite(NdkDataProvider dp) {
		boolean isHasOldRecite = false;
		int nDDAIReciteNum = 0;
		if (dp.NdkHasRecite() == 0) {
			isHasOldRecite = true;
		}
		int unitIndex = 0;
		int classIndex = 0;
		if (dp.NdkDDAIGetFrameStudyCardInfoByClass(unitIndex, classIndex) == 1) {
			unitIndex = dp.NdkDDAIGetFrameContentUnitIndex(mCurPage);
			classIndex = dp.NdkDDAIGetFrameContentClassIndex(mCurPage);
			if (dp.NdkDDAIGetFrameStudyCardInfoByClass(unitIndex, classIndex) == 1) {
				nDDAIReciteNum = dp.NdkDDAIGetFrameWordTotal(classIndex);
			}
		}

		return isHasOldRecite || nDDAIReciteNum > 0;
	}

	@Override
	protected AlertDialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		final AlertDialog.Builder builder;
		ConstPara.logd(TAG, "------>testing");
		switch (id) {
		// Init failure: both OK and cancel close the activity.
		case INITIALIZATION:
			ConstPara.logd(TAG, "---->>onCreateDialog:::INITIALIZATION");
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.H9);
			builder.setMessage(R.string.inierr);
			builder.setCancelable(false);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					finish();
				}
			});
			builder.setPositiveButton(R.string.test_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			dialog = builder.create();
			break;
		// Checksum failure only dismisses, so reading goes on.
		case FILEMD5ERROR:
			ConstPara.logd(TAG, "---->>onCreateDialog:::ENGIVAIETPFAIL");
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.H9);
			builder.setMessage(R.string.md5err);
			builder.setCancelable(false);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();

				}
			});
			builder.setPositiveButton(R.string.test_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			break;
		default:
			break;
		}
		return dialog;
	}


	/**
	 * Finishes every registered activity when the system closes its dialogs because of the home
	 * key; other reasons are ignored.
	 */
	private void regExitReceive() {
		exitReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.getAction().equals(
						Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					String reason = intent
							.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

					if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
						exitApp(intent);
					}
				}

			}

		};
		IntentFilter mFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

		registerReceiver(exitReceiver, mFilter);
	}

	/**
	 * Saves the bookmark, warning on failure, and stops the study timer if a file was opened,
	 * before finishing the registered activities.
	 */
	private void exitApp(Intent intent) {
		if (!thePostil.updateBookmark(bookid, mCurPage)) {
			ToastUtil.showMessage(JPItest.this, "书签保存失败！");
		}
		if(isFileOpen){
			StartStudyTimer.exitTimer(this);
		}
		ConstPara.logd("JPItest exitReceiver", intent.getAction());
		ConstPara.logd(TAG, "JPItest finish");
		FinishRegActivity();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		ConstPara.logd(TAG, "---------------onNewIntent");
		// mSwitchFlag tells onResume that the screen was re-entered by intent.
		mSwitchFlag = true;
		int switch_mode = TYPE_TDIANDU;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			switch_mode = bundle.getInt("switch_mode");
		}
		// Only the JueSe and exam switch codes are acted on, posted 500 ms later so the screen can
		// resume first; a missing extra gives TYPE_TDIANDU and nothing is posted.
		if (switch_mode != TYPE_TDIANDU
				&& (switch_mode == MSG_UI_SWITCH_JUESE || switch_mode == MSG_UI_SWITCH_WWND)) {
			uiHandler.sendEmptyMessageDelayed(switch_mode, 500);
		}
		super.onNewIntent(intent);
	}

	public void removeTextDialogWindow() {
		// Only the tap-mode text window is closed; the MBR dialog is closed in any mode.
		if (nDianDuState == TYPE_TDIANDU && pWin != null) {
			if (pWin.bIsShown) {
				pWin.dismiss();
			}
			if(!isZhengduFanYe){
				nDianDuState = TYPE_TDIANDU;
			}
		}
		if (mbrDialog != null && mbrDialog.isShowing()) {
			mbrDialog.dismiss();
		}
	}

	/**
	 * Finds the role-play icon by role id plus JUESE_RECORD_START_ID, the same id displayPostil
	 * gives it.
	 */
	private void removeJueseIcon(int picNo) {
		JueSeRecord jsRecord = thePostil.getDbBussiness()
				.selectJueseByBkidandPage(bookid, picNo, 0);
		if(jsRecord != null){
			int id = jsRecord.getJuese_id() + JUESE_RECORD_START_ID;
			ImageView imageView = (ImageView) findViewById(id);
			if (imageView != null) {
				mFrameLayout.removeView(imageView);
			}
		}
	}
	private void removeallSamallIcon(int mypage) {
		
		// Does nothing before the postil manager exists or for pages with no picture.
		int picNo = NdkDataProvider.NdkPageNum2PicNum(mypage);
		if(thePostil == null || picNo < 0){
			return ;
		}
		List<Postil> myList = thePostil.selectPostilByBkidandPage(
				bookid, picNo);
		ConstPara.logd("remove", "" + myList);
		if (myList != null) {
			for (int i = 0; i < myList.size(); i++) {
				ImageView imageView = (ImageView) findViewById(myList
						.get(i).getPostil_id());
				if (imageView != null) {
					mFrameLayout.removeView(imageView);
				}
			}
		}
		removeJueseIcon(picNo);
	}

	public static final int JUESE_RECORD_START_ID = 100000;

	@Override
	protected void onResume() {
		// Clears the flag that blocks taps while another screen is in front.
		isExternActivityLoaded = false;
		progressValue = StaticFinal.getYushuValue(this);
		// Re-seeks the frame at the recorded tap so the open text window refreshes its contents
		// and position.
		if (pWin != null && pWin.bIsShown) {
			dP.NdkSeekCoordFrame((int) toImageX(record_x),(int) toImageY(record_y));
			pWin.setPosition();
			pWin.controlsInit();
		}
		float speed = StaticFinal.toYushu(progressValue);
		NdkDataProvider.SetSpeedFilter(speed);
		final Timer mTimer = new Timer();
		TimerTask mTask = new TimerTask() {
			@Override
			public void run() {
				iskeyDown = false;
				mTimer.cancel();
			}
		};
		mTimer.schedule(mTask, 2000);
		if(mUseTime != null)
			mUseTime.onResume();

		iszoomin = false;

		// The provider's page is in printed numbering; logical = page + contentPageNum -
		// startPageNum, so page 3 with start 1 and 4 content pages is 6.
		int page = NdkDataProvider.GetCurPageNo();
		int tmpPage = page + NdkDataProvider.NdkGetBookContentPageNum()
				- NdkDataProvider.NdkGetBookStartPageNum();
		if (mCurPage != tmpPage) {
			// The flag means another screen chose a page; the jump goes through selectPageHandler
			// and the flag is reset so it happens once.
			if (NdkDataProvider.GetChangePageNoFlag()) {
				NdkDataProvider.ResetChangePageNoFlag();
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = tmpPage;
				ConstPara.logd("PopSelectPage", "you select " + msg.arg1);
				selectPageHandler.sendMessage(msg);
				if (mToolsbar != null)
					mToolsbar.showBar(Toolsbar.FLOAT_ICON,mSynBookInfo);
				mSwitchFlag = false;
			} else if (mToolsbar != null && nDianDuState != TYPE_HANDTPOSTIL) {
				mToolsbar.showBar(Toolsbar.FLOAT_ICON,mSynBookInfo);
			}
		} else if (mToolsbar != null && nDianDuState != TYPE_HANDTPOSTIL) {
			mToolsbar.showBar(Toolsbar.FLOAT_ICON,mSynBookInfo);
		}

		// Pen mode keeps the toolbar hidden, which the showBar calls above also respect.
		if (nDianDuState == TYPE_HANDTPOSTIL && mToolsbar != null)
			mToolsbar.dismissBar();
		super.onResume();
		// Cleared again after super.onResume so a later resume does not repeat a jump.
		NdkDataProvider.ResetChangePageNoFlag();
		showMemory("oooooooooooooonResume");
	}
	@Override
	protected void onPause() {
		// While finishing only the framework call runs, because finish already saved and released
		// everything.
		if(isFinish){
			super.onPause();
			showMemory("oooooooooooooonPause");
		}else{
			// Otherwise pauses the time record, stops audio and popups, turns keep-screen-on off
			// through SCREEN_LIGHT, resets the speed and saves the bookmark.
			if(mUseTime != null)
				mUseTime.onPause();
			stopAudio();
			if (pWin != null && pWin.bIsShown) {
				pWin.stopAllAction();
				if(TextDialog.mPopWin != null && TextDialog.mPopWin.isShowing()){
					TextDialog.mPopWin.dismiss();
					TextDialog.mPopWin = null;
				}else if(pWin.mPop_ChaoXie != null && pWin.mPop_ChaoXie.isShowing()){
					pWin.mPop_ChaoXie.dismiss();
					pWin.mPop_ChaoXie = null;
				}
			}
			stopTTSVoice();
			NdkDataProvider.SetSpeedFilter(1f);
			ConstPara.logd(TAG, "onPause()");
			if (thePostil != null && !thePostil.updateBookmark(bookid, mCurPage)) {
				ToastUtil.showMessage(JPItest.this, "书签保存失败！");
			}
			// Blocks taps on the page until onResume clears it.
			isExternActivityLoaded = true;
			super.onPause();
			showMemory("oooooooooooooonPause");
		}
		
	}

	/**
	 * Moves an icon by rewriting its absolute layout position.
	 */
	private void moveOnePostil(View v, int x, int y) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		lp.x = x;
		lp.y = y;
		v.setLayoutParams(lp);
	}



	/**
	 * Places one icon per stored postil of the current picture and the role-play icon if a
	 * recording exists, creating missing views and moving existing ones; skipped during a page
	 * turn.
	 */
	public void displayPostil() {
		if (!isTurnpageState()) {
			if (mFrameLayout == null) {
				mFrameLayout = (AbsoluteLayout) findViewById(R.id.mylayout);
			}
			int picNo = NdkDataProvider.NdkPageNum2PicNum(mCurPage);
			if(picNo < 0){
				return;
			}
			postilList = thePostil.selectPostilByBkidandPage(bookid, picNo);
			int id, x = 0, y = 0, type;
			ConstPara.logd(TAG, "bookid = " + bookid + ", mCurPage = " + mCurPage + ",picNo = " + picNo);
			ImageView iView;
			if(postilList != null && postilList.size()>0){
			for (int i = 0; i < postilList.size(); i++) {
				id = postilList.get(i).getPostil_id();
				type = postilList.get(i).getPostil_type();
				x = (int) postilList.get(i).getPostil_xPosition();
				y = (int) postilList.get(i).getPostil_yPosition();
				
				// Positions are stored in image coordinates, so they are converted for the current
				// zoom; a negative x, also returned before ZoomState exists, is not placed.
				x = (int) toScreenX(x);
				y = (int) toScreenY(y);
				if (x >= 0) {
					iView = (ImageView) findViewById(id);
					if (iView == null) {
						smallIcon(id, x, y, type);
					} else {
						moveOnePostil(iView, x, y);
					}
				}
			}
			}
			JueSeRecord jsRecord = thePostil.getDbBussiness()
					.selectJueseByBkidandPage(bookid, picNo, 0);
			if(jsRecord != null){
				id = jsRecord.getJuese_id() + JUESE_RECORD_START_ID;
				x = 0;
				// The role-play icon sits at the left edge, a quarter of the screen height down.
				y = screenHeight/4;
				iView = (ImageView) findViewById(id);
				if(iView == null){
					iView = smallIcon(id, x, y, 4);
					// Tag 4 is what dragDrop checks to keep this icon still and open role
					// playback.
					iView.setTag(4);
				}else{
					moveOnePostil(iView, x, y);
				}
			}
		}
	}

	/**
	 * Clamps a new postil position in place inside the shown page, using the size of the icon
	 * drawable for the postil type and the same 5 px inset as dragging.
	 */
	public void offPostilXY(int[] screenXY, int type) {
		int imgId = R.drawable.recoder;
		switch (type) {
		case 1:
			imgId = R.drawable.recoder;
			break;
		case 2:
			imgId =R.drawable.wenben;
			break;
		case 3:
			imgId = R.drawable.yuanbiji;
			break;
		default:
			imgId = R.drawable.yuanbiji;
			break;
		}
		
		Rect rect = mPageManager.getDisplayRect(); 
		int ix = getResources().getDrawable(imgId).getIntrinsicWidth();
		int iy = getResources().getDrawable(imgId).getIntrinsicHeight();
		int bx = screenXY[0] + ix;
		int by = screenXY[1] + iy;
		int dx = 5;
		if (screenXY[0] < rect.left+dx) {
			screenXY[0] = rect.left + dx;
		} else if (bx > rect.right+dx) {
			screenXY[0] = rect.right - ix + dx;
		}
		if (screenXY[1] < rect.top+5) {
			screenXY[1] = rect.top+5;
		} else if (by > rect.bottom+5) {
			screenXY[1] = rect.bottom - iy+5;
		}
	}


	/**
	 * Cleared by message 1 on playAndPauseDelayHandler and by BUTTON_RESET.
	 */
	private boolean playAndPauseLock = false;

	public Handler playAndPauseDelayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				playAndPauseLock = false;
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Last tap that opened the text window; onResume re-seeks the frame there.
	 */
	private float record_x, record_y;

	/**
	 * Whether taps open the text window; when false, onSingleClickEx highlights the frame and
	 * plays its voice instead.
	 */
	private boolean isOpenTextWin = true;

	public boolean bIsRepeating;
	public boolean bIsWinShowable = true;
	public boolean bIsZhengduEnable = true;

	private BookInfo mBookInfo = null;
	private Catalog catalog = null;

	private OnToolsBarPerform toolsBar_listener = new OnToolsBarPerform() {
		@Override
		public void onPerformShowIndex() {
			ConstPara.logd(TAG, "----> click MuLu" + dP.NdkGetMenuPageNo());
			// A negative menu page from the provider is treated as page 0.
			int page = dP.NdkGetMenuPageNo();
			if (page < 0) {
				page = 0;
			}
			DealWithMuLu(page);
		}

		@Override
		public void onPerformJuese() {
			ConstPara.logd(TAG, "----> click JueSe");
			JueSe();
		}
		
		@Override
		public void onPerformWWND() {
			// The exam is built lazily and dropped on every page turn, so it always matches the
			// page it started on; without a unit and lesson for the page or without AI resources
			// it is built with -1, -1.
			if(wwndExam == null){
				if(woWenNiDaDataParse == null){
					woWenNiDaDataParse = new WoWenNiDaDataParse();
				}
				int[] unitAndLession = woWenNiDaDataParse
						.getUnitAndCourse(mCurPage);
				if (unitAndLession != null && AiTest.getInstance(JPItest.this).hasEngAiResFile()) {
					wwndExam = woWenNiDaDataParse.getWoWenNiDaExam(JPItest.this,
							4, unitAndLession[0], unitAndLession[1]);
				} else {
					wwndExam = woWenNiDaDataParse.getWoWenNiDaExam(JPItest.this,
							4, -1, -1);
				}
			}
			// With questions available, the prompt voice plays and its completion runs the first
			// flow step; the mode, toolbar and keep-screen-on are set at once.
			if (wwndExam.flowInit()) {
				if (wwndExam.getExamQuestionMaxNum() > 0) {
					TiShiVoice.checkVoiceFile(JPItest.this);
					String path = TiShiVoice.getVoicePathById(290);
					MediaPlayer player = VoicePlay.getmPlayer();
					// The completion listener is set on the shared player, so it replaces any
					// listener set by another mode.
					player.setOnCompletionListener(new OnCompletionListener(){
						@Override
						public void onCompletion(MediaPlayer arg0) {
							Map<String, Object> params=new HashMap<String,Object>();
							ConstPara.logd("我问你答提示音结束");
							try {
								if(wwndExam != null)
									wwndExam.flowRunStep(params);
							} catch (FlowNoInitException e) {
								ConstPara.logd("wowennida  not init");
								e.printStackTrace();
							} catch (FlowActionNoFoundExecption e) {
								ConstPara.logd("wowennida action is not found");
								e.printStackTrace();
							}
						}
					});
					VoicePlay.playVoice(path);
					nDianDuState = TYPE_WOWENNIDA;
					Message message = new Message();
					message.what = WOWENNIDA_BEGINOREND;
					message.arg1 = 1;
					uiHandler.sendMessage(message);
					setKeepScreenOn();
				} else {
					ToastUtil.showMessage(JPItest.this,"本单元没有测试");
				}
			} else {
				ToastUtil.showMessage(JPItest.this,"本单元没有测试");
			}
		}

		@Override
		public void onPerformZhengdu() {
			ConstPara.logd(TAG, "----> click ZhengDu");
			DealWithZhengDu();

			// The controls are shown only if the player actually started, which DealWithZhengDu
			// skips when already running.
			if (mZhengDu.isRunning()) {
				mPlayCtrl.setVisibility(View.VISIBLE);
				setPlayCtrl_PlayOrPause(false);
				setZhenduOrJueSePlay(true);
				ImageView fuduView = (ImageView) mPlayCtrl
						.findViewById(R.id.btn_diandu_repeate);
				fuduView.setImageResource(R.drawable.zhengdu_fudu_normal);
				ImageView abView = (ImageView) mPlayCtrl
						.findViewById(R.id.btn_diandu_ab);
				abView.setImageResource(R.drawable.zhengdu_ab_normal);
				if (mToolsbar != null) {
					mToolsbar.dismissBar();
				}
			}
		}

		@Override
		public boolean onPerformWinState() {
			ConstPara.logd(TAG, "----> click Open Close win");

			// The toggle works only in tap mode; the current value is returned either way so the
			// toolbar shows the right state.
			if (nDianDuState == TYPE_TDIANDU) {
				isOpenTextWin = !isOpenTextWin;
			}
			return isOpenTextWin;
		}
		
		@Override
		public void onPerformPosilYusu() {
			// Postil mode: the next tap inside the image edits or creates the postil of this type.
			nDianDuState = TYPE_TPOSTIL;
			thePostil.CreatePostil(1);
		}
		
		@Override
		public void onPerformPosilText() {
			nDianDuState = TYPE_TPOSTIL;
			thePostil.CreatePostil(2);
		}
		@Override
		public void onPerformPosilPen() {
			ConstPara.logd(TAG, "----> click Postil YuanBiJi");
			removeTextDialogWindow();
			if(mToolsbar != null){
				mToolsbar.dismissBar();
			}
			// The pen popup is built once with the current system UI flags and reused.
			if (mPopPen == null) {
				mPopPen = new PopWinPen(JPItest.this, mSystemUi);
			}
			if (!mPopPen.isShowing()) {
				mPopPen.showWin(thePostil.hp,
						mZoomState, uiHandler, isLeftPage(mCurPage),
						screenWidth, screenHeight);
			}
		}

		@Override
		public void onPerformYusu() {
		}

		@Override
		public void onPerformDiagnose(int page) {
			int bookmark = page;
				// Passes the book path and page to an external diagnosis screen; subject, book,
				// unit and lesson ids are added only as far as each lookup succeeds.
				String exmFilePath =NdkDataProvider.getNdkDataProvider().getDianduFilepath();
				Intent intent = new Intent(); 
				if(intent != null){
					Bundle bundle=new Bundle();
					if(exmFilePath != null){
						bundle.putString("exmFilePath", exmFilePath);
						bundle.putString("pageNo", String.valueOf(bookmark));
						bundle.putString("bookpath", exmFilePath);
						mBookInfo=SubimitQuestion.getBookInfoByPath(exmFilePath, getApplicationContext());
						if(mBookInfo != null){
							bundle.putString("subjectId", mBookInfo.subjectId);
							bundle.putString("bookId", mBookInfo.bookId);
							catalog=SubimitQuestion.getUnitAndLession(mBookInfo.bookId, bookmark, getApplicationContext());
							if(catalog != null){
								bundle.putString("unitId", catalog.unitID);
								bundle.putString("lessonId", catalog.lessionID);
								bundle.putInt("bookmark", bookmark);
							}
						}
					}
					intent.putExtras(bundle);
					intent.setClassName("com.hp.classescom.activity", "com.hp.classescom.linghong.diagnose.TeachDiagnoseActivity");
					startActivity(intent);
				}
		}

		@Override
		public void onPerformCuotiben(int page) {
			int bookmark = page;
				// Same lookups as diagnosis, but opens the external wrong-answer list with
				// "diandu" set to 2.
				String exmFilePath =NdkDataProvider.getNdkDataProvider().getDianduFilepath();
				Intent intent = new Intent();
				if(intent != null){
					Bundle bundle=new Bundle();
					if(exmFilePath != null){
						bundle.putString("exm_name", "快易学堂");
						bundle.putString("exmFilePath", exmFilePath);
						bundle.putInt("diandu", 2);
						mBookInfo=SubimitQuestion.getBookInfoByPath(exmFilePath, getApplicationContext());
						if(mBookInfo != null){
							catalog=SubimitQuestion.getUnitAndLession(mBookInfo.bookId, bookmark, getApplicationContext());
							if(catalog != null){
								bundle.putString("unitId", catalog.unitID);
								bundle.putString("lessonId", catalog.lessionID);
								bundle.putInt("bookmark", bookmark);
							}
						}
					}
					intent.putExtras(bundle);
					intent.setClassName("com.hp.classescom.activity", "com.hp.classes.kyxx.activity.Exam_errorNoteListActivity");
					startActivity(intent);
				}
				
				
		}

		@Override
		public void onShowToolsbar() {
			// Stops audio and, in mode 2 on the wide screen, redisplays the page; isNeedShowBar
			// false stops the next BUTTON_RESET from reshowing the floating icon.
			stopAudio();
			if (ConstPara.CONFIG.DPI_RATE == 1.0f
					&& ConstPara.CONFIG.LCD_WIDTH == 1366 && MoShi == 2) {
				mPageManager.jumpToAppointPage(mCurPage, false);
			}
			isNeedShowBar = false;
			removeTextDialogWindow();
			if (pWin != null && pWin.bIsShown) {
				pWin.stopAllAction();
			}
		}

		@Override
		public void onPerformBarcode() {
			
			Intent intent = new Intent();
			intent.setClass(JPItest.this, BarCodeActivity.class);
			startActivity(intent);
			
		}
	};
		
		
	private LinearLayout mPlayCtrl;

	/**
	 * Handles a tap passed on by the page manager; it returns true when the tap is dealt with or
	 * ignored, and false after a link or extended frame so the tap is not taken further.
	 */
	private boolean onSingleClickEx(MotionEvent event) {
		
		float x = event.getX();
		float y = event.getY();
		float Y = event.getRawY();
		ConstPara.logd(TAG, "onSingleClickEx");
		if (isTurnpageState()) {
			return true;
		}
		ConstPara.logd(TAG, "onSingleClickEx2");
		if (mIsInCoverFlow) {
			return true;
		}
		ConstPara.logd(TAG, "onSingleClickEx3 nDianDuState = " + nDianDuState + ", bIsMoveMotion = " + bIsMoveMotion + ", isPostilShowing = " + isPostilShowing);
		// A tap in menu mode only closes the menu mode.
		if(nDianDuState == TYPE_MENU){
			nDianDuState = TYPE_TDIANDU;
		}else if(nDianDuState == TYPE_TPOSTIL){
			// In postil mode a tap inside the image edits the clicked item; anywhere else it
			// leaves postil mode, with a warning when outside the picture.
			if(toImageX(x)>0&&toImageY(y)>0){
				if(isClickItem){
					thePostil.EditPostil((int) x, (int) y);
				}else
				    nDianDuState = TYPE_TDIANDU;
			}else{
				nDianDuState = TYPE_TDIANDU;
				ToastUtil.showMessage(JPItest.this, "批注不能超过图片范围");
			}
		} else if (!bIsMoveMotion && nDianDuState == TYPE_TDIANDU) {
			if(isPostilShowing){
				isPostilShowing = false;
				ConstPara.logd(TAG, "批注窗口已打开，不显示点读窗口");
				return true;
			}
		
			ConstPara.TIMECOUNT("onSingleClick 1");
			ConstPara.logd(TAG, "@@@onSingleClick--->TYPE_TDIANDU");

			if (pWin != null && pWin.bIsShown) {
				pWin.dismiss();
			}
			if(mbrDialog != null&&mbrDialog.isShowing()){
				mbrDialog.dismiss();
			}
			ConstPara.TIMECOUNT("onSingleClick 2");

			dP.setVoiceMode(3);

			// iRet comes from the classic frame lookup and frameType from the DDAI lookup, where
			// -1 means no DDAI frame and 1 an ordinary one.
			int iRet = dP.NdkSeekCoordFrame((int) toImageX(x), (int) toImageY(y));
			frameType = -1;
			frameType = dP.NdkDDAISeekCoordFrame((int) toImageX(x),
					(int) toImageY(y));

			int page = -1;
			int realPage = -1;
			// with the text window closed, only the clicked frame is highlighted
			if (!isOpenTextWin) {
				int[] dianDuRect = new int[4];
				boolean clickRect = false;
				// With the text window off, the tapped frame is highlighted, taking coordinates
				// from whichever lookup found it.
				if (frameType == -1 && iRet == 1) {
					dP.NdkGetCurFrameCoord(dianDuRect);
					clickRect = true;
				} else if (frameType == 1) {
					dP.NdkDDAIGetCurFrameCoord(dianDuRect);
					clickRect = true;
				}
				if (clickRect) {
					Rect rect = new Rect();
					rect.left = dianDuRect[0];
					rect.top = dianDuRect[1];
					rect.right = dianDuRect[2];
					rect.bottom = dianDuRect[3];
					setZhengduRect(rect, true);
					setZhengduState(true);
				}
			}

			// A link target is read when any frame is hit in a typed book, or a link frame (iRet
			// 2) in a type-0 book.
			if (((iRet > 0) && (dP.NdkGetBookType() > 0))
					|| ((iRet == 2) && (dP.NdkGetBookType() == 0))) {

				page = dP.NdkGetUserFrameContent();

			}
			ConstPara.logd(TAG, "NdkGetUserFrameContent: " + page);
			if (page != -1) {
				// The target is converted to logical numbering; a link to the page already shown
				// is dropped.
				realPage = page - NdkDataProvider.NdkGetBookStartPageNum()
						+ NdkDataProvider.NdkGetBookContentPageNum();
				if (realPage == mCurPage) {
					page = -1;
				}
			}

			ConstPara.logd(TAG, "mCurpage: " + mCurPage);
			ConstPara.logd(TAG, "ppage: " + page);
			ConstPara.logd(TAG, "contenpage:"
					+ NdkDataProvider.NdkGetBookContentPageNum());
			ConstPara.logd(TAG, "BookStartPageNum:"
					+ NdkDataProvider.NdkGetBookStartPageNum());
			// Jumps only to pages inside the book. HYPLINK frames are handled below instead.
			if (page != -1 && realPage < mTotalPages && frameType != FrameInfo.DDAIFrame.HYPLINK) {
				page = page
						- NdkDataProvider.NdkGetBookStartPageNum()
						+ NdkDataProvider.NdkGetBookContentPageNum();
				Message msg = new Message();
				msg.arg1 = page;
				msg.what = 1;
				selectPageHandler.sendMessage(msg);
			} else if (frameType != -1 && frameType != 1) {
				// extended frames: HYPLINK is a page link, the rest are handled by dealWithDDAIFrame
				if (frameType == FrameInfo.DDAIFrame.HYPLINK) {
					// Only page-type links jump, and only to targets from 0 to mTotalPages,
					// converted to logical numbering the same way.
					int type = dP.NdkDDAIGetFrameContentLinkType();
					ConstPara.logd("type: " + type);
					if (type == FrameInfo.DDAIFrame.HYPLINK_SM_PAGE) {
						int pageIndex = dP.NdkDDAIGetFrameContentPageIndex();
						if (pageIndex >= 0 && pageIndex <= mTotalPages) {
							mCurPage = dP.NdkGetCurPageNumber();
							pageIndex = pageIndex - NdkDataProvider.NdkGetBookStartPageNum()
									+ NdkDataProvider.NdkGetBookContentPageNum();
							Message msg = new Message();
							msg.arg1 = pageIndex;
							msg.what = 1;
							selectPageHandler.sendMessage(msg);
						}
					}
				} else {
					// A screen already opened by an earlier tap blocks a second launch.
					if(isExternActivityLoaded)
						return false;
					ddAiEvent_x = event.getX();
					ddAiEvent_y = event.getY();
					int frameId = dP.NdkDDAIGetCurFrameNo();
					// Remembers whether an external screen opened, so later taps are ignored until
					// onResume.
					isExternActivityLoaded = dealWithDDAIFrame(ddAiEvent_x, ddAiEvent_y, frameType, frameId);
				}
				return false;
			} else {
				if(isExternActivityLoaded)
					return false;
				record_x = x;
				record_y = y;
				ConstPara.TIMECOUNT("onSingleClick 3");
				// DDAI ordinary frames take the classic path as a normal frame.
				if (frameType == 1) {
					iRet = 1;
				}
				if (iRet != 0) {
					// A jump frame: the provider has already moved, so its current page is shown.
					if (iRet == 2) {
						page = dP.NdkGetCurPageNumber();
						ConstPara.logd(TAG, "----->this link can jump to appoint page!!");
						ConstPara.logd(TAG, "----->mCurPage = " + mCurPage);
						mPageManager.jumpToAppointPage(page, true);
						updateTimeAccount(page);
					} else {
						byte[] chiTxtBuf = dP.NdkGetCurFrameChiTextBuf();
						byte[] engTxtBuf = dP.NdkGetCurFrameEngTextBuf();
						// With the text window on and any text in the frame, the window shows it;
						// otherwise the frame's voice plays and the highlight clears when it ends.
						if (isOpenTextWin
								&& ((chiTxtBuf.length != 0) || (engTxtBuf.length != 0))) {
							ConstPara.TIMECOUNT("onSingleClick 4");
							if (pWin != null) {
								pWin.ShowWin(dP, iRet, x, y);
							}
							ConstPara.TIMECOUNT("onSingleClick 5");
						} else {
							ConstPara.logd(TAG, "----->Repeat");
							
							
							int lang;
							// Language follows which text exists: only English gives ENGLISH, only
							// Chinese gives CHINESE, and both or neither use the book's language type.
							if (chiTxtBuf.length == 0 && engTxtBuf.length != 0)
								lang = DianDuVoice.ENGLISH;
							else if (engTxtBuf.length == 0
									&& chiTxtBuf.length != 0)
								lang = DianDuVoice.CHINESE;
							else{
								lang = dP.NdkGetLanguageType();
							}
							String path = DianDuVoice.getDianDuVoice(0, lang, DianDuVoice.VMODE_DIANDU);
							MediaPlayer player = VoicePlay.getmPlayer();
							player.setOnCompletionListener(new OnCompletionListener(){
								@Override
								public void onCompletion(MediaPlayer arg0) {
									setZhengduState(false);
								}
							});
							VoicePlay.playVoice(path);
						}
					}
				} else {
					// a click near the bottom of the screen opens the page selector
					float ytop = screenHeight - toolHeight;
					ConstPara.logd(new StringBuilder("y=").append(y).append(" Y=").append(Y).toString());
					if(Y > ytop) {
						int bookstartpage = NdkDataProvider.NdkGetBookStartPageNum();
						int contentpagenum = NdkDataProvider.NdkGetBookContentPageNum();
						// Converts to printed pages: mCurPage 10 with 4 content pages and start
						// page 1 is page 7; the selector opens only for pages from the start page
						// on.
						int bookpage = mCurPage - contentpagenum + bookstartpage;
						int maxpage = NdkDataProvider.NdkGetBookMaxPage() - contentpagenum + bookstartpage;
						int leftpage = getLeftPage(bookpage);
						int tmppage = bookpage;
						if(leftpage == bookpage) {
							tmppage = bookpage + 1;
						}
						if(tmppage >= bookstartpage) {
							ConstPara.logd(new StringBuilder("pagebook=").append(bookpage).append(" maxpage=").append(maxpage).toString());
							if(bookpage >= 0 && mSelectPageWin != null) {
								mSelectPageWin.showWin(bookpage,bookstartpage,maxpage);
							}
						}
					}
				}
			}
		} else if (!bIsMoveMotion && nDianDuState == TYPE_WOWENNIDA && examFindDoing) {
			// In exam mode a tap sends its image coordinates as "xpos" and "ypos" to the next flow
			// step.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("xpos", (int) toImageX(x));
			params.put("ypos", (int) toImageY(y));
			try {
				wwndExam.flowRunStep(params);
			} catch (FlowNoInitException e) {
				ConstPara.logd("动作未初始化");
				e.printStackTrace();
			} catch (FlowActionNoFoundExecption e) {
				ConstPara.logd("我问你答点击动作未找到");
				e.printStackTrace();
			}
		}
		return true;
	}

	private float ddAiEvent_x;
	private float ddAiEvent_y;

	/**
	 * Most frame types are only logged; GAMEDATA starts the game and returns whether it opened,
	 * and MBR opens a dialog or list screen and returns false.
	 */
	private boolean dealWithDDAIFrame(float x , float y,int frameType,int frameId) {
		boolean retVal = false;
		ConstPara.logd("JPItest","dealWithDDAIFrame frameType = "+ frameType);
		switch (frameType) {
		case FrameInfo.DDAIFrame.VIDEO:
		case FrameInfo.DDAIFrame.FLASH:
			ConstPara.logd(TAG,"DDAIFrame.FLASH");
			break;
		case FrameInfo.DDAIFrame.PHOTO:
			ConstPara.logd(TAG,"DDAIFrame.PHOTO");
			break;
		case FrameInfo.DDAIFrame.AUDIO:
			ConstPara.logd(TAG,"DDAIFrame.AUDIO");
			break;
		case FrameInfo.DDAIFrame.RECORD:
			ConstPara.logd(TAG,"DDAIFrame.RECORD");
			break;
		case FrameInfo.DDAIFrame.EDIT:
			ConstPara.logd(TAG,"DDAIFrame.EDIT");
			break;
		case FrameInfo.DDAIFrame.STUDYWORD:
			ConstPara.logd(TAG,"DDAIFrame.STUDYWORD");
			break;
		case FrameInfo.DDAIFrame.MULTSTUDY:
			ConstPara.logd(TAG,"DDAIFrame.MULTSTUDY");
			
			break;
		case FrameInfo.DDAIFrame.HYPLINK:
			ConstPara.logd(TAG,"DDAIFrame.HYPLINK");
			break;

		case FrameInfo.DDAIFrame.READTEXT:
			ConstPara.logd(TAG,"DDAIFrame.READTEXT");
			break;
			
		case FrameInfo.DDAIFrame.GAMEDATA:
			ConstPara.logd(TAG,"DDAIFrame.GAMEDATA");
			int subjectType = dP.NdkGetDDAIBookSubject();
			// Writes the frame's game data to a file first; the game then reads it from writePath.
			GameData game = new GameData(dP, filepath, mCurPage, frameId, loadBarHandler);
			String writePath = game.getGameData(subjectType);
			LuoKeGameClass.mActivity = JPItest.this;
			String jsonstr = null;
			if(mUseTime != null)
				jsonstr =  mUseTime.getJsonStr();
			retVal = LuoKeGameClass.showLuoKeGame(subjectType, writePath, jsonstr);
			break;
		case FrameInfo.DDAIFrame.EXEXPLAIN:
			ConstPara.logd(TAG,"DDAIFrame.EXEXPLAIN");
			break;
		case FrameInfo.DDAIFrame.MBR:
			Intent intent = new Intent();
			intent.setClass(JPItest.this, MbrListActivity.class);
			String timejson = null;
			if(mUseTime != null){
				// The time JSON for MBR content has its "type":1 field rewritten to "type":0
				// before being passed on.
				timejson =  mUseTime.getJsonStr().replace("\"type\":1", "\"type\":0");
			}
			if(timejson != null && !"".equals(timejson)){
				intent.putExtra("timejson", timejson);
			}
			File file = new File(dP.getDianduFilepath());
			if(!file.exists()){
				break;
			}
			intent.setData(Uri.fromFile(file));
			int size = dP.NdkDDAIGetMBRDataSize();
			int offset = dP.NdkDDAIGetMBRDataAddr();
			// Content is shown only when its size and offset are positive: show modes 4 to 7 use
			// the inline MbrDialog at the tap and stop MP3 audio, others open MbrListActivity with
			// the offset and size.
			if(size > 0 && offset > 0){
				int showMode = dP.NdkDDAIGetMBRDataShowMode();
				switch(showMode){
				case 4: 
				case 5:   
				case 6: 
				case 7: 
					if(mbrDialog == null){
						mbrDialog = new MbrDialog(this, timejson);
					}
					mbrDialog.ShowWin(x, y, offset, size, dP.getDianduFilepath());
					stopMp3Voice();
					break;
				default:
				Bundle bundle = new Bundle();
				bundle.putLong("offset", offset);
				bundle.putLong("size", size);
				bundle.putString("title", "");
				intent.putExtras(bundle);
				try{
					startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(this, R.string.tuozhan_no_activity, Toast.LENGTH_SHORT).show();
				}
				}
			}
			break;
		default:
			break;
		}
		return retVal;
	}

	/**
	 * Widens rect to include the point; drawHandPostil starts from the inverted rect (screenWidth,
	 * screenHeight, 0, 0), so the first point (100, 50) sets left 100, top 50, right 100, bottom
	 * 50.
	 */
	void SetDrawRect(Rect rect, int x, int y) {
		if (x > rect.right) {
			rect.right = x;
		}
		if (x < rect.left) {
			rect.left = x;
		}
		if (y > rect.bottom) {
			rect.bottom = y;
		}
		if (y < rect.top) {
			rect.top = y;
		}
	}

	void fixDrawRect(Rect rect, int width, int height) {

	}


	public void drawDianDuRect(Canvas canvas) {
	}


	/**
	 * Redraws every stored stroke of the page into the shared bitmap, then copies only their
	 * padded bounding box onto the canvas; it stops early with no bitmap, no strokes, or while the
	 * pen window is editing.
	 */
	public void drawHandPostil(Canvas canvas) {

		int picNo = NdkDataProvider.NdkPageNum2PicNum(mCurPage);
		MyPathList pl = thePostil.getHandPostil(bookid,picNo);
		int count = pl.mListPath.size();
		if (mPostilPathBitmap == null || count < 1 || nDianDuState == TYPE_HANDTPOSTIL) {
			return;
		}
		
		
		int picWidth = 0;
		// Picture width is 1600 for high-resolution images, else read from the add-on info; half
		// of it splits the two pages.
		if (dP.NdkHasGaoQingImage()){ 
			picWidth = 1600;
		} else {
			picWidth = ParseAddInfo.getPicWidth(dP);
		}

		Paint paint;
		Canvas canvaspostil = new Canvas();
		canvaspostil.setBitmap(mPostilPathBitmap);
		Rect rectsrc = new Rect(screenWidth, screenHeight, 0, 0);
		canvaspostil.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// In portrait only half the spread is shown, so the list is split at half width and each
		// stroke is kept by which side its first point lies on.
		if (ConstPara.CONFIG.LCD_WIDTH < ConstPara.CONFIG.LCD_HEIGHT) {
			pl = thePostil.hp.getHalfPathList(pl, picWidth / 2);
			count = pl.mListPath.size();
		}
		for (int i = 0; i < count; i++) {
			MyPathList.MyPath mp = pl.mListPath.get(i);
			
			// in portrait only the strokes of the visible half page are drawn
			if (ConstPara.CONFIG.LCD_WIDTH < ConstPara.CONFIG.LCD_HEIGHT
					&& isLeftPage(mCurPage)) {
				if (mp.getmList().get(0).x >= picWidth / 2) {
					continue;
				}
			} else if (ConstPara.CONFIG.LCD_WIDTH < ConstPara.CONFIG.LCD_HEIGHT
					&& !isLeftPage(mCurPage)) {
				if (mp.getmList().get(0).x < picWidth / 2) {
					continue;
				}
			}
			paint = new Paint();
			paint.setColor(mp.getmPenColor());
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			// Stroke width scales with zoom, so a width-3 stroke at zoom 2 draws 6 px wide.
			paint.setStrokeWidth(mp.getmPenWidth()
					* mZoomState.getZoom());
			// Eraser strokes draw with CLEAR so they cut through earlier strokes.
			if (mp.getmClearFlag() == 1) {
				paint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.CLEAR));
			}
			Path path = new Path();
			int pointcnt = mp.getmList().size();

			for (int j = 0; j < pointcnt; j++) {
				MyPathList.PathPoint pt = mp.getmList().get(j);
				SetDrawRect(rectsrc, (int) toScreenX(pt.x),
						(int) toScreenY(pt.y));

				if (pt != null) {
					if (j == 0) {
						path.moveTo(toScreenX(pt.x),
								toScreenY(pt.y));
					} else if (j == pointcnt - 1) {
						path.lineTo(toScreenX(pt.x),
								toScreenY(pt.y));
					} else {
						// Middle points are smoothed: the previous point is the control and the
						// midpoint the end, so (0,0) then (10,4) curves to (5,2).
						MyPathList.PathPoint ptold = mp.getmList()
								.get(j - 1);
						if (ptold != null) {
							float x1 = toScreenX(ptold.x);
							float y1 = toScreenY(ptold.y);
							float x2 = toScreenX((pt.x + ptold.x) / 2);
							float y2 = toScreenY((pt.y+ptold.y) / 2);
							path.quadTo(x1, y1, x2, y2);
						}
					}
				}
			}
			canvaspostil.drawPath(path, paint);
			
		}
		// Pads the box by 8 px for stroke width and round caps; only top and left are clamped at
		// 0.
		rectsrc.top -= 8;
		rectsrc.left -= 8;
		if (rectsrc.top < 0)
			rectsrc.top = 0;
		if (rectsrc.left < 0)
			rectsrc.left = 0;
		rectsrc.bottom += 8;
		rectsrc.right += 8;
		canvas.drawBitmap(mPostilPathBitmap, rectsrc, rectsrc,null);
	}


	/**
	 * Converts to printed numbering and uses the book's parity flag: with flag 0 even pages are
	 * left, otherwise odd ones. Java keeps the sign of a negative remainder, so front pages with
	 * negative numbers also count as left when the flag is 0.
	 */
	boolean isLeftPage(int page) {
		int tmpPage = page - NdkDataProvider.NdkGetBookContentPageNum()
				+ NdkDataProvider.NdkGetBookStartPageNum();
		if (dP.NdkBookIsLeftPage() == 0) {
			return tmpPage % 2 != 1;
		} else {
			return tmpPage % 2 != 0;
		}
	}

	/**
	 * Steps back one page from a right page, with the same parity rule: flag 0 and printed page 3
	 * gives the page before.
	 */
	int getLeftPage(int page) {

		int tmpPage = page - NdkDataProvider.NdkGetBookContentPageNum()
				+ NdkDataProvider.NdkGetBookStartPageNum();
		if (dP.NdkBookIsLeftPage() == 0) {
			if (tmpPage % 2 != 0) {
				page -= 1;
			}
		} else {
			if (tmpPage % 2 == 0) {
				page -= 1;
			}
		}
		return page;
	}

	private void getCurPageResInfo() {
		frameInfo = new FrameInfo(dP);
	}

	private boolean isFinish = false;

	public void stopAudio() {
		// Skipped during a ZhengDu page jump so the turn does not stop the reading; otherwise it
		// also tears down a running exam.
		if (!isZhengduFanYe) {
			VoicePlay.stopAllVoice();
			if (mZoomState != null) {
				mZoomState.setZhengduState(false);
			}
			if (wwndExam != null) {
				try {
					wwndExam.flowDestory();
					clrKeepScreenOn();
				} catch (FlowNoInitException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void stopMp3Voice() {
		VoicePlay.stopVoice();
	}

	/**
	 * what 1 jumps to the logical page in arg1 with notify; any other what shows the no-vocabulary
	 * toast.
	 */
	private Handler selectPageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				int mCurPage = JPItest.this.mCurPage;
				int pagenum = msg.arg1;
				ConstPara.logd(TAG, "pagenum = " + pagenum);
				dP.setZhengduLanguageType(0);
				mPageManager.jumpToAppointPage(pagenum, true);
				updateTimeAccount(pagenum);
			} else {
				Toast.makeText(JPItest.this, "本单元没有词汇表内容", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Printed page = start + logical - contentPageNum, so logical 6 with start 1 and 4 content
	 * pages is 5.
	 */
	public static int ConvertToCatalogPage(int logicPage) {
		return NdkDataProvider.NdkGetBookStartPageNum() + logicPage - NdkDataProvider.NdkGetBookContentPageNum();
	}

	public void drawSrcIconByType(Canvas canvas) {
		if (frameInfo != null) {
			int resFrameTotal = frameInfo.length();
			if (canvas != null && resFrameTotal > 0) {
				// Single-page mode draws only frames on the visible half of the spread.
				if (mPageManager.getDisplayMode() == PageManager.DISPLAY_MODE_SINGLE_PAGE) {
					for (int i = 0; i < resFrameTotal; i++) {
						Rect imgRect = frameInfo.getResFrame(i)
								.getRect();
						if (mPageManager.isLeftPage(mCurPage) ?
								mPageManager.isRectInLeftPage(imgRect) :
								!mPageManager.isRectInLeftPage(imgRect)) {
							Rect rt = toScreenRect(imgRect);
							frameInfo.getResFrame(i).draw(canvas, rt);
						}
					}
				} else {
					for (int i = 0; i < resFrameTotal; i++) {
						Rect imgRect = frameInfo.getResFrame(i)
								.getRect();
						Rect rt = toScreenRect(imgRect);
						frameInfo.getResFrame(i).draw(canvas, rt);
					}
				}
			}
		}
	}

	private Rect toScreenRect(Rect src) {
		Rect rt = new Rect();
		rt.left = (int) toScreenX(src.left);
		rt.right = (int) toScreenX(src.right);
		rt.top = (int) toScreenY(src.top);
		rt.bottom = (int) toScreenY(src.bottom);
		return rt;
	}

	private Rect toImageRect(Rect src) {
		Rect rt = new Rect();
		rt.left = (int) toImageX(src.left);
		rt.right = (int) toImageX(src.right);
		rt.top = (int) toImageY(src.top);
		rt.bottom = (int) toImageY(src.bottom);
		return rt;
	}

	public float toImageX(float screenX) {
		// Returns -1 until ZoomState exists; displayPostil treats a negative x as not placeable.
		return mZoomState != null ? mZoomState.toImageX(screenX) : -1;
	}

	public float toImageY(float screenY) {
		return mZoomState != null ? mZoomState.toImageY(screenY) : -1;
	}

	public float toScreenX(float imageX) {
		return mZoomState != null ? mZoomState.toScreenX(imageX) : -1;
	}

	public float toScreenY(float imageY) {
		return mZoomState != null ? mZoomState.toScreenY(imageY) : -1;
	}

	private int getABS(int x) {
		if (x < 0) {
			x = -x;
		}
		return x;
	}

	public void updateImage(boolean isfanye) {
		mPageManager.updateImage(isfanye);
	}


	/**
	 * Logs total and used heap for the given tag.
	 */
	public void showMemory(String tag) {
		Runtime runtime = Runtime.getRuntime();
		long totalSize = runtime.totalMemory();
		long freeSize = runtime.freeMemory();
		long usedSize = totalSize - freeSize;

		ConstPara.logd("memory", tag + "+ totalSize: " + totalSize);
		ConstPara.logd("memory", tag + "+ usedSize: " + usedSize);

	}

	public void DealWithXuanShu() {
		finish();
	}

	List<Postil> postilList = null;

	public void DealWithMuLu(int pageNo) {
		int pagenum = pageNo;
		ConstPara.logd(TAG, "pagenum = " + pagenum);
		dP.setZhengduLanguageType(0);
		mPageManager.jumpToAppointPage(pagenum, true);
		updateTimeAccount(pagenum);
	}

	ZhengDu mZhengDu = null;

	/**
	 * Starts the shared ZhengDu player if it is not running, attaching a fresh listener and
	 * keeping the screen on; already in the mode it does nothing. It always returns false.
	 */
	public boolean DealWithZhengDu() {
		if (nDianDuState == TYPE_TZHENGDU) {
			return false;
		}
		if (mZhengDu == null) {
			mZhengDu = VoicePlay.getmZhengDu();
		}
		if (mZhengDu != null && !mZhengDu.isRunning()) {
			mZhengDu.setmZhengDuListener(new ZhengDuListener());
			mZhengDu.start();
			nDianDuState = TYPE_TZHENGDU;
			setKeepScreenOn();
		}

		return false;
	}
	
	/**
	 * Needs at least 5 MB free (5 * 1024 KB), a page with roles, a showable window and no running
	 * JueSe mode before it opens the role list.
	 */
	public void JueSe(){
		if (DiskDirSize.getDiskSpaceInKB("/mnt/sdcard") < 5 * 1024) {
			ToastUtil.showMessage(this, "磁盘空间不足！");
			return;
		}
		if(nDianDuState == TYPE_TJIAOSHE || dP.NdkGetCurPageTotalRole() == 0 || !bIsWinShowable){
			return;
		}
		stopMp3Voice();
		VoicePlay.PlayTiShiVoiceOnce(220);
		nDianDuState = TYPE_TJIAOSHE;

		RoleListWin roleWin = new RoleListWin(this);
		roleWin.ShowWin(0, 0,
				mSystemUi, dP, new JueSeListener(), uiHandler);
		if (mToolsbar != null) {
			mToolsbar.dismissBar();
		}
		mJueSeRecordCtrl.setVisibility(View.VISIBLE);
		setRecordCtrl_PlayOrPause(false);
		setKeepScreenOn();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Icons are re-placed through the handler and the frame rectangles are rebuilt for the new
		// zoom.
		uiHandler.sendEmptyMessage(MSG_DISPLAY_POSTIL);
		FrameInfo.getFrameRects(mZoomView);

	}

	/**
	 * System UI flags applied to the root view; onCreate starts at 8 and the mode button switches
	 * it.
	 */
	private int mSystemUi = 0;
	private int MoShi = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rereads the screen size, passes it on, rebuilds the page selector for the new height and
		// closes the pen popup.
		initScreenParam();
		if (mPageManager != null) {
			mPageManager.setScreenSize(screenWidth, screenHeight);
		}
		if(mToolsbar != null){
			mToolsbar.onConfigurationChanged(newConfig);
			updateToolBarPage();
		}
		if (mSelectPageWin != null) {
			mSelectPageWin.dismiss();
		}
		mSelectPageWin = new PopSelectPage(this, selectPageHandler,
				screenHeight, mSystemUi);

		if (mPopPen != null && mPopPen.isShowing()) {
			mPopPen.closeWin();
		}
		if(floatIcon != null){
			floatIcon.updateView();
		}
		ConstPara.logd(TAG, "------onConfigurationChanged end");
	}

	/**
	 * Returns the last two path segments, so "/mnt/sdcard/a/b.x" gives "a/b.x"; the path must
	 * contain at least one slash.
	 */
	public String getbookNamePath(String path) {
		int index = path.lastIndexOf("/");
		String name = path.substring(index + 1);
		String s = path.substring(0, index);
		int index1 = s.lastIndexOf("/");
		String kemu = s.substring(index1 + 1);
		return kemu + "/" + name;
	}

	private AlertDialog mAlertDlg;
	/**
	 * True while another screen or game opened from this page is in front; taps and page touches
	 * are ignored until onResume clears it.
	 */
	private boolean isExternActivityLoaded = false;
	/**
	 * True during a page change made for ZhengDu; stopAudio, onAfterTurnPage and
	 * removeTextDialogWindow leave the running mode alone.
	 */
	private boolean isZhengduFanYe = false;
	AlertDialog.Builder builder = null;

	public AudioManager mAudioManager = null;
	private UseTime mUseTime;
	private SynBookInfo mSynBookInfo;

	private class NextBtnClickListener implements FloatNextBtn.NextOnClick {
		@Override
		public void onClick(View view) {
			// Moves by the page manager's pages per action; if no bitmap exists for that page, a
			// toast says this is the last page.
			int nextPage = mCurPage+mPageManager.getmPagePerAction();
			if(mPageManager.peekBitmapForTurnPage(nextPage)){
				removeallSamallIcon(mCurPage);
				mCurPage = nextPage;
				mPageManager.jumpToAppointPage(mCurPage, true);
				updateTimeAccount(mCurPage);
			}else{
				Toast.makeText(getApplicationContext(), "已经是最后一页了！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	private class PreBtnClickListener implements FloatPreBtn.BtnOnClick {
		@Override
		public void onClick(View view) {
			// Same as next, stepping backwards, with a first-page toast.
			int lastPage = mCurPage-mPageManager.getmPagePerAction();
			if(mPageManager.peekBitmapForTurnPage(lastPage)){
				removeallSamallIcon(mCurPage);
				mCurPage = lastPage;
				mPageManager.jumpToAppointPage(mCurPage, true);
				updateTimeAccount(mCurPage);
			}else{
				Toast.makeText(getApplicationContext(), "已经是第一页了！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	private class MoshiOnClickListener implements FloatMoShiBtn.MoshiOnClick{
        @Override
        public void onClick(View view) {
        	setupSharedPreferences = getSharedPreferences(setup_sharedname,
    				Context.MODE_PRIVATE);
        	int moshi = setupSharedPreferences.getInt(key_studymode, 0);
        	// Cycles 0, 1, 2, 0; mode 1 uses SYSTEM_UI_FLAG_VISIBLE and the others 8, applied only
        	// when it differs from the current flags.
        	int mSystem = 8;
        	// cycle through the three display modes
        	if(moshi == 0){
        		moshi = 1;
        		mSystem = View.SYSTEM_UI_FLAG_VISIBLE;
        	}else if(moshi==1){
        		moshi = 2;
        	}else{
        		moshi = 0;
        	}
        	if(mSystem != mSystemUi){
        		mSystemUi = mSystem;
        		main.setSystemUiVisibility(mSystemUi);
        		if(mToolsbar != null){
        			mToolsbar.setSystemMode(mSystemUi);
        		}
        	}
        	MoShi = moshi;
			if(moshi==1){
				mNextPage.setVisibility(View.VISIBLE);
				mLastPage.setVisibility(View.VISIBLE);
			}else{
				mNextPage.setVisibility(View.GONE);
				mLastPage.setVisibility(View.GONE);
			}
			mPageManager.setMoShi(moshi);
			mZoomView.setMoShi(moshi);
			// Redisplays the current page in the new mode and saves it under the same key ZoomInit
			// reads.
			mPageManager.jumpToAppointPage(mCurPage, false);
			SharedPreferences.Editor editor = setupSharedPreferences
					.edit();
			editor.putInt("Mode", moshi);
			editor.apply();
		}
    }

	private boolean mHaveMoved = false;
	public boolean isClickItem = false;

	/**
	 * Set from ConstPara.CONFIG by initScreenParam.
	 */
	private int screenWidth;
	private int screenHeight;

	private View main;

	private PageManager.IPageManagerListener mPageManagerListener = new PageManager.IPageManagerListener() {
		@Override
		public boolean onEnterCoverFlow() {
			if (!mIsInCoverFlow) {
				ConstPara.logd(TAG, "**** myEnterCoverFlow ****");
				mZoomState.stopReturnAnimation();
				enterCoverFlow();
			}
			return false;
		}

		// Before a turn or mode change the page's audio, text window and icons are cleared, since
		// icons belong to one page.
		@Override
		public void onBeforeTurnPage() {
			stopAudio();
			removeTextDialogWindow();
			removeallSamallIcon(mCurPage);
		}
		
		@Override
		public void onDisplayModeChanged(int mode) {
			stopAudio();
			removeTextDialogWindow();
			removeallSamallIcon(mCurPage);
		}

		@Override
		public void onAfterTurnPage(int pageNum, boolean notify) {
			ConstPara.logd("onAfterTurnPage --->");
			// mCurPage follows the page actually shown; unless ZhengDu caused the turn, the mode
			// returns to tap and the exam is dropped.
			mCurPage = pageNum;
			if(mToolsbar != null){
				int page = getLeftPage(pageNum);
				ConstPara.logd("pageNum =" + pageNum + ",leftPage=" + page);
				updateToolBarPage();
				NdkDataProvider.ResetChangePageNoFlag();
			}
			if (!isZhengduFanYe) {
				nDianDuState = TYPE_TDIANDU;
				wwndExam = null;
			}
			// Only user turns play the page sound and show the toolbar; every turn starts a new
			// time record and moves the floating icon.
			if (notify) {
				playPageVoice();
				if (mToolsbar != null) {
					mToolsbar.showBar(Toolsbar.FLOAT_ICON,mSynBookInfo);
				}
			}
			updateTimeAccount(mCurPage);
			String timeJson = null;
			if(mUseTime != null)
				timeJson = mUseTime.getJsonStr();
			setWenFloatIconPage(mCurPage,timeJson);
		}
		
		// Touch-down closes the text window and starts a new gesture; the touch is consumed in pen
		// mode, while another screen is loading, or while finishing.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				removeTextDialogWindow();

				bIsMoveMotion = false;


			}
			if (!isExternActivityLoaded && !isFinish) {
				return nDianDuState == TYPE_HANDTPOSTIL;
			}
			ConstPara.logd("正在进行跳转....");
			return true;
		}

		@Override
		public boolean onSingleClick(MotionEvent e) {
			ConstPara.logd(TAG, "onSingleClick");
			return onSingleClickEx(e);
		}

		@Override
		public void onUpdateZoomImg() {
			// Only mode 1 on the wide screen needs the zoom view refreshed after the image
			// changes.
			if(ConstPara.CONFIG.DPI_RATE == 1.0f && ConstPara.CONFIG.LCD_WIDTH==1366 && mPageManager.getMoShi()==1){
				uiHandler.sendEmptyMessageDelayed(MSG_SHOWZOOM, 0);
			}
			
		}
		
		@Override
		public boolean onMoveConfirmed() {
			// Marks the gesture as a move so onSingleClickEx ignores it.
			bIsMoveMotion = true;
			return false;
		}

	}
	;
	/**
	 * Closes the current study-time record and opens one for the printed page; when the page has
	 * no account info, mUseTime becomes null and later calls skip timing.
	 */
	private void updateTimeAccount(int pageNum) {
		if(mUseTime != null){
			mUseTime.onPause();
			mUseTime.onFinish(JPItest.this);
		}
		
		
		int curPage = ConvertToCatalogPage(pageNum);
				
		accountInfo account = BookInfoUtils.getInstance().initBookInfo(JPItest.this, curPage);
		if(account != null){
			if(mUseTime == null){
				mUseTime = UseTime.getInstance();
			}
			String timejson = BookInfoUtils.getInstance().getTimeJson(JPItest.this, account, 1);
			mUseTime.onCreate(timejson);
			mUseTime.onResume();
		}else{
			mUseTime = null;
		}
	}
	

	private Boolean bIsMoveMotion = false;

	Rect mHandRect = new Rect(0, 0, 0, 0);
	
	/**
	 * Plays the page-turn sound in English page mode.
	 */
	public void playPageVoice() {
		VoicePlay.PlayDianDiVoiceOnce(TYPE_TDIANDU,DianDuVoice.ENGLISH,DianDuVoice.VMODE_PAGE); 
	}

	/**
	 * Only posts SCREEN_LIGHT with SCREEN_ALWAYS_ON_OFF, clearing keep-screen-on through the
	 * handler's debounce.
	 */
	private void stopTTSVoice(){

		Message msg = new Message();
		msg.what = SCREEN_LIGHT;
		msg.arg1 = SCREEN_ALWAYS_ON_OFF;
		uiHandler.sendMessage(msg);
	}

	private boolean isFileOpen=false;
	
	/**
	 * Shows at most one alert, guarded by isStartActivity; "disk" on confirm opens the file
	 * browser, "delete" records free space, shows the spinner and runs CallBack on a new thread.
	 */
	public void showMessage(String msg, String submitStr, String cancelStr,
			final String type) {
		if (!isStartActivity) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage(msg);
			builder.setCancelable(false);
			builder.setPositiveButton(submitStr,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							isStartActivity = false;
							if ("disk".equals(type)) {
								go2FileBrower("");
							} else if ("delete".equals(type)) {
								beginSpace = DiskDirSize
										.getDiskSpaceInKB("/mnt/sdcard");
								Message msg = loadBarHandler.obtainMessage();
								msg.what = LOADBEGIN;
								loadBarHandler.sendMessage(msg);
								Runnable callBack = new CallBack();
								new Thread(callBack).start();
							}
							dialog.dismiss();
							dialog.cancel();
						}
					});
			builder.setNegativeButton(cancelStr,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							isStartActivity = false;
							dialog.dismiss();
							dialog.cancel();
						}
					});
			
			mAlertDlg = builder.create();
			mAlertDlg.setOnKeyListener(new OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event) {
						boolean ret = false;
						// KEYCODE_BACK is handled on key-up.
						if (KeyEvent.KEYCODE_BACK == keyCode&&event.getAction() == KeyEvent.ACTION_UP ) {
							ConstPara.logd(TAG, "keycode=" + keyCode);
							dialog.dismiss();
							dialog.cancel();
							isStartActivity = false;
							ret = true;
						}
						return ret;
					}

				});
			mAlertDlg.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					// Any cancel clears the guard and drops the dialog and builder.
					isStartActivity = false;
					mAlertDlg = null;
					builder = null;
				}
			});
			mAlertDlg.show();
			isStartActivity = true;
			mAlertDlg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
	}

	/**
	 * Runs off the UI thread and reports back through loadBarHandler, whose LOADEND with
	 * ARG_DEL_FILE shows the space freed.
	 */
	class CallBack implements Runnable {
		@Override
		public void run() {
			LoadBook.deleteAddInfoFiles();
			LoadBook.deleteBitmapFile();
			Message msg = loadBarHandler.obtainMessage();
			msg.what = LOADEND;
			msg.arg1 = ARG_DEL_FILE;
			loadBarHandler.sendMessage(msg);
		}
	}
	
	boolean isStartActivity = false;

	/**
	 * Opens an external file browser by explicit class name; if it is missing, a toast asks
	 * whether it is installed.
	 */
	private void go2FileBrower(String path) {
		String PackageName = "com.fb.FileBrower";
		String ActivityName = "com.fb.FileBrower.FileBrower";
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClassName(PackageName, ActivityName);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		bundle.putString("Path", path);
		intent.putExtras(bundle);
		try {
			startActivity(intent);
			isExternActivityLoaded = true;
		} catch (ActivityNotFoundException e) {
			ToastUtil.showMessage(JPItest.this, "磁盘管理程序是否已安装,请确认!");
		}
	}

	/**
	 * Runs from MSG_DELAYINIT 600 ms after onCreate, after the first page is shown; it builds the
	 * toolbar, page selector, text window and card-removal receiver.
	 */
	public void delayInit() { 
		AppUtil.updateApkAndData(this);
		if (mPostilPathBitmap == null) {
			int tmp = screenWidth;
			if(screenWidth < screenHeight){
				tmp = screenHeight;
			}
			// Square bitmap of the longer side, so the same bitmap fits after rotation; ARGB_4444
			// halves the memory of ARGB_8888.
			mPostilPathBitmap = Bitmap.createBitmap(tmp, tmp,
					Bitmap.Config.ARGB_4444);
		}
		
		
		initView();
		mSynBookInfo = new SynBookInfo(dP);
		mToolsbar = new Toolsbar(JPItest.this);

		mToolsbar.showBar(Toolsbar.FLOAT_ICON,mSynBookInfo);
		mToolsbar.setPerform(toolsBar_listener);
		mToolsbar.setSystemMode(mSystemUi);
		updateToolBarPage();
		
		FrameInfo.getFrameRects(mZoomView);
		mSelectPageWin = new PopSelectPage(this, selectPageHandler,
				screenHeight, mSystemUi);

		mZhengDu = VoicePlay.getmZhengDu();
		pWin = new TextDialog(this);
		IntentFilter mFilter2 = new IntentFilter(
				Intent.ACTION_MEDIA_BAD_REMOVAL);
		mFilter2.addDataScheme("file");
		registerReceiver(mReceiver, mFilter2);
		AppUtil.InitChineseStudyInterfaceService(this);
		// A checksum failure broadcasts the book file for checking and shows the warning dialog,
		// but reading continues.
		if(!AppUtil.CheckFile(this, filepath)){
			File file = new File(filepath);
			Intent intent = new Intent("com.hp.intent.checkmd5");
			intent.setData(Uri.fromFile(file));
			sendBroadcast(intent);
			showDialog(FILEMD5ERROR);
		}
		mZoomView.postInvalidate();
		overView.setVisibility(View.GONE);
		AppUtil.showNoXueTangDialog(this);
		
	} 
	/**
	 * Unpacks the scoring data from the assets on a background thread when any of its three files
	 * is missing; errors are only printed.
	 */
	private void loadPingceData() throws Exception {
		boolean isHavePingCeData = checkPingCeData();
		if(!isHavePingCeData){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						FileUtil.saveEx(getAssets().open("pingcedata.zip"),Constant.DATA_PATH);
						FileUtil.unZip(Constant.DATA_PATH, Constant.DATA_PATH_DIR);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
	}
	private boolean checkPingCeData() {
		return new File(Constant.DATA_PATH_PINGCE).exists()
				&& new File(Constant.DATA_PATH_COT).exists()
				&& new File(Constant.DATA_PATH_EOT).exists();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main = LayoutInflater.from(this).inflate(R.layout.main, null);
		mSystemUi = 8;
		main.setSystemUiVisibility(mSystemUi);
		setContentView(main);

		TiShiVoice.checkVoiceFile(this);

		ConstPara.logd(TAG, "--kbk----onCreate");
		// Warns about low space when every storage either cannot be used or reports readFlash
		// true.
		if((!LoadBook.isCanUseFlashRoot()||DiskDirSize.readFlash("/mnt/sdcard"))
		  &&(!LoadBook.isCanUseSdCard()||DiskDirSize.readFlash("/mnt/extsd"))){
        	showMessage("磁盘空间不多了，不清理将不能批注和书签进行保存或修改。是否现在进行磁盘清理？", "是", "否", "delete");
        }
		try{
			loadPingceData();
		}catch(Exception e){
			e.printStackTrace();
			ToastUtil.showMessage(this, "评测数据加载异常！");
		}
		
		isFinish = false;
		showDiolog = new ProgressDialog(JPItest.this);
		int FromId = 0;
		kemu = 0;
		Uri uri = getIntent().getData();
		if (uri != null) {
			filepath = uri.getPath();
			// The subject comes from the first matching keyword in the path; indexOf above 0 means
			// found after the start.
			if(filepath.indexOf("幼儿点读") > 0){
				kemu = LoadBook.YEDD;
			}else  if(filepath.indexOf("英语") > 0){
				kemu = LoadBook.YINYU;
			}else if(filepath.indexOf("语文") > 0){
				kemu = LoadBook.YUWEN;
			}else if(filepath.indexOf("数学") > 0){
				kemu = LoadBook.SHUXUE;
			}
			isFileOpen = true;
			StartStudyTimer.start(kemu);
			ConstPara.logd(TAG, "Uri : " + filepath + ",kemu=" + kemu);
			Bundle bundle = getIntent().getExtras();
			if (null != bundle) {
				FromId = bundle.getInt("id");
			}
		} else {
			isFileOpen = true;
			kemu = getIntent().getExtras().getInt("kemu");
			StartStudyTimer.start(kemu);
			filepath = getIntent().getExtras().getString("filename");

		}
		bookname = filepath.substring(filepath.lastIndexOf("/") + 1);
		ConstPara.logd(TAG, "filepath" + filepath);
		int iRet = NdkDataProvider.DianduInit(filepath, FromId, this);

		// Init results 0 and -4 both go on to load the book; any other shows the init error dialog
		// and skips all setup.
		if (iRet != 0 && iRet != -4) {
			showDialog(INITIALIZATION);

		} else {
			dP = NdkDataProvider.getNdkDataProvider();

			initScreenParam();

			mCurPage = 0;

			maxpicnum = (int)NdkDataProvider.NdkGetBookPicMaxNum();
			mTotalPages = NdkDataProvider.NdkGetBookMaxPage(); 
			ConstPara.logd(TAG,"maxpicnum="+maxpicnum);
			firstPageNum = 0;
			
			if (mFrameLayout == null) {
				mFrameLayout = (AbsoluteLayout) findViewById(R.id.mylayout);
			}
			thePostil = new MainPostil(this, mFrameLayout);
			// Starts at the saved bookmark of this file, and the postil manager supplies the book
			// id.
			mCurPage = thePostil.selectbookIDandMark(filepath,firstPageNum);
			bookid = thePostil.bookid;

			ConstPara.logd(TAG,
					" shuqian =====mCurPage=" + mCurPage + ",bookid=" + bookid);
			ConstPara.logd(TAG, "mTotalPages = "+mTotalPages);
			ConstPara.logd(TAG, "firstPageNum="+firstPageNum);
			
			ZoomInit();
			accountInfo account = BookInfoUtils.getInstance().initBookInfo(JPItest.this, ConvertToCatalogPage(mCurPage));
			if(account != null){
				String timejson = BookInfoUtils.getInstance().getTimeJson(JPItest.this, account, 1);
				mUseTime = UseTime.getInstance();
				mUseTime.onCreate(timejson);
			}
			nDianDuState = TYPE_TDIANDU;
			// The start sound plays at 500 ms and delayInit runs at 600 ms, both on uiHandler.
			uiHandler.sendEmptyMessageDelayed(MSG_DELAYSOUND, MSG_DELAY);
			uiHandler.sendEmptyMessageDelayed(MSG_DELAYINIT, MSG_DELAY + 100);
			coverHandler = new CoverHandler();
			mRefreshPostilHandler.postDelayed(mRefreshPostilRunnable, MSG_DELAY);
			
			regExitReceive();
			RegActivity(JPItest.this);
			long orignSize = Runtime.getRuntime().totalMemory();
			ConstPara.logd("memory", "orginSize: " + orignSize);
			// On bad media removal every registered activity is finished, but only when the book
			// is on the external card path.
			mReceiver = new BroadcastReceiver() {
			    @Override
			    public void onReceive(Context context, Intent intent) {
			    	if (filepath != null && filepath.indexOf("/mnt/extsd") != -1) {
			    		ToastUtil.showMessage(context,
								"SD卡被拔出，将要退出点读界面");
						ConstPara.logd("JPItest", "SD卡被拔出.");
						FinishRegActivity();
			        } 
			    }
			};
		}

	}

	private BroadcastReceiver exitReceiver = null;

	private BroadcastReceiver mReceiver = null;

	void initView() {
		overView = (ImageButton) findViewById(R.id.overView);
		// The overlay swallows touches during startup; delayInit hides it when done.
		overView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		mFrameLayout = (AbsoluteLayout) findViewById(R.id.mylayout);
		mPlayCtrl = (LinearLayout) findViewById(R.id.playctrl);
		mJueSeRecordCtrl = (RelativeLayout) findViewById(R.id.juese_recordctrl);
		mJueSeRecordHuaTong = (RelativeLayout) findViewById(R.id.layout_juese_huatong);
		btn_HuaTong = (ImageButton) findViewById(R.id.btn_juese_record_huatong);
		ImageButton btnExitApp = (ImageButton) findViewById(R.id.exitapp);
		ImageButton zantingbtn = (ImageButton) findViewById(R.id.btn_diandu_play);
		ImageButton tingzhibtn = (ImageButton) findViewById(R.id.btn_diandu_stop);
		ImageButton fudubtn = (ImageButton) findViewById(R.id.btn_diandu_repeate);
		ImageButton abbtn = (ImageButton) findViewById(R.id.btn_diandu_ab);
		ImageButton jueseplaybtn = (ImageButton) findViewById(R.id.btn_juese_record_play);
		ImageButton juesestopbtn = (ImageButton) findViewById(R.id.btn_juese_record_stop);
		ImageButton jueseclosebtn = (ImageButton) findViewById(R.id.btn_juese_record_close);

		fudubtn.setOnClickListener(mBtnClickListener);
		abbtn.setOnClickListener(mBtnClickListener);
		zantingbtn.setOnClickListener(mBtnClickListener);
		tingzhibtn.setOnClickListener(mBtnClickListener);
		btnExitApp.setOnClickListener(mBtnClickListener);
		jueseplaybtn.setOnClickListener(mBtnClickListener);
		juesestopbtn.setOnClickListener(mBtnClickListener);
		jueseclosebtn.setOnClickListener(mBtnClickListener);
		floatIcon = (FloatIcon) findViewById(R.id.main_floatwen);
		String timeJson = null;
		if(mUseTime != null)
			timeJson = mUseTime.getJsonStr();
		setWenFloatIconPage(mCurPage,timeJson);
	}
	FloatIcon floatIcon;

	/**
	 * Shows the floating icon only for printed pages from the start page on, and passes it the
	 * printed page and time JSON.
	 */
	private void setWenFloatIconPage(int page,String timeJson){
		if(floatIcon != null){
			int tmpPage = page-NdkDataProvider.NdkGetBookContentPageNum()+NdkDataProvider.NdkGetBookStartPageNum();
			if(tmpPage >= NdkDataProvider.NdkGetBookStartPageNum()){
				floatIcon.setVisibility(View.VISIBLE);
			}else{
				floatIcon.setVisibility(View.INVISIBLE);
			}
			floatIcon.setmPage(tmpPage,timeJson);
		}
	}
	void setPlayCtrl_PlayOrPause(boolean isPlay) {
		ImageButton btn = (ImageButton) findViewById(R.id.btn_diandu_play);
		if (isPlay) {
			btn.setImageResource(R.drawable.jueseplay_play);
		} else {
			btn.setImageResource(R.drawable.jueseplay_pause);
		}
	}

	void setZhenduOrJueSePlay(boolean isZhengdu) {
		ImageButton fu = (ImageButton) findViewById(R.id.btn_diandu_repeate);
		ImageButton ab = (ImageButton) findViewById(R.id.btn_diandu_ab);
		if (isZhengdu) {
			mPlayCtrl.setBackgroundResource(R.drawable.zhendduplay_bg);
			fu.setVisibility(View.VISIBLE);
			ab.setVisibility(View.VISIBLE);

		} else {
			mPlayCtrl.setBackgroundResource(R.drawable.jueseplay_bg2);
			fu.setVisibility(View.GONE);
			ab.setVisibility(View.GONE);
		}
	}

	void setRecordCtrl_PlayOrPause(boolean isPlay) {
		ImageButton btn = (ImageButton) findViewById(R.id.btn_juese_record_play);
		if (isPlay) {
			btn.setImageResource(R.drawable.jueseplay_play);
		} else {
			btn.setImageResource(R.drawable.jueseplay_pause);
		}
	}

	OnClickListener mBtnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			JueSe mJueSe = VoicePlay.getmJueSe();
			switch (v.getId()) {
			case R.id.btn_diandu_play:
				// Play/pause toggles whichever of ZhengDu or JueSe is running; in tap mode it does
				// nothing.
				if (nDianDuState != TYPE_TDIANDU) {
					if (mZhengDu.isRunning()) {
						if (mZhengDu.isPause()) {
							mZhengDu.resume();
							setPlayCtrl_PlayOrPause(false);
						} else {
							mZhengDu.pause();
							setPlayCtrl_PlayOrPause(true);
						}
					} else {
						if (mJueSe.isRunning()) {
							if (mJueSe.isPause()) {
								mJueSe.resume();
								setPlayCtrl_PlayOrPause(false);
							} else {
								mJueSe.pause();
								setPlayCtrl_PlayOrPause(true);
							}
						}
						ConstPara.logd(TAG, "------------>>mZhengDu.isRunning() = false");
					}
				}
				break;
			case R.id.btn_diandu_repeate:
				// Repeat state 0 starts repeating the current sentence and 1 cancels it; other
				// states leave it unchanged.
				if (mZhengDu.getRepeateState() == 0) {
					mZhengDu.repeateCurrent();
					((ImageView) v)
							.setImageResource(R.drawable.zhengdu_fudu_press);
				} else if (mZhengDu.getRepeateState() == 1) {
					mZhengDu.cancelRepeateCurrent();
					((ImageView) v)
							.setImageResource(R.drawable.zhengdu_fudu_normal);
				}

				break;
			case R.id.btn_diandu_ab:
				// A-B repeat: state 0 sets A, 2 sets B, 3 cancels; the icon shows the step
				// reached.
				if (mZhengDu.getRepeateState() == 0) {
					mZhengDu.setPointA();
					((ImageView) v).setImageResource(R.drawable.zhengdu_a);
				} else if (mZhengDu.getRepeateState() == 2) {
					mZhengDu.setPointB();
					((ImageView) v).setImageResource(R.drawable.zhengdu_ab);
				} else if (mZhengDu.getRepeateState() == 3) {
					mZhengDu.cancelPointAB();
					((ImageView) v)
							.setImageResource(R.drawable.zhengdu_ab_normal);
				}

				break;
			case R.id.btn_diandu_stop:
				ConstPara.logd(TAG, "StopAudio");
				if (mZhengDu.isRunning()) {
					mZhengDu.stop();
				}

				// A JueSe run with mFlag 0 that has recordings stops them and asks to save;
				// otherwise the run just stops.
				if (mJueSe.isRunning()) {
					if (mJueSe.getmFlag() == 0) {
						if (mJueSe.getmRecordTotal() > 0) {
							mJueSe.stopAllRecord();
							showDialogJueSeSave();
						} else if (mJueSe.isRunning()) {
							mJueSe.stop();
						}
					} else {
						mJueSe.stop();
					}
				}
				hideControlBar();
				break;
			case R.id.exitapp:
				onKeyBack();
				break;
			case R.id.btn_juese_record_play:
				if (mJueSe.isRunning()) {
					if (mJueSe.isPause()) {
						mJueSe.resume();
						setRecordCtrl_PlayOrPause(false);
					} else {
						mJueSe.pause();
						setRecordCtrl_PlayOrPause(true);
					}
				}

				break;
			case R.id.btn_juese_record_stop:
				// With recordings, stop offers playback first; close goes straight to the save
				// dialog.
				if (mJueSe.getmRecordTotal() > 0) {
					mJueSe.stopAllRecord();
					showDialogJueSePlay();
				} else if (mJueSe.isRunning()) {
					mJueSe.stop();
				}
				hideControlBar();
				break;
			case R.id.btn_juese_record_close:
				if (mJueSe.getmRecordTotal() > 0) {
					mJueSe.stopAllRecord();
					showDialogJueSeSave();
				} else if (mJueSe.isRunning()) {
					mJueSe.stop();
				}
				hideControlBar();
				break;
			default:
				break;
			}
		}
	};

	public static final String WOWENNIDA_INFO_TAG = "WOWENNIDA_INFO_TAG";

	public static final String setup_sharedname = "STUDYSETUP";

	private Handler mRefreshPostilHandler = new Handler();
	private Runnable mRefreshPostilRunnable = new Runnable(){
		@Override
		public void run() {
			ConstPara.logd(TAG, "mRefreshPostilRunnable");
			JPItest.this.displayPostil();
		}};

	/**
	 * Highlights the provider's current frame after scrolling the page to it; isZhengduFanYe
	 * covers the scroll so any page turn leaves the reading running.
	 */
	void setOneZhengduRect() {		
		int[] rt = new int[4];
		dP.NdkGetCurFrameCoord(rt);
		Rect rect = new Rect();
		rect.left = rt[0];
		rect.top = rt[1];
		rect.right = rt[2];
		rect.bottom = rt[3];
		ConstPara.logd(TAG, "(" + rect.left + "," + rect.top + "),("
				+ rect.right + "," + rect.bottom + ").");
		isZhengduFanYe = true;
		adjustPageForZhengdu(rect);
		isZhengduFanYe = false;
		setZhengduRect(rect, true);
		setZhengduState(true);	
	}

	public void refreshPostil() {
		mRefreshPostilHandler.postDelayed(mRefreshPostilRunnable, 0);
	}

	public void setZhengduRect(Rect rect, boolean isImageXY) {
		mZoomView.setZhengduRect(rect, isImageXY);
	}

	public void setZhengduState(boolean zhengdu) {
		mZoomState.setZhengduState(zhengdu);
		mZoomView.postInvalidate();
	}

	/**
	 * Control types 2 and 3 mean a turn is in progress; taps, zoom and postil placement are
	 * skipped then.
	 */
	public boolean isTurnpageState() {
		return mZoomState.getControlType() == 2 || mZoomState.getControlType() == 3;
	}

	private FrameInfo frameInfo;
	private WoWenNiDaDataParse woWenNiDaDataParse = null;
	private WoWenNiDaExam wwndExam = null;
	private boolean examFindDoing = false;

	/**
	 * Releases resources in order: text window, native provider, zoom bitmaps, then the preload
	 * thread and page bitmaps; a provider error is only printed.
	 */
	void FreeSource() {
		isExternActivityLoaded = false;
		ConstPara.logd(TAG, "FreeSource0");
		if (pWin != null) {
			if (pWin.bIsShown){
				pWin.dismiss();
			}
			pWin = null;
		}
		if (dP != null) {
			try {
				dP.DataProviderDestroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mZoomView != null) {
			mZoomView.recycleBitmap();
		}
		ConstPara.logd(TAG, "FreeSource1");

		if(mPageManager != null){
			mPageManager.stopPreLoadThread();
			mPageManager.recycleBitmapRes();
		}

	}

	/**
	 * Minimum drag distance in pixels before an icon moves.
	 */
	private final int MIN_DISTANCE = 20;
	
	private float getGap(float x0, float x1, float y0, float y1) {
		return (float) Math.hypot(x0 - x1, y0 - y1);
	}
	
	public boolean isMoveTooSmall(float x0, float x1, float y0, float y1) {
		boolean ret = false;
		float gap = getGap(x0, x1, y0, y1);
		if (gap < MIN_DISTANCE) {
			ConstPara.logd(TAG, "move distance too small : " + gap);
			ret = true;
		}
		return ret;
	}
	
	void adjustPageForZhengdu(Rect rect){
		mPageManager.adjustPageForZhengdu(rect);
		
	}
	
	/**
	 * Ends any playback mode: clears the highlight, hides all control bars, shows the toolbar,
	 * returns to tap mode and turns keep-screen-on off.
	 */
	void hideControlBar() {
		setZhengduState(false);
		if (mJueSeRecordHuaTong != null) {
			mJueSeRecordHuaTong.setVisibility(View.GONE);
		}
		if (mPlayCtrl != null) {
			mPlayCtrl.setVisibility(View.GONE);
		}
		mJueSeRecordCtrl.setVisibility(View.GONE);
		if (mToolsbar != null) {
			mToolsbar.showBar(Toolsbar.FLOAT_ICON,mSynBookInfo);
		}
		nDianDuState = TYPE_TDIANDU;
		clrKeepScreenOn();
	}

	void showDialogJueSePlay() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.H9);
		builder.setMessage(R.string.juese_over_xinshang);
		builder.setCancelable(false);
		// Confirming starts playback and shows the play controls; cancelling goes to the save
		// dialog.
		builder.setPositiveButton(R.string.test_ok,
				new Dialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						JueSe mJueSe = VoicePlay.getmJueSe();
						mJueSe.startPlay();
						uiHandler.sendEmptyMessage(MSG_UI_SHOWPLAYCTRL);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDialogJueSeSave();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	void showDialogJueSeSave() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.H9);
		builder.setMessage(R.string.juese_save);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.juese_btn_save,
				new Dialog.OnClickListener() {
					// Removes the page's old role-play icon before saving, since a new record for
					// the same picture replaces it.
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						JueSe mJueSe = VoicePlay.getmJueSe();
						int picNo = NdkDataProvider.NdkPageNum2PicNum(mCurPage);
						if(picNo >= 0){
							removeJueseIcon(picNo);
							mJueSe.startSave(thePostil.getDbBussiness(),bookid, picNo);
						}
					}
				});
		builder.setNegativeButton(R.string.juese_btn_notsave,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Not saving stops the player and ends the mode.
						dialog.dismiss();
						VoicePlay.getmJueSe().stop();
						hideControlBar();
					}
				});
		AlertDialog alert = builder.create();

		alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 1, "版本：" + AppUtil.getVerName(this));
		return super.onCreateOptionsMenu(menu);
	}

	MediaInfo mi;

	MbrDialog mbrDialog;
	
	@Override
	public void finish(){
		// isFinish is set first so handlers, touches and onPause stop working on this screen;
		// errors from the AI test shutdown are swallowed.
		isFinish = true;
		if(mUseTime != null){
			mUseTime.onFinish(JPItest.this);
		}
		TiShiVoice.deleteFile();
		try{
			AiTest.destroy();
		}catch(Error e){
			
		}
		try{ 
			if(mToolsbar != null){
				mToolsbar.onDestory();
				mToolsbar = null;
			}
			if (thePostil != null) {
				// Saves the bookmark and stops timing before FreeSource destroys the provider the
				// page comes from.
				thePostil.updateBookmark(bookid, mCurPage);
			}
			ConstPara.logd(TAG," --->finish");
			if(isFileOpen){
				StartStudyTimer.exitTimer(this);
			}
			FreeSource();
			UnRegActivity(JPItest.this);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		super.finish();
		ConstPara.logd(TAG,"killProcess --->finish");
	}

	private void DisplayToast(String str) {
		ToastUtil.showMessage(this, str);
	}
	
	private int kemu = -1;


	/**
	 * Refreshes the shared screen size and copies it into this activity.
	 */
	private void initScreenParam() {
			AppUtil.initScreenParams(this);
			screenWidth = ConstPara.CONFIG.LCD_WIDTH;
			screenHeight = ConstPara.CONFIG.LCD_HEIGHT;
			ConstPara.logd(TAG, "------screenWidth" + screenWidth);
			ConstPara.logd(TAG, "------screenHeight" + screenHeight);
	}
	public boolean mSwitchFlag = false;


	private AbsoluteLayout mFrameLayout;

	private GestureDetector mGestureDetector;

	/**
	 * uiHandler codes; MSG_UI_SWITCH_JUESE and MSG_UI_SWITCH_WWND are also the switch_mode values
	 * read by onNewIntent.
	 */
	public static final int MSG_UI_DELICON = 20;
	public static final int MSG_UI_PAGE = 21;

	public static final int MSG_DISPLAY_POSTIL = 22;

	public static final int MSG_UI_SHOWPLAYCTRL = 23;
	public static final int MSG_UI_SHOWMENU = 6;
	public static final int MSG_UI_SHOWRECORDICON = 24;
	public static final int MSG_UI_SWITCH_JUESE = 25;
	public static final int MSG_UI_SWITCH_WWND = 26;
	public static final int MSG_SHOWPOSTILWIN = 27;
	public static final int MSG_HIDEPOSTILWIN = 28;
	public static final int MSG_DELAYSOUND = 29;
	public static final int MSG_DELAYINIT = 30;
	public static final int MSG_SHOWZOOM = 31;
	
	private int POSTILICON_WIDTH = 120;
	private int POSTILICON_HEIGHT = 120;

	public Handler mMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;

		}
	};

	/**
	 * In landscape the toolbar shows the spread as left page and left page + 1; in portrait both
	 * numbers are the current page.
	 */
	public void updateToolBarPage(){
		if (mToolsbar != null) {
			if (screenWidth > screenHeight) {
				int page = getLeftPage(mCurPage);
				mToolsbar.updateToolsBar(page, page+1);
			} else {
				mToolsbar.updateToolsBar(mCurPage, mCurPage);
			}
		}
	}
	
	private static boolean mToolBarStatusBeforeTurnPage;

	public int menuflag;
	String[] roleString = null;
	int[] roleInt = new int[6];
	
}
