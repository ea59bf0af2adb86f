/*
 * Looks up an English head word in one of two fixed sound-dictionary files and reports whether a
 * pronunciation exists, or returns its audio bytes. The public haveVoice and getVoiceData
 * overloads turn a String or a byte array into GBK bytes. Byte input is copied first, then
 * converted from Unicode unless the codepage is PAGE_GBK. Every overload then calls
 * speakEngWordMBCS with a flag saying whether audio is wanted. That method binary-searches the
 * dictionary's head words, first with the raw bytes and then with both sides passed through
 * NormalEngSpeakHeadWord_Phone; only LANG_ENG is handled, other languages yield false or null.
 */
package com.valdefen.dict.normal.interfacemid;

import com.valdefen.dict.global.GlobalInterface;
import com.valdefen.dict.global.PageCodeExchange;
import com.valdefen.dict.normal.parse.ParseVoiceInterface;

import java.io.UnsupportedEncodingException;

/**
 * 获取有声词典语音的类
 * 
 * */
public class InterGetVoice {

	// 判断是否含有语音

	/**
	 * 先把单词转成GBK字节序列，再判断是否含有语音
	 * 
	 * @param word
	 *            要判断的单词
	 * @param iVoiceKind
	 *            语音类型，SPEAK_AMR 为美式发音，其余为英式发音
	 * @param iLang
	 *            要判断的语言，目前只处理 LANG_ENG（英语）
	 * */
	public static boolean haveVoice(String word, GlobalInterface.VOICEKIND iVoiceKind,
			int iLang) {
		// ok stays false for any language other than LANG_ENG and for a null word.
		boolean ok = false;

		byte[] temp1 = null;
		switch (iLang) {
		case GlobalInterface.LANG_ENG:
			if (word != null) {
				try {
					temp1 = word.getBytes("gbk");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The false flag makes the search return a one-byte marker instead of audio, so
				// any non-null result means a match.
				if (speakEngWordMBCS(temp1, iVoiceKind, false) != null) {
					ok = true;
				}
			}
			break;
		default:
			break;
		}

		return ok;
	}

	/**
	 * 
	 * @param headWord
	 *            要判断的单词
	 * @param iVoiceKind
	 *            语音类型，SPEAK_AMR 为美式发音，其余为英式发音
	 * @param iLang
	 *            要判断的语言，目前只处理 LANG_ENG（英语）
	 * @param codepage
	 *            判断传进来的单词用的是哪种页规格，有的字典不止一种页规格
	 * **/
	public static boolean haveVoice(byte[] headWord, GlobalInterface.VOICEKIND iVoiceKind,
			int iLang, int codepage) {
		// A null headWord skips all work and returns false.
		boolean ok = false;
		byte[] headWordBuf = null;
		if (headWord != null) {
			headWordBuf = new byte[headWord.length];
			// 深度copy这个byte[]以保证调用这个方法后原来的byte[]的内容不会发生变化
			System.arraycopy(headWord, 0, headWordBuf, 0, headWord.length);
			switch (iLang) {
			case GlobalInterface.LANG_ENG:
				// codepage 不为PAGE_GBK时，按Unicode转换为GBK格式
				if (codepage != GlobalInterface.PAGE_GBK)
					headWordBuf = PageCodeExchange.unicodeToGBK(headWordBuf);

				if (speakEngWordMBCS(headWordBuf, iVoiceKind, false) != null) {
					ok = true;
				}
				break;
			default:
				break;
			}
		}
		return ok;
	}

	// 获得判断语音的数据

	/**
	 * 先把单词转成GBK字节序列，再获得语音数据
	 * 
	 * @param word
	 *            要判断的单词
	 * @param iVoiceKind
	 *            语音类型，SPEAK_AMR 为美式发音，其余为英式发音
	 * @param iLang
	 *            要判断的语言，目前只处理 LANG_ENG（英语）
	 * */
	public static byte[] getVoiceData(String word, GlobalInterface.VOICEKIND iVoiceKind,
			int iLang) {
		byte[] voiceData = null;
		byte[] temp1 = null;

		if (word != null) {
			switch (iLang) {
			case GlobalInterface.LANG_ENG:
				try {
					temp1 = word.getBytes("gbk");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Null here means no entry matched or the dictionary file could not be
				// initialised.
				voiceData = speakEngWordMBCS(temp1, iVoiceKind, true);
				break;
			default:
				break;
			}
		}

		return voiceData;
	}

	/**
	 * 
	 * @param headWord
	 *            要判断的单词
	 * @param iVoiceKind
	 *            语音类型，SPEAK_AMR 为美式发音，其余为英式发音
	 * @param iLang
	 *            要判断的语言，目前只处理 LANG_ENG（英语）
	 * @param codepage
	 *            判断传进来的单词用的是哪种页规格，有的字典不止一种页规格
	 * **/
	public static byte[] getVoiceData(byte[] headWord, GlobalInterface.VOICEKIND iVoiceKind,
			int iLang, int codepage) {
		byte[] voiceData = null;
		byte[] headWordBuf = null;
		if (headWord != null) {
			headWordBuf = new byte[headWord.length];
			// 深度copy这个byte[]以保证调用这个方法后原来的byte[]的内容不会发生变化
			System.arraycopy(headWord, 0, headWordBuf, 0, headWord.length);
			switch (iLang) {
			case GlobalInterface.LANG_ENG:
				// codepage 不为PAGE_GBK时，按Unicode转换为GBK格式
				if (codepage != GlobalInterface.PAGE_GBK)
					headWordBuf = PageCodeExchange.unicodeToGBK(headWordBuf);

				// Passing true returns the audio bytes of the matched entry rather than the
				// presence marker.
				voiceData = speakEngWordMBCS(headWordBuf, iVoiceKind, true);

				break;
			default:
				break;
			}
		}
		return voiceData;
	}

	// 下面为根据音频词典目录下的有声词典进行匹配

	private static byte[] speakEngWordMBCS(byte[] matchWords,
			GlobalInterface.VOICEKIND iVoiceKind, boolean bGetData) {
		byte[] movMBCSWord = null;
		byte[] bVoiceHead;
		int begin = 0, end = 0, mid;
		String filePath = null;

		// SPEAK_AMR selects the American-pronunciation file; every other kind falls back to the
		// British one.
		if (iVoiceKind == GlobalInterface.VOICEKIND.SPEAK_AMR) {
			filePath = "/mnt/sdcard/英语语音/朗文4美式发音/voice_eng_usa.div";
		} else {

			filePath = "/mnt/sdcard/英语语音/朗文4英式发音/voice_eng_bri.div";
		}

		// A fresh parser is initialised from the file on every lookup, so no parser state is
		// shared between calls.
		ParseVoiceInterface parseVoiceInter = new ParseVoiceInterface();

		if (!parseVoiceInter.initDictVoice(filePath)) {
			return null;
		}

		begin = 0;
		// The search relies on the file's head words being sorted in the order
		// InterCom.wordsCompareTo uses; with zero entries end is -1 and the loop is skipped.
		end = parseVoiceInter.getVoiceTotal() - 1;
		while (begin <= end) {
			mid = ((begin + end) >> 1);
			bVoiceHead = parseVoiceInter.getVoiceWord(mid);

			int result = InterCom.wordsCompareTo(bVoiceHead, matchWords, true);

			if (result == 0) {
				DictInterface.logOut("语音头词匹配成功");

				if (bGetData) {
					return parseVoiceInter.getVoiceData(mid);
				} else {
					// A non-null one-byte array signals presence to haveVoice without reading the
					// audio.
					return new byte[1];
				}
			}
			// When the probed head word sorts after the target, end moves to mid rather than mid -
			// 1, so the begin == end check is what ends the loop. Example: begin 3, end 4 gives
			// mid 3; if it sorts higher, end becomes 3, the next pass probes 3 again and, still
			// higher, breaks.
			if (result > 0) {
				if (begin == end)
					break;
				else {
					end = mid;
				}
			} else {
				begin = mid + 1;
			}
		}

		// 新加个如果不能匹配任何音频头词，那么将待匹配语音统一化为统一音频词典格式
		byte[] strChange = NormalEngSpeakHeadWord_Phone(matchWords, false, true);

		// Second pass: the target and each probed head word are lowercased, stripped of markers
		// and given digit suffixes before comparing, so entries that differ only in those markings
		// can still match.
		if (strChange != null) {
			begin = 0;
			end = parseVoiceInter.getVoiceTotal() - 1;
			InterCom.printByteToHexStr(strChange);
			while (begin <= end) {
				mid = ((begin + end) >> 1);
				bVoiceHead = parseVoiceInter.getVoiceWord(mid);
				// 音频头词也做同样的统一化后再比较
				bVoiceHead = NormalEngSpeakHeadWord_Phone(bVoiceHead, false,
						true);

				int result = InterCom
						.wordsCompareTo(bVoiceHead, strChange, true);

				if (result == 0) {
					DictInterface.logOut("语音头词匹配成功");

					if (bGetData) {
						return parseVoiceInter.getVoiceData(mid);
					} else {
						return new byte[1];
					}
				}

				// Same narrowing rule as the first pass; on a miss movMBCSWord, still null, is
				// returned.
				if (result > 0) {
					if (begin == end)
						return movMBCSWord;
					else {
						end = mid;
					}
				} else {
					begin = mid + 1;
				}
			}
		}

		return movMBCSWord;
	}

	/**
	 * 由于音频的头词词长不一，因此要把待匹配词和音频头词都做个统一化，以方便比较 这里的统一化是指转成都匹配时的格式
	 * 
	 * @param pinBuf
	 *            需要转换为统一字节序列格式的原始字节序列
	 * @param bMatchCase
	 *            true 保留大写字母，false 把大写字母转为小写
	 * @param bSaveSuffix
	 *            true 把序号标记转成数字字符保留下来
	 */
	private static byte[] NormalEngSpeakHeadWord_Phone(byte[] pinBuf,
			boolean bMatchCase, boolean bSaveSuffix) {
		int iOut = 0;
		int i = 0;
		int tempL = 0, tempH = 0;
		// No branch writes more bytes than it consumes, so the output never outgrows the input,
		// and the extra slot holds the terminating zero.
		byte[] outBuf = new byte[pinBuf.length * 2 + 1];
		int ilen = pinBuf.length;

		while (i < ilen) {
			// tempH is the following byte, or 0 at the end, so the two-byte pattern checks below
			// can look ahead without indexing past the last byte.
			tempL = (pinBuf[i]) & 0xff;
			if (i + 1 < ilen)
				tempH = (pinBuf[i + 1]) & 0xff;
			else
				tempH = 0;

			// ASCII A to Z are copied or lowered by adding 32; for example 'B' (66) becomes 'b'
			// (98).
			if (tempL >= 65 && tempL <= 90) {
				if (bMatchCase) {
					outBuf[iOut++] = pinBuf[i++];
				} else {
					outBuf[iOut++] = (byte) (pinBuf[i++] - 65 + 97);
				}
				continue;
			}
			// Asterisks, full stops and byte 14 are dropped.
			if (tempL == 42 || tempL == 46 || tempL == 14) {
				i++;
				continue;
			}
			// A comma followed by a space keeps the comma and drops the space, so "a, b" becomes
			// "a,b".
			if (tempL == 44 && tempH == 32) {
				outBuf[iOut++] = pinBuf[i++];
				i++;
				continue;
			}
			// Single bytes 15 to 19 map to '1' to '5' when suffixes are kept: 17 - 15 + 49 = 51,
			// which is '3'.
			if (tempL >= 15 && tempL < 20) {
				if (bSaveSuffix)
					outBuf[iOut++] = (byte) (pinBuf[i++] - 15 + 49);
				else
					i++;
				continue;
			}
			// 0x8A followed by 0x21 to 0x29 is a two-byte marker mapped to '1' to '9' (0x23 gives
			// '3') or dropped; any other 0x8A pair is copied unchanged.
			if (0x8a == tempL) {
				if (tempH >= 0x21 && tempH <= 0x29) {
					i++;
					if (bSaveSuffix)
						outBuf[iOut++] = (byte) (pinBuf[i++] - 0x21 + 49);
					else
						i++;
					continue;
				} else {
					outBuf[iOut++] = pinBuf[i++];
					outBuf[iOut++] = pinBuf[i++];
					continue;
				}
			}
			// These fixed byte pairs, and any pair starting with 255, are skipped entirely so they
			// do not affect comparison.
			if (0xA1 == tempL && 0xA4 == tempH) {
				i += 2;
				continue;
			}
			if (0xA1 == tempL && 0xAA == tempH) {
				i += 2;
				continue;
			}
			if (0x8C == tempL && 0x33 == tempH) {
				i += 2;
				continue;
			}
			if (0x9E == tempL && 0x20 == tempH) {
				i += 2;
				continue;
			}
			if (0x9E == tempL && 0x24 == tempH) {
				i += 2;
				continue;
			}
			if (0xC7 == tempL && 0x3D == tempH) {
				i += 2;
				continue;
			}
			if (tempL == 255) {
				i += 2;
				continue;
			}
			if (tempL == 0xC7 && tempH == 0x3F) {
				i += 2;
				continue;
			}
			if (tempL == 0xCC && tempH == 0x2C) {
				i += 2;
				continue;
			}
			if (tempL == 0xc9 && tempH == 0x2d) {
				i += 2;
				continue;
			}
			if (tempL == 0xc9 && tempH == 0x27) {
				i += 2;
				continue;
			}
			if (tempL == 0xc7 && tempH == 0x3f) {
				i += 2;
				continue;
			}
			if (tempL == 0x8c && tempH == 0x32) {
				i += 2;
				continue;
			}
			if (tempL == 0x9e && tempH == 0x21) {
				i += 2;
				continue;
			}
			if (tempL == 0xa1 && tempH == 0xea) {
				i += 2;
				continue;
			}
			if (tempL == 0xa1 && tempH == 0xad) {
				i += 2;
				continue;
			}

			if (tempL < 128) {
				outBuf[iOut++] = pinBuf[i++];
			} else {
				// Other bytes at or above 128 start a two-byte unit that InterCom.IsMultiDict2Char
				// may replace with one or two bytes; zero bytes in its result are not written, and
				// if it returns null the pair is copied as is.
				byte[] changeOut = InterCom.IsMultiDict2Char(pinBuf[i],
						pinBuf[i + 1], GlobalInterface.LANG_ENG);
				if (changeOut != null) {
					if (changeOut[1] != 0) {
						outBuf[iOut++] = changeOut[0];
						outBuf[iOut++] = changeOut[1];
					} else {
						if (changeOut[0] != 0)
							outBuf[iOut++] = changeOut[0];
					}
					i += 2;
				} else {
					DictInterface.logOut("error英语头词里怎么有又字节字符呢，是不是出错啦");
					outBuf[iOut++] = pinBuf[i++];
					outBuf[iOut++] = pinBuf[i++];
				}
			}
		} // while
		// The terminator is written but left out of the returned copy, which is cut to iOut bytes.
		outBuf[iOut] = 0;

		// A trailing space plus digit is removed, so "bank 2" ends as "bank"; the iOut > 2 test
		// leaves a bare " 2" alone.
		if (iOut > 2 && outBuf[iOut - 2] == ' '
				&& (outBuf[iOut - 1] >= '1' && outBuf[iOut - 1] <= '9'))
			iOut -= 2;

		byte[] outB = new byte[iOut];
		System.arraycopy(outBuf, 0, outB, 0, iOut);
		return outB;

	}

}
