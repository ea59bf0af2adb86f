/*
 * Runs a listen, record and compare sequence as a state machine on the player shared through
 * VoicePlay. It plays the standard clip, records the microphone for at least as long as that clip,
 * plays the clip again, then plays the recording. Each step is triggered by MSG_AUDIOEND, posted
 * either by a player completion or by RecordTimerTask once recording time is up. mStatus names the
 * step the next message will run. The listener hears before each step and gets recording progress
 * every RECORD_STEP ms.
 */
package com.hp.voice;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class GenDu {
	final static private String TAG = "GenDu";
	/**
	 * Timer tick in ms for recording progress.
	 */
	final static public int RECORD_STEP = 500;
	/**
	 * Recording never lasts less than this many ms, even for short clips.
	 */
	final static public int RECORD_MIN_TIME = 3000;

	private static final int MSG_AUDIOEND = 1;

	private static final int ST_NONE = 0;
	private static final int ST_STAND1 = 1;
	private static final int ST_RECORD = 2;
	private static final int ST_STAND2 = 3;
	private static final int ST_PLAY_RECORD = 4;
	private static final int ST_END = 5;

	/**
	 * Holds the step the next MSG_AUDIOEND will run, not the step now playing.
	 */
	private int mStatus = ST_NONE;

	private boolean isRunning = false;
	private int mLang = DianDuVoice.ENGLISH;

	private MediaRecorder mMediaRecorder = null;
	static String TMP_DIR = "/sdcard/audio/tmp/";
	static String TMP_NAME = "tmp.rec";
	private File myRecAudioFile = null;
	/**
	 * Length of the standard clip in ms, read when it starts, and used as the recording length.
	 */
	private int mp3tDuration = 0;
	private Timer mTimer = null;
	/**
	 * Ms recorded so far, advanced on the timer thread.
	 */
	private int mPosition = 0;

	static GenDu mGenDu;

	IGenDuListener mGenDuListener = null;

	public void setmGenDuListener(IGenDuListener mGenDuListener) {
		this.mGenDuListener = mGenDuListener;
	}

	private MediaPlayer mPlayer = null;

	private GenDu() {
		mPlayer = VoicePlay.getmPlayer();
	}

	public static GenDu getInstance() {
		if (mGenDu == null) {
			mGenDu = new GenDu();
		}

		return mGenDu;
	}

	public void start(int nLanType) {
		if (isRunning) {
			ConstPara.logd(TAG, "跟读还没有结束");
			return;
		}
		if (mPlayer == null) {
			ConstPara.logd(TAG, "mPlayer = null");
			return;
		}

		isRunning = true;
		// Unlike FuDu, the language is stored as given, without mapping unknown values to ENGLISH.
		mLang = nLanType;

		mPlayer.setOnCompletionListener(new GenDuOnCompletionListener());
		mStatus = ST_STAND1;

		// mStatus is ST_STAND1, so this message plays the standard clip first.
		sendMessage(MSG_AUDIOEND, 0, 0);
	}

	/**
	 * Resets the state, releases the recorder and cancels the timer. A delayed end message may
	 * still arrive, but the handler ignores it once isRunning is false.
	 */
	public void stop() {
		isRunning = false;
		mPlayer.stop();
		mStatus = ST_NONE;
		if (mGenDuListener != null) {
			mGenDuListener.endGenDu();
			mGenDuListener = null;
		}
		stopRecord();
		Timer timer = mTimer;
		if (timer != null) {
			timer.cancel();
			mTimer = null;
		}
	}

	//播放完记录文件后调用，继续标准音频和记录
	public void conintueCompare() {
		// Only acts once the recording has played. It restarts at ST_STAND2, which replays the
		// standard clip and then the existing recording without recording again.
		if (mStatus == ST_END) { 
			mStatus = ST_STAND2;
			sendMessage(MSG_AUDIOEND, 0, 0);
		}
	}

	void playStand() {
		// The clip is fetched again on each play, which rewrites the shared temp file.
		String path = DianDuVoice.getDianDuVoice(0, mLang,
				DianDuVoice.VMODE_DIANDU);
		if (path == null) {
			stop();
			return;
		}

		VoicePlay.playVoice(path);
	}

	Handler mHandler = new Handler() {
		NdkDataProvider dataProvider = NdkDataProvider.getNdkDataProvider();

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUDIOEND:
				if (isRunning) {
					switch (mStatus) {
					case ST_STAND1:
						ConstPara.logd(TAG, "ST_STAND1");
						
						playStand();
						// Set before the clip ends, so its completion starts the recording.
						mStatus = ST_RECORD;
						
						if (mGenDuListener != null) {
							mGenDuListener.beforeStand1();
						}

						// Reading the duration here relies on the shared player holding the clip
						// playStand just started.
						mp3tDuration = mPlayer.getDuration();
						ConstPara.logd(TAG, "mp3tDuration=" + mp3tDuration);
						break;
					case ST_RECORD:	
						ConstPara.logd(TAG, "ST_RECORD");
						 
						try {
							startRecorder();
						} catch (IOException e) {
							e.printStackTrace();
							stop();
						}

						// Example: a 1800 ms clip gives 3000, and a 4200 ms clip stays 4200.
						int delay = mp3tDuration;
						if (delay < RECORD_MIN_TIME) {
							delay = RECORD_MIN_TIME;
						}
						if (mGenDuListener != null) {
							mGenDuListener.beforeRecord(delay);
						}

						mTimer = new Timer();
						// Recording is ended by this timer rather than by a completion. Moving to
						// ST_STAND2 makes the timer's message stop recording and replay the clip.
						mTimer.scheduleAtFixedRate(new RecordTimerTask(), RECORD_STEP, RECORD_STEP);
						mPosition = 0;
						mStatus = ST_STAND2;
						break;
					case ST_STAND2:
						ConstPara.logd(TAG, "ST_STAND2");
						
						if (mGenDuListener != null) {
							mGenDuListener.beforeStand2();
						}

						// The recorder is stopped and released before the clip plays, so the file
						// is finished before ST_PLAY_RECORD plays it.
						stopRecord();

						
						playStand();
						mStatus = ST_PLAY_RECORD;
						break;
					case ST_PLAY_RECORD:
						ConstPara.logd(TAG, "ST_PLAY_RECORD");
	
						if (mGenDuListener != null) {
							mGenDuListener.beforePlayRecord();
						}
	
						// myRecAudioFile was set by startRecorder during ST_RECORD.
						VoicePlay.playVoice(myRecAudioFile.getAbsolutePath());
						mStatus = ST_END;
	
						break;
					// The state stays ST_END, so any later completion reports afterPlayRecord
					// again until conintueCompare or stop.
					case ST_END:
						ConstPara.logd(TAG, "ST_END");
						
						if (mGenDuListener != null) {
							mGenDuListener.afterPlayRecord();
						}
						
						break;
					}
				}				
				break;
			}
		}

	};

	void sendMessage(int what, int arg1, int arg2) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			mHandler.sendMessage(msg);
			ConstPara.logd(TAG, "sendMessage AudioEnd");
		}
	}

	class GenDuOnCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer player) {
			// 音频播放完成后的方法
			if (mPlayer != null) {
				sendMessage(MSG_AUDIOEND, 0, 0);
			}
		}
	};

	/**
	 * Deletes the previous recording and records from the mic in the default format into the same
	 * temp path. MediaRecorder needs this setter order: source, then format, then encoder and
	 * output file, before prepare. If prepare or start fails, isRunning is cleared and the
	 * recorder is released, so later messages do nothing.
	 */
	private void startRecorder() throws IOException {
		ConstPara.logd(TAG, "------->>startRecorder()" + "------->>start recording");

		File dir = new File(TMP_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		myRecAudioFile = new File(TMP_DIR, TMP_NAME);

		if (myRecAudioFile.exists()) { // delete previous recfile
			myRecAudioFile.delete();
		}

		ConstPara.logd(TAG, "--->audio file: " + myRecAudioFile.getPath());

		mMediaRecorder = new MediaRecorder();
		mMediaRecorder
				.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder
				.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		mMediaRecorder
				.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		mMediaRecorder.setOutputFile(myRecAudioFile.getAbsolutePath());

		try { // Prepare before Start
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			ConstPara.loge(TAG, "TextDialog startRecorder() ---> error");
			isRunning = false;
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	/**
	 * stop may throw a RuntimeException; it is caught so release still runs and the field is
	 * cleared.
	 */
	private void stopRecord() {
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}
	
	/**
	 * Runs on the Timer's own thread, so recordProcess is called off the handler's thread. Example
	 * with delay 3000: ticks at 500 to 3000, and the sixth tick cancels the timer and posts the
	 * end message.
	 */
	class RecordTimerTask extends TimerTask {
		@Override
		public void run() {
			mPosition += RECORD_STEP;
			
			int delay = mp3tDuration;
			if (delay < RECORD_MIN_TIME) {
				delay = RECORD_MIN_TIME;
			}
			//任务结束
			if (mPosition >= delay) { 
				Timer timer = mTimer;
				if (timer != null) {
					timer.cancel();
					mTimer = null;
				}
					
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_AUDIOEND;
					//延时发送结束消息
					mHandler.sendMessageDelayed(msg, RECORD_STEP);
				}
			}	
			
			if (mGenDuListener != null) {
				mGenDuListener.recordProcess(mPosition);
			}
			
			ConstPara.logd(TAG, "mPosition=" + mPosition); 
		}
	}
	
	public interface IGenDuListener {
		public void beforeStand1();
		
		public void beforeRecord(int ms);
		
		public void beforeStand2();
		
		public void beforePlayRecord();
		
		public void afterPlayRecord();
		
		public void endGenDu();
		
		public void recordProcess(int ms);
	}

}
