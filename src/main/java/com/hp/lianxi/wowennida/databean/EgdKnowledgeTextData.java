/*
 * Wraps the begin/end address pairs for a page's knowledge text entries; the constructor supplies
 * an empty list, so callers can append to it straight away.
 */
package com.hp.lianxi.wowennida.databean;

import java.util.ArrayList;

public class EgdKnowledgeTextData {
	private ArrayList<EgdDataNodeInfo> knowledgeTextDataInfo;

	public EgdKnowledgeTextData() {
		knowledgeTextDataInfo = new ArrayList<EgdDataNodeInfo>();
	}

	public ArrayList<EgdDataNodeInfo> getKnowledgeTextDataInfo() {
		return knowledgeTextDataInfo;
	}

	public void setKnowledgeTextDataInfo(
			ArrayList<EgdDataNodeInfo> knowledgeTextDataInfo) {
		this.knowledgeTextDataInfo = knowledgeTextDataInfo;
	}

}
