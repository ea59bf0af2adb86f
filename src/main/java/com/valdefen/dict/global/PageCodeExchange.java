/*
 * Converts text between a double-byte GBK-style encoding and two-byte Unicode code units, using
 * two lookup tables loaded from assets plus two fixed Arabic zones. initArrayRes must run before
 * either conversion to fill both tables. gbkToUnicode writes each code unit low byte first, while
 * unicodeToGBK reads the high byte first, so passing one's output to the other needs each byte
 * pair swapped.
 */
package com.valdefen.dict.global;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;

public class PageCodeExchange {
	private static final int GBK_CODE_BLOCK_START = 0x20;
	private static final int GBK_CODE_BLOCK_END = 0xfe;
	/**
	 * 0xDF is 223, the count of trail bytes from 0x20 to 0xFE inclusive; with 126 lead bytes, 0x81
	 * to 0xFE (GBK_CODE_AREA_NUM), this gives 126 × 223 = 28098 table slots.
	 */
	private static final int GBK_CODE_BLOCK_NUM = 0xDF;

	private static final int GBK_CODE_AREA_START = 0x81;
	private static final int GBK_CODE_AREA_END = 0xfe;
	private static final int GBK_CODE_AREA_NUM = 0x7E;

	private static final int GBK_UNICODE_NUM = 28098;
	private static final int ARABIC_ZONECODE = 12; // 阿拉伯语表示编码分区
	private static final int ARABIC_BITSTARTCODE = 1; // 阿拉伯语比特起始编码
	private static final int ARABIC_BITENDCODE = 0xef; // 阿拉伯语比特结束编码

	private static final int ARABIC_ZONECODE0B = 11; // 阿拉伯文表示编码分区
	private static final int ARABIC_BITSTARTCODE0B = 1; // 阿拉伯文比特起始编码
	private static final int ARABIC_BITENDCODE0B = 0xb0; // 阿拉伯语比特结束编码

	private static final int THAI_ZONECODE = 14;

	private static byte[] g_gbktouni = new byte[GBK_UNICODE_NUM * 2];
	private static int GB_TOTAL_CHAR = 7445;
	/**
	 * GBItemNumOfGroup has this many entries and sums to GB_TOTAL_CHAR; unicodeToGBK reads
	 * uniToGBTable's entries in that same group order.
	 */
	private static int GB_TOTAL_GROUP_NUM = 86;
	// 每组GB编码的起止范围
	private static int GBGroupRange[] = { 0xA1A1, 0xA1FE, 0xA2B1, 0xA2E2,
			0xA2E5, 0xA2EE, 0xA2F1, 0xA2FC, 0xA3A1, 0xA3FE, 0xA4A1, 0xA4F3,
			0xA5A1, 0xA5F6, 0xA6A1, 0xA6B8, 0xA6C1, 0xA6D8, 0xA7A1, 0xA7C1,
			0xA7D1, 0xA7F1, 0xA8A1, 0xA8BA, 0xA8C5, 0xA8E9, 0xA9A4, 0xA9EF,
			0xB0A1, 0xB0FE, 0xB1A1, 0xB1FE, 0xB2A1, 0xB2FE, 0xB3A1, 0xB3FE,
			0xB4A1, 0xB4FE, 0xB5A1, 0xB5FE, 0xB6A1, 0xB6FE, 0xB7A1, 0xB7FE,
			0xB8A1, 0xB8FE, 0xB9A1, 0xB9FE, 0xBAA1, 0xBAFE, 0xBBA1, 0xBBFE,
			0xBCA1, 0xBCFE, 0xBDA1, 0xBDFE, 0xBEA1, 0xBEFE, 0xBFA1, 0xBFFE,
			0xC0A1, 0xC0FE, 0xC1A1, 0xC1FE, 0xC2A1, 0xC2FE, 0xC3A1, 0xC3FE,
			0xC4A1, 0xC4FE, 0xC5A1, 0xC5FE, 0xC6A1, 0xC6FE, 0xC7A1, 0xC7FE,
			0xC8A1, 0xC8FE, 0xC9A1, 0xC9FE, 0xCAA1, 0xCAFE, 0xCBA1, 0xCBFE,
			0xCCA1, 0xCCFE, 0xCDA1, 0xCDFE, 0xCEA1, 0xCEFE, 0xCFA1, 0xCFFE,
			0xD0A1, 0xD0FE, 0xD1A1, 0xD1FE, 0xD2A1, 0xD2FE, 0xD3A1, 0xD3FE,
			0xD4A1, 0xD4FE, 0xD5A1, 0xD5FE, 0xD6A1, 0xD6FE, 0xD7A1, 0xD7F9,
			0xD8A1, 0xD8FE, 0xD9A1, 0xD9FE, 0xDAA1, 0xDAFE, 0xDBA1, 0xDBFE,
			0xDCA1, 0xDCFE, 0xDDA1, 0xDDFE, 0xDEA1, 0xDEFE, 0xDFA1, 0xDFFE,
			0xE0A1, 0xE0FE, 0xE1A1, 0xE1FE, 0xE2A1, 0xE2FE, 0xE3A1, 0xE3FE,
			0xE4A1, 0xE4FE, 0xE5A1, 0xE5FE, 0xE6A1, 0xE6FE, 0xE7A1, 0xE7FE,
			0xE8A1, 0xE8FE, 0xE9A1, 0xE9FE, 0xEAA1, 0xEAFE, 0xEBA1, 0xEBFE,
			0xECA1, 0xECFE, 0xEDA1, 0xEDFE, 0xEEA1, 0xEEFE, 0xEFA1, 0xEFFE,
			0xF0A1, 0xF0FE, 0xF1A1, 0xF1FE, 0xF2A1, 0xF2FE, 0xF3A1, 0xF3FE,
			0xF4A1, 0xF4FE, 0xF5A1, 0xF5FE, 0xF6A1, 0xF6FE, 0xF7A1, 0xF7FE };
	// 每组包含的字符数
	private static int GBItemNumOfGroup[] = { 94, 50, 10, 12, 94, 83, 86, 24,
			24, 33, 33, 26, 37, 76, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94,
			94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94,
			94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 89, 94, 94,
			94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94,
			94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94 };

	private static byte[] uniToGBTable = new byte[GB_TOTAL_CHAR * 2];

	private static boolean mHaveInited = false;

	/**
	 * mHaveInited is set only after both reads succeed, so a failed load is tried again on the
	 * next call.
	 */
	public static void initArrayRes(Context context) {
		if (!mHaveInited) {
			InputStream fis;
			AssetManager am = context.getAssets();
			try {
				fis = am.open("dict/arrayRes.txt");
				fis.read(g_gbktouni);
				fis.close();

				fis = am.open("dict/arrayRes2.txt");
				fis.read(uniToGBTable);
				fis.close();

				mHaveInited = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static byte[] gbkToUnicode(byte[] srcStr) {
		byte[] outB = null;
		byte[] desStr = null;
		int tmpS = 0;
		int tmpL = 0;
		int srcIndex = 0;
		int desIndex = 0;
		int tmpUnicodeIndex = 0;
		char tmpUnicode = 0;

		if (srcStr == null || srcStr.length == 0)
			return outB;

		desStr = new byte[srcStr.length * 2];

		tmpS = srcStr[srcIndex] & 0xff;
		if (1 < srcStr.length)
			tmpL = srcStr[srcIndex + 1] & 0xff;
		// A zero byte ends the conversion early, so input that starts with 0 yields an empty array
		// rather than null.
		while ((tmpS != 0) && (srcIndex < srcStr.length)) {
			if (tmpS <= 0x80) {
				// Bytes 12 and 11 start two-byte Arabic sequences; if the second byte is out of
				// range, only the zone byte is consumed and nothing is written.
				if (tmpS == ARABIC_ZONECODE || tmpS == ARABIC_ZONECODE0B) {
					if ((ARABIC_ZONECODE == tmpS && tmpL >= ARABIC_BITSTARTCODE && tmpL <= ARABIC_BITENDCODE)
							|| (ARABIC_ZONECODE0B == tmpS
									&& tmpL >= ARABIC_BITSTARTCODE0B && tmpL <= ARABIC_BITENDCODE0B)) {
						tmpUnicode = (char) ((char) (tmpL << 8) | (char) tmpS);
						if (tmpS == ARABIC_ZONECODE && tmpUnicode >= '\u010c' && tmpUnicode <= '\uef0c') {
							// For zone 12 with second byte t the arithmetic reduces to t + 0x0B,
							// so t = 1 gives bytes 0x0C, 0x06, which is U+060C written low byte
							// first.
							desStr[desIndex++] = (byte) (((tmpUnicode - ARABIC_ZONECODE
									- ARABIC_BITSTARTCODE + 3072) >> 8) & 0xff);
							desStr[desIndex++] = 6;
						} else if (tmpUnicode >= '\u010b' && tmpUnicode <= '\ub00b') {
							// Likewise for zone 11 the low byte is t + 0x4F, so t = 1 gives U+FB50
							// and t = 0xB0 gives U+FBFF.
							desStr[desIndex++] = (byte) (((tmpUnicode
									- ARABIC_ZONECODE0B
									- ARABIC_BITSTARTCODE0B + 20480) >> 8) & 0xff);
							desStr[desIndex++] = (byte) 0xfb;
						}
						srcIndex += 2;
					} else {
						srcIndex += 1;
					}
				} else {
					desStr[desIndex++] = (byte) tmpS;
					desStr[desIndex++] = 0;
					srcIndex += 1;
				}
			} else if (tmpS == 0xff) {
				// A 0xFF lead byte and the byte after it are skipped with no output.
				srcIndex += 2;
			} else {
				// Example: lead 0xB0 and trail 0xA1 give 47 × 223 + 129 = 10610, so table bytes
				// 21220 and 21221 are used.
				tmpUnicodeIndex = ((tmpS - GBK_CODE_AREA_START)
						* GBK_CODE_BLOCK_NUM + tmpL - GBK_CODE_BLOCK_START);
				if (tmpUnicodeIndex >= 0 && tmpUnicodeIndex < GBK_UNICODE_NUM) {
					// The two table bytes are written in reverse order. A negative index or one of
					// 28098 or more writes nothing but still uses up two input bytes.
					desStr[desIndex++] = g_gbktouni[tmpUnicodeIndex * 2 + 1];
					desStr[desIndex++] = g_gbktouni[tmpUnicodeIndex * 2 + 0];
				}
				srcIndex += 2;

			}
			if (srcIndex >= srcStr.length)
				break;
			tmpS = srcStr[srcIndex] & 0xff;
			// When only one byte remains, the trail is taken as 0.
			if (srcIndex + 1 < srcStr.length)
				tmpL = srcStr[srcIndex + 1] & 0xff;
			else
				tmpL = 0;
		}
		outB = new byte[desIndex];
		System.arraycopy(desStr, 0, outB, 0, desIndex);
		return outB;
	}

	public static byte[] unicodeToGBK(byte[] src) {
		int tmpS = 0;
		int tmpL = 0;
		int unicode = 0;
		int i = 0, j = 0;
		int groupIndex = 0, itemIndex = 0;
		int tmpGroupFirstItem = 0;

		// One slot per input byte plus the 0 terminator; the buffer is returned untrimmed, so the
		// text's length is marked by that terminator, not by the array size.
		byte[] desStr = new byte[src.length + 1];
		int srcIndex = 0;
		int desIndex = 0;
		while (srcIndex < src.length) {
			tmpS = src[srcIndex] & 0xff;
			tmpL = src[srcIndex + 1] & 0xff;

			if (tmpS == 0 && tmpL < 0x80) {
				desStr[desIndex++] = (byte) tmpL;
				srcIndex += 2;
				continue;
			}
			unicode = ((tmpS << 8) | tmpL);
			i = 0;
			j = 0;
			while (i < GB_TOTAL_CHAR * 2) {
				tmpS = uniToGBTable[i] & 0xff;
				tmpL = uniToGBTable[i + 1] & 0xff;
				if (((tmpS << 8) | tmpL) == unicode) {
					tmpGroupFirstItem = 0;
					// Finds the group holding entry j by summing group sizes. Example: j = 100
					// passes group 0 (94 entries) and lands in group 1 at item 6, whose start
					// 0xA2B1 gives bytes 0xA2, 0xB7.
					for (groupIndex = 0; groupIndex < GB_TOTAL_GROUP_NUM; groupIndex++) {
						if (tmpGroupFirstItem + GBItemNumOfGroup[groupIndex] > j)
							break;
						else {
							tmpGroupFirstItem += GBItemNumOfGroup[groupIndex];
						}
					}
					itemIndex = j - tmpGroupFirstItem;
					desStr[desIndex++] = (byte) ((GBGroupRange[groupIndex * 2] >> 8) & 0xff);
					desStr[desIndex++] = (byte) ((GBGroupRange[groupIndex * 2] & 0xff) + itemIndex);
					break;
				}
				i += 2;
				j += 1;
			}
			// j reaches GB_TOTAL_CHAR only when the search found no match, and each unmatched code
			// unit still takes two output bytes.
			if (j >= GB_TOTAL_CHAR) {
				desStr[desIndex++] = '?';
				desStr[desIndex++] = '?'; // 未收录字，统一替换成?；
			}
			srcIndex += 2;

		}
		desStr[desIndex++] = 0;
		return desStr;
	}

	private PageCodeExchange() {

	}

}
