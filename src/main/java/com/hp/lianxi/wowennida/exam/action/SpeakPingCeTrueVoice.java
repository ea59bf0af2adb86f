/*
 * Plays the right-answer prompt voice picked by PingCeYuYinRandom. When the player reports
 * completion, it asks the exam to move to its next item and runs the next flow step with null
 * parameters. The next action name starts empty and becomes "ExamSuccessEnd" only when nextOne
 * returns true, so the name this action reports depends on playback having finished.
 */
package com.hp.lianxi.wowennida.exam.action;

import android.media.MediaPlayer;

import com.hp.lianxi.flow.common.FlowAction;
import com.hp.lianxi.flow.common.FlowActionNoFoundExecption;
import com.hp.lianxi.flow.common.FlowCommand;
import com.hp.lianxi.flow.common.FlowNoInitException;
import com.hp.lianxi.wowennida.exam.PingCeYuYinRandom;
import com.hp.lianxi.wowennida.exam.WoWenNiDaExam;
import com.hp.provider.ConstPara;
import com.hp.voice.TiShiVoice;
import com.hp.voice.VoicePlay;

import java.util.Map;

public class SpeakPingCeTrueVoice implements FlowAction {
	private String nextActionString="" ;
	@Override
	public String getCurActionName() {
		return "SpeakPingCeTrueVoice";
	}

	@Override
	public String getNextActionName() {
		return nextActionString;
	}

	@Override
	public void exec(final FlowCommand command, final Map<String, Object> param) {
		final WoWenNiDaExam woWenNiDaExam = (WoWenNiDaExam)command;
		String curPath = TiShiVoice.getVoicePathById(PingCeYuYinRandom.getRightAnswerVoice());
		MediaPlayer mediaPlayer = VoicePlay.getmPlayer();
		// The completion listener is registered before playVoice starts playback, so the exam
		// advances only after this prompt has been heard; both flow exceptions are only printed.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				ConstPara.logd("题目正确提示音结束");
				if(woWenNiDaExam.nextOne()){//更改流向
					nextActionString = "ExamSuccessEnd";
				}
				try {
					woWenNiDaExam.flowRunStep(null);
				} catch (FlowNoInitException e) {
					e.printStackTrace();
				} catch (FlowActionNoFoundExecption e) {
					e.printStackTrace();
				}
			}
		});
		VoicePlay.playVoice(curPath);
	}

}
