package com.valdefen.dict.normal.interfacemid;

import com.valdefen.dict.global.DictDataType;
import com.valdefen.dict.global.GlobalInterface;

/**
 * 字典中接口
 */
public interface HpDict{
	/**
	 * 常用词典类型
	 */
	public enum HPDICTTYPE
	{
		/**
		 * Returned by getDictType. Reordering the constants changes their ordinal() values.
		 */
		NORMALDICT,	/*普通词典*/ 
		NEWWORD,	/*生词本*/ 
		REVIEW		/*复习窗*/ 
	}
	/**
	 * @Name initDict
	 * @Description 初始化当前词典
	 * @param dataType 当前字典的类型
	 * @param dictPath 字典路径
	 * @param offset 字典的偏移地址
	 * @param length 字典文件的长度
	 * @return true 成功，false 不成功
	 */
	public boolean initDict(DictDataType dataType, String dictPath, long offset, long length);
	
	/**
	 * 没有进行初始化词典，在搜索词时进行词典的寻找
	 * @Name initDict
	 * @param wordStr 头词
	 */
	public boolean initDict(String wordStr);
	
	/**
	 * @Name getDictName
	 * 返回本字典的名称
	 */
	public String getDictName(String dictPath);

	/**
	 * @Name getDictType
	 * @return 返回字典类型
	 */
	public HPDICTTYPE getDictType();

	/**
	 * @Name wordSearchInnerDict
	 * @param wordStr 头词
	 * @return 单词在本字典的序号
	 */
	public int wordSearchInnerDict(String wordStr);

	/**
	 * @Name destoryDict
	 * @Description 销毁词典
	 */
	public void destoryDict();

	/**
	 * @Name getWordTotalNum
	 * @Description 本词典单词总个数
	 * @return
	 */
	public int getWordTotalNum();

	/**
	 * @Name getHeadWordStr
	 * @Description 得到头词
	 * @param wordSeq 序号
	 * @return 某个单词的头词
	 */
	public String getHeadWordStr(int wordSeq);

	/**
	 * @Name getHeadWordType
	 * @Description 这个词的类型
	 * @param wordSeq 单词的序号
	 * @return 头词类型
	 */
	public HeadWordTYPE getHeadWordType(int wordSeq);

	/**
	 * @Name getCurWordSeqNoInItsDict
	 * @param wordSeq 序号
	 * @return 当前单词是其所在词典中的第几个单词
	 */
	public int getCurWordSeqNoInItsDict(int wordSeq);

	/**
	 * @Name getCurDictPathFromWordIndex
	 * @param nCurSeqInList 序号
	 * @return 当前单词所在字典路径
	 */
	public String getCurDictPathFromWordIndex(int nCurSeqInList);

	/**
	 * @Name getExplain
	 * @param wordSeq 序号
	 * @return 某个单词的解释
	 */
	public String getExplain(int wordSeq);
	
	/**
	 * @Name getExplainHtml
	 * @param wordSeq
	 * @return html代码
	 */
	public String getExplainHtml(int wordSeq);
	
	/**
	 * @Name getShortExplain
	 * @param wordIndex
	 * @return 短解释
	 */
	public String getShortExplain(int wordIndex);

	/**
	 * @Name getHeadWordLanguage
	 * @return 头词语言
	 */
	public int getHeadWordLanguage();
	
	/**
	 * @Name getExplainLanguage 	
	 * @return 解释语言
	 */
	public int getExplainLanguage();
	
	/**
	 * @Name getWordVoiceData
	 * @Description 获得单词音频文件的二进制
	 * @param wordSeq
	 * @param ikind
	 * @see GlobalInterface VOICEKIND 枚举
	 * @return byte[] 音频文件二进制
	 */
	public byte[] getWordVoiceData(int wordSeq, GlobalInterface.VOICEKIND ikind);
	
	/**
	 * @Name judgeWordHaveVoice
	 * @Description 判断单词是否有某个音频
	 * @param wordSeq
	 * @param ikind
	 * @return
	 */
	public boolean judgeWordHaveVoice(int wordSeq, GlobalInterface.VOICEKIND ikind);
	
	/**
	 * @Name getCertainGrammarHtml
	 * @param wordSeq 单词序号
	 * @param grammarId 某个文法id
	 * @return 解释的文法html
	 */
	public String getCertainGrammarHtml(int wordSeq, int grammarId);
	
	/**
	 * @Name GetDictXXGrammarByte()
	 * @param wordSeq 单词的seq
	 * @param eGRAMM 语法的枚举值
	 * @param uSequece 第几个语法序列 
	 * @return 获取单词语法序列的信息
	 */
	public byte[] GetDictXXGrammarByte(int wordSeq, GrammarNAME eGRAMM,int uSequece);
	
	/**
	 * @Name GetDictXXGrammarNum	
	 * @param wordSeq
	 * @param eGramm 语法枚举类型
	 * @return 获取正文序列中语法类型eGramm的语法数量
	 */
	public int GetDictXXGrammarNum(int wordSeq, GrammarNAME eGramm);
	
	/**
	 * @Name GetDictXXGrammarStr
	 * @param wordSeq
	 * @param eGramm 语法枚举类型
	 * @param uSequece 第几个语法序列
	 * @return 获取单词语法序列的信息并转成字符串供上层显示
	 */
	public String GetDictXXGrammarStr(int wordSeq, GrammarNAME eGramm, int uSequece);
	
	/**
	 * @Name GetDictXXGrammarNumBefYYGrammar	
	 * @param wordSeq
	 * @param GrammXX 语法枚举类型
	 * @param YYGramm 语法枚举类型
	 * @return  获取第一个YYGramm语法类型之前的XX语法类型的个数
	 */
	public int GetDictXXGrammarNumBefYYGrammar(int wordSeq, GrammarNAME GrammXX, GrammarNAME YYGramm);

/*========================生词本存生词的复习函数=======================================*/

	/**
	 * @Name delListWordInfoFormData
	 * 删除生词本中的某一个单词
	 * @param wordSeq
	 * @return 删除动作是否成功
	 */
	public boolean delListWordInfoFormData(int wordSeq);
}
