/*
 * Callbacks MyScriptInterface makes for playback state, per-tag counts and scores, end of
 * highlighting, clip completion, and scroll steps the receiver answers by calling scrollTo.
 */
package com.hp.lianxi.recitetext;

public interface MyScriptMediaPlayListener {
	void onPingCeTextBegin(String text);

	// 开始播放
	void onPlayMediaPlay();

	// 暂停播放
	void onPauseMediaPlay();

	// 停止播放
	void onStopMediaPlay();

	void onShowDangBanNum(int dangBanIndex, int curNum);

	void onShowDangBanNumPercent(int dangBanIndex, int maxWord, int curScore);

	void onShowOneDangBanOver();

	void onSetHighLightEnd();

	void onPlayCompletion();

	void onScrollTo(String path, int ScrollDstpos);
	
	void onScrollToListener(String path, int ScrollDstpos);
}
