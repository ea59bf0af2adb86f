package com.valdefen.dict.normal.parse;

public class ParseDownloadDictExStruct {

	private final static boolean DEBUG_SWITCH = true;

	/* 中英图标标识*/
	private final static int CH = 2;
	private final static int EN = 1;

	/* 大小图的标识 */
	private final static int SMALL_ICON = 2;
	private final static int BIG_ICON = 1;

	/* 获取图标、版权、文法信息的标识 */
	private final static int ICON = 1;
	private final static int COPYRIGHT = 2;
	private final static int GRAMMAR = 3;
	
	/* 下载词典扩充信息总的偏移 */
	private int m_offset = -1;

	/* 图标信息的偏移、种类、语言种类、和图标风格*/
	private int m_picOffset = -1;
	private int m_picClass = 0;
	private int m_lanClass = 0;
	private int m_picStyle = 0;

	/* 版权信息的偏移、种类、和文本语言数量*/
	private int m_copyrightOffset = -1;
	private int m_copyrightClass = 0;
	private int m_copyrightLanTotals = 0;

	/* 文法信息的偏移和文法个数 */
	private int m_grammarOffset = -1;
	private int m_grammarTotals = 0;

	/**
	 * Returns true only when offset is positive, prf is non-null and every header field of all
	 * three tables reads positive; it stops at the first failure, resetting only the field that
	 * failed, so values read before it stay set.
	 */
	public boolean initDownloadDictExStruct(int offset, ParseReadInterface prf){
		boolean reVal = false;

		if(offset <= 0){
			log("下载词典扩充结构总的偏移地址 错误");
			return reVal;
		}

		if(null == prf){
			log("数据对象错误");
			return reVal;
		}

		// Stored before the init calls because each of them locates its table pointer relative to
		// m_offset.
		m_offset = offset;

		if( false == initPicInfo(prf)){
			return reVal;
		}

		if( false == initCopyrightInfo(prf)){
			return reVal;
		}

		if( false == initGrammarInfo(prf)){
			return reVal;
		}

		reVal = true;
		return reVal;
	}//end function initDownloadDictExStruct

	/**
	 * 保存图标的偏移和图标种类
	 * @param prf
	 * @return
	 */
	private boolean initPicInfo(ParseReadInterface prf){
		boolean reVal = false;
		int picAddr = m_offset;

		// The icon pointer is the first 4-byte slot at m_offset; each header field must be
		// positive or parsing stops and that field alone goes back to its default.
		m_picOffset = FileParseInterface.Read4BToInt(picAddr, prf);
		if(m_picOffset <= 0){
			log("读取图片偏移错误");
			m_picOffset = -1;
			return reVal;
		}
		log("图片偏移:" + Integer.toHexString(m_picOffset));

		m_picClass = FileParseInterface.Read4BToInt(m_picOffset, prf);
		if(m_picClass <= 0){
			log("读取图片种类错误");
			m_picClass = 0;
			return reVal;
		}
		log("图片种类:" + Integer.toHexString(m_picClass));
		// The offset advances past each header field as it is read, so a pointer of 0x100 leaves
		// m_picOffset at 0x108.
		m_picOffset += 4;

		m_lanClass = FileParseInterface.Read2BToInt(m_picOffset, prf);
		if(m_lanClass <= 0){
			log("读取图标文本语言种类错误");
			m_lanClass = 0;
			return reVal;
		}
		log("图标文本语言种类:" + Integer.toHexString(m_lanClass));
		m_picOffset += 2;

		m_picStyle = FileParseInterface.Read2BToInt(m_picOffset, prf);
		if(m_picStyle <= 0){
			log("读取图标风格种类错误");
			m_picStyle = 0;
			return reVal;
		}
		log("图标风格种类:" + Integer.toHexString(m_picStyle));
		m_picOffset += 2;

		reVal = true;
		return reVal;
	}//end function initPicInfo

	/**
	 * 保存版权信息的偏移、种类和文本语言数量
	 * @param prf
	 * @return
	 */
	private boolean initCopyrightInfo(ParseReadInterface prf){
		boolean reVal = false;
		int copyrightAddr = m_offset + 4;

		m_copyrightOffset = FileParseInterface.Read4BToInt(copyrightAddr, prf);
		if(m_copyrightOffset <= 0){
			log("读取版权信息偏移错误");
			m_copyrightOffset = -1;
			return reVal;
		}
		log("版权信息偏移:" + Integer.toHexString(m_copyrightOffset));

		m_copyrightClass = FileParseInterface.Read4BToInt(m_copyrightOffset, prf);
		if(m_copyrightClass <= 0){
			log("读取版权信息种类错误");
			m_copyrightClass = 0;
			return reVal;
		}
		log("版权信息种类:" + Integer.toHexString(m_copyrightClass));
		m_copyrightOffset += 4;

		m_copyrightLanTotals = FileParseInterface.Read2BToInt(m_copyrightOffset, prf);
		if(m_copyrightLanTotals <= 0){
			log("读取词典版权文本语言数量错误");
			m_copyrightLanTotals = 0;
			return reVal;
		}
		log("词典版权文本语言数量:" + Integer.toHexString(m_copyrightLanTotals));
		m_copyrightOffset += 2;

		reVal = true;
		return reVal;
	}//end function initCopyrightInfo

	/**
	 * 保存文法信息的偏移和文法个数
	 * @param prf
	 * @return
	 */
	private boolean initGrammarInfo(ParseReadInterface prf){
		boolean reVal = false;
		// The grammar pointer is the third 4-byte slot; unlike the other tables its header is only
		// a 2-byte count.
		int grammarAddr = m_offset + 8;

		m_grammarOffset = FileParseInterface.Read4BToInt(grammarAddr, prf);
		if(m_grammarOffset <= 0){
			log("读取文法信息偏移错误");
			m_grammarOffset = -1;
			return reVal;
		}
		log("文法信息偏移:" + Integer.toHexString(m_grammarOffset));

		m_grammarTotals = FileParseInterface.Read2BToInt(m_grammarOffset, prf);
		if(m_grammarTotals <= 0){
			log("读取文法信息个数错误");
			m_grammarTotals = 0;
			return reVal;
		}
		log("文法信息个数:" + Integer.toHexString(m_grammarTotals));
		m_grammarOffset += 2;

		reVal = true;
		return reVal;
	}//end function initGrammarInfo

	/**
	 * Zero until initPicInfo reads a positive count; valid icon indexes run from 0 to this value
	 * minus one.
	 */
	public int getICONNumber(){
		return m_picClass;
	}

	/**
	 * 根据图标种类和大小获取图标的信息
	 * @param iconNumber
	 * @param prf
	 */
	public void getICONInfo(int iconNumber, ParseReadInterface prf){
		boolean reVal = false;

		reVal = checkValue(iconNumber, ICON, prf);
		if( false == reVal){
			log("输入图标参数错误:" + iconNumber);
			return;
		}

		// Each icon record is 14 bytes: 2-byte type, height and width, then a 4-byte data pointer
		// and a 4-byte text pointer; index 3 starts at m_picOffset + 42.
		int picInfoAddr = m_picOffset + iconNumber * 14;
		int picType = FileParseInterface.Read2BToInt(picInfoAddr, prf);
		if(picType <= 0){
			log("读取图标类型错误");
			return;
		}
		log("读取图标类型:0x" + Integer.toHexString(picType));
		picInfoAddr += 2;

		int picHeight = FileParseInterface.Read2BToInt(picInfoAddr, prf);
		if(picHeight <= 0){
			log("读取图标高错误");
			return;
		}
		log("读取图标高:" + picHeight);
		picInfoAddr += 2;

		int picWidth = FileParseInterface.Read2BToInt(picInfoAddr, prf);
		if(picWidth <= 0){
			log("读取图标宽错误");
			return;
		}
		log("读取图标宽:" + picWidth);
		picInfoAddr += 2;

		int picDataOffset = FileParseInterface.Read4BToInt(picInfoAddr, prf);
		if(picDataOffset <= 0){
			log("图标数据的起始地址错误");
			return;
		}
		log("图标数据的起始地址:0x" + Integer.toHexString(picDataOffset));
		// Both sizes are read from the same data table; getIconData picks the pair by size and
		// m_lanClass.
		getIconData(picDataOffset, BIG_ICON, prf);
		getIconData(picDataOffset, SMALL_ICON, prf);

		// Skips the 4-byte data pointer to reach the text pointer at byte 10 of the record.
		picInfoAddr += 4;
		int picTextOffset = FileParseInterface.Read4BToInt(picInfoAddr, prf);
		if(picTextOffset <= 0){
			log("图标文本的起始地址错误");
			return;
		}
		log("图标文本的起始地址:0x" + Integer.toHexString(picTextOffset));
		getIconTextData(picTextOffset, prf);

	}

	public int getCopyrightNumber(){
		return m_copyrightClass;
	}

	public void getCoyprightInfo(int copyrightNumber, ParseReadInterface prf){
		boolean reVal = false;

		reVal = checkValue(copyrightNumber, COPYRIGHT, prf);
		if( false == reVal){
			log("输入参数错误");
			return;
		}

		// Same 14-byte stride as icon records, but here width is stored before height.
		int copyrightAddr = m_copyrightOffset + copyrightNumber * 14;
		int copyrightType = FileParseInterface.Read2BToInt(copyrightAddr, prf);
		if(copyrightType <= 0){
			log("读取版权图片的类型错误");
			return;
		}
		log("版权图片的类型:" + copyrightType);
		copyrightAddr += 2;

		int copyrightWidth = FileParseInterface.Read2BToInt(copyrightAddr, prf);
		if(copyrightWidth <= 0){
			log("读取版权图片的宽错误");
			return;
		}
		log("版权图片的宽:" + copyrightWidth);
		copyrightAddr += 2;

		int copyrightHeight = FileParseInterface.Read2BToInt(copyrightAddr, prf);
		if(copyrightHeight <= 0){
			log("读取版权图片的宽错误");
			return;
		}
		log("版权图片的宽:" + copyrightHeight);
		copyrightAddr += 2;

		int copyrightDataOffset = FileParseInterface.Read4BToInt(copyrightAddr, prf);
		if(copyrightDataOffset <= 0){
			log("版权图片的数据起始地址错误");
			return;
		}
		log("版权图片的数据起始地址:0x" + Integer.toHexString(copyrightDataOffset));
		getCopyrightPicData(copyrightDataOffset, prf);

		copyrightAddr += 4;
		int copyrightTextOffset = FileParseInterface.Read4BToInt(copyrightAddr, prf);
		if(copyrightTextOffset <= 0){
			log("版权文本的起始地址错误");
			return;
		}
		log("版权文本的起始地址:ox" + Integer.toHexString(copyrightTextOffset));
		getCopyrightTextData(copyrightTextOffset, prf);

	}

	public int getGrammarNumber(){
		return m_grammarTotals;
	}

	public void getGrammarInfo(int grammarNumber, ParseReadInterface prf){
		boolean reVal = false;

		reVal = checkValue(grammarNumber, GRAMMAR, prf);
		if( false == reVal){
			log("输入参数错误：" + grammarNumber);
			return;
		}

		// Flags take 4 bytes per grammar, so index 2 reads at m_grammarOffset + 8; only a negative
		// value is rejected, zero is accepted.
		int grammarAddr = m_grammarOffset + (grammarNumber << 2);
		int grammarFlags = FileParseInterface.Read4BToInt(grammarAddr, prf);
		if(0 > grammarFlags){
			log("文法占位信息错误");
			return;
		}
		log("第 " + grammarNumber + " 种文法占位:" + Integer.toBinaryString(grammarFlags));

		// After all m_grammarTotals flags come a 2-byte language count, then m_grammarTotals
		// 2-byte Chinese lengths, then as many English lengths, then all Chinese texts back to
		// back followed by all English texts.
		grammarAddr = m_grammarOffset + (m_grammarTotals << 2);
		int grammarLanNum = FileParseInterface.Read2BToInt(grammarAddr, prf);
		if(0 >= grammarLanNum){
			log("文法语言的种类错误");
			return;
		}

		/* 获取中文文法文本的扩充信息 */
		int chAddr = grammarAddr + 2;
		int[] chTextLen = new int[m_grammarTotals];
		int chTextTotalLen = 0;
		int chGetTextLen = 0;
		if(null != chTextLen){
			for(int i = 0; i < m_grammarTotals; i ++){
				chTextLen[i] = FileParseInterface.Read2BToInt(chAddr, prf);
				if(chTextLen[i] <= 0){
					log(i + " 的文法文本长度错误");
					return;
				}
				// Summing the lengths before grammarNumber gives its offset within the Chinese
				// text run; lengths 10, 20, 30 with grammarNumber 1 give offset 10 and total 60.
				// Any non-positive length aborts.
				if(i < grammarNumber){
					chGetTextLen += chTextLen[i];
				}
				chTextTotalLen += chTextLen[i];
				chAddr += 2;
			}
			log("中文文法文本的总长:" + chTextTotalLen);
			log("要读取文法文本信息的开始位置:" + chGetTextLen);
		}else{
			log("申请中文文本长度内存失败");
			return;
		}

		// English lengths follow the Chinese ones at 2 bytes each; after the loop engAddr has
		// moved past them and marks the start of the text area.
		int engAddr = grammarAddr + 2 + (m_grammarTotals << 1);
		/* 获取英文文法文本的扩充信息 */
		int[] engTextLen = new int[m_grammarTotals];
		int engTextTotalLen = 0;
		int engGetTextLen = 0;
		if(null != engTextLen){
			for(int i = 0; i < m_grammarTotals; i ++){
				engTextLen[i] = FileParseInterface.Read2BToInt(engAddr, prf);
				if(engTextLen[i] <= 0){
					log(i + " 的文法文本长度错误");
					return;
				}
				if(i < grammarNumber){
					engGetTextLen += engTextLen[i];
				}
				engTextTotalLen += engTextLen[i];
				engAddr += 2;
			}
			log("英文文法文本的总长:" + engTextTotalLen);
			log("要读取英文文本信息的开始位置:" + engGetTextLen);
		}else{
			log("申请英文文本长度内存失败");
			return;
		}

		// Chinese text sits at the area plus preceding Chinese lengths; English text at the area
		// plus the whole Chinese run plus preceding English lengths. With the lengths above and
		// English lengths 5, 6, 7, grammar 1 reads 20 bytes at area+10 and 6 bytes at area+65.
		int grammarChTextAddr = engAddr + chGetTextLen;
		int grammarEnTextAddr = engAddr + chTextTotalLen + engGetTextLen;
		prf.readData(grammarChTextAddr, chTextLen[grammarNumber]);
		prf.readData(grammarEnTextAddr, engTextLen[grammarNumber]);

	}//end function getGrammarInfo

	/**
	 * 根据大小类型保存图标的数据
	 * @param picOffset 图标数据总偏移量
	 * @param size 小图还是大图
	 * @param prf 数据获取的对象
	 * @return
	 */
	private byte[] getIconData(int picOffset, int size, ParseReadInterface prf){
		byte[] reVal = null;
		int start_addr = 0;
		int end_addr = 0;
		int picAddr = picOffset;

		// The data table holds four 8-byte start/end pairs: Chinese big, Chinese small, English
		// big, English small; only EN selects the English half, so an English small icon reads its
		// pair at picOffset + 24.
		if(m_lanClass == EN){
			picAddr += 16;
		}
		if(size == SMALL_ICON){
			picAddr += 8;
		}

		start_addr = FileParseInterface.Read4BToInt(picAddr, prf);
		if(start_addr <= 0){
			log("图标的开始地址错误");
			return reVal;
		}
		log("图标的开始地址:0x" + Integer.toHexString(start_addr));
		picAddr += 4;

		end_addr = FileParseInterface.Read4BToInt(picAddr, prf);
		if(end_addr <= 0){
			log("图标的结束地址错误");
			return reVal;
		}
		log("图标的结束地址:0x" + Integer.toHexString(end_addr));
		// Length is end minus start, so end is exclusive; an end not beyond start is rejected.
		end_addr -= start_addr;
		log("图标数据的长度:" + end_addr);
		if(end_addr <= 0){
			log("图标数据的长度错误");
			return reVal;
		}
		reVal = prf.readData(start_addr, end_addr);

		return reVal;
	}//end function getIconData

	/**
	 * 获取图标文本的数据
	 * @param textOffset 图标文本的起始地址
	 * @param prf 数据获取的对象
	 * @return
	 */
	private byte[] getIconTextData(int textOffset, ParseReadInterface prf){
		byte[] reVal = null;
		int textLen = 0;
		int textAddr = textOffset;

		// The text block starts with a 2-byte Chinese length and a 2-byte English length, and both
		// branches read text starting 4 bytes in. If m_lanClass is neither CH nor EN, readData is
		// called at textOffset with length zero.
		if(m_lanClass == CH){
			textLen = FileParseInterface.Read2BToInt(textAddr, prf);
			if(textLen <= 0){
				log("读取图标中文文本长度错误");
				return reVal;
			}
			log("读取图标中文文本长度:" + textLen);
			textAddr += 4;
		}

		if(m_lanClass == EN){
			textAddr += 2;
			textLen = FileParseInterface.Read2BToInt(textAddr, prf);
			if(textLen <= 0){
				log("读取图标英文文本长度错误");
				return reVal;
			}
			log("读取图标英文文本长度:" + textLen);
			textAddr += 2;
		}

		reVal = prf.readData(textAddr, textLen);
		return reVal;
	}//end function getIconTextData

	/**
	 * 保存版权图片的数据
	 * @param copyrightPicDataAddr 版权图片数据的地址
	 * @param prf 数据获取的对象
	 * @return
	 */
	private byte[] getCopyrightPicData(int copyrightPicDataAddr, ParseReadInterface prf){
		byte[] reVal = null;
		int start_addr = 0;
		int end_addr = 0;
		int picAddr = copyrightPicDataAddr;

		start_addr = FileParseInterface.Read4BToInt(picAddr, prf);
		if(start_addr <= 0){
			log("读取版权图标的起始地址错误");
			return reVal;
		}
		picAddr += 4;

		end_addr = FileParseInterface.Read4BToInt(picAddr, prf);
		if(end_addr <= 0){
			log("读取版权图标的结束地址错误");
			return reVal;
		}

		// Same start/end pair layout as one icon entry, with no language or size selection.
		end_addr -= start_addr;
		log("版权图片数据的长度:" + end_addr);
		if(end_addr <= 0){
			log("版权图片数据长度错误");
			return reVal;
		}
		reVal = prf.readData(start_addr, end_addr);

		return reVal;
	}//end function getCopyrightPicData

	/**
	 * 获取各语言的版权文本数据
	 * @param copyrightTextAddr 版权文本的起始地址
	 * @param prf 数据获取的对象
	 * @return
	 */
	private byte[][] getCopyrightTextData(int copyrightTextAddr, ParseReadInterface prf){
		byte[][] reVal = null;
		int[] textLenVal;
		int textLenAddr = copyrightTextAddr;
		int textAddr = copyrightTextAddr;

		textLenVal = new int[m_copyrightLanTotals];
		if(null != textLenVal){
			reVal = new byte[m_copyrightLanTotals][];
			textAddr = copyrightTextAddr + (m_copyrightLanTotals << 1);
			for(int i = 0; i < m_copyrightLanTotals; i ++){
				textLenVal[i] = FileParseInterface.Read2BToInt(textLenAddr, prf);
				if(textLenVal[i] <= 0){
					log(i + " 种版权文本长度错误");
					return null;
				}
				reVal[i] = new byte[textLenVal[i]];

				reVal[i] = prf.readData(textAddr, textLenVal[i]);
				if(null == reVal[i]){
					log(i + " 种版权文本数据错误");
					return null;
				}
				textLenAddr += 2;
				// Any non-positive length or null read discards all texts read so far and returns
				// null.
				textAddr += textLenVal[i];
			}//end for
		}else{
			log("申请文本长度数组失败");
			return null;
		}

		return reVal;
	}

	/**
	 * 用于判断数据的合法性
	 * @param checkValue 需要检验的合法性
	 * @param flags 根据什么类型来检验
	 * @param prf 数据对象
	 * @return
	 */
	private boolean checkValue(int checkValue, int flags, ParseReadInterface prf){
		boolean reVal = false;

		// The index must lie in [0, count) for the table named by flags; counts stay zero until
		// their header reads succeed, so every index fails before that. Unknown flags and a null
		// prf also give false.
		switch(flags){
		case ICON :
			if((checkValue < 0) || (checkValue >= m_picClass)){
				log(checkValue + "图标种类输入错误");
				return reVal;
			}
			break;
		case COPYRIGHT :
			if((checkValue < 0) || (checkValue >= m_copyrightClass)){
				log(checkValue + "图标种类输入错误");
				return reVal;
			}
			break;
		case GRAMMAR :
			if((checkValue < 0) || (checkValue >= m_grammarTotals)){
				log(checkValue + "图标种类输入错误");
				return reVal;
			}
			break;
		default :
			return reVal;
		}

		if(null == prf){
			return reVal;
		}

		reVal = true;
		return reVal;
	}//end function checkValue

	/**
	 * Prints only while DEBUG_SWITCH is true, prefixed with the class name; null messages are
	 * dropped.
	 */
	private void log(String log){
		if((DEBUG_SWITCH)&&(null != log)){
			System.out.print("ParseDownloadDictExStruct-->");
			System.out.println(log);
		}
	}//end function log

}//end class ParseDownloadDictExStruct
