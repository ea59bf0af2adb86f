/*
 * Wraps the begin/end address pairs for a page's knowledge voice entries; the constructor supplies
 * an empty list, so callers can append through the getter.
 */
package com.hp.lianxi.wowennida.databean;

import java.util.ArrayList;

public class EgdKnowledgeVoiceData {

	private ArrayList<EgdDataNodeInfo> knowledgeVoiceDataInfo;

	public EgdKnowledgeVoiceData() {
		knowledgeVoiceDataInfo = new ArrayList<EgdDataNodeInfo>();
	}

	public ArrayList<EgdDataNodeInfo> getKnowledgeVoiceDataInfo() {
		return knowledgeVoiceDataInfo;
	}

	public void setKnowledgeVoiceDataInfo(
			ArrayList<EgdDataNodeInfo> knowledgeVoiceDataInfo) {
		this.knowledgeVoiceDataInfo = knowledgeVoiceDataInfo;
	}

}
