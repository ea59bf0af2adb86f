/*
 * Mutable holder for one text entry: a flag, title, voice size, current id and clicked state, each
 * with a plain getter and setter. Nothing here checks or derives values, so callers own their
 * meaning and consistency.
 */
package com.hp.danci;

class TextInfo {
	private int textflg;
	private String textTitle;
	private int voiceSize;
	private int textCurId;
	public int getTextCurId() {
		return textCurId;
	}
	public void setTextCurId(int textCurId) {
		this.textCurId = textCurId;
	}
	public int getVoiceSize() {
		return voiceSize;
	}
	public void setVoiceSize(int voiceSize) {
		this.voiceSize = voiceSize;
	}
	public void setTextFlag(int flg){
		textflg = flg;
	}
	public int getTextFlag(){
		return textflg;
	}
	public String getTextTitle() {
		return textTitle;
	}
	public void setTextTitle(String textTitle) {
		this.textTitle = textTitle;
	}
	public boolean isClicked() {
		return isClicked;
	}
	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}
	private boolean isClicked;
}
