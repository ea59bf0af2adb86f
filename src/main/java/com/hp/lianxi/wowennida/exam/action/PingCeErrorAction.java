/*
 * Handles a check that could not be scored. It tells the UI with a message chosen by the result
 * type, advances to the next question, and runs the next step with the same map. When nextOne()
 * reports the last question is done, the next action becomes ExamSuccessEnd.
 */
package com.hp.lianxi.wowennida.exam.action;

import android.os.Bundle;
import android.os.Message;

import com.hp.diandu.activity.JPItest;
import com.hp.diandu.audio.EngPingCeDialog;
import com.hp.lianxi.flow.common.FlowAction;
import com.hp.lianxi.flow.common.FlowActionNoFoundExecption;
import com.hp.lianxi.flow.common.FlowCommand;
import com.hp.lianxi.flow.common.FlowNoInitException;
import com.hp.lianxi.wowennida.exam.WoWenNiDaExam;

import java.util.Map;

/**
 * 评测出错（无法评测）的时候，通知界面提示并跳到下一题；
 * 题目全部完成时进入ExamSuccessEnd
 */
public class PingCeErrorAction implements FlowAction {

	/**
	 * Starts empty. exec assigns it only when nextOne() returns true, so otherwise it keeps its
	 * previous value.
	 */
	private String nextActionString = "";

	@Override
	public String getCurActionName() {
		return "PingCeErrorAction";
	}

	@Override
	public String getNextActionName() {
		return nextActionString;
	}

	@Override
	public void exec(FlowCommand flowCommand,Map<String,Object> map) {
		WoWenNiDaExam woWenNiDaExam = (WoWenNiDaExam) flowCommand;
		// Unboxed from the map, so RESULT_TYPE_TAG must hold an Integer. ResultDecideAction passes
		// the same map along.
		int resultType = (Integer) map.get(ResultDecideAction.RESULT_TYPE_TAG);
		JPItest jPItest = woWenNiDaExam.getjPItest();
		if (jPItest != null) {
			Message message = jPItest.uiHandler.obtainMessage();
			message.what = jPItest.WOWENNIDA_INFO;
			message.arg2 = 1;
			Bundle bundle = new Bundle();
			// PINGCE_LOADTEXTTOOLONG gets its own message. Every other error type shares the
			// generic one.
			if (resultType == EngPingCeDialog.PINGCE_LOADTEXTTOOLONG) {
				bundle.putString("WOWENNIDA_INFO_TAG",
						"评测文本太长，无法评测，自动跳到下一题");
			} else {
				bundle.putString("WOWENNIDA_INFO_TAG",
						"评测出错，自动跳到下一题");
			}
			message.setData(bundle);
			jPItest.uiHandler.sendMessageDelayed(message, 0);
		}
		// nextOne() is called even when no UI is attached, so the exam still advances.
		if (woWenNiDaExam.nextOne()) {
			nextActionString = ExamSuccessEnd.class.getSimpleName();
		}
		
		try {
			// The map is forwarded unchanged to whichever step follows.
			woWenNiDaExam.flowRunStep(map);
		} catch (FlowNoInitException e) {
			e.printStackTrace();
		} catch (FlowActionNoFoundExecption e) {
			e.printStackTrace();
		}
	}

}
