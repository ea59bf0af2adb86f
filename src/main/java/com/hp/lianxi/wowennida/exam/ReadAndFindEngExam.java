/*
 * Find-the-word exam whose questions are the array of frame indexes that NdkDataProvider returns
 * for the exam type. A missing array makes flowOpen return false and the question count 0.
 * Question voices are looked up through DianDuVoice with VMODE_WOWENNIDA and played on the
 * VoicePlay player, and there is no answer text.
 */
package com.hp.lianxi.wowennida.exam;

import android.media.MediaPlayer;
import android.os.Handler;

import com.hp.diandu.activity.JPItest;
import com.hp.diandu.audio.AudioListener;
import com.hp.provider.NdkDataProvider;
import com.hp.voice.DianDuVoice;
import com.hp.voice.VoicePlay;

import java.util.Map;

public class ReadAndFindEngExam extends WoWenNiDaExam {

	private int[] questionList = null;

	public ReadAndFindEngExam(JPItest jPItest, int examType, String filePath, long startOffect, long size) {
		super(jPItest, examType, filePath, startOffect, size);
		questionList = NdkDataProvider.NdkGetCeShiQuestionNum(getExamType());
	}

	/**
	 * 获得启动流程，第一个动作名称
	 */
	@Override
	public String getFirstActionName() {
		return "SpeakSuggestVoice";
	}

	/**
	 * 获得动作完整路径名称
	 */
	@Override
	public String getActionClassPackageName() {
		return this.getClass().getPackage().getName() + ".action";
	}

	/**
	 * 打开流程
	 */
	@Override
	public boolean flowOpen() {
		return questionList != null;
	}

	/**
	 * 资源释放
	 */
	@Override
	public boolean flowClose() {
		return true;
	}

	/**
	 * 获取练习最大数
	 */
	@Override
	public int getExamQuestionMaxNum() {
		return questionList != null ? questionList.length : 0;
	}

	/**
	 * 播放题目语音
	 */
	@Override
	public int speakExamQuestionVoice(final int questionIndex, final AudioListener audioEndListener, final Map<String, Object> param) {
		final Handler handler = getjPItest().uiHandler;
		String path = DianDuVoice.getDianDuVoice(getExamType(), questionIndex,
				DianDuVoice.VMODE_WOWENNIDA);
		MediaPlayer mPlayer = VoicePlay.getmPlayer();
		// The UI handler is sent MSG_UI_PAGE before playback starts.
		handler.sendEmptyMessage(JPItest.MSG_UI_PAGE);
		// This listener replaces the one set on the player returned by VoicePlay.getmPlayer(), and
		// it passes null to onAudioEnd instead of param.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				audioEndListener.onAudioEnd(null);
			}
		});
		VoicePlay.playVoice(path);
		return 0;
	}

	/**
	 * 获取当前题目的画面帧号
	 */
	@Override
	public int getCurFramIndex() {
		// Maps the drawn question at nindex to its frame through questionList. A question index
		// outside the array throws ArrayIndexOutOfBoundsException.
		return questionList[curquestionList.get(nindex).getQuestionIndex()];
	}

	@Override
	public String getAnswerText(int questionindex) {
		return null;
	}

	@Override
	protected int examIndex2CurFrameIndex(int index) {
		return questionList[index];
	}

}
