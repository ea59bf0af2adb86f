/*
 * Plays the file at playPath through one MediaPlayer with a three-state machine: from STOP a new
 * player is built and prepared, PAUSE keeps it, and stopPlay releases it. While playing, a Timer
 * reports position and duration every second. The tick task and stopPlay both lock this object, so
 * a tick never reads a player that stopPlay is releasing.
 */
package com.hp.lianxi.recitetext;

import android.media.MediaPlayer;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MyRrcoderPlay {
	private MediaPlayer mediaPlayer = null;
	public static final int PLAYING = 0;
	public static final int PAUSE = 1;
	public static final int STOP = 2;
	private int playStatus = STOP;
	private Timer timer;
	private String playPath = null;
	private MyRecoderPlayListener coderPlayListener = null;

	public String getPlayPath() {
		return playPath;
	}

	public void setPlayPath(String playPath) {
		this.playPath = playPath;
	}

	public int getPlayStatus() {
		return playStatus;
	}

	public MyRecoderPlayListener getCoderPlayListener() {
		return coderPlayListener;
	}

	public void setCoderPlayListener(MyRecoderPlayListener coderPlayListener) {
		this.coderPlayListener = coderPlayListener;
	}

	/**
	 * A null playPath does nothing. From PAUSE the existing player resumes and gets a new timer,
	 * from STOP a new player is built, and from PLAYING only the status is set again.
	 */
	public void startPlay() {
		if (this.playPath == null)
			return;

		if (playStatus == PAUSE) {
			if (mediaPlayer != null) {
				mediaPlayer.start();
				newTick();

				if (coderPlayListener != null) {
					coderPlayListener.onPlayMediaRecoderPlay();
				}
			}
		} else if (playStatus == STOP) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setLooping(false);

			try {
				mediaPlayer.setDataSource(playPath);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			boolean prepared = false;
			try {
				mediaPlayer.prepare();
				prepared = true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// A failed setDataSource also ends here, since prepare then throws; status stays STOP.
			if (!prepared) {
				mediaPlayer.release();
				mediaPlayer = null;
				return;
			}

			// Completion only notifies; playStatus stays PLAYING and the player is kept until
			// stopPlay.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (coderPlayListener != null) {
						coderPlayListener.onCompletionMediaRecoderPlay();
					}
				}
			});

			mediaPlayer.start();
			newTick();

			if (coderPlayListener != null) {
				coderPlayListener.onPlayMediaRecoderPlay();
			}
		}

		playStatus = PLAYING;
	}

	/**
	 * Each call makes a new Timer because the previous one was cancelled. Values are read under
	 * the lock and the listener is called outside it; positions are in milliseconds, e.g. 3.5 s
	 * into a 10 s clip gives onTickMediaRecoderPlay(3500, 10000).
	 */
	private void newTick() {
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				int position;
				int duration;
				synchronized (MyRrcoderPlay.this) {
					if (mediaPlayer == null)
						return;

					if (!mediaPlayer.isPlaying())
						return;
					position = mediaPlayer.getCurrentPosition();
					duration = mediaPlayer.getDuration();
				}
				if (coderPlayListener != null) {
					coderPlayListener.onTickMediaRecoderPlay(position, duration);
				}
			}
		};

		timer = new Timer();
		timer.schedule(timerTask, 1000, 1000);
	}

	public void pausePlay() {
		if (playStatus == PLAYING) {
			this.mediaPlayer.pause();
			playStatus = PAUSE;

			if (coderPlayListener != null) {
				coderPlayListener.onPauseMediaRecoderPlay();
			}

			timer.cancel();
		}
	}

	public void stopPlay() {
		if (playStatus != STOP && mediaPlayer != null) {
			synchronized (this) {
				this.mediaPlayer.stop();
				this.mediaPlayer.release();
				this.mediaPlayer = null;
			}
			playStatus = STOP;

			if (coderPlayListener != null) {
				coderPlayListener.onStopMediaRecoderPlay();
			}

			timer.cancel();
		}
	}
}
