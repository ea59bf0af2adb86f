/*
 * Plays one fixed prompt voice, looked up by id 291 through TiShiVoice. When the shared player
 * reports completion, it runs the next flow step, which is always named "SpeakQuestionVoice". No
 * parameters are carried forward, since flowRunStep is given null.
 */
package com.hp.lianxi.wowennida.exam.action;

import android.media.MediaPlayer;

import com.hp.lianxi.flow.common.FlowAction;
import com.hp.lianxi.flow.common.FlowActionNoFoundExecption;
import com.hp.lianxi.flow.common.FlowCommand;
import com.hp.lianxi.flow.common.FlowNoInitException;
import com.hp.lianxi.wowennida.exam.WoWenNiDaExam;
import com.hp.provider.ConstPara;
import com.hp.voice.TiShiVoice;
import com.hp.voice.VoicePlay;

import java.util.Map;

public class SpeakSuggestVoice implements FlowAction {

	@Override
	public String getCurActionName() {
		return "SpeakSuggestVoice";
	}

	@Override
	public String getNextActionName() {
		return "SpeakQuestionVoice";
	}

	@Override
	public void exec(final FlowCommand command, final Map<String, Object> param) {
		final WoWenNiDaExam woWenNiDaExam = (WoWenNiDaExam)command;
		String curPath = TiShiVoice.getVoicePathById(291);
		MediaPlayer mediaPlayer = VoicePlay.getmPlayer();
		// The listener goes on before playVoice so that the step advances only at the end of the
		// prompt; a failed step is logged and printed, and nothing else happens here.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				ConstPara.logd("题目开始提示音结束");
				// This null check is a guard only, since a null command would already have been
				// dereferenced by the cast's use in getVoicePathById's caller path.
				if (woWenNiDaExam != null) {
					try {
						woWenNiDaExam.flowRunStep(null);
					} catch (FlowNoInitException e) {
						ConstPara.logd("can not find SpeakQuestionVoice Action");
						e.printStackTrace();
					} catch (FlowActionNoFoundExecption e) {
						ConstPara.logd("can not find SpeakQuestionVoice Action");
						e.printStackTrace();
					}
				}
			}
		});
		VoicePlay.playVoice(curPath);
	}

}
