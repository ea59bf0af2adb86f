package com.hp.tts.ttsservice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for libhptts behind TTS (a Robolectric shadow, listed in robolectric.properties): a
 * plain speech maker that needs no voice resource, so any resource path opens. hpSpeakTTS speaks on
 * the caller's thread, as the native side does: TTS.onCallMessage(MSG_START), then the wave in
 * 100 ms blocks of 16 kHz mono 16-bit PCM through TTS.onCallResult, then onCallMessage(MSG_END).
 * The wave is computed from the text: 150 ms of tone for each letter, digit or Chinese character
 * (pitch from its code, lower for the CATHERINE role), 100 ms of silence for anything else, all
 * scaled by the speed parameter (0 normal, -32768 half as fast, 32767 twice as fast).
 * hpStopTTS ends the speech at the next block.
 */
@Implements(TTS.class)
public class ShadowTTS {
	public static final int MSG_START = 1, MSG_END = 2;
	static final int RATE = 16000;
	static volatile boolean stop;
	static boolean open;
	static int role = TTS.ivTTS_ROLE_XIAOYAN, speed = TTS.ivTTS_SPEED_NORMAL;

	@Resetter
	public static void reset() {
		stop = open = false;
		role = TTS.ivTTS_ROLE_XIAOYAN;
		speed = TTS.ivTTS_SPEED_NORMAL;
	}

	@Implementation
	protected static int hpOpenTTS(String ResPackPath) {
		open = true;
		return 0;
	}

	@Implementation
	protected static int hpCloseTTS() {
		open = false;
		return 0;
	}

	@Implementation
	protected static int hpStopTTS() {
		stop = true;
		return 0;
	}

	@Implementation
	protected static int hpSetParam(int ParamID, int Value) {
		if (ParamID == TTS.ivTTS_PARAM_ROLE) role = Value;
		else if (ParamID == TTS.ivTTS_PARAM_VOICE_SPEED) speed = Value;
		return 0;
	}

	@Implementation
	protected static int hpSpeakTTS(String SpeakText) {
		if (!open) return -1;
		stop = false;
		TTS.onCallMessage(MSG_START);
		byte[] block = new byte[RATE / 10 * 2];
		int n = 0;
		for (int i = 0; i < SpeakText.length() && !stop; i++) {
			char c = SpeakText.charAt(i);
			boolean voiced = Character.isLetterOrDigit(c);
			double f = (150 + c % 200) * (role == TTS.ivTTS_ROLE_CATHERINE ? 0.8 : 1.0);
			long samples = (long) ((voiced ? 150 : 100) * RATE / 1000 * Math.pow(2, -speed / 32768.0));
			for (long s = 0; s < samples && !stop; s++) {
				int v = voiced ? (int) (8000 * Math.sin(2 * Math.PI * f * s / RATE)) : 0;
				block[n++] = (byte) v;
				block[n++] = (byte) (v >> 8);
				if (n == block.length) {
					TTS.onCallResult(0, block, n);
					n = 0;
				}
			}
		}
		if (n > 0 && !stop) TTS.onCallResult(0, block, n);
		TTS.onCallMessage(MSG_END);
		return 0;
	}
}
