/*
 * Thrown by FlowCmd when a step or destroy is requested while uninitialized; extra text is
 * appended with no separator.
 */
package com.hp.lianxi.flow.common;

/**
 * 初始化异常
 *
 */
public class FlowNoInitException extends FlowException{
	
	private static final long serialVersionUID = -8550936597824871773L;
	public FlowNoInitException()
	{
		super("FlowNoInit");
	}
	public FlowNoInitException(String errorMsg)
	{
		super("FlowNoInit" + errorMsg);
	}
}
