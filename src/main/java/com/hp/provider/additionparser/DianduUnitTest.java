/*
 * Reads the three test lists (unit, middle and end) from a book file's addition block. initData
 * finds the block base and code-page field, reads the test-section pointer, and passes each of the
 * three header addresses to parseOneTest. parseOneTest reads a 2-byte entry count and then, for
 * each entry, a length-prefixed title and a 12-byte page and data record. The getters return null
 * until initData has got past the header read.
 */
package com.hp.provider.additionparser;

import static com.hp.tuozhan.mbrparse.FileUtil.closeQuietly;

import com.hp.provider.NdkDataProvider;
import com.valdefen.dict.global.DataChange;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

//单元跟中元跟尾元的结构是相同的

//数据结构如下：

//0x00 - 0x03 unit test list address
//0x04 - 0x07 middle test list address
//0x08 - 0x0b end test list address

public class DianduUnitTest {

	/**
	 * dataOffset is block-relative and points just past the 12-byte record, where dataLen bytes of
	 * test data begin. For example, a record at dataAddr 200 gives dataOffset 212.
	 */
	public static class TestInfo {
		int startPage;
		int endPage;
		int dataLen;
		int dataOffset;
		String title = null;
	}

	long mDianduAdditionAddr = 0;
	long mCodepage = 0;

	/**
	 * These stay null if initData returns before the 12-byte header is read. After that point each
	 * one is a list, possibly empty.
	 */
	ArrayList<TestInfo> unitTestList = null;
	ArrayList<TestInfo> middleTestList = null;
	ArrayList<TestInfo> endTestList = null;

	public ArrayList<TestInfo> getUnitTestList() {
		return unitTestList;
	}

	public ArrayList<TestInfo> getMiddleTestList() {
		return middleTestList;
	}

	public ArrayList<TestInfo> getEndTestList() {
		return endTestList;
	}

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

			long testAddr = additionParser.getAdditionSubAddr(f, AdditionAddr,
					DianduAdditionParser.ADD_INFO_TEST_OFFSET);

			if (testAddr == -1) {
				return false;
			}

			byte[] bytes = readAdditionData(f, testAddr, 12);

			int unitAddr = DataChange.byteToInt(bytes, 0, 4);
			int middleAddr = DataChange.byteToInt(bytes, 4, 4);
			int endAddr = DataChange.byteToInt(bytes, 8, 4);

			// parseOneTest catches its own errors, so all three calls run and initData still
			// returns true even if a list came back short.
			unitTestList = parseOneTest(f, unitAddr);
			middleTestList = parseOneTest(f, middleAddr);
			endTestList = parseOneTest(f, endAddr);

			return true;
		} catch (Exception e) {

			e.printStackTrace();
			return false;

		} finally {
			closeQuietly(f);
		}
	}

	/**
	 * Returns the entries read before any failure; the list is never null.
	 */
	private ArrayList<TestInfo> parseOneTest(RandomAccessFile f, long oneTestAddr) {
		ArrayList<TestInfo> list = new ArrayList<TestInfo>();

		try {
			byte[] bytes;

			bytes = readAdditionData(f, oneTestAddr, 2);

			int entryCount = DataChange.byteToInt(bytes);

			bytes = readAdditionData(f, oneTestAddr + 2, entryCount * 8);

			// each entry: 4-byte title address, 4-byte data address
			for (int i = 0; i < entryCount * 8; i += 8) {
				int titleAddr = DataChange.byteToInt(bytes, i, 4);
				int dataAddr = DataChange.byteToInt(bytes, i + 4, 4);

				byte[] data = readAdditionData(f, titleAddr, 2);
				int titleLen = DataChange.byteToInt(data);

				data = readAdditionData(f, titleAddr + 2, titleLen);

				TestInfo info = new TestInfo();
				// Title bytes are decoded as UTF-16LE when the code-page field is 0, and as
				// ISO-8859-1 otherwise.
				if (mCodepage == 0) {
					info.title = new String(data, "UTF-16LE");
				} else {
					info.title = new String(data, "ISO-8859-1");
				}

				data = readAdditionData(f, dataAddr, 12);
				info.startPage = DataChange.byteToInt(data, 0, 4);
				info.endPage = DataChange.byteToInt(data, 4, 4);
				info.dataLen = DataChange.byteToInt(data, 8, 4);
				info.dataOffset = dataAddr + 12;

				list.add(info);
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return list;
	}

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

	

	/**
	 * Parses the file path given by the data provider and discards the result.
	 */
	public static void test() {
		DianduUnitTest dut = new DianduUnitTest();
		dut.initData(NdkDataProvider.getNdkDataProvider().getDianduFilepath());
	}
}
