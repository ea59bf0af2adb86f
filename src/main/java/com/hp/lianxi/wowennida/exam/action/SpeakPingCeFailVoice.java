/*
 * Plays a wrong-answer prompt after a failed pronunciation check, chosen from the error count with
 * mode 1. When playback ends, answerError() decides between ExamFailEnd and PingCeAction, which
 * starts a new check of the same question. The step then runs with a null map.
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

/**
 * 评测错误提示==>播放错误提示音===》提示音结束，答题失败则进入ExamFailEnd，否则重新评测
 */
public class SpeakPingCeFailVoice implements FlowAction{

	/**
	 * Written only in the completion callback once the prompt finishes.
	 */
	private String nextActionString = "";
	@Override
	public String getCurActionName() {
		return "SpeakPingCeFailVoice";
	}

	@Override
	public String getNextActionName() {
		return nextActionString;
	}

	@Override
	public void exec(FlowCommand flowCommand,Map<String,Object> map) {
		WoWenNiDaExam woWenNiDaExam = (WoWenNiDaExam) flowCommand;
		
		int status= PingCeYuYinRandom.getWrongAnswerVoice(woWenNiDaExam.getNerrorNum(), 1);
		String path = TiShiVoice.getVoicePathById(status);
		MediaPlayer mediaPlayer  = VoicePlay.getmPlayer();
		// Registered on the shared player before playback begins, and replaces the player's
		// previous completion listener.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer arg0) {
				ConstPara.logd("题目错误提示音结束");
				if(woWenNiDaExam.answerError())
				{
					nextActionString = ExamFailEnd.class.getSimpleName();
				}
				else
				{
					// Goes back to PingCeAction, not ResultDecideAction, so a fresh result must be
					// collected.
					nextActionString = PingCeAction.class.getSimpleName();
				}
				
				try {
					// A null map is passed. PingCeAction does not read it, but ResultDecideAction
					// later needs RESULT_TYPE_TAG supplied again.
					woWenNiDaExam.flowRunStep(null);
				} catch (FlowNoInitException e) {
					e.printStackTrace();
				} catch (FlowActionNoFoundExecption e) {
					e.printStackTrace();
				}
			}
		});
		
		VoicePlay.playVoice(path);
	}


}
