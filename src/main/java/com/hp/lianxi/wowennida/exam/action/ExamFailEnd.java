/*
 * Terminal action for a failed exam: it logs, posts a WOWENNIDA_INFO message carrying the end text
 * under WOWENNIDA_INFO_TAG when a UI is attached, and names no following action.
 */
package com.hp.lianxi.wowennida.exam.action;

import android.os.Bundle;
import android.os.Message;

import com.hp.diandu.activity.JPItest;
import com.hp.lianxi.flow.common.FlowAction;
import com.hp.lianxi.flow.common.FlowCommand;
import com.hp.lianxi.wowennida.exam.WoWenNiDaExam;
import com.hp.provider.ConstPara;

import java.util.Map;

/**
 * 答题失败---》通知界面测试结束，退出流程
 */
public class ExamFailEnd implements FlowAction{

	@Override
	public String getCurActionName() {
		return "ExamFailEnd";
	}

	@Override
	public String getNextActionName() {
		// null marks the end of the flow. exec does not call flowRunStep.
		return null;
	}

	@Override
	public void exec(FlowCommand flowCommand,Map<String,Object> map) {
		ConstPara.logd("fail end");
		
		WoWenNiDaExam woWenNiDaExam = (WoWenNiDaExam) flowCommand;
		JPItest jPItest = woWenNiDaExam.getjPItest();
		if(jPItest!=null)
		{
			Message message = jPItest.uiHandler.obtainMessage();
			message.what = jPItest.WOWENNIDA_INFO;
			Bundle bundle = new Bundle();
			bundle.putString("WOWENNIDA_INFO_TAG", "测试结束");
			message.setData(bundle);
			jPItest.uiHandler.sendMessageDelayed(message, 0);
		}
	}

}
