/*
 * Reads the check result from the map, picks a success voice, a failure voice or the error handler
 * as the next action, and runs that step at once with the same map.
 */
package com.hp.lianxi.wowennida.exam.action;

import com.hp.diandu.audio.EngPingCeDialog;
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

	/**
	 * Map key for the Integer result type. PingCeErrorAction reads the same key.
	 */
	public static final String RESULT_TYPE_TAG = "RESULT_TYPE_TAG";
	
	/**
	 * Set by each exec before the flow is advanced.
	 */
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

		// Unboxing needs an Integer under RESULT_TYPE_TAG, or this line throws.
		int resultType = (Integer) map.get(RESULT_TYPE_TAG);
		WoWenNiDaExam woWenNiDaExam = (WoWenNiDaExam) flowCommand;
		// PINGCE_SUCCESS means correct and PINGCE_NOTVOICE to PINGCE_OTHERERROR mean a wrong
		// answer. Every other value, including PINGCE_LOADTEXTTOOLONG, goes to PingCeErrorAction.
		switch (resultType) {
		case EngPingCeDialog.PINGCE_SUCCESS:// 正确
			nextActionStr = SpeakPingCeTrueVoice.class.getSimpleName();
			break;
		case EngPingCeDialog.PINGCE_NOTVOICE:// 错误
		case EngPingCeDialog.PINGCE_VOICETOLONG:// 错误
		case EngPingCeDialog.PINGCE_FAIL:// 错误
		case EngPingCeDialog.PINGCE_OTHERERROR:
			nextActionStr = SpeakPingCeFailVoice.class.getSimpleName();
			break;
		default:// 评测出错
			nextActionStr = PingCeErrorAction.class.getSimpleName();
			break;
		}
		try {
			// The same map is passed on so PingCeErrorAction can read the result type again.
			woWenNiDaExam.flowRunStep(map);
		} catch (FlowNoInitException e) {
			e.printStackTrace();
		} catch (FlowActionNoFoundExecption e) {
			e.printStackTrace();
		}
	}

}
