/*
 * Runs a single, shared popup that walks the user through an English speaking test and then shows
 * the scores. ShowWin sets a starting state and posts MSG_PINGCE to AuidoEndHandler. Each
 * MSG_PINGCE moves mAudioStatus one step: guide sound, standard voice, beep, recording and scoring
 * through AiTest, second beep, results, then a 2-second wait and PingCeFinish. Steps are chained
 * by messages from sound completion, from the host calling SetStandVoiceEnd, and from AiTest
 * listener events. dismiss resets the state, releases the player and engine, and reports
 * PingCeCancel.
 */
package com.hp.diandu.textdialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hp.aitest.AiTest;
import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;
import com.hp.utils.DuDuPicArray;
import com.hp.utils.MyGifView;
import com.hp.utils.PingCeStatus;
import com.hp.voice.TiShiVoice;

import java.io.File;
import java.util.Timer;

// 单例类
public class AiETPResultWin {
	private final String TAG = "AiETPResultWin";

	/**
	 * Host hooks: PlayStandVoice starts the standard voice, PingCeFinish reports the result and
	 * wrong-word indexes, and PingCeCancel fires when the window is dismissed or a stopped player
	 * completes.
	 */
	public interface IPingCeCallback {
		void PingCeCancel();
		void PingCeFinish(boolean bRight, int[] wrgWord);
		void PlayStandVoice();
	}

	/**
	 * Unscaled size; ShowWin multiplies both by ConstPara.CONFIG.DPI_RATE to get the popup's pixel
	 * size.
	 */
	public int winWidth = 300;
	public int winHeight = 300;
	private int fontsize = 18;
	int mheight;
	private Timer myTimer;

	// 评测状态定义
	static final int PC_STATUS_NONE = 0; // 没有评测
	/**
	 * Each MSG_PINGCE handled by AuidoEndHandler moves mAudioStatus from one of these states to
	 * the next, in numeric order from PC_STATUS_YINDAO to PC_STATUS_FINISH, then back to
	 * PC_STATUS_NONE.
	 */
	static final int PC_STATUS_YINDAO = 1; // 引导音
	static final int PC_STATUS_BIAOZHUN = 2; // 标准音
	static final int PC_STATUS_DI = 3; // 嘀声音
	static final int PC_STATUS_START_PINGCE = 4; // 开始评测中
	static final int PC_STATUS_DIDI = 5; // 嘀滴声
	static final int PC_STATUS_SHOWRESULT = 6; // 显示结果
	static final int PC_STATUS_END = 7; // 结束等待
	static final int PC_STATUS_FINISH = 8; // 评测结束

	/**
	 * Values kept in mPingCeState by the AiTest listener; the MSG_PINGCE_ERROR branch dismisses
	 * the window for five of them.
	 */
	public static final int PINGCE_SUCCESS = 0;
	public static final int PINGCE_NOTVOICE = 1;
	public static final int PINGCE_VOICETOLONG = 2;
	public static final int PINGCE_FAIL = 3;
	public static final int PINGCE_OTHERERROR = 4;
	public static final int PINGCE_LOADTEXTERROR = 5;
	public static final int PINGCE_LOADTEXTTOOLONG = 6;
	public static final int PINGCE_RESOURCEFILENOTFOUND = 7;
	public static final int PINGCE_ERRORTHREADBUSY = 8;
	public static final int PINGCE_LOADTEXTNOREADY = 9;
	public static final int PINGCE_RECORDERUNINIT = 10;
	public static final int PINGCE_ENGINECREATEFAIL = 11;

	/**
	 * Entry points for startProcess; any value other than STEP_STAND or STEP_DI starts at the
	 * guide sound.
	 */
	public static final int STEP_YINDAO = 0;
	public static final int STEP_STAND = 1;
	public static final int STEP_DI = 2;

	/**
	 * getSentenceType only returns NORMAL or LONG; ShowResult alone sets SINGLE_WORD.
	 */
	public static final int AiETP_SINGLE_WORD = 0;
	public static final int AiETP_NORMAL_SEN = 1;
	public static final int AiETP_LONG_SEN = 2;

	private static AiETPResultWin mInstance = null;

	/**
	 * Lazily created on first call; later calls return that same instance, still bound to the
	 * first Activity passed in.
	 */
	public static AiETPResultWin getInstance(Activity pThis) {
		if (mInstance == null) {
			mInstance = new AiETPResultWin(pThis);
		}
		return mInstance;
	}

	public View view;
	private View foot_popunwindwow = null;
	// ******************************************************
	// ************************内部控件定义**********************
	private LinearLayout scorelayout = null;
	private RelativeLayout animlayout = null;
	private TextView engTxt = null;
	MediaPlayer mPlayer = null;
	/**
	 * Holds the four raw scores (oral, rate, accuracy, fluency); onStartTest zeroes it and
	 * onFinish fills it.
	 */
	int[] mResultScore = new int[4];
	int[] mWrgWord = null;
	boolean isAiCTinited = false;
	private AiTest mAiCT;
	IPingCeCallback mCallback = null;
	private boolean isPingCeRight = false;
	AnimationDrawable mAni = null;
	int AiETPObjectType;

	Activity mpthis;
	PopupWindow mPopupWindow;
	/**
	 * Routes any popup dismissal, including a tap outside, through dismiss() so state and
	 * resources are reset.
	 */
	PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			dismiss();
		}
	};

	/**
	 * The layout is inflated once here and its views are reused for every later ShowWin.
	 */
	private AiETPResultWin(Activity pthis) {
		mpthis = pthis;
		mPopupWindow = null;
		foot_popunwindwow = ((LayoutInflater) mpthis
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.aietpresult, null);
		scorelayout = (LinearLayout) foot_popunwindwow
				.findViewById(R.id.thescores);
		animlayout = (RelativeLayout) foot_popunwindwow
				.findViewById(R.id.theanim);
		engTxt = (TextView) foot_popunwindwow.findViewById(R.id.engText);
		engTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConstPara.CONFIG.DPI_RATE * fontsize);
	}

	// *****************************************************
	// 上一次的评测状态
	int mPingCeState = PINGCE_SUCCESS;
	/**
	 * Current step of the test sequence; PC_STATUS_NONE means idle, which is what lets ShowWin
	 * restart an open window.
	 */
	public int mAudioStatus = PC_STATUS_NONE;

	// 发送消息
	public static final int MSG_PINGCE = 1;// 评测状态改变的信息
	public static final int MSG_KEEP_SCREEN = 2;
	public static final int MSG_PINGCE_ERROR = 3;
	public static final int ARG_KEEP_OFF = 0;
	public static final int ARG_KEEP_ON = 1;

	/**
	 * Every step change goes through the handler, so state transitions run on the handler's thread
	 * rather than in player or engine callbacks.
	 */
	private void SendMessage(int what, int arg1, int arg2) {
		Message msg = AuidoEndHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		AuidoEndHandler.sendMessage(msg);
	}

	// 开始评测流程
	private void startProcess(int step) {
		// The status is set before the message is posted, so the handler acts on the chosen step
		// when it receives the message.
		if (step == STEP_STAND) {
			mAudioStatus = PC_STATUS_BIAOZHUN;
		} else if (step == STEP_DI) {
			mAudioStatus = PC_STATUS_DI;
		} else {
			mAudioStatus = PC_STATUS_YINDAO;
		}
		SendMessage(MSG_PINGCE, PINGCE_SUCCESS, 0);
	}

	// x,y点，text评测的内容，parent父亲，step开始评测的步骤
	public boolean ShowWin(int x, int y, String text, View parent, int step) {

		// Returns true only when a test sequence was started. If the window is open but a test is
		// still running, it returns false and changes nothing.
		boolean ret = false;
		// An open, idle window is reused: only the text, sentence type and animation are reset,
		// and the engine is not set up again.
		if (isShowing()) {
			if (mAudioStatus != PC_STATUS_NONE) {
				ConstPara.logd(TAG, "--->评测 还没有完成..");
			} else {
				ConstPara.logd(TAG, "--->重新开始评测 ..");
				engTxt.setText(text);
				AiETPObjectType = getSentenceType(text);
				scorelayout.setVisibility(View.GONE);
				startProcess(step);
				SetAnim(PingCeStatus.CHUTI_MODE); // 设置动画
				ret = true;
			}

		} else {
			// A fresh engine setup for a new window; the listener feeds scores and errors back
			// into the handler.
			mAiCT = AiTest.getInstance(mpthis);
			mAiCT.setIAiTestListener(new MyIAiTestListener());
			isAiCTinited = mAiCT.setAiMode(AiTest.AI_ENG);

			// Without the English resource file or a successful setAiMode, no window is shown and
			// false is returned.
			if (AiTest.getInstance(mpthis).hasEngAiResFile()) {
				if (isAiCTinited) {

					// The posted message is handled after ShowWin returns, when called on the
					// handler's thread, so the popup created below already exists by then.
					startProcess(step);
					AiETPObjectType = getSentenceType(text);

					animlayout.setVisibility(View.VISIBLE);
					scorelayout.setVisibility(View.GONE);

					engTxt.setText(text);
					engTxt.setTextColor(Color.WHITE); // 默认是白色

					// For example, with a DPI_RATE of 1.5 the 300-by-300 default gives a
					// 450-by-450 pixel popup.
					float poswidth = winWidth * ConstPara.CONFIG.DPI_RATE;
					float posheight = winHeight * ConstPara.CONFIG.DPI_RATE;
					mPopupWindow = new PopupWindow(foot_popunwindwow,
							(int) poswidth, (int) posheight);

					foot_popunwindwow.getBackground().setAlpha(100);
					foot_popunwindwow.setFocusable(true);
					ConstPara.logd("PopWin", "" + mheight);
					// 点击外部收起
					mPopupWindow.setFocusable(true);
					mPopupWindow.setBackgroundDrawable(mpthis.getBaseContext()
							.getResources()
							.getDrawable(R.drawable.aietp_win));
					mPopupWindow.showAtLocation(parent, Gravity.CENTER, x, y);
					mPopupWindow.setOnDismissListener(mDismissListener);

					SendMessage(MSG_KEEP_SCREEN, ARG_KEEP_ON, 0);
					// SetAnim does nothing while mPopupWindow is null, so it must come after the
					// popup is created.
					SetAnim(PingCeStatus.CHUTI_MODE);
					ret = true;
				}
			}
		}

		return ret;
	}

	/**
	 * Can run twice for one close. The window's own dismiss triggers mDismissListener, which calls
	 * back into this method.
	 */
	@SuppressLint("NewApi")
	public void dismiss() {
		ConstPara.logd("PopWin", "dismiss");
		stopVoice();
		SendMessage(MSG_KEEP_SCREEN, ARG_KEEP_OFF, 0);
		mAudioStatus = PC_STATUS_NONE;
		if (mPopupWindow != null) {
			// The field is cleared before win.dismiss(), so the re-entrant call skips this block
			// and does not cancel or destroy the engine twice.
			PopupWindow win = mPopupWindow;
			mPopupWindow = null;
			win.dismiss();
			ConstPara.logd("PopWin", "dismiss ok");
			if (mAni != null) {
				mAni.stop();
				mAni = null;
			}

			if (mCallback != null) {
				mCallback.PingCeCancel();
			}

			// The engine is stopped and its shared instance destroyed, so the next ShowWin in a
			// new window sets it up again.
			mAiCT.stop();
			AiTest.destroy();
		}
	}

	public IPingCeCallback getmCallback() {
		return mCallback;
	}

	public void setmCallback(IPingCeCallback mCallback) {
		this.mCallback = mCallback;
	}

	public boolean isShowing() {
		if (mPopupWindow != null)
			return mPopupWindow.isShowing();
		else
			return false;
	}

	/**
	 * Switches the animation image. Question and waiting modes show their GIF directly. Any other
	 * mode scores the test through ShowResult and shows the right or wrong GIF. Returns false when
	 * no popup exists.
	 */
	@SuppressLint("NewApi")
	private boolean SetAnim(PingCeStatus examDialogType) {
		boolean ret = false;
		// ******动画显示设置**********
		if (mAni != null) {
			mAni.stop();
			mAni = null;
		}

		if (mPopupWindow != null) {
			MyGifView img = (MyGifView) foot_popunwindwow
					.findViewById(R.id.the_anim_image);
			if (img != null) {
				img.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				if (PingCeStatus.CHUTI_MODE == examDialogType
						|| PingCeStatus.DENGDAIDATI_MODE == examDialogType) {
					img.setGifSrc(DuDuPicArray.getDuDuPic(examDialogType));
				} else {
					// The score rows are made visible before ShowResult decides which of them to
					// hide for single words.
					scorelayout.setVisibility(View.VISIBLE);
					isPingCeRight = ShowResult();

					if (isPingCeRight) {
						img.setGifSrc(DuDuPicArray
								.getDuDuPic(PingCeStatus.DADUI_MODE));
					} else {
						img.setGifSrc(DuDuPicArray
								.getDuDuPic(PingCeStatus.DACUO_MODE));
					}
				}
			}
			ret = true;
		}
		return ret;
	}

	// 显示评测结果
	@SuppressLint("NewApi")
	private boolean ShowResult() {

		// aiResult is the same array as mResultScore, not a copy, so writes to it below change the
		// stored scores.
		int[] aiResult = mResultScore;
		int[] text_colors = AiETPVoice.ScoreToColor(aiResult);
		ConstPara.logd("PopWin", "aiResult=" + aiResult[0] + "aiResult="
				+ aiResult[1] + "aiResult=" + aiResult[2] + "aiResult="
				+ aiResult[3]);

		// -1 means no sound matches this color pattern; the check further down relies on that
		// value.
		int SoundId = AiETPVoice.ColorToSound(text_colors);

		boolean isPingCeRight = false;

		TextView text = null;
		int temp = 0;

		text = (TextView) foot_popunwindwow.findViewById(R.id.OralScore);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConstPara.CONFIG.DPI_RATE * fontsize);
		// Displayed scores are raised by adjustScore, while the colors above come from the raw
		// scores.
		temp = adjustScore(aiResult[0]);
		// 设置颜色
		text.setTextColor(text_colors[0]);
		text.setText(R.string.oral);
		text.append(temp + "");
		int Oral = temp;

		text = (TextView) foot_popunwindwow.findViewById(R.id.RateScore);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConstPara.CONFIG.DPI_RATE * fontsize);
		temp = adjustScore(aiResult[1]);
		text.setTextColor(text_colors[1]);
		text.setText("语    速:");
		text.append(temp + "");
		int Rate = temp;

		text = (TextView) foot_popunwindwow.findViewById(R.id.CorrectScore);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConstPara.CONFIG.DPI_RATE * fontsize);
		temp = adjustScore(aiResult[2]);
		text.setTextColor(text_colors[2]);
		text.setText(R.string.correct);
		text.append(temp + "");
		int Correct = temp;

		text = (TextView) foot_popunwindwow.findViewById(R.id.FluencyScore);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConstPara.CONFIG.DPI_RATE * fontsize);
		temp = adjustScore(aiResult[3]);
		text.setTextColor(text_colors[3]);
		text.setText(R.string.fluency);
		text.append(temp + "");
		int Fluency = temp;

		foot_popunwindwow.findViewById(R.id.OralScore).setVisibility(
				View.VISIBLE);
		foot_popunwindwow.findViewById(R.id.RateScore).setVisibility(
				View.VISIBLE);
		foot_popunwindwow.findViewById(R.id.FluencyScore).setVisibility(
				View.VISIBLE);

		// Four equal nonzero scores, or text with no inner space, are shown as a single word. Only
		// the accuracy row stays visible, and the type is forced to AiETP_SINGLE_WORD.
		if (((aiResult[0] == aiResult[1]) && (aiResult[0] == aiResult[2])
				&& (aiResult[0] == aiResult[3])) && (aiResult[0] != 0)
				|| isSingleWord(engTxt.getText().toString())) {
			AiETPObjectType = AiETP_SINGLE_WORD;

			foot_popunwindwow.findViewById(R.id.OralScore).setVisibility(
					View.GONE);
			foot_popunwindwow.findViewById(R.id.RateScore).setVisibility(
					View.GONE);
			foot_popunwindwow.findViewById(R.id.FluencyScore).setVisibility(
					View.GONE);
			// In the single-word branch the raised scores replace the raw ones, so the voice
			// choice and right/wrong check below use the raised values.
			aiResult[0] = Oral;
			aiResult[1] = Rate;
			aiResult[2] = Correct;
			aiResult[3] = Fluency;

			// 准确度颜色
			if (aiResult[2] >= 55 && aiResult[2] < 65) {
				// A raised accuracy of 55 to 64 is shown as 65 in yellow. For example, a raw 48
				// becomes 58 and is displayed as 65.
				text = (TextView) foot_popunwindwow.findViewById(R.id.CorrectScore);
				text.setTextColor(Color.YELLOW);
				text.setText(R.string.correct);
				text.append("" + 65);
			}
		} else if (aiResult[0] == aiResult[1] && aiResult[0] == aiResult[2]
				&& aiResult[0] == aiResult[3] && aiResult[0] == 0) {
			// All-zero scores on multi-word text play a random timeout prompt and count as wrong.
			// For single-word text, the single-word test above is checked first and takes that
			// branch instead.
			playTishiYu(AiETPVoice.GetRandomSoundID(AiETPVoice.BookPCOutTimeVoice));
			return false;
		}

		int PlayId;
		// The default voice comes from the scores. Multi-word text uses the color-based sound
		// instead whenever one was found.
		PlayId = AiETPVoice.getWordVoiceID(aiResult);
		if ((SoundId != -1) && (AiETPObjectType != AiETP_SINGLE_WORD)) {
			// 有对应语音时播放对应的语音
			PlayId = SoundId;
		}

		playTishiYu(PlayId);
		// playTishiYu's completion later posts MSG_PINGCE, which moves the sequence from
		// PC_STATUS_END onward.
		isPingCeRight = AiETPVoice.IsPlayRigthFlash(aiResult, AiETPObjectType);

		return isPingCeRight;

	}

	/**
	 * Scores below 75 gain 10 points. For example, 60 becomes 70 and 74 becomes 84, while 75 and
	 * above are unchanged.
	 */
	private int adjustScore(int input) {
		if (input < 75) {
			input = input + 10;
		}
		return input;
	}

	/**
	 * Turns each '/' into a space before the text goes to the engine; for example, "a/b" becomes
	 * "a b".
	 */
	String filterString(String str) {
		return str.replace("/", " ");
	}

	// 播放标准音
	public void playDianDu() {
		if (mCallback != null) {
			mCallback.PlayStandVoice();
		}
	}

	private void playTishiYu(int VoiceId) // 播放提示语
	{
		// If the file for this id is missing, nothing plays and no completion message is posted,
		// so the sequence waits for another message.
		String path = TiShiVoice.getVoicePathById(VoiceId);
		File file = new File(path);
		if (file != null && file.exists()) {
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
			}
			try {
				mPlayer.reset();
				mPlayer.setDataSource(path);
				mPlayer.prepare();
				mPlayer.start();
				// Completion of a prompt is what moves the sequence on: the player is released and
				// MSG_PINGCE is posted.
				mPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								// mPlayer is nulled only by stopVoice or by this listener, so null
								// here means playback was stopped, and the test is reported as
								// cancelled.
								if (mPlayer == null) {
									if (mCallback != null) {
										mCallback.PingCeCancel();
									}
								} else {
									mPlayer.release();
									mPlayer = null;

									SendMessage(MSG_PINGCE, PINGCE_SUCCESS, 0);
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 停止播放
	void stopVoice() {
		// Releasing and nulling the player makes the next playTishiYu build a new MediaPlayer.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void SetStandVoiceEnd() {
		ConstPara.logd("SetStandVoiceEnd");
		// The host calls this when the standard voice ends. It advances only from PC_STATUS_DI,
		// which the handler sets right after requesting that voice.
		if (mAudioStatus == PC_STATUS_DI) {
			SendMessage(MSG_PINGCE, PINGCE_SUCCESS, 0);
		}
	}

	/**
	 * Bridges engine events into the handler. Only finish, stop and text-set failure advance the
	 * sequence. Thread-busy and text-not-ready post MSG_PINGCE_ERROR, and the other errors only
	 * record mPingCeState.
	 */
	class MyIAiTestListener implements AiTest.IAiTestListener {
		@Override
		public void onStartTest() {
			ConstPara.logd("onStartTest");
			// Clearing old scores means a run that ends without onFinish is scored as all zeros.
			for (int i = 0; i < mResultScore.length; i++)
				mResultScore[i] = 0;
			mWrgWord = null;
		}

		@Override
		public void onStartSpeaking(long timeFromStartInMillis) {
			ConstPara.logd("onStartSpeaking");
		}

		@Override
		public void onProcessing(int precent, int totalSec) {
			ConstPara.logd("onProcessing");
		}

		@Override
		public void onStopSpeaking() {
			ConstPara.logd("onStopSpeaking");
		}

		@Override
		public void onFinish(int[] result, int[] wrgWord) {
			ConstPara.logd("onFinish");

			// Only the first four entries of result are copied, so the engine must supply at least
			// four.
			for (int i = 0; i < mResultScore.length; i++) {
				mResultScore[i] = result[i];
			}

			if (wrgWord != null) {
				mWrgWord = wrgWord.clone();
			}
			SendMessage(MSG_PINGCE, PINGCE_SUCCESS, 0);
		}

		@Override
		public void onStop() {
			ConstPara.logd("onStop");
			SendMessage(MSG_PINGCE, PINGCE_SUCCESS, 0);
		}

		@Override
		public void onErrorTextNotReady() {
			ConstPara.logd("onErrorTextNotReady");
			mPingCeState = PINGCE_LOADTEXTNOREADY;
			SendMessage(MSG_PINGCE_ERROR, mPingCeState, 0);
		}

		@Override
		public void onErrorTextSetFail() {
			ConstPara.logd("onErrorTextSetFail");
			mPingCeState = PINGCE_LOADTEXTERROR;
			// The failure is recorded, but the success message still moves the sequence to its
			// next step.
			SendMessage(MSG_PINGCE, PINGCE_SUCCESS, 0);
		}

		@Override
		public void onEngineCreateFail() {
			ConstPara.logd("onEngineCreateFail");
			// Recorded but not posted; the handler only reads mPingCeState when an
			// MSG_PINGCE_ERROR message arrives.
			mPingCeState = PINGCE_ENGINECREATEFAIL;
		}

		@Override
		public void onErrorThreadBusy() {
			ConstPara.logd("onErrorThreadBusy");
			mPingCeState = PINGCE_ERRORTHREADBUSY;
			SendMessage(MSG_PINGCE_ERROR, mPingCeState, 0);
		}

		@Override
		public void onErrorOverTimeSpeaking() {
			ConstPara.logd("onErrorOverTimeSpeaking");
			mPingCeState = PINGCE_VOICETOLONG;
		}

		@Override
		public void onErrorResponseTimeOut() {
			ConstPara.logd("onErrorResponseTimeOut");
			mPingCeState = PINGCE_NOTVOICE;
		}

		@Override
		public void onErrorRecorderUninitialized() {
			ConstPara.logd("onErrorRecorderUninitialized");
			mPingCeState = PINGCE_RECORDERUNINIT;
		}

		@Override
		public void onStopRecorder() {
			ConstPara.logd("onStopRecorder");
		}

		@Override
		public void onResourceFileNotFound() {
			ConstPara.logd("onResourceFileNotFound");
			mPingCeState = PINGCE_RESOURCEFILENOTFOUND;
		}
	}

	/**
	 * Runs the step machine on MSG_PINGCE, toggles the keep-screen-on flag on MSG_KEEP_SCREEN, and
	 * on MSG_PINGCE_ERROR reads mPingCeState rather than the message arguments.
	 */
	@SuppressLint("HandlerLeak")
	public Handler AuidoEndHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (MSG_PINGCE == msg.what) {
				// 成功，则执行相应的操作
				int AudioId;
				switch (mAudioStatus) {
				case PC_STATUS_NONE:
					break;
				case PC_STATUS_YINDAO: {
					ConstPara.logd("PC_STATUS_YINDAO");
					AudioId = AiETPVoice
							.GetRandomSoundID(AiETPVoice.PC_SOUND_DUDU);
					mAudioStatus = PC_STATUS_BIAOZHUN;
					playTishiYu(AudioId);
				}
					break;
				case PC_STATUS_BIAOZHUN: {
					ConstPara.logd("PC_STATUS_BIAOZHUN");
					// No message is posted here; the next step waits for SetStandVoiceEnd from the
					// host.
					playDianDu();
					mAudioStatus = PC_STATUS_DI;
				}
					break;
				case PC_STATUS_DI: {
					ConstPara.logd("PC_STATUS_DI");
					// Plays the beep prompt; its completion starts recording.
					AudioId = 389;
					playTishiYu(AudioId);
					mAudioStatus = PC_STATUS_START_PINGCE;
				}
					break;
				case PC_STATUS_START_PINGCE: {
					ConstPara.logd("PC_STATUS_START_PINGCE");
					// The engine's onFinish or onStop posts the message that plays the closing
					// beep.
					SetAnim(PingCeStatus.DENGDAIDATI_MODE);
					String text = engTxt.getText().toString();
					mAiCT.test(filterString(text));
					mAudioStatus = PC_STATUS_DIDI;
				}
					break;
				case PC_STATUS_DIDI: {
					ConstPara.logd("PC_STATUS_DIDI");
					AudioId = 388;
					playTishiYu(AudioId);
					mAudioStatus = PC_STATUS_SHOWRESULT;
				}
					break;
				case PC_STATUS_SHOWRESULT: {
					ConstPara.logd("PC_STATUS_SHOWRESULT");
					// Any mode other than question or waiting makes SetAnim score the result, so
					// DADUI_MODE here does not mean a right answer.
					SetAnim(PingCeStatus.DADUI_MODE);
					mAudioStatus = PC_STATUS_END;
				}
					break;
				case PC_STATUS_END: {
					ConstPara.logd("PC_STATUS_END");
					Message msg1 = AuidoEndHandler.obtainMessage();
					msg1.what = MSG_PINGCE;
					// The 2-second delay keeps the result visible before PingCeFinish is reported.
					AuidoEndHandler.sendMessageDelayed(msg1, 2000);
					mAudioStatus = PC_STATUS_FINISH;
				}
					break;
				case PC_STATUS_FINISH: {
					ConstPara.logd("PC_STATUS_FINISH " + isPingCeRight);
					// Reset to idle first, so the callback can start a new test through ShowWin.
					mAudioStatus = PC_STATUS_NONE;
					if (mCallback != null) {
						mCallback.PingCeFinish(isPingCeRight, mWrgWord);
					}
				}
					break;
				}
			} else if (MSG_KEEP_SCREEN == msg.what) {
				if (msg.arg1 == ARG_KEEP_OFF) {
					clrKeepScreenOn();// 计时器停止后，恢复屏幕锁定状态
				} else {
					setKeepScreenOn();// 计时开始前，屏幕锁定
				}
			} else if (MSG_PINGCE_ERROR == msg.what) {
				// The listed failures close the window as if the user had cancelled; any other
				// state is ignored.
				switch (mPingCeState) {
				default:
					break;
				case PINGCE_RESOURCEFILENOTFOUND:// 资源文件未找到
				case PINGCE_ERRORTHREADBUSY:// 评测线程忙中
				case PINGCE_LOADTEXTNOREADY:// 加载评测文本的时候，部分评测功能没准备好
				case PINGCE_RECORDERUNINIT:// 录音功能没初始化
				case PINGCE_ENGINECREATEFAIL:// 引擎创建失败
					dismiss();// 当做取消
					break;
				}
			}
		}
	};

	private int getSentenceType(String englishTxt) {
		int len = englishTxt.length();
		int curpos = 0;
		int breakCnt = 1;
		int tempVal = ' ';
		while (-1 != englishTxt.indexOf(tempVal, curpos)) {
			curpos = englishTxt.indexOf(tempVal, curpos);
			breakCnt++;
			curpos++;
			if (curpos >= len)
				break;
		}
		return breakCnt < LONGSENCNT ? AiETP_NORMAL_SEN : AiETP_LONG_SEN;
	}

	/**
	 * An instance field, so it is set during construction, before getSentenceType can be called.
	 */
	final int LONGSENCNT = 6;

	/**
	 * Spaces at the ends are ignored. For example, " cat " counts as a single word, while "a cat"
	 * does not.
	 */
	private boolean isSingleWord(String text) {
		return !text.trim().contains(" ");
	}

	/**
	 * 设置此属性后，屏幕会保持亮着
	 */
	private void setKeepScreenOn() {
		// Set and cleared through MSG_KEEP_SCREEN, which ShowWin and dismiss post, so the window
		// flag is changed on the handler's thread.
		mpthis.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 取消此属性，屏幕会启动屏幕锁定
	 */
	private void clrKeepScreenOn() {
		mpthis.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
