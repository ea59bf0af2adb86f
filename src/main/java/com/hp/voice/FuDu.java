/*
 * Plays the current voice clip several times in a row on the player shared through VoicePlay.
 * start fetches the clip path once and posts MSG_AUDIOEND. Each such message raises read_cnt and
 * plays the clip again, and the completion listener posts the next message when playback ends, so
 * the repeats are driven by player completions. One instance is shared through getInstance, and a
 * start while a run is active is ignored.
 */
package com.hp.voice;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.hp.provider.ConstPara;

public class FuDu {
	static final private String TAG = "FuDu";
	/**
	 * With read_cnt starting at 0, messages 1 to 3 each play the clip and the fourth calls stop,
	 * so the clip plays three times.
	 */
	private static final int REPEAT_CNT = 3;
	private static final int MSG_AUDIOEND = 1;

	private boolean isRunning = false;
	private int read_cnt = 0;
	int mLang = DianDuVoice.ENGLISH;

	private String mPath = null;

	static FuDu mFuDu;
	IFuDuListener mFuDuListener = null;

	public void setmFuDuListener(IFuDuListener mFuDuListener) {
		this.mFuDuListener = mFuDuListener;
	}

	private MediaPlayer mPlayer = null;

	private FuDu() {
		mPlayer = VoicePlay.getmPlayer();
	}

	public static FuDu getInstance() {
		if (mFuDu == null) {
			mFuDu = new FuDu();
		}

		return mFuDu;
	}

	public void start(int nLanType) {
		if (isRunning) {
			ConstPara.logd(TAG, "复读还没有结束");
			return;
		}
		if (mPlayer == null) {
			ConstPara.logd(TAG, "mPlayer = null");
			return;
		}

		isRunning = true;
		read_cnt = 0;

		if (nLanType == DianDuVoice.CHINESE) {
			mLang = DianDuVoice.CHINESE;
		} else {
			mLang = DianDuVoice.ENGLISH;
		}

		// The player is shared with GenDu, so the completion listener is replaced on every start
		// to route completions back here.
		mPlayer.setOnCompletionListener(new FuDuOnCompletionListener());

		// A null path is not rejected here; the first message reaches playFuDu, which then ends
		// the run.
		mPath = DianDuVoice.getDianDuVoice(0, mLang, DianDuVoice.VMODE_DIANDU);

		// Starts the first round at once instead of waiting for a completion.
		sendMessage(MSG_AUDIOEND, 0, 0);
	}

	/**
	 * The listener is cleared after notifying it, so a caller must set it again before the next
	 * start.
	 */
	public void stop() {
		isRunning = false;

		mPlayer.stop();

		if (mFuDuListener != null) {
			mFuDuListener.endFuDu();
		}
		mFuDuListener = null;
	}

	void playFuDu() {
		if (mPath == null) {
			stop();
			return;
		}

		VoicePlay.playVoice(mPath);
	}

	/**
	 * A Handler built with no looper argument posts to the looper of the thread that creates this
	 * object, so rounds run on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUDIOEND:
				// Late completions after stop still post messages; they are dropped here.
				if (isRunning) {
					read_cnt++;
					if (read_cnt <= REPEAT_CNT) {
						playFuDu();
					} else {
						stop();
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

	class FuDuOnCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer player) {
			// 音频播放完成后的方法
			if (mPlayer != null) {
				sendMessage(MSG_AUDIOEND, 0, 0);
			}
		}
	};

	public interface IFuDuListener {
		public void endFuDu();
	}

}
