/*
 * Lets the user pick and start practice games for the current book page. onCreate reads the page
 * from the launching intent, maps it to unit and course through the branch that bookType selects,
 * builds the unit menu, and fills the grid with games from tysParse plus a few built in memory. A
 * chosen game either starts another activity or has WriteLianXiGameData write a question XML file
 * that FlashGame then plays. The broadcast receiver records each answer into gameDataInfo, and
 * when onResume sees the game ended, delayMessageHandler opens the result screen. unit, course,
 * page, game and gameDataInfo are shared across these paths, and the static remTime throttles
 * clicks.
 */
package com.hp.lianxi.lianxichuangguan;

import static com.hp.tuozhan.mbrparse.FileUtil.closeQuietly;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.hp.acount.TimeActivity;
import com.hp.danci.FlashGame;
import com.hp.danci.IncorrectFileFormat;
import com.hp.danci.TysParse;
import com.hp.danci.TysReader;
import com.hp.danci.TysReader.CommonGame;
import com.hp.diandu.Toolsbar;
import com.hp.diandu.ToolsbarList;
import com.hp.diandu.activity.DiskDirSize;
import com.hp.diandu.activity.JPItest;
import com.hp.diandu.activity.ToastUtil;
import com.hp.diandu.game.HanziGame;
import com.hp.diandudatongbu.R;
import com.hp.fudao.parser.ParserExm;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.hp.provider.syndatainfo.SynCourseInfo;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.provider.syndatainfo.SynDataInfo.MenuItemInfo;
import com.hp.provider.syndatainfo.SynUnitInfo;
import com.hp.provider.syndatainfo.storagedata.SynInlineData;
import com.hp.provider.syndatainfo.storagedata.SynStorageInfo;
import com.hp.provider.syndatainfo.storagedata.SynTextReciteData;
import com.hp.provider.syndatainfo.storagedata.SynWordToSent;
import com.hp.tuozhan.mbrparse.ParseMbr;
import com.hp.utils.DiyTextView;
import com.hp.utils.RandomNumUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

public class LianXiChuangGuanActivity extends TimeActivity {

	/**
	 * Sent as msg.arg1 from onResume; delayMessageHandler matches on it to open the result screen.
	 */
	private static final int FLASH_PLAY_END = 1;
	protected static final String TAG = "LianXiChuangGuanActivity";
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes, compared with StatFs byte counts in isDiskSpaceLow.
	 */
	private static final long MIN_DISK_SIZE = 5 * 1024 * 1024;
	/**
	 * The same 5 MB as 5120 KB, compared with DiskDirSize.getDiskSpaceInKB results.
	 */
	private static final long MIN_DISK_SIZE_KB = 5 * 1024;
	/**
	 * Written first into the game data file, before the opening data element.
	 */
	private static final String Head = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
	private int unit;// 单元编号
	/**
	 * -1 marks a unit-level entry with no course; several methods then read it as course 0 or use
	 * the unit start page.
	 */
	private int course;// 课编号
	/**
	 * Book page this screen was opened for; it is the key for UpdateUnitCourseByPage and for every
	 * getUnitByPage lookup made while writing game data.
	 */
	private int page;
	/**
	 * Subject code from NdkGetDDAIBookSubject, compared with ToolsbarList.SUB_YUWEN and
	 * SUB_SHUXUE; any other value takes the third branch in most methods.
	 */
	private int bookType;
	private FlashGame game;

	private static final long CLICK_INTERVAL_MS = 5000;
	/**
	 * Time of the last accepted click for isExecuteClick; 0 lets the next click through at once,
	 * which is why failure paths reset it.
	 */
	private static long remTime = 0;
	private LianxiCGUnitPopWin mUnitWin;
	private Toolsbar mToolsbar;
	private boolean bIsPlayedFlash = false;
	/**
	 * While true, button clicks are dropped and the back key is swallowed; onResume sets it back
	 * to false.
	 */
	private boolean bLoadingReplay = false;
	private GridView gridView;
	private ImageAdapter imageAdapter;
	/**
	 * Games shown in the grid, indexed by grid position in clickListener; it stays null if
	 * GetMatchedGames throws during onCreate.
	 */
	private ArrayList<TysReader.CommonGame> commonGames;
	private TysParse tysParse;

	/**
	 * onClick looks here for a button whose id equals the clicked view's id.
	 */
	private ArrayList<FlashGame.GameButton> gameButtons = new ArrayList<FlashGame.GameButton>();

	private NdkDataProvider ndk = NdkDataProvider.getNdkDataProvider();
	/**
	 * dp and ndk name the same provider instance, so calls through either one reach the same
	 * state.
	 */
	private NdkDataProvider dp = ndk;

	/**
	 * Cached sync data that several methods reassign: GetMathMenuList and UpdateUnitCourseByPage
	 * store COMMGAME data, GetKeWenWordToSenItemList stores RECITE data, and getLianXiTitle reads
	 * whatever is cached and loads PRACTICE data only when nothing is.
	 */
	private SynDataInfo synDataInfo = null;

	private SynBookInfo mSbook;

	private ArrayList<SynDataInfo.MenuItemInfo> menuList;

	/**
	 * Per-game record of question count, drawn question list, answers and wrong questions. It is
	 * reset before each game, filled by WriteLianXiGameData and the receiver, and read by
	 * delayMessageHandler.
	 */
	private LianxiGameInfo gameDataInfo;
	private DiyTextView btnTitle;
	private Button btnDownload;
	/**
	 * The "timejson" extra from the launching intent, passed on to every activity started from
	 * here.
	 */
	private String timeJson = null;

	/**
	 * Assigned only in the SUB_YUWEN branch of GetMatchedGames; getChineseQueNum and the character
	 * branch of WriteLianXiGameData use it.
	 */
	private HanziGame hanziGame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with JPItest.UnRegActivity in finish().
		JPItest.RegActivity(this);
		setContentView(R.layout.lianxichuangugan);
		unit = 0;
		course = 0;
		page = 0;

		if (bIsPlayedFlash) {
			Bundle bundle = savedInstanceState;
			page = bundle.getInt("page");
		} else {
			// Missing extras leave page at 0, and timejson may stay null.
			Intent intent = getIntent();
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null)
					page = bundle.getInt("page");
				timeJson = intent.getStringExtra("timejson");
			}

		}

		// bookType has to be known before GetMenuItemList, UpdateUnitCourseByPage and
		// getLianXiTitle, since each of them branches on it.
		bookType = ndk.NdkGetDDAIBookSubject();
		mSbook = new SynBookInfo(ndk);

		// 获取菜单列表
		menuList = GetMenuItemList();

		// 通过page更新与之对应的Unit,course
		UpdateUnitCourseByPage();

		// game and gameDataInfo must exist before any click or answer broadcast can arrive.
		gameDataInfo = new LianxiGameInfo();
		game = new FlashGame(this, timeJson);
		// Clearing remTime lets the first click on this screen pass the throttle even if another
		// instance accepted a click within the last 5 seconds.
		remTime = 0;

		// Choosing an entry in this popup runs mOnIndexSelect, which rewrites unit, course and
		// page and reloads the grid.
		mUnitWin = new LianxiCGUnitPopWin(getApplicationContext(), bookType,
				menuList);
		mUnitWin.setOnIndexSelect(mOnIndexSelect);

		// The matching unregisterReceiver call is in finish().
		registerReceiver(reciver, new IntentFilter("com.hp.diandudatongbu"));

		mToolsbar = new Toolsbar(this, R.string.tb_khfx, R.string.tb_lx_lxcg);
		mToolsbar.updateToolsBar(page, null);
		mToolsbar.showBar(Toolsbar.FLOAT_ICON, null);
		// 得到按钮 设置按钮的新字
		btnTitle = (DiyTextView) findViewById(R.id.lxcgunitinfo);
		btnTitle.setOnClickListener(listener);
		btnDownload = (Button) findViewById(R.id.lxcgdownloadbt);
		btnDownload.setOnClickListener(listener);
		Button closeButton = (Button) findViewById(R.id.lxcgclosebt);
		closeButton.setOnClickListener(listener);
		// Computed after UpdateUnitCourseByPage because the title is looked up by the unit and
		// course it sets; null hides the title view.
		String title = getLianXiTitle();
		if (title != null) {
			btnTitle.setText(title);
		} else {
			btnTitle.setVisibility(View.INVISIBLE);
		}

		// Must exist before GetMatchedGames, which reads tysParse.getGames().
		tysParse = new TysParse();

		try {
			commonGames = GetMatchedGames();
		} catch (Exception e) {
			e.printStackTrace();
		}

		imageAdapter = new ImageAdapter(this, commonGames);
		gridView = (GridView) findViewById(R.id.lianxichuangguanGridview);
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(clickListener);

		// Null games with no tys file, or an empty list, show dialog 0 offering a download; null
		// games with tys files present mean building the list failed, so a toast is shown and the
		// screen closes.
		if (commonGames == null && tysParse.getFilelist().size() <= 0) {
			showDialog(0);
		} else if (commonGames == null) {
			Toast.makeText(this, "游戏数据初始化失败，无法进入练习闯关模块！",
					Toast.LENGTH_SHORT).show();
			finish();
		} else if (commonGames.size() == 0) {
			showDialog(0);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under the same "page" key that onCreate reads from the intent extras.
		super.onSaveInstanceState(outState);
		outState.putInt("page", page);
	}

	// 按钮监听
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The order matters: a click dropped here does not touch the throttle, while
			// isExecuteClick below starts a new 5 second window for every call it accepts, whether
			// or not a button then matches.
			if (bLoadingReplay == true) {
				return;
			}

			if (!LianXiChuangGuanActivity.isExecuteClick()) {
				return;
			}
			if (v.getId() == R.id.lxcgclosebt) {
				LianXiChuangGuanActivity.this.finish();
			} else if (R.id.lxcgunitinfo == v.getId()) {
				// Shows the popup at the bottom centre of the title view; a view at (100, 40) with
				// size 200 x 60 gives the point (200, 100).
				int[] loc = new int[2];
				v.getLocationInWindow(loc);
				mUnitWin.showWin(v, loc[0] + v.getWidth() / 2, loc[1]
						+ v.getHeight());
				// Opening the popup or starting a download should not block the next click, so the
				// window is cleared.
				remTime = 0;
			} else if (v.getId() == R.id.lxcgdownloadbt) {
				invokedownload(LianXiChuangGuanActivity.this, "3207");
				remTime = 0;
			} else {
				// The first button whose id matches decides the action, and every branch returns.
				for (int i = 0; i < gameButtons.size(); i++) {
					if (gameButtons.get(i).gbGetGameBtId() == v.getId()) {

						gameDataInfo.resetLianxiGameInfo();

						FlashGame.GameButton gamebt = gameButtons.get(i);

						// These types do nothing, and remTime is not cleared, so further clicks
						// wait out the 5 seconds.
						if (gamebt.gbGetGameTye() == 131076
								|| gamebt.gbGetGameTye() == 65539
								|| gamebt.gbGetGameTye() == 24
								|| gamebt.gbGetGameTye() == 4) {
							return;
						} else if (gamebt.gbGetGameTye() == 65546
								|| gamebt.gbGetGameTye() == 65547
								|| gamebt.gbGetGameTye() == 131082
								|| gamebt.gbGetGameTye() == 131083
								|| gamebt.gbGetGameTye() == 16
								|| gamebt.gbGetGameTye() == 28) {

							// Starts CaptainChestActivity by explicit class name; classindex is
							// added only for SUB_YUWEN books, while kemu always carries bookType.
							Intent mIntent = new Intent();
							mIntent.setClassName(
									"com.hp.captainchest.activity",
									"com.hp.captainchest.activity.CaptainChestActivity");
							Bundle mBundle = new Bundle();
							mBundle.putString("pathname", ndk
									.getDianduFilepath());
							mBundle.putInt("unitindex", unit);
							if (bookType == ToolsbarList.SUB_YUWEN)
								mBundle.putInt("classindex", course);
							mBundle.putInt("kemu", bookType);
							mIntent.putExtras(mBundle);
							mIntent.putExtra("timejson", timeJson);
							try {
								startActivity(mIntent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
								// When the target activity cannot be found, the throttle is
								// cleared so the user can pick another game at once.
								remTime = 0;
								ToastUtil.showMessage(
										LianXiChuangGuanActivity.this,
										"com.hp.play.captainchest 不存在！");
							}
							return;
						} else if (gamebt.gbGetGameTye() == 131098) {

							// Same launch as the branch above, with EXTRAS_PLAYTYPE set to 1.
							Intent mIntent = new Intent();
							mIntent.setClassName(
									"com.hp.captainchest.activity",
									"com.hp.captainchest.activity.CaptainChestActivity");
							Bundle mBundle = new Bundle();
							mBundle.putString("pathname", ndk
									.getDianduFilepath());
							mBundle.putInt("unitindex", unit);
							if (bookType == ToolsbarList.SUB_YUWEN)
								mBundle.putInt("classindex", course);
							mBundle.putInt("kemu", bookType);
							mIntent.putExtra(FlashGame.EXTRAS_PLAYTYPE, 1);
							mIntent.putExtras(mBundle);
							mIntent.putExtra("timejson", timeJson);
							try {
								startActivity(mIntent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
								remTime = 0;
								ToastUtil.showMessage(
										LianXiChuangGuanActivity.this,
										"com.hp.play.captainchest 不存在！");
							}
							return;
						} else if (gamebt.gbGetGameTye() == 131081
								|| gamebt.gbGetGameTye() == 65544
								|| gamebt.gbGetGameTye() == 65545
								|| gamebt.gbGetGameTye() == 14
								|| gamebt.gbGetGameTye() == 26) {
							// Starts WordPinceGameActivity with the book file under "filePath" and
							// both unit and class indexes, whatever the subject.
							Intent mIntent = new Intent();
							mIntent
									.setClassName(
											"com.hp.play.FeiXingXiaPiPi",
											"com.hp.play.FeiXingXiaPiPi.WordPinceGameActivity");
							Bundle mBundle = new Bundle();
							mBundle.putString("filePath", ndk
									.getDianduFilepath());
							mBundle.putInt("unitindex", unit);
							mBundle.putInt("classindex", course);
							mIntent.putExtras(mBundle);
							mIntent.putExtra("timejson", timeJson);
							try {
								startActivity(mIntent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
								remTime = 0;
								ToastUtil.showMessage(
										LianXiChuangGuanActivity.this,
										"com.hp.play.FeiXingXiaPiPi 不存在！");
							}
							return;
						} else {
							// Type, unit and course are set before InitGameData because the
							// question file is built from game.getGameType().
							game.setGameType(gamebt.gbGetGameTye());
							game.setFirstPlayStatus(true);

							game.setCurrentUnit(unit);
							game.setCurrentCourse(course);

							if (InitGameData())
								game.startWordGame();
							else
								remTime = 0;
							// If the flash game did not reach a playing state, the throttle is
							// cleared so a retry is not delayed.
							if (game.getFlashPlayingState() == false) {
								remTime = 0;
							}
							return;
						}
					}
				}
			}
		}
	};

	/**
	 * Sets unit and course from page, with -1 meaning not found. SUB_YUWEN reads the study card
	 * frame content; SUB_SHUXUE reads COMMGAME sync data and closes the screen when there is none
	 * or the page has no unit. Other subjects try RECITE sync data, fall back to the study card
	 * when it has no unit for the page, and close when both fail. finish() only marks the activity
	 * to close, so onCreate still runs to its end.
	 */
	private void UpdateUnitCourseByPage() {

		if (bookType == ToolsbarList.SUB_YUWEN) {
			this.unit = ndk.NdkDDAIGetFrameContentUnitIndex(page);
			this.course = ndk.NdkDDAIGetFrameContentClassIndex(page);
		} else if (bookType == ToolsbarList.SUB_SHUXUE) {
			// 如果为不可用页，退出
			this.synDataInfo = this.mSbook.getSynDataInfoByType(SynDataInfo.SYN_TYPE_COMMGAME);
			if (this.synDataInfo == null) {
				this.finish();
				return;
			}
			this.unit = this.synDataInfo.getUnitNoByPage(page);
			this.course = this.synDataInfo.getCourseNoByPage(page);
			//如果找不到对应的unit和course
			if (unit == -1) {
				finish();
			}
		} else {
			SynDataInfo synDataInfo = this.mSbook.getSynDataInfoByType(SynDataInfo.SYN_TYPE_RECITE);
			if (synDataInfo != null) {
				this.unit = synDataInfo.getUnitNoByPage(page);
				this.course = synDataInfo.getCourseNoByPage(page);
				//如果找不到对应的unit和course，则从学习卡中取
				if (this.unit == -1) {
					this.unit = ndk.NdkDDAIGetFrameContentUnitIndex(page);
					this.course = ndk.NdkDDAIGetFrameContentClassIndex(page);
					// 如果为不可用页，退出
					if (unit == -1) {
						finish();
					}
				}
			} else {
				this.unit = ndk.NdkDDAIGetFrameContentUnitIndex(page);
				this.course = ndk.NdkDDAIGetFrameContentClassIndex(page);
				// 如果为不可用页，退出
				if (unit == -1) {
					finish();
				}
			}
		}
	}

	/**
	 * Inverse of UpdateUnitCourseByPage: page becomes the start page of the course, or of the unit
	 * when course is -1. In the last branch any course outside 0 to count - 1 falls back to the
	 * unit start page, so course 3 in a unit with 3 courses uses the unit start page.
	 */
	private void UpdatePageByUnitCourse() {
		if (bookType == ToolsbarList.SUB_YUWEN) {
			if (course == -1) {
				page = ndk.NdkDDAIGetStudyCardUnitStartPage(unit);
			} else
				page = ndk.NdkDDAIGetStudyCardClassStartPage(unit, course);
		} else if (bookType == ToolsbarList.SUB_SHUXUE) {
			this.synDataInfo = this.mSbook.getSynDataInfoByType(SynDataInfo.SYN_TYPE_COMMGAME);
			if (this.synDataInfo == null) {
				this.finish();
			} else {
				if (course == -1) {
					page = this.synDataInfo.getUnitStartPage(unit);
				} else {
					page = this.synDataInfo.getCourseStartPage(unit, course);
				}
			}
		} else {
			SynDataInfo synDataInfo = this.mSbook.getSynDataInfoByType(SynDataInfo.SYN_TYPE_RECITE);
			if (synDataInfo != null) {
				if (course >= 0
						&& course < synDataInfo.getSynUnitInfo(unit)
								.getCourseNum()) {
					page = synDataInfo.getCourseStartPage(unit, course);
				} else {
					page = synDataInfo.getUnitStartPage(unit);
				}
			} else {
				if (course >= 0
						&& course < ndk.NdkDDAIGetFrameContentClassNum(unit)) {
					page = ndk.NdkDDAIGetStudyCardClassStartPage(unit, course);
				} else {
					page = ndk.NdkDDAIGetStudyCardUnitStartPage(unit);
				}

			}
		}
	}

	// 选择单元/课后，更新标题和游戏列表
	private LianxiCGUnitPopWin.OnIndexSelect mOnIndexSelect = new LianxiCGUnitPopWin.OnIndexSelect() {

		@Override
		public void OnIndexClick(int position, MenuItemInfo menuItem) {
			int oldPage = page;

			// Entries that do not apply return before any state changes. SUB_YUWEN ignores unit
			// rows (course -1); SUB_SHUXUE ignores a unit row only when that unit has courses;
			// other subjects react only to a different unit and always use course 0, so picking
			// the current unit does nothing.
			int tmpunit = menuItem.getUnit();
			int tmpcourse = menuItem.getCourse();

			// 如果为语文：单元一级的菜单无效
			if (bookType == ToolsbarList.SUB_YUWEN) {
				if (tmpcourse == -1) {
					return;
				}
				unit = tmpunit;
				course = tmpcourse;
			}
			// 如果为数学：有课的单元一级菜单无效
			else if (bookType == ToolsbarList.SUB_SHUXUE) {
				if (tmpcourse == -1) {
					// Loads COMMGAME data if nothing has been cached yet.
					if (synDataInfo == null) {
						synDataInfo = mSbook
								.getSynDataInfoByType(SynDataInfo.SYN_TYPE_COMMGAME);
					}
					SynUnitInfo unitInfo = synDataInfo.getSynUnitInfo(tmpunit);
					if (unitInfo.getCourseNum() > 0) {
						return;
					}
				}
				unit = tmpunit;
				course = tmpcourse;
			}
			// 如果为英语：单元改变时才更新，课为0
			else {
				if (tmpunit == unit) {
					return;
				}
				unit = tmpunit;
				course = 0;
			}
			// The page comes from the menu entry itself, and the toolbar and game list are rebuilt
			// after unit, course and page are all set, because GetMatchedGames reads all three.
			page = menuItem.getStartPage();
			btnTitle.setText(menuItem.getTitle());

			// 更新ToolsBar
			if (mToolsbar != null)
				mToolsbar.updateToolsBar(page, mSbook);

			int currentPage = page;
			try {
				// If this throws, commonGames keeps its previous list, and the grid shows the old
				// games.
				commonGames = GetMatchedGames();
			} catch (Exception e) {
				e.printStackTrace();
			}
			imageAdapter.setGames(commonGames);
			imageAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Offers the same "3207" download as the download button; both buttons only dismiss the dialog
	 * and the screen stays open, unlike dialog 0.
	 */
	public void showDownLoadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.H9);
		builder.setMessage("没有符合该数据类型的游戏，是否下载?");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				invokedownload(LianXiChuangGuanActivity.this, "3207");
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * Starts CheckWebSiteService by class name in the context's own package, with the id as the
	 * "pathid" extra; any failure to start shows a toast instead of propagating.
	 */
	private void invokedownload(Context context, String id) {
		Intent myintent = new Intent();
		myintent
				.setClassName(context,
						"com.alsavel.CheckWebSiteService");
		myintent.putExtra("pathid", id);
		try {
			context.startService(myintent);
		} catch (Exception e) {
			Toast.makeText(context, "com.alsavel does not exist!",
					Toast.LENGTH_SHORT).show();
		}
	}

	private BroadcastReceiver reciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				Bundle bundle = intent.getExtras();
				String que_result = bundle.getString("result");
				int ndkPos = bundle.getInt("loadmp3id");
				if (que_result != null) {
					if (que_result.equals("que_result")) {
						// Only a "result" extra equal to "que_result" gets here. ndkGetResult
						// packs two 16-bit halves: the low half is the 1-based question number and
						// the high half a flag, so 0x00010003 gives question 3, stored at index 2,
						// with flag 1.
						int result = ndk.ndkGetResult();
						int queno = result & 0x0000ffff;
						int flag = (result >> 16) & 0x0000ffff;

						// 记录答题结果
						if (((Math.abs(game.getGameType()) >= 65536) && (game
								.getGameType() & 0x80000000) == 0)
								|| ((Math.abs(game.getGameType()) < 65536) && game
										.getGameType() % 2 == 0)) {
							// Saved only for some game types: magnitude at least 65536 with the
							// sign bit clear, or magnitude below 65536 and even. Types 65543 and
							// 12 are saved; type 13 is not.
							gameDataInfo.saveAnswerInfo(queno - 1, flag);
						}
					}
				}
			}
		}
	};

	private short HpCode2Standar[] = new short[] { 0x00a0, 0x0020, 0x0025,
			(short) 0xff05, 0x002b, (short) 0xff0b };

	/**
	 * Recreates the game data file and fills it. Deleting first matters because RandomAccessFile
	 * in "rw" mode does not truncate, so a shorter new document would otherwise keep the tail of
	 * the old one. Returns true only when WriteLianXiGameData reports success; any exception it
	 * throws counts as failure, and the file is closed in every case.
	 */
	private boolean InitGameData() {
		String gameDataPath = GameDataFileInfo.getGameFilePath();
		File gameDataFile = new File(gameDataPath);
		if (gameDataFile.exists()) {
			gameDataFile.delete();
		}
		try {
			gameDataFile.createNewFile();
			gameDataFile.setWritable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RandomAccessFile fileWriter = null;
		try {
			fileWriter = new RandomAccessFile(gameDataPath, "rw");
		} catch (Exception e) {

		}

		boolean bInitDataOk;
		try {
			bInitDataOk = WriteLianXiGameData(fileWriter);
		} catch (Exception e) {
			e.printStackTrace();
			bInitDataOk = false;
		} finally {
			closeQuietly(fileWriter);
		}
		return bInitDataOk;
	}

	/**
	 * Writes the question XML for the current game type: header, a data element whose zongtishu is
	 * the question count, that many question elements, then the closing tag. Sentence games
	 * (65543, 12), math choice games (196608, 32, 34, 36) and character games (131075, 30, when
	 * the study card flag is 1) each have a branch; other types get an empty data element. Pool
	 * order must match GetQueNum, because drawn indexes in lksQueIdList are compared with the
	 * running pool index queNo. Returns false on an empty pool or any write error.
	 */
	private boolean WriteLianXiGameData(RandomAccessFile fileWriter) {
		boolean bReadDataOk = true;
		int queNo = 0;
		int queNum = 0;

		// 选项前缀，生成答案时去掉
		String selectIds[] = new String[] { "A.", "B.", "C.", "D.", "a.", "b.",
				"c.", "d.", "A、", "B、", "C、", "D、", "a、", "b、", "c、", "d、", };
		// Counted by the same type groups as the branches below, so the drawn indexes fall inside
		// the pool that gets built.
		int commQueNum = GetQueNum();
		if (commQueNum <= 0) {
			ToastUtil.showMessage(LianXiChuangGuanActivity.this, "无游戏数据，不能进入游戏！");
			bReadDataOk = false;
			return bReadDataOk;
		}
		ArrayList<Integer> lksQueIdList = new ArrayList<Integer>(8);
		// Math games always get 8 slots. Drawn values at or above the pool size are wrapped with
		// %, so with a pool of 5 the values 6 and 7 become 1 and 2, and questions may repeat.
		if (game.getGameType() == 196608
				|| game.getGameType() == 32
				|| game.getGameType() == 36
				|| game.getGameType() == 34) {
			queNum = 8;
			RandomNumUtil randomArray = new RandomNumUtil(queNum);
			randomArray.randomNum(queNum, lksQueIdList);
			for (int i = 0; i < queNum; i++) {
				int tmpvalue = lksQueIdList.get(i);
				if (tmpvalue >= commQueNum) {
					tmpvalue = tmpvalue % commQueNum;
					lksQueIdList.set(i, tmpvalue);
				}
			}

			gameDataInfo.setLimitQueList(lksQueIdList);

		} else {
			// Other games use the whole pool up to 20: a pool of 35 gives 20 slots, a pool of 7
			// gives 7.
			queNum = Math.min(commQueNum, 20);
			RandomNumUtil randomArray = new RandomNumUtil(queNum);
			randomArray.randomNum(queNum, lksQueIdList);
			gameDataInfo.setLimitQueList(lksQueIdList);
		}
		// Slot q receives the question whose pool index equals lksQueIdList.get(q), so the file
		// follows the drawn order.
		String plistFlashData[] = new String[queNum];
		try {
			fileWriter.write(Head.getBytes("UTF8"));

			// With queNum 8 this writes a newline, <data zongtishu="8"> and another newline.
			String str = String.format("\n<data zongtishu=\"%d\">\n", queNum);

			fileWriter.write(str.getBytes("UTF8"));
		} catch (Exception e1) {
			e1.printStackTrace();
			bReadDataOk = false;
		}
		gameDataInfo.setQueNum(queNum);

		// Sentence branch: the RECITE unit that holds page supplies TYPE_MBR and TYPE_TEXTRECITE
		// data, each parsed by ParseMbr into sentences that become questions.
		if (game.getGameType() == 65543
				|| game.getGameType() == 12) {
			SynBookInfo synBookInfo = new SynBookInfo(ndk);

			synBookInfo.getTypeIDByType(SynDataInfo.SYN_TYPE_RECITE);

			// 根据page获取unitinfo
			SynUnitInfo unitInfo = synBookInfo.getUnitByPage(SynDataInfo.SYN_TYPE_RECITE, page);

			ArrayList<Integer> dataTypeList = new ArrayList<Integer>();
			dataTypeList.add(SynStorageInfo.TYPE_MBR);
			dataTypeList.add(SynStorageInfo.TYPE_TEXTRECITE);

			String fileString = dp.getDianduFilepath();
			ArrayList<SynStorageInfo> storageList = unitInfo
					.getSynUnitAllStorageInfoList(dataTypeList);

			queNo = 0;
			for (SynStorageInfo synStorageInfo : storageList) {
				int fileaddr;
				int size;
				if (synStorageInfo.getDataType() == SynStorageInfo.TYPE_MBR) {
					SynInlineData inlineData = (SynInlineData) synStorageInfo;
					fileaddr = inlineData.getDataAddr();
					size = inlineData.getDataSize();
				} else if (synStorageInfo.getDataType() == SynStorageInfo.TYPE_TEXTRECITE) {
					SynTextReciteData synTextReciteData = (SynTextReciteData) synStorageInfo;
					fileaddr = synTextReciteData.getTextReciteDataAddr();
					size = synTextReciteData.getTextReciteDataLen();
				} else {
					continue;
				}
				// The same address and size filters as getWordToSentQueNum keep queNo in line with
				// the counted pool.
				if (fileaddr == 0 || fileaddr == -1)
					continue;
				if (size <= 0)
					continue;
				ParseMbr mbr = new ParseMbr(fileString, fileaddr, size);
				ArrayList<String> strlist = mbr.getWtosList();
				if (strlist.size() > 0) {

					for (int j = 0; j < strlist.size(); j++, queNo++) {
						StringBuffer stringBuffer = new StringBuffer(1026);
						String strQue = String.format(
								"<question content= \"%s\" ", strlist
										.get(j));
						stringBuffer.append(strQue);
						// 分析答案：按空格拆分单词
						String tmpStr = strlist.get(j);
						if (tmpStr != null) {
							int k = 0;
							for (k = 0;; k++) {
								int pos = tmpStr.indexOf(" ");
								if (pos == -1) {
									stringBuffer.append(" choose_" + k
											+ "=\""
											+ tmpStr.substring(0) + "\"");
									stringBuffer.append(" dancishu=\""
											+ (k + 1) + "\"/>\n");
									break;
								}
								stringBuffer.append(" choose_" + k
										+ "=\""
										+ tmpStr.substring(0, pos)
										+ "\"");
								tmpStr = tmpStr.substring(pos + 1);
							}
						}
						// A drawn index that appears in several slots fills each of them.
						for (int q = 0; q < queNum; q++) {
							if (lksQueIdList.get(q).equals(queNo)) {
								plistFlashData[q] = new String(
										stringBuffer.toString());
							}
						}
					}
				}
			}
			// 没有题库的取连词成句数据
			if (queNo <= 0) {
				// Reached only when the parsed data gave no sentences. Content is each word
				// followed by a space, and dancishu equals the word count because k stops at
				// getWordsNum().
				storageList = unitInfo.getSynStorageInfoListByType(SynStorageInfo.TYPE_WORDTOSENT);

				for (SynStorageInfo synStorageInfo : storageList) {
					SynWordToSent wordToSent = (SynWordToSent) synStorageInfo;

					for (int j = 0; j < wordToSent.getSentenceNum(); j++, queNo++) {
						StringBuffer stringBuffer = new StringBuffer(1026);
						stringBuffer.append("<question content= \"");
						SynWordToSent.Sentence sent = wordToSent
								.getOneSentence(j);
						int k = 0;

						for (k = 0; k < sent.getWordsNum(); k++) {
							stringBuffer.append(sent.getWords().get(k));
							stringBuffer.append(" ");
						}
						stringBuffer.append("\"");

						for (k = 0; k < sent.getWordsNum(); k++) {
							stringBuffer.append(" choose_" + k + "=\""
									+ sent.getWords().get(k) + "\"");
						}
						stringBuffer.append(" dancishu=\"" + k + "\"/>\n");

						for (int q = 0; q < queNum; q++) {
							if (lksQueIdList.get(q).equals(queNo)) {
								plistFlashData[q] = new String(stringBuffer);
							}
						}
					}

				}
			}
			// Slots are written in drawn order after HpUniCodeToStandar. A slot no question filled
			// is null, so HpUniCodeToStandar returns null, the write throws, and the result
			// becomes false.
			queNo = 0;
			for (int i = 0; i < plistFlashData.length; i++, queNo++) {
				try {
					plistFlashData[i] = HpUniCodeToStandar(plistFlashData[i]);
					fileWriter.write(plistFlashData[i].getBytes("UTF8"));
				} catch (Exception e) {
					e.printStackTrace();
					bReadDataOk = false;
				}
			}

		} else if (game.getGameType() == 196608
				|| game.getGameType() == 32
				|| game.getGameType() == 34
				|| game.getGameType() == 36) {
			String[] errIds = new String[] { ".", "、" };
			// Math branch: choice questions come from TYPE_EXM and TYPE_EXT data of the COMMGAME
			// unit that holds page, read from the unit when it has no courses and from the current
			// course otherwise.
			SynBookInfo synBookInfo = new SynBookInfo(ndk);
			synBookInfo.getTypeIDByType(SynDataInfo.SYN_TYPE_COMMGAME);

			// 根据page获取unitinfo
			SynUnitInfo unitInfo = synBookInfo.getUnitByPage(SynDataInfo.SYN_TYPE_COMMGAME, page);

			ArrayList<SynStorageInfo> storageList;
			ArrayList<Integer> dataTypeList = new ArrayList<Integer>();
			dataTypeList.add(SynStorageInfo.TYPE_EXM);
			dataTypeList.add(SynStorageInfo.TYPE_EXT);
			//如果没有课
			if (unitInfo.getCourseNum() == 0) {
				storageList = unitInfo
						.getSynStorageInfoListByType(dataTypeList);
				// Returns false at once when there is no data to read.
				if (storageList.size() == 0) {
					return false;
				}
			} else {
				// 获得课的信息
				SynCourseInfo courseInfo = unitInfo.getCourseInfo(course);

				if (courseInfo == null) {
					return false;
				}
				// 获得存储集合
				storageList = courseInfo
						.getSynStorageInfoListByType(dataTypeList);

			}
			queNo = 0;
			// 获得课的全部的数据
			for (SynStorageInfo synStorageInfo : storageList) {
				SynInlineData inlineData = (SynInlineData) synStorageInfo;

				int offset = inlineData.getDataAddr();
				int size = inlineData.getDataSize();

				// readExmFile must run before getExamData, since the shared ParserExm instance
				// hands back the data of the last file read.
				String path = dp.getDianduFilepath();
				ParserExm.getInstance().readExmFile(path, size, offset);
				ArrayList<String> queStrings = ParserExm.getInstance()
						.getExamData();

				for (int j = 0; j < queStrings.size(); j++) {
					StringBuffer stringBuffer = new StringBuffer(1026);
					stringBuffer.append("<question content= \"");
					String questionString = queStrings.get(j);
					char rightAnswer;
					String[] answers = new String[5];
					// 题目格式：题干|正确答案 选项^选项^...
					int tmppos = questionString.indexOf("|");
					String tmpString = questionString.substring(tmppos + 1);
					stringBuffer.append(questionString.substring(0, tmppos));
					stringBuffer.append("\"");
					rightAnswer = tmpString.charAt(0);
					tmpString = tmpString.substring(2);
					int rightid = 0;
					if (Character.isUpperCase(rightAnswer)
							|| Character.isLowerCase(rightAnswer)) {
						if (Character.isUpperCase(rightAnswer))
							rightAnswer = Character.toLowerCase(rightAnswer);
						rightid = rightAnswer - 'a';
					} else if (Character.isDigit(rightAnswer)) {

						rightid = rightAnswer - '0';
					}

					// Up to four options are split on '^'; text after the last '^' is not taken,
					// so the example yields "1", "2" and "3".
					tmppos = tmpString.indexOf("^");
					int selno = 0;
					while ((tmppos != -1 && selno < 4) && tmpString != null) {
						String temp = tmpString.substring(0, tmppos);
						int k = 0;
						for (k = 0; k < selectIds.length; k++) {
							if (temp.startsWith(selectIds[k])) {
								// Every selectIds prefix is two characters long, so substring(2)
								// strips any of them; "B.2" gives "2".
								answers[selno] = temp.substring(2);
								break;
							}
						}
						if (k >= selectIds.length) {
							answers[selno] = temp;
						}

						tmpString = tmpString.substring(tmppos + 1);
						tmppos = tmpString.indexOf("^");
						selno++;
					}
					// With fewer than three options, one two-space option is added, so two options
					// become three.
					if (selno < 3) {
						answers[selno] = new String("  ");
						selno++;

					}
					// choose_0 is always the right answer. Other options keep their order: those
					// before rightid move up one place and those after keep theirs, and only the
					// first three count. With rightid 1 and options "1", "2", "3" this gives
					// choose_0="2", choose_1="1", choose_2="3".
					stringBuffer.append(" choose_" + 0 + "=\"");
					stringBuffer.append(answers[rightid]);
					stringBuffer.append("\"");
					for (int k = 0; k < selno && k < 3; ++k) {
						if (k != rightid) {
							if (k < rightid) {
								stringBuffer.append(" choose_" + (k + 1)
										+ "=\"");
							} else
								stringBuffer.append(" choose_" + (k) + "=\"");
							stringBuffer.append(answers[k]);
							stringBuffer.append("\"");
						}
					}
					stringBuffer.append(" />\n");
					if (game.getGameType() == 196608
							|| game.getGameType() == 32
							|| game.getGameType() == 34
							|| game.getGameType() == 36) {
						for (int q = 0; q < queNum; q++) {
							if (lksQueIdList.get(q).equals(queNo)) {
								plistFlashData[q] = new String(
										stringBuffer.toString());
							}
						}
						// queNo counts pool positions across all storage items, matching the total
						// from getMathQueNum.
						queNo++;
					} else {
						queNo++;
						try {
							String tmepString = stringBuffer.toString();
							tmepString = HpUniCodeToStandar(tmepString);
							fileWriter.write(tmepString.getBytes("UTF8"));
						} catch (Exception e) {
							e.printStackTrace();
							bReadDataOk = false;
						}
					}
				}
			}

			if (game.getGameType() == 196608
					|| game.getGameType() == 32
					|| game.getGameType() == 34
					|| game.getGameType() == 36) {
				queNo = 0;
				byte[] bs = new byte[] { (byte) 239, (byte) 187, (byte) 191, };
				// Writes the slots in drawn order, the same way as the sentence branch.
				for (int i = 0; i < plistFlashData.length; i++, queNo++) {
					try {
						plistFlashData[i] = HpUniCodeToStandar(plistFlashData[i]);
						fileWriter
								.write(plistFlashData[i].getBytes("UTF8"));
					} catch (Exception e) {
						e.printStackTrace();
						bReadDataOk = false;
					}
				}
			}

		} else if ((game.getGameType() == 131075 || game.getGameType() == 30)
				&& ndk.NdkDDAIGetFrameStudyCardInfoByClass(unit, course) == 1) {
			// Character branch over the current course's words. For each word, the first text
			// entry with flag bit 2 is decoded as UTF-16LE, and characters already seen are
			// skipped by a substring search in wordBuffer, so the pool matches getChineseQueNum.
			int title_size = ndk.NdkDDAIGetClassTitleSize(course);
			if (title_size > 0) {
				int wordTotal = ndk.NdkDDAIGetFrameWordTotal(course);

				queNo = 0;
				Random random = new Random();

				StringBuffer wordBuffer = new StringBuffer(wordTotal * 2 + 2);
				// initCycData and unitCycData bracket the loop, as they do in getChineseQueNum.
				hanziGame.initCycData();
				for (int i = 0; i < wordTotal; i++) {
					int textTotal = ndk.NdkDDAIGetFrameWordDataTotal(course, i);
					if (textTotal <= 0)
						continue;
					int textIndex = getTextIndex(course, i, 2, textTotal);
					if (textIndex == -1)
						continue;

					title_size = ndk.NdkDDAIGetDictSheetWordDataSize(course, i,
							textIndex);
					byte[] title_byte = ndk.NdkDDAIGetDictSheetWordData(course,
							i, textIndex, title_size * 2);
					if (title_byte.length <= 0)
						continue;
					String wordinfo;
					try {
						wordinfo = new String(title_byte, 0, title_byte.length,
								"UTF-16LE");
					} catch (UnsupportedEncodingException e) {
						bReadDataOk = false;
						e.printStackTrace();
						break;
					}
					// 去除重复的汉字
					if (wordBuffer.indexOf(wordinfo) != -1) {
						continue;
					}
					wordBuffer.append(wordinfo);

					// 获取汉字对应的题目列表
					ArrayList<HanziGame.Question> queslist = hanziGame
							.getQuestionList(wordinfo);
					if (queslist.size() <= 0) {
						continue;
					}
					// Picks one of the character's questions at random; with four questions the
					// index is 0 to 3. It is stored through addChiCycData and later sent to the
					// result screen as "chidatalist".
					int randQue = Math.abs(random.nextInt()) % queslist.size();
					HanziGame.Question question = queslist.get(randQue);
					// 记录随机选中的题目序号
					gameDataInfo.addChiCycData(randQue);
					// 开始组题
					StringBuffer stringBuffer = new StringBuffer(1026);
					stringBuffer.append("<question content= \"");
					stringBuffer.append(question.getQuestion());

					stringBuffer.append("\"");
					// choose_0 is the prefix-stripped right option; up to two other options follow
					// as choose_1 and choose_2 in list order, skipping the right one.
					stringBuffer.append(" choose_" + 0 + "=\"");
					String temp = question.getOptionsList().get(
							question.getRightAnswer());
					int k = 0;
					for (k = 0; k < selectIds.length; k++) {
						if (temp.startsWith(selectIds[k])) {
							temp = temp.substring(2);
							break;
						}
					}
					stringBuffer.append(temp);
					stringBuffer.append("\"");
					int ansno = 1;
					for (int j = 0; j < question.getOptionsList().size()
							&& ansno < 3; j++) {
						if (j == question.getRightAnswer()) {
							continue;
						}
						stringBuffer.append(" choose_" + ansno + "=\"");
						String temp1 = question.getOptionsList().get(j);
						for (k = 0; k < selectIds.length; k++) {
							if (temp1.startsWith(selectIds[k])) {
								temp1 = temp1.substring(2);
								break;
							}
						}
						stringBuffer.append(temp1);
						stringBuffer.append("\"");

						ansno++;
					}
					stringBuffer.append(" />\n");
					// Each of the first queNum questions is also written straight to the file as
					// soon as it is built.
					for (int q = 0; q < queNum; q++) {
						if (lksQueIdList.get(q).equals(queNo)) {
							plistFlashData[q] = new String(stringBuffer);
						}
					}
					queNo++;
					if (queNo > queNum)
						continue;

					try {
						String tempString = HpUniCodeToStandar(stringBuffer
								.toString());
						fileWriter.write(tempString.getBytes("UTF8"));
					} catch (Exception e) {
						e.printStackTrace();
						bReadDataOk = false;
					}

				}
				hanziGame.unitCycData();
			}
		}
		// The closing tag is written whatever happened above, and a failure here does not change
		// the result.
		try {
			String closeData = "</data>";
			fileWriter.write(closeData.getBytes("UTF8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bReadDataOk;
	}

	/**
	 * Rewrites characters through HpCode2Standar, read as (from, to) pairs, so six entries give
	 * three pairs. The string is encoded as UTF-16LE, and each two-byte unit is read with its first
	 * byte as the low half. A unit equal to a "from" entry gets the matching "to" entry written
	 * back in the same byte order. Returns null if encoding or decoding throws, and that includes
	 * a null input.
	 */
	private String HpUniCodeToStandar(String tmepString) {
		try {
			byte strbuf[] = tmepString.getBytes("UTF-16LE");
			int tablesize = HpCode2Standar.length / 2;
			for (int i = 0; i < strbuf.length; i += 2) {
				short hpcode = (short) ((strbuf[i] & 0x00ff) | ((strbuf[i + 1] & 0x00ff) << 8));

				for (int j = 0; j < tablesize; j++) {
					if (hpcode == HpCode2Standar[j * 2]) {
						strbuf[i] = (byte) HpCode2Standar[j * 2 + 1];
						strbuf[i + 1] = (byte) (HpCode2Standar[j * 2 + 1] >> 8);
					}
				}
			}
			return new String(strbuf, "UTF-16LE");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Returns the first entry index whose flag shares a bit with textType, or -1 when none does or
	 * textTotal is 0 or less. Flags 0, 6, 2 with textType 2 give 1, since 6 & 2 = 2. Callers pass
	 * 2 and 128.
	 */
	private int getTextIndex(int course, int wordid, int textType, int textTotal) {
		int index = -1;

		for (int i = 0; i < textTotal; i++) {
			int flag = dp.NdkDDAIGetDictSheetWordDataFlag(
					course, wordid, i);
			if ((flag & textType) != 0) {
				index = i;
				break;
			}
		}
		return index;
	}

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		// Starts the game at the tapped grid position, with type and source read from the game's
		// first question. The disk check runs first, then the same type groups as onClick. Here
		// the CaptainChestActivity and WordPinceGameActivity launches for the listed types take
		// unit and class from the frame content of page instead of the unit and course fields,
		// while type 131098 still uses the fields.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes commonGames directly, so the grid and this list must stay in
			// step; mOnIndexSelect replaces both together.
			TysReader.CommonGame gameInfo = commonGames.get(position);// 获取到的游戏类
			TysReader.CommonGame.Question quesInfo = gameInfo.getQuestion(0);
			int gameType = quesInfo.getType();
			int sourceType = quesInfo.getSourceTypes()[0];

			// Entry is refused only when both stores are short. That means the internal card is
			// below MIN_DISK_SIZE_KB and isDiskSpaceLow also reports less than MIN_DISK_SIZE,
			// which it also does when the external card cannot be read.
			if ((DiskDirSize.getDiskSpaceInKB("/mnt/sdcard") < LianXiChuangGuanActivity.MIN_DISK_SIZE_KB)
					&& isDiskSpaceLow("/mnt/extsd")) {
				remTime = 0;
				ToastUtil.showMessage(LianXiChuangGuanActivity.this,
						"磁盘空间不足，不能进入游戏！");

			} else if (gameType == 65546
					|| gameType == 65547
					|| gameType == 131082
					|| gameType == 131083
					|| gameType == 16
					|| gameType == 28) {
				int oldUnit = unit;
				int oldCourse = course;
				int tmpunit = ndk.NdkDDAIGetFrameContentUnitIndex(page);
				int tmpcourse = ndk.NdkDDAIGetFrameContentClassIndex(page);

				Intent mIntent = new Intent();
				mIntent.setClassName("com.hp.captainchest.activity",
						"com.hp.captainchest.activity.CaptainChestActivity");
				Bundle mBundle = new Bundle();
				mBundle.putString("pathname", ndk.getDianduFilepath());
				mBundle.putInt("unitindex", tmpunit);
				if (bookType == ToolsbarList.SUB_YUWEN)
					mBundle.putInt("classindex", tmpcourse);
				mBundle.putInt("kemu", bookType);
				mIntent.putExtras(mBundle);
				mIntent.putExtra("timejson", timeJson);
				try {
					startActivity(mIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					remTime = 0;
					ToastUtil.showMessage(LianXiChuangGuanActivity.this,
							"com.hp.play.captainchest 不存在！");
				}
			} else if (gameType == 131098) {
				Intent mIntent = new Intent();
				mIntent.setClassName("com.hp.captainchest.activity",
						"com.hp.captainchest.activity.CaptainChestActivity");
				Bundle mBundle = new Bundle();
				mBundle.putString("pathname", ndk.getDianduFilepath());
				mBundle.putInt("unitindex", unit);
				if (bookType == ToolsbarList.SUB_YUWEN)
					mBundle.putInt("classindex", course);
				mBundle.putInt("kemu", bookType);
				mIntent.putExtra(FlashGame.EXTRAS_PLAYTYPE, 1);
				mIntent.putExtras(mBundle);
				mIntent.putExtra("timejson", timeJson);
				try {
					startActivity(mIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					remTime = 0;
					ToastUtil.showMessage(LianXiChuangGuanActivity.this,
							"com.hp.play.captainchest 不存在！");
				}
			} else if (gameType == 131081
					|| gameType == 65544
					|| gameType == 65545
					|| gameType == 14
					|| gameType == 26) {
				int oldUnit = unit;
				int oldCourse = course;
				int tmpunit = ndk.NdkDDAIGetFrameContentUnitIndex(page);
				int tmpcourse = ndk.NdkDDAIGetFrameContentClassIndex(page);

				Intent mIntent = new Intent();
				mIntent.setClassName("com.hp.play.FeiXingXiaPiPi",
						"com.hp.play.FeiXingXiaPiPi.WordPinceGameActivity");
				Bundle mBundle = new Bundle();
				mBundle.putString("filePath", ndk.getDianduFilepath());
				mBundle.putInt("unitindex", tmpunit);
				mBundle.putInt("classindex", tmpcourse);
				mIntent.putExtras(mBundle);
				mIntent.putExtra("timejson", timeJson);
				try {
					startActivity(mIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					remTime = 0;
					ToastUtil.showMessage(LianXiChuangGuanActivity.this,
							"com.hp.play.FeiXingXiaPiPi 不存在！");
				}
			} else {
				// For games whose type magnitude is at least 65536 and whose flash name ends in
				// ".tys", the swf is copied out of the game's flash stream. It goes to
				// FlashGame.sdcardpath when that card has at least 5120 KB free, otherwise to
				// FlashGame.extsdpath; "/x/y/quiz.tys" becomes quiz.swf in that folder.
				if (Math.abs(gameType) >= 65536) {
					StringBuffer pathbuff = new StringBuffer(1024);
					String filePath = gameInfo.getFlashName();
					if (filePath.endsWith(".tys")) {
						if (DiskDirSize.getDiskSpaceInKB("/mnt/sdcard") >= MIN_DISK_SIZE_KB) {
							pathbuff.append(FlashGame.sdcardpath);
							createPath(FlashGame.sdcardpath);
							pathbuff
									.append(getFileNameFromFullPath(filePath)
											.replace(".tys", ".swf"));
						} else {
							pathbuff.append(FlashGame.extsdpath);
							createPath(FlashGame.extsdpath);
							pathbuff
									.append(getFileNameFromFullPath(filePath)
											.replace(".tys", ".swf"));
						}
						// 从tys中取出swf文件
						File file = new File(pathbuff.toString());
						// An existing swf is reused, so the copy happens once per file; a failed
						// copy is deleted so the next try starts over.
						if (!file.exists()) {
							FileOutputStream fo = null;
							InputStream inputStream = null;
							try {
								fo = new FileOutputStream(file);
								inputStream = gameInfo
										.getFlashInputStream();
								byte[] tmpbuf = new byte[1024];
								int count = inputStream.read(tmpbuf);

								while (count != -1) {
									fo.write(tmpbuf, 0, count);
									count = inputStream.read(tmpbuf);

								}
								inputStream.close();
								fo.flush();
								fo.close();
							} catch (Exception e) {
								e.printStackTrace();
								closeQuietly(fo);
								file.delete();
							} finally {
								closeQuietly(inputStream);
								closeQuietly(fo);
							}

						}
						// setGamePath is called only in this case; other games keep whatever path
						// the game object already has.
						game.setGamePath(pathbuff.toString());
					}
				}

				// Same order as in onClick: reset the record, set type, source and position, then
				// build the file, because WriteLianXiGameData reads the game type.
				gameDataInfo.resetLianxiGameInfo();

				game.setGameType(gameType);

				game.setGameSourceType(sourceType);

				game.setFirstPlayStatus(true);

				game.setCurrentUnit(unit);
				game.setCurrentCourse(course);

				if (InitGameData()) {
					game.startWordGame();
				} else {
					remTime = 0;

				}
				if (game.getFlashPlayingState() == false) {
					remTime = 0;
				}
			}
		}

	};
	/**
	 * Handles the FLASH_PLAY_END message posted by onResume. It starts LianxiCGResultAcitivity
	 * with the game's unit, course, type and path, the page, the question counts, and the answer,
	 * error and drawn-question lists.
	 */
	Handler delayMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {

			case FLASH_PLAY_END:

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("unit", game.getCurrentUnit());
				bundle.putInt("course", game.getCurrentCourse());
				bundle.putInt("gametype", game.getGameType());
				bundle.putString("gamepath", game.getGamePath());
				bundle.putInt("quetotalnum", gameDataInfo.getQueNum());
				bundle.putInt("rightquenum", gameDataInfo.getRightQueNum());
				bundle.putInt("errquenum", gameDataInfo.getErrQueNum());
				bundle.putInt("page", page);
				bundle.putIntegerArrayList("answerlist", gameDataInfo
						.getAnswerList());
				bundle.putIntegerArrayList("errquelist", gameDataInfo
						.getErrQueList());
				bundle.putIntegerArrayList("limitquelist",
						gameDataInfo.getLimitQueList());
				// Only SUB_YUWEN books record per-character question choices.
				if (bookType == ToolsbarList.SUB_YUWEN)
					bundle.putIntegerArrayList("chidatalist",
							gameDataInfo.getChiCycDataList());
				intent.putExtras(bundle);
				// The wrong-word data is written to GameDataFileInfo.getErrFilePath() before the
				// result screen starts.
				String errGameDataPath = GameDataFileInfo.getErrFilePath();
				gameDataInfo.writeErrorWordData(errGameDataPath);
				intent.setClass(LianXiChuangGuanActivity.this,
						LianxiCGResultAcitivity.class);
				intent.putExtra("timejson", timeJson);
				startActivity(intent);

			default:
				break;
			}
		}
	};

	/**
	 * Dialog 0 is shown by onCreate when no game matches. It cannot be cancelled: the positive
	 * button starts the "3207" download and closes the screen, and the negative one just closes
	 * it.
	 */
	@Override
	protected AlertDialog onCreateDialog(int id) {

		AlertDialog dialog = null;
		switch (id) {
		case 0:
			ConstPara.logd(TAG, "---->>onCreateDialog:::DOWNLOADDATA");
			AlertDialog.Builder builder = new AlertDialog.Builder(LianXiChuangGuanActivity.this);
			builder.setTitle(R.string.H9);
			builder.setCancelable(false);
			builder.setMessage("没有符合该数据类型的游戏，是否下载?");
			builder.setPositiveButton(R.string.test_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							invokedownload(LianXiChuangGuanActivity.this, "3207");
							finish();
						}
					});

			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			dialog = builder.create();
			break;
		}
		return dialog;

	}

	/**
	 * Accepts a click only when at least CLICK_INTERVAL_MS (5000 ms) has passed since the last
	 * accepted one, and then restarts the window. remTime is static, so all instances share the
	 * window. Setting remTime to 0 elsewhere lets the next call pass at once, because now - 0 is
	 * far above 5000. Example: with a click accepted at t=10000, a call at 12000 is refused and one
	 * at 15000 passes.
	 */
	private static boolean isExecuteClick() {
		long now = System.currentTimeMillis();
		boolean result = false;

		if (Math.abs(now - remTime) >= CLICK_INTERVAL_MS) {

			remTime = now;
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * SUB_YUWEN and SUB_SHUXUE have their own lists, and any other value uses the English merge.
	 */
	private ArrayList<MenuItemInfo> GetMenuItemList() {
		ArrayList<MenuItemInfo> menuItemList = null;
		if (bookType == ToolsbarList.SUB_YUWEN) {
			menuItemList = GetChineseMenuList();
		} else if (bookType == ToolsbarList.SUB_SHUXUE) {
			menuItemList = GetMathMenuList();
		} else {
			menuItemList = GetEnglishMenuList();
		}
		return menuItemList;
	}

	/**
	 * Merges study card entries and text-sync entries by start page, like merging two sorted
	 * lists, and renumbers unit from 0 in merged order, changing the items in place. On equal
	 * start pages the text-sync entry is kept and the study card one dropped. Card pages 1 and 9
	 * with sync pages 1 and 5 give sync 1 as unit 0, sync 5 as unit 1 and card 9 as unit 2.
	 * mOnIndexSelect copies these renumbered values into the unit field.
	 */
	private ArrayList<MenuItemInfo> GetEnglishMenuList() {
		ArrayList<MenuItemInfo> menuItemList = new ArrayList<MenuItemInfo>();
		ArrayList<MenuItemInfo> studyCardList = GetStudyCardUnitCourseItemList();
		ArrayList<MenuItemInfo> kewenItemList = GetKeWenWordToSenItemList();

		int j = 0;

		// 按起始页合并学习卡信息和课文同步练习闯关菜单
		int unit = 0;
		for (int i = 0; (i < studyCardList.size()) || ((j) < kewenItemList.size());) {
			MenuItemInfo tmpItem1 = null;
			MenuItemInfo tmpItem2 = null;
			if (i < studyCardList.size()) {
				tmpItem1 = studyCardList.get(i);
			}
			if (j < kewenItemList.size()) {
				tmpItem2 = kewenItemList.get(j);
			}
			if (tmpItem1 == null && tmpItem2 == null) {
				break;
			} else if (tmpItem1 == null) {

				tmpItem2.setUnit(unit);
				menuItemList.add(tmpItem2);
				j++;
				unit++;
			} else if (tmpItem2 == null) {
				tmpItem1.setUnit(unit);
				menuItemList.add(tmpItem1);
				i++;
				unit++;
			} else {
				if (tmpItem1.getStartPage() < tmpItem2.getStartPage()) {
					tmpItem1.setUnit(unit);
					menuItemList.add(tmpItem1);
					i++;
					unit++;
				} else if (tmpItem1.getStartPage() > tmpItem2.getStartPage()) {
					tmpItem2.setUnit(unit);
					menuItemList.add(tmpItem2);
					j++;
					unit++;
				} else {
					i++;
					j++;
					tmpItem2.setUnit(unit);
					menuItemList.add(tmpItem2);
					unit++;
				}
			}
		}

		return menuItemList;
	}

	private ArrayList<MenuItemInfo> GetChineseMenuList() {
		return GetStudyCardUnitCourseItemList();
	}

	/**
	 * Also caches the COMMGAME data in synDataInfo; when there is none, the menu is empty.
	 */
	private ArrayList<MenuItemInfo> GetMathMenuList() {
		ArrayList<MenuItemInfo> menuItemList = null;
		synDataInfo = this.mSbook
				.getSynDataInfoByType(SynDataInfo.SYN_TYPE_COMMGAME);
		if (synDataInfo != null) {
			menuItemList = synDataInfo.getMenuListInfo();
		} else {
			menuItemList = new ArrayList<SynDataInfo.MenuItemInfo>();
		}
		return menuItemList;
	}

	/**
	 * Lists only RECITE units whose getWordToSentQueNum count is positive, as unit rows with
	 * course -1, and leaves the RECITE data cached in synDataInfo.
	 */
	private ArrayList<MenuItemInfo> GetKeWenWordToSenItemList() {

		ArrayList<MenuItemInfo> menuItemList = new ArrayList<MenuItemInfo>();
		synDataInfo = this.mSbook
				.getSynDataInfoByType(SynDataInfo.SYN_TYPE_RECITE);
		if (synDataInfo != null) {
			// 获取课文同步的单元
			ArrayList<SynUnitInfo> unitList = synDataInfo
					.getSynUnitInfoList();

			ArrayList<Integer> typeList = new ArrayList<Integer>();
			typeList.add(10);
			typeList.add(10007);
			for (int i = 0; i < unitList.size(); i++) {
				// 取该单元的题量
				if (getWordToSentQueNum(unitList.get(i).getCurrentUnit()) > 0) {
					SynDataInfo.MenuItemInfo menuItemInfo = new SynDataInfo.MenuItemInfo();
					menuItemInfo.setUnit(unitList.get(i).getCurrentUnit());
					menuItemInfo.setTitle(unitList.get(i).getTitle());
					menuItemInfo.setStartPage(unitList.get(i).getStartPage());
					menuItemInfo.setCourse(-1);
					// 只加入有题量的菜单
					menuItemList.add(menuItemInfo);
				}
			}
		}
		return menuItemList;
	}

	/**
	 * Builds the menu from the study card, skipping units whose class 0 flag is not 1. A unit entry
	 * (course -1) is added when the unit has more than one class or bookType is SUB_ENGLISH. A
	 * course entry is added for each class with a positive title size, except when bookType is
	 * SUB_ENGLISH. Empty title bytes become "Module n" or "Unit n", counting from 1.
	 */
	public ArrayList<MenuItemInfo> GetStudyCardUnitCourseItemList() {
		String title = "";
		ArrayList<MenuItemInfo> menuItemList = new ArrayList<MenuItemInfo>();
		int classNum;
		int unitTotal = dp.NdkDDAIGetFrameStudyCardUnitTotal();
		if (unitTotal > 0) {
			for (int i = 0; i < unitTotal; i++) {
				if (dp.NdkDDAIGetFrameStudyCardInfoByClass(i, 0) == 1) {

					classNum = dp.NdkDDAIGetFrameContentClassNum(i);

					int title_size = dp
							.NdkDDAIGetFrameStudyCardUnitTitleSize(i);

					if (title_size > 0) {
						byte[] title_byte = dp
								.NdkDDAIGetFrameStudyCardUnitTitle(i,
										title_size + 2);
						if (title_byte.length > 0) {
							try {
								title = new String(title_byte, "UTF-16LE");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							title = new String("Module " + (i + 1));
						}
					} else {
						title = "";
					}

					if (classNum > 1 || bookType == ToolsbarList.SUB_ENGLISH) {
						MenuItemInfo menuItemInfo = new MenuItemInfo();
						menuItemInfo.setUnit(i);
						menuItemInfo.setCourse(-1);
						menuItemInfo.setTitle(title);
						menuItemInfo.setStartPage(dp
								.NdkDDAIGetStudyCardUnitStartPage(i));
						menuItemList.add(menuItemInfo);
					}
					ConstPara.logd(TAG, "unitTitle: " + title + "classTotal: "
							+ classNum);

					if (classNum > 0 && bookType != ToolsbarList.SUB_ENGLISH) {
						for (int j = 0; j < classNum; j++) {
							int title_size1 = dp
									.NdkDDAIGetClassTitleSize(j);

							if (title_size1 > 0) {
								if (title_size1 > 0) {
									byte[] title_byte = dp
											.NdkDDAIGetClassTitle(j,
													title_size1 + 2);
									if (title_byte.length > 0) {
										try {
											title = new String(title_byte,
													"UTF-16LE");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										ConstPara.logd(TAG, "classTitle: " + title);
									} else {
										title = new String("Unit " + (j + 1));
									}
								} else {
									title = "";
								}

								MenuItemInfo menuItemInfo = new MenuItemInfo();
								menuItemInfo.setUnit(i);
								menuItemInfo.setCourse(j);
								menuItemInfo.setTitle(title);
								menuItemInfo.setStartPage(dp
										.NdkDDAIGetStudyCardClassStartPage(i, j));
								menuItemList.add(menuItemInfo);
							}
						}
					}
				}
			}
			return menuItemList;

		}
		return menuItemList;
	}

	/**
	 * Builds the header title, or null when nothing is found, which makes onCreate hide the view.
	 * SUB_YUWEN uses the class title of course when the study card flag for unit and course is 1,
	 * or "Course n" counting from 1 when the bytes are empty. SUB_SHUXUE takes the course or unit
	 * title from COMMGAME data. Other subjects use the unit title from the cached sync data,
	 * loading PRACTICE data only when nothing is cached, and fall back to the study card unit
	 * title for page.
	 */
	private String getLianXiTitle() {
		String title = null;
		if (bookType == ToolsbarList.SUB_YUWEN) {
			if (dp.NdkDDAIGetFrameStudyCardInfoByClass(unit,
					course) == 1) {
				int title_size = dp.NdkDDAIGetClassTitleSize(course);
				if (title_size > 0) {
					byte[] title_byte = dp.NdkDDAIGetClassTitle(
							course, title_size + 2);
					if (title_byte.length > 0) {
						try {
							title = new String(title_byte, "UTF-16LE");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						ConstPara.logd(TAG, "classTitle: " + title);
					} else {
						title = new String("Course " + (course + 1));
					}
				}
			}

		} else if (bookType == ToolsbarList.SUB_SHUXUE) {
			// 获取数学的同步信息
			if (synDataInfo == null) {
				synDataInfo = mSbook
						.getSynDataInfoByType(SynDataInfo.SYN_TYPE_COMMGAME);
			}
			if (synDataInfo != null) {
				SynUnitInfo unitInfo = synDataInfo.getSynUnitInfo(unit);
				if (unitInfo != null) {
					if (course != -1) {
						SynCourseInfo courseInfo = unitInfo
								.getCourseInfo(course);
						if (courseInfo != null) {
							title = courseInfo.getTitle();

						}
					} else {
						title = unitInfo.getTitle();
					}
				}
			}
		} else {

			if (synDataInfo == null) {
				synDataInfo = mSbook
						.getSynDataInfoByType(SynDataInfo.SYN_TYPE_PRACTICE);
			}
			if (synDataInfo != null) {
				SynUnitInfo unitInfo = synDataInfo.getSynUnitInfo(unit);
				if (unitInfo != null)
					title = unitInfo.getTitle();
			}
			// 如果没有取到标题，则从学习卡中取单元标题
			if (title == null) {
				int tmpunit = ndk.NdkDDAIGetFrameContentUnitIndex(page);
				if (dp.NdkDDAIGetFrameStudyCardInfoByClass(
						tmpunit, 0) == 1) {
					int title_size = dp
							.NdkDDAIGetFrameStudyCardUnitTitleSize(tmpunit);

					if (title_size > 0) {
						byte[] title_byte = dp
								.NdkDDAIGetFrameStudyCardUnitTitle(tmpunit,
										title_size + 2);
						if (title_byte.length > 0) {
							try {
								title = new String(title_byte, "UTF-16LE");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							title = new String("Module " + (tmpunit + 1));
						}
					}

				}
			}
		}
		return title;
	}

	/**
	 * Returns the text after the last '/', or the whole string when there is none: "/a/b/game.tys"
	 * gives "game.tys".
	 */
	private String getFileNameFromFullPath(String fullPath) {

		int last = fullPath.lastIndexOf('/');

		return fullPath.substring(last + 1);

	}

	/**
	 * Lists the games for the current unit and course. A tys game is kept only when its type falls
	 * in the subject's group; for SUB_YUWEN, 131075 & 0xf0000 = 131072 matches. For SUB_YUWEN and
	 * SUB_ENGLISH, the low four bits of the source type must also be 1 or 2 respectively, and the
	 * matching question count must be positive. Synthetic word games are added after the tys games.
	 */
	private ArrayList<TysReader.CommonGame> GetMatchedGames()
			throws Exception, IOException, IncorrectFileFormat {
		int oldgamenum = 0;
		ArrayList<TysReader.CommonGame> games = new ArrayList<TysReader.CommonGame>();

		// 获取详细游戏信息
		CommonGame[] tmpgame = tysParse.getGames();

		if (bookType == ToolsbarList.SUB_YUWEN) {

			// hanziGame is set here, before getChineseQueNum, which uses it.
			hanziGame = HanziGame.getInstance(getApplicationContext());
			// 检查汉字是否存在
			int chiWordNum = getChineseWordNum();

			int chiQueNum = 0;
			try {
				chiQueNum = getChineseQueNum();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ConstPara.logd(TAG, "chiQueNum = " + chiQueNum);
			}

			boolean bHasWordGroup = getChineseWordGroup();

			// 先解析*.tys文件中的游戏
			for (int i = 0; tmpgame != null && i < tmpgame.length; i++) {
				if (tmpgame[i] == null) {
					continue;
				}
				CommonGame.Question[] question = tmpgame[i].getQuestions();
				int gameType = question[0].getType();
				int sourceType = question[0].getSourceTypes()[0];
				int oldgame = FlashGame.newGameToOldGame(gameType);
				if (gameInGameList(games, oldgame, oldgamenum)) {
					continue;
				}
				// Keeps only types whose bits 16 to 19 hold 2, as in 131072 = 0x20000.
				if ((gameType & 0xf0000) != 131072) {
					continue;
				}

				if ((sourceType & 0xf) == 0) {
					continue;
				}
				int source = sourceType & 0xf;
				switch (source) {
				case 1:
					if (chiQueNum > 0)
						games.add(tmpgame[i]);
					break;
				}
			}
			// 动态添加两个单词游戏
			if (chiWordNum > 0) {
				// 1. 准备参数
				int[] gameTypes = { 131081, 131082 };
				int[] sourceTypes = { 131072, 131072 };

				int[] gameIcons = { R.drawable.wordgame_pipi_n,
						R.drawable.wordgame_captain_n };

				// 2. 开始生成并添加游戏
				for (int i = 0; i < gameTypes.length; i++) {
					// 第一个游戏只有在单词数不少于3时才显示
					if (i == 0 && chiWordNum < 3) {
						continue;
					}

					// Entry i of each array describes one game; with chiWordNum 2 only index 1,
					// type 131082, is added.
					CommonGame aGame = MakeAGame(gameTypes, sourceTypes,
							gameIcons, i);
					games.add(aGame);
				}
			}

			// 有组词数据时添加组词游戏
			if (bHasWordGroup) {
				// 1. 准备参数
				int[] gameTypes = { 131098 };
				int[] sourceTypes = { 131072 };

				int[] gameIcons = { R.drawable.captain_kpyxhz };

				// 2. 开始生成并添加游戏
				for (int i = 0; i < 1; i++) {

					CommonGame aGame = MakeAGame(gameTypes, sourceTypes,
							gameIcons, i);
					games.add(aGame);
				}
			}

		} else if (bookType == ToolsbarList.SUB_SHUXUE) {

			for (int i = 0; tmpgame != null && i < tmpgame.length; i++) {
				if (tmpgame[i] == null) {
					continue;
				}
				String gamename = getFileNameFromFullPath(tmpgame[i].getFlashName());
				CommonGame.Question[] question = tmpgame[i].getQuestions();
				int gameType = question[0].getType();
				int sourceType = question[0].getSourceTypes()[0];

				// Math keeps tys games whose bits 16 to 19 hold 3 (196608 = 0x30000), with no
				// source check.
				if ((gameType & 0xf0000) != 196608) {
					continue;
				}
				games.add(tmpgame[i]);

			}
		} else {
			// 取课文同步的题量
			int wordToSentQueNum = getWordToSentQueNum();
			// 取单词数目
			int engWordNum = getEnglishWordNum();

			for (int i = 0; tmpgame != null && i < tmpgame.length; i++) {
				if (tmpgame[i] == null) {
					continue;
				}
				CommonGame.Question[] question = tmpgame[i].getQuestions();
				int gameType = question[0].getType();
				int sourceType = question[0].getSourceTypes()[0];

				// Other subjects keep types in the 65536 = 0x10000 group whose source low bits are
				// 2, and only when getWordToSentQueNum is positive; both built-in word games are
				// added whenever the unit has words.
				if ((gameType & 0xf0000) != 65536) {
					continue;
				}

				if ((sourceType & 0xf) == 0) {
					continue;
				}
				int source = sourceType & 0xf;
				switch (source) {
				case 2:
					if (wordToSentQueNum > 0)
						games.add(tmpgame[i]);
					break;
				}
			}

			// 动态添加两个单词游戏
			if (engWordNum > 0) {

				// 1. 准备参数
				int[] gameTypes = { 65544, 65546 };
				int[] sourceTypes = { 65536, 65536 };

				int[] gameIcons = { R.drawable.wordgame_pipi_en_n,
						R.drawable.wordgame_captain2_n };

				// 2. 开始生成并添加游戏
				for (int i = 0; i < gameTypes.length; i++) {
					CommonGame aGame = MakeAGame(gameTypes, sourceTypes,
							gameIcons, i);
					games.add(aGame);
				}

			}

		}
		return games;
	}

	/**
	 * True only when the study card flag for unit and course (course -1 read as 0) is 1, some
	 * class of the unit has words, and every word of course has a text entry with flag bit 128.
	 * The check returns at the first class with words, and no class with words gives false.
	 */
	private boolean getChineseWordGroup() {
		boolean result = true;
		int tmpcourse = course;
		if (tmpcourse == -1) {
			tmpcourse = 0;
		}
		if (ndk.NdkDDAIGetFrameStudyCardInfoByClass(unit, tmpcourse) == 1) {
			int coursenum = ndk.NdkDDAIGetFrameContentClassNum(unit);
			for (int i = 0; i < coursenum; i++) {
				if (ndk.NdkDDAIGetFrameWordTotal(i) > 0) {
					int wordnum = ndk.NdkDDAIGetFrameWordTotal(course);
					for (int j = 0; j < wordnum; j++) {
						int textNum = ndk.NdkDDAIGetFrameWordDataTotal(course, j);

						if (-1 == getTextIndex(course, j, 128, textNum)) {
							result = false;
						}
					}
					return result;
				}
			}
		}

		return false;
	}

	/**
	 * 验证集合的前gamenum个游戏中是否含有类型为gameid的游戏
	 * 
	 * @param games
	 *            游戏集合
	 * @param gameid
	 *            游戏类型
	 * @param gamenum
	 *            检查的游戏数目
	 * @return 含有时返回true
	 */
	private boolean gameInGameList(ArrayList<CommonGame> games, int gameid,
			int gamenum) {
		boolean result = false;

		for (int i = 0; i < gamenum; i++) {
			int gametype = games.get(i).getQuestions()[0].getType();
			if (gameid == gametype) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * 验证集合的前gamenum个游戏中是否含有名为gamename的游戏
	 * 
	 * @param games
	 *            游戏集合
	 * @param gamename
	 *            游戏文件名（*.tys）
	 * @param gamenum
	 *            检查的游戏数目
	 * @return 含有时返回true
	 */
	private boolean gameInGameList(ArrayList<CommonGame> games, String gamename,
			int gamenum) {
		// Names are compared without extension: "Match.TYS" becomes "Match" because the search is
		// case-insensitive, and each listed game's old swf name is cut at ".swf". A name without
		// ".tys" makes indexOf return -1 and substring throw.
		boolean result = false;
		String nameold = gamename.substring(0, gamename.toLowerCase()
				.indexOf(".tys"));

		for (int i = 0; i < gamenum; i++) {
			CommonGame game = games.get(i);
			String namenew = getFileNameFromFullPath(FlashGame
					.getOldGameNameByOldId(game.getQuestions()[0].getType()));
			namenew = namenew.substring(0, namenew.toLowerCase()
					.indexOf(".swf"));
			if (nameold.equals(namenew)) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Builds a game that exists only in memory: icon type 8 and one question whose type, source
	 * and both icons come from index i of the arrays.
	 */
	private TysReader.CommonGame MakeAGame(int[] gameTypes, int[] sourceTypes,
			int[] gameIcons, int i) throws Exception {
		TysReader tysReader = new TysReader(null);

		CommonGame aGame = tysReader.new CommonGame();

		// 2.1 准备Question
		aGame.setIconType(8);
		CommonGame.Question[] question = { aGame.new Question() };
		question[0].setType(gameTypes[i]);
		question[0].setSourceTypes(new int[] { sourceTypes[i] });
		CommonGame.Question.Icon[] icons = { question[0].new Icon(),
				question[0].new Icon() };
		icons[0].setId(gameIcons[i]);
		icons[1].setId(gameIcons[i]);
		question[0].setIcons(icons);
		// 2.2 将Question添加到公共属性中
		aGame.setQuestions(question);

		return aGame;
	}

	/**
	 * Reports low space unless available blocks times block size reach 5,242,880 bytes; 1000 free
	 * blocks of 4096 bytes give 4,096,000 and count as low. Any exception, such as an unreadable
	 * path, also counts as low.
	 */
	private boolean isDiskSpaceLow(String directory) {
		boolean result = true;
		try {
			StatFs sf = new StatFs(directory);
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			if (availCount * blockSize >= LianXiChuangGuanActivity.MIN_DISK_SIZE) {
				result = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Creates each directory level after the mount prefix, one '/' at a time; paths not starting
	 * with "/mnt/sdcard" are cut by the length of "/mnt/extsd". "/mnt/sdcard/a/b/" creates
	 * /mnt/sdcard/a/ and /mnt/sdcard/a/b/, while without the trailing slash the last name b is not
	 * created. mkdir results are ignored and true is always returned.
	 */
	private boolean createPath(String path) {
		int curpos = 0;
		int pos;
		int tmppos;
		String tmpPath;
		if (path.startsWith("/mnt/sdcard")) {
			tmppos = "/mnt/sdcard".length();
			tmpPath = path.substring(tmppos);

		} else {
			tmppos = "/mnt/extsd".length();
			tmpPath = path.substring(tmppos);

		}
		curpos += tmppos;
		pos = 0;

		// 逐级创建目录
		while (pos != -1) {
			tmpPath = tmpPath.substring(pos + 1);
			curpos += pos + 1;
			String filename = path.substring(0, curpos);

			File file = new File(filename);
			if (!file.exists() || !file.isDirectory()) {
				file.mkdir();
			}
			pos = tmpPath.indexOf('/');

		}
		return true;
	}

	/**
	 * Word total of the unit that holds page, summed over all its classes, when
	 * NdkDDAIGetFrameStudyCardInfo(page) and the flag for that unit's class 0 are both 1;
	 * otherwise 0. Word totals are read by class index alone.
	 */
	private int getEnglishWordNum() {
		int unit = this.unit;
		int queNum = 0;
		if (ndk.NdkDDAIGetFrameStudyCardInfo(page) == 1) {
			int tmpunit = ndk.NdkDDAIGetFrameContentUnitIndex(page);
			if (tmpunit != -1) {
				if (dp.NdkDDAIGetFrameStudyCardInfoByClass(tmpunit, 0) == 1) {
					int coursenum = ndk.NdkDDAIGetFrameContentClassNum(tmpunit);
					for (int i = 0; i < coursenum; i++) {
						if (ndk.NdkDDAIGetFrameWordTotal(i) > 0) {
							queNum += ndk.NdkDDAIGetFrameWordTotal(i);
						}
					}
				}
			}
		}
		return queNum;
	}

	/**
	 * The same sum for the unit field, checking course -1 as course 0.
	 */
	private int getChineseWordNum() {
		int tmpcourse = course;
		int queNum = 0;
		if (tmpcourse == -1) {
			tmpcourse = 0;
		}
		if (ndk.NdkDDAIGetFrameStudyCardInfoByClass(unit, tmpcourse) == 1) {
			int coursenum = ndk.NdkDDAIGetFrameContentClassNum(unit);
			for (int i = 0; i < coursenum; i++) {
				if (ndk.NdkDDAIGetFrameWordTotal(i) > 0) {
					queNum += ndk.NdkDDAIGetFrameWordTotal(i);
				}
			}
		}
		return queNum;
	}

	/**
	 * Size of the character question pool: distinct characters of the current course, found the
	 * same way as in the character branch of WriteLianXiGameData, that have at least one HanziGame
	 * question. hanziGame must already be set by GetMatchedGames.
	 */
	private int getChineseQueNum() {
		int queNum = 0;

		SynBookInfo synBookInfo = new SynBookInfo(dp);

		if (dp.NdkDDAIGetFrameStudyCardInfoByClass(unit,
				course) == 1) {
			int title_size = ndk.NdkDDAIGetClassTitleSize(course);
			if (title_size > 0) {
				int wordTotal = ndk.NdkDDAIGetFrameWordTotal(course);
				StringBuffer wordBuffer = new StringBuffer(wordTotal * 2 + 2);
				ArrayList<HanziGame.Question> queslist = new ArrayList<HanziGame.Question>();
				hanziGame.initCycData();
				for (int i = 0; i < wordTotal; i++) {
					int textTotal = ndk.NdkDDAIGetFrameWordDataTotal(course, i);
					if (textTotal <= 0)
						continue;
					int textIndex = getTextIndex(course, i, 2, textTotal);
					if (textIndex == -1)
						continue;

					title_size = ndk.NdkDDAIGetDictSheetWordDataSize(course, i, textIndex);
					byte[] title_byte = ndk.NdkDDAIGetDictSheetWordData(
							course, i, textIndex, title_size * 2);
					if (title_byte.length <= 0)
						continue;
					String wordinfo;
					try {
						wordinfo = new String(title_byte, 0, title_byte.length,
								"UTF-16LE");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						break;
					}
					// 去除重复的汉字
					if (wordBuffer.indexOf(wordinfo) != -1) {
						continue;
					}
					wordBuffer.append(wordinfo);

					// 获取汉字对应的题目列表
					queslist = hanziGame.getQuestionList(wordinfo);
					if (queslist != null && queslist.size() > 0) {
						queNum++;
						continue;
					}

				}
				hanziGame.unitCycData();
			} else {
				queNum = 0;
			}
		} else {
			queNum = 0;
		}
		return queNum;
	}

	// 按游戏类型取题量，与WriteLianXiGameData的分支一致
	private int GetQueNum() {
		int type = game.getGameType();
		if (type == 65543 || type == 12)
			return getWordToSentQueNum();
		if (type == 196608 || type == 32 || type == 34 || type == 36)
			return getMathQueNum();
		// Any type outside the three groups gives 0, which makes WriteLianXiGameData stop with the
		// no-data toast.
		return (type == 131075 || type == 30) ? getChineseQueNum() : 0;
	}

	/**
	 * Counts math questions from the same storage choice as the math branch of
	 * WriteLianXiGameData. The total of all question strings is capped by the count read before
	 * the first null in each list: lists of 5 and 4 with a null at index 3 of the first give
	 * min(9, 7) = 7.
	 */
	private int getMathQueNum() {
		int queNum = 0;
		SynBookInfo synBookInfo = new SynBookInfo(dp);

		ArrayList<Integer> dataTypeList = new ArrayList<Integer>();
		dataTypeList.add(SynStorageInfo.TYPE_EXM);
		dataTypeList.add(SynStorageInfo.TYPE_EXT);

		synBookInfo.getTypeIDByType(SynDataInfo.SYN_TYPE_COMMGAME);
		// 根据page获取unitinfo
		SynUnitInfo unitInfo = synBookInfo.getUnitByPage(SynDataInfo.SYN_TYPE_COMMGAME, page);
		ArrayList<SynStorageInfo> storageList;

		// 如果没有课
		if (unitInfo.getCourseNum() == 0) {
			storageList = unitInfo.getSynStorageInfoListByType(dataTypeList);
			if (storageList.size() == 0) {
				return 0;
			}
		} else {
			// 获得课的信息
			SynCourseInfo courseInfo = unitInfo.getCourseInfo(course);

			if (courseInfo == null) {
				return 0;
			}
			storageList = courseInfo.getSynStorageInfoListByType(dataTypeList);

		}
		int queno = 0;

		for (int k = 0; k < storageList.size(); k++) {
			SynInlineData inlineData = (SynInlineData) storageList.get(k);
			int offset = inlineData.getDataAddr();
			int size = inlineData.getDataSize();

			String path = dp.getDianduFilepath();

			ParserExm.getInstance().readExmFile(path, size, offset);

			ArrayList<String> queStrings = ParserExm.getInstance()
					.getExamData();

			queNum += queStrings.size();
			// 统计有效的题目数
			for (int j = 0; j < queStrings.size(); j++, queno++) {
				if (queStrings.get(j) == null) {
					break;
				}
			}
		}

		// 取题库数目与有效题目数中较小者
		queNum = Math.min(queNum, queno);

		return queNum;
	}

	/**
	 * Question count of one text-sync unit. It counts ParseMbr sentences for data types TYPE_MBR
	 * and TYPE_TEXTRECITE, skipping addresses 0 or -1 and sizes of 0 or less. Only when that total
	 * is zero are TYPE_WORDTOSENT sentences counted instead, which is the same order
	 * WriteLianXiGameData uses.
	 */
	private int getWordToSentQueNum(int unitid) {
		SynBookInfo synBookInfo = new SynBookInfo(dp);
		synBookInfo.getTypeIDByType(SynDataInfo.SYN_TYPE_RECITE);

		SynDataInfo synDataInfo = synBookInfo
				.getSynDataInfoByType(SynDataInfo.SYN_TYPE_RECITE);

		SynUnitInfo unitInfo = synDataInfo.getSynUnitInfo(unitid);

		ArrayList<Integer> dataTypeList = new ArrayList<Integer>();
		dataTypeList.add(SynStorageInfo.TYPE_MBR);
		dataTypeList.add(SynStorageInfo.TYPE_TEXTRECITE);

		ArrayList<SynStorageInfo> storageList = unitInfo
				.getSynUnitAllStorageInfoList(dataTypeList);
		if (storageList != null) {
			int queNum = 0;
			String fileString = dp.getDianduFilepath();
			for (int k = 0; k < storageList.size(); k++) {
				int addr;
				int size;
				if (storageList.get(k).getDataType() == SynStorageInfo.TYPE_MBR) {
					SynInlineData inlineData = (SynInlineData) storageList
							.get(k);
					addr = inlineData.getDataAddr();
					size = inlineData.getDataSize();
				} else if (storageList.get(k).getDataType() == SynStorageInfo.TYPE_TEXTRECITE) {
					SynTextReciteData synTextReciteData = (SynTextReciteData) storageList
							.get(k);
					addr = synTextReciteData.getTextReciteDataAddr();
					size = synTextReciteData.getTextReciteDataLen();
				} else {
					continue;
				}

				if (addr == 0 || addr == -1)
					continue;
				if (size <= 0)
					continue;
				ParseMbr mbr = new ParseMbr(fileString, addr, size);
				if (mbr != null) {
					queNum += mbr.getWtosList().size();
				}
			}

			if (queNum <= 0) {
				storageList = unitInfo.getSynStorageInfoListByType(SynStorageInfo.TYPE_WORDTOSENT);
				for (int k = 0; k < storageList.size(); k++) {
					SynWordToSent wordToSent = (SynWordToSent) storageList
							.get(k);
					queNum += wordToSent.getSentenceNum();
				}
			}
			return queNum;
		} else {
			return 0;
		}
	}

	/**
	 * Same count as getWordToSentQueNum(int), but for the RECITE unit that holds page; GetQueNum
	 * and the third branch of GetMatchedGames use it.
	 */
	private int getWordToSentQueNum() {
		SynBookInfo synBookInfo = new SynBookInfo(dp);
		synBookInfo.getTypeIDByType(SynDataInfo.SYN_TYPE_RECITE);

		// 根据page获取unitinfo
		SynUnitInfo unitInfo = synBookInfo.getUnitByPage(SynDataInfo.SYN_TYPE_RECITE, page);

		ArrayList<Integer> dataTypeList = new ArrayList<Integer>();

		String fileString = dp.getDianduFilepath();
		dataTypeList.add(SynStorageInfo.TYPE_MBR);
		dataTypeList.add(SynStorageInfo.TYPE_TEXTRECITE);

		ArrayList<SynStorageInfo> storageList = unitInfo
				.getSynUnitAllStorageInfoList(dataTypeList);
		int queNum = 0;
		for (int k = 0; k < storageList.size(); k++) {
			int addr;
			int size;

			if (storageList.get(k).getDataType() == SynStorageInfo.TYPE_MBR) {
				SynInlineData inlineData = (SynInlineData) storageList.get(k);
				addr = inlineData.getDataAddr();
				size = inlineData.getDataSize();
			} else if (storageList.get(k).getDataType() == SynStorageInfo.TYPE_TEXTRECITE) {
				SynTextReciteData synTextReciteData = (SynTextReciteData) storageList
						.get(k);
				addr = synTextReciteData.getTextReciteDataAddr();
				size = synTextReciteData.getTextReciteDataLen();
			} else {
				continue;
			}

			if (addr == 0 || addr == -1)
				continue;
			if (size <= 0)
				continue;
			ParseMbr mbr = new ParseMbr(fileString, addr, size);
			ArrayList<String> strlist = mbr.getWtosList();
			queNum += strlist.size();
		}

		if (queNum <= 0) {
			storageList = unitInfo
					.getSynStorageInfoListByType(SynStorageInfo.TYPE_WORDTOSENT);
			for (int k = 0; k < storageList.size(); k++) {
				SynWordToSent wordToSent = (SynWordToSent) storageList.get(k);
				queNum += wordToSent.getSentenceNum();
			}
			return queNum;
		}
		return queNum;
	}

	@Override
	public void finish() {
		super.finish();
		JPItest.UnRegActivity(this);
		if (reciver != null) {
			try {
				unregisterReceiver(reciver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mToolsbar != null)
			mToolsbar.onDestory();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press is swallowed while a replay is loading or less than 5 seconds after
		// the last accepted click; a press that isExecuteClick accepts also restarts the window.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& (!LianXiChuangGuanActivity.isExecuteClick() || bLoadingReplay)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bLoadingReplay = false;
		// 游戏结束回到本界面，打开结果界面
		if (game.getFlashPlayingState()) {
			game.setFlashPlayingState(false);
			Message message = delayMessageHandler.obtainMessage();
			message.arg1 = FLASH_PLAY_END;
			delayMessageHandler.sendMessage(message);
		}
	}

}
