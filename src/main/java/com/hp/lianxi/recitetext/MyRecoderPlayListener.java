/*
 * Callbacks MyRrcoderPlay makes on play, pause, stop, each second's position, and completion.
 */
package com.hp.lianxi.recitetext;

public interface MyRecoderPlayListener {
	void onPlayMediaRecoderPlay();

	void onPauseMediaRecoderPlay();

	void onStopMediaRecoderPlay();

	void onTickMediaRecoderPlay(int curTime, int maxTime);

	void onCompletionMediaRecoderPlay();
}
