/*
 * Finds the start of a book file's addition block and reads 4-byte fields at fixed offsets from
 * it. The file extension selects a fixed position that holds a 4-byte pointer.
 * getDianduAdditionAdrr follows that pointer and accepts it only when DDAI_MARK is found there,
 * otherwise returning -1. The other parsers in this package pass that base to getAdditionSubAddr
 * with one of the ADD_INFO_* offsets, and treat the value they get back as an address relative to
 * the same base.
 */
package com.hp.provider.additionparser;

import static com.hp.tuozhan.mbrparse.FileUtil.closeQuietly;

import com.valdefen.dict.global.DataChange;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DianduAdditionParser {

	public static final int ADD_INFO_PAGECODE_OFFSET = 12;
	public static final int ADD_INFO_DANCI_OFFSET = 26;
	public static final int ADD_INFO_DICT_OFFSET = 34;
	public static final int ADD_INFO_TEST_OFFSET = 76;
	public static final int ADD_INFO_BARCODE_OFFSET = 80;

	private static final String DDAI_MARK = "JPDDADD1";
	private static final int DDAI_MARK_LEN = 8;
	private static final String TAG = "UnitTestParser";

	// file extension and the position where the addition info address is stored
	private static enum TypeAndAddr {
		XBK(".xbk", 1016), TBF(".tbf", 508), KBK(".kbk", 1016), DRM(".drm", 508);
		private TypeAndAddr(String type, long addr) {
			this.type = type;
			this.addr = addr;
		}

		private String type;
		private long addr;
	}
	private static long mAddInfoAddr = 0;
	private static TypeAndAddr[] mTypes = TypeAndAddr.values();


	/**
	 * Returns the absolute position of the mark, which serves as the base. It returns -1 when the
	 * extension is unknown, when the mark differs, or when any read fails. The 8 bytes read are
	 * compared as a string in the platform default charset.
	 */
	public long getDianduAdditionAdrr(RandomAccessFile rdf, String filepath) {
		long addr = getAddr(filepath);
		long retAddr = -1;
		byte[] bytes = new byte[4];
		byte[] temp = new byte[DDAI_MARK_LEN];
		if (addr >= 0) {
			RandomAccessFile f = null;
			try {
				f = new RandomAccessFile(filepath, "r");
				f.seek(addr);
				f.read(bytes);
				addr = DataChange.byteToInt(bytes);
				f.seek(addr);
				f.read(temp);
				if (new String(temp).equals(DDAI_MARK)) {
					retAddr = addr;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(f);
			}

		}
		return retAddr;
	}

	/**
	 * Reads the 4 bytes at absolute position AdditionAddr + offset. It gives -1 if the base is 0
	 * or -1, or if the read throws.
	 */
	public long getAdditionSubAddr(RandomAccessFile rdf, long AdditionAddr,
			int offset) {
		long addr = -1;
		byte[] bytes = new byte[4];
		if (!isValidAddr(AdditionAddr)) {
			addr = -1;
		} else {
			long readAddr = offset + AdditionAddr;

			try {
				rdf.seek(readAddr);
				rdf.read(bytes);
				addr = DataChange.byteToInt(bytes);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return addr;
	}

	/**
	 * Both 0 and -1 mean there is no block; -1 is the failure result of the lookups in this class.
	 */
	public static boolean isValidAddr(long addr) {
		return addr != 0 && addr != -1 && addr != -1;
	}

	/**
	 * Suffix match that ignores case. For example, "Book.XBK" lowercases to end with ".xbk" and
	 * yields 1016, while an unlisted extension yields -1.
	 */
	public static long getAddr(String filename) {
		long addr = -1;
		for (TypeAndAddr temp : mTypes) {
			if (filename.toLowerCase().endsWith(temp.type)) {
				addr = temp.addr;
				break;
			}
		}
		return addr;
	}

	/**
	 * True for any of the four listed extensions, .tbf included.
	 */
	public static boolean isXbkDrmKbk(String filename) {
		boolean bRet = false;
		for (TypeAndAddr temp : mTypes) {
			if (filename.toLowerCase().endsWith(temp.type)) {
				bRet = true;
				break;
			}
		}
		return bRet;
	}
}
