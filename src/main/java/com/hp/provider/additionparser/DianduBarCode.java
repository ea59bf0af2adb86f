/*
 * Reads the barcode text stored in a book file's addition block. initData finds the block base and
 * records it with the code-page field. It then reads the barcode pointer and decodes the
 * length-prefixed string that pointer leads to. getBarCode returns that string, which stays null
 * when initData fails.
 */
package com.hp.provider.additionparser;

import static com.hp.tuozhan.mbrparse.FileUtil.closeQuietly;

import com.valdefen.dict.global.DataChange;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DianduBarCode {

	/**
	 * Base that readAdditionData adds to every relative address, so it must be set before getTitle
	 * runs.
	 */
	long mDianduAdditionAddr = 0;
	/**
	 * Code-page field: 0 selects UTF-16LE decoding, and any other value selects ISO-8859-1.
	 */
	long mCodepage = 0;
	String mCodeText = null;

	public boolean initData(String filepath) {

		RandomAccessFile f = null;

		try {
			f = new RandomAccessFile(filepath, "r");

			DianduAdditionParser additionParser = new DianduAdditionParser();
			long AdditionAddr = additionParser.getDianduAdditionAdrr(f,
					filepath);

			if (!DianduAdditionParser.isValidAddr(AdditionAddr)) {
				return false;
			}

			mDianduAdditionAddr = AdditionAddr;

			mCodepage = additionParser.getAdditionSubAddr(f, AdditionAddr,
					DianduAdditionParser.ADD_INFO_PAGECODE_OFFSET);

			long barCodeAddr = additionParser.getAdditionSubAddr(f,
					AdditionAddr, DianduAdditionParser.ADD_INFO_BARCODE_OFFSET);

			if ((barCodeAddr != -1) && (barCodeAddr != 0)) {

				mCodeText = getTitle(f, barCodeAddr);

			}
			else
			{
				return false;
			}

			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(f);
		}

	}
	
	
	/**
	 * Reads a 2-byte byte count and then that many bytes, so a three-character UTF-16LE title has
	 * a count of 6. Returns null if either read fails.
	 */
	String getTitle(RandomAccessFile f, long titleAddr) {

		String title = null;
		try {
			byte[] bytes = readAdditionData(f, titleAddr, 2);
			int titleLen = DataChange.byteToInt(bytes);
			bytes = readAdditionData(f, titleAddr + 2, titleLen);
			if (mCodepage == 0) {
				title = new String(bytes, "UTF-16LE");
			} else {
				title = new String(bytes, "ISO-8859-1");
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return title;

	}

	/**
	 * Rejects ranges past the end of the file. For example, with base 1000, relative address 20,
	 * length 10 and a 1025-byte file, the read would start at 1020 with only 5 bytes left, so it
	 * throws.
	 */
	byte[] readAdditionData(RandomAccessFile f, long relativeReadAddr,
			int readLen) throws IOException {
		long readAddr = relativeReadAddr + mDianduAdditionAddr;
		long fileLen = f.length();
		if (readLen < 0 || readAddr < 0 || readAddr > fileLen
				|| readLen > fileLen - readAddr) {
			throw new IOException("Read range exceeds file length");
		}
		byte[] bytes = new byte[readLen];
		f.seek(readAddr);
		f.read(bytes);
		return bytes;
	}

	public String getBarCode() {
		return mCodeText;
	}

	public static void test(String filepath) {
		DianduBarCode dut = new DianduBarCode();
		dut.initData(filepath);
	}
}
