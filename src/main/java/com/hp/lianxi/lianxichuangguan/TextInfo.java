/*
 * Holds one text entry's flag, title, clicked state, voice size and current id, each behind a
 * plain getter and setter. Until set, the numbers are 0, the title is null and clicked is false.
 */
package com.hp.lianxi.lianxichuangguan;

class TextInfo {
    private int textflg;
    private String textTitle;
    private boolean isClicked;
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

    public void setTextFlag(int flag) {
        textflg = flag;
    }

    public int getTextFlag() {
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

}
