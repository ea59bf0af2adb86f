/*
 * Reads the title and normal-state picture of a packaged Flash book from a 34-byte trailer and a
 * per-language descriptor table. getIcon checks the trailer's marker, its checksum and the project
 * code "H9". It then reads a language bitmask at the config offset and picks the Chinese
 * descriptor when several languages are present. Finally it decodes the title by code page and the
 * picture by image type. Any failed check returns null, and title is only set inside getIcon, so
 * getName returns null until getIcon has read it.
 */
package com.hp.study.sheft.cover;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FlashCoverParser extends CoverParser {
	private String flashPath = null;
	private String title = null;
	private Drawable icon = null;
	private static final String TAG = "FlashInfo";
	private static final String PROJECT_LABEL = "H9";
	private static final String HPS_FILE_MARKER = "HPSWF001";
	
	// 0.config value
	private static final int CONFIG_VAL_OFFSET	= 0x00;
	// 4.Image type
	private static final int IMAGE_TYPE_OFFSET	= 0x04;
	// 12.Code page
	private static final int CODE_PAGE_OFFSET	= 0x0C;
	// 14.Project code 
	private static final int PROJECT_CODE_OFFSET	= 0x0E;
	// 22.CheckSum
	private static final int CHECKSUM_OFFSET	= 0x16;
	// 26.File marker
	private static final int FILE_MARK_OFFSET	= 0x1A;

	/**
	 * Image type codes from the trailer; getIcon decodes only BMP, JPEG, GIF and PNG and returns
	 * null for the rest.
	 */
	class IMAGE {
		public static final int BIN = 0;
		public static final int A4 = 1;
		public static final int A16 = 2;
		public static final int C16 = 3;
		public static final int C18 = 4;
		public static final int C24 = 5;
		public static final int BMP = 6;
		public static final int JPEG = 7;
		public static final int GIF = 8;
		public static final int PNG = 9;
	}
	
	/**
	 * Language numbers as produced by getLanguages, where bit i gives i + 1; only CHINESE is
	 * looked up.
	 */
	class LANGUAGE {
		public static final int ENGLISH = 1;
		public static final int CHINESE = 2;
		public static final int JAPENESE = 3;		
	}
	
	/**
	 * Code page values; only UNICODE (read as UTF-16LE) and CHN936 (read as GB2312) yield a title.
	 */
	class CODEPAGE {
		public static final int UNICODE = 1;
		public static final int CHN936 = 2;
		public static final int JPN932 = 3;
		public static final int KRN949 = 4;
	}
	
	/**
	 * One 24-byte table entry: three lengths, then three file offsets, each four bytes. getIcon
	 * skips the title or normal picture whose offset is -1.
	 */
	public class FlashDes { 
		public int titleLen = 0;
		public int norPicLen = 0;
		public int selPicLen = 0;
		public int titleOffset = 0;
		public int norPicOffset = 0;
		public int selPicOffset = 0;
		
		public FlashDes(int titleLen, int norPicLen, int selPicLen, int titleOffset,
				int norPicOffset, int selPicOffset) {
			super();
			this.titleLen = titleLen;
			this.norPicLen = norPicLen;
			this.selPicLen = selPicLen;
			this.titleOffset = titleOffset;
			this.norPicOffset = norPicOffset;
			this.selPicOffset = selPicOffset;
		}
	};
	
	public FlashCoverParser(String flashPath) {		
		this.flashPath = flashPath;
	}	
	
	//test
	public void test() throws Throwable
	{
		getIcon(0);
	}
	
	@Override
	public Drawable getIcon(int mod) throws IOException, FileNotFoundException, UnsupportedEncodingException, OutOfMemoryError {
		if (flashPath == null) {
			return null;
		}
		
		// check file
		File f = new File(flashPath);
		if ((f == null) || !f.exists()) {
			return null;
		}
		long totalSize = f.length();
		
		// check hps file
		RandomAccessFile rfHandle = new RandomAccessFile(f, "r");
		try {
		// The trailer occupies the last 34 bytes of the file.
		rfHandle.seek(totalSize - 34);
		byte[] buffer = new byte[34];
		rfHandle.read(buffer, 0, 34);
		
		// check marker
		byte[] hpsMarker = getSubByteArray(buffer, FILE_MARK_OFFSET, 8);
		if (!(new String(hpsMarker, "GB2312").equalsIgnoreCase(HPS_FILE_MARKER))) {
			rfHandle.close();
			return null;
		}
		
		// 0.config value
		int configVal = getIntValueFromArray(buffer, CONFIG_VAL_OFFSET, 4);		
		// 4.Image type
		int imageType = getIntValueFromArray(buffer, IMAGE_TYPE_OFFSET, 4);		
		// 12.Code page
		int codePage = getIntValueFromArray(buffer, CODE_PAGE_OFFSET, 2);		
		// 22.CheckSum
		int checkSum1 = getIntValueFromArray(buffer, CHECKSUM_OFFSET, 4);
		// calculate check sum		
		int checkSum2 = calculateChecksum(buffer, 0, 22);
		// The stored checksum must equal the 16-bit word sum of trailer bytes 0 to 21.
		if (checkSum1 != checkSum2) {
			rfHandle.close();
			return null;			
		}
		// 14.Project code
		byte[] pc = getSubByteArray(buffer, PROJECT_CODE_OFFSET, 8);
		// The project code is read up to its first zero byte, so an empty code or one other than
		// "H9" rejects the file.
		int strLen = getStringLen(pc);
		if (strLen == 0) {
			rfHandle.close();
			return null;			
		}
		pc = getSubByteArray(pc, 0, strLen);
		String projectCode = new String(pc, "GB2312");
		if (!projectCode.equalsIgnoreCase(PROJECT_LABEL)) {
			rfHandle.close();
			return null;				
		}
			
		byte[] languageBuf = new byte[4];
		// configVal is a file offset. The four bytes there hold the language bitmask, and the
		// descriptor table starts eight bytes later with one 24-byte entry per set bit.
		rfHandle.seek(configVal);
		rfHandle.read(languageBuf, 0, 4);
		
		int languageStrategy = bytesToInt(languageBuf);
		List<Integer> lan = getLanguages(languageStrategy);
		
		int lanSize = lan.size();
		if (lanSize == 0) {
			rfHandle.close();
			return null;
		}
		int offset = configVal + 8;
		byte[] byteArray = new byte[24 * lanSize];
		rfHandle.seek(offset);
		rfHandle.read(byteArray, 0, 24 * lanSize);
		FlashDes fd = getFlashDes(byteArray, lan);
		
		// read title
		if (fd.titleOffset != -1) {
			// Title bytes must lie wholly inside the file before an array of titleLen bytes is
			// allocated and read.
			if (!isInFile(fd.titleOffset, fd.titleLen, totalSize)) {
				rfHandle.close();
				return null;
			}
			byte[] tmpByte = new byte[fd.titleLen];
			rfHandle.seek(fd.titleOffset);
			rfHandle.read(tmpByte, 0, fd.titleLen);
			
			switch (codePage) {
			case CODEPAGE.UNICODE:
				title = new String(tmpByte, "UTF-16LE");
				break;
			case CODEPAGE.CHN936:
				title = new String(tmpByte, "GB2312");
				break;
			default:
				rfHandle.close();
				return null;
			}				
		}
		
		// read image
		switch(imageType)
		{
			case IMAGE.BMP:
			case IMAGE.JPEG:
			case IMAGE.GIF:
			case IMAGE.PNG:
				if (fd.norPicOffset != -1) {
					// Same bounds check for the normal-state picture, whose bytes are decoded as
					// is, with no decryption.
					if (!isInFile(fd.norPicOffset, fd.norPicLen, totalSize)) {
						rfHandle.close();
						return null;
					}
					byte[] tmpByte = new byte[fd.norPicLen];
					rfHandle.seek(fd.norPicOffset);
					rfHandle.read(tmpByte, 0, fd.norPicLen);							
					icon = new BitmapDrawable(BitmapFactory.decodeByteArray(tmpByte, 0, tmpByte.length));
				}
				break;
				
			default:
				Log.e(TAG, "image type not supported!");
				rfHandle.close();
				return null;
		}
		
		rfHandle.close();
		return icon;
		} finally {
			rfHandle.close();
		}
	}

	@Override
	public String getName() {
		return title;
	}
	
	private static boolean isInFile(long offset, long len, long total) {
		// Comparing len with total - offset instead of offset + len avoids overflow. For example,
		// offset 90, len 10, total 100 passes, but len 11 fails.
		return offset >= 0 && len >= 0 && offset <= total && len <= total - offset;
	}
	
	private int calculateChecksum(byte [] buf, int offset, int len) {
		int checkSum = 0;
		int wLen = len / 2;
		
		// A slice that starts before the buffer or runs past its end yields 0.
		if (len > (buf.length - offset) || offset < 0) {
			return 0;
		}
			
		int i;
		// Sums little-endian 16-bit words, e.g. bytes 0x01, 0x02 add 0x0201. With len 22 that is
		// 11 words, and an odd trailing byte would not be counted.
		for (i=offset; i<wLen*2; i=i+2) {
			checkSum += (0x00 << 24 & 0xFF000000) | 
					(0x00 << 16 & 0x00FF0000) | 
					(buf[i+1] << 8 & 0x0000FF00) |
					(buf[i+0] & 0x000000FF);
		}
		
		return checkSum;
	}
	
	private FlashDes getFlashDes(byte[] byteArray, List<Integer> lan) {
		int titleLen = 0, norPicLen = 0, selPicLen = 0;
		int titleOffset = 0, norPicOffset = 0, selPicOffset = 0;
		
		List<FlashDes> flashList = new ArrayList<FlashDes>();
		int lanSize = lan.size();
		
		Log.i(TAG, "lanSize = " + lanSize);
		
		int i, offset;
		offset = 0;
		
		// Each entry is six consecutive four-byte values, in the same order as FlashDes's
		// constructor arguments.
		for (i=0; i<lanSize; i++) {
			// title length
			titleLen = bytesToInt(getSubByteArray(byteArray, offset, 4));
			offset += 4;
			
			// NorPic length
			norPicLen = bytesToInt(getSubByteArray(byteArray, offset, 4));
			offset += 4;			

			// SelPic length
			selPicLen = bytesToInt(getSubByteArray(byteArray, offset, 4));
			offset += 4;			
			
			// Title offset
			titleOffset = bytesToInt(getSubByteArray(byteArray, offset, 4));
			offset += 4;			
			
			// NorPic offset
			norPicOffset = bytesToInt(getSubByteArray(byteArray, offset, 4));
			offset += 4;			
			
			// SelPic offset
			selPicOffset = bytesToInt(getSubByteArray(byteArray, offset, 4));
			offset += 4;
			
			FlashDes fd = new FlashDes(titleLen, norPicLen, selPicLen, 
					titleOffset, norPicOffset, selPicOffset);
			flashList.add(fd);
		}
		
		// Only the chosen language's entry is returned; the others are parsed but dropped.
		int num = getIndexOfCHN(lan);
		Log.i(TAG, "index = " + num);
		
		return flashList.get(num);
	}
	
	private int getStringLen(byte[] bArray) {
		int i;
		// Returns the index of the first zero byte, or the array length if there is none; e.g.
		// 'H', '9', 0 gives 2.
		for (i=0; i<bArray.length; i++) {
			if (bArray[i] == 0) {
				break;
			}
		}
		
		return i;
	}
	
	private List<Integer> getLanguages(int languageStrategy) {
		
		List<Integer> lan = new ArrayList<Integer>();
		int mask = 0x00000001;		
		
		// Bits 0 to 26 are checked, and bit i adds language i + 1, so 0x3 gives [1, 2]. Higher
		// bits are ignored.
		for (int i=0; i<27; i++) {
			if ((languageStrategy & mask) != 0) {
				lan.add(i + 1);
			}
			mask = mask << 1;
		}
		
		return lan;
	}
	
	private int getIndexOfCHN(List<Integer> lan) {
		int index = 0;
		int num = 0;
		
		// With one language, its entry is used whatever it is. With several, the Chinese entry is
		// chosen, falling back to index 0 when none is Chinese; e.g. [1, 2] gives 1.
		if (lan.size() > 1) {
			for (index=0; index<lan.size(); index++) {
				num = lan.get(index);
				if (num == LANGUAGE.CHINESE) {
					break;
				}
			}	
			
			if (index == lan.size()) {
				index = 0;
			}
		} 

		return index;
	}

}
