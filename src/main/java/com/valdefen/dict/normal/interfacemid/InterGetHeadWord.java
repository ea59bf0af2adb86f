/*
 * Looks up and normalizes dictionary headwords through a ParseInterface given at construction.
 * getHeadWordStr decodes one headword's bytes, through InterCom for PAGE_GBK and as UTF-16LE for
 * any other codepage. PreciseMatchWord encodes a lowercased query the same way and normalizes it
 * and each index entry it reads through NormalHeadWord. It binary-searches the chosen index list
 * with InterCom.wordsCompareTo, then steps back to the first equal entry and returns its sequence
 * number. NormalHeadWord picks the English or Chinese byte normalizer by headword language for
 * non-Unicode codepages, then applies the codepage's tail filter, so query and index words get
 * identical treatment before comparison.
 */
package com.valdefen.dict.normal.interfacemid;

import com.valdefen.dict.global.GlobalInterface;
import com.valdefen.dict.normal.parse.ParseInterface;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class InterGetHeadWord {

	//获取一个单词的最大缓存长度，超出的字符将被截掉。  (ugly) we assume that number of characters in word would not exceed this.  
	private static int MAX_HEADWORD_BUFLEN = 512;     
	
	/**
	 * Source of headword bytes, codepage, language and index tables; the methods that read it
	 * check it for null first and then return null or -1.
	 */
	private ParseInterface  parseInter = null;

	InterGetHeadWord(ParseInterface  iParseInter){
		parseInter = iParseInter;
	}


	/*******************************************************************************/
	//对外主函数，给出要索引的順序号，返回词头字符串。
	/*******************************************************************************/
	String  getHeadWordStr(int iWordOrder){
		// Stays null when there is no parser, the parser returns no bytes, or decoding throws
		// UnsupportedEncodingException.
		String headWordStr = null;

		if (parseInter != null) {
	        byte[] headWordByte = parseInter.getHeadWord(iWordOrder);
	        if (headWordByte != null) {
	            try {

	                if (parseInter.getHeadWordCodepage() == GlobalInterface.PAGE_GBK) {
	                	headWordStr = InterCom.byteToStrByDictCodePage(headWordByte, parseInter.getHeadWordCodepage());
	                } else {
	                	// Any codepage other than PAGE_GBK, PAGE_UNICODE included, is decoded as
	                	// UTF-16LE.
	                	headWordStr = new String(headWordByte,"UTF-16LE");
	                }
	            } catch (UnsupportedEncodingException e) {
	                headWordStr = null;
	                e.printStackTrace();
	            }
	        }
		}

        return headWordStr;
	}

	//对外主函数：在指定索引表中二分查找完全匹配的单词，返回其序号，找不到返回-1。
	int  PreciseMatchWord(GlobalInterface.SEARCHMODE eSearchMode, String wordMatchStr, int indexListNo){

		if (parseInter == null) {
			return -1;
		}

		byte[] wordMatch = null;
		boolean isGbk = true;
		try {
			// Lowercasing here matches the index side, where the normalizers and tail filters fold
			// ASCII capitals to lowercase.
			String wordMatchStrLow = wordMatchStr.toLowerCase();

			// PAGE_GBK searches with GBK bytes and any other codepage with UTF-16LE. This must
			// agree with the decoding in getHeadWordStr.
			if (parseInter.getHeadWordCodepage() == GlobalInterface.PAGE_GBK) {
				isGbk = true;
				wordMatch = wordMatchStrLow.getBytes("gbk");
			} else {
				isGbk = false;
				wordMatch = wordMatchStrLow.getBytes("UTF-16LE");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// lISNNo holds a main-index position; it becomes a sequence number only through ISN2SEQ at
		// the end.
		int lISNNo = 0;
		int wordCount = 0;
		int				  lWordCount = 0;       //单词总个数
		byte[]   wordRead = null;
		boolean  bRetMatched = false;       //是否可以找到匹配項。

		//过滤掉頭部的空格。
		int iMatch = 0;
		// With GBK bytes an empty query or one of only spaces returns -1 below; in UTF-16LE each
		// space is followed by a zero byte, so only an empty query does.
		while ((iMatch < wordMatch.length) && (wordMatch[iMatch] == ' ')) {
			iMatch++;
		}

		if (iMatch >= wordMatch.length) {
			return -1;
		}

		//正規化
		wordMatch = this.NormalHeadWord(wordMatch);

		//判断如果要找的词是空（“”），查找失败。（否则有可能返回第一行）
		if (wordMatch.length == 0) {
			return -1;
		}

		// 得到索引表的单词个数
		lWordCount = parseInter.getHeadNumByIndexList(indexListNo);

		// 二分查找
		int left = 0;
		// Half-open range [left, right); an empty list skips the loop, leaves compRet at -1 and
		// the method returns -1.
		int right = lWordCount;


		int compRet = -1;
		while (left < right)
		{
			// Example: with 10 entries the first probe is 5; if the query compares greater, left
			// becomes 6 and the next probe is (6+10)>>1 = 8.
			int mid = (left + right) >> 1;

			// 如果是原来词典中的,直接提取
			if (indexListNo == 0)
			{
				lISNNo = mid;
			}
			// 如果是扩展词典中的,提取原来词典中的序号
			else
			{
				// The word read and the later look-back both use main-index positions, so the
				// look-back walks the main index even for other lists.
				lISNNo = parseInter.changeISSNNoToMainIndex(indexListNo, mid);
			}

			wordRead = parseInter.getIndexHeadWord(lISNNo);
			// The index word gets the same normalization as the query, and the list must be sorted
			// in this normalized order for the halving to hold.
			wordRead = this.NormalHeadWord(wordRead);

			compRet = InterCom.wordsCompareTo(wordMatch, wordRead, isGbk);
			if (compRet==0) {
			//Found something
				bRetMatched = true;
				break;
			}
			else if (compRet > 0) {
				left = mid + 1;
			}
			else {
				right = mid;
			}
		}


		if (compRet > 0) {
			if (lISNNo < lWordCount -1)
			{
				int nSameNum;
				int nOldSameNum = InterCom.sameWordNumInGiveWords(wordMatch, wordRead, isGbk);
				++lISNNo;
				wordRead = parseInter.getIndexHeadWord(lISNNo);
				wordRead = this.NormalHeadWord(wordRead);

				if (InterCom.wordsCompareTo(wordMatch, wordRead, isGbk) < 0)
				{
					nSameNum = InterCom.sameWordNumInGiveWords(wordMatch, wordRead, isGbk);
					if (nSameNum != wordMatch.length && nOldSameNum>=nSameNum)
						lISNNo--;

				}
			}
		}

		if (bRetMatched) {
			//Look backwards to find the first match
			final long  MAX_LOOKBACKSTEPS = 8;                //往前查找最多8條
			// At most 8 steps back from the hit: with 8 and 9 equal to the query and 7 different
			// at a hit of 10, the walk reaches 7, fails and settles on 8; with more than 8 equal
			// entries before the hit, the result is 8 positions back and not the first.
			long nCurrentStep = 0;

			while (nCurrentStep < MAX_LOOKBACKSTEPS && lISNNo > 0) {    //don't search past the first word in the dictionary

				++nCurrentStep;
				--lISNNo;
				wordRead = parseInter.getIndexHeadWord(lISNNo);
				wordRead = this.NormalHeadWord(wordRead);

				if ( InterCom.wordsCompareTo(wordMatch, wordRead, isGbk)!=0 ) {
					++lISNNo;
					break;
				}else if (eSearchMode== GlobalInterface.SEARCHMODE.PRECISEMODE) {
				//匹配的话就检查该單词是否是废词
					if (parseInter.getHeadWord(parseInter.ISN2SEQ(lISNNo))[0] == '-') {
						++lISNNo;
						break;
					}
				}
			}

			// Converts the main-index position to the sequence number that getHeadWord and
			// getHeadWordStr take.
			wordCount = parseInter.ISN2SEQ(lISNNo);
			return wordCount;
		} else {
			return -1;
		}

	}

	/*******************************************************************************/
	//功能：將不同語言的单词都進行正規化处理。
	/*******************************************************************************/
	private byte[]  NormalHeadWord(byte[] strSource){
		byte[] strRet = null;

		if (parseInter != null) {
			// For PAGE_UNICODE only the tail filter runs. For other codepages a language other than
			// LANG_ENG or LANG_CHN returns null.
			if (parseInter.getHeadWordCodepage() != GlobalInterface.PAGE_UNICODE) {

				switch (parseInter.getHeadWordLanguage()) {

				case GlobalInterface.LANG_ENG:
					strSource = this.Normal_MBCS_ENG(strSource);
					break;

				case GlobalInterface.LANG_CHN:
					strSource = this.Normal_MBCS_CHN(strSource);
					break;

				default:
					return strRet;
				}
			}

			//Filter tail
			strRet = this.DictIndexWordFilterTail(strSource,parseInter.getHeadWordCodepage());
		}
		return strRet;
	}

	/*******************************************************************************/
	//功能：英語詞典單詞正規非UNICODE版.
	/*******************************************************************************/
	private byte[] Normal_MBCS_ENG(byte[] src) {
		// Example: "The Cat (n.); x" gives "the cat " in the main loop, because the group is
		// dropped and ';' stops it, then "the cat" after the trailing-space trim.
		int i = 0;
		int srcLen = src.length;

		byte[] strRet = new byte[srcLen];

		// A leading parenthesized group is skipped whole, and a leading byte with the high bit set
		// is skipped together with the byte after it.
		while (i < srcLen && !InterCom.isAlpha(src[i])
				&& !InterCom.isDigital(src[i]) && src[i] != '@'
				&& !(i + 1 < srcLen && InterCom.IsMultiDict2Char(src[i],src[i+1], GlobalInterface.LANG_ENG)!= null))

		{

			if (src[i] == '(') {
				i++;
				while (i < srcLen && ')' != src[i]) {
					i++;
				}
				if (i < srcLen) {
					i++;
				}

			} else {
				if (i < srcLen) {
					if (src[i] < 0) {
						i += 2;
					} else {
						i++;
					}
				}
			}
		}

		int j = 0;
		while (i < srcLen) {
			if (InterCom.isAlpha(src[i]) || src[i] == '@') {

				if (src[i] >= 'A' && src[i] <= 'Z') {
					strRet[j++] = (byte)('a' + src[i++] - 'A');
				} else {
					strRet[j++] = src[i++];
				}
			} else {
				if (i + 1 < srcLen) {
					// A mapped two-byte character becomes one byte, or two when the mapping's
					// second byte is non-zero, so output never outgrows srcLen.
					byte[] byteChange = InterCom.IsMultiDict2Char(src[i],src[i+1], GlobalInterface.LANG_ENG);
					if (byteChange != null) {
						strRet[j++] = byteChange[0];
						if (byteChange[1] != 0) {
							strRet[j++] = byteChange[1];
						}
						i += 2;
						continue;
					}
				}

				if (InterCom.isDigital(src[i])) {
					strRet[j++] = src[i++];
				} else {
					// One space is kept and the rest of its run skipped, so space runs already
					// collapse here.
					if (src[i] == ' ') {
						strRet[j++] = src[i++];
						while (i < srcLen && src[i] == ' ') {
							i++;
						}
					} else if (src[i] == ';') {
						break;
					} else if (src[i] == '(') {
						i++;
						while (i < srcLen && ')' != src[i]) {
							i++;
						}
						if (i < srcLen) {
							i++;
						}

					} else if (src[i] == '[') {

						i++;
						while (i < srcLen && ']' != src[i]) {
							i++;
						}
						if (i < srcLen) {
							i++;
						}

					} else if (src[i] == '{') {
						i++;
						while (i < srcLen && '}' != src[i]) {
							i++;
						}
						if (i < srcLen) {
							i++;
						}
					} else if (src[i] == '?' || src[i] == '*' || src[i] == '&') {
						break;
					} else if (0x8a == (src[i] & 0x00ff)) {
						if (i + 1 < srcLen
								&& (src[i + 1] >= 0x21 && src[i + 1] <= 0x29)) {
							i += 2;
						} else {
							strRet[j++] = src[i++];
						}
					} else {
						// Other high-bit bytes are dropped with the byte after them; other ASCII
						// punctuation is dropped alone.
						if (src[i] < 0) {
							i += 2;
						} else {
							i++;
						}
					}
				}
			}
		}

		//去除尾部空格
		i = 0;
		int k = 0;
		// k ends as the length up to the last non-space byte, which cuts trailing spaces.
		while (i < j) {
			if (strRet[i++] != ' ') {
				k = i;
			}
		}
		if (k < j) {
			j = k;
		}

		//合并连续的空格
		byte[] tempByte = strRet;
		for (i = 0, k = 0; i < j;) {
			if (tempByte[i] == 0x20 && tempByte[i + 1] == 0x20) {
				i++;
			} else {
				strRet[k++] = tempByte[i++];
			}
		}

		// Trimmed to exactly k bytes with no terminator, unlike Normal_MBCS_CHN.
		byte[] outByte = new byte[k];
		System.arraycopy(strRet, 0, outByte, 0, k);

		return outByte;
	}

	/*******************************************************************************/
	//功能：漢詞詞典單詞正規非UNICODE版.
	/*******************************************************************************/
	private byte[] Normal_MBCS_CHN(byte[] src) {
		int i = 0;
		int j = 0;
		int ilen = src.length;

		// Sized from the uncapped length plus one for the terminating zero; the returned array
		// keeps this size, with zero bytes after j.
		byte[] dest = new byte[ilen + 1];

		if (ilen >= MAX_HEADWORD_BUFLEN) {
			ilen = MAX_HEADWORD_BUFLEN - 1;
		}

		// Stops one byte short so each step can read a lead and trail pair; a last single byte is
		// handled after the loop.
		while (i < ilen - 1) {
			int lbf = src[i] & 0x00ff;
			int hbf = src[i + 1] & 0x00ff;

			if (lbf < 0x80) {
				if (InterCom.isAlpha(src[i]) || InterCom.isDigital(src[i])
						|| 0x20 == (src[i])) {
					dest[j++] = src[i++];
				} else if (src[i] == ',' || src[i] == '(' || src[i] == '['
						|| src[i] == '{') {
					// ',', '(', '[' and '{' end the headword; other ASCII punctuation is dropped.
					break;
				} else if (0x20 == lbf) {
					i++;
				} else {
					i++;

				}

			} else {

				if (0x8a == lbf) {
					if (hbf >= 0x21 && hbf <= 0x29) {
						i += 2;
					} else {
						dest[j++] = src[i++];
						dest[j++] = src[i++];
					}
				} else if (lbf >= 0xa1 && lbf <= 0xa9 && hbf >= 0xa1
						&& hbf <= 0xfe) {

					// Lead 0xA7 with trail 0xA1 to 0xC1 gets 0x30 added to the trail (0xA7 0xA1
					// becomes 0xA7 0xD1), other 0xA7 pairs are kept, 0xA1 0xF0 is kept, 0xA3 0xAC
					// is dropped when a non-zero byte follows, and every other pair in this range
					// ends the word.
					if (lbf == 0xa7) {
						if (hbf >= 0xa1 && hbf <= 0xc1) {
							dest[j++] = src[i];
							dest[j++] = (byte)(src[i + 1] + 0x30);
							i += 2;
						} else {
							dest[j++] = src[i];
							dest[j++] = src[i + 1];
							i += 2;
						}
					} else if (lbf == 0xa1) {
						if (hbf == 0xf0) {
							dest[j++] = src[i++];
							dest[j++] = src[i++];
						} else {
							break;
						}
					} else if (lbf == 0xa3) {
						if (hbf == 0xac && i + 2 < src.length && src[i + 2] != 0x0) {
							i += 2;
						} else {
							break;
						}
					} else {
						break;
					}
				} else {
					// Any other two-byte character is copied as a pair.
					dest[j++] = src[i++];
					dest[j++] = src[i++];
				}
			}
		}

		// Runs only after a normal loop end, since a break always leaves i below ilen - 1.
		if (i == ilen - 1 && (src[i] & 0x00ff) < 0x80
				&& (InterCom.isAlpha(src[i]) || InterCom.isDigital(src[i]) || 0x20 == (src[i]))) {
			dest[j++] = src[i];
		}

		// This zero makes DictIndexWordFilterTail_GBK stop here.
		dest[j] = 0;

		return dest;
	}

	/**
	 * 按编码去除尾部无效字符，并将大写字母转成小写
	 * @param input 所給字串
	 * @param codepage PAGE_UNICODE，其他-gbk
	 */
	byte[]  DictIndexWordFilterTail(byte[] input, int codepage){
		byte[] out = null;

		// Any codepage other than PAGE_UNICODE takes the GBK path.
		if (GlobalInterface.PAGE_UNICODE == codepage) {
			out = DictIndexWordFilterTail_Unicode(input);
		} else {
			out = DictIndexWordFilterTail_GBK(input);
		}

		return out;
	}

	/*******************************************************************************/
	//Unicode版.　去除无效字符, 大写字母转成小写。
	/*******************************************************************************/
	byte[] DictIndexWordFilterTail_Unicode(byte[] input){
	//功能描述： 保留的字符：A-Z,a-z, 空格, "-"。
	//		遇到"?","*","&"时结束，其他字符全部过滤掉。

		byte[] buf = input;	//UTF-16LE字符串, 遇到0结束.
		byte[] out = null;

		if (buf != null) {
			int len = buf.length;
			out = new byte[len + 1];
			//使用全0填充返回字符串
			Arrays.fill(out, (byte) 0);

			int i, j;
			//除去尾部的“空格+数字”
			if (len > 4 && buf[len - 4] == 32 && buf[len - 3] == 0
					&& InterCom.isDigital(buf[len - 2]) && buf[len - 1] == 0) {
				// Zeroing the space's low byte, whose high byte is already 0, makes a terminator
				// the loop stops on; this writes into the input array. Example: "Ab 2" in UTF-16LE
				// gives "ab".
				buf[len - 4] = 0;
			}

			// Walks whole code units until a 0x0000 unit or the end; digits and any unit with a
			// non-zero high byte are skipped.
			for (i = 0, j = 0; i < len && (buf[i] != 0 || buf[i + 1] != 0);) //
			{

				if (buf[i] >= 'A' && buf[i] <= 'Z' && buf[i + 1] == 0) {
					//正规化将大写字母, 替换成小写.
					out[j++] = (byte)('a' + (buf[i++] - 'A'));
					out[j++] = buf[i++];
				} else if (buf[i] >= 'a' && buf[i] <= 'z' && buf[i + 1] == 0) {
					out[j++] = buf[i++];
					out[j++] = buf[i++];
				} else if ((buf[i] == ' ' || buf[i] == '-') && buf[i + 1] == 0) {
					out[j++] = buf[i++];
					out[j++] = buf[i++];
				} else if ((buf[i] == '?' || buf[i] == '*' || buf[i] == '&')
						&& buf[i + 1] == 0) {
					break;
				} else {
					i += 2;
				}
			}

			// When nothing is kept, out becomes an empty array.
			out = Arrays.copyOf(out, j);
		}

		return out;
	}

	/*******************************************************************************/
	//GBK版.　去除尾部的“空格+数字”, 大写字母转成小写。
	/*******************************************************************************/
	byte[] DictIndexWordFilterTail_GBK(byte[] input) {
		//功能描述： 单字节字符全部保留(大写转小写)，双字节字符成对保留，
		//		遇到0或不完整的双字节字符时结束。

		byte []buf = input;	//GB码字符串, 遇到0结束.
		byte []out = null;	         //输出的字符串

		if (buf != null) {
			int len = input.length;
			out = new byte[len + 1];
			//使用全0填充返回字符串
			Arrays.fill(out, (byte) 0);

			int i, j;
			// Example: "abc 5" has a space at len - 2 and a digit at len - 1; the space becomes 0
			// in the input array and the loop stops there, giving "abc".
			if (len > 2 && buf[len - 2] == 32 && InterCom.isDigital(buf[len - 1])) {
				//除去尾部的“空格+数字”
				buf[len - 2] = 0;
			}

			for (i = 0, j = 0; i < len && (buf[i] != 0);) {
				// Unsigned values up to 128, 0x80 included, count as single bytes; higher bytes
				// are copied with the next byte, and a zero next byte ends the word.
				if ((buf[i] & 0xff) <= 128) {
					if (buf[i] >= 'A' && buf[i] <= 'Z') {
						//正规化将大写字母, 替换成小写.
						out[j++] = (byte) ('a' + (buf[i++] - 'A'));
					} else {
						out[j++] = buf[i++];
					}
				} else {
					if (buf[i + 1] == 0) {
						break;
					}

					out[j++] = buf[i++];
					out[j++] = buf[i++];
				}
			}

			// When nothing is kept, the zero-filled buffer of length len + 1 is returned instead
			// of an empty array, unlike the Unicode filter.
			if (j > 0) {
				out = Arrays.copyOf(out, j);
			}
		}
		return out;
	}
}
