/*
 * Plain holder for a study card's word, explanation and indexes.
 */
package com.hp.danci;

class StudyCardWordInfo{
	String wordExplan;
	String headWord;
	int wordIndex;
	int wordIndexByClass;
	int classIndex;
}
