package com.valdefen.dict.normal.parse;

import com.valdefen.dict.global.DictDataType;
import com.valdefen.dict.global.PictureStruct;

import java.util.List;

public interface ParseInterface {
	public static final int INVALID_ADDR = -1;

	// //////////////////////词典基础的信息//////////////////
	/**
	 * 获取词典的路径
	 * 
	 * @return 返回词典路径
	 */
	public String getDictFilePath();

	/**
	 * 初始化解析词典
	 * 
	 * @param dictType
	 *            词典数据类型
	 * @param appDataPath
	 *            应用程序本地数据存放路径
	 * @param offset
	 *            词典在文件中词典数据的偏移地址
	 * @param length
	 *            词典数据的长度
	 * @return 成功返回true
	 */
	public boolean initDict(DictDataType dictType, String appDataPath,
			long offset, long length);

	/**
	 * 销毁词典
	 * 
	 */
	public void destroyDict();

	/**
	 * 获得词典类型标识
	 */
	public int getDictCode();

	// //////////////////////词典文法标记的信息//////////////////
	/**
	 * 获取词典索引显示代号，如：英语：E_，汉语：C_， 日语：J_，
	 * 
	 * iRecordISN 词典记录内码号
	 */
	public void getQuickenOneIndex(int iRecordISN);

	/**
	 * 获取词典文法标记种类的张数
	 * 
	 * @return 返回词典文法标记种类的张数
	 */
	public int getGrammarNumber();

	/**
	 * 获取文法标记号索引表内容
	 * 
	 * @param iGrammarIdx
	 *            文法标记号索引 从0开始
	 */
	public void getGrammarInfo(int iGrammarIdx);

	/**
	 * 获取文法标记注明内码索引对应的关联词的个数
	 * 
	 * @return 返回关联词的个数， 返回0，表示读取失败
	 */
	public int getHeadNumByIndexList(int iRecordISN);

	/**
	 * 获取词典索引显示代号记录内容，如：英语：E_，汉语：C_，日语：J_。
	 * 
	 * @param iRecordISN
	 *            为词典记录内码号，从0开始
	 */
	public byte[] getIndexHeadWord(int iRecordISN);

	/**
	 * 获取词典的头词表的文字信息
	 * 
	 * @param iRecordISN
	 *            词典记录内码号
	 * @return 返回的头词内容
	 */
	public byte[] getHeadWord(int iRecordISN);

	/**
	 * 获取词典的版权信息
	 * 
	 * @param iRecordISN
	 *            词典记录内码号
	 */
	public void getCoyprightInfo(int iRecordISN);

	/**
	 * 获取头词词典的版本信息
	 * 
	 * @return 返回版本号
	 */
	public int getCopyrightNumber();

	/**
	 * 获取词典的布局信息
	 * 
	 * @return 返回词典布局信息列表
	 */
	public List<DictLayoutInfo> getDictLayoutInfo();

	/**
	 * 获取词典图标内容信息
	 * 
	 * @param iType
	 *            图标类型
	 */
	public void getICONInfo(int iType);

	/**
	 * 获取词典图标的个数
	 * 
	 * @return 返回值是图标的个数
	 */
	public int getICONNumber();

	/**
	 * 获取词典语音单词的个数
	 * 
	 * @return 返回语音的个数
	 */
	public int getSpeakWordNum();

	/**
	 * 获取语音单词数据
	 * 
	 * @param iIndex
	 *            要播放第几个语音索引，从0开始
	 * @return 返回语音单词语音数据,如mp3数据。
	 */
	public byte[] getSpeekWordData(int iIndex);

	// //////////////////////文法单词的信息//////////////////
	/**
	 * 取得文法单词的总数
	 * 
	 * @return 返回文法单词的数目
	 */
	public int getWordTotalNum();

	/**
	 * 取得对应内码号文法单词的拼音
	 * 
	 * @param iRecordISN
	 *            词典记录内码号
	 * @return 返回拼音数据
	 */
	public byte[] getWordPinYin(int iRecordISN);

	/**
	 * 取得对应内码号文法单词的语法标签指示表
	 * 
	 * @param iRecordISN
	 *            文法单词对应的词典记录条目偏移
	 * @return 返回语法标签指示表数据
	 */
	public byte[] getWordGrammarFlags(int iRecordISN);

	/**
	 * 将对应内码号文法单词的语法标签所对应的关联词XGWord转换成内码，
	 * 
	 * @param iRecordISN
	 *            词典记录内码号，从0开始
	 * @return 返回词典文法标记所对应的XGWord关联词的内码项。
	 */
	public int[] getWordGrammarXGWord(int iRecordISN);

	/**
	 * 获取对应内码号文法单词的语法信息列表
	 * 
	 * @param iRecordISN
	 *            词典记录内码号
	 * @return 返回语法信息列表
	 */
	public List<WordGrammarInfo> getWordGrammar(int iRecordISN);

	/**
	 * 根据对应内码号文法单词的语法标签名和索引表内码号取得语法用法，
	 * 同一内码号下的同一后缀名的多个语法标签 ， 这时会调用多次本函数。
	 * 
	 * @param iGrammarIdx
	 *            语法标签号， 取值1--65534,从1开始，而且iGrammarIdx一直累加下去， 期间没有间隔。
	 * @param iISN
	 *            词典记录内码号，从0开始
	 * @return 找到 true, 未找到 false
	 */
	public boolean getWordGrammar(int iGrammarIdx, int iISN);

	// //////////////////////词典多语言的说明信息//////////////////
	/**
	 * 取得词典说明文字的语言种类数 例如，若词典含“简体中文”，“英文”的文字解释，则语言种类数为2
	 * 
	 * @return 返回语言种类数
	 */
	public int getExplainLaguage();

	/**
	 * 取得词典说明文字
	 * 
	 * @param iLanguageInnerCode
	 *            语言种类在语言种类列表位置
	 * @return 返回说明文字数据
	 */
	public byte[] getExplain(int iLanguageInnerCode);

	public int getExplainCodepage();

	public int getHeadWordLanguage();

	public int getHeadWordCodepage();

	/**
	 * 根据词典索引项，从索引数据段获得词典内码顺序号
	 * 
	 * @param iRecordOrder
	 *            词典记录编号，对应词典内容来说，从0开始
	 * @return 返回词典内码顺序号
	 */
	public int SEQ2ISN(int iRecordOrder);

	/**
	 * 根据内码号获得词典记录顺序号
	 * 
	 * @param iRecordISN
	 *            词典记录内码号
	 * @return 返回词典记录顺序号
	 */
	public int ISN2SEQ(int iRecordISN);

	/**
	 * 根据词典索引记录顺序号,从索引表中获得词典索引记录的记录串号
	 * 
	 * @param iRecordOrder
	 *            返回词典索引记录内码顺序号
	 * @return 返回词典索引记录内码序号
	 */
	public int changeISSNNoToMainIndex(int iRecordOrder, int mainIndex);

	// =================================复合词典标准接口====动态加载词典===========================================
	/**
	 * 是否属于复合词典标识
	 * 
	 * @return 返回true，表示属于复合词典，返回false表示属于非复合词典
	 */
	public boolean isCompoundDict();

	/**
	 * 获取文法标记号
	 * 
	 * @param isn
	 *            词典记录内码号，从0开始
	 */
	public int[] getGrammarStyleWord(int isn);

	public int getWordPicNum(int ISN);

	public int getWordVoiceNum(int ISN);

	public Swf getWordOneSwf(int isn, int index);

	public int getWordSwfCount(int isn);
	
	public Avi getWordOneAvi(int isn, int index);

	public int getWordAviCount(int isn);
	
	public PictureStruct getWordPicInfo(int isn, int index);
	
	public PictureStruct getWordVoiceData(int isn, int index);
}
