/*
 * Presents the words of one vocabulary book, chosen by initDict, through the HpDict dictionary
 * interface, and adds management of books and their words. Each index-based getter goes through
 * getOrderWordInfo, which turns a book index into a NewWordInfo by reading the book's sorted,
 * filtered list from NewWordInterface and keeping a window of up to 200 entries. It then points
 * dictInter at that word's source dictionary, and the call is forwarded there using the word's
 * sequence in that dictionary. The current book, sort order and search string decide the list, and
 * changing any of them or deleting words clears the cached window and total. getInstance creates
 * the single shared instance and must succeed before other calls.
 */
package com.valdefen.dict.normal.interfacemid;

import android.content.Context;

import com.valdefen.dict.global.DictDataType;
import com.valdefen.dict.global.GlobalInterface;
import com.valdefen.dict.global.NWADDRESULT;
import com.valdefen.dict.global.NWCOPYRESULT;
import com.valdefen.dict.global.NewWordOrderMETHOD;
import com.valdefen.dict.normal.parse.NewWordBookInfo;
import com.valdefen.dict.normal.parse.NewWordInfo;
import com.valdefen.dict.normal.parse.NewWordInterface;

import java.util.ArrayList;
import java.util.List;

public class InterNewWord implements HpDict {
	/**
	 * Process-wide singleton; stays null while database initialization fails, so each later
	 * getInstance call retries it.
	 */
	private static InterNewWord interNewWord = null;
	private static NewWordInterface newWordInterface = null;
	/**
	 * Reassigned by getOrderWordInfo and addNewWord, so it always follows the last word looked up
	 * or copied rather than the current book.
	 */
	private DictInterface dictInter = null;					//当前查询的字典
	private String curNWBookName = null;					//当前查询的生词本名称
	private NewWordOrderMETHOD orderMethod = NewWordOrderMETHOD.order_NEWWORD_A_Z;		//排序方式
	private String searchWordStr = null;				//搜索字串
	/**
	 * -1 means the list has not been loaded since the last clear; after a successful load it is at
	 * least 1, because an empty list is never stored.
	 */
	private int curNWBookWordTotal = -1;				//当前查询的生词本生词总数
	private final int SAVEWORDNUM = 200;				//缓存生词信息数量
	/**
	 * Book index of the first entry in nWInfoSave, or -1 when the window is empty.
	 */
	private int curSaveStartOrder = -1;					//缓存起始序号
	private List<NewWordInfo> nWInfoSave = new ArrayList<NewWordInfo>();							//缓存生词信息

	private InterNewWord() {
	}

	//获取生词接口句柄
	public static InterNewWord getInstance(Context iContext) {
		// The Context is only used on the first successful creation; later calls return the
		// existing instance and ignore it.
		if (interNewWord == null) {
			newWordInterface = new NewWordInterface();
			if (newWordInterface == null) {
				return null;
			}
			if (!newWordInterface.initDatabase(iContext)) {
				return null;
			}
			interNewWord = new InterNewWord();
		}
		return interNewWord;
	}

	//注销接口句柄
	public void destroyInterNewWord() {
		if (newWordInterface != null) {
			// The database is released and the singleton cleared, so the next getInstance builds a
			// new instance and initializes the database again.
			newWordInterface.destroyDB();
		}else {
			newWordInterface = null;
		}
		FactoryDictInterface.destoryDictInterface(null);
		interNewWord = null;
	}
	
	//设置排序方法
	public void setOrderMethod(NewWordOrderMETHOD iOrderMethod) {
		orderMethod = iOrderMethod;
		// The cached total and window belong to the old order, so they are dropped and rebuilt on
		// the next read.
		clearAllLoaderWordInfo();
	}

	//////
	//重写HpDict
	//////
	
	//字典初始化
	//下列接口功能为用sFilePath指定生词本的名,后续操作都针对来进行
	@Override
	public boolean initDict(String sFilePath) {
		// Only the path is meaningful here: it is taken as a book name.
		return initDict(DictDataType.FILE, sFilePath, 0, 0);	
	}

	@Override
	public boolean initDict(DictDataType openType, String filePathOrAddr,
			long offsetAddr, long dataLength) {
		// openType, offsetAddr and dataLength are not used; a book is selected only if
		// NewWordInterface reports that a book with this name exists.
		boolean bRet = false;
		if (filePathOrAddr != null && newWordInterface != null) {
			if (newWordInterface.IsNewWordBookExist(filePathOrAddr)) {
				curNWBookName = filePathOrAddr;
				// Switching books also drops any search string, so the new book is listed
				// unfiltered.
				clearAllLoaderWordInfo();
				searchWordStr = null;
				bRet = true;
			}
		}
		return bRet;
	}

	//销毁字典接口
	@Override
	public void destoryDict() {
	}

	//获取字典名
	//下列接口功能为指示生词本sFilePath是否存在
	@Override
	public String getDictName(String sFilePath) {
		if (newWordInterface == null) {
			return null;
		}
		if (!newWordInterface.IsNewWordBookExist(sFilePath)) {
			return null;
		}
		// The book name doubles as the dictionary name; null means no such book.
		return sFilePath;
	}

	//获取当前生词本的生词总数
	@Override
	public int getWordTotalNum() {
		if (curNWBookWordTotal < 0) {
			// Returns 0 both for an empty or filtered-out book and for no selected book, since a
			// failed load leaves the total at -1.
			if (!loaderNewWordInCurBook(0)) {
				return 0;
			}
		}
		return curNWBookWordTotal;
	}

	//暂不使用
	@Override
	public int getHeadWordLanguage() {
		return 0;
	}

	//暂不使用
	@Override
	public int getExplainLanguage() {
		return 0;
	}

	//获取给定索引的当前生词本中生词的原始字典所属解释信息
	@Override
	public String getExplain(int iOrder) {
		NewWordInfo newWordInfo = getOrderWordInfo(iOrder);
		if (newWordInfo == null) {
			return null;
		}
		if (dictInter == null) {
			return null;
		}
		// The book index has been translated into the word's sequence in its own dictionary, which
		// is what dictInter expects.
		return dictInter.getExplain(newWordInfo.getWordOrder());
	}

	//暂不使用
	@Override
	public String getShortExplain(int iWordOrder) {
		return null;
	}

	//获取给定索引的当前生词本中生词的原始字典所属Html解释信息
	@Override
	public String getExplainHtml(int iOrder) {
		NewWordInfo newWordInfo = getOrderWordInfo(iOrder);
		if (newWordInfo == null) {
			return null;
		}
		if (dictInter == null) {
			return null;
		}
		return dictInter.getExplainHtml(newWordInfo.getWordOrder());
	}

	//设置搜索字串
	@Override
	public int wordSearchInnerDict(String srcWord) {
		clearAllLoaderWordInfo();
		searchWordStr = srcWord;
		// Does no search itself and always returns 0; the string only filters the list that the
		// next load fetches.
		return 0;
	}

	//获取给定索引的当前生词本中生词
	@Override
	public String getHeadWordStr(int iWordOrder) {
		String bRet = null;
		NewWordInfo newWordInfo = getOrderWordInfo(iWordOrder);
		if (newWordInfo == null) {
			return null;
		}
		if (dictInter == null) {
			return null;
		}
		// A negative sequence marks a non-word entry; under dictionary sorting it acts as a group
		// heading and shows the file name taken from its dictionary path, otherwise it yields
		// null.
		if (newWordInfo.getWordOrder() < 0) {
			if (orderMethod == NewWordOrderMETHOD.order_DICT_SORT) {
				bRet = InterCom.getFileNameByPath(newWordInfo.getDictPath());
			}
		}else {
			bRet = newWordInfo.getNewWord();
		}
		return bRet;
	}

	//获取给定索引的当前生词本中生词类型
	@Override
	public HeadWordTYPE getHeadWordType(int iWordOrder) {
		HeadWordTYPE iRet = HeadWordTYPE.INVALID;
		NewWordInfo newWordInfo = getOrderWordInfo(iWordOrder);
		if (newWordInfo == null) {
			return HeadWordTYPE.INVALID;
		}
		if (dictInter == null) {
			return HeadWordTYPE.INVALID;
		}
		// Mirrors getHeadWordStr: heading entries are DICTNAME only under order_DICT_SORT,
		// otherwise INVALID.
		if (newWordInfo.getWordOrder() < 0) {
			if (orderMethod == NewWordOrderMETHOD.order_DICT_SORT) {
				iRet = HeadWordTYPE.DICTNAME;
			}
		}else {
			iRet = HeadWordTYPE.HEADWORD;
		}
		return iRet;
	}

	//判定给定索引的当前生词本中生词是否有语音
	@Override
	public boolean judgeWordHaveVoice(int iWordOrder, GlobalInterface.VOICEKIND iVoiceKind) {
		boolean bRet = false;
		NewWordInfo newWordInfo = getOrderWordInfo(iWordOrder);
		if (newWordInfo == null) {
			return false;
		}
		if (dictInter == null) {
			return false;
		}
		// Heading entries have no word in a dictionary, so voice and grammar queries return false,
		// null or 0 for them.
		if (newWordInfo.getWordOrder() >= 0) {
			bRet = dictInter.judgeWordHaveVoice(newWordInfo.getWordOrder(), iVoiceKind);
		}
		return bRet;
	}

	//获取给定索引的当前生词本中生词语音
	@Override
	public byte[] getWordVoiceData(int iWordOrder, GlobalInterface.VOICEKIND iVoiceKinds) {
		byte[] bRet = null;
		NewWordInfo newWordInfo = getOrderWordInfo(iWordOrder);
		if (newWordInfo == null) {
			return null;
		}
		if (dictInter == null) {
			return null;
		}
		if (newWordInfo.getWordOrder() >= 0) {
			bRet = dictInter.getWordVoiceData(newWordInfo.getWordOrder(), iVoiceKinds);
		}
		return bRet;
	}

	//获取给定索引的当前生词本中生词指定语法条数
	@Override
	public int GetDictXXGrammarNum(int iWordOrder, GrammarNAME grammarNAME) {
		int bRet = 0;
		NewWordInfo newWordInfo = getOrderWordInfo(iWordOrder);
		if (newWordInfo == null) {
			return 0;
		}
		if (dictInter == null) {
			return 0;
		}
		if (newWordInfo.getWordOrder() >= 0) {
			bRet = dictInter.GetDictXXGrammarNum(newWordInfo.getWordOrder(), grammarNAME);
		}
		return bRet;
	}

	//获取给定索引的当前生词本中在某语法之前的指定语法条数
	@Override
	public int GetDictXXGrammarNumBefYYGrammar(int iWordOrder,
			GrammarNAME bfGrammarNAME, GrammarNAME bhGrammarNAME) {
		int bRet = 0;
		NewWordInfo newWordInfo = getOrderWordInfo(iWordOrder);
		if (newWordInfo == null) {
			return 0;
		}
		if (dictInter == null) {
			return 0;
		}
		if (newWordInfo.getWordOrder() >= 0) {
			bRet = dictInter.GetDictXXGrammarNumBefYYGrammar(newWordInfo.getWordOrder(), bfGrammarNAME, bhGrammarNAME);
		}
		return bRet;
	}

	//获取给定索引的当前生词本中生词指定语法指定条数的文本内容
	@Override
	public String GetDictXXGrammarStr(int iWordOrder, GrammarNAME grammarNAME,
			int iNum) {
		String bRet = null;
		NewWordInfo newWordInfo = getOrderWordInfo(iWordOrder);
		if (newWordInfo == null) {
			return null;
		}
		if (dictInter == null) {
			return null;
		}
		if (newWordInfo.getWordOrder() >= 0) {
			bRet = dictInter.GetDictXXGrammarStr(newWordInfo.getWordOrder(), grammarNAME, iNum);
		}
		return bRet;
	}

	//获取给定索引的当前生词本中生词指定语法指定条数的原始二进制内容
	@Override
	public byte[] GetDictXXGrammarByte(int iWordOrder, GrammarNAME grammarNAME,
			int iNum) {
		byte[] bRet = null;
		NewWordInfo newWordInfo = getOrderWordInfo(iWordOrder);
		if (newWordInfo == null) {
			return null;
		}
		if (dictInter == null) {
			return null;
		}
		if (newWordInfo.getWordOrder() >= 0) {
			bRet = dictInter.GetDictXXGrammarByte(newWordInfo.getWordOrder(), grammarNAME, iNum);
		}
		return bRet;
	}

	//获取给定索引的当前生词本中生词Html解释信息
	@Override
	public String getCertainGrammarHtml(int iWordOrder, int iNum) {
		String bRet = null;
		NewWordInfo newWordInfo = getOrderWordInfo(iWordOrder);
		if (newWordInfo == null) {
			return null;
		}
		if (dictInter == null) {
			return null;
		}
		if (newWordInfo.getWordOrder() >= 0) {
			bRet = dictInter.getCertainGrammarHtml(newWordInfo.getWordOrder(), iNum);
		}
		return bRet;
	}

	//获取字典类型
	@Override
	public HPDICTTYPE getDictType() {
		return HPDICTTYPE.NEWWORD;
	}
	
	////////
	//以下为内部接口函数
	/////////
	
	//创建生词本
	public NWADDRESULT createNWBook(String newBookName, int bookType) {
		// Unlike the methods that check newWordInterface, this and the other one-line
		// pass-throughs below call it directly, so getInstance must have succeeded first.
		return newWordInterface.addNewWordBook(newBookName, bookType);
	}
	
	//获取创建新生词本的默认名称
	public String getCreateNWBookDefaultName() {
		if (newWordInterface == null) {
			return null;
		}
		// Tries "Card1" to "Card999" and returns the first free name; for example, with Card1 and
		// Card2 taken it returns "Card3", and it returns null when all 999 exist.
		for (int i = 0; i < 999; i ++) {
			String defName = "Card" + (i + 1);
			if (!newWordInterface.judgeNewWordBookExist(defName)) {
				return defName;
			}
		}
		return null;
	}
	
	//获取所有生词本信息
	public List<NewWordBookInfo> getAllNWBookInfo() {
		return newWordInterface.getAllNewWordBookInfo();
	}
	
	//重命名生词本
	public boolean renameNWBook(String oldBookName, String newBookName, int bookStyle) {
		return newWordInterface.modifyNewWordBookName(oldBookName, newBookName, bookStyle);
	}
	
	//复制生词到nameNWBook生词本
	public NWCOPYRESULT addNewWord(String dictFilePathName, int wordSeqInDict, String[] nameNWBook) {
		if (newWordInterface == null) {
			return NWCOPYRESULT.FAILURE;
		}
		// The head word and its language are read from this dictionary, so the word is copied by
		// its text, language, sequence and dictionary path.
		dictInter = FactoryDictInterface.createDictInterface(dictFilePathName);
		if (dictInter == null) {
			return NWCOPYRESULT.FAILURE;
		}
		boolean allSameBook = true;
		boolean haveFullBook = false;
		boolean havePartSameBook = false;
		boolean allAddNewFailure = true;
		// Each target book is tried separately, so the word can land in some books and not in
		// others; the flags below only summarize the outcomes.
		for (int i = 0; i < nameNWBook.length; i ++) {
			NWADDRESULT retBuf = newWordInterface.addNewWord(dictInter.getHeadWordStr(wordSeqInDict), wordSeqInDict, dictInter.getHeadWordLanguage(), nameNWBook[i], 0, dictFilePathName);
			if (retBuf != NWADDRESULT.FAILURE) {
				allAddNewFailure = false;
			}
			if (retBuf != NWADDRESULT.REPEAT) {
				allSameBook = false;
				if (retBuf == NWADDRESULT.FULL) {
					haveFullBook = true;
				}
			}else {
				havePartSameBook = true;
			}
		}
		//全部重复
		if (allSameBook) {
			return NWCOPYRESULT.REPEAT;
		}
		//全满
		if (haveFullBook) {
			return NWCOPYRESULT.FULL;
		}
		//部分重复
		if (havePartSameBook) {
			return NWCOPYRESULT.PARTREPEAT;
		}
		//出现错误
		if (allAddNewFailure) {
			return NWCOPYRESULT.FAILURE;
		}
		
		return NWCOPYRESULT.SUCESS;
	}

	//删除生词本delNWBookName
	public boolean delNWBook(String delNWBookName) {
		return newWordInterface.delNewWordBook(delNWBookName);
	}

	//清除当前生词本
	public boolean clearCurNWBook() {
		if (curNWBookName == null) {
			return false;
		}
		// Uses the one-argument delNewWord with only the book name, then drops the cache so the
		// emptied list is reloaded.
		boolean bRet = newWordInterface.delNewWord(curNWBookName);
		clearAllLoaderWordInfo();
		return bRet;
	}

	//根据当前查询排序方法,顺序删除除当前生词本wordOrder索引的生词
	public boolean[] delWordsInNWBook(int[] wordOrder) {
		if (wordOrder == null) {
			return null;
		}
		boolean[] retAll = new boolean[wordOrder.length];
		NewWordInfo[] infoAll = new NewWordInfo[wordOrder.length];
		for (int i = 0; i < wordOrder.length; i ++) {
			infoAll[i] = getOrderWordInfo(wordOrder[i]);
		}
		for (int i = 0; i < wordOrder.length; i ++) {
			if (infoAll[i] == null) {
				retAll[i] = false;
			}else if (infoAll[i].getWordOrder() < 0) {
				// Heading entries are counted as deleted without touching the database.
				retAll[i] = true;
			}else {
				retAll[i] = newWordInterface.delNewWord(curNWBookName, infoAll[i].getWordOrder(), infoAll[i].getDictPath());
			}
		}
		// Every index in wordOrder is resolved before the first deletion, so all resolve against
		// the listing as it was before any deletion.
		clearAllLoaderWordInfo();
		return retAll;
	}
	
	//根据当前查询排序方法,删除除当前生词本wordOrder索引的生词
	public boolean delWordsInNWBook(int wordOrder) {
		boolean bret = delWordsInNWBookProc(wordOrder);
		// Later entries shift down after a deletion, so the cache is cleared; callers deleting
		// several words one at a time must allow for that renumbering.
		clearAllLoaderWordInfo();
		return bret;
	}
	
	private boolean delWordsInNWBookProc(int wordOrder) {
		NewWordInfo newWordInfo = getOrderWordInfo(wordOrder);
		if (newWordInfo == null) {
			return false;
		}
		if (newWordInfo.getWordOrder() < 0) {
			return true;
		}
		return newWordInterface.delNewWord(curNWBookName, newWordInfo.getWordOrder(), newWordInfo.getDictPath());
	}

	//根据当前查询排序方法,复制除当前生词本wordOrder序号的生词到生词本otherNWBookName
	//当返回NWCOPYRESULT值错误时,生词并非都没有复制,而是对于otherNWBookName的多个生词本而言的
	public NWCOPYRESULT copyWordsToOtherNWBook(int[] wordOrder, String[] otherNWBookName) {
		if (wordOrder == null || otherNWBookName == null) {
			return NWCOPYRESULT.FAILURE;
		}
		boolean allSameBook = true;
		boolean haveFullBook = false;
		boolean havePartSameBook = false;
		boolean allAddNewFailure = true;
		// Indices that resolve to no entry are skipped and do not affect the summary; each
		// remaining word is copied to every target book through addNewWord, and its result is
		// folded in with the same priority as in addNewWord.
		for (int i = 0; i < wordOrder.length; i ++) {
			NewWordInfo newWordInfo = getOrderWordInfo(wordOrder[i]);
			if (newWordInfo == null) {
				continue;
			}
			NWCOPYRESULT copyRet = addNewWord(newWordInfo.getDictPath(), newWordInfo.getWordOrder(), otherNWBookName);
			if (copyRet != NWCOPYRESULT.FAILURE) {
				allAddNewFailure = false;
			}
			if (copyRet != NWCOPYRESULT.REPEAT) {
				allSameBook = false;
				//全满
				if (copyRet == NWCOPYRESULT.FULL) {
					haveFullBook = true;
				}
			}else {
				//部分重复
				havePartSameBook = true;
			}
		}
		//全部重复
		if (allSameBook) {
			return NWCOPYRESULT.REPEAT;
		}
		//全满
		if (haveFullBook) {
			return NWCOPYRESULT.FULL;
		}
		//部分重复
		if (havePartSameBook) {
			return NWCOPYRESULT.PARTREPEAT;
		}
		//出现错误
		if (allAddNewFailure) {
			return NWCOPYRESULT.FAILURE;
		}
		
		return NWCOPYRESULT.SUCESS;
	}
	
	//获取当前生词本信息
	private NewWordInfo getOrderWordInfo(int wordOrder) {
		NewWordInfo nowWordInfo = null;
		if (curNWBookName == null) {
			return null;
		}
		// Loads from index 0 first so the total is known before the range check.
		if (curNWBookWordTotal < 0) {
			if (!loaderNewWordInCurBook(0)) {
				return null;
			}
		}
		if (wordOrder >= curNWBookWordTotal) {
			return null;
		}
		// Window hit when curSaveStartOrder <= wordOrder < curSaveStartOrder + 200; the size check
		// also covers a shorter final window. For example, with a window starting at 100 and a
		// total of 250, index 260 is already rejected above, and index 240 reads slot 140.
		if (wordOrder < (curSaveStartOrder + SAVEWORDNUM) && wordOrder >= curSaveStartOrder) {
			if (wordOrder - curSaveStartOrder < nWInfoSave.size()) {
				nowWordInfo = nWInfoSave.get(wordOrder - curSaveStartOrder);
			}
		}else {
			// On a miss the window is reloaded to start exactly at wordOrder, so reading upward
			// hits the cache for the next 199 indices. A negative index fails inside the loader
			// and gives null.
			if (loaderNewWordInCurBook(wordOrder)) {
				nowWordInfo = nWInfoSave.get(wordOrder - curSaveStartOrder);
			}
		}
		if (nowWordInfo != null) {
			// This redirect is what makes dictInter valid for the caller, so every getter must
			// call getOrderWordInfo before using dictInter.
			dictInter = FactoryDictInterface.createDictInterface(nowWordInfo.getDictPath());
		}
		return nowWordInfo;
	}
	
	//清除当前保存的所有信息
	private void clearAllLoaderWordInfo() {
		curSaveStartOrder = -1;
		curNWBookWordTotal = -1;
		nWInfoSave.clear();
	}
	
	//加载生词本的生词信息,start指定起始位置,最多保存SAVEWORDNUM个
	private boolean loaderNewWordInCurBook(int start) {
		boolean bret = false;
		if (curNWBookName == null) {
			return bret;
		}
		//起始序号合法性判定
		if (curNWBookWordTotal > 0) {
			if (start >= curNWBookWordTotal || start < 0) {
				return bret;
			}
		}
		bret = true;
		// The whole list is fetched on every reload, in the current order and filtered by the
		// search string, and only a slice is kept.
		List<NewWordInfo> allNWordInfo = newWordInterface.getNewWordAll(curNWBookName, orderMethod, searchWordStr);
		if (allNWordInfo == null || allNWordInfo.size() == 0) {
			return false;
		}
		//起始序号合法性判定
		if (start >= allNWordInfo.size() || start < 0) {
			// When the start is beyond a list whose size has changed, the window is still rebuilt
			// from 0 and the total updated, but false is returned so the caller does not read the
			// requested index.
			if (curNWBookWordTotal == allNWordInfo.size()) {
				return false;
			}else {
				start = 0;
				bret = false;
			}
		}
		curSaveStartOrder = start;
		curNWBookWordTotal = allNWordInfo.size();
		nWInfoSave.clear();
		int iSaveNum;
		// Keeps at most 200 entries. For example, with a total of 450, start 300 keeps 150 entries
		// (300 to 449), and start 100 keeps 200 entries (100 to 299).
		if ((curNWBookWordTotal - start) <= SAVEWORDNUM) {
			iSaveNum = curNWBookWordTotal - start;
		}else {
			iSaveNum = SAVEWORDNUM;
		}
		for (int saveIndex = 0; saveIndex < iSaveNum; saveIndex ++) {
			nWInfoSave.add(allNWordInfo.get(saveIndex + start));
		}
		
		return bret;
	}
	
	//判定当前在dictFilePathName中的索引为wordOrder的生词是否在当前生词本中
	public boolean isCurWordExistInNWBook(String dictFilePathName, int wordOrder) {
		// Only the dictionary sequence and path are passed; the current book name is not.
		return newWordInterface.IsNewWordExist(wordOrder, dictFilePathName);
	}

	@Override
	public boolean delListWordInfoFormData(int index) {
		// Goes through the single-index delete, so the cache is cleared after each call.
		return delWordsInNWBook(index);
	}

	@Override
	public String getCurDictPathFromWordIndex(int wordIndex) {
		// wordIndex is an order in the whole book, as for the other getters.
		NewWordInfo newWordInfo = getOrderWordInfo(wordIndex);
		return newWordInfo == null ? null : newWordInfo.getDictPath();
	}

	@Override
	public int getCurWordSeqNoInItsDict(int wordIndex) {
		// As above; -1 when there is no such word.
		NewWordInfo newWordInfo = getOrderWordInfo(wordIndex);
		// A heading entry returns its own negative sequence, so -1 is not the only negative
		// result.
		return newWordInfo == null ? -1 : newWordInfo.getWordOrder();
	}

}
