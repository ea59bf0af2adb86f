/*
 * Declares the flow lifecycle and its status codes. In FlowCmd, flowRunStep returns one of these
 * codes, and both flowRunStep and flowDestory throw FlowNoInitException before flowInit has
 * succeeded.
 */
package com.hp.lianxi.flow.common;

import java.util.Map;

/**
 * 流程处理接口
 *
 */
public interface FlowCommand {
	
	public static final int FLOW_NOINIT = 0;//未建立好
	public static final int FLOW_READLY = 1;//建立好了，
	public static final int FLOW_DOING  = 2;//正在处理中
	/**
	 * 运行流程*/
	public int flowRunStep(Map<String,Object> parameters) throws FlowNoInitException, FlowActionNoFoundExecption;
	/**
	 * 初始化
	 */
	public boolean flowInit();
	/**
	 * 销毁流程对象
	 * */
	public boolean flowDestory() throws FlowNoInitException;
}
