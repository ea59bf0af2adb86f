/*
 * Handles a click during a question. It reads the click position from the map and asks the native
 * provider whether it hit the current frame of this exam type. A result of 1 picks SpeakTrueVoice
 * as the next action, and anything else picks SpeakFailVoice. It then tells the UI to disable
 * clicking and immediately runs the next step with the same map.
 */
package com.hp.lianxi.wowennida.exam.action;

import android.os.Message;

import com.hp.diandu.activity.JPItest;
import com.hp.lianxi.flow.common.FlowAction;
import com.hp.lianxi.flow.common.FlowActionNoFoundExecption;
import com.hp.lianxi.flow.common.FlowCommand;
import com.hp.lianxi.flow.common.FlowNoInitException;
import com.hp.lianxi.wowennida.exam.WoWenNiDaExam;
import com.hp.provider.NdkDataProvider;

import java.util.Map;

/**
 * 点读判定：点中题目进入SpeakTrueVoice，否则进入SpeakFailVoice，并通知界面后自动执行下一步
 */
public class ClickAction implements FlowAction{

	//点击坐标的参数key
	public static final String X_POS = "xpos";
	public static final String Y_POS = "ypos";
	
	/**
	 * Empty until exec runs. Each click overwrites it, so it reflects the latest click.
	 */
	private String nextActionName = "";
	
	@Override
	public String getCurActionName() {
		return "ClickAction";
	}

	@Override
	public String getNextActionName() {
		return nextActionName;
	}

	@Override
	public void exec(FlowCommand flowCommand,Map<String,Object> map) {
		// Both coordinates are unboxed from the map, so the caller must put Integer values under
		// X_POS and Y_POS.
		int xpos = (Integer) map.get(X_POS);
		int ypos = (Integer) map.get(Y_POS);
		WoWenNiDaExam woWenNiDaExam = (WoWenNiDaExam) flowCommand;
		int db =  NdkDataProvider.NdkCeshiClickIn(woWenNiDaExam.getExamType(),woWenNiDaExam.getCurFramIndex(), xpos, ypos);
		if(db==1)
		{
			nextActionName = SpeakTrueVoice.class.getSimpleName();
		}
		else
		{
			nextActionName = SpeakFailVoice.class.getSimpleName();
		} 
		
		JPItest jPItest = woWenNiDaExam.getjPItest();
		if(jPItest!=null)
		{
			// Sent before the next step runs, so further clicks are blocked while the feedback
			// voice plays.
			Message message = jPItest.uiHandler.obtainMessage();
			message.what = jPItest.WOWENNIDA_CLICKABLE;
			message.arg1 = jPItest.WOWENNIDA_DISABLE;
			jPItest.uiHandler.sendMessageDelayed(message, 0);
		}
		
		try {
			// nextActionName has already been set, so the step that runs now is the one chosen by
			// the hit test.
			woWenNiDaExam.flowRunStep(map);
		} catch (FlowNoInitException e) {
			e.printStackTrace();
		} catch (FlowActionNoFoundExecption e) {
			e.printStackTrace();
		}
	}

}
