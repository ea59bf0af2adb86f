/*
 * Provides static byte-level helpers for dictionary text, where GBK text mixes one-byte units
 * below 0x80 with two-byte units, and other code pages use two-byte little-endian units. Raw
 * entries can be decoded to Strings, with GBK bytes first passed through PageCodeExchange. Byte
 * ranges can be scanned for a whole or half character unit, and two byte strings can be ordered or
 * measured for a shared prefix, by bytes or by decoded units. Special two-byte dictionary codes
 * can be folded to one or two plain Latin letters, using fixed range rules first and then a
 * per-language lookup table.
 */
package com.valdefen.dict.normal.interfacemid;

import com.valdefen.dict.global.GlobalInterface;
import com.valdefen.dict.global.PageCodeExchange;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class InterCom {



	public static void printByteToHexStr(byte[] bSrc){
	}

	/**
	 * Takes the text after the last '/' and before the last '.'. For "a/b.c/d" the last slash is
	 * at 5 and the last dot at 3, so the dot is ignored and the result is "d". A null path throws
	 * NullPointerException.
	 */
	static public String getFileNameByPath(String path) {
		int start = path.lastIndexOf("/");
		if (start < 0)
			start = -1;
		int end = path.lastIndexOf(".");
		// A dot at or before the last slash belongs to a directory, so the name runs to the end of
		// the path.
		if (end <= start)
			end = path.length();
		return path.substring(start + 1, end);
	}
	
	/**
	 * A null argument counts as empty, and a new array is returned even when both inputs are empty
	 * or null; for example, null and {1,2} give a new {1,2}.
	 */
	static byte[] bytesArrayCat(byte[] data1,byte[] data2){
		int data1Len = 0;
		int data2Len = 0;
		
		if(data1 != null){
			data1Len = data1.length;
		}
		if(data2 != null){
			data2Len = data2.length;
		}	
		byte[] bytesref = new byte[data1Len + data2Len];
		
		if(data1Len > 0){
			System.arraycopy(data1, 0, bytesref, 0, data1Len);
		}	
		if(data2Len > 0){
			System.arraycopy(data2, 0, bytesref, data1Len, data2Len);
		}	
		return bytesref;
	}	
	
	/**
	 * Null or empty input returns null. PAGE_GBK is passed through PageCodeExchange.gbkToUnicode
	 * first; everything else is read as UTF-16LE. An encoding failure also returns null.
	 */
	static String byteToStrByDictCodePage(final byte[] b,int codePage){
		String str = null;
		if(b == null || b.length == 0){
			return null;
		}
		
		try {
			if(codePage == GlobalInterface.PAGE_GBK){
				byte[] result_explain = PageCodeExchange.gbkToUnicode(b);
				str = new String(result_explain,"UTF-16LE");
			}else{
				str = new String(b, "UTF-16LE");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return str;
	}
	
	/**
	 * Copies the half-open range [strStart, strEnd) before decoding, so equal bounds give an empty
	 * copy and therefore null. Arrays.copyOfRange throws if strStart is past the array or greater
	 * than strEnd, and pads with zeros if strEnd runs past the end.
	 */
	static String byteToStrByDictCodePage(final byte[] b,int strStart,int strEnd,int codePage){
		
		byte[] tmp = Arrays.copyOfRange(b, strStart, strEnd);
		return  byteToStrByDictCodePage(tmp,codePage);
		
	}	
	
	
	/**
	 * Returns the offset of the first character unit whose two bytes equal bLowfind then
	 * bHighfind, or -1. Only offsets the stepping lands on are tested, so a matching pair that
	 * straddles two units is not found. Under PAGE_GBK, a byte below 0x80 is a one-byte unit and
	 * any other byte starts a two-byte unit; otherwise every unit is two bytes. For example, with
	 * PAGE_GBK and {0x41, 0xB0, 0xA1}, the offsets tested are 0 and 1, then the loop stops at 3.
	 */
	static int findCharacterInArray(byte[] bytsrc,int srcStart,int srcEnd,byte bLowfind,byte bHighfind,int codePage){
		
		int i;
		int wordSingle;
		for(i = srcStart; i < srcEnd; ){	
			// The i+1 guard keeps the pair read inside the range, so a lone final byte is never
			// tested; a GBK lead byte at srcEnd-1 steps i to srcEnd+1 and ends the loop.
			if(i+1 < srcEnd && bytsrc[i] == bLowfind && bytsrc[i+1] == bHighfind){
				return i;
			}
			wordSingle = bytsrc[i]&0xff;
			if (codePage==GlobalInterface.PAGE_GBK)
			{
					if (wordSingle<0x80) i++;
					else i+=2;
			}
			else
				i+=2;														
		}	
		return -1;
	}	
	
	/**
	 * Looks for one byte as the first (isFront) or second byte of a unit, stepping units the same
	 * way as findCharacterInArray. For a GBK one-byte unit the second byte is the start of the
	 * next unit: with {0x41, 0x42}, bfind 0x42 and isFront false, offset 0 is returned.
	 */
	static int findHalfCharacterInArray(byte[] bytsrc,int srcStart,int srcEnd,byte bfind,boolean isFront,int codePage){
		
		int i;
		int wordSingle;
		for(i = srcStart; i < srcEnd; ){	
			if(i+1 < srcEnd){
				if( (isFront && bytsrc[i] == bfind )|| (!isFront && bytsrc[i+1] == bfind)){
					return i;
				}
			}else{
				// A unit that starts on the last byte of the range stops the scan, even when
				// isFront would only need that one byte.
				break;
			}
			wordSingle = bytsrc[i]&0xff;
			if (codePage==GlobalInterface.PAGE_GBK)
			{
					if (wordSingle<0x80) i++;
					else i+=2;
			}
			else
				i+=2;															
		}	
		return -1;
	}		
	
	
	
	/**
	 * Compares signed bytes, so bytes of 0x80 and above sort below ASCII: 0xB0 (-80) against 0x41
	 * (65) returns -145. The first differing byte decides; otherwise the shorter array ranks
	 * first. Null arrays throw.
	 */
	static int BytesCompareTo(byte[] byts1, byte[] byts2) {
		int iLen1 = byts1.length;
		int iLen2 = byts2.length;
		int i = 0;
		int iLenMin = Math.min(iLen1, iLen2);
		while (iLenMin-- != 0) {


			if (byts1[i] != byts2[i])
				return byts1[i] - byts2[i];

			i++;
		}

		if (iLen2 > iLen1)
			return -1;
		else if (iLen2 < iLen1)
			return 1;
		else
			return 0;

	}	
	
	/**
	 * Compares decoded units, not bytes, and returns their difference. Under GBK a byte of 0x80 or
	 * above with a byte after it forms lead<<8 plus trail, so 0xB0 0xA1 gives 0xB0A1; otherwise
	 * each pair is little-endian, so 0x41 0x00 gives 0x0041.
	 */
	static int wordsCompareTo(byte[] byts1, byte[] byts2,boolean isGbk) {
		int wordSingle1,wordSingle2;
		int i = 0;
		int j = 0;
		while(i < byts1.length && j < byts2.length){
			if(isGbk){
				if(((byts1[i]&0xff) >= 0x80) && (i+1 < byts1.length)){
					wordSingle1 = ((byts1[i++]&0xff)<<8) + (byts1[i++]&0xff);
				}else{
					// The single GBK byte is not masked, so a lead byte with no byte after it,
					// such as 0xB0, is read as -80.
					wordSingle1 = byts1[i++];
				}
				if(((byts2[j]&0xff) >= 0x80) && (j+1 < byts2.length)){
					wordSingle2 = ((byts2[j++]&0xff)<<8) + (byts2[j++]&0xff);
				}else{
					wordSingle2 = byts2[j++];
				}								
			}else{
				if(i+1 < byts1.length){
					wordSingle1 = (byts1[i++]&0xff) + ((byts1[i++]&0xff)<<8);
				}else{
					wordSingle1 = byts1[i++]&0xff;
				}
				if(j+1 < byts2.length){
					wordSingle2 = (byts2[j++]&0xff) + ((byts2[j++]&0xff)<<8);
				}else{
					wordSingle2 = byts2[j++]&0xff;
				}					
			}
			if(wordSingle1 != wordSingle2){
				return wordSingle1 - wordSingle2;
			}		
		}	
		// Once one side runs out with all units equal, the side with bytes left is greater.
		if(i < byts1.length){
			return 1;
		}else if(j < byts2.length){
			return -1;
		}else {
			return 0;
		}
	}
	
	/**
	 * Counts the leading bytes the two arrays share: {1,2,3} and {1,2,4} give 2; a null array
	 * throws.
	 */
	static int CompareSameByteNums(byte[] byts1, byte[] byts2) {
		int iLen1 = byts1.length;
		int iLen2 = byts2.length;
		int i = 0;
		int wNumTotalSame = 0;
		int iLenMin = Math.min(iLen1, iLen2);
		while (iLenMin-- != 0) {

			if (byts1[i] != byts2[i])
				break;
			wNumTotalSame++;
			i++;
		}


		return wNumTotalSame;
	}	
	
	/**
	 * Decodes units exactly as wordsCompareTo does and counts how many leading units match, so a
	 * two-byte GBK unit counts once. With GBK, {0x41,0xB0,0xA1} and {0x41,0xB0,0xA2} give 1.
	 */
	static int sameWordNumInGiveWords(byte[] byts1, byte[] byts2,boolean isGbk){
			int wordSingle1,wordSingle2;
			int i = 0;
			int j = 0;
			int wNumTotalSame = 0;	
			while(i < byts1.length && j < byts2.length){
				if(isGbk){
					if((byts1[i]&0xff) >= 0x80 && i+1 < byts1.length){
						wordSingle1 = ((byts1[i++]&0xff)<<8) + (byts1[i++]&0xff);
					}else{
						wordSingle1 = byts1[i++];
					}
					if((byts2[j]&0xff) >= 0x80 && j+1 < byts2.length){
						wordSingle2 = ((byts2[j++]&0xff)<<8) + (byts2[j++]&0xff);
					}else{
						wordSingle2 = byts2[j++];
					}								
				}else{
					if(i+1 < byts1.length){
						wordSingle1 = (byts1[i++]&0xff) + ((byts1[i++]&0xff) << 8);
					}else{
						wordSingle1 = byts1[i++]&0xff;
					}
					if(j+1 < byts2.length){
						wordSingle2 = (byts2[j++]&0xff) + ((byts2[j++]&0xff) << 8);
					}else{
						wordSingle2 = byts2[j++]&0xff;
					}					
				}
				if(wordSingle1 == wordSingle2){
					wNumTotalSame++;
				}else{
					break;
				}	
			}			
			return wNumTotalSame;
	}
	
	/**
	 * Java bytes are signed, so any byte of 0x80 or above is negative and is never taken as a
	 * letter or digit here.
	 */
	static boolean isAlpha(byte c) {
		return  (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')) ;

	}
	
	static boolean isDigital(byte c) {
		return  ('0' <= c && c <= '9') ;

	}	
	
	/**
	 * Returns a two-byte array holding one letter with a zero second byte, or two letters;
	 * otherwise it returns null. The fixed range rules below apply to every iLang and run first,
	 * so a table entry only matters for codes they leave unmapped.
	 */
	static byte[] IsMultiDict2Char(byte cL,byte cH, int iLang)
	{
		byte[] out = new byte[2];
		
		int chL = cL&0xff;
		int chH = cH&0xff;
		
		out[0] = 0;
		out[1] = 0;
			
		{
			// A first byte of 0x80 or below skips every rule and yields null.
			if(chL > 0x80)
			{
				// map special characters of the dictionary to plain Latin letters
				if(chL >= 0xa8 && chL <= 0xb4)
				{
					// Each test in the chain checks only an upper bound on chH, so a letter covers
					// the codes after the previous bound: chL 0xa9 with chH 0x26 gives 'b', and
					// with chH 0x35 falls to the plain chL 0xa9 test and gives 'e'.
					if(chH >= 0x20 && chH <= 0x3f)
					{
						if(chL == 0xa8 || (chL == 0xa9&& chH <= 0x25)) 
							out[0] = 'a'; 
					
						else if(chL == 0xa9 && chH <= 0x27)
							out[0] = 'b';
					
						else if(chL == 0xa9 && chH <= 0x2e)
							out[0] = 'c';
					
						else if(chL == 0xa9 && chH <= 0x30)
							out[0] = 'd';						
					
						else if(chL == 0xa9 || (chL == 0xaa&& chH <= 0x26)) 
							out[0] = 'e'; 
					
						else if(chL == 0xaa && chH <= 0x2b)
							out[0] = 'g';
					
						else if(chL == 0xaa && chH <= 0x2d)
							out[0] = 'h';
					
						else if(chL == 0xaa || (chL == 0xab && chH <= 0x31) || (chL == 0xb0 && chH >= 0x39 && chH <= 0x3B))
							out[0] = 'i';
					
						else if(chL == 0xab && chH <= 0x34)
							out[0] = 'k';
					
						else if(chL == 0xab && chH <= 0x38)
							out[0] = 'l';
					
						else if(chL == 0xab || (chL == 0xac && chH <= 0x21))
							out[0] = 'm';
					
						else if(chL == 0xac && chH <= 0x2b)
							out[0] = 'n';
					
						else if(chL == 0xac || (chL == 0xad && chH <= 0x22))
							out[0] = 'o';
					
						else if(chL == 0xad && chH == 0x23)
							out[0] = 'p';
					
						else if(chL == 0xad && chH <= 0x26)
							out[0] = 'r';
					
						else if(chL == 0xad && chH <= 0x2f)
							out[0] = 's';
					
						else if(chL == 0xad && chH <= 0x32)
							out[0] = 't';
					
						else if(chL == 0xad || (chL == 0xae && chH <= 0x21))
							out[0] = 'u';	
					
						else if(chL == 0xae && chH <= 0x25)
							out[0] = 'v';
						
						else if(chL == 0xae && chH <= 0x27)
							out[0] = 'x';					
					
						else if(chL == 0xae && chH <= 0x2e)
							out[0] = 'y';	
					
						else if(chL == 0xae || (chL == 0xaf && chH == 0x20))
							out[0] = 'z';								
					
						// When no range matched, the code falls through to the next rule instead
						// of returning.
						if(out[0] != 0){
							return out;
						}
					}
					
					// A second block for chL 0xa8 with high chH values: chH 0xb5 gives 'v', and
					// 0xbb gives 'a' because it is tested first.
					if(chL == 0xa8 && (chH >= 0xa1 && chH <= 0xbb)){
						if((chH <= 0xa4) || (chH == 0xbb))
							out[0] = 'a';
					
						else if((chH <= 0xa8) || (chH == 0xba))
							out[0] = 'e';

						else if(chH <= 0xac)
							out[0] = 'i';

						else if(chH <= 0xb0)
							out[0] = 'o';

						else if(chH <= 0xb4)
							out[0] = 'u';

						else if(chH <= 0xb9)
							out[0] = 'v';
					
						if(out[0] != 0){
							return out;
						}
					}
				}	
	
				// Checked before the language switch, so 0x9e32 gives "oe" even for a language
				// with no table.
				if(chL == 0x9e && chH == 0x32)
				{
					out[0] = 'o';
					out[1] = 'e';
					return out;
				}

				// key: (chL << 8) | chH; values above 0xff hold two letters (high byte first)
				int[][] s_PdaGem2Eng = {
		
					{0xa820, 'a'},
					{0xa821, 'a'},
					{0xa822, 'a'},
					{0xa825, 'a'},
					{0xa826, 'a'},
					{0xa827, 'a'},

					{0xa831, 'a'},
					{0xa832, 'a'},
					{0xa833, 'a'},
					{0xa835, 'a'},
					{0xa83a, 'a'},
					{0xa83b, 'a'},
					{0xa83d, 'a'},
					{0xa83f, 'a'},
					{0xa920, 'a'},

					{0xa921, 'a'},
					{0xa921, 'a'},
		
					{0xa931, 'e'},
					{0xa932, 'e'},
					{0xa935, 'e'},
					{0xa936, 'e'},
					{0xa937, 'e'},
					{0xa939, 'e'},
					{0xa93f, 'e'},
		
					{0xaa20, 'e'},
					{0xaa37, 'i'},
					{0xaa38, 'i'},
		
					{0xab21, 'i'},
					{0xab22, 'i'},

					{0xab27, 'i'},
					{0xab2a, 'i'},
					{0xab2b, 'i'},

					{0xa28b, 'n'},

					{0xac2c, 'o'},
					{0xac2d, 'o'},
					{0xac30, 'o'},
					{0xac31, 'o'},
					{0xac33, 'o'},
					{0xac34, 'o'},
					{0xac39, 'o'},
					{0xac3a, 'o'},
		
					{0xad20, 'o'},
					{0xad21, 'o'},
					{0xad22, 'o'},
		
					{0xad30, 'o'},
					{0xad00, 'o'},
		
					{0x9e3c, ('s'<<8) + 's'},
		
					{0xae2c, 'y'},
					{0xae2b, 'y'},
					{0xae2d, 'y'},
		
					{0xad33, 'u'},
					{0xad34, 'u'},
					{0xad39, 'u'},
					{0xad3a, 'u'},
					{0xad3b, 'u'},
					{0xad3c, 'u'},
		
					{0xae22, 'u'},
					{0xae23, 'u'},
					{0xae24, 'u'},
		
					{0xa8b9, 'u'},	   		
		
				};
	
				// Lookup stops at the first matching row, so for the repeated key 0xa8b9 the 'u'
				// row shadows the later 'v' row.
				int[][] s_PdaSpa2Eng = 
				{		   		
						{0xa833, 'a'},
						{0xa923, 'a'},
						{0xa835, 'a'},
						{0x8a2a, 'a'},
						{0xa822, 'a'},
						{0xa830, 'a'},
						{0xa825, 'a'},
						{0xa8a4, 'a'},
						{0xa8a2, 'a'},
						{0x8a2c, 'c' },
						{0xa92b, 'c' },
						{0x8a2d, 'd' },
						{0xa8a6, 'e' },
						{0x8a2e, 'e' },
						{0xa8a8, 'e' },
						{0xa8ba, 'e' },
						{0xaa23, 'e' },
						{0xaa3b, 'i' },
						{0xab27, 'i' },
						{0xaa3e, 'i' },
						{0xa8aa, 'i' },
						{0xa8ab, 'i' },
						{0xab2d, 'i' },
						{0xb03a, 'i' },
						{0xca28, 'i' },
						{0x8a36, 'm' },
						{0xac25, 'n' },
						{0x8a37, 'n' },
						{0xac2b, 'n' },
						{0xa8ae, 'o' },
						{0xa8af, 'o' },
						{0x8a38, 'o' },
						{0xac30, 'o' },
						{0xac31, 'o' },
						{0xac3c, 'o' },
						{0x8a3b, 'r' },
						{0x8a3d, 't' },
						{0xa8b9, 'u' },
						{0xa8b2, 'u' },
						{0xad35, 'u' },
						{0xad3e, 'u' },
						{0xae22, 'u' },
						{0xa8b9, 'v' },
						{0xae29, 'y' },
				};
		
		
				int[][] s_newPdaFre2Eng =
				{		
		
						{0xa822,'a'},
						{0xa823,'a'},
						{0xa825,'a'},
						{0xa82c,'a'},
						{0xa831,'a'},
						{0xa832,'a'},
						{0xa833,'a'},
						{0xa835,'a'},
						{0xa836,'a'},
						{0xa83c,'a'},
						{0xa922,'a'},
						{0xa925,'a'},
						{0xa8a1,'a'},
						{0xa8a2,'a'},
						{0xa8a3,'a'},
						{0xa8a4,'a'},
						
						{0xa7d7,'e'},
						{0xaa21,'e'},
						{0xaa23,'e'},
						{0xaa25,'e'},
						{0xaa26,'e'},
						{0xa8a5,'e'},
						{0xa8a6,'e'},
						{0xa8a7,'e'},
						{0xa8a8,'e'},
						{0xa8ba,'e'},
						{0xa935,'e'},
						{0xa938,'e'},
						
						{0xab23,'i'},
						{0xab27,'i'},
						{0xab28,'i'},
						{0xab30,'i'},
						{0xab31,'i'},
						{0xaa3e,'i'},
						{0xaa3a,'i'},
						{0xa8a9,'i'},
						{0xa8aa,'i'},
						{0xa8ab,'i'},
						{0xa8ac,'i'},
						{0xb039,'i'},
						{0xb03a,'i'},
						{0xb03b,'i'},

						{0xac2e,'o'},
						{0xac30,'o'},
						{0xac31,'o'},
						{0xac3f,'o'},
						{0xad20,'o'},
						{0xa8ad,'o'},
						{0xa8ae,'o'},
						{0xa8af,'o'},
						{0xa8b0,'o'},
						{0xa92b,'c'},
						{0xa92e,'c' },
						{0xac25,'n' },
						{0xac27,'n' },
						{0xac28,'n' },
						{0xac29,'n' },
						
						{0xa8b1,'u'},
						{0xa8b2,'u'},
						{0xa8b3,'u'},
						{0xa8b4,'u'},
						{0xa8b5,'u'},
						{0xa8b6,'u'},
						{0xa8b7,'u'},
						{0xa8b8,'u'},
						{0xa8b9,'u'},
						{0xae20,'u'},
						{0xae21,'u'},
						{0xae22,'u'},
						{0xad35,'u'},
						{0x9e32,('o'<<8)+'e' },
						{0xc02b,('o'<<8)+'e' },
						{0xc033,('o'<<8)+'e' },
						{0x9e31,('a'<<8)+'e' },
						
				};
	
				int[][] s_pdaEng2Eng =
				{
		
						{0x3da8,'a'},
						{0xa8a4,'a'},
						{0x9e32,('o'<<8)+'e'},
						{0xc033,('o'<<8)+'e'},
						
				};
				

				int[][] pExChangeTab = null;
	
				// An unknown language returns null here, after the range rules have had their
				// chance.
				switch(iLang)
				{
					case GlobalInterface.LANG_ENG:   
						pExChangeTab = s_pdaEng2Eng;
						break;
					case GlobalInterface.LANG_FRA:   
						pExChangeTab = s_newPdaFre2Eng;
						break;
					case GlobalInterface.LANG_GEM:   
						pExChangeTab = s_PdaGem2Eng;
						break;
					case GlobalInterface.LANG_SPAN:   
						pExChangeTab = s_PdaSpa2Eng;
						break;		
					default:  return null;					
				}
	
				// Example: chL 0xa8 and chH 0xa4 give key 0xa8a4.
				int wtemp = (chL<<8)&0xff00;
				wtemp |= chH&0xff;
				// A linear scan in table order; the first row whose key equals wtemp decides the
				// result.
				for(int i = 0, length = pExChangeTab.length; i< length; i++)
				{
					if(wtemp == pExChangeTab[i][0])
					{
						if(pExChangeTab[i][1] > 0xff)
						{
							// Two-letter values are split high byte first: under LANG_GEM the key
							// 0x9e3c gives out {'s','s'}.
							out[0] = (byte) ((pExChangeTab[i][1] >> 8)&0xff);
							out[1] = (byte) (pExChangeTab[i][1]&0xff);
							return out;
						}
						else
						{
							out[0] = (byte) (pExChangeTab[i][1]&0xff);
							return out;
						}			
					}
				}									
			}			
		}
		// Reached when the first byte is 0x80 or below, or when neither the rules nor the language
		// table map the code.
		return null;
	}
	
}
