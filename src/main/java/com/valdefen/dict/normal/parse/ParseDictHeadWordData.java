/*
 * Locates the headword and explanation bytes for an entry number (ISN) inside a dictionary's word
 * data block. One of the initDictDataOffset methods must run first. It reads, from the start of
 * the data block, the positions of a table of four-byte entry start offsets and of a table of
 * two-byte explanation offsets. setdictCodePage picks the headword terminator width. getHeadWord
 * and getExplain then combine both tables: an entry holds its headword, a terminator and then the
 * explanation, which runs up to the next entry's start.
 */
package com.valdefen.dict.normal.parse;

import com.valdefen.dict.global.DataChange;

public class ParseDictHeadWordData {
	private int m_iDictDataOffset = -1;// 词典数据偏移
	private int m_iHeadWordOffset = -1;// 头词偏移
	private int m_iExplainOffset = -1;// 解释偏移
	private int m_dictCodePage = 0;// 词典码页标志

	private static final boolean DEBUG_SWITCH = false;/* debug 开关 */

	public ParseDictHeadWordData() {
		super();
	}

	// 初始化词典头词数据偏移V1_3
	public boolean initDictDataOffsetV1_3(int iDictDataOffset,
			ParseReadInterface prf) {
		// -1 is the header parser's sentinel for an absent data offset.
		if ((prf == null) || (iDictDataOffset == -1)) {
			return false;
		}
		// 总偏移赋值
		this.m_iDictDataOffset = iDictDataOffset;
		log("m_iDictDataOffset:0x" + Integer.toHexString(m_iDictDataOffset));

		// 读取词典头词数据总偏移
		byte[] headWordOffset = prf.read4B(m_iDictDataOffset);
		// 读取头词总偏移错误
		if (headWordOffset == null) {
			return false;
		}
		// Unlike the V1_4 variant, these values are not checked for being positive; only a failed
		// read returns false.
		m_iHeadWordOffset = DataChange.byteToInt(headWordOffset);
		log("词典头词数据总偏移V1.3:0x" + Integer.toHexString(m_iHeadWordOffset));

		// 读取解释总偏移
		byte[] explainOffset = prf.read4B(m_iDictDataOffset + 4);
		// 读取解释总偏移错误
		if (explainOffset == null) {
			return false;
		}
		m_iExplainOffset = DataChange.byteToInt(explainOffset);
		log("词典解释数据总偏移V1.3:0x" + Integer.toHexString(m_iExplainOffset));

		return true;
	}

	// 设置码页标志
	public void setdictCodePage(int DictFlags) {
		// Only 0 (one-byte terminator) and 2 (two-byte terminator) produce a headword length; any
		// other value leaves the length at 0, so getHeadWord returns null.
		this.m_dictCodePage = DictFlags;
	}

	// 获取头词长度
	private int getHeadWordLength(int ISN, ParseReadInterface prf) {
		// Headword length is the entry-relative explanation start minus the terminator width, e.g.
		// explanation start 0x0A gives 9 bytes for code page 0 and 8 for code page 2; a failed
		// read (-1) gives a negative length, which getHeadWord treats as no headword.
		if (prf == null) {
			return 0;
		}
		// 长度
		int len = 0;

		// MBCS 码页
		if (m_dictCodePage == 0) {
			// 最后一个字节
			log("MBCS");
			// 长度
			len = getExplainStartOffset(ISN, prf) - 1;
		}

		// Unicode
		if (m_dictCodePage == 2) {
			// 最后两个字节
			log("unicode");
			// 长度
			len = getExplainStartOffset(ISN, prf) - 2;
		}

		log(ISN + " head len:" + len);
		// 返回长度
		return len;
	}

	// 获取头词的开始偏移
	private int getHeadWordStartOffset(int ISN, ParseReadInterface prf) {
		if (prf == null) {
			return -1;
		}
		// 偏移
		int offset = -1;

		// 读取头词偏移
		byte[] startOffset = prf.read4B(m_iHeadWordOffset + ISN * 4);
		if (startOffset != null) {
			offset = DataChange.byteToInt(startOffset);
		}
		return offset;
	}

	// 获取下一个头词开始偏移
	private int getHeadWordEndOffset(int iWordOrder, ParseReadInterface prf) {
		if (prf == null) {
			return -1;
		}
		// 偏移
		int offset = -1;

		// 读取头词偏移
		byte[] endtOffset = prf.read4B(m_iHeadWordOffset + (iWordOrder + 1) * 4);
		if (endtOffset != null) {
			offset = DataChange.byteToInt(endtOffset);
		}
		return offset;
	}

	// 获取头词
	public byte[] getHeadWord(int ISN, ParseReadInterface prf) {
		// 如果读取类空
		if (prf == null) {
			return null;
		}
		// 头词获取回来
		byte[] headWord = null;

		// 获取单词长度
		int len = getHeadWordLength(ISN, prf);
		if (len > 0) {
			// 获取头词开始偏移
			int startAddr = getHeadWordStartOffset(ISN, prf);
			if (startAddr == -1) {
				return null;
			}
			// 头词数据
			headWord = prf.readData(startAddr, len);
		}
		return headWord;
	}

	// 获取解释的长度
	private int getExplainLength(int iWordOrder, ParseReadInterface prf) {
		if (prf == null) {
			return 0;
		}
		// 获取开始偏移
		int start = getHeadWordStartOffset(iWordOrder, prf);
		if (start == -1) {
			return 0;
		}

		// 获取结束偏移
		int end = getHeadWordEndOffset(iWordOrder, prf);
		if (end == -1) {
			return 0;
		}

		// 获取解释的开始偏移
		int explain_start = getExplainStartOffset(iWordOrder, prf);
		if (explain_start == -1) {
			return 0;
		}
		// Worked example: entry start 0x100, next start 0x140 and explanation start 0x0A give 0x40
		// - 0x0A = 54 bytes.
		int explain_len = end - start - explain_start;
		log(iWordOrder + " Explain_len:" + explain_len);
		return explain_len;
	}

	// 获取解释的开始偏移
	private int getExplainStartOffset(int ISN, ParseReadInterface prf) {
		// 偏移
		int explainOffset = -1;

		// 读取解释的开始偏移
		byte[] bOffset = prf.read2B(m_iExplainOffset + ISN * 2);
		if (bOffset == null) {
			return -1;
		}
		explainOffset = DataChange.byteToInt(bOffset);
		log("解释的开始偏移:0x" + Integer.toHexString(explainOffset));
		return explainOffset;
	}

	// 获取解释
	public byte[] getExplain(int ISN, ParseReadInterface prf) {
		if (prf == null) {
			return null;
		}
		// 解释数据
		byte[] explainData = null;

		// 获取解释的长度
		int len = getExplainLength(ISN, prf);
		if (len <= 0) {
			return null;
		}
		// 获取解释的开始偏移
		int explain_start = getExplainStartOffset(ISN, prf);
		if (explain_start == -1) {
			return null;
		}

		int headWord_start = getHeadWordStartOffset(ISN, prf);
		if (headWord_start == -1) {
			return null;
		}

		// 读取解释数据
		explainData = prf.readData(headWord_start + explain_start, len);

		return explainData;
	}

	// 初始化词典头词数据偏移V1_4
	public boolean initDictDataOffsetV1_4(int iDictDataOffset,
			ParseReadInterface prf) {
		if ((prf == null) || (iDictDataOffset == -1)) {
			return false;
		}
		// 总偏移赋值
		this.m_iDictDataOffset = iDictDataOffset;
		log("m_iDictDataOffset:" + Integer.toHexString(m_iDictDataOffset));

		// 读取词典头词数据总偏移
		m_iHeadWordOffset = FileParseInterface.Read4BToInt(
				m_iDictDataOffset, prf);
		log("词典头词数据总偏移V1.4:" + Integer.toHexString(m_iHeadWordOffset));
		// 读取头词总偏移错误
		if (m_iHeadWordOffset <= 0) {
			log("词典头词数据总偏移错误");
			return false;
		}

		// 读取解释总偏移
		m_iExplainOffset = FileParseInterface.Read4BToInt(
				m_iDictDataOffset + 4, prf);
		log("词典解释数据总偏移V1.4:" + Integer.toHexString(m_iExplainOffset));
		// 读取解释总偏移错误
		if (m_iExplainOffset <= 0) {
			log("词典解释数据总偏移错误");
			return false;
		}

		return true;
	}

	private void log(String log) {
		// Prints only when DEBUG_SWITCH is true, which it never is here.
		if (!DEBUG_SWITCH)
			return;
		System.out.println(log);
	}

}
