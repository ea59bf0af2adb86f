/*
 * One word related to a syllable, with the syllable's position in it as a start-inclusive,
 * end-exclusive character range. PinDuPopWin passes the range to substring and colours it red.
 */
package com.hp.danci;

class SylRelateWordDataInfo {
	private String WordText;
	public String getWordText() {
		return WordText;
	}
	public void setWordText(String wordText) {
		WordText = wordText;
	}
	public int getWordStartOffset() {
		return wordStartOffset;
	}
	public void setWordStartOffset(int wordStartOffset) {
		this.wordStartOffset = wordStartOffset;
	}
	public int getWordEndOffset() {
		return wordEndOffset;
	}
	public void setWordEndOffset(int wordEndOffset) {
		this.wordEndOffset = wordEndOffset;
	}
	/**
	 * Both offsets must satisfy 0 <= start <= end <= word length, or substring throws.
	 */
	private int wordStartOffset;
	private int wordEndOffset;
}
