/*
 * Question-and-answer exam backed by an Egd data block that the constructor reads from a region of
 * a file. Question counts, voice bytes and answer text are all read from section getExamType() -
 * 2. Each question's voice is written to a temporary file beside the data file and played with the
 * MediaPlayer held in voiceMedia, which flowClose stops if it is still playing. Frame indexes are
 * twice the question index.
 */
package com.hp.lianxi.wowennida.exam;

import static com.hp.tuozhan.mbrparse.FileUtil.closeQuietly;

import android.media.MediaPlayer;

import com.hp.diandu.activity.JPItest;
import com.hp.diandu.audio.AudioListener;
import com.hp.lianxi.wowennida.datacmd.Egd;
import com.hp.lianxi.wowennida.datautils.EgdDataErrorException;
import com.hp.provider.ConstPara;
import com.hp.tuozhan.mbrparse.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class ReadAndAnswerEngExam extends WoWenNiDaExam {

	private Egd egd = null;
	private boolean fileInit = true;
	private String filePath = null;

	/**
	 * If Egd parsing throws EgdDataErrorException, egd stays null and fileInit becomes false, and
	 * getExamQuestionMaxNum then returns 0.
	 */
	public ReadAndAnswerEngExam(JPItest jPItest, int examType, String filePath, long startOffect, long size) {
		super(jPItest, examType, filePath, startOffect, size);
		try {
			egd = new Egd(filePath, startOffect, size);
		} catch (EgdDataErrorException e) {
			fileInit = false;
			e.printStackTrace();
		}
		this.filePath = filePath;
	}

	/**
	 * 获得启动流程，第一个动作名称
	 */
	@Override
	public String getFirstActionName() {
		return "ShowDialog";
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
		if (egd == null) {
			if (!fileInit) {
				return true;
			} else {
				return true;
			}
		} else {
			return true;
		}

	}

	/**
	 * 资源释放
	 */
	@Override
	public boolean flowClose() {
		if (voiceMedia != null) {
			try {
				if (voiceMedia.isPlaying()) {
					voiceMedia.stop();
					voiceMedia.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 获取练习最大数
	 */
	@Override
	public int getExamQuestionMaxNum() {
		if (egd != null) {
			try {
				// The section is examType minus 2, so type 2 reads section 0 and type 3 reads
				// section 1. The sentence count is halved with integer division, so 10 or 11
				// sentences give 5 questions.
				return egd.getSenNum(getExamType() - 2) / 2;
			} catch (EgdDataErrorException e) {
				e.printStackTrace();
			}
		}

		return 0;
	}

	/**
	 * Builds <parent dir>/.tmpVoice/tmpVoice with an extension chosen by voice data type 1, 2 or
	 * 3. Any other type returns null, which makes speakExamQuestionVoice return -1 without
	 * playing. Every question overwrites the same file.
	 */
	private String getSavePath() {
		File file = new File(filePath);
		String mPath = file.getParent() + "/.tmpVoice/";
		String saveVoicePath = null;
		switch (egd.getVoiceDataType()) {
		case 1:
			saveVoicePath = mPath + "tmpVoice.mp3";
			break;
		case 2:
			saveVoicePath = mPath + "tmpVoice.wmv";
			break;
		case 3:
			saveVoicePath = mPath + "tmpVoice.mrc";
			break;

		}
		return saveVoicePath;
	}

	/**
	 * Creates the file through FileUtil.checkExist(path, true) and writes the first size bytes.
	 * Returns false only on IOException, and the stream is closed in both cases.
	 */
	private boolean saveFile(String path, byte[] bytes, int size) {
		File file = FileUtil.checkExist(path, true);
		FileOutputStream os = null;
		boolean result = true;
		try {
			os = new FileOutputStream(file);
			os.write(bytes, 0, size);

		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} finally {
			closeQuietly(os);
		}
		return result;
	}

	/**
	 * 获取当前题目的画面帧号
	 */
	@Override
	public int getCurFramIndex() {
		// Takes the drawn question at position nindex and doubles its index, the same mapping as
		// examIndex2CurFrameIndex.
		return curquestionList.get(nindex).getQuestionIndex() * 2;
	}

	MediaPlayer voiceMedia = null;

	/**
	 * 播放题目语音
	 */
	@Override
	public int speakExamQuestionVoice(final int questionIndex, final AudioListener audioEndListener, final Map<String, Object> param) {
		// Returns 0 once playback starts. Returns -1 on a null save path, a read or save failure,
		// a player setup exception, or null voice data, which is only logged.
		int result = -1;
		String saveVoicePath = getSavePath();
		if (saveVoicePath != null) {
			ConstPara.logd("type:" + getExamType() + ";questionIndex:" + questionIndex);
			byte[] voiceData;
			try {
				voiceData = egd.getVoiceData(getExamType() - 2, questionIndex);
			} catch (EgdDataErrorException e) {
				e.printStackTrace();
				return result;
			}
			if (voiceData == null) {
				ConstPara.logd("get voice data error");
			} else {
				if (!saveFile(saveVoicePath, voiceData, voiceData.length)) {
					return result;
				}
				// The previous player is released before a new one replaces it.
				if (voiceMedia != null) {
					voiceMedia.release();
				}
				voiceMedia = new MediaPlayer();
				try {
					voiceMedia.setDataSource(saveVoicePath);
					voiceMedia.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					voiceMedia.release();
					return result;
				} catch (SecurityException e) {
					e.printStackTrace();
					voiceMedia.release();
					return result;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					voiceMedia.release();
					return result;
				} catch (IOException e) {
					e.printStackTrace();
					voiceMedia.release();
					return result;
				}
				voiceMedia.setLooping(false);
				// On completion the listener is called first with the caller's param, then the
				// player is stopped and released.
				voiceMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						audioEndListener.onAudioEnd(param);
						voiceMedia.stop();
						voiceMedia.release();
					}
				});
				voiceMedia.start();
				result = 0;
			}

		}
		return result;
	}

	@Override
	public String getAnswerText(int questionindex) {
		String anString = null;
		try {
			// The answer is the sentence after the question index, so question index 0 reads
			// sentence 1.
			anString = egd.getSenTextData(getExamType() - 2, questionindex + 1);
			ConstPara.logd("questionindex:" + questionindex);
			ConstPara.logd("anString:" + anString);
		} catch (EgdDataErrorException e) {
			e.printStackTrace();
		}
		return anString;
	}

	@Override
	protected int examIndex2CurFrameIndex(int index) {
		return index * 2;
	}

}
