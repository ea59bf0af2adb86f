/*
 * Starts a pronunciation check. It posts WOWENNIDA_PINGCEBEGIN_TYPE to the UI with the current
 * question's answer text under PINGCETEXT_TAG. It does not advance the flow itself. The next step,
 * ResultDecideAction, expects the result type in the map under RESULT_TYPE_TAG.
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
 * 处理评测==>通知界面显示当前题目的评测文本，下一步为ResultDecideAction
 */
public class PingCeAction implements FlowAction{

	//评测文本的key
	public static final String PINGCETEXT_TAG = "PingCeText";
	@Override
	public String getCurActionName() {
		return "PingCeAction";
	}

	@Override
	public String getNextActionName() {
		return ResultDecideAction.class.getSimpleName();
	}

	@Override
	public void exec(FlowCommand flowCommand,Map<String,Object> map) {
		ConstPara.logd("begin pingce");
		WoWenNiDaExam woWenNiDaExam = (WoWenNiDaExam) flowCommand;
		JPItest jPItest = woWenNiDaExam.getjPItest();
		// With no UI attached, nothing is sent and nothing else happens.
		if(jPItest!=null)
		{
			Message message = jPItest.uiHandler.obtainMessage();
			message.what = jPItest.WOWENNIDA_PINGCEBEGIN_TYPE;
			Bundle bundle = new Bundle();
			bundle.putString(PINGCETEXT_TAG,
					woWenNiDaExam.getAnswerText(woWenNiDaExam.getCurFramIndex()));
			message.setData(bundle);
			jPItest.uiHandler.sendMessageDelayed(message, 0);
		}
	}

}
