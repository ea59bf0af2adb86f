package com.hp.lianxi.wowennida.exam.action;

import com.hp.lianxi.flow.common.FlowAction;
import com.hp.lianxi.flow.common.FlowActionNoFoundExecption;
import com.hp.lianxi.flow.common.FlowCommand;
import com.hp.lianxi.flow.common.FlowNoInitException;
import com.hp.lianxi.wowennida.exam.WoWenNiDaExam;

import java.util.Map;

/**
 * 得到评测结果，根据结果类型选择下一步动作并自动执行
 */
public class ResultDecideAction implements FlowAction {

	public static final String RESULT_TYPE_TAG = "RESULT_TYPE_TAG";
	
	private String nextActionStr = "";

	@Override
	public String getCurActionName() {
		return "ResultDecideAction";
	}

	@Override
	public String getNextActionName() {
		return nextActionStr;
	}

	
	@Override
	public void exec(FlowCommand flowCommand,Map<String,Object> map) {

		// The map must hold an Integer under this key. A missing value fails when it is unboxed.
		int resultType = (Integer) map.get(RESULT_TYPE_TAG);
		WoWenNiDaExam woWenNiDaExam = (WoWenNiDaExam) flowCommand;
		// 0 means correct and 1 to 4 mean a wrong answer. Every other value, including 6, goes to
		// PingCeErrorAction.
		switch (resultType) {
		case 0:// 正确
			nextActionStr = SpeakPingCeTrueVoice.class.getSimpleName();
			break;
		case 1:// 错误
		case 2:// 错误
		case 3:// 错误
		case 4:
			nextActionStr = SpeakPingCeFailVoice.class.getSimpleName();
			break;
		default:// 评测出错
			nextActionStr = PingCeErrorAction.class.getSimpleName();
			break;
		}
		try {
			woWenNiDaExam.flowRunStep(map);
		} catch (FlowNoInitException e) {
			e.printStackTrace();
		} catch (FlowActionNoFoundExecption e) {
			e.printStackTrace();
		}
	}

}
