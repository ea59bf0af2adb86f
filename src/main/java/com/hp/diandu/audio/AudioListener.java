/*
 * Callback for audio: onAudioPlay gets a parameter map and returns an int; onAudioEnd gets
 * results.
 */
package com.hp.diandu.audio;

import java.util.Map;

public interface AudioListener {
	public static final String AUDIO_KEY = "AudioListener";

	public static final String AUDIO_PARAM_KEY = "AudioParam";

	public int onAudioPlay(Map<String, Object> param);

	public void onAudioEnd(Map<String, Object> result);
}
