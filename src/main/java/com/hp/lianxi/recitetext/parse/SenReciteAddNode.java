/*
 * Works in three nested passes over the HTML. addReciteNode cuts out show elements,
 * addReciteNodeTag cuts the rest at tags, and addHardReciteNode cuts the text into runs of word
 * characters, spaces, CJK ideographs, apostrophes and hyphens. The hardRecite and easyRecite
 * fields carry the open spans across these calls and across separate pieces of text.
 * addReciteNodeEnd closes them at punctuation, at line-break tags, before show content, and at the
 * end. Point placement uses a sorted random sample of indexes, drawn from the getWordNum count and
 * consumed in order through wordindex and wordListindex.
 */
package com.hp.lianxi.recitetext.parse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wraps plain text in nested spans: hardrepeat around each run and midrepeat from its second word
 * on. When the input has no Point span, it also adds Point spans on randomly chosen runs. The
 * fields hold open-span state until addReciteNode closes every span at its end.
 */
public class SenReciteAddNode {

	/**
	 * True when no hardrepeat/midrepeat pair is open. It is set false when a pair opens, and
	 * addReciteNodeEnd sets it back to true.
	 */
	protected boolean hardRecite =true;
	/**
	 * True when the input already has Point spans. In that case no new ones are added and wordList
	 * stays null, which is safe only because every wordList access checks this flag first.
	 */
	protected boolean hasEasyRecite = true;
	/**
	 * False while a Point span is open. addReciteNodeEnd closes it together with the pair around
	 * it.
	 */
	protected boolean easyRecite =true;
	protected float easyRecitePercent = 0.3f;
	
	/**
	 * Ascending indexes that get a Point span. wordindex counts the span openings tested so far,
	 * and wordListindex points at the next sample entry to match.
	 */
	protected int[]	wordList = null;
	protected int wordindex =0;
	protected int wordListindex =0;
	
	public SenReciteAddNode() {}	
	public SenReciteAddNode(float easyRecitePercent) {
		this.easyRecitePercent = easyRecitePercent;
	}
	public float getEasyRecitePercent() {
		return easyRecitePercent;
	}

	public void setEasyRecitePercent(float easyRecitePercent) {
		this.easyRecitePercent = easyRecitePercent;
	}
	
	public String addReciteNode(String string) {
		String jkh_SplitStr = "<font name=\"show\">.*?<\\/font>";
        Pattern jkh_Pattern = Pattern.compile(jkh_SplitStr);
        Matcher jkh_Ma = jkh_Pattern.matcher(string);
        StringBuilder stringBuilder = new StringBuilder();
        int tmpjkhend = 0;
        
        // The test matches the single-quoted form this class writes itself. Only when it fails is
        // a sample drawn; for example, 10 counted runs at 0.3 gives 3 indexes out of 0..9.
        hasEasyRecite = string.contains("<span name='Point'>");  
        if(!hasEasyRecite){
        	int wordNum = getWordNum(string);
        	wordList = newRandomArray((int)(wordNum*easyRecitePercent), wordNum);
        	wordindex =0;
        	wordListindex=0;
        }
        
        while (jkh_Ma.find()) {
            if(tmpjkhend < jkh_Ma.start()){
            	stringBuilder.append(addReciteNodeTag(string.substring(tmpjkhend, jkh_Ma.start())));
            }	
			// Open spans are closed before show content, so a show element never sits inside a
			// marker span.
			addReciteNodeEnd(stringBuilder);
        	stringBuilder.append(jkh_Ma.group());	
            tmpjkhend = jkh_Ma.end();
        }
        if(string.length() > tmpjkhend){
        	stringBuilder.append(addReciteNodeTag(string.substring(tmpjkhend, string.length())));
		}
        // The final close balances any spans still open at the end of the text.
        addReciteNodeEnd(stringBuilder);
        return stringBuilder.toString();
	}
	
	public String addReciteNodeTag(String string) {
		String jkh_SplitStr = "<[^>].*?>";
        Pattern jkh_Pattern = Pattern.compile(jkh_SplitStr);
        Matcher jkh_Ma = jkh_Pattern.matcher(string);
        StringBuilder stringBuilder = new StringBuilder();
        int tmpjkhend = 0;
        while (jkh_Ma.find()) {
            if(tmpjkhend < jkh_Ma.start()){
            	stringBuilder.append(addHardReciteNode(string.substring(tmpjkhend, jkh_Ma.start())));
            }  
            // Only these four spellings of br close the spans. Any other tag is copied in place,
            // and the spans stay open across it.
            if(jkh_Ma.group().equals("<br>") ||jkh_Ma.group().equals("<br/>") 
            		||jkh_Ma.group().equals("<br >") ||jkh_Ma.group().equals("<br />")){
    			addReciteNodeEnd(stringBuilder);
    		}
            stringBuilder.append(jkh_Ma.group());
            tmpjkhend = jkh_Ma.end();
        }
        if(string.length() > tmpjkhend){
        	stringBuilder.append(addHardReciteNode(string.substring(tmpjkhend, string.length())));
		}
        return stringBuilder.toString();
	}
	
	protected String addHardReciteNode(String string) {
		// The run pattern also accepts the space marker. Any other character, such as punctuation,
		// falls between runs and closes the open spans.
		String sen_SplitStr = "([\\w \u4e00-\u9fa5'-]|%&&&&&&&&&&&&&%)+";
        Pattern sen_Pattern = Pattern.compile(sen_SplitStr);
        Matcher sen_Ma = sen_Pattern.matcher(string);	    
  		StringBuilder stringBuilder = new StringBuilder();
  		int tmpSenEnd = 0;
  		while (sen_Ma.find()) {
  			if(tmpSenEnd < sen_Ma.start()){
  				//结束已经开始标签，继续加入非英文词语的其他文字
  				addReciteNodeEnd(stringBuilder);
  				stringBuilder.append(string, tmpSenEnd,sen_Ma.start());
  			}
  			// Spans open only at the first run after a close. While they are open, later runs are
  			// copied whole.
  			if(hardRecite){	
  				String word_Str = sen_Ma.group();
  				// Words are decimals, integers, Latin words joined by an apostrophe or hyphen,
  				// Latin words, or a single CJK ideograph. Text in the run before the first word,
  				// such as leading spaces, stays outside the spans.
  				String word_SplitStr = "\\d+\\.\\d+|\\d+|[a-zA-Z]+['-][a-zA-Z]+|[a-zA-Z]+|[\u4e00-\u9fa5]";
  		        Pattern word_Pattern = Pattern.compile(word_SplitStr);
  		        Matcher word_Matcher = word_Pattern.matcher(word_Str);
  		        if(word_Matcher.find()){
  		        	int tmpWordStart = word_Matcher.start();
  		        	if(word_Matcher.find()){
  		        		if(tmpWordStart > 0){
  	  		        		stringBuilder.append(word_Str, 0, tmpWordStart);
  	  		        	}
	   		  		    // e.g. "Hello world" becomes hardrepeat, "Hello ", midrepeat, "world". The
	   		  		    // spans stay open until punctuation, a line break, show content or the end
	   		  		    // of the text closes them.
	   		  		    stringBuilder.append("<span name='hardrepeat'>");
	   		  		    // A Point span opens when the opening count equals the next sampled index.
	   		  		    // For example, with wordList {1,4}, the second and fifth openings get
	   		  		    // Point, nested between hardrepeat and midrepeat.
	   		  		    if(!hasEasyRecite && easyRecite){
	   	  		        	if(wordListindex < wordList.length && wordindex == wordList[wordListindex]){
	   	  		        		stringBuilder.append("<span name='Point'>");
	     	  		        	easyRecite = false;
	     		  		        wordListindex +=1;
	     	  		        }
	     	  		        wordindex +=1;  
	     		  		}
	   		  		    hardRecite = false;
	   		  		    stringBuilder.append(word_Str,tmpWordStart,word_Matcher.start());
	   		  		    stringBuilder.append("<span name='midrepeat'>");
	   		  		    stringBuilder.append(word_Str,word_Matcher.start(),word_Str.length());
  	  		        }else{  	  		        	  
  	  		        	if(tmpWordStart > 0){
  	  		        		stringBuilder.append(word_Str, 0, tmpWordStart);
  	  		        	}
	   		  		    stringBuilder.append("<span name='hardrepeat'>");
	   		  		    if(!hasEasyRecite && easyRecite){
	   	  		        	if(wordListindex < wordList.length && wordindex == wordList[wordListindex]){
	   	  		        		stringBuilder.append("<span name='Point'>");
	     	  		        	easyRecite = false;
	     		  		        wordListindex +=1;
	     	  		        }
	     	  		        wordindex +=1;  
	     		  		}
	   		  		    hardRecite = false;  		  		    	
	   		  		    stringBuilder.append("<span name='midrepeat'>");
	   		  		    stringBuilder.append(word_Str,tmpWordStart,word_Str.length());
  	  		        }
  		        }else{  		        	
	   		        // A run with no word, such as spaces only, is copied without opening spans.
	   		        stringBuilder.append(word_Str);
  		        }
   		  	}else{
   		  		stringBuilder.append(sen_Ma.group());
   		  	}   		  	
  			tmpSenEnd = sen_Ma.end();
  		}
  		if(string.length() > tmpSenEnd){
  			// Trailing non-run text closes the spans before it is copied.
  			addReciteNodeEnd(stringBuilder);
  			stringBuilder.append(string, tmpSenEnd,string.length());
        }
		return stringBuilder.toString();
	}
	
	/**
	 * The closing tags are all the same, so two closes balance hardrepeat and midrepeat, and a
	 * third balances a Point span opened between them.
	 */
	protected void addReciteNodeEnd(StringBuilder stringBuilder) {
		if(!hardRecite){
			stringBuilder.append("</span>");
			stringBuilder.append("</span>");
			hardRecite = true;
	        if(!easyRecite){
	        	stringBuilder.append("</span>");
	        	easyRecite = true;
	        }
		}
	}
	
	protected int getWordNum(String string){
		//去除显示内容
		string = string.replaceAll("<font name=\"show\">.*?<\\/font>", "");
		// br becomes a newline, which the run pattern does not accept. Without this, "a<br>b"
		// would lose the tag and count as the single run "ab" instead of two.
		string = string.replaceAll("<br ?/?>", "\n");
		//去除格式标签
		string = string.replaceAll("<[^>].*?>", "");
		String word_SplitStr = "([\\w \u4e00-\u9fa5'-]|%&&&&&&&&&&&&&%)+";
        Pattern word_Pattern = Pattern.compile(word_SplitStr);
        Matcher word_Matcher = word_Pattern.matcher(string);
        int v_num = 0;
        while (word_Matcher.find()) {
			v_num++;
        }
		return v_num;
	}
	
	/**
	 * Returns n distinct values from 0..m-1 in ascending order. n must not exceed m, or
	 * originalArray.get(i) fails. For example, n=2 and m=5 might give {1,3}; m=0 gives an empty
	 * array.
	 */
	private int[] newRandomArray(int n, int m) {

		ArrayList<Integer> originalArray = new ArrayList<Integer>();
	    for(int i = 0; i < m; i++) {
	        originalArray.add(i);  
	    }
	    Collections.shuffle(originalArray);

	    int[] newIntArray = new int[n];
	    for (int i = 0; i < n; i++) {
	    	newIntArray[i] = originalArray.get(i);
	    }
	    // Sorting lets addHardReciteNode match the entries in order with a single index.
	    Arrays.sort(newIntArray);
	    return newIntArray;
	}
}
