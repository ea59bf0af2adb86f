/*
 * Plays a word piece by piece and then as a whole, using the shared MediaPlayer from VoicePlay.
 * start resets the native spell index and plays the first piece; each playback completion posts
 * MSG_AUDIOEND, and the handler advances the index and plays the next piece while it stays below
 * the spell length. It then plays the full reading in DIANDU mode, and that clip's completion ends
 * the session.
 */
package com.hp.voice;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;

/**
 * 拼读类
 */
public class PinDu {
	private static final int MSG_AUDIOEND = 1;
	private static final int ST_NONE = 0;
	private static final int ST_PINDU = 1;
	private static final int ST_DIANDU = 2;
	
	/**
	 * 拼读外部通知接口
	 */
	public interface IPinDuListener {
		/**
		 * 拼读结束
		 */
		public void endPinDu();
	}
	
	static PinDu mPinDu = null;
	
	private String TAG = "PinDu";
	
	private int mStatus = ST_NONE;
	
	private boolean isRunning = false;
	
	private MediaPlayer mPlayer = null;
	
	IPinDuListener mPinDuListener = null;

	/**
	 * 设置类变量
	 * @param mPinDuListener
	 */
	public void setmPinDuListener(IPinDuListener mPinDuListener) {
		this.mPinDuListener = mPinDuListener;
	}

	/**
	 * Not synchronized; the first caller constructs the instance and the Handler field binds to
	 * that thread's Looper.
	 */
	public static PinDu getInstance() {
		//要求PinDu初始化前mPlayer已经初始化
		if (mPinDu == null)
			mPinDu = new PinDu();
		return mPinDu;
	}
	
	private PinDu() {
		mPlayer = VoicePlay.getmPlayer();
	}
	/**
	 * 开始拼读
	 */
	public void start() {
		if (isRunning) {
			ConstPara.logd(TAG, "复读还没有结束");
			return;
		}
		if (mPlayer == null) {
			ConstPara.logd(TAG, "mPlayer = null");
			return;
		}
		isRunning = true;
		mStatus = ST_NONE;
		// Resets the native spell index so the first piece is played from the start.
		NdkDataProvider.getNdkDataProvider().SpellInit();//切割管理 设成初始值
		mPlayer.setOnCompletionListener(new PinDuOnCompletionListener());
		playPinDu();
	}
	/**
	 * 拼读停止
	 */
	public void stop() {
		isRunning = false;
		mPlayer.stop();
		if (mPinDuListener != null) {
			mPinDuListener.endPinDu();
		}
		// The listener is dropped after endPinDu, so it must be set again before the next start.
		mPinDuListener = null;
	}
	
	void playPinDu() {
		String path = DianDuVoice.getDianDuVoice(0, DianDuVoice.ENGLISH, DianDuVoice.VMODE_PINDU);
		// No audio for the current piece ends the session at once.
		if (path == null) {
			stop();
			return;
		}
		VoicePlay.playVoice(path);
	}
	
	/**
	 * 向handler发送消息
	 * @param what
	 * @param arg1
	 * @param arg2
	 */
	void sendMessage(int what, int arg1, int arg2) {
		if (mHandler != null)
		{
			Message msg = mHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			mHandler.sendMessage(msg);
			ConstPara.logd(TAG, "sendMessage AudioEnd");
		}
	}
	/**
	 * 拼读监听类
	 */
	class PinDuOnCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mPlayer != null) {
				sendMessage(MSG_AUDIOEND, 0, 0);
			}
		}
	}
	
	//负责拼读各个状态之间转接
	Handler mHandler = new Handler() {
		NdkDataProvider dP = NdkDataProvider.getNdkDataProvider();
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			case MSG_AUDIOEND:
				if (!isRunning) 
					break;
				// The full reading has just finished, so this completion ends the session.
				if (mStatus == ST_DIANDU) {
					stop();
					break;
				}
				
				// The index is advanced before it is compared, so each completion moves to the
				// next piece.
				dP.SpellIndexInc();
				
				int index = dP.GetSpellIndex();
				int len = dP.GetSpellLen();
				
				if (index < len) {
					playPinDu();
					mStatus = ST_PINDU;
				} else {
					String path = DianDuVoice.getDianDuVoice(0, DianDuVoice.ENGLISH,
							DianDuVoice.VMODE_DIANDU);
					// No full-reading audio ends the session instead of playing it.
					if (path == null) {
						stop();
						break;
					}
					VoicePlay.playVoice(path);
					mStatus = ST_DIANDU;
				}
				break;
			}
		}
	};
}
