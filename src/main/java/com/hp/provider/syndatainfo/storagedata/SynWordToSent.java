/*
 * Wraps a word-to-sentence item. The constructor reads the sentence count, getOneSentence fetches
 * one sentence's word count and tab-joined words from the native provider and splits them, and
 * getSentences builds the full list on first use and caches it.
 */
package com.hp.provider.syndatainfo.storagedata;

import com.hp.provider.NdkDataProvider;

import java.util.ArrayList;

public class SynWordToSent extends SynStorageInfo {
	
	private final static String TAG = "SynWordToSent";
	
	private int sentenceNum;
	private ArrayList<Sentence> sentList = new ArrayList<Sentence>();

	public SynWordToSent(NdkDataProvider dp, int typeid, int unit, int course, int index) {
		
		super(dp, typeid, unit, course, index);
		
		this.sentenceNum = dp.NdkDDAIGetWordToSentNum(typeid, unit, course, index);
	}
	
	public int getSentenceNum() {
		
		return this.sentenceNum;
	}
	
	public Sentence getOneSentence(int sen) {
		
		Sentence oneSentence = null;
		
		// An index at or past the count returns null without a native call; a negative index is
		// passed straight through.
		if (sen >= this.sentenceNum) {
			
		} else {
			
			int wordsNum = this.dp.NdkDDAIGetWordToSentSenWordNum(typeid, unit, course, index, sen);

			String sentWords = this.dp.NdkDDAIGetWordToSentSenWords(typeid, unit, course, index, sen);
			
			// Words are separated by tab characters
			ArrayList<String> words = new ArrayList<String>();
			int start = 0;
			int end = 0;
			boolean hasNext = true;
			while (hasNext) {
				
		    	// "a\tb\tc" gives "a", "b", "c". A string with no tab gives one piece, even when it
		    	// is empty.
		    	end = sentWords.indexOf('\t', start);
		    	if (end != -1) {
		    		words.add(sentWords.substring(start, end));
				} else {
					words.add(sentWords.substring(start, sentWords.length()));
				}
		    	// When no tab was found, end is -1 and start becomes 0, but hasNext turns false so
		    	// the loop ends. A trailing tab, as in "a\t", yields "a" and then an empty piece.
		    	start = end + 1;
				
				hasNext = (end==-1?false:true);
			}						
						
			// wordsNum is the native count, stored as given rather than taken from words.size().
			oneSentence = new Sentence(wordsNum, words);
		}
			
		return oneSentence;
	}
	
	public ArrayList<Sentence> getSentences() {
		
		// The list is filled only while it is empty, so later calls return the same cached list;
		// with a sentence count of zero it stays empty.
		if (sentList.size() == 0) {
			
			for (int i=0; i<sentenceNum; i++) {
				
				sentList.add(getOneSentence(i));
			}
		}
		
		return sentList;
	}
	
	public class Sentence {
		
		private int wordsNum;
		private ArrayList<String> words;
		
		public Sentence(int wordsNum, ArrayList<String> words) {
			
			this.wordsNum = wordsNum;
			this.words = words;
		}
		
		public int getWordsNum() {
			
			return this.wordsNum;
		}
		
		public ArrayList<String> getWords() {
			
			return this.words;
		}
	}
}
