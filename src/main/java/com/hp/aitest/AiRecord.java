package com.hp.aitest;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * The microphone of the test engine: AudioRecord at 16 kHz, mono, 16-bit PCM. Between startRecord
 * and stopRecord a reader thread takes the audio, and hands it to AiTest.NdkAiAppendData once
 * setCanAppendData has allowed it.
 */
public class AiRecord {
	private static final int SAMPLE_RATE = 16000;
	private static AudioRecord mRecord = null;
	private static int mBufSize = 0;
	private static volatile boolean isRecording = false;
	private static volatile boolean canAppendData = false;
	private static Thread mThread = null;

	/**
	 * Leaves the recorder null when the device cannot record at 16 kHz mono.
	 */
	public static void createRecord() {
		if (mRecord != null)
			return;
		mBufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		try {
			mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufSize);
		} catch (Exception e) {
			e.printStackTrace();
			mRecord = null;
		}
	}

	public static void startRecord() {
		final AudioRecord record = mRecord;
		if (record == null || record.getState() != AudioRecord.STATE_INITIALIZED || isRecording)
			return;
		canAppendData = false;
		isRecording = true;
		record.startRecording();
		mThread = new Thread(new Runnable() {
			public void run() {
				byte[] buf = new byte[mBufSize];
				while (isRecording) {
					int len = record.read(buf, 0, buf.length);
					if (len > 0 && canAppendData)
						AiTest.NdkAiAppendData(buf, len);
				}
			}
		});
		mThread.start();
	}

	/**
	 * Returns 0 and lets the audio reach the engine, or -1 when the recorder is not recording.
	 */
	public static int setCanAppendData() {
		if (mRecord == null || mRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
			return -1;
		canAppendData = true;
		return 0;
	}

	public static void stopRecord() {
		canAppendData = false;
		if (!isRecording)
			return;
		isRecording = false;
		mRecord.stop();
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mThread = null;
	}

	public static void releaseRecord() {
		stopRecord();
		if (mRecord != null) {
			mRecord.release();
			mRecord = null;
		}
	}
}
