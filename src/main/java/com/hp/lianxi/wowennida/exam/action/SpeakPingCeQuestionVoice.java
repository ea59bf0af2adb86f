/*
 * Plays the question audio for the exam's current frame and, once that audio ends, runs the next
 * flow step with the arguments the audio callback supplies. A return of -1 from
 * speakExamQuestionVoice counts as a playback failure. In that case the UI is told to skip ahead,
 * and the flow is advanced at once with the caller's own param.
 */
package com.hp.lianxi.wowennida.exam.action;

import android.os.Bundle;
import android.os.Message;

import com.hp.diandu.activity.JPItest;
import com.hp.diandu.audio.AudioListener;
import com.hp.lianxi.flow.common.FlowAction;
import com.hp.lianxi.flow.common.FlowActionNoFoundExecption;
import com.hp.lianxi.flow.common.FlowCommand;
import com.hp.lianxi.flow.common.FlowNoInitException;
import com.hp.lianxi.wowennida.exam.WoWenNiDaExam;
import com.hp.provider.ConstPara;

import java.util.Map;

public class SpeakPingCeQuestionVoice implements FlowAction {
	String nextActionString="";
	@Override
	public String getCurActionName() {
		return "SpeakPingCeQuestionVoice";
	}

	@Override
	public String getNextActionName() {
		return "PingCeAction";
	}

	@Override
	public void exec(final FlowCommand command,final Map<String, Object> param) {
		final WoWenNiDaExam woWenNiDaExam = (WoWenNiDaExam)command;
		if(woWenNiDaExam.speakExamQuestionVoice(woWenNiDaExam.getCurFramIndex(), new AudioListener(){
			
			@Override
			public void onAudioEnd(Map<String, Object> args) {
				ConstPara.logd("题目音结束,开始评测");
				try {
					// This step is driven by the args handed to onAudioEnd, not by the param this
					// action received.
					woWenNiDaExam.flowRunStep(args);
				} catch (FlowNoInitException e) {
					e.printStackTrace();
				} catch (FlowActionNoFoundExecption e) {
					e.printStackTrace();
				}
			}

			@Override
			public int onAudioPlay(Map<String, Object> param) {
				ConstPara.logd("题目音开始");
				return 0;
			}
			
			
		}, param) == -1){
			nextActionString = "";
			ConstPara.logd("发音出错，默认当做正常结束");
			// The UI notice is sent only when a JPItest is attached; the flow step below runs in
			// either case, so a failed question still moves the exam on.
			JPItest tmini=woWenNiDaExam.getjPItest();  
    		if(tmini != null){
    			Message msg=null;
			    msg  =tmini.uiHandler.obtainMessage();
			    msg.what = tmini.WOWENNIDA_INFO;
			    msg.arg2= 1;
			    Bundle data = new Bundle();
			    data.putString("WOWENNIDA_INFO_TAG", "发音出错，自动跳到下一题");
			    msg.setData(data);
			    tmini.uiHandler.sendMessageDelayed(msg, 0);	
    		}
			try {
				woWenNiDaExam.flowRunStep(param);
			} catch (FlowNoInitException e) {
				e.printStackTrace();
			} catch (FlowActionNoFoundExecption e) {
				e.printStackTrace();
			}
		}
	}

}
