/*
 * Holds one word's TextInfo list, a separately stored text count that is not derived from the
 * list, and a result flag.
 */
package com.hp.lianxi.lianxichuangguan;

import java.util.ArrayList;

class WordInfo {
    private int rightflag;
    private int textTotal;
    private ArrayList<TextInfo> textList;

    public int getTextTotal() {
        return textTotal;
    }

    public void setTextTotal(int textTotal) {
        this.textTotal = textTotal;
    }

    public ArrayList<TextInfo> getTextList() {
        return textList;
    }

    public void setTextList(ArrayList<TextInfo> textList) {
        this.textList = textList;
    }

    /**
     * The game result is kept in rightflag; 0 and null are the defaults until the setters run.
     */
    public void setGameResult(int flag) {
        rightflag = flag;
    }

    public int getGameResult() {
        return rightflag;
    }

}
