package com.hp.aitest;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for libaitest (the speech-scoring engine behind {@link AiTest}, a Robolectric shadow
 * listed in robolectric.properties). It scores the 16 kHz mono 16-bit audio it is fed against the
 * text it is set, plainly: the audio is cut into 20 ms frames, a frame whose RMS reaches
 * {@link #VOICE} counts as spoken, and the spoken time is compared with the time the text needs
 * (0.3 s a Chinese character in Chinese mode, 0.4 s a word in English mode).
 *
 * <p>Engine messages (NdkGetAiTestMsg): 21 speaking started, 22 speaking stopped (0.6 s of silence
 * after speech), 23 speaking too long (over three times the expected time plus 2 s), 24 no answer
 * (4 s without speech), 25 the recorder may stop (after 22, 23 or 24). NdkAiDataProcess gives 1
 * once the test is over and its messages have been taken.
 *
 * <p>NdkGetAiResult is {oral, rate, accuracy, fluency, return code}: accuracy (read at [2]) is the
 * spoken share of the expected time, rate how near the speaking time is to it, fluency the spoken
 * share of the time from first to last speech, oral their mean; the return code (last) is 0 normal,
 * 26 too loud, 27 too quiet (or nothing heard), 28 too slow. NdkGetAiWrongWord lists the indexes
 * of the words (characters for Chinese) the spoken time did not reach.
 */
@Implements(AiTest.class)
public class ShadowAiTest {
	static final int FRAME = 320, VOICE = 300, QUIET = 1000, LOUD = 12000;
	static final ArrayDeque<Integer> msgs = new ArrayDeque<Integer>();
	static boolean engEngine, chiEngine, finished;
	static int mode, frames, voiced, firstVoiced = -1, lastVoiced = -1, fill;
	static long frameSum, voicedSum;
	static String text;
	static long expected;
	static final short[] frame = new short[FRAME];

	@Resetter
	public static synchronized void reset() {
		msgs.clear();
		engEngine = chiEngine = false;
		mode = 0;
		text = null;
		clear();
	}

	static void clear() {
		finished = false;
		frames = voiced = fill = 0;
		firstVoiced = lastVoiced = -1;
		frameSum = voicedSum = 0;
	}

	static boolean readable(String path) {
		return path != null && new File(path).length() > 0;
	}

	@Implementation
	protected void NdkAiInterfaceCreate(int m) {
		synchronized (ShadowAiTest.class) {
			mode = m;
		}
	}

	/** 0 when the model and text files can be read, -1 otherwise. */
	@Implementation
	protected int NdkAiCTCreate(String modelFile, String txtFile) {
		synchronized (ShadowAiTest.class) {
			chiEngine = readable(modelFile) && readable(txtFile);
			return chiEngine ? 0 : -1;
		}
	}

	@Implementation
	protected int NdkAiETCreate(String modelFile, String txtFile) {
		synchronized (ShadowAiTest.class) {
			engEngine = readable(modelFile) && readable(txtFile);
			return engEngine ? 0 : -1;
		}
	}

	@Implementation
	protected int NdkSetAiMode(int m) {
		synchronized (ShadowAiTest.class) {
			mode = m;
			return 0;
		}
	}

	/** Fails (-1) on empty text or when the engine of the current language was not created. */
	@Implementation
	protected int NdkAiSetText(String t) {
		synchronized (ShadowAiTest.class) {
			if (t == null || t.trim().isEmpty() || !(mode == AiTest.AI_CHN ? chiEngine : engEngine)) return -1;
			text = t;
			expected = Math.max(300, units().size() * (mode == AiTest.AI_CHN ? 300L : 400L));
			msgs.clear();
			clear();
			return 0;
		}
	}

	@Implementation
	protected static int NdkAiAppendData(byte[] buf, int len) {
		synchronized (ShadowAiTest.class) {
			if (text == null || finished) return -1;
			for (int i = 0; i + 1 < len && !finished; i += 2) {
				frame[fill++] = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
				if (fill == FRAME) frame();
			}
			return 0;
		}
	}

	static void frame() {
		fill = 0;
		long sq = 0;
		for (short s : frame) sq += s * s;
		int rms = (int) Math.sqrt(sq / FRAME);
		if (rms >= VOICE) {
			if (firstVoiced < 0) {
				msgs.add(21);
				firstVoiced = frames;
			}
			lastVoiced = frames;
			voiced++;
			voicedSum += rms;
		}
		frames++;
		long ms = frames * 20L;
		if (firstVoiced < 0 && ms >= 4000) end(24);
		else if (firstVoiced >= 0 && (frames - 1 - lastVoiced) * 20 >= 600) end(22);
		else if (firstVoiced >= 0 && (frames - firstVoiced) * 20L > 3 * expected + 2000) end(23);
	}

	static void end(int msg) {
		finished = true;
		msgs.add(msg);
		msgs.add(25);
	}


	/** The words of the text: Chinese characters one by one, else runs of letters and digits. */
	static List<String> units() {
		List<String> l = new ArrayList<String>();
		for (String w : text.split("(?<=[\\u4e00-\\u9fa5])|(?=[\\u4e00-\\u9fa5])|[^\\p{L}\\p{N}']+"))
			if (w.matches(".*[\\p{L}\\p{N}].*")) l.add(w);
		return l;
	}

	@Implementation
	protected int NdkAiDataProcess() {
		synchronized (ShadowAiTest.class) {
			return finished && msgs.isEmpty() ? 1 : 0;
		}
	}

	@Implementation
	protected int NdkGetAiTestMsg() {
		synchronized (ShadowAiTest.class) {
			Integer m = msgs.poll();
			return m == null ? -1 : m;
		}
	}

	@Implementation
	protected int[] NdkGetAiResult() {
		synchronized (ShadowAiTest.class) {
			if (voiced == 0) return new int[] { 0, 0, 0, 0, 27 };
			long spoken = voiced * 20L, span = (lastVoiced - firstVoiced + 1) * 20L;
			int accuracy = (int) Math.min(100, spoken * 100 / expected);
			int rate = (int) Math.max(0, 100 - Math.abs(span - expected) * 100 / Math.max(span, expected));
			int fluency = (int) (spoken * 100 / span);
			long loudness = voicedSum / voiced;
			int code = loudness > LOUD ? 26 : loudness < QUIET ? 27 : span > 2 * expected ? 28 : 0;
			return new int[] { (accuracy + rate + fluency) / 3, rate, accuracy, fluency, code };
		}
	}

	@Implementation
	protected int[] NdkGetAiWrongWord() {
		synchronized (ShadowAiTest.class) {
			int n = text == null ? 0 : units().size();
			int reached = (int) Math.min(n, voiced * 20L * n / Math.max(1, expected));
			int[] wrong = new int[n - reached];
			for (int i = 0; i < wrong.length; i++) wrong[i] = reached + i;
			return wrong;
		}
	}

	@Implementation
	protected static int NdkAiDestroy() {
		synchronized (ShadowAiTest.class) {
			engEngine = chiEngine = false;
			text = null;
			msgs.clear();
			clear();
			return 0;
		}
	}
}
