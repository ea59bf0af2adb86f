/*
 * Head word text and its order within its dictionary, built by InterReview.getWordListByDate; its
 * setters are package-private, so only this package fills it.
 */
package com.valdefen.dict.normal.interfacemid;

public class SingleReviewWordInfo {
	private String headStr;
	private int headOrder;
	
	public String getHeadStr() {
		return headStr;
	}
	void setHeadStr(String headStr) {
		this.headStr = headStr;
	}
	public int getHeadOrder() {
		return headOrder;
	}
	void setHeadOrder(int headOrder) {
		this.headOrder = headOrder;
	}
}
