/*
 * Decodes a dictionary's grammar section and, for a given word number (ISN), finds which grammars
 * apply and where their explanation data lies. initDictGrammar must run first: it reads a 32-bit
 * dictionary flag word, packs the set bits into the rows of m_dictGrammar in ascending bit order,
 * sizes each word's flag record to one to four bytes, and records where those records begin.
 * getWordGrammar and getWordGrammarFlags then read a word's record, whose bit k selects row k, and
 * getWordGrammar follows the per-grammar tables found through getDictGrammarOffset.
 * set_dictCodePage must be called before initDictGrammar, because the code page chooses which flag
 * table fills the rows.
 */
package com.valdefen.dict.normal.parse;

import com.valdefen.dict.global.DataChange;

import java.util.LinkedList;
import java.util.List;

public class ParseDictGrammar {

	private static final boolean DEBUG_SWITCH = false;

	/**
	 * Start and end flag pairs for code page 0, indexed by dictionary bit position. Positions 15
	 * and 26 to 31 hold zero pairs.
	 */
	private static int[][] m_MBCSflags = { { 65504, 65520 }, { 65505, 65521 },
			{ 65506, 65522 }, { 65507, 65523 },

			{ 65508, 65524 }, { 65509, 65525 }, { 65510, 65526 },
			{ 65511, 65527 },

			{ 65512, 65528 }, { 65513, 65529 }, { 65514, 65530 },
			{ 65515, 65531 },

			{ 65516, 65532 }, { 65517, 65533 }, { 65518, 65534 }, { 0, 0 },

			{ 65472, 65488 }, { 65473, 65489 }, { 65474, 65490 },
			{ 65475, 65491 },

			{ 65476, 65492 }, { 65477, 65493 }, { 65478, 65494 },
			{ 65479, 65495 },

			{ 65480, 65496 }, { 65481, 65497 }, { 0, 0 }, { 0, 0 }, { 0, 0 },
			{ 0, 0 },

			{ 0, 0 }, { 0, 0 }, };

	/**
	 * Same layout for code page 2, used in place of the table above.
	 */
	private static int[][] m_UNICODEflags = { { 63712, 63728 },
			{ 63713, 63729 }, { 63714, 63730 }, { 63715, 63731 },

			{ 63716, 63732 }, { 63717, 63733 }, { 63718, 63734 },
			{ 63719, 63735 },

			{ 63720, 63736 }, { 63721, 63737 }, { 63722, 63738 },
			{ 63723, 63739 },

			{ 63724, 63740 }, { 63725, 63741 }, { 63726, 63742 }, { 0, 0 },

			{ 63680, 63696 }, { 63681, 63697 }, { 63682, 63698 },
			{ 63683, 63699 },

			{ 63684, 63700 }, { 63685, 63701 }, { 63686, 63702 },
			{ 63687, 63703 },

			{ 63688, 63704 }, { 63689, 63705 }, { 0, 0 }, { 0, 0 }, { 0, 0 },
			{ 0, 0 },

			{ 0, 0 }, { 0, 0 }, };

	private int m_dictGrammarOffset;

	private int m_grammarFlags; // 词典文法标志参数

	private int m_dictGrammarFlagsOffset; // 词典文法参数指向第1个词具体文法标志

	private String m_strGrammarFlags;

	private int m_grammarFlagsWidth; // 保存文法标志的字节数量

	private int m_grammarNum; // 词典文法的个数

	private int m_dictCodePage;

	/**
	 * Up to 32 rows of {start flag, end flag, dictionary bit position}, filled in ascending bit
	 * order. Only the first m_grammarNum rows are meaningful.
	 */
	private int[][] m_dictGrammar;

	public ParseDictGrammar() {

		m_dictGrammarOffset = 0;
		m_grammarFlags = 0;
		m_dictGrammarFlagsOffset = 0;
		m_strGrammarFlags = "00000000000000000000000000000000";

		m_grammarFlagsWidth = 0;

		m_grammarNum = 0;
		m_dictCodePage = 0;

		m_dictGrammar = new int[32][3];
	}

	public void set_dictGrammar(String strDictGrammar) {
		m_grammarNum = 0;

		String str = "";
		// Reversal turns the most-significant-first string into one whose index i is bit i, so
		// index 0 is the lowest bit.
		for (int i = strDictGrammar.length() - 1; i >= 0; i--) {

			str = str + strDictGrammar.charAt(i);

		}
		ParseDictGrammar.this.log("词典文法标志:" + str);

		ParseDictGrammar.this.log("编码----------------:"
				+ Integer.toBinaryString(m_dictCodePage));

		for (int i = 0; i < str.length(); i++) {
			// Jumping to the next '1' and letting the loop's i++ step past it visits each set bit
			// once. For flags 0x205, bits 0, 2 and 9 fill rows 0, 1 and 2, and m_grammarNum ends
			// at 3.
			i = str.indexOf('1', i);

			if (i < 0) {
				break;
			}

			// With a code page other than 0 or 2, neither branch fills the row, but m_grammarNum
			// still counts it.
			if (m_dictCodePage == 0) {
				m_dictGrammar[m_grammarNum][0] = m_MBCSflags[i][0];
				m_dictGrammar[m_grammarNum][1] = m_MBCSflags[i][1];
				m_dictGrammar[m_grammarNum][2] = i;
			}

			if (m_dictCodePage == 2) {
				m_dictGrammar[m_grammarNum][0] = m_UNICODEflags[i][0];
				m_dictGrammar[m_grammarNum][1] = m_UNICODEflags[i][1];
				m_dictGrammar[m_grammarNum][2] = i;
			}

			m_grammarNum++;
		}

	}

	public void set_grammarFlagsWidth(int rammarNum) {
		m_grammarFlagsWidth = 0;

		// One bit per dictionary grammar, rounded up to whole bytes: 3 grammars need 1 byte, 9
		// need 2, 32 need 4.
		if (rammarNum <= 8) {
			m_grammarFlagsWidth = 1;
		} else if (rammarNum > 8 && rammarNum <= 16) {
			m_grammarFlagsWidth = 2;
		} else if (rammarNum > 16 && rammarNum <= 24) {
			m_grammarFlagsWidth = 3;
		} else if (rammarNum > 24 && rammarNum <= 32) {
			m_grammarFlagsWidth = 4;
		}

	}

	/**
	 * 设置词典编码
	 * 
	 * @param dictCodePage
	 */
	public void set_dictCodePage(int dictCodePage) {
		m_dictCodePage = dictCodePage;
	}

	public boolean initDictGrammar(int grammarOffset, ParseReadInterface prf) {
		boolean result = false;

		if (grammarOffset == -1) {
			ParseDictGrammar.this.log("输入偏移错误");
			return result;
		}

		if (prf == null) {
			ParseDictGrammar.this.log("读取数据文件对象 == null");
			return result;
		}

		m_dictGrammarOffset = grammarOffset;

		int start_offset = m_dictGrammarOffset;
		// Section header: flag word at +0, start of the per-word flag records at +4, then one
		// 4-byte table offset per dictionary bit position from +8.
		byte[] temp = prf.read4B(start_offset);
		if (temp == null) {
			ParseDictGrammar.this.log("词典文法标志(4B) 读取错误");
			return result;
		} else {
			m_grammarFlags = DataChange.byteToInt(temp);
			String str = Integer.toBinaryString(m_grammarFlags);

			int index = 32 - str.length();

			m_strGrammarFlags = m_strGrammarFlags.substring(0, index);

			m_strGrammarFlags = m_strGrammarFlags + str;

			ParseDictGrammar.this.log("32位文法标志:" + m_strGrammarFlags);

			// Order matters here: the row count from set_dictGrammar sets the record width, and
			// the rows depend on m_dictCodePage already being set.
			set_dictGrammar(m_strGrammarFlags);

			set_grammarFlagsWidth(m_grammarNum);

			for (int i = 0; i < m_grammarNum; i++) {
				ParseDictGrammar.this.log("ini词典的文法:["
						+ Integer.toHexString(m_dictGrammar[i][0]) + ","
						+ Integer.toHexString(m_dictGrammar[i][1]) + "]:"
						+ m_dictGrammar[i][2]);

			}

			ParseDictGrammar.this.log("ini词典的文法个数:" + m_grammarNum);
			ParseDictGrammar.this.log("ini保存文法的字节数:" + m_grammarFlagsWidth);

		}

		start_offset += 4;
		temp = prf.read4B(start_offset);
		if (temp == null) {
			ParseDictGrammar.this.log("具体文法占位偏移(4B) 读取错误");
			return result;
		} else {
			m_dictGrammarFlagsOffset = DataChange.byteToInt(temp);
			ParseDictGrammar.this.log("ini词条文法标志偏移:0x"
					+ Integer.toHexString(m_dictGrammarFlagsOffset));
		}
		result = true;
		return result;
	}

	/**
	 * 获取词条的文法与偏移
	 * 
	 * @param ISN
	 * @param prf
	 * @param pcv
	 * @return List<WordGrammarInfo> 移词条的文法与偏移(如果没有文法则返回空列表) null : 错误
	 */
	public List<WordGrammarInfo> getWordGrammar(int ISN,
			ParseReadInterface prf, ParseChiVoice pcv) {
		List<WordGrammarInfo> wgi_list = null;

		if (prf == null) {
			return wgi_list;
		}

		if (ISN < 0) {
			ParseDictGrammar.this.log("头词内码号输入错误");
			return wgi_list;
		}

		ParseDictGrammar.this.log("shen zhi bianma :"
				+ Integer.toBinaryString(m_dictCodePage));

		// Records have a fixed width, so ISN 10 with width 2 starts 20 bytes past
		// m_dictGrammarFlagsOffset.
		int start_offset = m_dictGrammarFlagsOffset + m_grammarFlagsWidth
				* ISN;
		byte[] temp = prf.readData(start_offset, m_grammarFlagsWidth);

		if (temp == null) {
			return wgi_list;
		}

		// The string is reversed below so that index k is record bit k, which names row k of
		// m_dictGrammar rather than a dictionary bit position. With dictionary flags 0x205, record
		// 0x05 selects rows 0 and 2, which are bit positions 0 and 9.
		String strWordGrammarFlags = Integer.toBinaryString(DataChange
				.byteToInt(temp));

		String strtemp = "";

		for (int i = strWordGrammarFlags.length() - 1; i >= 0; i--) {

			strtemp = strtemp + strWordGrammarFlags.charAt(i);
		}

		strWordGrammarFlags = strtemp;

		ParseDictGrammar.this.log(ISN + " 的文法标志:" + strWordGrammarFlags);

		// Rejecting a set bit at or past m_grammarNum keeps every index inside the filled rows of
		// m_dictGrammar. A record with no bits set (binary "0") passes and yields an empty list.
		if (strWordGrammarFlags.lastIndexOf('1') >= m_grammarNum) {
			ParseDictGrammar.this.log(ISN + " 词条的文法数错误");
			return wgi_list;
		}

		wgi_list = new LinkedList<WordGrammarInfo>();

		for (int i = 0; i < strWordGrammarFlags.length(); i++) {

			ParseDictGrammar.this.log("***************************");

			int index = strWordGrammarFlags.indexOf('1', i);

			if (index < 0) {
				break;
			}

			// Column 2 keeps the original dictionary bit position, which picks this grammar's own
			// table offset at section start + 8 + 4 × position.
			int dictGrammarOffset = getDictGrammarOffset(
					m_dictGrammar[index][2], prf);
			if (dictGrammarOffset == -1) {
				continue;
			}

			// That table again has one 4-byte slot per ISN, pointing at the word's count byte and
			// explanation offsets for this grammar.
			int wordGrammarDataOffset = getWordGrammarOffset(dictGrammarOffset,
					ISN, prf);

			int wordGrammarNum = 0;

			temp = prf.read1B(wordGrammarDataOffset);
			if (temp == null) {
				// A failed read discards the grammars already collected and returns null instead
				// of a partial list.
				wgi_list = null;

				break;
			}

			wordGrammarNum = DataChange.byteToInt(temp);
			ParseDictGrammar.this.log("词典:" + ISN + " 词条文法数:0x"
					+ Integer.toHexString(wordGrammarNum));

			// A count byte of 0xff is an escape: the real count follows in 2 bytes and the offsets
			// start after it, so a count of 300 takes three bytes before the offsets.
			if (wordGrammarNum == 0xff) {

				wordGrammarDataOffset += 1;
				temp = prf.read2B(wordGrammarDataOffset);
				if (temp == null) {
					wgi_list = null;

					break;
				}
				wordGrammarNum = DataChange.byteToInt(temp);

				ParseDictGrammar.this.log("词典:" + ISN + " 词条文法数:0x"
						+ Integer.toHexString(wordGrammarNum));

				wordGrammarDataOffset += 2;
			} else {
				wordGrammarDataOffset += 1;
			}

			WordGrammarInfo wgi = new WordGrammarInfo();

			if (wgi == null) {
				ParseDictGrammar.this.log("申请 WordGrammarInfo 对象失败");
				wgi_list = null;
				break;
			}

			wgi.setStart_flags(m_dictGrammar[index][0]);

			wgi.setEnd_flags(m_dictGrammar[index][1]);

			wgi.setFlags(m_dictGrammar[index][2]);

			int offset[][] = new int[wordGrammarNum][2];
			int explainOffset;
			// Each explanation offset is 3 bytes. Column 1 stays 0 unless it is filled from the
			// pinyin section below.
			for (int num = 0; num < wordGrammarNum; num++) {

				temp = prf.read3B(wordGrammarDataOffset);

				if (temp == null) {
					return null;
				}

				explainOffset = DataChange.byteToInt(temp);

				offset[num][0] = explainOffset;

				ParseDictGrammar.this.log(ISN + "词条的第 " + num
						+ " 条文法在解释中的偏移:0x" + Integer.toHexString(explainOffset));

				wordGrammarDataOffset += 3;
			}

			// Only the grammar at dictionary bit position 9 gets related-word values. They are
			// paired by position with the offsets and cut to the shorter of the two arrays.
			if (pcv != null && m_dictGrammar[index][2] == 9) {
				int[] wordSEQ = pcv.getWordGrammarXGWord(ISN, prf);

				if (wordSEQ != null) {
					for (int seqCount = 0; seqCount < wordSEQ.length
							&& seqCount < wordGrammarNum; seqCount++) {
						offset[seqCount][1] = wordSEQ[seqCount];
					}
				}
			}

			wgi.setOffset(offset);
			wgi_list.add(wgi);
			// Setting i to the found bit lets the loop's i++ resume the search just after it.
			i = index;
		}

		return wgi_list;
	}

	/**
	 * 获取词条文法的具体数据的偏移
	 * 
	 * @param dictGrammarOffset
	 * @param ISN
	 * @param prf
	 * @return int -1: 错误 其他: 具体数据的偏移
	 */
	private int getWordGrammarOffset(int dictGrammarOffset, int ISN,
			ParseReadInterface prf) {
		int wordGrammarDataOffset = -1;

		byte[] temp = prf.read4B(dictGrammarOffset + (ISN << 2));
		if (temp == null) {
			return wordGrammarDataOffset;
		}

		wordGrammarDataOffset = DataChange.byteToInt(temp);

		ParseDictGrammar.this.log("词典:" + ISN + " 词条文法数据的偏移:0x"
				+ Integer.toHexString(wordGrammarDataOffset));

		return wordGrammarDataOffset;
	}

	/**
	 * 获取某个文法在词典中的偏移
	 * 
	 * @param index
	 * @param prf
	 * @return 文法在词典中的偏移 -1:错误
	 */
	private int getDictGrammarOffset(int index, ParseReadInterface prf) {
		int grammar_offset = -1;

		int start_offset = m_dictGrammarOffset + 8;

		start_offset += (index << 2);

		byte[] temp = prf.read4B(start_offset);
		if (temp == null) {
			return grammar_offset;
		}

		grammar_offset = DataChange.byteToInt(temp);

		ParseDictGrammar.this.log("词典:" + index + " 文法的偏移:0x"
				+ Integer.toHexString(grammar_offset));

		return grammar_offset;
	}

	/**
	 * 获取词条的文法类型
	 * 
	 * @param ISN
	 * @param prf
	 * @return byte[] 词条的文法类型, null : 错误
	 */
	public byte[] getWordGrammarFlags(int ISN, ParseReadInterface prf) {
		byte[] wordGrammarFlags = null;
		
		if (prf == null) {
			return wordGrammarFlags;
		}
		
		if (ISN < 0) {
			ParseDictGrammar.this.log("头词内码号输入错误");
			return wordGrammarFlags;
		}

		int start_offset = m_dictGrammarFlagsOffset + m_grammarFlagsWidth
				* ISN;
		byte[] temp = prf.readData(start_offset, m_grammarFlagsWidth);

		if (temp == null) {
			return wordGrammarFlags;
		}

		String strWordGrammarFlags = Integer.toBinaryString(DataChange
				.byteToInt(temp));

		String strtemp = "";
		int count = 0;
		for (int i = strWordGrammarFlags.length() - 1; i >= 0; i--) {
			char ch = strWordGrammarFlags.charAt(i);
			strtemp = strtemp + ch;

			if (ch == '1') {
				count++;
			}
		}

		strWordGrammarFlags = strtemp;

		ParseDictGrammar.this.log(ISN + " 的文法标志:" + strWordGrammarFlags
				+ " 词条文法个数:" + count);

		// The reversed string is as long as the highest set bit plus one, so this rejects any bit
		// beyond the filled rows. The count check that follows returns null for a record of 0.
		if (strWordGrammarFlags.length() > m_grammarNum) {
			ParseDictGrammar.this.log(ISN + " 词条的文法数错误");
			return wordGrammarFlags;
		}
		
		if(count <= 0){
			return wordGrammarFlags;
		}
		
		int index;	
		wordGrammarFlags = new byte[count];
		count = 0;
		// The update i = index, i++ restarts the search one past each found bit and stores that
		// row's dictionary position. With dictionary flags 0x205, record 0x05 yields {0, 9}.
		for (int i = 0; i < strWordGrammarFlags.length(); i = index, i++) {
			index = strWordGrammarFlags.indexOf('1', i);

			if (index < 0) {
				break;
			}
			
			wordGrammarFlags[count] = (byte)m_dictGrammar[index][2];
			ParseDictGrammar.this.log("###########################");
			ParseDictGrammar.this.log(i + " 文法类型:" + wordGrammarFlags[count]);
			count++;
		}
		
		if(count ==0){
			ParseDictGrammar.this.log(ISN + "头词没有文法");
		}


		return wordGrammarFlags;
	}

	private void log(String log) {
		if (DEBUG_SWITCH) {
			System.out.println(log);
		}
	}

}
