/*
 * Wraps the begin/end address pairs of a page's sentence voices; it starts with an empty list, so
 * entries can be appended through the getter.
 */
package com.hp.lianxi.wowennida.databean;

import java.util.ArrayList;

public class EgdSenVoiceData {
	private ArrayList<EgdDataNodeInfo> senVoiceDataInfo;

	public EgdSenVoiceData() {
		senVoiceDataInfo = new ArrayList<EgdDataNodeInfo>();
	}

	public ArrayList<EgdDataNodeInfo> getSenVoiceDataInfo() {
		return senVoiceDataInfo;
	}

	public void setSenVoiceDataInfo(
			ArrayList<EgdDataNodeInfo> senVoiceDataInfo) {
		this.senVoiceDataInfo = senVoiceDataInfo;
	}

}
