package com.hp.aitest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Test audio: the scoring models on the sdcard, the microphone fed a PCM, prompt voices that play. */
public class Speech {
	public static final String[] MODELS = { "/mnt/sdcard/COT/" + AiUtil.CHN_MODEL_FILE,
			"/mnt/sdcard/COT/" + AiUtil.CHN_TXT_FILE, "/mnt/sdcard/EOT/" + AiUtil.ENG_MODEL_FILE,
			"/mnt/sdcard/EOT/" + AiUtil.ENG_TXT_FILE };

	/** Puts the model files where AiUtil looks, and lets every voice play for 100 ms. */
	public static void setUp() throws IOException {
		for (String m : MODELS) {
			new File(m).getParentFile().mkdirs();
			Files.write(new File(m).toPath(), new byte[] { 1 });
		}
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	public static void tearDown() {
		AiTest.destroy();
		ShadowAudioRecord.clearSource();
		for (String m : MODELS) {
			new File(m).delete();
			new File(m).getParentFile().delete();
		}
	}

	/** 16 kHz mono 16-bit PCM: a 220 Hz tone of the given length and amplitude. */
	public static byte[] pcm(int ms, int amplitude) {
		byte[] b = new byte[ms * 32];
		for (int i = 0; i < b.length / 2; i++) {
			short s = (short) (amplitude * Math.sin(2 * Math.PI * 220 * i / 16000.0));
			b[2 * i] = (byte) s;
			b[2 * i + 1] = (byte) (s >> 8);
		}
		return b;
	}

	/** Each time recording starts (AiRecord reads each recording on a new thread), the microphone hears the PCM in real time, then silence. */
	public static void say(byte[] pcm) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int at;
			Thread reader;

			@Override
			public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
				if (reader != Thread.currentThread()) at = 0;
				reader = Thread.currentThread();
				try {
					Thread.sleep(len / 32);
				} catch (InterruptedException e) {
					return 0;
				}
				for (int i = 0; i < len; i++) buf[off + i] = at < pcm.length ? pcm[at++] : 0;
				return len;
			}
		});
	}
}
