/*
 * Locates media attached to head words in a dictionary file through a ParseReadInterface reader.
 * initParseHeadWordPic reads a three-int header (entry total, index table offset, ISN table
 * offset) into the fields, and every later lookup depends on them. A lookup finds the ISN's slot
 * in the ISN table by a linear scan and takes the matching index table entry as the word's record
 * address. It reads the one-byte entry count there, then walks fixed-size entries that point to
 * data blocks. Picture, SWF and AVI entries are 8 bytes and their blocks begin with type, width
 * and height; voice entries are stepped 16 bytes apart and their blocks begin with a type only.
 * Before a successful init the total is 0, so every lookup yields 0 or null.
 */
package com.valdefen.dict.normal.parse;

import com.valdefen.dict.global.DataChange;
import com.valdefen.dict.global.PicType;
import com.valdefen.dict.global.PictureStruct;

/**
 * 词典头词图片解析类
 * 
 */
public class ParseHeadWordPic {
	private int m_dictPicTotal = 0;// 词典含有图片数量的总数
	private int m_dictPicDataOffset = 0;// 词典含有图片数据总数偏移。含4个字节

	private int m_picIndexOffset = 0;// 词典含有图片索引偏移。共含有m_dictPicTotal个索引
	private int m_pidISNOffset = 0;// 词典含有图片内码偏移。共含有m_dictPicTotal个内码
	/**
	 * A compile-time false, so log below prints nothing unless this is set to true.
	 */
	private final static boolean DEBUG_SWITCH = false;

	private void log(String log) {
		 if (DEBUG_SWITCH) {
			 System.out.println(log);
		 }
	}

	/**
	 * @param iPicDataOffset
	 *            头词图片数据总偏移
	 * @param prf
	 * @return
	 */
	public boolean initParseHeadWordPic(int iPicDataOffset,
			ParseReadInterface prf) {
		// -1 marks a dictionary without a picture section; returning here leaves all fields
		// unchanged.
		if (prf == null || iPicDataOffset == -1) {
			return false;
		}
		m_dictPicDataOffset = iPicDataOffset;
		log("init图片数据总偏移:0x"
				+ Integer.toHexString(m_dictPicDataOffset));
		// Header layout at the section offset: total at +0, index table offset at +4, ISN table
		// offset at +8, each 4 bytes.
		byte[] temp = prf.read4B(m_dictPicDataOffset);
		if (temp == null) {
			log("读取总数 错误");
			return false;
		} else {
			m_dictPicTotal = DataChange.byteToInt(temp);
			log("init含有图片/语音头词的数量:" + m_dictPicTotal);
			// The upper bound keeps 4 * m_dictPicTotal, the byte size of the ISN table read later,
			// from overflowing int; a rejected total is reset to 0 so lookups report no media.
			if (m_dictPicTotal < 0 || m_dictPicTotal > Integer.MAX_VALUE / 4) {
				log("读取总数 错误");
				m_dictPicTotal = 0;
				return false;
			}
		}

		temp = prf.read4B(m_dictPicDataOffset + 4);
		if (temp == null) {
			log("词典含有图片索引偏移  错误");
			return false;
		} else {
			m_picIndexOffset = DataChange.byteToInt(temp);
			log("init词典含有图片索引偏移:0x"
					+ Integer.toHexString(m_picIndexOffset));
		}

		temp = prf.read4B(m_dictPicDataOffset + 8);
		if (temp == null) {
			log("词典含有图片索引偏移  错误");
			return false;
		} else {
			m_pidISNOffset = DataChange.byteToInt(temp);
			log("init词典含有图片内码偏移:0x"
					+ Integer.toHexString(m_pidISNOffset));
		}
		return true;
	}

	/**
	 * 查找文法单词内码号在含有图片的内码表中的位置
	 * 
	 * @param ISN
	 *            文法单词的内码号
	 * @param prf
	 * @return 返回该内码号在内码表中的位置，没有图片返回-1
	 */
	private int getHeadWordISN(int ISN, ParseReadInterface prf) {
		// Returns the zero-based slot j of ISN in the ISN table, which is also the slot of its
		// entry in the index table, or -1 when it is absent or unreadable.
		if (prf == null) {
			return -1;
		}
		log("词典含有图片内码偏移:0x" + Integer.toHexString(m_pidISNOffset));
		// Repeats the init bound so a zero or rejected total short-circuits before the bulk read.
		if (m_dictPicTotal <= 0 || m_dictPicTotal > Integer.MAX_VALUE / 4) {
			log(ISN + " 内码号没有图片:" + m_dictPicTotal);
			return -1;
		}
		byte[] temp = prf.readData(m_pidISNOffset, 4 * m_dictPicTotal);
		if (temp == null) {
			log("获取词典含有图片文法单词的内码号块  错误");
			return -1;
		} else {
			byte[] isn = new byte[4];
			// Subtracting 3 stops the scan before an ISN that would run past a short buffer; with
			// a total of 3 and a 12-byte buffer the limit is 9, so i takes 0, 4 and 8 and all
			// three ISNs are compared.
			int limit = Math.min(m_dictPicTotal * 4, temp.length - 3);
			// The scan returns the first match, so a duplicated ISN resolves to its earliest slot.
			for (int i = 0, j = 0; i < limit; i += 4, j++) {
				isn[0] = temp[i];
				isn[1] = temp[i + 1];
				isn[2] = temp[i + 2];
				isn[3] = temp[i + 3];
				int outISN = DataChange.byteToInt(isn);
				if (outISN == ISN) {
					log(ISN + " 内码号有图片 在第:" + j + " 的位置");
					return j;
				}
			}
			log(ISN + " 内码号没有图片:" + m_dictPicTotal);
			return -1;
		}
	}

	/**
	 * 将文法单词内码转换成对应图片数据的偏移地址
	 * 
	 * @param ISN
	 *            输入文字情况下有的文法单词索引
	 * @param prf
	 * @return 返回图片数据的偏移地址
	 */
	private int getHeadWordPicOffset(int ISN, ParseReadInterface prf) {
		if (prf == null) {
			return -1;
		}
		int ISNNum = getHeadWordISN(ISN, prf);
		if (ISNNum == -1) {
			return -1;
		}
		// Index table entries are 4 bytes in the same order as the ISN table; for slot 5 the
		// address read is m_picIndexOffset + 20.
		byte[] temp = prf.read4B(m_picIndexOffset + ISNNum * 4);
		if (temp == null) {
			return -1;
		}
		int start_addr = DataChange.byteToInt(temp);
		log((ISN) + " 对应图片数据的偏移地址:" + Integer.toHexString(start_addr));
		return start_addr;
	}

	/**
	 * 计算该内码号文法单词图片的个数
	 * 
	 * @param ISN
	 *            词典有图片的文法单词索引
	 * @param prf
	 * @return 返回图片个数
	 */
	public int getWordPicNum(int ISN, ParseReadInterface prf) {
		if (prf == null) {
			return 0;
		}
		int start_addr = getHeadWordPicOffset(ISN, prf);
		if (start_addr == -1) {
			return 0;
		}
		// The count is the first byte of the word's record; a result of 0 covers every failure as
		// well as a word with no media.
		byte[] temp = prf.read1B(start_addr);
		if (temp == null) {
			return 0;
		}
		int totals = DataChange.byteToInt(temp);
		log((ISN) + " 对应图片的数量:" + Integer.toHexString(totals));
		return totals;
	}

	/**
	 * 获取文法单词图片内容数据
	 * 
	 * @param ISN
	 *            该文法单词的内码号
	 * @param iPicNum
	 *            该文法单词的图片编号
	 * @param prf
	 * @return 返回包含图片内容和图片的宽度，高度,图片类型的结构PictureStruct, 没有图片数据或错误
	 *         返回null
	 */
	public PictureStruct getWordPicInfo(int ISN, int iPicNum,
			ParseReadInterface prf) {
		if (prf == null) {
			return null;
		}
		int start_addr = getHeadWordPicOffset(ISN, prf);
		if (start_addr == -1) {
			return null;
		}
		// The same count byte as in getWordPicNum, reread here so iPicNum can be range-checked.
		byte[] temp = prf.read1B(start_addr);
		if (temp == null) {
			return null;
		}
		int totals = DataChange.byteToInt(temp);
		log((ISN) + " 对应图片的数量:" + totals);
		// iPicNum is zero-based; with a count byte of 3, only 0, 1 and 2 pass.
		if (!(iPicNum >= 0 && iPicNum < totals)) {
			log("输入图片张数错误:" + iPicNum);
			return null;
		}
		PictureStruct picInfo = new PictureStruct();
		if (picInfo == null) {
			return null;
		}
		start_addr += 1;// 跳过内码号图片数目一项
		// Entries follow the count byte, 8 bytes each: data offset, then length. With start_addr
		// 0x100 before the skip and iPicNum 2, the offset is read at 0x111 and the length at
		// 0x115.
		temp = prf.read4B((iPicNum) * 8 + start_addr);
		if (temp == null) {
			return null;
		}
		int data_offset = DataChange.byteToInt(temp);
		log((ISN) + " 对应图片数据的偏移地址:" + Integer.toHexString(data_offset));

		temp = prf.read4B((iPicNum) * 8 + start_addr + 4);
		if (temp == null) {
			return null;
		}
		int len = DataChange.byteToInt(temp);
		log((ISN) + " 对应图片数据的长度:" + Integer.toHexString(len));
		// A zero or negative length means no data, and the partly built struct is dropped.
		if (len <= 0) {
			return null;
		}
		picInfo.setLength(len);//图片数据的长度
		// The data block starts with three 2-byte fields (type, width, height), so the payload
		// begins 6 bytes in.
		temp = prf.read2B(data_offset);
		if (temp == null) {
			return null;
		}
		int picType = DataChange.byteToInt(temp);
		log("0--2级灰度; 1--4级灰度; 2--16级灰度; 3--16位彩色图；4--BMP;图片类型:" + picType);
		picInfo.setPicType(picType);//图片类型
		temp = prf.read2B(data_offset + 2);
		if (temp == null) {
			return null;
		}
		int picWidth = DataChange.byteToInt(temp);
		log("图片宽:" + picWidth);
		picInfo.setWidth(picWidth);//图片宽度
		temp = prf.read2B(data_offset + 4);
		if (temp == null) {
			return null;
		}
		int pichigh = DataChange.byteToInt(temp);
		log("图片高:" + pichigh);
		picInfo.setHigh(pichigh);//图片高度
		picInfo.setPicData(prf.readData(data_offset + 6, len));//图片数据
		return picInfo;
	}

	/**
	 * 计算该内码号文法单词音频的个数
	 * 
	 * @param ISN
	 * @return 返回音频个数
	 */
	public int getWordVoiceNum(int ISN, ParseReadInterface prf) {
		// Voice entries share the picture count byte, so this returns exactly what getWordPicNum
		// does.
		return getWordPicNum(ISN, prf);
	}

	/**
	 * 获取文法单词音频内容数据
	 * 
	 * @param ISN
	 *            该文法单词的内码号
	 * @param inVoiceNum
	 *            该文法单词的音频编号
	 * @param prf
	 * @return 返回包含音频内容、长度和音频类型的结构PictureStruct, 没有音频数据或错误
	 *         返回null
	 */
	public PictureStruct getWordVoiceData(int ISN, int inVoiceNum,
			ParseReadInterface prf) {
		// A null prf also ends here, since getHeadWordPicOffset returns -1 for it.
		int start_offset = getHeadWordPicOffset(ISN, prf);
		if (start_offset == -1) {
			return null;
		}

		// This resolves the word's record a second time, through getWordPicNum, to read its count.
		int voiceNum = getWordVoiceNum(ISN, prf);
		if (!(inVoiceNum >= 0 && inVoiceNum < voiceNum)) {
			log("获取语音数据错误");
			return null;
		}
		// Voice entries are stepped 16 bytes apart after the count byte, with offset and length in
		// their first 8 bytes; with start_offset 0x100 and inVoiceNum 2, this gives 0x100 + 1 + 32
		// = 0x121.
		start_offset += 1 + ((inVoiceNum) << 4);
		byte[] temp = prf.read4B(start_offset);
		if (temp == null) {
			return null;
		}
		int data_offset = DataChange.byteToInt(temp);
		log((ISN) + " 对应语音数据的偏移地址:" + Integer.toHexString(data_offset));

		temp = prf.read4B(start_offset + 4);
		if (temp == null) {
			return null;
		}
		int len = DataChange.byteToInt(temp);
		log((ISN) + " 对应语音数据的长度:" + Integer.toHexString(len));
		if (len <= 0) {
			return null;
		}

		PictureStruct picInfo = new PictureStruct();
		if (picInfo == null) {
			return null;
		}
		picInfo.setLength(len);
		// Voice blocks hold only a 2-byte type before the payload, hence data_offset + 2 below;
		// width and height are never set.
		temp = prf.read2B(data_offset);
		if (temp == null) {
			return null;
		}
		int voiceType = DataChange.byteToInt(temp);
		log("语音类型:" + voiceType);
		picInfo.setPicType(voiceType);

		picInfo.setPicData(prf.readData(data_offset + 2, len));
		return picInfo;
	}

	/**
	 * Reads picture entry iPicNum the same way getWordPicInfo does but returns it as an Swf, and
	 * only when the block's type field equals PicType.SWF; any other type gives null.
	 */
	public Swf getWordOneSwf(int ISN, int iPicNum, ParseReadInterface prf) {
		if (prf == null) {
			return null;
		}
		int start_addr = getHeadWordPicOffset(ISN, prf);
		if (start_addr == -1) {
			return null;
		}
		byte[] temp = prf.read1B(start_addr);
		if (temp == null) {
			return null;
		}
		int totals = DataChange.byteToInt(temp);
		log((ISN) + " 对应图片的数量:" + totals);
		if (!(iPicNum >= 0 && iPicNum < totals)) {
			log("输入图片张数错误:" + iPicNum);
			return null;
		}
		Swf swf = new Swf();
		start_addr += 1;// 跳过内码号图片数目一项
		temp = prf.read4B((iPicNum) * 8 + start_addr);
		if (temp == null) {
			return null;
		}
		int data_offset = DataChange.byteToInt(temp);
		log((ISN) + " 对应图片数据的偏移地址:" + Integer.toHexString(data_offset));

		temp = prf.read4B((iPicNum) * 8 + start_addr + 4);
		if (temp == null) {
			return null;
		}
		int len = DataChange.byteToInt(temp);
		log((ISN) + " 对应图片数据的长度:" + Integer.toHexString(len));
		if (len <= 0) {
			return null;
		}
		swf.setLength(len);//图片数据的长度
		temp = prf.read2B(data_offset);
		if (temp == null) {
			return null;
		}
		int picType = DataChange.byteToInt(temp);
		log("0 2级灰度; 1 4级灰度; 2 16级灰度; 3 16位彩色图；4 BMP;" +
				" 5 JPEG; 6 GIF; 7 PNG; 8 swf； 9 tif； 10 avi;\n图片类型:" + picType);
		if (picType != PicType.SWF.value()) {
			return null;
		}
		// Width and height are read only after the type has matched, so a non-SWF block costs no
		// further reads.
		temp = prf.read2B(data_offset + 2);
		if (temp == null) {
			return null;
		}
		int picWidth = DataChange.byteToInt(temp);
		log("图片宽:" + picWidth);
		swf.setWidth(picWidth);//图片宽度
		temp = prf.read2B(data_offset + 4);
		if (temp == null) {
			return null;
		}
		int pichigh = DataChange.byteToInt(temp);
		log("图片高:" + pichigh);
		swf.setHeight(pichigh);//图片高度
		swf.setDataBytes(prf.readData(data_offset + 6, len));//图片数据
		log(swf.toString());
		return swf;
	}
	
	/**
	 * Scans the word's entries in order and returns 1 as soon as one block has the SWF type,
	 * otherwise 0; a failed read ends the scan and returns the value found so far, which is then
	 * 0.
	 */
	public int getWordSwfCount(int ISN, ParseReadInterface prf) {
		if (prf == null) {
			return 0;
		}
		int start_addr = getHeadWordPicOffset(ISN, prf);
		if (start_addr == -1) {
			return 0;
		}
		byte[] temp = prf.read1B(start_addr);
		if (temp == null) {
			return 0;
		}
		int totals = DataChange.byteToInt(temp);
		log((ISN) + " 对应图片的数量:" + totals);
		int swf_count = 0;
		start_addr += 1;// 跳过内码号图片数目一项
		for (int i = 0; i < totals; i++) {
			temp = prf.read4B((i) * 8 + start_addr);
			if (temp == null) {
				return swf_count;
			}
			int data_offset = DataChange.byteToInt(temp);
			log((ISN) + " 对应图片数据的偏移地址:" + Integer.toHexString(data_offset));

			// The length is read only so that an unreadable entry ends the scan; its value is not
			// used.
			temp = prf.read4B((i) * 8 + start_addr + 4);
			if (temp == null) {
				return swf_count;
			}
			temp = prf.read2B(data_offset);
			if (temp == null) {
				return swf_count;
			}
			int picType = DataChange.byteToInt(temp);
			if (picType == PicType.SWF.value()) {
				swf_count = 1;
				break;
			}
		}
		return swf_count;
	}
	
	/**
	 * Follows the same steps as getWordOneSwf, accepting only blocks whose type equals PicType.AVI
	 * and filling an Avi instead.
	 */
	public Avi getWordOneAvi(int ISN, int iPicNum, ParseReadInterface prf) {
		if (prf == null) {
			return null;
		}
		int start_addr = getHeadWordPicOffset(ISN, prf);
		if (start_addr == -1) {
			return null;
		}
		byte[] temp = prf.read1B(start_addr);
		if (temp == null) {
			return null;
		}
		int totals = DataChange.byteToInt(temp);
		log((ISN) + " 对应图片的数量:" + totals);
		if (!(iPicNum >= 0 && iPicNum < totals)) {
			log("输入图片张数错误:" + iPicNum);
			return null;
		}
		Avi avi = new Avi();
		start_addr += 1;// 跳过内码号图片数目一项
		temp = prf.read4B((iPicNum) * 8 + start_addr);
		if (temp == null) {
			return null;
		}
		int data_offset = DataChange.byteToInt(temp);
		log((ISN) + " 对应图片数据的偏移地址:" + Integer.toHexString(data_offset));

		temp = prf.read4B((iPicNum) * 8 + start_addr + 4);
		if (temp == null) {
			return null;
		}
		int len = DataChange.byteToInt(temp);
		log((ISN) + " 对应图片数据的长度:" + Integer.toHexString(len));
		if (len <= 0) {
			return null;
		}
		avi.setLength(len);//图片数据的长度
		temp = prf.read2B(data_offset);
		if (temp == null) {
			return null;
		}
		int picType = DataChange.byteToInt(temp);
		log("0 2级灰度; 1 4级灰度; 2 16级灰度; 3 16位彩色图；4 BMP;" +
				" 5 JPEG; 6 GIF; 7 PNG; 8 swf； 9 tif； 10 avi;\n图片类型:" + picType);
		if (picType != PicType.AVI.value()) {
			return null;
		}
		temp = prf.read2B(data_offset + 2);
		if (temp == null) {
			return null;
		}
		int picWidth = DataChange.byteToInt(temp);
		log("图片宽:" + picWidth);
		avi.setWidth(picWidth);//图片宽度
		temp = prf.read2B(data_offset + 4);
		if (temp == null) {
			return null;
		}
		int pichigh = DataChange.byteToInt(temp);
		log("图片高:" + pichigh);
		avi.setHeight(pichigh);//图片高度
		avi.setDataBytes(prf.readData(data_offset + 6, len));//图片数据
		log(avi.toString());
		return avi;
	}
	
	/**
	 * Mirrors getWordSwfCount for the AVI type: the result is 1 if any entry's block is an AVI,
	 * else 0, not the number of such entries.
	 */
	public int getWordAviCount(int ISN, ParseReadInterface prf) {
		if (prf == null) {
			return 0;
		}
		int start_addr = getHeadWordPicOffset(ISN, prf);
		if (start_addr == -1) {
			return 0;
		}
		byte[] temp = prf.read1B(start_addr);
		if (temp == null) {
			return 0;
		}
		int totals = DataChange.byteToInt(temp);
		log((ISN) + " 对应图片的数量:" + totals);
		int count = 0;
		start_addr += 1;// 跳过内码号图片数目一项
		for (int i = 0; i < totals; i++) {
			temp = prf.read4B((i) * 8 + start_addr);
			if (temp == null) {
				return count;
			}
			int data_offset = DataChange.byteToInt(temp);
			log((ISN) + " 对应图片数据的偏移地址:" + Integer.toHexString(data_offset));

			temp = prf.read4B((i) * 8 + start_addr + 4);
			if (temp == null) {
				return count;
			}
			temp = prf.read2B(data_offset);
			if (temp == null) {
				return count;
			}
			int picType = DataChange.byteToInt(temp);
			if (picType == PicType.AVI.value()) {
				count = 1;
				break;
			}
		}
		return count;
	}
}
