package com.hp.tuozhan.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The tutoring player with one-shot play, pause and resume. play(String, String) and stopMusic
 * come from the EBR player. A listener set before or after play is called when the sound ends;
 * without one the player releases itself at the end.
 */
public class MyMediaPlayer extends com.hp.fudao.ebr.MyMediaPlayer {
	private MediaPlayer.OnCompletionListener listener;

	public MyMediaPlayer(Context context) {
		super(context);
	}

	public void play(String src) throws Exception {
		play(src, "1");
		if (listener != null) {
			mediaPlayer.setOnCompletionListener(listener);
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		this.listener = listener;
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(listener);
		}
	}

	public void pauseMusic() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void restartMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}
}
