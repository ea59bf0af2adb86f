/*
 * Groups everything for one page: its node header, its Flash data, and the address lists for
 * sentence text, sentence voice, knowledge text, knowledge voice and sight pictures. The
 * constructor creates each part empty, so a parser can read the header and then fill each part
 * through its getter; the setters replace a part whole.
 */
package com.hp.lianxi.wowennida.databean;

/*
* 一个页面的信息数据
* */
public class EgdNodeData {
	/**
	 * The header holds senNum and knowledgeNum next to the section offsets, and nothing here ties
	 * the sizes of the lists below to those counts.
	 */
	private EgdNodeHead egdNodeHead;
	private EgdFlashData egdFlashData;
	private EgdSenTextData egdSenTextData;
	private EgdSenVoiceData egdSenVoiceData;
	private EgdKnowledgeTextData egdKnowledgeTextData;
	private EgdKnowledgeVoiceData egdKnowledgeVoiceData;
	private EgdSightPicData egdSightPicData;

	/**
	 * Every member is non-null after construction unless a setter is later given null.
	 */
	public EgdNodeData() {
		egdNodeHead = new EgdNodeHead();
		egdFlashData = new EgdFlashData();
		egdSenTextData = new EgdSenTextData();
		egdSenVoiceData = new EgdSenVoiceData();
		egdKnowledgeTextData = new EgdKnowledgeTextData();
		egdKnowledgeVoiceData = new EgdKnowledgeVoiceData();
		egdSightPicData = new EgdSightPicData();
	}

	public EgdNodeHead getEgdNodeHead() {
		return egdNodeHead;
	}

	public void setEgdNodeHead(EgdNodeHead egdNodeHead) {
		this.egdNodeHead = egdNodeHead;
	}

	public EgdFlashData getEgdFlashData() {
		return egdFlashData;
	}

	public void setEgdFlashData(EgdFlashData egdFlashData) {
		this.egdFlashData = egdFlashData;
	}

	public EgdSenTextData getEgdSenTextData() {
		return egdSenTextData;
	}

	public void setEgdSenTextData(EgdSenTextData egdSenTextData) {
		this.egdSenTextData = egdSenTextData;
	}

	public EgdSenVoiceData getEgdSenVoiceData() {
		return egdSenVoiceData;
	}

	public void setEgdSenVoiceData(EgdSenVoiceData egdSenVoiceData) {
		this.egdSenVoiceData = egdSenVoiceData;
	}

	public EgdKnowledgeTextData getEgdKnowledgeTextData() {
		return egdKnowledgeTextData;
	}

	public void setEgdKnowledgeTextData(
			EgdKnowledgeTextData egdKnowledgeTextData) {
		this.egdKnowledgeTextData = egdKnowledgeTextData;
	}

	public EgdKnowledgeVoiceData getEgdKnowledgeVoiceData() {
		return egdKnowledgeVoiceData;
	}

	public void setEgdKnowledgeVoiceData(
			EgdKnowledgeVoiceData egdKnowledgeVoiceData) {
		this.egdKnowledgeVoiceData = egdKnowledgeVoiceData;
	}

	public EgdSightPicData getEgdSightPicData() {
		return egdSightPicData;
	}

	public void setEgdSightPicData(EgdSightPicData egdSightPicData) {
		this.egdSightPicData = egdSightPicData;
	}

}
