/*
 * Gives callers one dictionary file to work with: initDict builds a parser through ParseFactory
 * and, on success, an explanation helper and a headword helper over that same parser. Later calls
 * go either straight to the parser or through those helpers, and most of them first check that a
 * parser exists, returning 0, -1, null or false when none does. Explanation bytes become HTML
 * through FileHtmlUtil with the parser's explain codepage, and voice lookups hand the headword
 * bytes, language and codepage to InterGetVoice. destoryDict releases the parser through
 * ParseFactory by its file path.
 */
package com.valdefen.dict.normal.interfacemid;

import com.valdefen.dict.global.DictDataType;
import com.valdefen.dict.global.DictOrderNamePath;
import com.valdefen.dict.global.GlobalInterface;
import com.valdefen.dict.global.Log;
import com.valdefen.dict.global.PictureStruct;
import com.valdefen.dict.normal.parse.ParseFactory;
import com.valdefen.dict.normal.parse.ParseInterface;

public class DictInterface implements HpDict 
{
	private static final String TAG = "DictInterface";

	/**
	 * Null until an initDict call succeeds; the lookup methods below test it to decide between a
	 * fixed error value and a real call.
	 */
	private ParseInterface parseInter = null;

	/**
	 * Both helpers are built over the current parser in initDict and are replaced only when an
	 * init succeeds.
	 */
	private InterGetExplain interGetExplain = null;

	private InterGetHeadWord interGetHeadWord = null;

	public DictInterface() 
	{
	};

	// 字典句柄初始化,根据字典文件全路径初始化字典，成功返回true ，失败返回false
	public boolean initDict(String sFilePath) 
	{
		boolean result = true;
		// The single-path form always reads the dictionary as a plain file (DictDataType.FILE).
		parseInter = ParseFactory.createParseObj(DictDataType.FILE, sFilePath);
		if (parseInter == null) 
		{
			result = false;
		} 
		else 
		{
			interGetExplain = new InterGetExplain(parseInter);
			interGetHeadWord = new InterGetHeadWord(parseInter);
		}
		
		return result;
	}

	public boolean initDict(DictDataType dataType, String filePath, long baseAddr, long length) 
	{
		boolean result = true;
		// Here the data source is chosen by dataType, and baseAddr and length are passed to
		// ParseFactory unchanged.
		parseInter = ParseFactory.createParseObj(dataType, filePath, baseAddr, length);
		if (parseInter == null) 
		{
			result = false;
		} 
		else 
		{
			interGetExplain = new InterGetExplain(parseInter);
			interGetHeadWord = new InterGetHeadWord(parseInter);
		}
		return result;
	}
	
	/**
	 * 根据字典的序号初始化字典
	 * @param iDictNameOrder
	 * @return
	 */
	public boolean initDict(int iDictNameOrder)
	{
		DictOrderNamePath dictPath = new DictOrderNamePath();
		// The order number is turned into a path by DictOrderNamePath, and that path then goes
		// through initDict(String).
		String sFilePath = dictPath.GetDictPathByOrder(iDictNameOrder);
		return initDict(sFilePath);
	}

	// 销毁字典
	public void destoryDict() 
	{
		
		if (parseInter != null) 
		{
			logOut("destoryDict()");
			// The parser is released by its own file path; parseInter is not cleared here, so the
			// null checks in the other methods still pass after this call.
			String dictPath = parseInter.getDictFilePath();
			ParseFactory.destoryParseObj(dictPath);
		}

	}

	// 得到该字典的单词总数目，错误返回0
	public int getWordTotalNum()
	{
		// Returns 0 both when no dictionary is loaded and when the parser itself reports zero
		// words.
		if (parseInter == null) 
		{
			return 0;
		} 
		else
		{
			int totalNum = parseInter.getWordTotalNum();
			logOut("getWordTotalNum: " + totalNum);
			return totalNum;
		}
	}

	// 获取单词语言类型，错误返回0
	public int getHeadWordLanguage()
	{
		if (parseInter == null) 
		{

			return 0;
		} 
		else 
		{
			int headWordLang = parseInter.getHeadWordLanguage();
			logOut("getHeadWordLanguage: " + headWordLang);
			return headWordLang;
		}
	}

	// 获取注释语言类型,错误返回-1
	public int getExplainLanguage()
	{
		// No dictionary gives -1 here, while getHeadWordLanguage gives 0 in the same case.
		if (parseInter == null) 
		{
			return -1;
		} 
		else 
		{
			int explainLang = parseInter.getExplainLaguage();
			logOut("getExplainLanguage: " + explainLang);
			return explainLang;
		}
	}

	// 根据文件路径获取字典名称
	public String getDictName(String filPathName) 
	{
		// Works on the string alone, so no dictionary needs to be loaded.
		return getDictNameFromPath(filPathName);
	}

	// 取路径中最后一个'/'之后、扩展名之前的部分
	public String getDictNameFromPath(String fileName) 
	{
		int startPoint = 0;
		int endPoint = 0;
		// Scans from the end: each '.' found moves endPoint left, and the first '/' sets
		// startPoint just after it and stops. Example: "/sd/dict.hp.dat" sets endPoint to 11, then
		// to 8 at the earlier dot, and startPoint to 4, giving "dict".
		for (int iLoop = fileName.length() - 1; iLoop > 0; iLoop--) 
		{
			char byteStr = fileName.charAt(iLoop);
			if (byteStr == '.') 
			{
				endPoint = iLoop;
			} 
			else if (byteStr == '/') 
			{
				startPoint = iLoop + 1;
				break;
			}
		}

		// With no dot after the last '/', endPoint stays 0 and is below startPoint, so the name
		// runs to the end: "/sd/dict" gives startPoint 4, endPoint 8 and "dict".
		if (endPoint < startPoint)
		{
			endPoint = fileName.length();
		}
		return fileName.substring(startPoint, endPoint);
	}

	// 获取单词注释信息，输入参数为单词序号，成功返回包含注释信息的字符串，失败返回null。
	public String getExplain(int iOrder)
	{
		if (parseInter == null) {
			return null;
		} else {
			// Plain text comes through the explanation helper, while getExplainHtml reads the
			// parser's raw bytes directly.
			String strExplain = interGetExplain.getExplain(iOrder);
			logOut("getExplain: " + strExplain);
			return strExplain;
		}

	}

	// 获取单词注释的Html
	public String getExplainHtml(int iOrder) 
	{
		String explainHtml = null;
		    
		if (parseInter != null) 
		{
			// HTML is built only when the parser returns bytes for this entry; otherwise the
			// method returns null.
			byte[] explainByte = parseInter.getExplain(iOrder);
			if(null != explainByte)
			{
				explainHtml = FileHtmlUtil.ChangeArrayToHtmlStr(interGetExplain, explainByte,
						parseInter.getExplainCodepage(), 
						iOrder);
			}
		}
		
		return explainHtml;
	}
	
	/**
	 * 根据词序和grammar顺序号，得到一种特定词性(grammar)的祥细解释Html
	 * @param iWordOrder
	 * @param grammarIndex
	 * @return
	 */
	public String getCertainGrammarHtml(int iWordOrder, int grammarIndex)
	{
		String certainGrammarHtml = null;
		if (parseInter == null)
		{
			return null;
		}
		
		// The bytes picked by grammarIndex come from the explanation helper and go through the
		// same HTML conversion and codepage as getExplainHtml.
		byte[] certainGrammarByte = interGetExplain.getAllXXGrammarByteAddTag(iWordOrder, grammarIndex);
		if(null != certainGrammarByte)
		{
			certainGrammarHtml = FileHtmlUtil.ChangeArrayToHtmlStr(interGetExplain,
					certainGrammarByte,
					parseInter.getExplainCodepage(),
					iWordOrder);
		}
		
		return certainGrammarHtml;
	}

	// 判定单词是否有读音。输入参数为单词序号以及读音类型，找到返回true，没找到返回false。
	public boolean judgeWordHaveVoice(int iWordOrder, GlobalInterface.VOICEKIND iVoiceKind)
	{
		boolean bFind = false;
		
		if (parseInter == null) 
		{
			return false;
		} 
		else 
		{
			// Voice lookups work from the headword's raw bytes plus the headword language and
			// codepage, not from the order number itself.
			byte [] headWordByte = parseInter.getHeadWord(iWordOrder);
			bFind = InterGetVoice.haveVoice(headWordByte, iVoiceKind, parseInter.getHeadWordLanguage(), parseInter.getHeadWordCodepage());
		}
		
		return bFind; 
	}

	// 获取单词的某个语言标记的读音数据,以字节数组的形式返回
	public byte[] getWordVoiceData(int iWordOrder, GlobalInterface.VOICEKIND iVoiceKind) 
	{
		byte[] VoiceData = null;
		if (parseInter == null) 
		{
			return null;
		} 
		else 
		{
			byte[] headWordByte = parseInter.getHeadWord(iWordOrder);
			// Same headword lookup as judgeWordHaveVoice; the data returned is whatever
			// InterGetVoice produces for that word and voice kind.
			VoiceData = InterGetVoice.getVoiceData(headWordByte, iVoiceKind, parseInter.getHeadWordLanguage()
					, parseInter.getHeadWordCodepage());
		}

		return VoiceData;
	}

	// 获取单词相关图片数量。输入参数为单词的序号，字典未初始化时返回0
	@Deprecated
	public int getWordPicNum(int iWordOrder) 
	{
		// Passes straight through to the parser; this method handles only the case where no
		// dictionary is loaded.
		if (parseInter == null) 
		{
			return 0;
		} 
		else 
		{
			return parseInter.getWordPicNum(iWordOrder);
		}
	}

	// 获取单词相关图片信息。输入参数为单词序号和单词图片序号，字典未初始化时返回null
	@Deprecated
	public PictureStruct getWordPicInfo(int iWordOrder, int iPicOrder) 
	{
		if (parseInter == null) 
		{
			return null;
		} 
		else
		{
			return parseInter.getWordPicInfo(iWordOrder, iPicOrder);

		}
	}

	//日志输出(当前不输出任何内容)
	static void logOut(String info) 
	{
	}

	// 精确匹配单词,返回匹配到的单词序号,失败返回负数
	@Override
	public int wordSearchInnerDict(String searchWord) 
	{
		// Null or empty input returns -1 at once; otherwise the precise match runs with 0 as its
		// last argument, and a negative result is logged through Log.i.
		int iMatchID = -1;
		if (null == searchWord) 
		{
			return iMatchID;
		}
		else if(searchWord.length() == 0)
		{
			return iMatchID;
		}

		// Tests the headword helper rather than parseInter; initDict sets both together when it
		// succeeds.
		if (interGetHeadWord != null) 
		{
			GlobalInterface.SEARCHMODE searchMode = GlobalInterface.SEARCHMODE.PRECISEMODE;
			logOut("待匹配字符串为：" + searchWord);
			iMatchID = interGetHeadWord.PreciseMatchWord(searchMode, searchWord, 0);
			if (iMatchID < 0) 
			{
				Log.i(TAG, "PreciseMatchWord(): " + searchWord + " match failed!!");
			}
		}

		return iMatchID;
	}

	/**
	 * 在字典中查找单词
	 * @param searchWord
	 * @return
	 */
	public int wordSearchInDict(String searchWord)
	{
		// Same precise search as wordSearchInnerDict, but a failed match is not logged.
		int iMatchID = -1;
		if(null == searchWord)
		{
			return iMatchID;
		}
		else if(searchWord.length() == 0)
		{
			return iMatchID;
		}
		
		if(null != interGetHeadWord)
		{
			GlobalInterface.SEARCHMODE searchMode = GlobalInterface.SEARCHMODE.PRECISEMODE;
			logOut("待匹配字符串为：" + searchWord);
			iMatchID = interGetHeadWord.PreciseMatchWord(searchMode, searchWord, 0);
		}
		
		return iMatchID; 
	}

	// 获得单词的字符串
	public String getHeadWordStr(int iWordOrder)
	{
		if (parseInter == null) 
		{
			return null;
		} 
		else 
		{
			String headWordStr = interGetHeadWord.getHeadWordStr(iWordOrder);
			logOut("getHeadWordStr: " + headWordStr);
			return headWordStr;
		}
	}

	// 得到该词典的xx词性数目
	public int GetDictXXGrammarNum(int iWordOrder, GrammarNAME grammarName)
	{
		if (parseInter == null)
		{
			return 0;
		}
		// The grammar lookups forward to the explanation helper with no further checks beyond the
		// missing-dictionary case.
		return interGetExplain.GetDictXXGrammarNum(iWordOrder, grammarName);
	}

	// 得到词典词性xx之前有yy词性的数目
	public int GetDictXXGrammarNumBefYYGrammar(int iWordOrder, GrammarNAME xxGrammarName,
			GrammarNAME ifIsExistBeforeXX) 
	{
		if (parseInter == null)
		{
			return 0;
		}
		return interGetExplain.GetDictXXGrammarNumBefYYGrammar(iWordOrder, xxGrammarName, ifIsExistBeforeXX);
	}

	// 得到词典词性xx的解释
	public String GetDictXXGrammarStr(int iWordOrder, GrammarNAME grammarName, int iInfoIndex) 
	{
		if (parseInter == null)
		{
			return null;
		}
		return interGetExplain.GetDictXXGrammarStr(iWordOrder, grammarName, iInfoIndex);
	}

	// 得到词典词性xx的解释(字节形式)
	public byte[] GetDictXXGrammarByte(int iWordOrder, GrammarNAME grammarName, int iInfoIndex) 
	{
		if (parseInter == null)
		{
			return null;
		}
		return interGetExplain.GetDictXXGrammarByte(iWordOrder, grammarName, iInfoIndex);
	}

	// 获取单词简单解释,普通字典不支持,返回null
	public String getShortExplain(int iWordOrder) 
	{
		// A normal dictionary has no short explanation, so this always returns null.
		return null;
	}
	
	@Override
	public HPDICTTYPE getDictType()
	{
		// Fixed type that marks this as a normal single-file dictionary.
		return HPDICTTYPE.NORMALDICT;
	}
	
	/**
	 * 得到词条(短语，台语，词汇等)的类型
	 * @param iWordOrder 词条序号
	 * @return
	 */
	@Override
	public HeadWordTYPE getHeadWordType(int iWordOrder)
	{
		// Every entry is reported as a HEADWORD, whatever iWordOrder is.
		return HeadWordTYPE.HEADWORD; 
	}
	
	@Override
	public boolean delListWordInfoFormData(int iOrder)
	{
		// Deleting entries is refused here, so this always returns false.
		return false;
	}
	
	@Override
	public String getCurDictPathFromWordIndex(int wordIndex)
	{
		// No per-word path is kept here, so this returns null and the method below returns 0.
		return null;
	}
	
	@Override
	public int getCurWordSeqNoInItsDict(int position)
	{
		return 0;
	}

}
