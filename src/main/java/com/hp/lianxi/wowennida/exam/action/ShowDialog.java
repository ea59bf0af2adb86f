/*
 * Asks the UI to show the exam dialog, then moves straight on to the action literally named
 * "SpeakPingCeQuestionVoice".
 */
package com.hp.lianxi.wowennida.exam.action;

import android.os.Message;

import com.hp.diandu.activity.JPItest;
import com.hp.lianxi.flow.common.FlowAction;
import com.hp.lianxi.flow.common.FlowActionNoFoundExecption;
import com.hp.lianxi.flow.common.FlowCommand;
import com.hp.lianxi.flow.common.FlowNoInitException;
import com.hp.lianxi.wowennida.exam.WoWenNiDaExam;
import com.hp.provider.ConstPara;

import java.util.Map;

public class ShowDialog implements FlowAction {

	@Override
	public String getCurActionName() {
		return "ShowDialog";
	}

	@Override
	public String getNextActionName() {
		// Given as a string literal, so it must match that action's getCurActionName exactly.
		return "SpeakPingCeQuestionVoice";
	}

	@Override
	public void exec(FlowCommand flowCommand, Map<String, Object> map) {
		ConstPara.logd("show dialog");
		WoWenNiDaExam woWenNiDaExam = (WoWenNiDaExam) flowCommand;

		JPItest jPItest = woWenNiDaExam.getjPItest();
		if (jPItest != null) {
			Message message = jPItest.uiHandler.obtainMessage();
			message.what = jPItest.SHOW_WOWENNIDA_DIALOG;
			jPItest.uiHandler.sendMessageDelayed(message, 0);
			//自动执行下一步
			try {
				woWenNiDaExam.flowRunStep(map);
			} catch (FlowNoInitException e) {
				e.printStackTrace();
			} catch (FlowActionNoFoundExecption e) {
				e.printStackTrace();
			}
		}

	}

}
