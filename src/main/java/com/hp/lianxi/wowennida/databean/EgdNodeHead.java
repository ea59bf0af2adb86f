/*
 * Holds one page node's header: a reserve buffer, the Flash data offset, sentence and knowledge
 * counts, and the offsets of the sentence text, sentence voice, sight picture, knowledge text and
 * knowledge voice sections. It only stores values; reading and checking them is left to its users.
 */
package com.hp.lianxi.wowennida.databean;

public class EgdNodeHead {
	/**
	 * The size of the reserve buffer the constructor creates; setReserve doesn't enforce it.
	 */
	public static final int RESERVELEN = 20;
	private byte[] reserve;
	private int flashDataOffset;
	private short senNum;
	private int senTextDataOffset;
	private int senVoiceDataOffset;
	private int sightPicDataOffset;
	private short knowledgeNum;
	private int knowledgeTextDataOffset;
	private int knowledgeVoiceDataOffset;

	public EgdNodeHead() {
		reserve = new byte[RESERVELEN];
		// The Flash offset starts at 0 while the other section offsets start at -1, so only those
		// others can use -1 as a "not set" test.
		flashDataOffset = 0;
		// The counts are shorts, so they hold at most 32767, and a negative count is stored as
		// given.
		senNum = 0;
		senTextDataOffset = -1;
		senVoiceDataOffset = -1;
		sightPicDataOffset = -1;
		knowledgeNum = 0;
		knowledgeTextDataOffset = -1;
		knowledgeVoiceDataOffset = -1;
	}

	public byte[] getReserve() {
		return reserve;
	}

	public void setReserve(byte[] reserve) {
		this.reserve = reserve;
	}

	public int getFlashDataOffset() {
		return flashDataOffset;
	}

	public void setFlashDataOffset(int flashDataOffset) {
		this.flashDataOffset = flashDataOffset;
	}

	public short getSenNum() {
		return senNum;
	}

	public void setSenNum(short senNum) {
		this.senNum = senNum;
	}

	public int getSenTextDataOffset() {
		return senTextDataOffset;
	}

	public void setSenTextDataOffset(int senTextDataOffset) {
		this.senTextDataOffset = senTextDataOffset;
	}

	public int getSenVoiceDataOffset() {
		return senVoiceDataOffset;
	}

	public void setSenVoiceDataOffset(int senVoiceDataOffset) {
		this.senVoiceDataOffset = senVoiceDataOffset;
	}

	public int getSightPicDataOffset() {
		return sightPicDataOffset;
	}

	public void setSightPicDataOffset(int sightPicDataOffset) {
		this.sightPicDataOffset = sightPicDataOffset;
	}

	public short getKnowledgeNum() {
		return knowledgeNum;
	}

	public void setKnowledgeNum(short knowledgeNum) {
		this.knowledgeNum = knowledgeNum;
	}

	public int getKnowledgeTextDataOffset() {
		return knowledgeTextDataOffset;
	}

	public void setKnowledgeTextDataOffset(int knowledgeTextDataOffset) {
		this.knowledgeTextDataOffset = knowledgeTextDataOffset;
	}

	public int getKnowledgeVoiceDataOffset() {
		return knowledgeVoiceDataOffset;
	}

	public void setKnowledgeVoiceDataOffset(int knowledgeVoiceDataOffset) {
		this.knowledgeVoiceDataOffset = knowledgeVoiceDataOffset;
	}
}
