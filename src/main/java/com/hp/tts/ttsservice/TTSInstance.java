/*
 * Single shared controller for the native speech engine. OpenTTS opens the engine and creates a 16
 * kHz mono 16-bit streaming AudioTrack that TTS writes audio into. SpeakTTS stops any current
 * speech, waits briefly, and starts a worker thread that cuts the text into Chinese and English
 * runs with getSubText and speaks each with a matching language and role. CloseTTS detaches and
 * releases the track and closes the engine. The worker and callers share TTS_Running and
 * TTS_isLoop, and getSubText keeps its scan position and language in static fields.
 */
package com.hp.tts.ttsservice;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

/**
 * ttsInstance
 */

public class TTSInstance {

	private static final String TAG = "ttsInstance";

	static final String TTS_RESOURCE_ID = "3210";
	static final String TTS_RESOURCE_PATH = "/TTS/";

	static final String EXTRA_APK_MODULE_ID = "gradename";
	static final String EXTRA_APK_PACKAGE = "packageName";
	static final String EXTRA_APK_VERSION = "vername";
	static final String EXTRA_MODULE_OUTER_DATA_ID = "pathid";
	static final String EXTRA_INNERDATA_PATH = "inner_dir";
	static final String EXTRA_DATA_FLAG = "set_flag";
	static final int DOWNLOAD_TYPE_INNERDATA = 2;

	private static TTSInstance mInstance = null;
	private static AudioTrack audioTrack = null;
	private static int mStreamType = AudioManager.STREAM_MUSIC;
	private static int mSampleRate = 16000;
	private static int mBuffSize = 8000;

	private String mTTSText = null;
	private int TTS_Status = 0;
	private boolean TTS_Running = false;
	private boolean TTS_isLoop = false;
	private OnTTSMessageListener mOnTTSMesage = null;

	private static final int TTS_S_CLOSE = 0;
	private static final int TTS_S_OPEN = 1;

	static int textIndex = 0;
	static int textLang = TTS.ivTTS_LANGUAGE_AUTO;

	private TTSInstance() {
	}

	private TTSInstance(Context pContext) {
		updateResource(pContext);
	}

	/**
	 * Asks a download service, started by explicit class name, for the speech resource data,
	 * passing the resource id, inner data path and inner-data download type; a failure to start is
	 * printed and ignored.
	 */
	void updateResource(Context pContext) {

		Intent ttsIntent = new Intent();
		ttsIntent
				.setClassName(pContext,
						"com.alsavel.DownloadService");
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_APK_MODULE_ID, TTS_RESOURCE_ID);
		bundle.putString(EXTRA_INNERDATA_PATH, TTS_RESOURCE_PATH);
		bundle.putInt(EXTRA_DATA_FLAG, TTSInstance.DOWNLOAD_TYPE_INNERDATA);
		ttsIntent.putExtras(bundle);

		try {
			pContext.startService(ttsIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first call fixes the instance: if the no-argument version ran first, the resource update
	 * is never requested here.
	 */
	public static TTSInstance getInstance(Context pContext) {
		if (mInstance == null)
			mInstance = new TTSInstance(pContext);
		return mInstance;
	}

	public static TTSInstance getInstance() {
		if (mInstance == null)
			mInstance = new TTSInstance();
		return mInstance;
	}

	public void setOnTTSMesageListener(OnTTSMessageListener pListerner) {
		mOnTTSMesage = pListerner;
	}

	private static final String RES_PATH = "/hpdata/TTS/Resource.irf";
	private static final String RES_PATH2 = "/sdcard/TTS/Resource.irf";

	public int OpenTTS(String path) {
		int ret = -1;
		String resPath = path;

		// With no path, the file under /sdcard is preferred when present, otherwise the /hpdata
		// path is used.
		if (path == null) {
			File resFile = new File(RES_PATH2);
			if (resFile.exists()) {
				resPath = RES_PATH2;
			} else {
				resPath = RES_PATH;
			}
			ret = TTS.hpOpenTTS(resPath);
		} else {
			ret = TTS.hpOpenTTS(resPath);
		}
		Log.i(TAG, "SpeakTTS  is open path= " + path);
		// Only a 0 result marks the engine open and creates the track; any other result leaves it
		// closed, so later SpeakTTS calls return -1.
		if (ret == 0) {
			TTS_Status = TTS_S_OPEN;
			int bufsize = AudioTrack.getMinBufferSize(mSampleRate,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			audioTrack = new AudioTrack(mStreamType, mSampleRate,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufsize,
					AudioTrack.MODE_STREAM);
			TTS.setAudioTrack(audioTrack);
		}
		return ret;
	}

	public int CloseTTS() {
		int ret = -1;

		Log.i(TAG, "CloseTTS ");
		if (TTS_Status == TTSInstance.TTS_S_OPEN) {
			// The track is detached first so native callbacks stop writing into it before it is
			// released.
			TTS.setAudioTrack(null);
			StopTTS();
			int index = 0;
			// Waits at most 4 × 200 ms = 800 ms for the worker to clear TTS_Running; the track is
			// released even if it has not.
			while (isSpeaking() && index < 4) {
				Log.i(TAG, "SpeakTTS  is speaking ");
				index++;
				try { 
            Thread.sleep(200);
        } catch (InterruptedException e) { 
           e.printStackTrace(); 
        } 
			}
			if (audioTrack != null) {
				audioTrack.release();
			}
			TTS_Status = TTSInstance.TTS_S_CLOSE;
			ret = TTS.hpCloseTTS();
		} else {
			Log.i(TAG, "CloseTTS TTS is not open! ");
		}

		return ret;
	}


	public boolean isSpeaking() {
		return TTS_Running;
	}

	public int SpeakTTS(String text) {
		int ret = -1;

		mTTSText = text;
		if (TTS_Status == TTSInstance.TTS_S_CLOSE) {
			Log.i(TAG, "SpeakTTS  is not open ");
		} else {
			int index = 0;
			StopTTS();
			while (isSpeaking() && index < 4) {
				Log.i(TAG, "SpeakTTS  is speaking ");
				index++;
				try { 
            Thread.sleep(200);
        } catch (InterruptedException e) { 
           e.printStackTrace(); 
        }
			}

			// Returns 0 only when a new worker was started, and -1 if the engine is closed or the
			// previous run still reports speaking after 800 ms.
			if (!isSpeaking()) {
				startSpeakThread();
				ret = 0;
			}
		}
		return ret;
	}
    /**
     * 停止朗读
     * @return 0:成功
     */
	public int StopTTS() {
		Log.i(TAG, "StopTTS ");
		// The flag is written under the instance lock that the worker also holds when reading it,
		// so the worker stops after its current segment.
		synchronized (this) {
			TTS_isLoop = false;
		}
		TTS.hpStopTTS();
		return 0;
	}

	/**
	 * Speaks the text segment by segment on a background thread.
	 */
	private void startSpeakThread() {
		class TTSRunThread implements Runnable {
			public void run() {
				try {
					textIndex = 0;
					audioTrack.play();
					Log.i(TAG, "TTSRunThread  run start ");
					String text = TTSInstance.getSubText(mTTSText);
					boolean isloop;
					synchronized (TTSInstance.this) {
						isloop = TTS_isLoop;
					}
					while (text != null && isloop) {
						TTS.hpSetParam(TTS.ivTTS_PARAM_LANGUAGE, textLang);
						if (textLang == TTS.ivTTS_LANGUAGE_ENGLISH) {
							TTS.hpSetParam(TTS.ivTTS_PARAM_ROLE,
									TTS.ivTTS_ROLE_CATHERINE);
						} else {
							TTS.hpSetParam(TTS.ivTTS_PARAM_ROLE,
									TTS.ivTTS_ROLE_XIAOYAN);
						}
						TTS.hpSpeakTTS(text);
						text = TTSInstance.getSubText(mTTSText);
						synchronized (TTSInstance.this) {
							isloop = TTS_isLoop;
							if (!isloop) {
								Log.i(TAG, "TTSRunThread  TTS_isLoop = fasle ");
							}
						}
					}
					// On normal end, including after StopTTS, the listener is notified on this
					// worker thread, not the caller's; an exception only clears TTS_Running.
					audioTrack.stop();
					Log.i(TAG, "TTSRunThread  run end  ");
					TTS_Running = false;
					if (mOnTTSMesage != null) {
						mOnTTSMesage.onSpeakTTSEnd();
					}
				} catch (Exception e) {
					TTS_Running = false;
				}
			}
		}
		// Set before the thread starts so that isSpeaking is already true when this method
		// returns.
		TTS_Running = true;
		synchronized (this) {
			TTS_isLoop = true;
		}
		Thread ttsRun = new Thread(new TTSRunThread());
		ttsRun.start();
	}

	/**
	 * Returns the next same-language run from textIndex, or null when none remains, and sets
	 * textLang for it. Example: "Hello" followed by two ideographs gives "Hello" (English,
	 * textIndex 5), then the ideographs (Chinese), then null. Leading characters that are neither
	 * letters nor CJK join the following run, because the substring starts at textIndex, not at i.
	 */
	static String getSubText(String text) {
		String subtext = null;
		int len = text.length();
		int index = len;
		int i = textIndex;
		// textLang stays ivTTS_LANGUAGE_AUTO when no letter remains, and the rest of the text is
		// then returned as one segment.
		textLang = TTS.ivTTS_LANGUAGE_AUTO;

		for (i = textIndex; i < len; i++) {
			Character ch = text.charAt(i);
			if (isChinese(ch)) {
				textLang = TTS.ivTTS_LANGUAGE_CHINESE;
				break;
			} else if (Character.isUpperCase(ch) || Character.isLowerCase(ch)) {
				textLang = TTS.ivTTS_LANGUAGE_ENGLISH;
				break;
			}
		}

		if (textLang == TTS.ivTTS_LANGUAGE_CHINESE) {
			int j = i;
			int filterlang = 0;
			for (j = i; j < len; j++) {
				Character ch = text.charAt(j);
				// Letters between '[' and ']' do not end a Chinese run.
				if (ch == '[') {
					filterlang = 1;
				}
				if (filterlang == 1) {
					if (ch == ']') {
						filterlang = 0;
					}
					continue;
				}

				if (Character.isUpperCase(ch) || Character.isLowerCase(ch)) {
					index = j;
					break;
				}
			}

		} else if (textLang == TTS.ivTTS_LANGUAGE_ENGLISH) {
			int j = i;
			for (j = i; j < len; j++) {
				Character ch = text.charAt(j);
				if (isChinese(ch)) {
					index = j;
					break;
				}

				// A digit directly before a CJK character starts the next run: for "ab3" plus an
				// ideograph, this returns "ab", and the next call returns "3" with the ideograph.
				if (Character.isDigit(ch)) {
					if (j + 1 < len) {
						Character c = text.charAt(j + 1);
						if (isChinese(c)) {
							index = j;
							break;
						}
					}
				}
			}
		}

		if (textIndex < len && index > textIndex) {
			subtext = text.substring(textIndex, index);
			System.out.println("lang=" + textLang);
			textIndex = index;
		}

		return subtext;
	}

	private static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
			return true;
		}
		return false;
	}

	public interface OnTTSMessageListener {
		public void onSpeakTTSEnd();
	}
}
