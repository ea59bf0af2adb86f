/*
 * Reads the pinyin section of a dictionary through a ParseReadInterface. initChinaVoice must run
 * first, because it loads from the section header the two table offsets that getWordPinYin and
 * getWordGrammarXGWord index by ISN. Each ISN lookup reads a 4-byte pointer at the table base plus
 * ISN times four, then follows it to the word's data, and a failed read yields null.
 * ParseDictGrammar calls getWordGrammarXGWord while it builds a word's grammar list.
 */
package com.valdefen.dict.normal.parse;

import com.valdefen.dict.global.DataChange;

public class ParseChiVoice {

	private static final boolean DEBUG_SWITCH = false;

	private int m_chinaVoiceOffset;

	private int m_dictID;
	
	private int m_wordVoiceOffset;
	
	private int m_grammarExOffset;
	
	private int m_grammarFlags;

	private String m_strGrammarFlags;

	private int m_dictCodePage;

	public ParseChiVoice() {
		m_chinaVoiceOffset = 0;
		m_dictID = 0;
		m_wordVoiceOffset = 0;
		m_grammarExOffset = 0;
		m_grammarFlags = 0;
		// Thirty-two '0' characters. initChinaVoice keeps the first 32 minus n of them and appends
		// the n-digit binary flags, giving a 32-character string with the most significant bit
		// first.
		m_strGrammarFlags = "00000000000000000000000000000000";
		m_dictCodePage = 0;
	}
	
	/**
	 * 初始化 XG汉语拼音
	 */
	public boolean initChinaVoice(int chinaVoiceOffset, ParseReadInterface prf) {
		boolean result = false;

		if(chinaVoiceOffset == -1){
			ParseChiVoice.this.log("输入的chinaVoiceOffset == -1 ");
			return result;
		}
		
		if (prf == null) {
			ParseChiVoice.this.log("输入的ParseReadInterface == null");
			return result;
		}

		m_chinaVoiceOffset = chinaVoiceOffset;
		
		// Header layout read below, relative to chinaVoiceOffset: dictionary ID at +0, pinyin
		// pointer table at +4, grammar flags at +8 and the related-word pointer table at +48,
		// since the last step adds 40. A section at 0x1000 thus reads its last field at 0x1030.
		int start_offset = m_chinaVoiceOffset;
		
		// read dictID.
		byte[] temp = prf.read4B(start_offset);
		if (temp == null) {
			ParseChiVoice.this.log("读取词典ID 错误");
			return result;
		}

		m_dictID = DataChange.byteToInt(temp);
		ParseChiVoice.this.log("词典ID:0x" + Integer.toHexString((m_dictID)));

		// read 头词对应的拼音的偏移.
		start_offset += 4;
		temp = prf.read4B(start_offset);
		if (temp == null) {
			ParseChiVoice.this.log("读取头词对应的拼音的偏移 错误");
			return result;
		}

		m_wordVoiceOffset = DataChange.byteToInt(temp);
		ParseChiVoice.this.log("头词对应的拼音的偏移(4B):0x"
				+ Integer.toHexString(m_wordVoiceOffset));

		// read 词典补充标志 4个字节.
		start_offset += 4;
		temp = prf.read4B(start_offset);
		if (temp == null) {
			ParseChiVoice.this.log("读取词典文法补充标志 错误");
			return result;
		}

		m_grammarFlags = DataChange.byteToInt(temp);
		// Zero or negative flags (top bit set) return false here before m_grammarExOffset is read,
		// so that field keeps its earlier value.
		if(m_grammarFlags <= 0){
			ParseChiVoice.this.log("词典没有补充文法");
			return result;
		}
		
		// toBinaryString drops leading zeros. For flags 0x205 it gives 10 digits, so 22 zeros are
		// kept in front.
		String str = Integer.toBinaryString(m_grammarFlags);
		int index = 32 - str.length();
		m_strGrammarFlags = m_strGrammarFlags.substring(0, index);
		m_strGrammarFlags = m_strGrammarFlags + str;

		ParseChiVoice.this.log("读取词典文法补充标志(4B):"
				+ Integer.toHexString(m_grammarFlags));

		// read grammar 偏移.
		start_offset += 40;
		temp = prf.read4B(start_offset);
		if (temp == null) {
			ParseChiVoice.this.log("读取文法偏移 错误:"
					+ Integer.toHexString(start_offset));
			return result;
		}

		m_grammarExOffset = DataChange.byteToInt(temp);

		ParseChiVoice.this.log("汉语拼音相关词文法偏移:"
				+ Integer.toHexString(m_grammarExOffset));
		
		result = true;
		return result;
	}
	

	/**
	 * 设置词典编码
	 * 
	 * @param dictCodePage
	 */
	public void setDictCodePage(int dictCodePage) {
		m_dictCodePage = dictCodePage;
	}



	/**
	 * 获取词条相关的XG 分类 SEQ
	 * 
	 * @param ISN
	 * @param prf
	 * @return int[] wordSEQ == null 表示没有XG相关词条
	 */
	public int[] getWordGrammarXGWord(int ISN, ParseReadInterface prf) {

		int[] wordSEQ = null;

		if (ISN >= 0) {

			if (prf != null) {

				// Each ISN owns one 4-byte slot. ISN 5 with the table at 0x2000 reads 0x2014,
				// whose value points at a one-byte count followed by that many 4-byte values.
				int start_offset = m_grammarExOffset + (ISN << 2);
				byte[] temp = prf.read4B(start_offset);
				if (temp == null) {
					ParseChiVoice.this.log("读取词条文法具体数据偏移 错误");
				} else {
					start_offset = DataChange.byteToInt(temp);
					ParseChiVoice.this.log("读取词条文法具体数据偏移 :0x"
							+ Integer.toHexString(start_offset));
					temp = prf.read1B(start_offset);
					if (temp == null) {
						ParseChiVoice.this.log("读取词条文法具体数据偏移 错误");
					} else {
						int num = DataChange.byteToInt(temp);
						ParseChiVoice.this.log(ISN + " 相关词个数:" + num);

						// Counts from 0 to 31 are accepted, and a count of 0 gives an empty array
						// rather than null.
						if (num >= 0 && num < 32) {
							start_offset++;
							wordSEQ = new int[num];
							for (int i = 0; i < num; i++) {

								temp = prf.read4B(start_offset);
								if (temp == null) {
									ParseChiVoice.this.log("读取词条文法具体数据偏移 错误");
									// A failed read discards the values already collected, so
									// callers get either every value or null.
									wordSEQ = null;
									break;
								}

								wordSEQ[i] = DataChange.byteToInt(temp);
								start_offset += 4;

							}
						}else{
							ParseChiVoice.this.log("词条相关文法条数错误");
						}

					}
				}
			} else {
				ParseChiVoice.this.log("输入数据对象错误");
			}

		} else {
			ParseChiVoice.this.log(ISN + "输入内码号错误");
		}

		return wordSEQ;
	}

	/**
	 * 获取汉语拼音
	 * 
	 * @param ISN
	 * @param prf
	 * @return byte[] pinyinData == null 表示没有拼音
	 */
	public byte[] getWordPinYin(int ISN, ParseReadInterface prf) {
		byte[] pinyinData = null;

		if (ISN < 0) {
			ParseChiVoice.this.log("内码号输入错误");
			return pinyinData;
		}

		if (prf == null) {
			ParseChiVoice.this.log("输入数据对象错误");
			return pinyinData;
		}

		// Entry ISN holds the start and entry ISN+1 the end of the word's pinyin bytes, so the
		// table has one more entry than the last ISN it serves. ISN 3 with the table at 0x100
		// reads 0x10C and 0x110.
		int offset = m_wordVoiceOffset + (ISN << 2);
		byte[] temp = prf.read4B(offset);
		if (temp == null) {
			ParseChiVoice.this.log("读取词条拼音数据开始偏移 错误");
			return pinyinData;
		}

		int start_offset = DataChange.byteToInt(temp);

		ParseChiVoice.this.log(ISN + " 的拼音数据的开始偏移:0x"
				+ Integer.toHexString(start_offset));
		offset += 4;
		temp = prf.read4B(offset);
		if (temp == null) {
			ParseChiVoice.this.log("读取词条拼音数据结束偏移 错误");
			return pinyinData;
		}

		int end_offset = DataChange.byteToInt(temp);

		ParseChiVoice.this.log(ISN + " 的拼音数据的结束偏移:0x"
				+ Integer.toHexString(end_offset));

		int len = end_offset - start_offset;

		ParseChiVoice.this.log(ISN + " 拼音数据的长度" + len);
		// A decreasing pair of pointers gives null, while equal pointers pass a zero length to
		// readData.
		if (len < 0) {
			ParseChiVoice.this.log("拼音数据长度错误");
		} else {
			pinyinData = prf.readData(start_offset, len);
		}

		return pinyinData;
	}
	
	
    
    private void log(String log) {
		// DEBUG_SWITCH is a compile-time false, so messages are still built at each call but never
		// printed.
		if (DEBUG_SWITCH) {
			System.out.println(log);
		}
	}

}
