/*
 * One step of a flow: FlowCmd creates it by reflection, calls exec, then asks getNextActionName
 * which class runs next.
 */
package com.hp.lianxi.flow.common;

import java.util.Map;

public interface FlowAction {
	/**
	 * 将整个流程trible的引用传递给将要执行此操作的Action*/
	public void exec(FlowCommand flow,Map<String,Object> parameters);
	/**
	 * 得到下一个活动的名字*/
	public String getNextActionName();
	/**
	 * 得到目前活动的名字*/
	public String getCurActionName();

}
