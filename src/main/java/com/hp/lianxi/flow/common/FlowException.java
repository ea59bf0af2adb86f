/*
 * Checked base exception for all flow errors, carrying only a message.
 */
package com.hp.lianxi.flow.common;

public class FlowException extends Exception{

	private static final long serialVersionUID = 3144561647409476289L;

	public FlowException(String errorMsg)
	{
		super(errorMsg);
	}
}
