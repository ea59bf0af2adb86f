/*
 * Reads the index section of a dictionary file through a ParseReadInterface and converts between
 * two word orderings: sequence numbers (SEQ) and internal-code numbers (ISN). initDictIndexOffset
 * must run first. It follows the two table addresses stored after the section start and caches
 * each table's header fields, and every other method builds its file offsets from those cached
 * values. Each table's header is a count at +0, then code page and language at +4, headword-data
 * offset at +8 and quicken-table offset at +12, so entry n sits at table+16+n*4. Lookups read the
 * file on demand and report failure as -1, 0 or null.
 */
package com.valdefen.dict.normal.parse;

import com.valdefen.dict.global.DataChange;

public class ParseDictIndex {
	private static final boolean DEBUG_SWITCH = false;
	private int m_indexTotals = 0; // 内码词条索引个数
	private int m_iDictIndexOffset = 0; // 内码词条索引总偏移量
	private int m_mainSEQAddr = 0; // 主顺序索引偏移量
	/**
	 * Start of the ISN table, read from the section start + 8; its first word is the index count
	 * and its entries begin 16 bytes later.
	 */
	private int m_mainISNAddr = 0;
	private int m_ISEHeadWordLanguage = 0; // 内码头词语言
	private int m_ISEHeadWordCodePage = 0; // 内码头词编码
	/**
	 * Start of a table of 4-byte headword start addresses; word n's bytes run from entry n up to
	 * entry n+1.
	 */
	private int m_ISEHeadWordDataOffset = 0;
	/**
	 * Quicken-table address, or -1 when the stored value is zero or negative.
	 */
	private int m_ISEQuickenTableOffset = 0;
	/**
	 * Level count read from the quicken table's first word; kept at 0 when there is no table or
	 * the stored count is not positive.
	 */
	private int m_ISEcatalogNum = 0;
	private int m_SEQHeadWordLanguage = 0; // 顺序头词语言
	private int m_SEQHeadWordCodePage = 0; // 顺序头词编码
	private int m_SEQHeadWordDataOffset = 0;
	private int m_SEQQuickenTableOffset = 0;
	private int m_SEQcatalogNum = 0;

	/** * 函数名：getIndexTotal * 函数功能：获得内码索引的总数 * 输入参数:无 * 输出参数：无 */
	public int getIndexTotal() {
		return m_indexTotals;
	}

	/**
	 * * 函数名：initDictIndexOffset 
	 * * 函数功能：初始化字典索引偏移量
	 *  * m_iDictIndexOffset 内码索引 
	 *  * m_mainSEQAddr 主顺序偏移量 
	 *  * m_mainISNAddr 主内序偏移量 
	 *  * m_indexTotals 内码索引个数
	 * 
	 * * 输入参数：iDictIndexOffset 字典索引的偏移量 * prf 读取文件接口句柄 * 输出参数：TRUE 成功 FALSE
	 * 失败
	 */
	public boolean initDictIndexOffset(int iDictIndexOffset,
			ParseReadInterface prf) {
		boolean result = false;

		// -1 marks a missing index; the method returns false without changing any field.
		if (prf == null || iDictIndexOffset == -1) {
			return result;
		}
		// 取出字典索引偏移量
		m_iDictIndexOffset = iDictIndexOffset;
		// 主顺序索引分布的偏移
		byte[] temp = prf.read4B(m_iDictIndexOffset + 4);
		if (temp == null) {
			log("读主顺序的偏移  错误");
			return false;
		}
		m_mainSEQAddr = DataChange.byteToInt(temp);
		log("mainSEQAddr:0x" + Integer.toHexString(m_mainSEQAddr));

		// 内码作为词条排序索引
		temp = prf.read4B(m_iDictIndexOffset + 8);
		if (temp == null) {
			log("读主内码偏移 错误");
			return false;
		}
		m_mainISNAddr = DataChange.byteToInt(temp);
		log("mainISNAddr:0x" + Integer.toHexString(m_mainISNAddr));
		int offet = m_mainISNAddr;
		// 内码索引的个数
		temp = prf.read4B(offet);
		if (temp == null) {
			log("读取内码总索引个数 错误");
			return false;
		}
		m_indexTotals = DataChange.byteToInt(temp);
		log("主索引头词的数目:0x" + Integer.toHexString(m_indexTotals));
		// 内码头词编码与语言
		offet += 4;
		temp = prf.read4B(offet);
		if (temp == null) {
			log("主索引内码头词编码标志 错误");
			return false;
		} else {
			// The 4-byte word holds the code page in bytes 0-1 and the language in bytes 2-3, each
			// decoded as its own 2-byte value.
			if (temp.length >= 4) {
				byte[] temp2 = new byte[2];
				byte[] codePage = new byte[2];
				temp2[0] = temp[2];
				temp2[1] = temp[3];
				codePage[0] = temp[0];
				codePage[1] = temp[1];
				m_ISEHeadWordLanguage = DataChange.byteToInt(temp2);
				m_ISEHeadWordCodePage = DataChange.byteToInt(codePage);
				log("内码头词编码:0x" + Integer.toHexString(m_ISEHeadWordCodePage));
				log("内码头词语言:0x" + Integer.toHexString(m_ISEHeadWordLanguage));
			} else {
				return false;
			}
		} // 内码头词编码与语言结束标志线

		// 内码头词的数据偏移
		offet += 4;
		temp = prf.read4B(offet);
		if (temp == null) {
			log("主索引内码头词数据的偏移 错误");
			return false;
		} else {
			m_ISEHeadWordDataOffset = DataChange.byteToInt(temp);
			log("主索引内码头词数据的偏移:0x"
					+ Integer.toHexString(m_ISEHeadWordDataOffset));
		}
		// 内码的快速表地址
		offet += 4;
		// A missing quicken table is not an error: it is normalised to -1 and the level count
		// stays as it was, so getQuickenOneIndex rejects every level.
		m_ISEQuickenTableOffset = FileParseInterface.Read4BToInt(offet, prf);
		if (m_ISEQuickenTableOffset <= 0) {
			log("内码主索引数据加速表地址错误或没有:0x"
					+ Integer.toHexString(m_ISEQuickenTableOffset));
			m_ISEQuickenTableOffset = -1;
		} else {
			log("内码主索引数据加速表地址:0x"
					+ Integer.toHexString(m_ISEQuickenTableOffset));
			m_ISEcatalogNum = FileParseInterface.Read4BToInt(
					m_ISEQuickenTableOffset, prf); // 内码加速表的层次数目
			log("加速表的层次数目:" + m_ISEcatalogNum);
			if (m_ISEcatalogNum <= 0) {
				m_ISEcatalogNum = 0;
			}
		}
		// 读取主顺序偏移与字偏移
		offet = m_mainSEQAddr + 4;
		// 顺序头词的编码与语言
		temp = prf.read4B(offet);
		if (temp == null) {
			log("主顺序头词编码标志 错误");
			return false;
		} else {
			if (temp.length >= 4) {
				byte[] byteTmp = new byte[2];
				byte[] codePage = new byte[2];
				byteTmp[0] = temp[2];
				byteTmp[1] = temp[3];
				codePage[0] = temp[0];
				codePage[1] = temp[1];
				m_SEQHeadWordLanguage = DataChange.byteToInt(byteTmp);
				m_SEQHeadWordCodePage = DataChange.byteToInt(codePage);
				log("顺序头词编码:0x" + Integer.toHexString(m_SEQHeadWordCodePage));
				log("顺序头词语言:0x" + Integer.toHexString(m_SEQHeadWordLanguage));
			} else {
				return false;
			}
		} // 顺序头词的编码与语言结束标志位
		// 顺序头词的数据偏移
		offet += 4;
		temp = prf.read4B(offet);
		if (temp == null) {
			log("主顺序头词数据的偏移 错误");
			return false;
		} else {
			m_SEQHeadWordDataOffset = DataChange.byteToInt(temp);
			log("主顺序头词数据的偏移:0x"
					+ Integer.toHexString(m_SEQHeadWordDataOffset));
		} // 顺序头词的数据偏移结束标志

		// 顺序的快速表地址
		offet += 4;
		m_SEQQuickenTableOffset = FileParseInterface.Read4BToInt(offet, prf);
		if (m_SEQQuickenTableOffset <= 0) {
			log("顺序主索引数据加速表地址错误获没有:0x"
					+ Integer.toHexString(m_SEQQuickenTableOffset));
			m_SEQQuickenTableOffset = -1;
		} else {
			log("顺序主索引数据加速表地址:0x"
					+ Integer.toHexString(m_SEQQuickenTableOffset));

			m_SEQcatalogNum = FileParseInterface.Read4BToInt(
					m_SEQQuickenTableOffset, prf); // 顺序加速表的层次数目
			log("加速表的层次数目:" + m_SEQcatalogNum);
			if (m_SEQcatalogNum <= 0) {
				m_SEQcatalogNum = 0;
			}
		} // 顺序的快速表地址
		// Success needs only the headers to be readable; either quicken table may be absent.
		return true;
	}

	/**
	 * 函数名：SEQ2ISN 函数功能：顺序号转化为内码号 输入参数：seq 顺序下标 prf
	 * 读取文件接口句柄 返回参数：对应的内码号，错误返回-1
	 */
	public int SEQ2ISN(int seq, ParseReadInterface prf) {
		int iRet; // 返回的内容
		// Skips the 16-byte header; for seq 3 the entry is read at m_mainSEQAddr + 28.
		byte[] temp = prf.read4B(m_mainSEQAddr + 16 + seq * 4);
		if (temp == null) {
			log("顺序号转换成内码号 错误");
			return -1;
		} else {
			iRet = DataChange.byteToInt(temp);
			log("seq :" + seq + "对应的内码号:" + iRet);
		}
		return iRet;
	}

	/**
	 * 函数名：ISN2SEQ 函数功能：内码号转化为顺序号
	 * 输入参数：iWordOrder 内码下标 prf 读取文件接口句柄
	 * 返回参数：对应的顺序号，错误返回-1
	 */
	public int ISN2SEQ(int iWordOrder, ParseReadInterface prf) {
		int iRet; // 返回的内容
		// Same layout as SEQ2ISN but on the ISN table, so the two methods read opposite directions
		// of the mapping.
		byte[] temp = prf.read4B(m_mainISNAddr + 16 + iWordOrder * 4);
		if (temp == null) {
			log("内码号转化成对应的顺序号  错误");
			return -1;
		} else {
			iRet = DataChange.byteToInt(temp);
			log("seq :" + iWordOrder + "对应的顺序号:" + iRet);
		}
		return iRet;
	}

	/**
	 * 函数名：getIndexHeadWord 
	 * 函数功能：取出索引词头的单词的可视化数据
	 *         例如PK或APPLE或PPP
	 * 输入参数：iWordISNNo 内码索引下标
	 *          prf 读取文件接口句柄
	 * 返回参数：该头词对应的数据，失败返回空
	 * 
	 */
	public byte[] getIndexHeadWord(int iWordISNNo, ParseReadInterface prf) {
		byte[] iRet = null; // 返回的内容
		if (prf != null) {
			int start_addr = 0; // 头词的开始数据地址
			int end_addr = 0; // 头词的停止数据地址
			// Length comes from the next entry's start, e.g. starts 0x100 and 0x105 give 5 bytes;
			// this needs an extra terminating entry after the last word.
			byte[] temp = prf.read4B(m_ISEHeadWordDataOffset + iWordISNNo * 4);
			if (temp != null) {
				start_addr = DataChange.byteToInt(temp); // 获得头词的开始数据地址
				temp = prf.read4B(m_ISEHeadWordDataOffset
						+ (iWordISNNo + 1) * 4);
				if (temp != null) {
					end_addr = DataChange.byteToInt(temp);// 获得头词的停止数据地址
					log("头的开始偏移地址:" + Integer.toHexString(start_addr));
					log("头的开始偏移地址:" + Integer.toHexString(end_addr));
					int len = end_addr - start_addr; // 头词的数据长度
					log("头词的数据长度:" + len);
					// An empty or reversed range yields null, the same result as a failed read.
					if (len > 0) {
						iRet = prf.readData(start_addr, len); // 返回头词的数据
					} else {
						return iRet;
					}
				}
			}
		}
		return iRet;
	}

	/**
	 * 函数名：getHeadNumByIndexList 
	 * 函数功能：通过索引词条，获得对应词条的头词数目总数
	 * 输入参数:indexListNo索引词条下标，
	 *         prf 读取文件接口句柄
	 * 返回参数：totals索引词条下的头词数目总数
	 * 
	 */
	public int getHeadNumByIndexList(int indexListNo, ParseReadInterface prf) {
		int totals = 0; // 头词总数
		// The bound is inclusive, so indexListNo equal to m_indexTotals is still accepted; -1
		// means out of range, while 0 can also mean a failed read.
		if (indexListNo > m_indexTotals || indexListNo < 0) {
			return -1;// 超出个数，返回
		}
		// List 0 is the main SEQ table, whose count sits in its first word.
		if (indexListNo == 0) {
			byte[] temp = prf.read4B(m_mainSEQAddr);
			if (temp != null) {
				totals = DataChange.byteToInt(temp);// 总数目
				log("索引头词的总数" + totals);
			}
		} else { // 拿索引偏移地址
			// Sub-index addresses are 8 bytes apart from the section start; list 1 reads
			// section+8, the same word that init stored as m_mainISNAddr.
			byte[] temp = prf.read4B(m_iDictIndexOffset + indexListNo * 8);
			if (temp != null) {
				int start_addr = DataChange.byteToInt(temp); // 获得索引的开始数据地址
				temp = prf.read4B(start_addr);
				if (temp != null) {
					totals = DataChange.byteToInt(temp); // 总数目
					log("索引头词的总数" + totals);
				}
			}
		}
		return totals;
	}

	/**
	 * 函数名：changeISSNNoToMainIndex 
	 * 函数功能：通过相对索引下的某个词条下标，转换为主索引词条下标
	 * 输入参数:indexListNo索引词条下标，
	 *         iWordISNNo 该索引下的词条下标，
	 *         prf 读取文件接口句柄
	 *         返回参数：对应的主索引索引词条下标
	 * 
	 */
	public int changeISSNNoToMainIndex(int indexListNo, int iWordISNNo,
			ParseReadInterface prf) {
		int ISN = -1; // 对应的顺序号
		if (indexListNo > m_indexTotals || indexListNo < 0) { 
			return ISN;// 超出个数，返回
		}
		// There is no upper check on iWordISNNo against the list's own count; only negatives are
		// refused here.
		if ((iWordISNNo < 0))
			return ISN;// 超出个数，返回
		if (indexListNo == 0) {
			// For list 0 this reads the same entry SEQ2ISN would.
			byte[] temp = prf
					.read4B(m_mainSEQAddr + 16 + iWordISNNo * 4); // 剔除了头数据，直接定位找指定需要的词条
			if (temp != null) {
				ISN = DataChange.byteToInt(temp);// 得到顺序
				log(iWordISNNo + "对应的顺序号" + ISN);
			}
		} else { // 拿索引偏移地址
			byte[] temp = prf.read4B(m_iDictIndexOffset + indexListNo * 8);
			if (temp != null) {
				int start_addr = DataChange.byteToInt(temp); // 获得索引的开始数据地址
				// Applies the same 16-byte header skip to the sub-index table found above.
				temp = prf.read4B(start_addr + 16 + iWordISNNo * 4); //剔除头数据，找需要获取的SEQ
				if (temp != null) {
					ISN = DataChange.byteToInt(temp);// 得到顺序
					log(iWordISNNo + "对应的顺序号" + ISN);
				}
			}
		}
		return ISN;
	}

	/*
	 * 函数名：getQuickenOneIndex 
	 * 函数功能：获得某一个层次的索引内容数据
	 */
	public void getQuickenOneIndex(int number, ParseReadInterface prf) {
		// Valid levels are 0 to m_ISEcatalogNum - 1, so with no quicken table (count 0) every call
		// returns at once.
		if (number < 0 || number >= m_ISEcatalogNum) {
			log("输入目录层次错误");
			return;
		}
		// Level addresses follow the level-count word; level 2 is read at table + 12.
		int offset = m_ISEQuickenTableOffset + 4 + number * 4;
		int start_offset = FileParseInterface.Read4BToInt(offset, prf);
		if (start_offset <= 0) {
			log("层次的偏移错误");
			return;
		}
		int num = FileParseInterface.Read4BToInt(start_offset, prf);
		log("索引数目:" + num);
		if (num <= 0) {
			log("索引数目错误");
		} else {
			// Skips the entry count so that num*4 bytes cover exactly num 4-byte entries.
			start_offset += 4;
			int len = num * 4;
			byte[] data = prf.readData(start_offset, len);
			if (data != null) {
				for (int i = 0; i < data.length; i += 4) {
					byte[] temp = new byte[4];
					temp[0] = data[i];
					temp[1] = data[i + 1];
					temp[2] = data[i + 2];
					temp[3] = data[i + 3];
				}
			}
		}
	}

	/*
	 * 函数名：log 函数功能：调试信息输出（未启用）
	 */
	private void log(String log) {
	}
}
