/*
 * Looks up voice clips by pinyin spelling in a single data file and reads them out. Every byte
 * read from the file, the index fields included, first passes through the g_voicedecode table
 * inside ReadData. ConverPinyin turns a 16-bit pinyin string into plain letters followed by a tone
 * digit. GetChiMp3VoiceDataLen binary-searches the file's spelling table and stores the matching
 * clip's length and start offset in fields, and GetChiMp3VoiceData must be called after it because
 * it reads from those fields. close releases the file.
 */
package com.hp.danci;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ChnReadVoiceData {
	public static final String VoicePath = "/hpdata/自然拼读/Chivoice.div";
	public static final String VoicePath2 = "/mnt/sdcard/ZRPD/Chivoice.div";	
	private int dwStartSoundAddr;
	private RandomAccessFile mfile = null;
	private long file_len;
	private int voice_len;
	private final String TAG = "ChnReadVoiceData";
	public ChnReadVoiceData() throws IOException {
		// The first path is preferred; if neither path names an existing file, the first is still
		// used, so opening fails with FileNotFoundException.
		String filename = VoicePath;
		File file1 = new File(VoicePath);
		if (file1.exists() && file1.isFile())
		{
			filename = VoicePath;
		}
		else
		{
			File file2 = new File(VoicePath2);
			if (file2.exists() && file2.isFile())
			{
				filename = VoicePath2;
			}
		}
		mfile = new RandomAccessFile(filename, "r");
		// The file is closed before rethrowing, so a failed constructor leaves no open handle
		// behind.
		try {
			file_len = mfile.length();
			mfile.seek(0);
		} catch (IOException e) {
			mfile.close();
			throw e;
		}
	}
	/**
	 * Closes the data file; the reader cannot be used afterwards.
	 */
	public void close() throws IOException {
		if (mfile != null) {
			mfile.close();
		}
	}
	/**
	 * Substitution table indexed by a byte's unsigned value from 0 to 255; Mp3Decodevoice replaces
	 * each byte with its entry here.
	 */
	static int g_voicedecode[] = { 50, 217, 109, 204, 95, 254, 31, 171,
			228, 207, 107, 54, 18, 219, 47, 52, 234, 66, 88, 192, 236, 32, 156,
			213, 124, 29, 181, 169, 46, 245, 195, 92, 176, 26, 233, 121, 210,
			27, 99, 137, 198, 24, 12, 128, 179, 186, 74, 191, 23, 116, 118,
			187, 221, 155, 146, 51, 123, 36, 167, 133, 16, 53, 33, 143, 157,
			211, 235, 1, 14, 60, 129, 22, 224, 165, 164, 183,
			49, 3, 175, 62, 162, 166, 58, 15, 76, 196, 101, 202,
			102, 35, 61, 182, 178, 246, 86, 127, 152, 208, 185, 30, 230,
			104, 190, 161, 131, 229, 69, 68, 237, 42, 4, 135, 206, 9, 110, 226,
			108, 0, 125, 21, 174, 77, 41, 223, 139, 89, 64, 172,
			97, 112, 40, 10, 122, 80, 227, 142, 79, 6, 94, 154, 150, 38, 115,
			251, 249, 111, 45, 5, 114, 84, 144, 238, 37, 72, 11, 2, 205, 222,
			153, 126, 20, 200, 244, 78, 113, 71, 232, 43, 73, 242, 117, 39, 98,
			103, 70, 13, 87, 147, 120, 65, 44, 247, 59, 138, 168, 17, 173, 151,
			56, 158, 7, 140, 25, 149, 134, 203, 188, 248, 241, 19, 130, 63, 184,
			90, 28, 159, 193, 136, 163, 250, 231, 180, 252, 201, 177, 240, 132,
			189, 243, 212, 170, 160, 96, 34, 218, 141, 82, 197, 55, 119, 225,
			81, 106, 100, 215, 209, 91, 85, 214, 145, 253, 199, 239, 57, 67,
			148, 83, 220, 194, 48, 255, 216, 75, 8, 105, 93 };
	/**
	 * Assembles a little-endian value: a 1-byte array gives that byte, a 2-byte array gives a
	 * 16-bit value, and any other length reads the first four bytes. Example: {0x34, 0x12} gives
	 * 0x1234, which is 4660.
	 */
	public static int bytesToInt(byte[] bArray) {

		int value;// 最后结果

		if (bArray.length == 1) {
			value = bArray[0]&0xff;// 高8位要清0，否则会跟随符号位，导致出错
		} else if (bArray.length == 2) {
			value = bArray[0]&0xff;// 高8位要清0，否则会跟随符号位，导致出错
			value |= ((bArray[1] << 8)&0xff00);
		} else {
			value = bArray[0]&0xff;// 高8位要清0，否则会跟随符号位，导致出错
			value |= ((bArray[1] << 8)&0xff00);
			value |= ((bArray[2] << 16)&0xff0000);
			value |= ((bArray[3] << 24)&0xffffffff);
		}

		return value;

	}

	/**
	 * Transforms the whole array in place whatever size is. The byte is taken as 0 to 255, so
	 * negative Java bytes still index inside the table.
	 */
	public void Mp3Decodevoice(byte[] buf, int size) {

		int buflength = buf.length;
		for (int i = 0; i < buflength; i++) {
			int index = buf[i] & 0xff;

			buf[i] = (byte) g_voicedecode[index];
		}
	}


	
	public void ReadData(byte[] buf, int offset, int size) throws IOException
	{
		// The offset is absolute from the start of the file. Only a full read is transformed; a
		// short read leaves buf partly filled and untransformed.
		mfile.seek(offset);
		int readlen = mfile.read(buf, 0, size);
		if (readlen == size)
		{
		  Mp3Decodevoice(buf, size);
		}
	}
	
	/**
	 * Reads pinyinlen bytes as little-endian 16-bit characters and writes one byte per character
	 * plus a final tone byte, which is why the result holds len / 2 + 1 bytes. Lowercase a to z
	 * pass through unchanged. Each recognized marked or special vowel code becomes its base
	 * letter, with the ü forms becoming v, and may set the tone digit; anything else becomes z.
	 * The last tone seen wins, and with no tone the final byte is '0'. Example: bytes m,0,a,0 with
	 * pinyinlen 4 give m, a, '0'. pinyinlen must be even and within the array.
	 */
	public byte[] ConverPinyin(byte[] pinyin, int pinyinlen)
	{
		int i, k, len, yingdiao;
		int valueint;
		byte[] newstr;


		len = pinyinlen;
		newstr = new byte[len / 2 + 1];

		i = 0;
		k = 0;;
		yingdiao = 0;
		while (i < len) {

			valueint = pinyin[i] & 0xff;
			valueint |= ((pinyin[i + 1] << 8)&0xff00);

			if (valueint >= 'a' && valueint <= 'z') {
				newstr[k] = (byte) (valueint & 0xff);

			} else {
				if (valueint == 0x261 || valueint == 609) {
					newstr[k] = 'g';
				} else if (valueint == 0x251 || valueint == 593) {
					newstr[k] = 'a';
				} else if (valueint == 0x1dc || valueint == 476) {
					newstr[k] = 'v';
					yingdiao = '4';
				} else if (valueint == 0x1d6 || valueint == 470) {
					newstr[k] = 'v';
					yingdiao = '1';
				} // ǘ
				else if (valueint == 0x1d8 || valueint == 472) {
					newstr[k] = 'v';
					yingdiao = '2';
				} else if (valueint == 0x1da || valueint == 474) {// ǚ
					newstr[k] = 'v';
					yingdiao = '3';
				} else if (valueint == 0xfc) // ü
				{
					newstr[k] = 'v';
				}
				////////////////////////////////////////////
				// ā
				else if (valueint == 0xf22a || valueint == 61994) {
					newstr[k] = 'a';
					yingdiao = '1';
				}// á
				else if (valueint == 0xF22B || valueint == 61995) {
					newstr[k] = 'a';
					yingdiao = '2';
				} // ǎ
				else if (valueint == 0xF22C || valueint == 61996) {
					newstr[k] = 'a';
					yingdiao = '3';
				} // à
				else if (valueint == 0xF22D || valueint == 61997) {
					newstr[k] = 'a';
					yingdiao = '4';
				}
				////////////////////////////
				else if (valueint == 0x12b) {
					newstr[k] = 'i';
					yingdiao = '1';
				} else if (valueint == 0xed) {
					newstr[k] = 'i';
					yingdiao = '2';
				} else if (valueint == 0x1d0) {
					newstr[k] = 'i';
					yingdiao = '3';
				} else if (valueint == 0xec) {
					newstr[k] = 'i';
					yingdiao = '4';
				}
				///////////////////////////////////////////////
				else if (valueint == 0x14d) {
					newstr[k] = 'o';
					yingdiao = '1';
				} else if (valueint == 0xf3) {
					newstr[k] = 'o';
					yingdiao = '2';
				} else if (valueint == 0x1d2) {
					newstr[k] = 'o';
					yingdiao = '3';
				} else if (valueint == 0xf2) {
					newstr[k] = 'o';
					yingdiao = '4';
				}
				/////////////////////////////////////////
				else if (valueint == 0x113) {
					newstr[k] = 'e';
					yingdiao = '1';
				} else if (valueint == 0xe9) {
					newstr[k] = 'e';
					yingdiao = '2';
				} else if (valueint == 0x11b) {
					newstr[k] = 'e';
					yingdiao = '3';
				} else if (valueint == 0xe8) {
					newstr[k] = 'e';
					yingdiao = '4';
				} else if (valueint == 0x16b) {
					newstr[k] = 'u';
					yingdiao = '1';
				} else if (valueint == 0xfa) {
					newstr[k] = 'u';
					yingdiao = '2';
				} else if (valueint == 0x1d4) {
					newstr[k] = 'u';
					yingdiao = '3';
				} else if (valueint == 0xf9) {
					newstr[k] = 'u';
					yingdiao = '4';
				} 
				/////////////////////////////////////////////
				else if (valueint == 0x1d6) {// ǖ
					newstr[k] = 'v';
					yingdiao = '1';
				}
				else if (valueint == 0x1d8) // ǘ
				{
					newstr[k] = 'v';
					yingdiao = '2';
				}
				else if (valueint == 0x1da) {// ǚ
					newstr[k] = 'v';
					yingdiao = '3';
				}
				else if (valueint == 0xdc) // Ü
				{
					newstr[k] = 'v';
					yingdiao = '4';
				}////////////////////////////////////////
				
			    else
				{
					newstr[k] = 'z';
				}
			}
			i++;
			i++;
			k++;
		}
		if (yingdiao != 0)
		{
			newstr[k] = (byte)yingdiao;
		}
		else
			newstr[k] = '0';
	
		return newstr;
	}
	// 二分查找拼音，返回对应语音数据的长度
	public int GetChiMp3VoiceDataLen(byte[] pinyin) throws IOException {
		int spos;
		boolean bFound = false;
		int lMid = 0;
		int left;
		int right;
		int lSpellOffset;
		int lOffset;
		int lDataLength;

		int buf4len = 4;
		int buf2len = 2;
		byte[] buf4 = new byte[buf4len];
		byte[] buf2 = new byte[buf2len];

		// The argument is treated as NUL-terminated, so everything from the first zero character
		// on is dropped before comparing.
		String pinyinStr = new String(pinyin);
		spos = pinyinStr.indexOf(0);
		if (spos >= 0) {
			pinyinStr = pinyinStr.substring(0, spos);
		}
		mfile.seek(0);
		// Header layout: a 4-byte offset at byte 22 points to a 2-byte spelling count. That many
		// 4-byte offsets follow, each pointing to a spelling record made of a 2-byte length and
		// then the spelling bytes.
		ReadData(buf4, 22, 4);
		lSpellOffset = bytesToInt(buf4);
		ReadData(buf2, lSpellOffset, buf2len);
		int lSpellCount = bytesToInt(buf2);
		lSpellOffset = lSpellOffset + buf2len;
		
		left = 0;
		int lStart = left;
		right = lSpellCount;
		voice_len =0;
		// Binary search over [lStart, right), which relies on the spelling records being ordered
		// the way compareToIgnoreCase compares them; each probe costs three reads.
		while (lStart < right) {
			lMid = (lStart + right) >> 1;
			ReadData(buf4, (lMid << 2) + lSpellOffset, buf4len);
			lOffset = bytesToInt(buf4);
			ReadData(buf2, lOffset, buf2len);
			lDataLength = bytesToInt(buf2);
			byte[] pSpellBuffer = new byte[lDataLength];
			ReadData(pSpellBuffer, lOffset + buf2len, lDataLength);
			String spellStr = new String(pSpellBuffer);
			int t = pinyinStr.compareToIgnoreCase(spellStr);
			if (t < 0) {
				right = lMid;
			} else if (t > 0) {
				lStart = lMid + 1;
			} else {
				bFound = true;
				break;
			}
		}
		if (bFound) {
			// A second table of 4-byte offsets follows the spelling offsets, one per spelling in
			// the same order. With 10 spellings and a match at index 3, the entry lies 40 + 12
			// bytes past the first table's start.
			lSpellOffset += (lSpellCount << 2) + (lMid << 2);
			ReadData(buf4, lSpellOffset, buf4len);
			lOffset = bytesToInt(buf4);
			ReadData(buf2, lOffset, buf2len);
			lDataLength = bytesToInt(buf2);// pinyin
			// The voice record holds a 2-byte field, then the 4-byte clip length, then the clip
			// itself, so the audio starts 6 bytes past lOffset.
			ReadData(buf4, lOffset + buf2len, buf4len);
			int lYuYinLength = bytesToInt(buf4);
			voice_len = lYuYinLength;
			dwStartSoundAddr = lOffset + buf2len + buf4len;
		}

		// Returns 0 when no spelling matches, and dwStartSoundAddr then keeps its previous value.
		return voice_len;
	}
	/**
	 * Uses the length and start found by the last GetChiMp3VoiceDataLen call, so after a failed
	 * lookup it returns an empty array.
	 */
	public byte[] GetChiMp3VoiceData() throws IOException
	{  
		byte[] buf = new byte [voice_len];
		ReadData(buf, dwStartSoundAddr, voice_len);
	   return buf;
	}
	
}
