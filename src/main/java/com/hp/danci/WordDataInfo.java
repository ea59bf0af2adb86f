/*
 * Holds the word-study state for one class: its unit and class indices, title, word count, current
 * word index, word list, a clicked flag and the current text id. It only stores values; callers
 * set and read every field, and nothing checks that the indices fall within the list.
 */
package com.hp.danci;

import java.util.ArrayList;

public class WordDataInfo
{
	private int unitIndex;

	public int getUnitIndex()
	{
		return unitIndex;
	}

	public void setUnitIndex(int unitIndex)
	{
		this.unitIndex = unitIndex;
	}

	private int classIndex;

	public int getClassIndex()
	{
		return classIndex;
	}

	public void setClassIndex(int classIndex)
	{
		this.classIndex = classIndex;
	}

	private String classTitle;

	public String getClassTitle()
	{
		return classTitle;
	}

	public void setClassTitle(String classTitle)
	{
		this.classTitle = classTitle;
	}

	/**
	 * Kept apart from wordList; nothing here checks that it equals the list size.
	 */
	private int wordTotal;

	public int getWordTotal()
	{
		return wordTotal;
	}

	public void setWordTotal(int wordTotal)
	{
		this.wordTotal = wordTotal;
	}

	private int curWordId; // 当前单词所在索引

	public int getCurWordId()
	{
		return curWordId;
	}

	public void setCurWordId(int curWordId)
	{
		this.curWordId = curWordId;
	}

	private ArrayList<WordInfo> wordList;

	public ArrayList<WordInfo> getWordList()
	{
		return wordList;
	}

	public void setWordList(ArrayList<WordInfo> wordList)
	{
		this.wordList = wordList;
	}

	private boolean isClicked; // 是否已点击

	public boolean isClicked()
	{
		return isClicked;
	}

	public void setClicked(boolean isClicked)
	{
		this.isClicked = isClicked;
	}
	
	private int curTextId; //当前获取的语言类型

	public int getCurTextId()
	{
		return curTextId;
	}

	public void setCurTextId(int curTextId)
	{
		this.curTextId = curTextId;
	}
}
