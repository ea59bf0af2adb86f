/*
 * Reads a page's records aloud one after another, taking positions and audio paths from
 * NdkDataProvider and playing them on VoicePlay's shared player. start() plays a prompt with a
 * completion listener installed. Every completion then posts MSG_AUDIOEND to mHandler 300 ms
 * later. In ST_TISHIYIN the handler fetches the page's first record; in ST_ZHENGDU it replays,
 * loops back to point A, or moves to the next record. At the end of a page or at point B it pauses
 * and calls the listener. A later resume() posts MSG_AUDIOEND, which restarts from the first
 * record of the page now current.
 */
package com.hp.voice;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;

/**
 * 整读
 */
public class ZhengDu {

	private static final String TAG = "ZhengDu";

	private NdkDataProvider dP = null;
	private static ZhengDu mZhengDu = null;
	private boolean isRunning = false;
	private boolean isPause = false;
	/**
	 * Records whether pause() interrupted audio, which tells resume() whether to restart the
	 * player or post a message.
	 */
	private boolean isPlayingPause = false;

	// 播放状态
	private static final int ST_NONE = 0;
	private static final int ST_TISHIYIN = 1;
	private static final int ST_ZHENGDU = 2;

	private static final int MSG_AUDIOEND = 1;

	/**
	 * ST_TISHIYIN means the next end message starts a page from its first record; ST_ZHENGDU means
	 * advance within the page.
	 */
	private int mStatus = ST_NONE;
	private IZhengDuListener mZhengDuListener = null;
	private MediaPlayer mPlayer = null;
	/**
	 * Kept so REPEATE_CURRENT can replay the same record.
	 */
	private String mCurrentMp3Path = null;

	public static final int REPEATE_NONE = 0;
	public static final int REPEATE_CURRENT = 1;
	public static final int REPEATE_A = 2;
	public static final int REPEATE_B = 3;
	// 重复状态
	private int RepeateState = REPEATE_NONE;
	// 当前读到第几页第几条
	private int CurIndex = 0;
	private int CurPage = 0;

	// repeate指定A,B的页面和indx
	private int repeateAIndex = 0;
	private int repeateBIndex = 0;
	private int repeateAPage = 0;
	private int repeateBPage = 0;

	public int getRepeateState() {
		return RepeateState;
	}

	public static ZhengDu getInstance() {
		if (mZhengDu == null) {
			mZhengDu = new ZhengDu();
		}
		return mZhengDu;
	}

	private ZhengDu() {
		dP = NdkDataProvider.getNdkDataProvider();
		// Same instance as VoicePlay's player, so VoicePlay's one-shot helpers replace this
		// class's listener.
		mPlayer = VoicePlay.getmPlayer();
	}

	public void start() {

		if (isRunning) {
			ConstPara.logd(TAG, "整读还没有结束");
			return;
		} else if (null == mPlayer) {
			ConstPara.logd(TAG, "mPlayer = null");
			return;
		}
		CurIndex = 0;
		// cur_page + content_page_num - start_page_num;
		CurPage = NdkDataProvider.getNdkDataProvider().NdkGetCurPage()
				+ NdkDataProvider.NdkGetBookContentPageNum()
				- NdkDataProvider.NdkGetBookStartPageNum();
		RepeateState = REPEATE_NONE;
		isRunning = true;
		isPause = false;
		isPlayingPause = false;

		// 0 lets reading begin after the prompt. Otherwise a prompt plays with no listener and the
		// session ends at once.
		int ret = dP.NdkHasZhengDu();
		if (0 == ret) {
			// 播放提示音
			String path = TiShiVoice.getVoicePathById(13);
			// Set before playing so the prompt's completion drives the handler.
			mPlayer.setOnCompletionListener(new ZhengDuOnCompletionListener());
			VoicePlay.playVoice(path);
			mStatus = ST_TISHIYIN;
			ConstPara.logd(TAG, "整读 提示音");
		} else {
			VoicePlay.PlayTiShiVoiceOnce(28);
			isRunning = false;
		}

	}

	public void pause() {
		if (!isPause) {
			isPause = true;
			if (mPlayer.isPlaying()) {
				isPlayingPause = true;
				mPlayer.pause();
			} else {
				isPlayingPause = false;
			}

		}

	}

	public void resume() {

		if (isPause) {
			isPause = false;
			if (isPlayingPause) {
				mPlayer.start();
			} else {
				// Nothing was interrupted, for example after endOnePage or goToA. Posting the end
				// message lets the handler start the now-current page.
				sendMessage(MSG_AUDIOEND, 0, 0);
			}

			// 记录当前页
			CurPage = NdkDataProvider.getNdkDataProvider().NdkGetCurPage()
					+ NdkDataProvider.NdkGetBookContentPageNum()
					- NdkDataProvider.NdkGetBookStartPageNum();
		}

	}

	public void stop() {
		isRunning = false;
		isPause = false;
		mStatus = ST_NONE;
		RepeateState = REPEATE_NONE;
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		if (mZhengDuListener != null) {

			mZhengDuListener.endAllZhengDu();
		}
		// Cleared after notifying, so callbacks need setmZhengDuListener again before the next
		// start().
		mZhengDuListener = null;
	}

	// 重复播放当前
	public void repeateCurrent() {
		RepeateState = REPEATE_CURRENT;
	}

	public void cancelRepeateCurrent() {
		RepeateState = REPEATE_NONE;
	}

	// 设定A点
	public void setPointA() {
		// The handler does not act on REPEATE_A; looping begins only once setPointB moves the
		// state to REPEATE_B.
		RepeateState = REPEATE_A;
		repeateAPage = CurPage;
		repeateAIndex = CurIndex;
	}

	// 设定B点
	public void setPointB() {
		RepeateState = REPEATE_B;
		repeateBPage = CurPage;
		repeateBIndex = CurIndex;
	}

	// 取消AB点重复
	public void cancelPointAB() {
		RepeateState = REPEATE_NONE;
	}

	class ZhengDuOnCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (null != mPlayer && null != mHandler) {
				// Only schedules work; the 300 ms gap separates clips, and the handler runs the
				// next step.
				mHandler.sendEmptyMessageDelayed(MSG_AUDIOEND, 300);
			}

		}
	}

	/**
	 * Created without a Looper, so it runs on the thread that first built the instance through
	 * getInstance.
	 */
	Handler mHandler = new Handler() {
		void playZhengDu(){
			mCurrentMp3Path = DianDuVoice.getDianDuVoice(0, dP.getZhengduLanguageType(),
					DianDuVoice.VMODE_DIANDU);
			// No audio for this record ends the whole session via stop().
			if (mCurrentMp3Path == null) {
				stop();
				return;
			}

			CurIndex++;
			ConstPara.logd("ZhengDu", "playZhengDu");
			if(mZhengDuListener!=null)
				mZhengDuListener.beforeEveryZhengDu();
			VoicePlay.playVoice(mCurrentMp3Path);
		}
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_AUDIOEND: {
				// Messages arriving while paused are dropped; resume() posts a fresh one.
				if(isPause)
					break;
				if (mStatus == ST_TISHIYIN) {

					// get the first frame and play
					if (dP.NdkZhengDuProc() == 1) {

						CurIndex = 0;

						// AB重复时跳到A点所在的记录
						if(CurPage == repeateAPage && RepeateState == REPEATE_B){
							int tmpIndex = repeateAIndex;
							if(tmpIndex>1) do{
								if(dP.NdkJumpToNextRecordProc()!=0)
									break;
								tmpIndex--;
								CurIndex++;
							}while(tmpIndex>1);

						}

						playZhengDu();
						mStatus = ST_ZHENGDU;
						break;
					} else {
						break;
					}

				} else if (mStatus == ST_ZHENGDU) {
					// 重复录播当前
					if(RepeateState == REPEATE_CURRENT && mCurrentMp3Path!=null){
						VoicePlay.playVoice(mCurrentMp3Path);
						break;
					}

					// Example: B at page 7, index 4. After the fourth record on page 7, CurIndex 4
					// >= 4, so reading pauses with nothing playing and goToA hands over A's
					// position.
					if(RepeateState==REPEATE_B
							&& (CurPage>repeateBPage || (CurPage==repeateBPage && CurIndex >=repeateBIndex))){

						ConstPara.logd(TAG, "goToA("+repeateAPage+")");
						pause();
						mStatus = ST_TISHIYIN;
						if(mZhengDuListener != null) {
							mZhengDuListener.goToA(repeateAPage,repeateAIndex);
						}

						break;
					}


					// 0 means a next record exists on this page.
					if (dP.NdkJumpToNextRecordProc() == 0) {
						ConstPara.logd(TAG, "has next record");
						playZhengDu();
					} else {
						ConstPara.logd(TAG, "NO next record");
						pause();
						mStatus = ST_TISHIYIN;
						if (mZhengDuListener != null) {
							// 如果设置有回调函数，让活动自己去调下一页
							mZhengDuListener.endOnePage();
						}

					}
				}
			}
			}
		}

	};

	void sendMessage(int msgId, int param1, int param2) {
		if (mHandler != null) {
			// The handler reads only what; arg1 and arg2 are carried but unused.
			Message msg = mHandler.obtainMessage();
			msg.what = msgId;
			msg.arg1 = param1;
			msg.arg2 = param2;
			mHandler.sendMessage(msg);
			ConstPara.logd(TAG, "sendMessage AudioEnd");
		}
	}

	public boolean isRunning() {
		return isRunning;
	}

	public boolean isPause() {
		return isPause;
	}

	/**
	 * endAllZhengDu comes from stop(), beforeEveryZhengDu precedes each record, and endOnePage and
	 * goToA leave the session paused until resume().
	 */
	public interface IZhengDuListener {
		public void endOnePage();

		public void endAllZhengDu();

		public void beforeEveryZhengDu();
		public void goToA(int page, int index);
	}

	public void setmZhengDuListener(IZhengDuListener mZhengDuListener) {
		this.mZhengDuListener = mZhengDuListener;
	}
}
