/*
 * Reads the title and cover picture of a packaged flash file from a 34-byte trailer at the end of
 * the file. getIcon checks the trailer's file marker, 16-bit checksum and project label. It then
 * reads the language flag at the config offset and picks a per-language descriptor, preferring
 * Chinese. It decodes the title in the trailer's code page and the "normal" picture. The title is
 * set only as a side effect of getIcon, so getName returns null until getIcon has run past the
 * title step.
 */
package com.hp.classes.tongbu.cover;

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
	private static final String TAG = "FlashInfo";
	private static final String PROJECT_LABEL = "H9";
	private static final String HPS_FILE_MARKER = "HPSWF001";
	/**
	 * Trailer layout: config offset (4 bytes) at 0, image type (4) at 0x4, code page (2) at 0xC,
	 * project code (8) at 0xE, checksum (4) at 0x16 and file marker (8) at 0x1A, which ends at 34.
	 */
	private static final int CONFIG_VAL_OFFSET = 0;
	private static final int IMAGE_TYPE_OFFSET = 0x4;
	private static final int CODE_PAGE_OFFSET = 0xC;
	private static final int PROJECT_CODE_OFFSET = 0xE;
	private static final int CHECKSUM_OFFSET = 0x16;
	private static final int FILE_MARK_OFFSET = 0x1A;

	private String flashPath = null;
	private String title = null;
	private Drawable icon = null;

	public FlashCoverParser(String path) {
		flashPath = path;
	}

	public String getName() {
		return title;
	}

	public Drawable getIcon(int type) throws IOException,
			FileNotFoundException, UnsupportedEncodingException,
			OutOfMemoryError {
		if (flashPath == null)
			return null;

		File file = new File(flashPath);
		if (file == null || !file.exists()) {
			return null;
		}
		long fileSize = file.length();
		RandomAccessFile rfHandle = new RandomAccessFile(file, "r");
		try {
		rfHandle.seek(fileSize - 34);
		byte[] buffer = new byte[34];
		rfHandle.read(buffer, 0, buffer.length);
		String str = new String(getSubByteArray(buffer, FILE_MARK_OFFSET, 8), "GB2312");
		if (!str.equalsIgnoreCase(HPS_FILE_MARKER)) {
			rfHandle.close();
			return null;
		}

		int cfgOft = getIntValueFromArray(buffer, CONFIG_VAL_OFFSET, LEN4B);
		int imagetype = getIntValueFromArray(buffer, IMAGE_TYPE_OFFSET, LEN4B);
		int codepage = getIntValueFromArray(buffer, CODE_PAGE_OFFSET, LEN2B);
		int checksum = getIntValueFromArray(buffer, CHECKSUM_OFFSET, LEN4B);
		// The checksum covers the first 0x16 trailer bytes, everything before the stored checksum
		// itself.
		int calChecksum = calculateChecksum(buffer, 0, CHECKSUM_OFFSET);

		if (checksum != calChecksum) {
			rfHandle.close();
			return null;
		}

		byte[] input = getSubByteArray(buffer, PROJECT_CODE_OFFSET, 8);
		// The project code is zero-padded, so only the bytes before the first zero are compared,
		// e.g. "H9" followed by six zeros.
		int len = getStringLen(input);
		if (len == 0) {
			rfHandle.close();
			return null;
		}
		input = getSubByteArray(input, 0, len);
		str = new String(input,"GB2312");
		if (!str.equalsIgnoreCase(PROJECT_LABEL)) {
			rfHandle.close();
			return null;
		}

		byte[] buf = new byte[4];
		// The 4 bytes at the config offset hold a bit set of languages, and the descriptor table
		// starts 8 bytes after it.
		rfHandle.seek(cfgOft);
		rfHandle.read(buf, 0, 4);
		int lanFlag = bytesToInt(buf);
		List<Integer> languages = getLanguages(lanFlag);
		int Size = languages.size();
		if (Size == 0) {
			rfHandle.close();
			return null;
		}
		FlashDes fd;
		// Each descriptor is 24 bytes, six 4-byte ints, in the order getFlashDes parses them.
		byte[] fdBuffer = new byte[Size * 24];
		rfHandle.seek(cfgOft + 8);
		rfHandle.read(fdBuffer, 0, Size * 24);
		fd = getFlashDes(fdBuffer, languages);

		// A title offset of -1 means no title; the picture is still read.
		if (fd.titleOffset != -1) {
			if (!isInFile(fd.titleOffset, fd.titleLen, fileSize)) {
				rfHandle.close();
				return null;
			}
			byte[] t = new byte[fd.titleLen];
			rfHandle.seek(fd.titleOffset);
			rfHandle.read(t, 0, fd.titleLen);
			// An unknown code page ends the call with null, so no picture is returned either.
			switch (codepage) {
			case CODEPAGE.UNICODE:
				title = new String(t, "UTF-16LE");
				break;
			case CODEPAGE.CHN936:
				title = new String(t, "GB2312");
				break;
			default:
				rfHandle.close();
				return null;
			}
		}

		// Only the four compressed formats go through BitmapFactory. Every other type code, listed
		// or not, is logged and gives null.
		switch (imagetype) {
		case IMAGE.JPEG:
		case IMAGE.BMP:
		case IMAGE.GIF:
		case IMAGE.PNG:
			// A missing (-1) or out-of-range normal picture leaves icon at its previous value,
			// which is null on a first call.
			if (fd.norPicOffset != -1
					&& isInFile(fd.norPicOffset, fd.norPicLen, fileSize)) {
				byte[] norImage = new byte[fd.norPicLen];
				rfHandle.seek(fd.norPicOffset);
				rfHandle.read(norImage, 0, fd.norPicLen);
				icon = new BitmapDrawable(BitmapFactory.decodeByteArray(
						norImage, 0, norImage.length));
			}
			rfHandle.close();
			return icon;
		case IMAGE.BIN:
		case IMAGE.A4:
		case IMAGE.A16:
		case IMAGE.C16:
		case IMAGE.C18:
		case IMAGE.C24:
		default:
			Log.e(TAG, "image type not supported!");
			rfHandle.close();
			return null;
		}
		} finally {
			rfHandle.close();
		}
	}

	class CODEPAGE {
		public static final int UNICODE = 0x1;
		public static final int CHN936 = 0x2;
		public static final int JPN932 = 0x3;
		public static final int KRN949 = 0x4;
	}

	class LANGUAGE {
		public static final int ENGLISH = 0x1;
		public static final int CHINESE = 0x2;
		public static final int JAPENESE = 0x3;
	}

	class IMAGE {
		public static final int BIN = 0x0;
		public static final int A4 = 0x1;
		public static final int A16 = 0x2;
		public static final int C16 = 0x3;
		public static final int C18 = 0x4;
		public static final int C24 = 0x5;
		public static final int BMP = 0x6;
		public static final int JPEG = 0x7;
		public static final int GIF = 0x8;
		public static final int PNG = 0x9;
	}

	/**
	 * One language's title, normal picture and selected picture, each as a byte length and a file
	 * offset.
	 */
	public class FlashDes {
		public int titleLen = 0;
		public int norPicLen = 0;
		public int selPicLen = 0;

		public int titleOffset = 0;
		public int norPicOffset = 0;
		public int selPicOffset = 0;

		public FlashDes(int titleLen, int norPicLen, int selPicLen,
				int titleOffset, int norPicOffset, int selPicOffset) {
			this.titleLen = titleLen;
			this.norPicLen = norPicLen;
			this.selPicLen = selPicLen;
			this.titleOffset = titleOffset;
			this.norPicOffset = norPicOffset;
			this.selPicOffset = selPicOffset;
		}
	}

	/**
	 * Sums little-endian 16-bit words, e.g. bytes 0x34 0x12 add 0x1234. It returns 0 if the range
	 * exceeds the array. An odd byteCnt drops its last byte.
	 */
	private int calculateChecksum(byte[] arr, int offset, int byteCnt) {
		int checksum = 0;
		int dwcnt = byteCnt / 2;
		if ((byteCnt > (arr.length - offset)) || offset < 0) {
			return checksum;
		}
		for (int i = offset; i < dwcnt * 2; i += 2) {
			checksum += (arr[i] & 0xff) | ((arr[i + 1] << 8) & 0xff00);
		}
		return checksum;
	}

	/**
	 * Descriptors are stored in the same order as the languages list, so the index of a language
	 * in that list selects its descriptor.
	 */
	private FlashDes getFlashDes(byte[] buffer, List<Integer> languages) {

		List<FlashDes> flashDesArr = new ArrayList<FlashDes>();
		int count = 0;
		int len = languages.size();
		Log.i(TAG, "lanSize = " + len);
		for (int i = 0; i < len; i++) {
			int titleLen = bytesToInt(getSubByteArray(buffer, count, 4));
			count += 4;
			int norPicLen = bytesToInt(getSubByteArray(buffer, count, 4));
			count += 4;
			int selPicLen = bytesToInt(getSubByteArray(buffer, count, 4));
			count += 4;
			int titleOffset = bytesToInt(getSubByteArray(buffer, count, 4));
			count += 4;
			int norPicOffset = bytesToInt(getSubByteArray(buffer, count, 4));
			count += 4;
			int selPicOffset = bytesToInt(getSubByteArray(buffer, count, 4));
			count += 4;
			FlashDes fd = new FlashDes(titleLen, norPicLen, selPicLen,
					titleOffset, norPicOffset, selPicOffset);
			flashDesArr.add(fd);
		}

		// 有中文取中文的描述，没有则取第一种
		int index = getIndexOfCHN(languages);
		Log.i(TAG, "index = " + index);
		return flashDesArr.get(index);
	}

	/**
	 * Compares len against fileSize - offset rather than computing offset + len, so large values
	 * cannot overflow.
	 */
	private static boolean isInFile(long offset, int len, long fileSize) {
		return offset >= 0 && len >= 0 && len <= fileSize - offset;
	}

	private int getStringLen(byte[] buffer) {
		int len = 0;
		for (int i = 0; i < buffer.length; i++) {
			if (buffer[i] != 0) {
				len++;
			} else {
				break;
			}
		}
		return len;
	}

	/**
	 * Bit n, for n from 0 to 26, adds language n + 1. For example, flag 0x3 gives [1, 2] (ENGLISH,
	 * CHINESE), and bits 27 and higher are ignored.
	 */
	private List<Integer> getLanguages(int sum) {
		List<Integer> languages = new ArrayList<Integer>();
		int i = 1;
		for (int n = 0; n < 27; n++) {
			if ((sum & i) != 0) {
				languages.add(n + 1);
			}
			i *= 2;
		}
		return languages;
	}

	/**
	 * Returns the position of CHINESE, or 0 if it is absent or only one language is listed; for
	 * [1, 2] it returns 1.
	 */
	private int getIndexOfCHN(List<Integer> languages) {
		int index = 0;
		if (languages.size() > 1) {
			int i = 0;
			for (i = 0; i < languages.size(); i++) {
				if (languages.get(i) == LANGUAGE.CHINESE) {
					break;
				}
			}
			if (i == languages.size()) {
				index = 0;
			} else {
				index = i;
			}
		}
		return index;
	}

	public void test() throws Throwable {
		getIcon(0);
	}
}
