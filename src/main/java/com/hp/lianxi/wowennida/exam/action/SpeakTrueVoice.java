/*
 * Plays the right-answer voice chosen by PingCeYuYinRandom and, once it finishes, calls nextOne on
 * the exam before running the next flow step with null parameters. nextActionString stays empty
 * unless nextOne reports true, when it becomes "ExamSuccessEnd", and that value is what
 * getNextActionName returns to the flow.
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

public class SpeakTrueVoice implements FlowAction {

	private String nextActionString="" ;
	@Override
	public String getCurActionName() {
		return "SpeakTrueVoice";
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
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				ConstPara.logd("题目正确提示音结束");
				// The next action name is updated before flowRunStep, so the flow reads
				// "ExamSuccessEnd" on the same call that follows the last item.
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
