/*
 * Callbacks MyRecoder makes on start, pause, stop, each counted second, and low disk space.
 */
package com.hp.lianxi.recitetext;

/**
 * 在正在录音时，若磁盘剩余空间不足，调用 noLargeDiskSize();
 */
public interface MyRecoderListener {
	// 开始录音
	void onPlayMediaRecoder();

	// 暂停录音
	void onPauseMediaRecoder();

	// 停止录音
	void onStopMediaRecoder();

	void onTickMediaRecoder(int second);

	void noLargeDiskSize();
}
