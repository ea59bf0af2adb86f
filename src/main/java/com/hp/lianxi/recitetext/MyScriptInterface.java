/*
 * Connects a page shown in a BrowserWebView with native audio playback. Methods marked
 * @JavascriptInterface are called by the page's script and mostly forward to the
 * MyScriptMediaPlayListener; the other methods drive the page by loading javascript: URLs such as
 * firstmusic(), nextmusic() or highlight(...). playStatus tracks the page's automatic playback,
 * mediaPlayer holds the clip currently sounding, and dangBanNum keeps one counter per tag in
 * dangBanTag. Playback state changes are made while holding the context object as a lock.
 */
package com.hp.lianxi.recitetext;

import android.content.Context;
import android.media.MediaPlayer;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.hp.browser.BrowserWebView;
import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;
import com.hp.tuozhan.util.MyMediaPlayer;
import com.hp.tuozhan.util.OpenFile;

public class MyScriptInterface {
	public static final int PLAYING = 0;
	public static final int PAUSE = 1;
	public static final int STOP = 2;

	public static final int DANGBAN_EASY = 0;
	public static final int DANGBAN_MID = 1;
	public static final int DANGBAN_HARD = 2;
	public static final int DANGBAN_MAX = 3;

	private Context context = null;
	private BrowserWebView webView = null;
	private MyMediaPlayer mediaPlayer = null;
	private MyScriptMediaPlayListener listener = null;
	/**
	 * Indexed like dangBanTag: 0 Point, 1 midrepeat, 2 hardrepeat, matching DANGBAN_EASY,
	 * DANGBAN_MID and DANGBAN_HARD.
	 */
	private int[] dangBanNum = new int[DANGBAN_MAX];
	private String[] dangBanTag = { "Point", "midrepeat", "hardrepeat" };
	private int playStatus = STOP;
	private String timeJson = null;

	public MyScriptInterface(Context context, BrowserWebView webView,
			String timeJson) {
		this.context = context;
		this.webView = webView;
		this.timeJson = timeJson;
	}

	/**
	 * Stops the current clip before creating a new player, reports PLAYING before play starts, and
	 * routes the clip's end to onPlayCompletion. A failure other than a NullPointerException shows
	 * a message and loads nextmusic(), so automatic playback moves on.
	 */
	public void playTextMusic(final String path) {
		synchronized (this.context) {
			try {
				ConstPara.logd("javascript:playtextmusic path:" + path);
				if (mediaPlayer != null)
					mediaPlayer.stopMusic();

				if (path == null) {
					Toast.makeText(this.context, R.string.tuozhan_nomusic,
							Toast.LENGTH_SHORT).show();
				} else {
					ConstPara.logd("music path:" + path);
					mediaPlayer = new MyMediaPlayer(context);
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							if (listener != null)
								listener.onPlayCompletion();
						}
					});

					playStatus = PLAYING;
					if (listener != null)
						listener.onPlayMediaPlay();

					mediaPlayer.play(path);
				}
			} catch (NullPointerException ne) {
				ne.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this.context, R.string.tuozhan_play_music_error,
						Toast.LENGTH_SHORT).show();
				nextAutoPlayMusic();
			}
		}
	}

	@JavascriptInterface
	public void playMusic(String path) {
		try {
			ConstPara.logd("javascript:playmusic path:" + path);
			if (mediaPlayer != null)
				mediaPlayer.stopMusic();

			if (path == null) {
				Toast.makeText(context, R.string.tuozhan_nomusic,
						Toast.LENGTH_SHORT).show();
			} else {
				mediaPlayer = new MyMediaPlayer(context);
				mediaPlayer.play(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this.context, R.string.tuozhan_play_music_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	@JavascriptInterface
	public void playFlash(String path) {
		ConstPara.logd("javascript:playflash path:" + path);

		OpenFile openfile = new OpenFile(context, timeJson);
		openfile.open(path);
	}

	@JavascriptInterface
	public void playVideo(String path) {
		ConstPara.logd("javascript:playVideo path:" + path);

		OpenFile openfile = new OpenFile(context, timeJson);
		openfile.open(path);
	}

	@JavascriptInterface
	public void beginPingCe(String pingCeText) {
		if (listener != null) {
			listener.onPingCeTextBegin(pingCeText);
		}
	}

	/**
	 * A tag not in dangBanTag is ignored; a match sets its counter to maxNum and reports the new
	 * value.
	 */
	public void showAllDangBan(String tagName, int maxNum) {
		for (int i = 0; i < dangBanTag.length; ++i) {
			if (dangBanTag[i].equals(tagName)) {
				dangBanNum[i] = maxNum;

				if (listener != null) {
					listener.onShowDangBanNum(i, dangBanNum[i]);
				}

				break;
			}
		}
	}

	public void hideAllDangBan(String tagName) {
		for (int i = 0; i < dangBanTag.length; ++i) {
			if (dangBanTag[i].equals(tagName)) {
				dangBanNum[i] = 0;

				if (listener != null) {
					listener.onShowDangBanNum(i, dangBanNum[i]);
				}

				break;
			}
		}
	}

	public void showOneDangBan(String tagName) {
		for (int i = 0; i < dangBanTag.length; ++i) {
			if (dangBanTag[i].equals(tagName)) {
				dangBanNum[i]++;

				if (listener != null) {
					listener.onShowDangBanNum(i, dangBanNum[i]);
				}

				break;
			}
		}
	}

	public void hideOneDangBan(String tagName) {
		for (int i = 0; i < dangBanTag.length; ++i) {
			if (dangBanTag[i].equals(tagName)) {
				dangBanNum[i]--;

				if (listener != null) {
					listener.onShowDangBanNum(i, dangBanNum[i]);
				}

				break;
			}
		}
	}

	@JavascriptInterface
	public void showDangBanNum(String tagName, int maxNum, int curNum) {
		for (int i = 0; i < dangBanTag.length; ++i) {
			if (dangBanTag[i].equals(tagName)) {
				if (listener != null) {
					listener.onShowDangBanNumPercent(i, maxNum, curNum);
				}

				break;
			}
		}
	}

	@JavascriptInterface
	public void showOneDangBanOver() {
		if (listener != null) {
			listener.onShowOneDangBanOver();
		}
	}

	// 只会调用回调，需要手动在回调中进行滑动
	@JavascriptInterface
	public void MyscrollTo(String path, int ScrollDstpos) {
		if (listener != null) {
			listener.onScrollTo(path, ScrollDstpos);
		}
	}

	/**
	 * One step of an eased scroll: each call shrinks the remaining gap to 1/1.3 of itself, closing
	 * about 23 percent. From 0 toward 130 the first step reaches 30, the next 53; once within 5 px
	 * it snaps to the target and plays path, otherwise onScrollToListener lets the receiver call
	 * again.
	 */
	public void scrollTo(String path, int ScrollDstpos) {
		int curScrollTop = webView.getScrollY();
		int newScrollTop = (int) (ScrollDstpos - ((ScrollDstpos - curScrollTop) / 1.3));
		if (Math.abs(ScrollDstpos - newScrollTop) < 5) {
			webView.scrollTo(0, ScrollDstpos);
			playTextMusic(path);
		} else {
			webView.scrollTo(0, newScrollTop);

			if (listener != null) {
				listener.onScrollToListener(path, ScrollDstpos);
			}
		}
	}

	@JavascriptInterface
	public void playMusicAllEnd() {
		synchronized (this.context) {
			playStatus = STOP;

			if (listener != null)
				listener.onStopMediaPlay();
		}
	}

	/**
	 * Ignored while PLAYING; from PAUSE or STOP it loads firstmusic() in the page.
	 */
	public void startAutoPlayMusic() {
		synchronized (this.context) {
			if (playStatus == PLAYING)
				return;

			webView.loadUrl("javascript:firstmusic();");
			playStatus = PLAYING;

			if (listener != null)
				listener.onPlayMediaPlay();
		}
	}

	/**
	 * Sends wrong-word indexes as one quoted comma list, e.g. {3, 7, 12} becomes
	 * highlight('3,7,12'). An empty or null list with isAllRight ends highlighting through
	 * setHighLightEnd; otherwise an empty list sends highlight('') and null sends highlight(null).
	 */
	public void setHighLight(boolean isAllRight, int[] wrgWord) {
		if (wrgWord != null) {
			StringBuilder intArray = new StringBuilder();
			for (int i = 0; i < wrgWord.length; ++i) {
				if (i < wrgWord.length - 1) {
					intArray.append(wrgWord[i] + ",");
				} else {
					intArray.append(wrgWord[i]);
				}
			}

			if (wrgWord.length <= 0 && isAllRight) {
				setHighLightEnd();
			} else {
				webView.loadUrl("javascript:highlight('" + intArray + "');");
			}
		} else {
			if (isAllRight) {
				setHighLightEnd();
			} else {
				webView.loadUrl("javascript:highlight(" + null + ");");
			}
		}
	}

	@JavascriptInterface
	public void setHighLightEnd() {
		if (listener != null) {
			listener.onSetHighLightEnd();
		}
	}

	public void clearAllHighLight() {
		webView.loadUrl("javascript:clearAllHighLight();");
	}

	@JavascriptInterface
	public void jsError(String err) {
		ConstPara.logd("jserr:" + err);
	}

	public void nextAutoPlayMusic() {
		synchronized (this.context) {
			webView.loadUrl("javascript:nextmusic();");
		}
	}

	/**
	 * Only from PLAYING: the native clip is stopped, not paused, and the page is told to pause.
	 */
	public void pauseAutoPlayMusic() {
		synchronized (this.context) {
			if (playStatus == PLAYING) {
				if (this.mediaPlayer != null)
					this.mediaPlayer.stopMusic();

				webView.loadUrl("javascript:pausemusic();");
				playStatus = PAUSE;

				if (listener != null)
					listener.onPauseMediaPlay();
			}
		}
	}

	/**
	 * Only from PAUSE; the page resumes, and no native clip is restarted here.
	 */
	public void resumeAutoPlayMusic() {
		synchronized (this.context) {
			if (playStatus == PAUSE) {
				webView.loadUrl("javascript:resumemusic();");
				playStatus = PLAYING;

				if (listener != null)
					listener.onPlayMediaPlay();
			}
		}
	}

	/**
	 * Works from PLAYING or PAUSE, stopping both the native clip and the page's sequence.
	 */
	public void stopAutoPlayMusic() {
		synchronized (this.context) {
			if (playStatus == STOP) {
				return;
			}

			if (this.mediaPlayer != null)
				this.mediaPlayer.stopMusic();

			webView.loadUrl("javascript:stopmusic();");
			playStatus = STOP;

			if (listener != null)
				listener.onStopMediaPlay();
		}
	}

	/**
	 * loadUrl returns nothing, so no text comes back from this call.
	 */
	public void getPingCeText() {
		webView.loadUrl("javascript:getcurmusictext();");
	}

	public MyScriptMediaPlayListener getListener() {
		return listener;
	}

	public void setListener(MyScriptMediaPlayListener listener) {
		this.listener = listener;
	}

	public int getPlayStatus() {
		return playStatus;
	}
}
