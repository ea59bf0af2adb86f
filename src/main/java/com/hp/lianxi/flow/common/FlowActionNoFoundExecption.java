/*
 * Thrown by FlowCmd when no class exists for a step name; the name follows the fixed prefix after
 * a colon.
 */
package com.hp.lianxi.flow.common;

/**
 * 没有得到Action执行异常
 *
 */
public class FlowActionNoFoundExecption extends FlowException{
	
	private static final long serialVersionUID = -492423346883556170L;

	public FlowActionNoFoundExecption()
	{
		super("FlowActionNoFound");
	}
	
	public FlowActionNoFoundExecption(String errorMsg)
	{
		super("FlowActionNoFound："+errorMsg);
	}
}
