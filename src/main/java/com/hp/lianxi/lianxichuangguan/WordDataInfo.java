/*
 * Holds one class's word data: unit and class indexes, a title, the word list, a word total, the
 * current word and text ids, and a clicked state. wordTotal is stored on its own rather than taken
 * from the list's size, so callers must keep the two in step. The word list is null until it is
 * set.
 */
package com.hp.lianxi.lianxichuangguan;

import java.util.ArrayList;

class WordDataInfo {
    private int unitIndex;
    private int classIndex;
    private String classTitle;
    private ArrayList<WordInfo> wordList;
    private int wordTotal;
    private int curWordId;
    private int curTextId;
    private boolean isClicked;

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean isClicked) {
        this.isClicked = isClicked;
    }

    public int getCurTextId() {
        return curTextId;
    }

    public void setCurTextId(int curTextId) {
        this.curTextId = curTextId;
    }

    public int getUnitIndex() {
        return unitIndex;
    }

    public void setUnitIndex(int unitIndex) {
        this.unitIndex = unitIndex;
    }

    public int getClassIndex() {
        return classIndex;
    }

    public void setClassIndex(int classIndex) {
        this.classIndex = classIndex;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public void setClassTitle(String classTitle) {
        this.classTitle = classTitle;
    }

    public int getWordTotal() {
        return wordTotal;
    }

    public void setWordTotal(int wordTotal) {
        this.wordTotal = wordTotal;
    }

    public int getCurWordId() {
        return curWordId;
    }

    public void setCurWordId(int curWordId) {
        this.curWordId = curWordId;
    }

    public ArrayList<WordInfo> getWordList() {
        return wordList;
    }

    /**
     * The caller's list is stored by reference, so later changes the caller makes to it show up
     * here.
     */
    public void setWordList(ArrayList<WordInfo> wordList) {
        this.wordList = wordList;
    }

}
