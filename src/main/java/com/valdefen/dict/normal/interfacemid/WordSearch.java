/*
 * Looks up a string in the dictionaries of one language. The constructor searches the primary
 * dictionary, ENG_EC_DICT for English or CHN_BIGCE_DICT for Chinese, and the getters read the
 * found entry from it. getAllSearchResult searches the remaining dictionaries of that language on
 * demand. When the word is found and no new-word book instance existed, the constructor opens one
 * so isCurWordExistInNWBook can answer. destoryDict should follow to release the dictionaries,
 * keeping the one the caller had open, and the new-word book only if this object opened it.
 */
package com.valdefen.dict.normal.interfacemid;

import android.content.Context;

import com.valdefen.dict.global.DictPATH;
import com.valdefen.dict.global.GlobalInterface;

import java.util.LinkedList;
import java.util.List;

/**
 * 查询类
 *
 */
public class WordSearch 
{

	private String searchStr=null;
	private int searchLangType=0;	//LANG_ENG:英文，LANG_CHN：中文
	private DictInterface dictInter = null;
	/**
	 * Position of the search string in the primary dictionary; it stays -1 when nothing was
	 * searched or found, which every getter checks.
	 */
	private int searchWordOrder = -1;
	private InterNewWord interNewWord = null;
	private String searchDictPath = null;
	/**
	 * Becomes false when no new-word book instance existed before this search; only then does
	 * destoryDict destroy it.
	 */
	private boolean isNWBookOpen = true;
	/**
	 * Dictionary the caller had open; destoryDict leaves it open.
	 */
	private String befDictPath = null;
	
	public WordSearch(String curDictPath, String searchStr, int langType, Context context)
	{
		befDictPath = curDictPath;
		this.searchStr = searchStr;
		
		//创建查询词典所用
		if( this.searchStr != null)
		{
			searchLangType = langType;
			if (searchLangType == GlobalInterface.LANG_ENG) //english
			{		
				searchDictPath = DictPATH.ENGDICT.ENG_EC_DICT.getPath();
				dictInter = FactoryDictInterface.createDictInterface(searchDictPath);
				// If the primary dictionary cannot be opened, the constructor stops here, so the
				// new-word book is neither checked nor opened.
				if (dictInter == null)
					return;
				else
					searchWordOrder = dictInter.wordSearchInDict(this.searchStr);
			}
			else if (searchLangType == GlobalInterface.LANG_CHN) //chinese
			{		
				searchDictPath = DictPATH.CHNDICT.CHN_BIGCE_DICT.getPath();
				dictInter = FactoryDictInterface.createDictInterface(searchDictPath);
				if (dictInter == null)
					return;
				else
					searchWordOrder = dictInter.wordSearchInDict(this.searchStr);
			}
			
			// A null result from getInstance(null) is recorded as the book not being open before
			// the search.
			interNewWord = InterNewWord.getInstance(null);
			if (interNewWord == null)//以前的生词本未打开
				isNWBookOpen = false;
			
			// The new-word book is opened only when the word was found, since only then can
			// membership be checked.
			if (searchWordOrder >= 0)
			{		
				if(interNewWord == null)
					interNewWord = InterNewWord.getInstance(context);
			}
		}
	}
	
	public void destoryDict() //销毁查询时打开的词典
	{
		if(searchLangType == GlobalInterface.LANG_ENG)
		{
			for(DictPATH.ENGDICT engDict : DictPATH.ENGDICT.values())
			{
				// Releases each dictionary of the search language except befDictPath, whether or
				// not this search opened it, including those opened by getAllSearchResult.
				if(!engDict.getPath().equals(befDictPath))
					FactoryDictInterface.destoryDictInterface(engDict.getPath());

			}
		}
		else if(searchLangType == GlobalInterface.LANG_CHN)
		{
			for(DictPATH.CHNDICT chnDict : DictPATH.CHNDICT.values())
			{
				if(!chnDict.getPath().equals(befDictPath))
					FactoryDictInterface.destoryDictInterface(chnDict.getPath());
			}
		}
		//destory生词本，关键是看以前生词本中有没有这个数据

		if(!isNWBookOpen && interNewWord != null)
		{
			interNewWord.destroyInterNewWord();
		}
	}	
	
	public String getHeadWordStr()
	{	
		if (dictInter != null && searchWordOrder >= 0)
			return dictInter.getHeadWordStr(searchWordOrder);
		else
			return null;
	}
	
	public String getShortExplain()
	{
		// Returns the HTML explanation of the found entry.
		if (dictInter != null && searchWordOrder >= 0)
			return dictInter.getExplainHtml(searchWordOrder);
		else
			return null;
	}
	
	public boolean judgeWordHaveVoice(GlobalInterface.VOICEKIND iVoiceKind)
	{
		if (dictInter != null && searchWordOrder >= 0)
			return dictInter.judgeWordHaveVoice(searchWordOrder, iVoiceKind);
		else
			return false;
	}
	
	public byte[] getWordVoiceData(GlobalInterface.VOICEKIND iVoiceKind)
	{
		if (dictInter != null && searchWordOrder >= 0)
			return dictInter.getWordVoiceData(searchWordOrder, iVoiceKind);
		else
			return null;
	}
	
	public boolean isCurWordExistInNWBook()
	{
		if (searchDictPath != null && searchWordOrder >= 0)
		{
			if(interNewWord != null)
				return interNewWord.isCurWordExistInNWBook(searchDictPath, searchWordOrder);
			else
				return false;
		}
		else
			return false;
	}
	
	public String getCurSearchDictPath()
	{
		return searchDictPath;
	}
	
	public int getCurSearchWordOrder()
	{
		return searchWordOrder;
	}
	
	public List<WordSearchResultINFO> getAllSearchResult()
	{
		List<WordSearchResultINFO> listResult;
		
		// Null without a search string or for a language other than English and Chinese; otherwise
		// a possibly empty list in the enum's declaration order.
		if(searchStr == null)
			return null;
		
		listResult = new LinkedList<WordSearchResultINFO>();
		
		if(searchLangType == GlobalInterface.LANG_ENG)
		{
			for(DictPATH.ENGDICT engDict : DictPATH.ENGDICT.values())
			{
				// The primary dictionary is not searched again; the constructor's result is
				// reused.
				if(engDict == DictPATH.ENGDICT.ENG_EC_DICT)
				{
					if (searchWordOrder >= 0 && searchDictPath != null)
					{
						WordSearchResultINFO searchInfo = new WordSearchResultINFO(searchDictPath,DictPATH.ENGDICT.ENG_EC_DICT.getName(),searchWordOrder);
						if(searchInfo != null)
							listResult.add(searchInfo);
					}
				}
				else
				{
					// Other dictionaries are opened and searched here and stay open until
					// destoryDict.
					DictInterface dictInterTemp = FactoryDictInterface.createDictInterface(engDict.getPath());
					if(dictInterTemp != null)
					{
						int orderTemp = dictInterTemp.wordSearchInDict(searchStr);
						if(orderTemp >= 0)
						{
							WordSearchResultINFO searchInfo = new WordSearchResultINFO(engDict.getPath(),engDict.getName(),orderTemp);
							if(searchInfo != null)
								listResult.add(searchInfo);
						}
					}	
				}		
			}
		}
		else if(searchLangType == GlobalInterface.LANG_CHN)
		{
			for(DictPATH.CHNDICT chnDict : DictPATH.CHNDICT.values())
			{
				if(chnDict == DictPATH.CHNDICT.CHN_BIGCE_DICT)
				{
					if (searchWordOrder >= 0 && searchDictPath != null)
					{
						WordSearchResultINFO searchInfo = new WordSearchResultINFO(searchDictPath,DictPATH.CHNDICT.CHN_BIGCE_DICT.getName(),searchWordOrder);
						if(searchInfo != null)
							listResult.add(searchInfo);
					}
				}
				else
				{
					DictInterface dictInterTemp = FactoryDictInterface.createDictInterface(chnDict.getPath());
					if(dictInterTemp != null)
					{
						int orderTemp = dictInterTemp.wordSearchInDict(searchStr);
						if(orderTemp >= 0)
						{
							WordSearchResultINFO searchInfo = new WordSearchResultINFO(chnDict.getPath(),chnDict.getName(),orderTemp);
							if(searchInfo != null)
								listResult.add(searchInfo);
						}
					}	
				}		
			}
		}
		else
			return null;
		
	    return listResult; 
	}
}
