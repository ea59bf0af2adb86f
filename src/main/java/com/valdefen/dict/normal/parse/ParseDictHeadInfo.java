/*
 * Parses the fixed header at the start of a dictionary file through a ParseReadInterface and keeps
 * each decoded field for later lookup. initHeadFile checks the six-byte signature, then reads the
 * version bytes, ID, flags, headword and explanation code page words and entry count from fixed
 * positions 6 to 32. It then calls one private init method for each section offset stored from
 * position 36 onward. Sections added in later versions are read only when the parsed version
 * allows, so the version must be decoded before those calls. Getters return the stored values,
 * with -1 marking a section offset that is absent or was not positive.
 */
package com.valdefen.dict.normal.parse;

import com.valdefen.dict.global.DataChange;

public class ParseDictHeadInfo {
	
	/**
	 * Expected signature compared against the first six bytes, which are turned into text with new
	 * String(byte[]) and so with the platform default charset.
	 */
	private static final String g_strDictFlags ="HPDICT";
	
	/**
	 * After initHeadFile reads the version bytes, this holds the signature followed by the decimal
	 * text of those two bytes, e.g. "HPDICT" plus bytes 0 and 4 gives "HPDICT04".
	 */
	private String m_strHeadFlags = null;//文件头标志
	private int m_dictID = 0;//词典ID
	private int m_iDictLemmaNum = 0; //词典总词条
	
	/**
	 * Section offsets start at -1, the value each init method also stores when a section is absent
	 * or its stored offset is zero or negative.
	 */
	private int m_iDictDataOffset = -1;//词典数据偏移
	private int m_iDictIndexOffset = -1;//词典索引偏移
	private int m_iGrammarOffset = -1;//词典文法偏移
	
	private int m_iDictPicOffset = -1;//词典图片偏移
	private int m_iPinYinOffset = -1;//词典拼音偏移
	
	private int m_iGrammarClassOffset = -1;//文法检索偏移
	
	private int m_iDownloadOffset = -1;//下载结构偏移
	private int m_iMultiFindOffset = -1;//多种查询结构偏移
	private int m_iVoiceGrammarOffset = -1;//语音文法结构偏移
	
	private int m_iLayoutOffset = -1;//版式偏移
	
	private int m_iSpeakWordOffset = -1;//发音头词结构偏移

	
	/**
	 * Version built from the two bytes at position 6, joined as decimal text and parsed; it gates
	 * the extra offsets at 60 to 68 (version 2 and up) and at 72 to 76 (version 4 and up).
	 */
	private int m_versionNum = 0;//词典版本号
	
	private int m_iDictFlags = 0;//数据标志
	private int m_headWordLanguage = 0;//头词语言标志
	private int m_headWordcodePage = 0;//头词码页标志
	private int m_explainLanguage = 0;//解释语言标志
	private int m_explaincodePage = 0;//解释码页标志
	
	/**
	 * Full four-byte words from positions 24 and 28, unlike m_headWordcodePage and
	 * m_explaincodePage, which hold only the first two bytes of the words at 16 and 20.
	 */
	private int m_HeadWordCodepage = 0;// 头词编码
	private int m_ExplainCodepage = 0;// 解释编码

	/**
	 * Compile-time false, so log discards every message.
	 */
	private static final boolean DEBUG_SWITCH = false;/* debug 开关 */
	
	
	
	public ParseDictHeadInfo() {
		super();
	}

	public int getdictHeadWordCodepage() {
		return m_headWordcodePage;
	}
	public int getdictHeadWordLanguage() {
		return m_headWordLanguage;
	}
	public int getDictExplainCodepage() {
		return m_explaincodePage;
	}
	
	public int getDictExplainLanguage(){
		return m_explainLanguage;
	}
	public int getDownloadOffset()
	{
		return m_iDownloadOffset;
	}
	
	public int getDictVersion()	{
		
		return m_versionNum;	
	}
	
	
	//初始化词典头信息
	public boolean initHeadFile(ParseReadInterface prf)
	{
		// Returns false on the first failed read or wrong signature, leaving the fields read so
		// far set; once initWordData succeeds, the later section calls cannot fail the call and
		// only fall back to -1.
		if(prf == null)
		{
			log("ParseReadInterface param 错误");
			return false;
		}
		
		//读词典头标志
		byte[] headFlags = prf.read6B(0);
		if(headFlags == null)
		{
			log("文件头读取错误");
			return false;
		}
		
		//转化成string字符串
		m_strHeadFlags = new String(headFlags);
		//头标志不对
		if(!m_strHeadFlags.equals(g_strDictFlags))
		{
			log("文件标志错误:"+m_strHeadFlags);
			return false;
		}
		
		//读词典版本号
		byte[] lev = prf.read2B(6);
		if(lev == null)
		{
			log("词典版本读取错误");
			return false;
		}
		
		// The version bytes are appended as signed decimal numbers, not as characters: bytes {0,
		// 4} give "04" and version 4, bytes {1, 3} give "13" and version 13.
		m_strHeadFlags += lev[0];
		m_strHeadFlags += lev[1];
		String strV = "";
		strV += lev[0];
		strV += lev[1];
		m_versionNum = Integer.parseInt(strV);
		
		log("headflags:"+m_strHeadFlags+"  版本："+m_versionNum);
		
		//词典ID
		byte[] dictID = prf.read4B(8);
		if(dictID == null)
		{
			log("读取词典ID错误");
			return false;
		}
		m_dictID = DataChange.byteToInt(dictID);
		log("dictID:0x"+Integer.toHexString(m_dictID));
		
		//数据标志
		byte[] DictFlags = prf.read4B(12);
		if(DictFlags == null)
		{
			log("词典数据标志错误");
			return false;
		}
		m_iDictFlags = DataChange.byteToInt(DictFlags);
		log("DictFlags:"+Integer.toBinaryString(m_iDictFlags));
		
		// 词典头词编码标志
		byte[] bianma = { 0x00, 0x00 };
		// Each of the words at 16 and 20 packs two fields: bytes 0-1 are converted into the code
		// page and bytes 2-3 into the language; these two scratch arrays are reused for the word
		// at 20.
		byte[] language = { 0x00, 0x00 };
		byte[] dictHeadWordCodepage = prf.read4B(16);
		if (dictHeadWordCodepage == null) {
			log("读取词典头词编码错误");
			return false;
		}
		// Rejects a short read before bytes 0 to 3 are indexed below.
		if (dictHeadWordCodepage.length < 4) {
			log("读取词典头词编码错误");
			return false;
		} else {
			bianma[0] = dictHeadWordCodepage[0];
			bianma[1] = dictHeadWordCodepage[1];
			language[0] = dictHeadWordCodepage[2];
			language[1] = dictHeadWordCodepage[3];
		}
		m_headWordLanguage = DataChange.byteToInt(language);
		m_headWordcodePage = DataChange.byteToInt(bianma);

		log("HeadWordCodepage:0x" + Integer.toHexString(m_headWordLanguage) + ":0x"
				+ Integer.toHexString(m_headWordcodePage));
		// 词典解释编码标志
		byte[] dictExplainCodepage = prf.read4B(20);
		if (dictExplainCodepage == null) {
			log("读取词典解释编码错误");
			return false;
		} else {
			bianma[0] = dictExplainCodepage[0];
			bianma[1] = dictExplainCodepage[1];
			language[0] = dictExplainCodepage[2];
			language[1] = dictExplainCodepage[3];
		}
		m_explainLanguage = DataChange.byteToInt(language);
		m_explaincodePage = DataChange.byteToInt(bianma);
		log("ExplainCodepage:0x" + Integer.toHexString(m_explainLanguage) + ":0x"
				+ Integer.toHexString(m_explaincodePage));
		
		//头词编码
		byte[] HeadWordCodepage = prf.read4B(24);
		if (HeadWordCodepage == null) {
			log("读取头词编码错误");
			return false;
		}
		m_HeadWordCodepage = DataChange.byteToInt(HeadWordCodepage);
		log("m_HeadWordCodepage:0x" + Integer.toHexString(m_HeadWordCodepage));
		
			// 解释编码
			byte[] explainCodepage = prf.read4B(28);
			if (explainCodepage == null) {
				log("读取解释编码错误");
				return false;
			}
			m_ExplainCodepage = DataChange.byteToInt(explainCodepage);
			log("explainCodepage:0x" + Integer.toHexString(m_ExplainCodepage));

		// 词典词条总数
		byte[] DictLemmaNum = prf.read4B(32);
		if (DictLemmaNum == null) {
			log("读取词典词条总数错误");
			return false;
		}
		m_iDictLemmaNum = DataChange.byteToInt(DictLemmaNum);
		log("iDictLemmaNum:" + m_iDictLemmaNum);
		// 初始化各个变量
		
		//init worddata
		if(!initWordData(prf))
		{
			// Only the data offset is mandatory; every later section call stores -1 for a missing
			// value and lets initialization succeed.
			return false;
		}
		
		//init 索引
		initIndex(prf);
		
		//init 文法
		initGrammar(prf);
		
		//init 图片
		initPic(prf);
		
		//init 拼音
		
		initPinYin(prf);
		
		//init 文法检索
		initGrammarClass(prf);
		
		//下载扩展结构
		initDownloadEx(prf);
		//多种查询扩展结构
		initMultiFindEx(prf);
		//语音文法数据结构
		initVoiceGrammar(prf);
		
		//版式
		initLayout(prf);
		
		//发音头词
		initSpeekWordEx(prf);
		return true;
	}
	
	private boolean initWordData(ParseReadInterface prf)
	{
		// The data offset word sits right after the entry count at 32; a zero or negative value
		// fails the whole header, unlike the optional sections read afterwards.
		int offset = 36;
		//词典数据偏移
		m_iDictDataOffset = FileParseInterface.Read4BToInt(offset, prf);
		if(m_iDictDataOffset <= 0)
		{
			log("词典数据偏移错误:0x"+Integer.toHexString(m_iDictDataOffset));
			return false;
		}
		log("词典数据偏移:0x"+Integer.toHexString(m_iDictDataOffset));
		return true;
	}
	
	private void initIndex(ParseReadInterface prf)
	{
		int offset = 40;
		//词典索引偏移
		m_iDictIndexOffset = FileParseInterface.Read4BToInt(offset, prf);
		if(m_iDictIndexOffset <= 0)
		{
			log("词典索引偏移错误:0x"+Integer.toHexString(m_iDictIndexOffset));
			// Zero and negative values are turned into -1 so callers test a single sentinel.
			m_iDictIndexOffset = -1;
		}
		else
		{
			log("词典索引偏移:0x"+Integer.toHexString(m_iDictIndexOffset));
		}
	}
	
	private void initGrammar(ParseReadInterface prf)
	{
		int offset = 44;
		//词典文法偏移
		m_iGrammarOffset = FileParseInterface.Read4BToInt(offset, prf);
		if(m_iGrammarOffset <= 0)
		{
			log("词典文法偏移错误:0x"+Integer.toHexString(m_iGrammarOffset));
			m_iGrammarOffset = -1;
		}
		else
		{
			log("词典文法偏移:0x"+Integer.toHexString(m_iGrammarOffset));
		}
	}
	
	private void initPic(ParseReadInterface prf)
	{
		int offset = 48;
		//读取图片偏移
		m_iDictPicOffset = FileParseInterface.Read4BToInt(offset, prf);
		if(m_iDictPicOffset <= 0)
		{
			log("词典图片偏移错误:0x"+Integer.toHexString(m_iDictPicOffset));
			m_iDictPicOffset = -1;
		}
		else
		{
			log("词典图片偏移:0x"+Integer.toHexString(m_iDictPicOffset));
		}
	}
	
	private void initPinYin(ParseReadInterface prf)
	{
		int offset = 52;
		//词典拼音偏移
		m_iPinYinOffset = FileParseInterface.Read4BToInt(offset, prf);
		if(m_iPinYinOffset <= 0)
		{
			log("词典拼音偏移错误:0x"+Integer.toHexString(m_iPinYinOffset));
			m_iPinYinOffset = -1;
		}
		else
		{
			log("词典拼音偏移:0x"+Integer.toHexString(m_iPinYinOffset));
		}
	}
	
	private void initGrammarClass(ParseReadInterface prf)
	{
		int offset = 56;
		//文法检索偏移
		m_iGrammarClassOffset = FileParseInterface.Read4BToInt(offset, prf);
		if(m_iGrammarClassOffset <= 0)
		{
			log("词典没有文法检索:0x"+Integer.toHexString(m_iGrammarClassOffset));
			m_iGrammarClassOffset = -1;
		}
		else
		{
			log("词典文法检索偏移:0x"+Integer.toHexString(m_iGrammarClassOffset));
		}
	}
	
	private void initDownloadEx(ParseReadInterface prf)
	{
		// Headers below version 2 have no word at 60, so nothing is read and the offset is marked
		// absent.
		if(m_versionNum >= 2)
		{
			int offset = 60;
			m_iDownloadOffset = FileParseInterface.Read4BToInt(offset, prf);
			if(m_iDownloadOffset <= 0)
			{
				log("词典没有下载词典扩充结构:0x"+Integer.toHexString(m_iDownloadOffset));
				m_iDownloadOffset = -1;
			}
			else
			{
				log("下载词典扩充结构偏移:0x"+Integer.toHexString(m_iDownloadOffset));
			}
		}
		else
		{
			log("词典没有下载词典扩充结构:0x"+Integer.toHexString(m_iDownloadOffset));
			m_iDownloadOffset = -1;
		}
	}
	
	private void initMultiFindEx(ParseReadInterface prf)
	{
		if(m_versionNum >= 2)
		{
			int offset = 64;
			m_iMultiFindOffset = FileParseInterface.Read4BToInt(offset, prf);
			if(m_iMultiFindOffset <= 0)
			{
				log("词典没有多种查询扩充结构:0x"+Integer.toHexString(m_iMultiFindOffset));
				m_iMultiFindOffset = -1;
			}
			else
			{
				log("多种查询扩充结构偏移:0x"+Integer.toHexString(m_iMultiFindOffset));
			}
		}
		else
		{
			log("多种查询扩充结构:0x"+Integer.toHexString(m_iMultiFindOffset));
			m_iMultiFindOffset = -1;
		}
	}
	
	private void initVoiceGrammar(ParseReadInterface prf)
	{
		if(m_versionNum >= 2)
		{
			int offset = 68;
			m_iVoiceGrammarOffset = FileParseInterface.Read4BToInt(offset, prf);
			if(m_iVoiceGrammarOffset <= 0)
			{
				log("词典没有语音文法数据结构:0x"+Integer.toHexString(m_iVoiceGrammarOffset));
				m_iVoiceGrammarOffset = -1;
			}
			else
			{
				log("语音文法数据结构偏移:0x"+Integer.toHexString(m_iVoiceGrammarOffset));
			}
		}
		else
		{
			log("语音文法数据结构:0x"+Integer.toHexString(m_iVoiceGrammarOffset));
			m_iVoiceGrammarOffset = -1;
		}
	}
	
	private void initLayout(ParseReadInterface prf)
	{
		// Layout and spoken-headword offsets exist only from version 4 on; e.g. version 3 reads
		// the words at 60 to 68 but sets both of these to -1.
		if(m_versionNum >= 4)
		{
			int offset = 72;
			m_iLayoutOffset = FileParseInterface.Read4BToInt(offset, prf);
			if(m_iLayoutOffset <= 0)
			{
				log("词典排版偏移错误:0x"+Integer.toHexString(m_iLayoutOffset));
				m_iLayoutOffset = -1;
			}
			else
			{
				log("词典排版偏移:0x"+Integer.toHexString(m_iLayoutOffset));
			}
		}
		else
		{
			log("词典没有排版标志:0x"+Integer.toHexString(m_iLayoutOffset));
			m_iLayoutOffset = -1;
		}
	}
	
	private void initSpeekWordEx(ParseReadInterface prf)
	{
		if(m_versionNum >= 4)
		{
			int offset = 76;
			m_iSpeakWordOffset = FileParseInterface.Read4BToInt(offset, prf);
			if(m_iSpeakWordOffset <= 0)
			{
				log("词典发音头词扩充结构错误:0x"+Integer.toHexString(m_iSpeakWordOffset));
				m_iSpeakWordOffset = -1;
			}
			else
			{
				log("词典发音头词扩充结构偏移:0x"+Integer.toHexString(m_iSpeakWordOffset));
			}
		}
		else
		{
			log("词典发音头词扩充结构偏移:0x"+Integer.toHexString(m_iSpeakWordOffset));
			m_iSpeakWordOffset = -1;
		}
	}

	public int getSpeakWordOffset() {
		return m_iSpeakWordOffset;
	}

	public int getGrammarClassOffset() {
		return m_iGrammarClassOffset;
	}

	public int getLayoutOffset() {
		return m_iLayoutOffset;
	}

	public int getDictFlags() {
		return m_iDictFlags;
	}
	
	
	public int getDictDataOffset() {
		return m_iDictDataOffset;
	}

	public String getStrHeadFlags() {
		return m_strHeadFlags;
	}

	public int getDictLemmaNum() {
		return m_iDictLemmaNum;
	}
	
	public int getGrammarOffset() {
		return m_iGrammarOffset;
	}

	public int getDictID() {
		return m_dictID;
	}
	
	// 取得词典索引信息偏移
	public int getiDictIndexOffset() {
		return m_iDictIndexOffset;
	}

	/**
	 * Overwrites the parsed index offset; later getiDictIndexOffset calls return this value, even
	 * one that initIndex would have turned into -1.
	 */
	public void setiDictIndexOffset(int iDictIndexOffset) {
		this.m_iDictIndexOffset = iDictIndexOffset;
	}
	
	// 获取词典图片偏移
		public int getiDictPicOffset() {
			return m_iDictPicOffset;
		}

		public void setiDictPicOffset(int m_iDictPicOffset) {
			this.m_iDictPicOffset = m_iDictPicOffset;
		}
		
		// 获取词典拼音偏移
		public int getPinYinOffset() {
			return m_iPinYinOffset;
		}

	private void log(String log)
	{
		if(!DEBUG_SWITCH)
			return;
		System.out.println (log);
	}
}
