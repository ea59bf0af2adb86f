package com.valdefen.dict.normal.interfacemid;

/**
 * One hit of WordSearch.getAllSearchResult: the dictionary that holds the word and the word's order
 * in it.
 */
public class WordSearchResultINFO {
	private String dictPath;
	private String dictName;
	private int wordOrder;

	public WordSearchResultINFO(String dictPath, String dictName, int wordOrder) {
		this.dictPath = dictPath;
		this.dictName = dictName;
		this.wordOrder = wordOrder;
	}
}
