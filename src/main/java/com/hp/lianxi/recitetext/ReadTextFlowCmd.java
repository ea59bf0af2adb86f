/*
 * A FlowCmd whose flow starts at action ReadBegin, with action classes in this package's
 * readaction subpackage; flowOpen and flowClose return false and flowEnd does nothing.
 */
package com.hp.lianxi.recitetext;

import com.hp.lianxi.flow.common.FlowCmd;

import java.util.Map;

public class ReadTextFlowCmd extends FlowCmd {

	@Override
	protected void flowEnd(Map<String, Object> parameters) {
	}

	@Override
	public String getFirstActionName() {
		return "ReadBegin";
	}

	@Override
	public String getActionClassPackageName() {
		return getClass().getPackage().getName() + ".readaction";
	}

	@Override
	public boolean flowOpen() {
		return false;
	}

	@Override
	public boolean flowClose() {
		return false;
	}
}
