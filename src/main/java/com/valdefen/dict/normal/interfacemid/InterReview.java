/*
 * Presents the review book, a database-backed list of words saved from many dictionaries, through
 * the same HpDict interface as an ordinary dictionary, so callers address entries by their
 * position in the review list. initDict picks the mode: a path with saved words restricts the book
 * to that dictionary, while a null path covers the whole book. The per-entry getters call
 * getOrderWordInfo, which maps a position to a ReviewInfo through a cached window of at most 200
 * entries. It also switches dictInter to that entry's dictionary, and the getter then delegates to
 * it using the entry's order in that dictionary. Changes to ordering or contents clear the cache
 * so that the next access reloads it.
 */
package com.valdefen.dict.normal.interfacemid;

import android.content.Context;

import com.valdefen.dict.global.DictDataType;
import com.valdefen.dict.global.GlobalInterface;
import com.valdefen.dict.global.NewWordOrderMETHOD;
import com.valdefen.dict.normal.parse.ReviewInfo;
import com.valdefen.dict.normal.parse.ReviewInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InterReview implements HpDict 
{
	/**
	 * Single instance handed out by getInstance; destroyInterReview resets it to null so the next
	 * getInstance builds a new one.
	 */
	private static InterReview interReview = null;
	/**
	 * Database access shared through the static field; getInstance creates it anew whenever no
	 * instance exists, including after a failed initDatabase.
	 */
	private static ReviewInterface reviewInterface = null;
	/**
	 * Path of the dictionary the book is restricted to, or null when the whole review book is
	 * shown.
	 */
	private String reviewName = null;
	/**
	 * Ordering passed to every getAllReview query; changing it through setOrderMethod drops the
	 * cache.
	 */
	private NewWordOrderMETHOD orderMethod = NewWordOrderMETHOD.order_TIME_DESC;
	/**
	 * Dictionary of the entry most recently resolved by getOrderWordInfo or passed to addWord; the
	 * delegating getters read it right after resolving, so that order of calls must be kept.
	 */
	private DictInterface dictInter=null;
	private boolean isSingleDict = false;

	/**
	 * Entry count in the current ordering; -1 means not loaded yet, and the next getter then loads
	 * from position 0.
	 */
	private int wordTotalNum=-1;
	/**
	 * Maximum number of entries held in the cached window.
	 */
	private final int SAVEWORDNUM=200;
	/**
	 * Review-list position of the first element of nWInfoSave; -1 while nothing is cached.
	 */
	private int loadStart =-1;
	private List<ReviewInfo> nWInfoSave = new ArrayList<ReviewInfo>();
	
	private InterReview()
	{
	}
	
	public static InterReview getInstance(Context context)
	{
		if(interReview == null)
		{
			reviewInterface = new ReviewInterface(); 
			// No instance is stored when the database fails to open, so a later call tries again.
			if(!reviewInterface.initDatabase(context))
				return null;
			interReview = new InterReview();
		}
		return interReview;
	}
	
	public void destroyInterReview()
	{
		if(reviewInterface != null)
		{
			reviewInterface.destroyDB();
		}
		else
			reviewInterface = null;
		FactoryDictInterface.destoryDictInterface(null);
		// Clearing the static reference makes the next getInstance create a fresh instance and
		// database access.
		interReview = null;
		reviewName = null;
	}	
	
	@Override
	public boolean initDict(String sFilePath) 
	{
		return initDict( DictDataType.FILE,  sFilePath,  0 ,  0 );
	}

	@Override
	public boolean initDict(DictDataType dataType, String filePath, long baseAddr, long length)
	{
		boolean result = false;
		
		// The cache belongs to the old mode, so it is dropped before the mode changes.
		clearAllLoaderWordInfo(); 
		reviewName = null;
		isSingleDict = false;
		if(filePath != null)
		{
			// The count of saved words from that dictionary decides success; zero or a negative
			// count leaves the book in whole-book mode and returns false.
			wordTotalNum = reviewInterface.getWordNum(filePath);
			if(wordTotalNum <= 0)
				wordTotalNum = -1;
			else
			{
				isSingleDict = true;
				reviewName = filePath;
				result = true;
			}
		}
		else
		{
			// With a null path, success only means the whole book is non-empty; wordTotalNum stays
			// -1, so entries load lazily on first access.
			if(reviewInterface.getWordNum(filePath) > 0)
				result = true;
		}
		
		return result;
	}

	@Override
	public void destoryDict() 
	{
	}

	@Override
	public String getDictName(String filPathName)
	{
		// The same fixed title is returned whatever path is passed.
		return "总回顾";
	}


	@Override
	public int getWordTotalNum()
	{
		// An unknown total forces a load from position 0; a failed load, such as one on an empty
		// book, reports 0.
		if (wordTotalNum >= 0 || loaderWordInCurBook(0))
			return wordTotalNum;
		else
			return 0;
	}

	@Override
	public int getHeadWordLanguage()
	{
		// Languages come from the restricted dictionary; in whole-book mode entries can come from
		// several dictionaries, so 0 is returned.
		if (reviewName != null)
		{
			DictInterface dictInter = FactoryDictInterface.createDictInterface(reviewName);
			if (dictInter != null)
				return dictInter.getHeadWordLanguage();
		}
		
		return 0;
	}

	@Override
	public int getExplainLanguage()
	{
		if (reviewName != null)
		{
			DictInterface dictInter = FactoryDictInterface.createDictInterface(reviewName);
			if (dictInter != null)
				return dictInter.getExplainLanguage();
		}
		
		return 0;
	}

	@Override
	public String getExplain(int iOrder)
	{
		// Resolving the entry also switches dictInter to its dictionary, which the next lines rely
		// on.
		ReviewInfo wordInfo = getOrderWordInfo(iOrder);
		
		if (wordInfo == null)
			return null;
		
		if (dictInter != null)
			return dictInter.getExplain(wordInfo.getHeadWordOrder());
		
		return null;		
	}

	@Override
	public String getShortExplain(int iOrder)
	{
		return null;
	}

	@Override
	public String getExplainHtml(int iOrder) 
	{
		ReviewInfo wordInfo = getOrderWordInfo(iOrder);
		
		if (wordInfo == null)
			return null;
		
		if (dictInter != null)	
			return dictInter.getExplainHtml(wordInfo.getHeadWordOrder());
		
		return null;
	}

	@Override
	public int wordSearchInnerDict(String searchWord) 
	{
		return 0;
	}

	@Override
	public String getHeadWordStr(int iWordOrder) 
	{
		String headWord=null;
		ReviewInfo wordInfo = getOrderWordInfo(iWordOrder);
		
		if (wordInfo == null)
			return null;
		
		if (dictInter != null)
		{
			// An entry with a negative order is not a headword: under dictionary sorting
			// getHeadWordType reports it as DICTNAME and its text is the file name of its
			// dictionary path; in other orderings null is returned.
			if (wordInfo.getHeadWordOrder() < 0)
			{
				if (orderMethod ==  NewWordOrderMETHOD.order_DICT_SORT)
				{
					headWord = InterCom.getFileNameByPath(wordInfo.getDictPath());
					return headWord;
				}
			}
			else
				return dictInter.getHeadWordStr(wordInfo.getHeadWordOrder());
		}
		
		return null;
	}

	@Override
	public HeadWordTYPE getHeadWordType(int iWordOrder) 
	{
		ReviewInfo wordInfo = getOrderWordInfo(iWordOrder);
		
		if (wordInfo == null)
			return HeadWordTYPE.INVALID;
		
		if (dictInter != null)
		{
			if (wordInfo.getHeadWordOrder() < 0)
			{
				if (orderMethod ==  NewWordOrderMETHOD.order_DICT_SORT)
					return HeadWordTYPE.DICTNAME;
				else
					return HeadWordTYPE.INVALID;
			}
			else
				return HeadWordTYPE.HEADWORD;
		}
		
		return HeadWordTYPE.INVALID;	
	}

	@Override
	public boolean judgeWordHaveVoice(int iWordOrder, GlobalInterface.VOICEKIND iVoiceKind)
	{
		ReviewInfo wordInfo = getOrderWordInfo(iWordOrder);
		
		if (wordInfo == null)
			return false;
		
		// Entries with a negative order have no dictionary word behind them, so this getter and
		// the voice and grammar getters below return their empty value for them.
		if (dictInter != null)
			if (wordInfo.getHeadWordOrder() >= 0)
				return dictInter.judgeWordHaveVoice(wordInfo.getHeadWordOrder(), iVoiceKind);
		
		return false;
	}

	@Override
	public byte[] getWordVoiceData(int iWordOrder, GlobalInterface.VOICEKIND iVoiceKind) 
	{
		ReviewInfo wordInfo = getOrderWordInfo(iWordOrder);
		
		if (wordInfo == null)
			return null;
		
		if (dictInter != null)
			if (wordInfo.getHeadWordOrder() >= 0)
				return dictInter.getWordVoiceData(wordInfo.getHeadWordOrder(), iVoiceKind);
		
		return null;
	}

	@Override
	public int GetDictXXGrammarNum(int iWordOrder, GrammarNAME grammarName)
	{
		ReviewInfo wordInfo = getOrderWordInfo(iWordOrder);
		
		if (wordInfo == null)
			return 0;
		
		if (dictInter != null)
			if (wordInfo.getHeadWordOrder() >= 0)
				return dictInter.GetDictXXGrammarNum(wordInfo.getHeadWordOrder(), grammarName);
		
		return 0;
	}

	@Override
	public int GetDictXXGrammarNumBefYYGrammar(int iWordOrder, GrammarNAME grammarName, GrammarNAME refGrammarName)
	{
		ReviewInfo wordInfo = getOrderWordInfo(iWordOrder);
		
		if (wordInfo == null)
			return 0;
		
		if (dictInter != null)
			if (wordInfo.getHeadWordOrder() >= 0)
				return dictInter.GetDictXXGrammarNumBefYYGrammar(wordInfo.getHeadWordOrder(), grammarName, refGrammarName);
		
		return 0;
	}

	@Override
	public String GetDictXXGrammarStr(int iWordOrder, GrammarNAME grammarName, int index)
	{
		ReviewInfo wordInfo = getOrderWordInfo(iWordOrder);
		
		if (wordInfo == null)
			return null;
		
		if (dictInter != null)
			if (wordInfo.getHeadWordOrder() >= 0)
				return dictInter.GetDictXXGrammarStr(wordInfo.getHeadWordOrder(), grammarName, index);
		
		return null;
	}

	@Override
	public byte[] GetDictXXGrammarByte(int iWordOrder, GrammarNAME grammarName, int index)
	{
		ReviewInfo wordInfo = getOrderWordInfo(iWordOrder);
		
		if (wordInfo == null)
			return null;
		
		if (dictInter != null)
			if (wordInfo.getHeadWordOrder() >= 0)
				return dictInter.GetDictXXGrammarByte(wordInfo.getHeadWordOrder(), grammarName, index);
		
		return null;
	}

	@Override
	public String getCertainGrammarHtml(int iWordOrder, int grammarIndex) 
	{
		ReviewInfo wordInfo = getOrderWordInfo(iWordOrder);
		
		if (wordInfo == null)
			return null;
		
		if (dictInter != null)
			if (wordInfo.getHeadWordOrder() >= 0)
				return dictInter.getCertainGrammarHtml(wordInfo.getHeadWordOrder(), grammarIndex);
		
		return null;	
	}

	@Override
	public HPDICTTYPE getDictType()
	{
		return HPDICTTYPE.REVIEW;
	}
	
/**
 * 总回顾本的其他功能
 */
	
	public boolean setOrderMethod(NewWordOrderMETHOD iOrderMethod)
	{			
		// Dictionary sorting is refused in single-dictionary mode; an accepted change drops the
		// cache, since positions depend on the ordering.
		if(reviewName != null && iOrderMethod == NewWordOrderMETHOD.order_DICT_SORT)
			return false;

		this.orderMethod = iOrderMethod;
		clearAllLoaderWordInfo();
		return true;
	}
	
	
	/**
	 * @param dictPath 词典的路径
	 * @param wordOrder 词条在词典中的顺序
	 */
	public boolean addWord(String dictPath,int wordOrder)
	{	
		// Side effect: dictInter now points to this dictionary, from which the head word text and
		// language are read and stored together with the path and order.
		dictInter = FactoryDictInterface.createDictInterface(dictPath);
		
		if (dictInter == null)
			return false;
		else
		{
			return reviewInterface.addReview(dictInter.getHeadWordStr(wordOrder),
					wordOrder, dictInter.getHeadWordLanguage(),
					dictPath);
		}
	}
	
	public boolean clearCurBook()
	{
		// reviewName limits the clear to the current dictionary in single-dictionary mode; in
		// whole-book mode null is passed.
		boolean result = reviewInterface.CleanReview(reviewName);
		clearAllLoaderWordInfo();
		return result;
	}

	
	public boolean[] delWordsInReview(int[] delWordOrder)
	{		
		if(delWordOrder != null)
		{
			boolean[] retAll=new boolean[delWordOrder.length];
			
			// Every entry is resolved before any deletion, so all indices refer to the
			// pre-deletion list.
			ReviewInfo[] delInfo = new ReviewInfo[delWordOrder.length];
			for(int i=0;i<delWordOrder.length;i++)
				delInfo[i] = getOrderWordInfo(delWordOrder[i]);
			for(int i=0;i<delWordOrder.length;i++)
			{
				// Positions that cannot be resolved fail; dictionary-name rows (negative order)
				// report success without touching the database; words are deleted by their
				// dictionary path and order.
				if (delInfo[i] == null)
					retAll[i] = false;
				else if (delInfo[i].getHeadWordOrder() < 0)
					retAll[i] = true;
				else
					retAll[i] = reviewInterface.delReviewHeadWord(delInfo[i].getHeadWordOrder(), delInfo[i].getDictPath());
			}
			
			// Positions have shifted, so the cache is dropped once, after all deletions.
			clearAllLoaderWordInfo();
			
			return retAll;
		}
		else
			return null;
	}	
	
	public boolean delWordsInReview(int delWordOrder)
	{
		boolean bRet = delWordsInReviewProc(delWordOrder);
		
		// The cache is dropped even when deletion failed, so the next access re-reads the
		// database.
		clearAllLoaderWordInfo();
		
		return bRet;
	}
		
	private boolean delWordsInReviewProc(int delWordOrder)	
	{
		boolean result = false;
		
		ReviewInfo wordInfo = getOrderWordInfo(delWordOrder);
		if (wordInfo == null)
			return result;
		
		// Dictionary-name rows have nothing stored to delete and count as success.
		if(wordInfo.getHeadWordOrder()<0)
			return true;
		else
			return reviewInterface.delReviewHeadWord(wordInfo.getHeadWordOrder(), wordInfo.getDictPath()); 
	}
	
	public boolean delWordInCurDictByOrder(int order)
	{
		// Here order is a word's position inside the restricted dictionary, not a review-book
		// position, so only single-dictionary mode can use it.
		if(reviewName != null && order >= 0 )
			return reviewInterface.delReviewHeadWord(order, reviewName);
		else
			return false;
	}
	


	/**
	 * Returns null for a negative position, one at or past the total, or a book that cannot load;
	 * in single-dictionary mode under either time ordering it always returns null. Example: total
	 * 450 with a window 0 to 199; position 250 misses the window, so the window is rebuilt from
	 * 250 holding 250 to 449, and element 0 is returned.
	 */
	private ReviewInfo getOrderWordInfo(int wordOrder)
	//返回某个词条在回顾本中的具体信息，并切换到该词条所在的词典
	{
		ReviewInfo wordInfo = null;
		
		if (isSingleDict && (orderMethod == NewWordOrderMETHOD.order_TIME_DESC
				|| orderMethod == NewWordOrderMETHOD.order_TIME_SORT))
			return null;
		
		if (wordTotalNum >= 0 || loaderWordInCurBook(0))
		{
			if (wordOrder < wordTotalNum)
			{
				// The size check covers a last window shorter than SAVEWORDNUM.
				if (wordOrder < loadStart+SAVEWORDNUM && wordOrder >=loadStart
						&& (wordOrder-loadStart) < nWInfoSave.size() )
					wordInfo = nWInfoSave.get(wordOrder-loadStart);
				else
				{
					// On a miss the window is rebuilt to start exactly at the requested position,
					// which is then its element 0.
					if (loaderWordInCurBook(wordOrder))
						wordInfo = nWInfoSave.get(wordOrder-loadStart);
				}
				
				if (wordInfo != null)
					dictInter = FactoryDictInterface.createDictInterface(wordInfo.getDictPath());
			}
		}
		
		return wordInfo;
	}
	
	private void clearAllLoaderWordInfo()
	{
		// Resetting the total to -1 is what makes the next access reload from the database.
		loadStart =-1;
		wordTotalNum = -1;
		nWInfoSave.clear();
	}	
	
	private boolean loaderWordInCurBook(int start)
	{
		boolean result = true;
		
		// Same early exit as getOrderWordInfo: nothing loads in single-dictionary mode with a time
		// ordering.
		if (isSingleDict && (orderMethod == NewWordOrderMETHOD.order_TIME_DESC
				|| orderMethod == NewWordOrderMETHOD.order_TIME_SORT))
			return false;
		
		// With a known total, a start outside the range fails without querying.
		if (wordTotalNum > 0 && (start >= wordTotalNum || start < 0))
			return false;
		
		// Each load fetches the whole ordered list and keeps only a slice of it.
		List<ReviewInfo>    AllwordInfo = reviewInterface.getAllReview(reviewName, orderMethod);
		
		if(AllwordInfo == null || AllwordInfo.size() == 0)
			return false;
		
		// 起点越界时从头重新加载，但仍返回false
		if (start >= AllwordInfo.size() || start<0)
		{
			// Reached when the list shrank below start, or when start is negative with an unknown
			// total: an unchanged size reloads nothing; otherwise the window restarts at 0 with
			// the new total, and false still tells the caller its start was unusable.
			if (wordTotalNum == AllwordInfo.size())
				return false;
			result = false;
			start = 0;
		}
		
		loadStart = start;
		wordTotalNum = AllwordInfo.size();	
		nWInfoSave.clear();
		
		int j=0;
		int count=SAVEWORDNUM;
		
		// Window length is min(200, total - start); for example, a total of 450 and a start of 300
		// give 150 entries, 300 to 449.
		if (wordTotalNum-start <= SAVEWORDNUM )
			count=wordTotalNum-start;
		
		for(j=0;j<count;j++)
		{
			nWInfoSave.add(AllwordInfo.get(j+start));		
		}
		
		return result;
	}
	
	public List<SingleReviewWordInfo> getWordListByDate(Date startDate,Date endDate)
	{
		List<SingleReviewWordInfo> singleWordInfo;
		
		// Only works in single-dictionary mode; returns null in whole-book mode or when the query
		// gives null, and an empty list when no entry matches the dates.
		if (reviewName == null)
			return null;
		
		singleWordInfo = null;
		List<ReviewInfo>    allWordInfo = reviewInterface.getAllReview(reviewName, orderMethod,startDate,endDate);

		if (allWordInfo != null)
		{
			singleWordInfo = new ArrayList<SingleReviewWordInfo>(allWordInfo.size());	
			
			for (int i=0;i<allWordInfo.size();i++)
			{
				SingleReviewWordInfo singleword =new SingleReviewWordInfo();
				ReviewInfo reviewInfo = allWordInfo.get(i);
				singleword.setHeadStr(reviewInfo.getHeadWord());
				singleword.setHeadOrder(reviewInfo.getHeadWordOrder());
				
				singleWordInfo.add(singleword);
			}
		}
		
		return singleWordInfo;
	}

	@Override
	public boolean delListWordInfoFormData(int iOrder) 
	{
		// Deletes by review position and drops the cache.
		return delWordsInReview(iOrder);
	}
	
	@Override
	public String getCurDictPathFromWordIndex(int wordIndex) 
	{
		// wordIndex is an order in the whole review book, as for the other getters.
		ReviewInfo wordInfo = getOrderWordInfo(wordIndex);
		return wordInfo == null ? null : wordInfo.getDictPath();
	}
	
	@Override
	public int getCurWordSeqNoInItsDict(int wordIndex) 
	{
		// As above; -1 when there is no such word.
		ReviewInfo wordInfo = getOrderWordInfo(wordIndex);
		return wordInfo == null ? -1 : wordInfo.getHeadWordOrder();
	}  
}
