/*
 * Runs a flow one step per call. flowInit calls the subclass's flowOpen and, on success, moves the
 * status from FLOW_NOINIT to FLOW_READLY. Each flowRunStep loads the next action by reflection
 * from the subclass's package name plus an action name, runs it, and returns the new status. When
 * no next name is given, it calls flowEnd and goes back to FLOW_READLY, so the next call starts
 * again from getFirstActionName. flowDestory calls flowClose and returns to FLOW_NOINIT on
 * success.
 */
package com.hp.lianxi.flow.common;

import com.hp.provider.ConstPara;

import java.util.Map;

/**
 * 流程的抽象类
 *
 */
public abstract class FlowCmd implements FlowCommand{
	private int curFlowStatus;
	private FlowAction curAction;
	public FlowCmd()
	{
		//流程的当前状态
		curFlowStatus = FLOW_NOINIT;
		curAction = null;
	}
	public int flowRunStep(Map<String,Object> parameters) throws FlowNoInitException, FlowActionNoFoundExecption{
		if(curFlowStatus==FLOW_NOINIT)
		{
			throw new FlowNoInitException();
		}
		String nextActionName;
		//如果当前状态为流程可执行状态，即第一次执行
		if(curFlowStatus==FLOW_READLY)
		{
			//获取类包里面的第一个类的名字
			nextActionName = getFirstActionName();
			ConstPara.logd("firstActionName:" + nextActionName);
		}
		else//如果执行到下一步，直接获取之前活动的下一步
		{
			// A null curAction here yields a null name, which ends the flow below.
			nextActionName = curAction != null ? curAction.getNextActionName() : null;
			ConstPara.logd("nextActionName:"+nextActionName);
		}
		//如果返回活动为null，则说明动作执行完成，状态开始从头执行
		if ( nextActionName == null || nextActionName.trim().length()==0)
		{
			curFlowStatus = FLOW_READLY;
			this.flowEnd(parameters);
		}
		else
		{
			// If instantiation failed, curAction is null but the status still becomes FLOW_DOING
			// (2). The next call then gets a null name, calls flowEnd and returns FLOW_READLY (1).
			curAction=getNextAction(nextActionName);
			curFlowStatus = FLOW_DOING;
			if ( curAction != null)
			{
				curAction.exec(this,parameters);
			}
		}
		return curFlowStatus;
	}
	
	/**
	 * 从下一个活动的名字得到这个活动的引用
	 *
	 */
	private FlowAction getNextAction(String actionName) throws FlowActionNoFoundExecption
	{
		// For example, package a.b and name Step1 give a.b.Step1; newInstance needs an accessible
		// no-argument constructor.
		String className = this.getActionClassPackageName()+"."+actionName;
		FlowAction user = null;
		ConstPara.logd("className:" + className);
		//通过字符串获取类，实例化
		try{
			Class<?> cls = Class.forName(className);
			user = (FlowAction)cls.newInstance();
		}catch(InstantiationException e)//字符串的实例化
		{
			e.printStackTrace();
			user = null;
		}catch(IllegalAccessException e)
		{
			e.printStackTrace();
			user = null;
		}catch(ClassNotFoundException e)
		{
			// Only a missing class is thrown; instantiation and access failures are printed and
			// return null.
			throw new FlowActionNoFoundExecption(actionName);
		}
		return user;
	}
	public boolean flowInit()
	{
		boolean flowOpenResult;
		flowOpenResult = flowOpen();
		/* 初始化完成后状态准备好 */
		if(flowOpenResult==true)
		{
			curFlowStatus=FLOW_READLY;
		}
		return flowOpenResult;
	}
	/**
	 * 销毁流程对象*/
	public boolean flowDestory() throws FlowNoInitException
	{
		boolean flowClosResult;
		if(curFlowStatus==FLOW_NOINIT)
		{
			throw new FlowNoInitException();
		}
		flowClosResult=flowClose();
		if(flowClosResult==true)
		{
			curFlowStatus = FLOW_NOINIT;
		}
		return flowClosResult;
	}
	public abstract String getActionClassPackageName();
	public abstract String getFirstActionName();
	/**
	 * 流程打开*/
	public abstract boolean flowOpen();
	/**
	 * 流程结束*/
	protected abstract void flowEnd(Map<String,Object> parameters);
	/**
	 * 流程关闭*/
	public abstract boolean flowClose();
	
	public int getCurFlowStatus() {
		return curFlowStatus;
	}
}
