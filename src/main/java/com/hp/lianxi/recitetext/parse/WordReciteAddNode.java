/*
 * Word-level variant of the parent marker. It splits runs and opens hardrepeat/midrepeat spans the
 * same way, but sends each word through addOneWord, so a Point span wraps just one word and closes
 * right after it. The inherited addReciteNode and addReciteNodeTag drive this class and supply the
 * shared flags and sample. The getWordNum override counts words instead of runs, so the sample is
 * drawn over words.
 */
package com.hp.lianxi.recitetext.parse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordReciteAddNode extends SenReciteAddNode {

	
	public WordReciteAddNode() {}	
	public WordReciteAddNode(float easyRecitePercent) {
		super(easyRecitePercent);
	}
	
	@Override
	protected String addHardReciteNode(String string) {
		String sen_SplitStr ="([\\w \u4e00-\u9fa5'-]|%&&&&&&&&&&&&&%)+";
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
  			// The spans are already open from an earlier run, for example across a non-br tag.
  			// Each word goes through addOneWord, and the separators are copied as they are.
  			if(!hardRecite){
  				//标签已打开，逐词加入
  				String word_Str = sen_Ma.group();
  				String word_SplitStr = "\\d+\\.\\d+|\\d+|[a-zA-Z]+['-][a-zA-Z]+|[a-zA-Z]+|[\u4e00-\u9fa5]";
  		        Pattern word_Pattern = Pattern.compile(word_SplitStr);
  		        Matcher word_Matcher = word_Pattern.matcher(word_Str);  		        
  		        int tmpWordEnd = 0;
  		        while (word_Matcher.find()) {
  		        	if(tmpWordEnd < word_Matcher.start()){
	  		        	stringBuilder.append(word_Str, tmpWordEnd, word_Matcher.start());
	  				}
  		        	addOneWord(stringBuilder,word_Matcher.group());
  		        	tmpWordEnd = word_Matcher.end();
  		        }
  		        if(word_Str.length() > tmpWordEnd){
  		        	stringBuilder.append(word_Str,tmpWordEnd,word_Str.length());
  				}  		         
   		  	}else{
   		  		//打开标签，第一个词之后加入midrepeat
   		  		String word_Str = sen_Ma.group();
  				String word_SplitStr = "\\d+\\.\\d+|\\d+|[a-zA-Z]+['-][a-zA-Z]+|[a-zA-Z]+|[\u4e00-\u9fa5]";
  		        Pattern word_Pattern = Pattern.compile(word_SplitStr);
  		        Matcher word_Matcher = word_Pattern.matcher(word_Str);
  		        // When the spans open, the first word sits inside hardrepeat only, and midrepeat
  		        // opens before the second word. For example, "Hello big world" becomes hardrepeat,
  		        // "Hello", " ", midrepeat, "big", " ", "world", and each word may be wrapped in
  		        // Point.
  		        if(word_Matcher.find()){		       
  		        	int tmpWordStart = word_Matcher.start();
  		        	int tmpWordEnd = word_Matcher.end();	  		        
  		        	if(word_Matcher.find()){
  		        		if(tmpWordStart > 0){
  	  		        		stringBuilder.append(word_Str, 0, tmpWordStart);
  	  		        	}
	   		  		    stringBuilder.append("<span name='hardrepeat'>");  		  		 
	   		  		    hardRecite = false;
	   		  		    
	   		  		    addOneWord(stringBuilder,word_Str.substring(tmpWordStart,tmpWordEnd));
	   		  		    
	   		  		    if(tmpWordEnd < word_Matcher.start()){
	   		  		    	 stringBuilder.append(word_Str, tmpWordEnd, word_Matcher.start());
	  					}
	   		  		    
	   		  		    stringBuilder.append("<span name='midrepeat'>");
	   		  		    
	   		  		    addOneWord(stringBuilder,word_Matcher.group());
	   		  		    tmpWordEnd = word_Matcher.end();
	   		  		    
	   		  		    while (word_Matcher.find()) {
	   		  		    	if(tmpWordEnd < word_Matcher.start()){
	       		  		    	 stringBuilder.append(word_Str, tmpWordEnd, word_Matcher.start());
	      					}
	   		  		    	addOneWord(stringBuilder,word_Matcher.group());
	   		  		    	tmpWordEnd = word_Matcher.end();
	   		  		    }
	   		  		    //补齐没有组成单词的内容
  		  		    	if(word_Str.length() > tmpWordEnd){
  		  		    		stringBuilder.append(word_Str, tmpWordEnd, word_Str.length());
  		  				}	   		  		    
  	  		        }else{ 	  		        	  
  	  		        	if(tmpWordStart > 0){
  	  		        		stringBuilder.append(word_Str, 0, tmpWordStart);
  	  		        	}
	   		  		    stringBuilder.append("<span name='hardrepeat'>");
	   		  		    hardRecite = false;
	   		  		    stringBuilder.append("<span name='midrepeat'>");
					    // For a one-word run, the whole rest of the run from the word's start is
					    // passed as one word, trailing spaces included.
					    addOneWord(stringBuilder,word_Str.substring(tmpWordStart,word_Str.length()));
  	  		        }
  		        }else{  		        	
	   		        stringBuilder.append(word_Str);
  		        }
   		  	}   		  	
  			tmpSenEnd = sen_Ma.end();
  		}
  		if(string.length() > tmpSenEnd){
  			addReciteNodeEnd(stringBuilder);
  			stringBuilder.append(string, tmpSenEnd,string.length());
        }
		return stringBuilder.toString();	
	}
	
	@Override
	protected void addReciteNodeEnd(StringBuilder stringBuilder) {		
		// No Point close is needed here, because addOneWord closes each Point span right after its
		// word.
		if(!hardRecite){
			stringBuilder.append("</span>");
			stringBuilder.append("</span>");
			hardRecite = true;
		}
	}
	/**
	 * Counts single words with the word pattern. For example, "Hi 3.5 cats" gives 3.
	 */
	@Override
	protected int getWordNum(String string){
		//去除显示内容
		string = string.replaceAll("<font name=\"show\">.*?<\\/font>", "");
		//去除格式标签
		string = string.replaceAll("<[^>].*?>", "");
		String word_SplitStr = "\\d+\\.\\d+|\\d+|[a-zA-Z]+['-][a-zA-Z]+|[a-zA-Z]+|[\u4e00-\u9fa5]";
        Pattern word_Pattern = Pattern.compile(word_SplitStr);
        Matcher word_Matcher = word_Pattern.matcher(string);
        int v_num =0;
        while (word_Matcher.find()) {
			v_num++;
        }
        return v_num;
	}
	
	/**
	 * Each Point span closes within this call, so easyRecite is true on every entry and wordindex
	 * advances once per word. For example, with wordList {0,2}, the first and third words get
	 * Point. When the input already had Point spans, only the word is appended.
	 */
	private void addOneWord(StringBuilder stringBuilder, String oneWord_Str) {
		if(!hasEasyRecite && easyRecite){
        	if(wordListindex < wordList.length && wordindex == wordList[wordListindex]){
        		stringBuilder.append("<span name='Point'>");
	        	easyRecite = false;
		        wordListindex +=1;
	        }
	        wordindex +=1;  
		}
		stringBuilder.append(oneWord_Str);
		if(!easyRecite){
			stringBuilder.append("</span>");
			easyRecite = true;
		}			
	}
}
