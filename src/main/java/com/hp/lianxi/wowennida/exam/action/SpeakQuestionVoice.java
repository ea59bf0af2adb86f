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

/**
 * Plays the question audio and, when it ends, only notifies the UI. It does not call flowRunStep
 * on that path. The next action defaults to "ClickAction".
 */
public class SpeakQuestionVoice implements FlowAction {
	String nextActionString="ClickAction";
	
	@Override
	public String getCurActionName() {
		return "SpeakQuestionVoice";
	}

	@Override
	public String getNextActionName() {
		return nextActionString;
	}

	@Override
	public void exec(final FlowCommand command, final Map<String, Object> commandParam) {
		WoWenNiDaExam woWenNiDaExam = (WoWenNiDaExam)command;
		if(woWenNiDaExam.speakExamQuestionVoice(woWenNiDaExam.getCurFramIndex(), new AudioListener(){
			
			@Override
			public void onAudioEnd(Map<String, Object> param) {
				ConstPara.logd("题目音结束,通知界面进入测试状态");
				JPItest mtest = ((WoWenNiDaExam) command).getjPItest();
				if(mtest != null){
					// Posted to JPItest's handler with what=WOWENNIDA_CLICKABLE and
					// arg1=WOWENNIDA_ENABLE. It is skipped when no JPItest is attached.
					Message mg = mtest.uiHandler.obtainMessage();
					mg.what = mtest.WOWENNIDA_CLICKABLE;
					mg.arg1 = mtest.WOWENNIDA_ENABLE;
					mtest.uiHandler.sendMessageDelayed(mg, 0);
				}
			}

			@Override
			public int onAudioPlay(Map<String, Object> param) {
				ConstPara.logd("题目音开始");
				return 0;
			}}, commandParam) == -1){
				// On a playback failure the next action is cleared to "". The UI gets
				// what=WOWENNIDA_INFO with arg2=1 and an info text, and the flow is advanced at
				// once with the original commandParam.
				nextActionString = "";
				ConstPara.logd("发音出错");
				JPItest tmini=woWenNiDaExam.getjPItest();  
	    		if(tmini !=null){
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
					// On a playback failure this is the only place the flow is advanced for this
					// question.
					woWenNiDaExam.flowRunStep(commandParam);
				} catch (FlowNoInitException e) {
					e.printStackTrace();
				} catch (FlowActionNoFoundExecption e) {
					e.printStackTrace();
				}
			}
	}

}
