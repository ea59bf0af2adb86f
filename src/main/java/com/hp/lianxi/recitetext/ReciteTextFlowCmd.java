/*
 * Flow command for recitation: open and close return false, end does nothing, and actions come
 * from the reciteaction subpackage, starting at WriteBegin.
 */
package com.hp.lianxi.recitetext;

import com.hp.lianxi.flow.common.FlowCmd;

import java.util.Map;

public class ReciteTextFlowCmd extends FlowCmd {

	@Override
	public boolean flowClose() {
		return false;
	}

	@Override
	protected void flowEnd(Map<String, Object> parameters) {
		
	}

	@Override
	public boolean flowOpen() {
		return false;
	}

	@Override
	public String getActionClassPackageName() {
		return getClass().getPackage().getName() + "." + "reciteaction";
	}

	@Override
	public String getFirstActionName() {
		return "WriteBegin";
	}

	
}
