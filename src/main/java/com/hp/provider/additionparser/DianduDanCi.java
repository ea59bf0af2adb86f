/*
 * Parses the word-list section of a book file's addition block into a tree of units, lessons, word
 * entries and per-language text records. initData locates the block, records its base and
 * code-page field, reads the section pointer and walks a table of unit pointers. parseOneUnit,
 * parseOneLession and parseOneDanci each read a fixed header and then follow a table of 4-byte
 * pointers to the next level down. Every address read from the file is relative to the block base
 * and goes through readAdditionData, which adds mDianduAdditionAddr, so that field must be set
 * before any parsing.
 */
package com.hp.provider.additionparser;

import static com.hp.tuozhan.mbrparse.FileUtil.closeQuietly;

import com.valdefen.dict.global.DataChange;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

//each unit:
//0-3 title offset
//4-7 start page
//8-11 end page
//12-13 lession count 

public class DianduDanCi {
	
	
	/**
	 * One text record: a language value, the decoded text, and the audio length and offset copied
	 * from the entry without reading the audio itself.
	 */
	public static class DanciData {
		int textLang;
		String text;
		int audioLen;
		int audioOffset;
	}
	
	/**
	 * textCnt gives the number of records in dataList.
	 */
	public static class DanciInfo {
		int textCnt;
		String title = null;
		ArrayList<DanciData> dataList;
	}
	
	public static class LessionInfo {
		int starPage;
		int endPage;
		int danciCnt;
		String title = null;
		ArrayList<DanciInfo> danciList;
	}
	
	public static class UnitInfo {
		int starPage;
		int endPage;
		int lessionCnt;
		String title = null;
		ArrayList<LessionInfo> lesssionList;
	}
	

	
	long mDianduAdditionAddr = 0;
	long mCodepage = 0;
	/**
	 * Filled by initData and never cleared. A second call appends to the units already held, and a
	 * failure part way through leaves the earlier units in place.
	 */
	ArrayList<UnitInfo> mDanCi = new ArrayList<UnitInfo>();
	
	public boolean initData(String filepath) {
		
		
		RandomAccessFile f = null;
		
		try {
			f = new RandomAccessFile(filepath, "r");

			DianduAdditionParser additionParser = new DianduAdditionParser();
			long AdditionAddr = additionParser.getDianduAdditionAdrr(f, filepath);
			

			if (!DianduAdditionParser.isValidAddr(AdditionAddr)) {
				return false;
			}
			
			mDianduAdditionAddr = AdditionAddr;
			

			mCodepage = additionParser.getAdditionSubAddr(f,
					AdditionAddr,
					DianduAdditionParser.ADD_INFO_PAGECODE_OFFSET);
			
			long danciAddr = additionParser.getAdditionSubAddr(f,
					AdditionAddr, DianduAdditionParser.ADD_INFO_DANCI_OFFSET);
			
			if (danciAddr == -1) {
				return false;
			}

			// Only bytes 4-5 of this 6-byte header are used, as the unit count; the pointer table
			// starts right after the header.
			byte[] bytes = readAdditionData(f, danciAddr, 6);
			int unitCount = DataChange.byteToInt(bytes, 4, 2);
			
			// For example, 3 units mean 12 bytes of 4-byte unit addresses, read from danciAddr +
			// 6.
			bytes = readAdditionData(f, danciAddr + 6, unitCount * 4);
			
			
			for(int i = 0; i < unitCount; ++i)
			{
				int addr = DataChange.byteToInt(bytes, i * 4, 4);
				UnitInfo unitInfo = parseOneUnit(f, addr);
				mDanCi.add(unitInfo);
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
	 * Record layout: title pointer, start page, end page, 2-byte lesson count, then that many
	 * 4-byte lesson addresses starting at unitAddr + 14. Any failure is printed and the partly
	 * filled UnitInfo is returned, so lesssionList can be null or short.
	 */
	private UnitInfo parseOneUnit(RandomAccessFile f, long unitAddr)
	{
		UnitInfo unitInfo = new UnitInfo();
		
		try
		{
			byte[] bytes = readAdditionData(f, unitAddr, 14);
			unitInfo.title = getTitle(f, DataChange.byteToInt(bytes, 0, 4));
			unitInfo.starPage = DataChange.byteToInt(bytes, 4, 4);
			unitInfo.endPage = DataChange.byteToInt(bytes, 8, 4);
			unitInfo.lessionCnt = DataChange.byteToInt(bytes, 12, 2);
			
			bytes = readAdditionData(f, unitAddr + 14, unitInfo.lessionCnt * 4);
			unitInfo.lesssionList = new ArrayList<LessionInfo>();
			for (int i = 0; i < unitInfo.lessionCnt; ++i) 
			{
				int addr = DataChange.byteToInt(bytes, i * 4, 4);
				LessionInfo lessionInfo = parseOneLession(f, addr);
				unitInfo.lesssionList.add(lessionInfo);
			}
			
			return unitInfo;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return unitInfo;
	}
	
	/**
	 * Uses the same 14-byte layout and error handling as parseOneUnit, one level down, with
	 * danciCnt counting word entries.
	 */
	private LessionInfo parseOneLession(RandomAccessFile f, long lessionAddr)
	{
		LessionInfo lessionInfo = new LessionInfo();
		
		try
		{
			byte[] bytes = readAdditionData(f, lessionAddr, 14);
			lessionInfo.title =  getTitle(f, DataChange.byteToInt(bytes, 0, 4));
			lessionInfo.starPage = DataChange.byteToInt(bytes, 4, 4);
			lessionInfo.endPage = DataChange.byteToInt(bytes, 8, 4);
			lessionInfo.danciCnt = DataChange.byteToInt(bytes, 12, 2);
			
			bytes = readAdditionData(f, lessionAddr + 14, lessionInfo.danciCnt * 4);
			lessionInfo.danciList = new ArrayList<DanciInfo>();
			for (int i = 0; i < lessionInfo.danciCnt; ++i) 
			{
				int addr = DataChange.byteToInt(bytes, i * 4, 4);
				DanciInfo danciInfo = parseOneDanci(f, addr);
				lessionInfo.danciList.add(danciInfo);
			}
			
			return lessionInfo;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return lessionInfo;
	}
	
	private DanciInfo parseOneDanci(RandomAccessFile f, long danciAddr)
	{
		DanciInfo danciInfo = new DanciInfo();
		
		try
		{
			byte[] bytes = readAdditionData(f, danciAddr, 2);
			danciInfo.textCnt = DataChange.byteToInt(bytes);
			
			// Each entry is 20 bytes: language, text length, text address, audio length, audio
			// offset. For example, entry 2 starts at byte 40.
			bytes = readAdditionData(f, danciAddr + 2, danciInfo.textCnt * 20);
			danciInfo.dataList = new ArrayList<DanciData>();
			
			
			for(int i = 0; i< danciInfo.textCnt; ++i)
			{
				DanciData danciData = new DanciData();
				danciData.textLang = DataChange.byteToInt(bytes, i * 20, 4);
				int len = DataChange.byteToInt(bytes, i * 20 + 4, 4);
				int addr = DataChange.byteToInt(bytes, i * 20 + 8, 4);
				
				danciData.audioLen = DataChange.byteToInt(bytes, i * 20 + 12, 4);
				danciData.audioOffset = DataChange.byteToInt(bytes, i * 20 + 16, 4);

				// The text length is in bytes, and the address is block-relative like every other
				// address here.
				byte[] tmpBbytes = readAdditionData(f, addr, len);
				
				if (mCodepage == 0) {
					danciData.text = new String(tmpBbytes, "UTF-16LE");
				} else {
					danciData.text = new String(tmpBbytes, "ISO-8859-1");
				}
				
				danciInfo.dataList.add(danciData);
			}
			
			return danciInfo;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return danciInfo;
	}
	
	/**
	 * Same length-prefixed read as the barcode title: a 2-byte byte count, then the bytes, decoded
	 * according to mCodepage. Returns null on failure.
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
	

	public static void test(String filepath) {
		DianduDanCi dut = new DianduDanCi();
		dut.initData(filepath);
	}

}
