/*
 * Shows a floating text panel for the current frame of read-along data. ShowWin reads the frame's
 * Chinese and English text from the NdkDataProvider, picks a language mode and a button set, sizes
 * and places a PopupWindow near the touch point, wires up the buttons, and then plays the frame's
 * voice. mClickListener handles button clicks: it maps each view id back to a BUTTONID through
 * layoutToButtonMap and starts playback, repeat, follow-read, spelling, evaluation, copy-writing,
 * two-language toggling or a font change. Repeat, follow-read and spelling disable all buttons and
 * text selection until their listener reports the end. ShowWin must run before any click is
 * handled, and dismiss or stopAllAction tears playback and popups down again.
 */
package com.hp.diandu.textdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hp.diandu.ToolsbarList;
import com.hp.diandu.activity.DiskDirSize;
import com.hp.diandu.activity.JPItest;
import com.hp.diandu.activity.ToastUtil;
import com.hp.diandu.chazidian.HpTextView;
import com.hp.diandu.chazidian.PopWin;
import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.utils.AppPreference;
import com.hp.utils.DiyTextView;
import com.hp.voice.DianDuVoice;
import com.hp.voice.FuDu;
import com.hp.voice.GenDu;
import com.hp.voice.PinDu;
import com.hp.voice.VoicePlay;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class TextDialog {
	private String TAG = "TextDialog";
	private String selectText = "";
	PopupWindow mPopupWindow;

	private View foot_popupwindow = null;
	public ChaoXieNew mPop_ChaoXie = null;
	TextDialogListener nTextDialogListener;
	TextViewLongPressListener nLongPressListener;
	public boolean isOver = false;
	public boolean bIsShown = false;
// 当前对话框显示的按钮ID数组
	private int[] btnArry = null;
	/**
	 * Parallel to btnArry: nImageButton[i] is the view that shows button id btnArry[i], and
	 * enableFunctionButton relies on this index pairing.
	 */
	private ImageButton[] nImageButton = null;
	private HpTextView textView = null;
	private TextView nTips = null;
	private ProgressBar nBar = null;
	/**
	 * Shared by every instance and loaded at most once, lazily, by the constructor or getHpTTF.
	 */
	static Typeface typeface = null;
	private RelativeLayout bottomBar;
// 确定对话框的显示坐标是x，y
	private int winXpos;
	private int winYpos;

	/**
	 * Used only to measure text when sizing the window; the size the text is actually shown at
	 * comes from AppPreference.
	 */
	private final int FONTSIZE = 24;
	private final int LINESPACE = 3;
// 对话框宽和高
	public int winWidth = 500;
	public int winHeight = 250;

	/**
	 * Selection bounds saved by setPosition and put back by setTextSelected.
	 */
	private int start, end;

	/**
	 * Computed by getWindowWidthAndHeight and passed to popWindowInit.
	 */
	private int iWinWidth = 0;
	private int iWinHeight = 0;

	/**
	 * Both flags are set by txtInit, and either one being true hides the PINGCE button in
	 * pingCeButtonInit.
	 */
	private boolean isLongSen = false;
	private boolean isSongFrame = false;
	private boolean bIsPause = false;
	/**
	 * One of the LANGUAGE constants, chosen by txtInit; it decides the button list, the text shown
	 * and the voice played.
	 */
	private int nLanguage = 0;
	/**
	 * FUNCTYPE value last applied to the PINGCE button by updatePingCeButton; doPingCe switches on
	 * it.
	 */
	private int functionType;

	public final int AUDIO_RECORD = 0;
	public final int AUDIO_PLAY = 1;
	public final int AUDIO_RECORD_STOP = 2;
	public final int AUDIO_PLAY_STOP = 3;
	public final int AUDIO_END = 4;
	public final int REPEAT_END = 5;
	public final int PINDU_END = 6;
	public final int FORCE_STOP_RECORDER = 7;
	public final int AUDIO_EVALUATING = 8;

	/**
	 * 0 shows English then Chinese, 1 English only, 2 Chinese only; loaded from AppPreference and
	 * advanced by doChangeShuangYu.
	 */
	private int mShuangYuStatus = 0;

	/**
	 * Layout view id to BUTTONID, filled in slot order by controlsInit; entries are not cleared
	 * between shows, only overwritten slot by slot.
	 */
	HashMap<Integer, Integer> layoutToButtonMap = new HashMap<Integer, Integer>();

	/**
	 * Nine slots, matching the longest list getButtonIdArray returns (two-language text with
	 * PINDU), so every list fits.
	 */
	int[] LayOutId = { R.id.textdialog_a, R.id.textdialog_b, R.id.textdialog_c,
			R.id.textdialog_d, R.id.textdialog_e, R.id.textdialog_f,
			R.id.textdialog_g, R.id.textdialog_h, R.id.textdialog_i };

	// 跟读，复读，拼读，艾评
	FuDu mFuDu = null;
	PinDu mPinDu = null;
	GenDu mGenDu = null;
	AiETPResultWin aiWin = null;

	private float mp3speed = 0;

	/**
	 * These ids fill btnArry and are the values in layoutToButtonMap; ZANTING and BOFANG have
	 * images below but appear in no list from getButtonIdArray.
	 */
	public class BUTTONID {
		public static final int PINGCE = 1;
		public static final int ZHONG = 2;
		public static final int YING = 3;
		public static final int GENDU = 4;
		public static final int FUDU = 5;
		public static final int PINDU = 6;
		public static final int SHUANGYU = 7;
		public static final int CHAO = 8;
		public static final int FONT = 9;
		public static final int ZANTING = 10;
		public static final int BOFANG = 11;
	}

// 按钮ID对应的底图
	static HashMap<Integer, Integer> btntopicMap = new HashMap<Integer, Integer>();
	static {
		// Background image per button id, read by controlsInit; any id placed in a button list
		// needs an entry here because the looked-up value is unboxed into an int.
		btntopicMap.put(BUTTONID.PINGCE, R.drawable.btn_audiorec);
		btntopicMap.put(BUTTONID.ZHONG, R.drawable.btn_chi);
		btntopicMap.put(BUTTONID.YING, R.drawable.btn_eng);
		btntopicMap.put(BUTTONID.GENDU, R.drawable.btn_follow);
		btntopicMap.put(BUTTONID.FUDU, R.drawable.btn_repeat);
		btntopicMap.put(BUTTONID.PINDU, R.drawable.btn_spell);
		btntopicMap.put(BUTTONID.SHUANGYU, R.drawable.btn_shuang);
		btntopicMap.put(BUTTONID.FONT, R.drawable.btn_font);
		btntopicMap.put(BUTTONID.CHAO, R.drawable.btn_chao);
		btntopicMap.put(BUTTONID.ZANTING, R.drawable.btn_zan);
		btntopicMap.put(BUTTONID.BOFANG, R.drawable.btn_bo);
	}

	Activity mpthis;
	private static final String FLASH_ROOT = "/mnt/sdcard";
	private final String TMPDIR = "/mnt/sdcard/点读附加数据";
	private final String TMPPATH = "/mnt/sdcard/点读附加数据/end.mp3";

	public HpTextView getHpTextView() {
		return textView;
	}

	public TextDialog(JPItest pthis) {
		mpthis = pthis;
		if (typeface == null) {
			typeface = DiyTextView.getHpTTF(pthis);
		}
		mPopupWindow = null;
		// Both listeners are created once and reused by every popup that ShowWin builds.
		nTextDialogListener = new TextDialogListener();
		nLongPressListener = new TextViewLongPressListener();
	}

	/**
	 * Records the text view's current selection range, or 0..0 when no popup has built a text view
	 * yet.
	 */
	public void setPosition() {
		if (textView != null) {
			start = textView.getSelTextStart();
			end = textView.getSelTextEnd();
		} else {
			start = 0;
			end = 0;
		}
	}

	public void setTextSelected() {
		// Restores only when start + end is nonzero: a saved range of 0..5 (sum 5) is reapplied,
		// while 0..0 is skipped. A nonzero sum can only come from setPosition reading a live
		// textView.
		if ((end + start) != 0) {
			textView.setSelectTextBg(true, start, end);
			Selection.setSelection(textView.getEditableText(), start, end);
		}
	}

	public static Typeface getHpTTF(Context context) {
		if (typeface == null) {
			typeface = DiyTextView.getHpTTF(context);
		}
		return typeface;
	}

	public View view;
	int mheight;

	public void setY(int y) {
		mheight = y;
		ConstPara.logd(TAG, "setY: " + mheight);
	}

	/***
	 * 根据fontsize计算字符的高度
	 * 
	 * */
	private double getFontHeight(int fontsize) {
		// ascent is negative, so descent - ascent is the full line height, rounded up: ascent
		// -22.3 and descent 5.9 give 28.2, which becomes 29.
		Paint nPaint = new Paint();
		nPaint.setTextSize(fontsize);
		Paint.FontMetrics fm = nPaint.getFontMetrics();
		return Math.ceil(fm.descent - fm.ascent);
	}

	/***
	 * 根据文本行，计算窗口的最大宽度
	 * 
	 * */
	private int calculatStringMaxWidth(String[] ChiStrArray,
			String[] EngStrArray) {
		int nMaxWidth = 0;
		// TextView.setTextSize(float) takes sp, so the widths measured here reflect 24sp at the
		// screen's density; each comparison truncates the wider width to an int.
		TextView tv = new TextView(mpthis);
		tv.setTextSize(FONTSIZE);
		for (int i = 0; i < ChiStrArray.length; i++) {
			ConstPara.logd(TAG, "----> Chinese line " + i + " = "
					+ ChiStrArray[i]);
			nMaxWidth = (int) (nMaxWidth > tv.getPaint().measureText(
					ChiStrArray[i]) ? nMaxWidth : tv.getPaint().measureText(
					ChiStrArray[i]));
		}
		for (int i = 0; i < EngStrArray.length; i++) {
			ConstPara.logd(TAG, "----> English line " + i + " = "
					+ EngStrArray[i]);
			nMaxWidth = (int) (nMaxWidth > tv.getPaint().measureText(
					EngStrArray[i]) ? nMaxWidth : tv.getPaint().measureText(
					EngStrArray[i]));
		}
		return nMaxWidth;
	}

	/**
	 * Closes the evaluation window, stops all audio, re-enables dialog repeat on the provider and
	 * hides the progress and bottom bars. It dereferences nProvider, so ShowWin must have run at
	 * least once.
	 */
	public void stopAllAction() {
		ConstPara.TIMECOUNT("dismiss 1");
		if (aiWin != null) {
			aiWin.dismiss();
			aiWin = null;
		}

		VoicePlay.stopAllVoice();
		nProvider.dialogFuDuEnable = true;
		ConstPara.TIMECOUNT("dismiss 3");

		if (nBar != null) {
			nBar.setVisibility(View.GONE);
			ConstPara.logd(TAG, "nBar-->GONE");
		}
		ConstPara.TIMECOUNT("dismiss 4");
		if (bottomBar != null) {
			bottomBar.setVisibility(View.GONE);
			ConstPara.logd(TAG, "bottomBar-->GONE");
		}
	}

	public void dismiss() {
		ConstPara.logd(TAG, "dismiss");

		// The main popup and playback are torn down only while shown; the list window,
		// copy-writing window and shared PopWin are closed whether or not this dialog is shown.
		if (bIsShown == true) {
			stopAllAction();
			ConstPara.TIMECOUNT("dismiss 5");
			if (mPopupWindow != null) {			
				mPopupWindow.dismiss();
				mPopupWindow = null;
				ConstPara.logd(TAG, "mPopupWindow dismiss ok");
			}
			ConstPara.TIMECOUNT("dismiss 6");
			bIsShown = false;
		}
		if (textView != null) {
			textView.dismissListWin();
		}
		if (mPop_ChaoXie != null) {
			mPop_ChaoXie.dismiss();
			mPop_ChaoXie = null;
		}
		// mPopWin is static, so dismissing here closes a PopWin opened by any instance.
		if (mPopWin != null) {
			mPopWin.dismiss();
			mPopWin = null;
		}
	}

	public static PopWin mPopWin;

	NdkDataProvider nProvider;

	/**
	 * scrx/scry are the touch point in screen pixels. An iRet of 0, or a frame with no text,
	 * returns before any popup is built and leaves bIsShown false.
	 */
	public void ShowWin(NdkDataProvider dp, int iRet, float scrx, float scry) {
		winXpos = (int) scrx;
		// Keeps the anchor above the toolbar: with an 800-pixel screen and an 80-pixel toolbar, a
		// touch at y = 790 anchors at 720.
		winYpos = scry > (ConstPara.CONFIG.LCD_HEIGHT - ConstPara.CONFIG.TOOLBAR_HEIGHT) ? (ConstPara.CONFIG.LCD_HEIGHT - ConstPara.CONFIG.TOOLBAR_HEIGHT)
				: (int) scry;

		nProvider = dp;
		nProvider.dialogFuDuEnable = true;

		mp3speed = 0;
		// This return comes before txtInit, so the texts and nLanguage from the previous frame
		// stay in place.
		if (iRet == 0)
			return;
		txtInit();
		// getButtonIdArray returns null for NOTEXT, so an empty frame stops here.
		if ((btnArry = getButtonIdArray(nLanguage, iRet)) == null) {
			return;
		}
		// Order matters: sizing needs the texts from txtInit, and controlsInit searches the view
		// that popWindowInit inflates.
		getWindowWidthAndHeight();
		popWindowInit(iWinWidth, iWinHeight);
		controlsInit();

		playDianduVoice();
		bIsShown = true;
	}

	String[] ChiStrArray, EngStrArray;
	String ChineseTxt, EnglishTxt;

	private void getWindowWidthAndHeight() {
		ChiStrArray = ChineseTxt.split("\n");
		EngStrArray = EnglishTxt.split("\n");
		int iStrWidth = calculatStringMaxWidth(ChiStrArray, EngStrArray);

		// 30 pixels of horizontal padding on top of the widest measured line.
		iStrWidth += 30;

		int nFontHeight = (int) getFontHeight(FONTSIZE);
		int iStrHeight = (ChiStrArray.length + EngStrArray.length)
				* (nFontHeight + LINESPACE);

		ConstPara.logd(TAG, "iStrWidth:" + iStrWidth);
		// Lines wider than the screen add extra wrapped rows: a 2600-pixel line on a 1280-pixel
		// screen adds 2600*2/1280 = 4 rows of font height plus LINESPACE.
		if (iStrWidth > ConstPara.CONFIG.LCD_WIDTH) {
			iStrHeight += (iStrWidth * 2 / ConstPara.CONFIG.LCD_WIDTH)
					* (nFontHeight + LINESPACE);
		}

		float defaultWidth = mpthis.getResources().getDimensionPixelOffset(
				R.dimen.diandu_dialog_win_width);
		float defaultHeight = mpthis.getResources().getDimensionPixelOffset(
				R.dimen.diandu_dialog_win_height);

		// The dimension defaults are capped at the screen size before they act as minimums.
		if (defaultWidth > ConstPara.CONFIG.LCD_WIDTH) {
			defaultWidth = ConstPara.CONFIG.LCD_WIDTH;
		}

		if (defaultHeight > ConstPara.CONFIG.LCD_HEIGHT) {
			defaultHeight = ConstPara.CONFIG.LCD_HEIGHT;
		}

		// Width is the measured width, capped at half the screen and then raised back to the
		// default. For example, 730 measured on a 1280 screen with a 400 default gives 640. If the
		// default exceeds half the screen, the default wins.
		iStrWidth = iStrWidth > (int) defaultWidth ? iStrWidth
				: (int) defaultWidth;
		iWinWidth = iStrWidth;
		iWinWidth = iWinWidth > (ConstPara.CONFIG.LCD_WIDTH / 2) ? (ConstPara.CONFIG.LCD_WIDTH / 2)
				: iWinWidth;
		iWinWidth = iWinWidth < (int) defaultWidth ? (int) defaultWidth
				: iWinWidth;

		// The default height is added as room for the button row, then the total is capped at half
		// the screen: 3 rows of 35 plus 200 gives 305, which stays under a 400 cap.
		iStrHeight += (int) defaultHeight;
		iStrHeight = iStrHeight > (ConstPara.CONFIG.LCD_HEIGHT / 2) ? (ConstPara.CONFIG.LCD_HEIGHT / 2)
				: iStrHeight;

		iWinHeight = iStrHeight;
	}

	private void popWindowInit(int width, int height) {
		LayoutInflater inflater = (LayoutInflater) mpthis
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh view is inflated on every show, so button, bar and text lookups in controlsInit
		// must come after this.
		foot_popupwindow = inflater.inflate(R.layout.textdialog, null);
		foot_popupwindow.setOnTouchListener(nTextDialogListener);

		mPopupWindow = new PopupWindow(foot_popupwindow, width, height);
		mPopupWindow.setBackgroundDrawable(mpthis.getBaseContext()
				.getResources().getDrawable(R.drawable.corner_rect));

		// Must run before showAtLocation because it moves winXpos/winYpos and picks the animation
		// used when the popup opens.
		adjustWinPos(width, height);

		mPopupWindow.showAtLocation((View)mpthis.findViewById(R.id.mylayout),
				Gravity.LEFT | Gravity.TOP, winXpos, winYpos);
		mPopupWindow.update();
	}

	private void adjustWinPos(int wd, int hg) {

		// Flips the window to the left of the touch when it would run past the right edge and
		// above the touch when it would reach the toolbar, with an animation to match each corner.
		// A right edge exactly at LCD_WIDTH fails both width tests, so only the default animation
		// applies.
		if ((winXpos + wd > ConstPara.CONFIG.LCD_WIDTH)
				&& (winYpos + hg < ConstPara.CONFIG.LCD_HEIGHT
						- ConstPara.CONFIG.TOOLBAR_HEIGHT)) {
			winXpos -= wd;
			mPopupWindow.setAnimationStyle(R.style.rtPopupAnimation);
		} else if ((winXpos + wd > ConstPara.CONFIG.LCD_WIDTH)
				&& (winYpos + hg >= ConstPara.CONFIG.LCD_HEIGHT
						- ConstPara.CONFIG.TOOLBAR_HEIGHT)) {
			winXpos -= wd;
			winYpos -= hg;
			mPopupWindow.setAnimationStyle(R.style.rbPopupAnimation);
		} else if ((winXpos + wd < ConstPara.CONFIG.LCD_WIDTH)
				&& (winYpos + hg >= ConstPara.CONFIG.LCD_HEIGHT
						- ConstPara.CONFIG.TOOLBAR_HEIGHT)) {
			winYpos -= hg;
			mPopupWindow.setAnimationStyle(R.style.lbPopupAnimation);
		} else
			mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
	}

	private void showPingCeButton(boolean show) {
		// Does nothing when the current button list has no PINGCE slot.
		int id = getPingCeLayoutId(layoutToButtonMap);
		if (id != -1) {
			ImageButton ib = (ImageButton) foot_popupwindow.findViewById(id);
			if (show) {
				ib.setVisibility(View.VISIBLE);
			} else {
				ib.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The drawable reflects the mode, and the mode is stored in functionType so that the next
	 * PINGCE click is routed by doPingCe; nothing is stored when there is no PINGCE slot.
	 */
	private void updatePingCeButton(int type, boolean enabled) {
		int id = getPingCeLayoutId(layoutToButtonMap);
		if (id != -1) {
			int pic;
			switch (type) {
			case FUNCTYPE.AIETP:
				pic = R.drawable.btn_audiorec;
				break;
			case FUNCTYPE.PLAY:
				pic = R.drawable.btn_bo;
				break;
			case FUNCTYPE.PAUSE:
				pic = R.drawable.btn_zan;
				break;
			default:
				pic = R.drawable.btn_audiorec;
				break;
			}
			ImageButton ib = (ImageButton) foot_popupwindow.findViewById(id);
			ib.setBackgroundDrawable(mpthis.getBaseContext().getResources()
					.getDrawable(pic));
			ib.setEnabled(enabled);
			functionType = type;
		}
	}

	/**
	 * Assigns the first btnArry.length layout slots in order, records each slot's button id for
	 * the click handler, then finds the bars and the text view inside the freshly inflated popup.
	 * Slots beyond the list keep whatever visibility the layout gives them.
	 */
	public void controlsInit() {
		nImageButton = new ImageButton[btnArry.length];
		for (int i = 0; i < btnArry.length; i++) {
			nImageButton[i] = (ImageButton) foot_popupwindow
					.findViewById(LayOutId[i]);
			nImageButton[i].setBackgroundDrawable(mpthis.getBaseContext()
					.getResources().getDrawable(
							btntopicMap.get(Integer.valueOf(btnArry[i]))));
			nImageButton[i].setVisibility(View.VISIBLE);
			nImageButton[i].setOnClickListener(mClickListener);
			layoutToButtonMap.put(Integer.valueOf(LayOutId[i]), btnArry[i]);
		}
		// Runs before pingCeButtonInit so the PINGCE slot can then be hidden or restyled.
		enableFunctionButton(true, nImageButton, btnArry);

		pingCeButtonInit();

		nBar = (ProgressBar) foot_popupwindow.findViewById(R.id.followbar);
		nTips = (TextView) foot_popupwindow.findViewById(R.id.tips);
		nTips.setTextColor(Color.WHITE);
		bottomBar = (RelativeLayout) foot_popupwindow.findViewById(R.id.dialog_bottombar);
		bottomBar.setVisibility(View.GONE);
		textView = (HpTextView) foot_popupwindow.findViewById(R.id.english);
		textView.setListwinParent(mpthis.findViewById(R.id.mylayout));
		textView.setTypeface(typeface);
		textView.setOnLongClickListener(nLongPressListener);
		textView.setLineSpacing(LINESPACE, 1);
		textView.setTextColor(Color.WHITE);
		textView.setVerticalFadingEdgeEnabled(true);
		textView.setFadingEdgeLength(20);
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());

		// 未设置过字体大小时使用默认的小号字体
		float value = AppPreference.getFontSize(mpthis);
		// A stored size of 5.0 is treated as "never set": the small-font dimension replaces it and
		// is saved back.
		if (5.0F == value){
			value = mpthis.getResources().getDimensionPixelSize(R.dimen.diandu_text_font_smallsize);	
			AppPreference.setFontSize_org(mpthis, value);
		}

		// The same unit the FONT button uses.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);

		// Only the two-language case consults the saved display state; single-language frames
		// always show their one text.
		if (nLanguage == LANGUAGE.ENGLISHONLY) {
			textView.setText(EnglishTxt);
		} else if (nLanguage == LANGUAGE.CHINESEONLY) {
			textView.setText(ChineseTxt);
		} else if (nLanguage == LANGUAGE.ENGANDCHI) {
			mShuangYuStatus = AppPreference.getTextShowState(mpthis);
			switch (mShuangYuStatus) {
			case 0:
				textView.setText(EnglishTxt + "\n" + ChineseTxt);
				break;
			case 1:
				textView.setText(EnglishTxt);
				break;
			case 2:
				textView.setText(ChineseTxt);
				break;
			default:
				textView.setText(EnglishTxt + "\n" + ChineseTxt);
				break;
			}
		}
		CharSequence text = textView.getText();

		// Places the caret at offset 0 so the view starts at the top of the text.
		if (text instanceof Spannable) {
			Selection.setSelection((Spannable) text, 0);
		}
	}

	/**
	 * English and two-language frames get an active evaluation button unless the sentence is long
	 * or the frame is a song/listening page; Chinese-only frames always hide it, even though their
	 * list contains PINGCE.
	 */
	private void pingCeButtonInit() {
		switch (nLanguage) {
		case LANGUAGE.ENGLISHONLY:
		case LANGUAGE.ENGANDCHI:
			if (!isLongSen && !isSongFrame) {
				updatePingCeButton(FUNCTYPE.AIETP, true);
			} else {
				showPingCeButton(false);
			}
			break;
		case LANGUAGE.CHINESEONLY:
			showPingCeButton(false);
			break;
		}
	}

	/**
	 * English counts pieces split on single spaces (more than 25 is long), Chinese counts
	 * characters (more than 30 is long); NOTEXT always gives false.
	 */
	private boolean bIsLongSentence(int lanType) {
		boolean ret = false;
		switch (lanType) {
		case LANGUAGE.ENGLISHONLY:
		case LANGUAGE.ENGANDCHI:
			if (EnglishTxt != null) {
				String[] out = EnglishTxt.split(" ");
				if (out.length > 25) {
					ret = true;
				} else
					ret = false;
			}
			break;
		case LANGUAGE.CHINESEONLY:
			if (ChineseTxt != null) {
				if (ChineseTxt.length() > 30) {
					ret = true;
				} else
					ret = false;
			}
			break;
		}
		return ret;
	}

	/**
	 * Walks the first map.size() entries of LayOutId, relying on controlsInit having filled the
	 * map in that same slot order; returns -1 when no slot holds PINGCE.
	 */
	private int getPingCeLayoutId(HashMap<Integer, Integer> map) {
		int i;
		for (i = 0; i < map.size(); ++i) {
			if (BUTTONID.PINGCE == map.get(LayOutId[i]).intValue()) {
				break;
			}
		}
		return (i < map.size()) ? LayOutId[i] : -1;
	}

	private void playDianduVoice() {
		// English and two-language frames play ENGLISH. Only Chinese-only frames play CHINESE.
		int lang = nLanguage != LANGUAGE.CHINESEONLY ? DianDuVoice.ENGLISH : DianDuVoice.CHINESE;
		String path = DianDuVoice.getDianDuVoice(0, lang, DianDuVoice.VMODE_DIANDU);
		VoicePlay.SpeedPlay(path, mpthis);
	}

	private void txtInit() {
		// Picks the language from which buffers are non-empty: both empty gives NOTEXT and returns
		// early, only English gives ENGLISHONLY, only Chinese gives CHINESEONLY, and both give
		// ENGANDCHI.
		byte[] chiTxtBuf = nProvider.NdkGetCurFrameChiTextBuf();
		byte[] engTxtBuf = nProvider.NdkGetCurFrameEngTextBuf();

		if (chiTxtBuf.length == 0 && engTxtBuf.length == 0) {
			nLanguage = LANGUAGE.NOTEXT;
			return;
		} else if (chiTxtBuf.length == 0 && engTxtBuf.length != 0) {
			nLanguage = LANGUAGE.ENGLISHONLY;
		} else if (engTxtBuf.length == 0 && chiTxtBuf.length != 0) {
			nLanguage = LANGUAGE.CHINESEONLY;
		} else
			nLanguage = LANGUAGE.ENGANDCHI;

		ConstPara.logd(TAG, "chiTxtBuf.length = " + chiTxtBuf.length
				+ ", engTxtBuf.length = " + engTxtBuf.length);
		try {
			// Both buffers are decoded as UTF-16 little-endian, two bytes per character, and an
			// empty buffer yields an empty string.
			ChineseTxt = new String(chiTxtBuf, 0, chiTxtBuf.length,
					"UTF-16LE");
			EnglishTxt = new String(engTxtBuf, 0, engTxtBuf.length,
					"UTF-16LE");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ConstPara.logd(TAG, "ChineseTxt = " + ChineseTxt);
		ConstPara.logd(TAG, "EnglishTxt = " + EnglishTxt);
		isLongSen = bIsLongSentence(nLanguage);
		isSongFrame =IsSongFrame(EnglishTxt);
	}

	private boolean IsSongFrame(String txt) {
		if ( null == txt ) {
			return false;
		}
		String srcTxt = txt.toLowerCase().trim();
		// Case-insensitive after trimming: "Listen to page 12" and "SONG, page 3" match, while
		// "Page one song" does not, because it must start with song or listen.
		if ((srcTxt.startsWith("song")  || srcTxt.startsWith("listen")) && srcTxt.contains("page")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Constants are private, so these modes can only be compared inside this file; -1 marks a
	 * frame with no text at all.
	 */
	public class LANGUAGE {
		private static final int NOTEXT = -1;
		private static final int ENGLISHONLY = 0;
		private static final int CHINESEONLY = 1;
		private static final int ENGANDCHI = 2;
	}

	public class FUNCTYPE {
		public static final int AIETP = 1;
		public static final int PAUSE = 3;
		public static final int PLAY = 2;
	}

	class TextDialogListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ConstPara.logd(TAG, "TextDialogListener---->>onTouch Event");

			// A touch within 40 pixels below the popup view's top edge clears any text selection
			// and restores the normal background. Returning false lets the touch continue to other
			// handlers.
			if (event.getY() < (foot_popupwindow.getTop() + 40)
					&& textView.getSelectString() != null) {
				textView.removeSelectString();
				textView.setSelectTextBg(false, 0, textView.getEditableText()
						.length()); // 還原背景
			}
			return false;
		}
	}

	class TextViewLongPressListener implements View.OnLongClickListener // 处理textView控件长按事件
	{
		@Override
		public boolean onLongClick(View v) {
			ConstPara.logd(TAG, "------>>>>Long Click event");
			// Returning false leaves the long press unconsumed, so the text view's own handling
			// still runs.
			return false;
		}

	}

	// 语文课本用-2标记，无拼读时iRet置为3
	private int[] getButtonIdArray(int language, int iRet) {
		
		// A subject of -1 falls back to the data file name: a name containing 语文 is treated like
		// SUB_YUWEN and forces iRet to -2. English-only text then gets a list without PINGCE.
		int mSubjectType = NdkDataProvider.getNdkDataProvider().NdkGetDDAIBookSubject();
		if (mSubjectType == -1) {
			String filepath = NdkDataProvider.getNdkDataProvider().getDianduFilepath();
			String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
			if (filename.contains("语文")) {
				iRet = -2;
			}
		} else if (mSubjectType == ToolsbarList.SUB_YUWEN) {
			iRet = -2;
		}

		// Chinese-language books with English-only text get a reduced list with ZHONG instead of
		// YING and no PINGCE or PINDU.
		if ((language == LANGUAGE.ENGLISHONLY) && (iRet == -2)) {
			return new int[] { BUTTONID.ZHONG, BUTTONID.GENDU, BUTTONID.FUDU,
					BUTTONID.CHAO, BUTTONID.FONT };
		}
		// Frames that report no spelling data switch iRet to 3; iRet == 3 is what adds PINDU
		// below. Chinese-only frames ignore iRet, and any other language returns null.
		if (nProvider.NdkHasPinDu() == 0)
			iRet = 3;
		if ((language == LANGUAGE.ENGLISHONLY) && (iRet == 3)) {
			return new int[] { BUTTONID.PINGCE, BUTTONID.YING, BUTTONID.GENDU,
					BUTTONID.FUDU, BUTTONID.PINDU, BUTTONID.CHAO, BUTTONID.FONT };
		}
		if ((language == LANGUAGE.ENGLISHONLY) && (iRet != 3)) {
			return new int[] { BUTTONID.PINGCE, BUTTONID.YING, BUTTONID.GENDU,
					BUTTONID.FUDU, BUTTONID.CHAO, BUTTONID.FONT };
		}
		if (language == LANGUAGE.CHINESEONLY) {
			return new int[] { BUTTONID.PINGCE, BUTTONID.ZHONG, BUTTONID.GENDU,
					BUTTONID.FUDU, BUTTONID.CHAO, BUTTONID.FONT };
		}
		if ((language == LANGUAGE.ENGANDCHI) && (iRet == 3)) {
			return new int[] { BUTTONID.PINGCE, BUTTONID.ZHONG, BUTTONID.YING,
					BUTTONID.GENDU, BUTTONID.FUDU, BUTTONID.PINDU,
					BUTTONID.SHUANGYU, BUTTONID.CHAO, BUTTONID.FONT };
		}
		if ((language == LANGUAGE.ENGANDCHI) && (iRet != 3)) {
			return new int[] { BUTTONID.PINGCE, BUTTONID.ZHONG, BUTTONID.YING,
					BUTTONID.GENDU, BUTTONID.FUDU, BUTTONID.SHUANGYU,
					BUTTONID.CHAO, BUTTONID.FONT };
		}
		return null;
	}

	private void doChangeShuangYu() {
		// Cycles 0 → 1 → 2 → 0: both texts, English only, Chinese only.
		mShuangYuStatus++;
		if (mShuangYuStatus > 2) {
			mShuangYuStatus = 0;
		}

		// Only two-language frames save the new state and redraw; for other languages only the
		// in-memory counter moves.
		if (nLanguage == LANGUAGE.ENGANDCHI) {
			AppPreference.setTextShowState(mpthis, mShuangYuStatus);
			switch (mShuangYuStatus) {
			case 0:
				textView.setText(this.EnglishTxt + "\n" + this.ChineseTxt);
				break;
			case 1:
				textView.setText(this.EnglishTxt);
				break;
			case 2:
				textView.setText(this.ChineseTxt);
				break;
			}
		}

		CharSequence text = textView.getText();
		if (text instanceof Spannable) {
			Selection.setSelection((Spannable) text, 0);
		}
	}

	/**
	 * Starts a process named hpsu, writes the command to its standard input and closes it so the
	 * process sees end of input. It then waits for the process and returns the code from
	 * getExecRusult; the streams are closed and the process destroyed even if waiting throws.
	 */
	public static int hpcmdExec(String command) throws Exception {
		Process p = null;
		p = Runtime.getRuntime().exec("hpsu");
		BufferedWriter outBw = new BufferedWriter(new OutputStreamWriter(
				new BufferedOutputStream(p.getOutputStream())));
		BufferedInputStream in = new BufferedInputStream(p.getInputStream());
		BufferedReader inBr = new BufferedReader(new InputStreamReader(in));
		try {
			outBw.write(command);
			outBw.flush();
			outBw.close();
			return getExecRusult(p, inBr);
		} finally {
			try {
				inBr.close();
				in.close();
				p.getErrorStream().close();
			} finally {
				p.destroy();
			}
		}
	}

	private static int getExecRusult(Process p, BufferedReader inBr)
			throws Exception {
		int result = 0;
		// Exit code 0 maps to 2, exit code 1 maps to 1, and any other nonzero exit maps to 0.
		if (p.waitFor() != 0) {
			if (p.exitValue() == 1) // p.exitValue()==0表示正常结束，1：非正常结束
			{
				result = 1;
			}
		} else {
			result = 2;
		}
		return result;
	}

	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ConstPara.logd(TAG , "********OnClickListener");
			VoicePlay.stopAllVoice();
			// Clicks do nothing while the copy-writing window is showing or while JPItest reports
			// a key held down; all audio is stopped before these checks.
			if (mPop_ChaoXie ==null || !mPop_ChaoXie.isShowing()) {
				if (!JPItest.iskeyDown) {
					// The view id is looked up in the map filled by controlsInit, so only buttons
					// wired there reach this switch.
					switch (layoutToButtonMap.get(Integer.valueOf(v.getId()))) {
					case BUTTONID.PINGCE:
						doPingCe();
						break;
					case BUTTONID.ZHONG: {
						ConstPara.logd(TAG, "--->ZHONG--..");
						doPlayChiVoice();
						break;
					}
					case BUTTONID.YING: {
						ConstPara.logd(TAG, "--->YING--..");
						doPlayEngVoice();
						ConstPara.logd(TAG, "english voice");
						break;
					}
					case BUTTONID.FUDU: {
						ConstPara.logd(TAG, "----->FUDU--..");
						doRepeat();
						break;
					}
					case BUTTONID.GENDU: {
						ConstPara.logd(TAG, "--->GENDU--..");
						doFollow();
						break;
					}
					case BUTTONID.PINDU: {
						ConstPara.logd(TAG, "----->PINDU--..");
						doPindu();
						break;
					}
					case BUTTONID.SHUANGYU: {
						doChangeShuangYu();
						break;
					}
					case BUTTONID.FONT: {
						// changeFontSize returns the next size in pixels, matching the unit used
						// in controlsInit.
						float fontsize = AppPreference.changeFontSize(mpthis);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
						break;
					}
					case BUTTONID.CHAO: {
						chao();
						break;
					}
					}
				}
			} else {
				return;
			}
		}

		private void doPingCe() {
			// Routes by the mode last set through updatePingCeButton; with the AIETP mode set at
			// init, a click opens the evaluation window.
			switch (functionType) {
			case FUNCTYPE.AIETP:
				doAiEtpTest();
				break;
			case FUNCTYPE.PLAY:
				if (bIsPause) {
					doAudioResume();
				} else {
					doPlayEngVoice();
				}
				break;
			case FUNCTYPE.PAUSE:
				bIsPause = true;
				doAudioPause();
				break;
			}
		}

		private void doPindu() {
			// Disables every button and paragraph selection for the duration; endPinDu re-enables
			// them. The same pattern is used by doRepeat and doFollow.
			mPinDu = VoicePlay.getmPindu();
			mPinDu.start();
			mPinDu.setmPinDuListener(new PinDu.IPinDuListener() {

				@Override
				public void endPinDu() { // 复原
					enableFunctionButton(true, nImageButton, btnArry);
					textView.setIsCanSelect(true);
				}
			});
			enableFunctionButton(false, nImageButton, btnArry);
			textView.setIsCanSelect(false); // 禁止选择自然段事件
		}

		private void doRepeat() {
			int lang = nLanguage != LANGUAGE.CHINESEONLY ? 0 : 0;
			mFuDu = VoicePlay.getmFudu();
			mFuDu.start(lang);

			mFuDu.setmFuDuListener(new FuDu.IFuDuListener() {

				@Override
				public void endFuDu() { // 复原
					enableFunctionButton(true, nImageButton, btnArry);
					textView.setIsCanSelect(true);
				}
			});
			enableFunctionButton(false, nImageButton, btnArry);
			textView.setIsCanSelect(false); // 禁止选择自然段事件
		}

		private void doFollow() {
			// Follow-reading records audio, so it refuses to start with under 5*1024 KB (5 MB)
			// free on the card.
			if (DiskDirSize.getDiskSpaceInKB(FLASH_ROOT) < 5*1024) {
				ToastUtil.showMessage(mpthis, "磁盘空间不足！");
				return;
			}
			int lang = nLanguage != LANGUAGE.CHINESEONLY ? 0 : 0;
			mGenDu = VoicePlay.getmGendu();
			mGenDu.start(lang);
			mGenDu.setmGenDuListener(new GenDu.IGenDuListener() {
				@Override
				public void endGenDu() { // 复原
					enableFunctionButton(true, nImageButton, btnArry);
					textView.setIsCanSelect(true);
				}

				@Override
				public void beforeStand1() {

				}

				// Callback sequence: beforeStand2 shows the standard-voice tip, beforeRecord sizes
				// the progress bar to the recording time, recordProcess advances it,
				// beforePlayRecord announces playback, and afterPlayRecord asks whether to
				// continue.
				@Override
				public void beforeStand2() {
					nBar.setVisibility(View.GONE);
					nTips.setText("标准发音...");
				}

				@Override
				public void beforeRecord(int time) {
					nBar.setVisibility(View.VISIBLE);
					nBar.setMax(time);
					nBar.setProgress(0);
					nTips.setText("请跟读...");
				}

				@Override
				public void beforePlayRecord() {
					nTips.setText("您的发音...");
				}

				// The non-cancelable dialog is kept in mDialog so both button handlers can dismiss
				// it. OK continues the comparison, while Cancel stops follow-reading and restores
				// the bars, selection and buttons.
				@Override
				public void afterPlayRecord() {
					AlertDialog.Builder builder = new AlertDialog.Builder(mpthis);
					builder.setTitle(R.string.H9);
					builder.setCancelable(false);
					builder.setMessage(R.string.continue_compare_tips);
					builder.setPositiveButton(R.string.test_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							mDialog.dismiss();
							mGenDu.conintueCompare();

						}
					});
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							mDialog.dismiss();
							mGenDu.stop();
							nTips.setVisibility(View.GONE);
							bottomBar.setVisibility(View.GONE);
							textView.setIsCanSelect(true); // 允许选择自然段事件
							enableFunctionButton(true, nImageButton, btnArry);
						}
					});
					mDialog = builder.create();
					mDialog.show();
				}

				@Override
				public void recordProcess(int value) {
					nBar.setProgress(value);
				}
			});

			textView.setIsCanSelect(false); // 禁止选择自然段事件
			enableFunctionButton(false, nImageButton, btnArry);
			bottomBar.setVisibility(View.VISIBLE);
			nTips.setVisibility(View.VISIBLE);
			nTips.setText("标准发音...");
		}

		private void doPlayEngVoice() {
			String path = DianDuVoice.getDianDuVoice(0, DianDuVoice.ENGLISH, DianDuVoice.VMODE_DIANDU);
			VoicePlay.SpeedPlay(path, mpthis);
		}

		private void doPlayChiVoice() {
			String path = DianDuVoice.getDianDuVoice(0, DianDuVoice.CHINESE, DianDuVoice.VMODE_DIANDU);
			VoicePlay.SpeedPlay(path, mpthis);
		}

		private void doAudioPause() {
		}

		private void doAudioResume() {
		}

		private void doAiEtpTest() {
			ConstPara.logd(TAG, "--->PINGCE--..");
			// The window is kept in aiWin so stopAllAction can close it; it is given the frame's
			// English text to evaluate.
			aiWin = AiETPResultWin.getInstance(mpthis); // 单例
			aiWin.setmCallback(new PingCeCallback());
			aiWin.ShowWin(0, 0, EnglishTxt, mpthis.findViewById(R.id.mylayout),
					0);
		}
	};

	class PingCeCallback implements AiETPResultWin.IPingCeCallback {
		@Override
		public void PingCeFinish(boolean isRight, int[] wrgWord) {

		}

		@Override
		public void PingCeCancel() {

		}

		@Override
		public void PlayStandVoice() {
			String path = DianDuVoice.getDianDuVoice(0, DianDuVoice.ENGLISH, DianDuVoice.VMODE_DIANDU);
			MediaPlayer player = VoicePlay.getmPlayer();
			// Sets a listener on the shared player so the evaluation window hears when the
			// standard voice ends. The null check covers the case where stopAllAction has already
			// cleared aiWin.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					if (aiWin != null)
						aiWin.SetStandVoiceEnd();
				}
			});
			VoicePlay.playVoice(path);
		}
	}

	private void chao() {
		System.currentTimeMillis();
		// Creates the copy-writing window on first use and reuses it afterwards; nothing happens
		// if it is already showing.
		if ((mPop_ChaoXie == null || !mPop_ChaoXie.isShowing())) {
			if (mPop_ChaoXie == null) {
				mPop_ChaoXie = new ChaoXieNew(mpthis);
			}
			if (!mPop_ChaoXie.isShowing())
				mPop_ChaoXie.ShowWin();
		}
	}

	protected void enableFunctionButton(boolean b, ImageButton[] ib,
			int[] idarray) {
		// ib and idarray are parallel arrays: each slot's enabled state and image are set from the
		// id at the same index. Ids not listed here are only enabled or disabled.
		for (int i = 0; i < idarray.length; i++) {
			ib[i].setEnabled(b);
			switch (idarray[i]) {
			case BUTTONID.PINGCE:
				if (b)
					ib[i].setImageResource(R.drawable.btn_audiorec);
				else
					ib[i].setImageResource(R.drawable.pingdis);
				break;
			case BUTTONID.ZHONG:
				if (b)
					ib[i].setImageResource(R.drawable.btn_chi);
				else
					ib[i].setImageResource(R.drawable.zhongdis);
				break;
			case BUTTONID.YING:
				if (b)
					ib[i].setImageResource(R.drawable.btn_eng);
				else
					ib[i].setImageResource(R.drawable.yingdis);
				break;
			case BUTTONID.GENDU:
				if (b)
					ib[i].setImageResource(R.drawable.btn_follow);
				else
					ib[i].setImageResource(R.drawable.gendis);
				break;
			case BUTTONID.FUDU:
				if (b)
					ib[i].setImageResource(R.drawable.btn_repeat);
				else
					ib[i].setImageResource(R.drawable.fudis);
				break;
			case BUTTONID.PINDU:
				if (b)
					ib[i].setImageResource(R.drawable.btn_spell);
				else
					ib[i].setImageResource(R.drawable.pindis);
				break;
			case BUTTONID.SHUANGYU:
				if (b)
					ib[i].setImageResource(R.drawable.btn_shuang);
				else
					ib[i].setImageResource(R.drawable.shuangdis);
				break;
			case BUTTONID.CHAO:
				if (b)
					ib[i].setImageResource(R.drawable.btn_chao);
				else
					ib[i].setImageResource(R.drawable.main_chao_dis);
				break;
			case BUTTONID.FONT:
				if (b)
					ib[i].setImageResource(R.drawable.btn_font);
				else
					ib[i].setImageResource(R.drawable.main_font_dis);
				break;
			}

		}
	}

	private int getSentenceType(String englishTxt) { // 1-短句，2-长句
		int wordCnt = 1;
		int ch = 0x20; // 空格
		int start = 0;
		while (-1 != englishTxt.indexOf(ch, start)) {
			start = englishTxt.indexOf(ch, start);
			++wordCnt;
			if (0 == (++start) || (start >= englishTxt.length())) {
				break;
			}
		}
		return (wordCnt < 6) ? 1 : 2;
	}

	/**
	 * Confirmation dialog created by the follow-read afterPlayRecord callback; its button handlers
	 * dismiss it through this field.
	 */
	AlertDialog mDialog;
}
