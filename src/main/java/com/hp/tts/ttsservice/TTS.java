/*
 * Java side of the native speech engine in the hptts library, which is loaded when the class is
 * first initialised. Callers open the engine with a resource path, set parameters and speak.
 * Native code reports status through onCallMessage and delivers audio through onCallResult, which
 * writes it to the AudioTrack held in the static mAudioTrack field.
 */
package com.hp.tts.ttsservice;

import android.media.AudioTrack;
import android.util.Log;

public class TTS {

	private static final String TAG = "JAVA_TTS";

	static {
		System.loadLibrary("hptts");
	}

	public native static int hpOpenTTS(String ResPackPath);

	public native static int hpSpeakTTS(String SpeakText);

	public native static int hpSetParam(int ParamID, int Value);

	public native static int hpStopTTS();

	public native static int hpCloseTTS();

	public native static boolean hpIsSpeaking();

	public static final int ivTTS_SPEED_NORMAL = 0;
	/**
	 * The speed bounds span the signed 16-bit range around the normal value 0.
	 */
	public static final int ivTTS_SPEED_MIN = -32768;
	public static final int ivTTS_SPEED_MAX = 32767;

	public static final int ivTTS_PARAM_LANGUAGE = 0x100;
	public static final int ivTTS_PARAM_VOICE_SPEED = 0x502;
	public static final int ivTTS_PARAM_ROLE = 0x500;

	public static final int ivTTS_LANGUAGE_AUTO = 0;
	public static final int ivTTS_LANGUAGE_CHINESE = 1;
	public static final int ivTTS_LANGUAGE_ENGLISH = 2;
	public static final int ivTTS_ROLE_XIAOYAN = 3;
	public static final int ivTTS_ROLE_CATHERINE = 20;

	public static AudioTrack mAudioTrack = null;

	public static void setAudioTrack(AudioTrack pTrack) {
		mAudioTrack = pTrack;
	}

	/**
	 * Called from native code with a status message.
	 */
	public static int onCallMessage(int Msg) {
		Log.i(TAG, "onCallMessage  msg= " + Msg);
		return 0;
	}

	/**
	 * Called from native code with synthesized wave data, which is written to the audio track.
	 */
	public static int onCallResult(int Msg, byte[] WaveData, int len) {
		// A null track, as set by TTSInstance.CloseTTS before release, causes the wave data to be
		// dropped.
		if (mAudioTrack != null) {
			mAudioTrack.write(WaveData, 0, len);
		}
		return 0;
	}
}
