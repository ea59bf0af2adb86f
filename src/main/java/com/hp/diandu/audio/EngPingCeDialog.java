/*
 * Runs one spoken English assessment inside a dialog. startPingCe counts the words and letters of
 * the text and rejects text that is too long. Otherwise it plays a start prompt, and when the
 * prompt ends it hands the text to the AiTest engine. Engine callbacks record timeout flags in
 * PingCeResult and end in onFinish or onStop, which choose an outcome (through parseScrool) and
 * chain pingCeFinish, the end prompt, pingCeResult and, optionally, showText before mHandler
 * delivers the code to the listener. The status field tracks which prompt or engine phase is
 * running, so a late completion is ignored and dismiss knows what to stop. dismiss, cancel and
 * onStop destroy the engine and clear pingceinit, so initDialog is needed before the dialog is
 * reused.
 */
package com.hp.diandu.audio;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.aitest.AiTest;
import com.hp.diandu.textdialog.AiETPVoice;
import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;
import com.hp.utils.DuDuPicArray;
import com.hp.utils.MyGifView;
import com.hp.utils.PingCeStatus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EngPingCeDialog extends Dialog {

	/**
	 * Codes 0 to 4 come out of scoring or an engine stop, and 5 to 11 are reported straight from
	 * the error callbacks or from startPingCe; the same values reach the listener's onFinish and
	 * onFinishWord.
	 */
	public static final int PINGCE_SUCCESS = 0;// 跟读朗读正常完成
	public static final int PINGCE_NOTVOICE = 1;// 未发音
	public static final int PINGCE_VOICETOLONG = 2;// 超出跟读时间
	public static final int PINGCE_FAIL = 3;// 得分低于及格分
	public static final int PINGCE_OTHERERROR = 4;//引擎非正常错误

	public static final int PINGCE_LOADTEXTERROR = 5;//e-p start error
	public static final int PINGCE_LOADTEXTTOOLONG = 6;//e-p test string too long
	public static final int PINGCE_RESOURCEFILENOTFOUND = 7;//no resource found
	public static final int PINGCE_ERRORTHREADBUSY = 8;// thread busy 
	public static final int PINGCE_LOADTEXTNOREADY = 9;
	public static final int PINGCE_RECORDERUNINIT = 10;
	public static final int PINGCE_ENGINECREATEFAIL = 11;
	
	/**
	 * getSentenceType returns only NORMAL_SEN or LONG_SEN, and the value picks the pass mark in
	 * getQualifyCorrectScore.
	 */
	public static final int AiETP_SINGLE_WORD = 0;// 测评模式,单词模式
	public static final int AiETP_NORMAL_SEN = 1;// 测评模式句子准备
	public static final int AiETP_LONG_SEN = 2;// 测评模式长句子

	public static final String PINGCERESULT_TAG = "PingCeresults";// 评测结果tag
	public static final String PINGCESTATUS_TAG = "PingCeStatus";// 评测状态tag

	/**
	 * Each prompt-completion listener checks for its own status before it advances, so once
	 * dismiss has reset status to STATUS_NORMAL, a late completion does nothing.
	 */
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_PINGCE = 1;// 评测开始
	public static final int STATUS_PLAY_BEGIN_MUSIC = 2;// 评测前提示语音
	public static final int STATUS_PLAY_END_MUSIC = 3;// 评测后提示语音
	public static final int STATUS_PLAY_RESULT_MUSIC = 4;// 完成后提示语音

	protected AiTest mAiCT;
	private MyGifView autoImageView = null;
	private TextView score_oral = null;
	private TextView score_rate = null;
	private TextView score_correct = null;
	private TextView score_fluency = null;
	private LinearLayout score_layout = null;
	private PingCeStatus examDialogType = PingCeStatus.CHUTI_MODE;
	private PingCeDialogLietener pingCeDialogLietener = null;
	/**
	 * Four engine scores, in the order oral, rate, correctness, fluency, as labelled in showText;
	 * parseScrool may raise them in place.
	 */
	private int[] aiResult = null;
	private String pingCeText = null;

	/**
	 * Set by the timeout callbacks before the engine stops or finishes, then read by onStop and
	 * parseScrool; it is reset to PINGCE_OTHERERROR once used, so the next run starts clean.
	 */
	private int PingCeResult = PINGCE_OTHERERROR;// 本次评测结果 默认值
	protected int word_Num = 0;// 测试文本的单词数
	protected int letter_Num = 0;// 测试文本的字母数
	protected Context context = null;
	private VoicePlayer voicePlayer = null;
	private int status = STATUS_NORMAL;
	/**
	 * When true, no scores or score voice are shown, and the result message is sent at once.
	 */
	private boolean hide_Result = true;

	/**
	 * True only while the engine mode was set successfully and the engine has not been destroyed
	 * since; startPingCe refuses to run while it is false.
	 */
	protected boolean pingceinit = true;

	public EngPingCeDialog(Context context) {
		super(context, R.style.myPingCeDialog);
		this.context = context;
		initEngine();
		setEngineListener();
		voicePlayer = new VoicePlayer();

	}

	@Override
	public void cancel() {
		super.cancel();
		if (null != mAiCT){
			// destroy is static and leaves mAiCT non-null, so pingceinit, not mAiCT, is what shows
			// that the engine is gone.
			AiTest.destroy();
			pingceinit = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (null != mAiCT) {
			AiTest.destroy();
			pingceinit = false;
		}
	}

	protected void initEngine() {
		mAiCT = AiTest.getInstance(this.context); // 创建一个测评对象
		// A failed mode switch leaves pingceinit false, which blocks startPingCe.
		pingceinit = mAiCT.setAiMode(AiTest.AI_ENG);
		ConstPara.logd("pingceinit:"+pingceinit);
	}

	protected void setEngineListener() {
		mAiCT.setIAiTestListener(new AiTest.IAiTestListener() {

			@Override
			public void onStopSpeaking() {
				ConstPara.logd("----------onStopSpeaking-----------");
			}

			@Override
			public void onStopRecorder() {
				ConstPara.logd("----------onStopRecorder-----------");
			}

			@Override
			public void onStop() {
				ConstPara.logd("----------onStop-----------");
				// 引擎终止会进此回调，这里处理引擎终止相关事件
				if (aiResult == null && (PingCeResult == PINGCE_NOTVOICE || PingCeResult == PINGCE_VOICETOLONG)) {
					aiResult = new int[4];
				}
				if (PingCeResult == PINGCE_NOTVOICE) {
					aiResult[0] = 0;
					aiResult[1] = 0;
					aiResult[2] = 0;
					aiResult[3] = 0;

					// pingCeFinish acts only while status is STATUS_PINGCE, so a stop outside a
					// running test plays no end prompt.
					pingCeFinish(PINGCE_NOTVOICE,null);
					PingCeResult = PINGCE_OTHERERROR;// 重置为默认值
				}else if (PingCeResult == PINGCE_VOICETOLONG) {
					aiResult[0] = 0;
					aiResult[1] = 0;
					aiResult[2] = 0;
					aiResult[3] = 0;

					pingCeFinish(PINGCE_VOICETOLONG, null);
					PingCeResult = PINGCE_OTHERERROR;// 重置为默认值
				} else {
					if (null != pingCeDialogLietener) {
						pingCeDialogLietener.onStop();
					}
					status = STATUS_NORMAL;
				}
			}

			@Override
			public void onStartTest() {
				ConstPara.logd("----------onStartTest-----------");
				// 引擎开始评测
				setExamDialogType(PingCeStatus.DENGDAIDATI_MODE);
				// arg1 0 tells mHandler to set keep-screen-on; the window flag is changed on the
				// thread that built the dialog.
				Message message = new Message();
				message.arg1 = 0;
				message.what = SET_SCREEN_ON;
				mHandler.sendMessage(message);
			}

			@Override
			public void onStartSpeaking(long timeFromStartInMillis) {
				ConstPara.logd("----------onStartSpeaking-----------");
				ConstPara.logd("-----timeFromStartInMillis:" + timeFromStartInMillis);
			}

			@Override
			public void onResourceFileNotFound() {
				ConstPara.logd("----------onResourceFileNotFound-----------");
				if (null != pingCeDialogLietener) {
					pingCeDialogLietener.onFinish(PINGCE_RESOURCEFILENOTFOUND);
				}
				status = STATUS_NORMAL;
			}

			@Override
			public void onProcessing(int precent, int totalSec) {
				if (null != pingCeDialogLietener) {
					pingCeDialogLietener.onProcessing(precent, totalSec);
				}
			}

			@Override
			public void onFinish(int[] result,int[] wrgWord) {
				ConstPara.logd("----------onFinish-----------");
				ConstPara.logd("-----result[0]:" + result[0]);
				ConstPara.logd("-----result[1]:" + result[1]);
				ConstPara.logd("-----result[2]:" + result[2]);
				ConstPara.logd("-----result[3]:" + result[3]);

				if (null != wrgWord) {
					int length = wrgWord.length;
					for (int i = 0 ; i < length ; i++){
						int wordIndex = wrgWord[i];
						ConstPara.logd("wrgWord : "+wordIndex);
					}
				}
				
				// Stored before parseScrool, which reads this array and may rewrite its values.
				EngPingCeDialog.this.aiResult = result;

				// This may use up a no-voice or over-time flag raised earlier in the run.
				int pingCeResult = parseScrool();// 判断评测结果

				pingCeFinish(pingCeResult,wrgWord);
			}

			@Override
			public void onErrorThreadBusy() {
				ConstPara.logd("----------onErrorThreadBusy-----------");
				if (null != pingCeDialogLietener) {
					pingCeDialogLietener.onFinish(PINGCE_ERRORTHREADBUSY);
				}
				status = STATUS_NORMAL;
			}

			@Override
			public void onErrorTextSetFail() {
				ConstPara.logd("----------onErrorTextSetFail-----------");
				if (null != pingCeDialogLietener) {
					pingCeDialogLietener.onFinish(PINGCE_LOADTEXTERROR);
				}
				status = STATUS_NORMAL;
			}

			@Override
			public void onErrorTextNotReady() {
				ConstPara.logd("----------onErrorTextNotReady-----------");
				if (null != pingCeDialogLietener) {
					pingCeDialogLietener.onFinish(PINGCE_LOADTEXTNOREADY);
				}
				status = STATUS_NORMAL;
			}

			@Override
			public void onErrorResponseTimeOut() {
				ConstPara.logd("----------onErrorResponseTimeOut-----------");
				// This only records the flag; the outcome is reported later, from onStop or
				// onFinish.
				PingCeResult = PINGCE_NOTVOICE;
			}

			@Override
			public void onErrorRecorderUninitialized() {
				ConstPara.logd("----------onErrorRecorderUninitialized-----------");
				if (null != pingCeDialogLietener) {
					pingCeDialogLietener.onFinish(PINGCE_RECORDERUNINIT);
				}
				status = STATUS_NORMAL;
			}

			@Override
			public void onErrorOverTimeSpeaking() {
				ConstPara.logd("----------onErrorOverTimeSpeaking-----------");// 读的时间过长
				PingCeResult = PINGCE_VOICETOLONG;
			}

			@Override
			public void onEngineCreateFail() {
				ConstPara.logd("----------onEngineCreateFail-----------");// 评测 过程中创建引擎失败
				// Here the listener gets onFinish directly; pingCeFinish adds the end prompt only
				// if a test was running.
				pingCeFinish(PINGCE_ENGINECREATEFAIL, null);
				if (null != pingCeDialogLietener) {
					pingCeDialogLietener.onFinish(PINGCE_ENGINECREATEFAIL);
				}
				status = STATUS_NORMAL;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examdialog);
		findView();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog size comes from dimension resources, and the window is centred.
		lp.height = context.getResources().getDimensionPixelOffset(
				R.dimen.engpingce_dialog_height);
		lp.width = context.getResources().getDimensionPixelOffset(
				R.dimen.engpingce_dialog_width);
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		autoImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// setExamDialogType skips the picture swap while the view does not exist yet, so the
		// current type is applied here.
		autoImageView
				.setGifSrc(DuDuPicArray.getDuDuPic(examDialogType));
	}

	private void findView() {
		autoImageView = (MyGifView)findViewById(R.id.imageView1);
		score_oral = (TextView) findViewById(R.id.score_oral);
		score_rate = (TextView) findViewById(R.id.score_rate);
		score_correct = (TextView) findViewById(R.id.score_correct);
		score_fluency = (TextView) findViewById(R.id.score_fluency);
		score_layout = (LinearLayout) findViewById(R.id.score_layout);
	}

	/**
	 * Shows the four colored scores and plays the score voice. The finish message goes out 500 ms
	 * after that voice ends, and only if status is still PLAY_RESULT_MUSIC, or at once if the voice
	 * cannot play. Once dismiss has reset status, no late result is sent.
	 */
	private void showText(final Message message) {
		if (aiResult != null) {
			// ScoreToColor gives one colour for each of the four score positions, in the same
			// order as aiResult.
			int[] colors = AiETPVoice.ScoreToColor(aiResult);
			score_oral.setTextColor(colors[0]);
			score_oral.setText(R.string.oral);
			score_oral.append(aiResult[0] + "");
			score_rate.setTextColor(colors[1]);
			score_rate.setText("语    速:");
			score_rate.append(aiResult[1] + "");
			score_correct.setTextColor(colors[2]);
			score_correct.setText(R.string.correct);
			score_correct.append(aiResult[2] + "");

			score_fluency.setTextColor(colors[3]);
			score_fluency.setText(R.string.fluency);
			score_fluency.append(aiResult[3] + "");
			score_layout.setVisibility(View.VISIBLE);
			
			// The score voice is chosen from the four scores as a whole.
			int SoundId = AiETPVoice.getWordVoiceID(aiResult);
			MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (status == STATUS_PLAY_RESULT_MUSIC) {
						status = STATUS_NORMAL;
						mHandler.sendMessageDelayed(message, 500);
					}
				}
			};
			if (voicePlayer.playVoice(SoundId, completionListener)) {
				status = STATUS_PLAY_RESULT_MUSIC;
			} else {
				status = STATUS_NORMAL;
				mHandler.sendMessage(message);
			}
		}
		
	}

	private void hideText() {
		if (score_layout != null) {
			score_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置提示框的状态并更换图片
	 * 
	 * @param examDialogType
	 */
	public void setExamDialogType(PingCeStatus examDialogType) {
		// The picture is reloaded only when the view exists and the type actually changes.
		if (autoImageView!=null && this.examDialogType != examDialogType) {
			autoImageView.setGifSrc(DuDuPicArray.getDuDuPic(examDialogType));
		}
		this.examDialogType = examDialogType;
	}

	/**
	 * 设置评测文本并开始评测
	 * 
	 * @param text
	 *            评测文本内容
	 * @return
	 */
	public boolean startPingCe(String text) {
		// It returns true whenever the text was accepted, including text that is too long, which
		// is reported as onFinish(PINGCE_LOADTEXTTOOLONG); it returns false for null text, no
		// engine or an uninitialised engine.
		if (null != mAiCT && text != null && pingceinit) {
			ConstPara.logd("start pingce");
			pingCeText = text;

			word_Num = getWordNum();// 判断单词数
			letter_Num = getLetterNum();// 判断字母数

			// For example, 31 words or 201 letters trips the limit in isTextLong.
			if (isTextLong()) {
				if (null != pingCeDialogLietener) {
					pingCeDialogLietener.onFinish(PINGCE_LOADTEXTTOOLONG);
				}
			} else {
				pingCeBegin();
			}
			
			return true;
		} else {
			return false;
		}

	}

	/**
	 * The engine starts only in the completion listener, and only if status is still
	 * STATUS_PLAY_BEGIN_MUSIC; if dismiss runs during the prompt, the test never starts. If the
	 * prompt cannot play, the dialog closes with a toast.
	 */
	private void pingCeBegin() {
		//播放提示评测音乐
		MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (status == STATUS_PLAY_BEGIN_MUSIC) {
					status = STATUS_PINGCE;
					ConstPara.logd("test:"+pingCeText);
					mAiCT.test(pingCeText);
				}
			}
		};
		
		boolean playVoiceResult = voicePlayer.playVoice(389,
				completionListener);//播放语音 测评开始
		if (!playVoiceResult) {
			Toast.makeText(context, "空间不足，无法评测！", Toast.LENGTH_SHORT).show();
			this.dismiss();
		}else {
			status = STATUS_PLAY_BEGIN_MUSIC;
		}
	}

	/**
	 * 判断测试文本是否过长
	 * 
	 * @return
	 */
	protected boolean isTextLong() {
		// Either limit alone is enough: more than 30 words, or more than 200 letters.
		if (word_Num > 30 || letter_Num > 200) {
			return true;
		}
		return false;
	}

	public PingCeDialogLietener getPingCeDialogLietener() {
		return pingCeDialogLietener;
	}

	public void setPingCeDialogLietener(
			PingCeDialogLietener pingCeDialogLietener) {
		this.pingCeDialogLietener = pingCeDialogLietener;
	}

	public PingCeStatus getExamDialogType() {
		return examDialogType;
	}

	public int[] getAiResult() {
		return aiResult;
	}

	/**
	 * It acts only from STATUS_PINGCE and leaves that state at once, so only the first finish or
	 * stop callback of a run plays the end prompt and leads on to pingCeResult.
	 */
	private void pingCeFinish(final int result,
			final int[] wrgWord) {
		if (status == STATUS_PINGCE) {
			MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (status == STATUS_PLAY_END_MUSIC) {
						status = STATUS_PLAY_RESULT_MUSIC;
						pingCeResult(result, wrgWord);
					}
				}
			};
			boolean playVoiceResult = voicePlayer.playVoice(388,
					completionListener);//播放语音 测评结束

			if (!playVoiceResult) {
				Toast.makeText(context, "空间不足，无法评测！", Toast.LENGTH_SHORT).show();
				this.dismiss();
			}else {
				status = STATUS_PLAY_END_MUSIC;
			}
		}
	}
	
	public boolean isHide_Result() {
		return hide_Result;
	}

	public void setHide_Result(boolean hideResult) {
		this.hide_Result = hideResult;
	}
	
	private void pingCeResult(final int result,
			final int[] wrgWord){
		
		// Codes 5 and above leave the current picture unchanged.
		switch (result) {
		case PINGCE_SUCCESS:
			setExamDialogType(PingCeStatus.DADUI_MODE);
			break;
		case PINGCE_NOTVOICE:
			setExamDialogType(PingCeStatus.LUBUDAOYIN_MODE);
			break;
		case PINGCE_VOICETOLONG:
		case PINGCE_FAIL:
		case PINGCE_OTHERERROR:
			setExamDialogType(PingCeStatus.DACUO_MODE);
			break;

		default:
			break;
		}
		
		Message message = new Message();
		message.arg1 = result;
		message.what = SET_FINISH_STOP;// 评测结束消息

		// Without wrong-word indexes no Bundle is set; getData then hands the handler an empty
		// Bundle, whose lookup yields null.
		if (wrgWord != null) {
			Bundle bundle = new Bundle();
			bundle.putIntArray(PINGCERESULT_TAG, wrgWord);
			message.setData(bundle);
		}
		
		if (this.hide_Result) {
			status = STATUS_NORMAL;
			mHandler.sendMessage(message);
		}else {
			showText(message);
		}
	}

	private void setKeepScreenOn() {
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void clrKeepScreenOn() {
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * For example, 70 becomes 80, while 75 stays 75.
	 */
	private int adjustScore(int input) {
		if (input < 75) {
			return input + 10;
		}
		return input;
	}

	/**
	 * 通过引擎评分结果判断评测结果
	 * 
	 * @return
	 */
	protected int parseScrool() {
		// Four equal non-zero scores are each raised first: 50, 50, 50, 50 becomes 60 each, and an
		// average of 60 passes a short sentence. All zeros give PINGCE_NOTVOICE if that flag was
		// raised, and PINGCE_FAIL otherwise.
		int result = PINGCE_SUCCESS;

		if ((aiResult[0] == aiResult[1]) && (aiResult[0] == aiResult[2])
				&& (aiResult[0] == aiResult[3]) && (aiResult[0] != 0)) {// 判断四个数是否相等
																			// 并调整分数
			aiResult[0] = adjustScore(aiResult[0]);
			aiResult[1] = adjustScore(aiResult[1]);

			aiResult[2] = adjustScore(aiResult[2]);
			aiResult[3] = adjustScore(aiResult[3]);
		} else if ((aiResult[0] == aiResult[1]) && (aiResult[0] == aiResult[2])
				&& (aiResult[0] == aiResult[3]) && (aiResult[0] == 0)) {// 评测出来所有成绩都是0分
			if (PingCeResult == PINGCE_NOTVOICE) {// 原决策为无语 重置后返回无语
				PingCeResult = PINGCE_OTHERERROR;
				return PINGCE_NOTVOICE;
			} else {
				return PINGCE_FAIL;
			}

		}
		
		int qualifyCorrectScore = getQualifyCorrectScore();

		// Scores 59, 60, 60, 60 sum to 239, and 239 / 4 is 59 in integer division, which is below
		// a pass mark of 60.
		int totalScore = aiResult[0] + aiResult[1] + aiResult[2];
		totalScore += aiResult[3];

		if ((totalScore / 4) >= qualifyCorrectScore) { // 计算平均分,看是否比及格线高
			result = PINGCE_SUCCESS;
		} else {
			// A failing average is reported as no voice or over time if the engine flagged either,
			// and the flag is then cleared.
			if (PingCeResult == PINGCE_NOTVOICE) {// 原决策为无语 重置后返回无语
				PingCeResult = PINGCE_OTHERERROR;
				result = PINGCE_NOTVOICE;
			} else if (PingCeResult == PINGCE_VOICETOLONG) {// 原决策为超时 重置后返回超时
				PingCeResult = PINGCE_OTHERERROR;
				result = PINGCE_VOICETOLONG;
			} else {
				result = PINGCE_FAIL;
			}
		}

		// 决策出来依然可能是超时或者无语。

		return result;
	}

	/**
	 * 获取成功评测的基准分数
	 * 
	 * @return
	 */
	private int getQualifyCorrectScore() {
		// In effect, texts under 6 words need 60 and longer ones need 55; the single-word case is
		// never selected.
		int qualifyCorrectScore = 60;
		switch (getSentenceType()) {
		case AiETP_SINGLE_WORD:
			qualifyCorrectScore = 60;
			break;
		case AiETP_NORMAL_SEN:
			qualifyCorrectScore = 60;
			break;
		case AiETP_LONG_SEN:
			qualifyCorrectScore = 55;
			break;

		default:
			qualifyCorrectScore = 60;
			break;
		}
		return qualifyCorrectScore;
	}

	/**
	 * 获取评测文本属性
	 * 
	 * @return
	 */
	private int getSentenceType() {
		// For example, "How are you" counts 3 words and gets the normal pass mark.
		if (word_Num < 6) {
			return AiETP_NORMAL_SEN;
		} else {
			return AiETP_LONG_SEN;
		}
	}

	/**
	 * 获取评测文本的字母数
	 * 
	 * @return
	 */
	private int getLetterNum() {
		// Each digit, CJK character or word character counts once; spaces, apostrophes and
		// punctuation do not, so "It's 3." counts 4.
		int letter_Num = 0;
		if (null != pingCeText && pingCeText.trim() != "") {
			String word_SplitStr = "\\d|[\u4e00-\u9FA5]|\\w";
			Pattern word_Pattern = Pattern.compile(word_SplitStr);
			Matcher word_Matcher = word_Pattern.matcher(pingCeText);
			while (word_Matcher.find()) {
				letter_Num++;
			}
		}
		return letter_Num;
	}

	/**
	 * 获取评测文本的单词数
	 * 
	 * @return
	 */
	private int getWordNum() {
		int word_Num = 0;
		if (null != pingCeText && pingCeText.trim() != "") {
			String word_SplitStr = "\\d+.\\d+|[\u4e00-\u9FA5]|\\w+'\\w+|\\w+";// [\u4e00-\u9FA5]判断汉字
			Pattern word_Pattern = Pattern.compile(word_SplitStr);
			Matcher word_Matcher = word_Pattern.matcher(pingCeText);
			while (word_Matcher.find()) {
				word_Num++;
			}
		}
		return word_Num;
	}

	/**
	 * These are the two message kinds handled by mHandler.
	 */
	private final int SET_SCREEN_ON = 0, SET_FINISH_STOP = 1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case SET_SCREEN_ON:
				if (msg.arg1 == 1) {
					clrKeepScreenOn();
				} else {
					setKeepScreenOn();
				}
				break;

			case SET_FINISH_STOP:
				if (null != pingCeDialogLietener) {
					pingCeDialogLietener.onFinish(msg.arg1);
					Bundle bundle = msg.getData();
					if (bundle != null) {
						int[] wrgWord = bundle.getIntArray(EngPingCeDialog.PINGCERESULT_TAG);
						pingCeDialogLietener.onFinishWord(msg.arg1, wrgWord);
					}else {
						pingCeDialogLietener.onFinishWord(msg.arg1, null);
					}
				} else {
					ConstPara.logd("SET_FINISH_STOP not pingCeLietener");
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void dismiss() {
		// Each branch stops whatever is running (the prompt voice or the engine), calls the
		// listener's onStop, and resets status so late completions are ignored; the engine is
		// always destroyed afterwards.
		hideText();
		if (status == STATUS_PLAY_BEGIN_MUSIC
				|| status == STATUS_PLAY_END_MUSIC
				|| status == STATUS_PLAY_RESULT_MUSIC) {
			if (null != voicePlayer) {
				voicePlayer.stopVoice();
			}
			
			if (null != pingCeDialogLietener) {
				pingCeDialogLietener.onStop();
			}
			
			status = STATUS_NORMAL;
		} else if (status == STATUS_PINGCE) {
			if (null != mAiCT) {
				mAiCT.stop();
			}

			if (null != pingCeDialogLietener) {
				pingCeDialogLietener.onStop();
			}
			
			status = STATUS_NORMAL;
		} else {
			if (null != pingCeDialogLietener) {
				pingCeDialogLietener.onStop();
			}
		}
		
		if (null != mAiCT) {
			AiTest.destroy();
			pingceinit = false;
		}
		
		super.dismiss();
	}
	
	public boolean isPingceinit() {
		return pingceinit;
	}
	
	/**
	 * It rebuilds the engine and its listener after a destroy; a reused dialog needs this before
	 * startPingCe will accept text again.
	 */
	public void initDialog() {
		if (!pingceinit) {
			initEngine();
			setEngineListener();
		}
	}

}
