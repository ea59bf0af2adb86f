/*
 * Answers per-word queries against a dictionary parser: it decodes a word's explanation text,
 * locates grammar fields inside the raw explanation bytes, and writes a word's pictures, flash
 * clips and videos to temporary files. The parser passed to the constructor is the only state, and
 * every query goes through it. Grammar lookups first turn the word order into an ISN with SEQ2ISN
 * and then scan that word's grammar list. A grammar field is cut out by searching for a two-byte
 * start flag from a stored offset, then for the end flag after it.
 */
package com.valdefen.dict.normal.interfacemid;

import com.valdefen.dict.global.Constant;
import com.valdefen.dict.global.GlobalInterface;
import com.valdefen.dict.global.Log;
import com.valdefen.dict.global.PictureStruct;
import com.valdefen.dict.normal.parse.Avi;
import com.valdefen.dict.normal.parse.DictLayoutInfo;
import com.valdefen.dict.normal.parse.ParseInterface;
import com.valdefen.dict.normal.parse.Swf;
import com.valdefen.dict.normal.parse.WordGrammarInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every method except getExplain uses parseInter without a null check, so the constructor must
 * receive a non-null parser before any other call.
 */
public class InterGetExplain {
	private ParseInterface parseInter = null;
	InterGetExplain(ParseInterface iParseInter){
		parseInter = iParseInter;
	}
	
	/**
	 * Returns null when there is no parser or the parser has no bytes for this word; otherwise the
	 * bytes are decoded with the dictionary's explanation codepage.
	 */
	String getExplain(int iWordOrder){
		String explain = null;
		if(parseInter != null){
			byte[] arExplainBytes = parseInter.getExplain(iWordOrder);
			if(arExplainBytes != null)
				explain = InterCom.byteToStrByDictCodePage(arExplainBytes,parseInter.getExplainCodepage());
		}
		return explain;
	}
	
	/**
	 * The picture count comes from the PHOTO grammar entry's offset count, not from getWordPicNum.
	 * A picture that is null or empty is skipped but keeps its index, so with picture 1 empty the
	 * list is gphoto0.bmp and gphoto2.bmp. Each call overwrites the files of earlier calls.
	 */
	List<String> getPhotoGrammarFilePathHtml(int iWordOrder)
	{
		String strPath = Constant.TEMP_PATH + File.separator + "gphoto";
		List<String> filePathList = new ArrayList<String>();
		
		int iPhotoNum = GetDictXXGrammarNum(iWordOrder,GrammarNAME.PHOTO);
		
		for (int i=0; i<(iPhotoNum); ++i)
		{
			PictureStruct picInfo = parseInter.getWordPicInfo(iWordOrder, i);
			if(picInfo==null)
				continue;
			byte[] photoByte = picInfo.getPicData();
			if (photoByte == null || photoByte.length==0) 
				continue;
			
			if(photoByte==null)
				continue;
	
			// No separator goes between the prefix and the index, so index 0 becomes
			// TEMP_PATH/gphoto0.bmp.
			String strFilePath = strPath + i + ".bmp";
			File     file = new File(strFilePath);
			
			Log.i("getPhotoGrammarFilePathHtml",file.getAbsolutePath());
			if(file.exists())
			{
				file.delete();
			}
	
			// An IOException for one picture is printed and the loop goes on; that picture's path
			// is not added to the list.
			try 
			{
				file.createNewFile();
				OutputStream out = new FileOutputStream( file );			
				if (null != out)
				{
					try {
						out.write(photoByte);
					} finally {
						out.close();
					}
					filePathList.add(strFilePath);
				}
			   
			} catch (IOException e) {
				System.out.println("creat OutputStream failure");
				e.printStackTrace();
			}   		
		}
		
		return filePathList;
	}
	

	
	/**
	 * Returns the number of offset rows in the first grammar entry whose flags equal grammarName's
	 * value; returns 0 when the word has no grammar list or no entry matches.
	 */
	int GetDictXXGrammarNum(int iWordOrder,GrammarNAME grammarName)
	{
		int iRetNum = 0;
		int isn = parseInter.SEQ2ISN(iWordOrder);
		List<WordGrammarInfo> listGrammarInfo = parseInter.getWordGrammar(isn);
		if(listGrammarInfo==null)
			return iRetNum;
		for(WordGrammarInfo grammarInfo: listGrammarInfo)
		{
			if(grammarInfo.getFlags() == grammarName.value())
			{
				iRetNum = grammarInfo.getOffset().length;
				break;
			}
			else
				continue;
		}
		
		return iRetNum;
	}	
	
	/**
	 * Counts the occurrences of grammarName that start before the earliest start of
	 * refGrammarName. For example, reference starts {40, 25} and target starts {10, 30, 20} give
	 * offsetStart 25 and a count of 2. The scan stops as soon as both kinds have been seen, and it
	 * returns 0 if either kind is missing.
	 */
	int GetDictXXGrammarNumBefYYGrammar(int iWordOrder,GrammarNAME grammarName,GrammarNAME refGrammarName)
	{
		int iFindNum = 0;
		int isn = parseInter.SEQ2ISN(iWordOrder);
		List<WordGrammarInfo> listGrammarInfo = parseInter.getWordGrammar(isn);
		if(listGrammarInfo==null)
			return 0;
		WordGrammarInfo findGrammarInfo = null;
		WordGrammarInfo refGrammarInfo = null;
		for(WordGrammarInfo grammarInfo: listGrammarInfo)
		{
			if(grammarInfo.getFlags() == refGrammarName.value())
			{
				refGrammarInfo = grammarInfo;
				if(findGrammarInfo!=null)
					break;
			}
			else if(grammarInfo.getFlags() == grammarName.value())
			{
				findGrammarInfo = grammarInfo;
				if(refGrammarInfo!=null)
					break;
			}
		}
		
		if(refGrammarInfo==null || findGrammarInfo==null)
			return 0;
		
		int[][] offsetArray = refGrammarInfo.getOffset();
		// Column 0 of each row is a start offset. The reference entry must hold at least one row.
		int offsetStart = offsetArray[0][0];
		for(int i=1;i<offsetArray.length;i++)
		{
			if(offsetStart>offsetArray[i][0])
				offsetStart = offsetArray[i][0];
		}
		
		offsetArray = findGrammarInfo.getOffset();
		for(int i=0;i<offsetArray.length;i++)
		{
			if(offsetArray[i][0]<offsetStart)
				iFindNum++;
		}
		
		return iFindNum;
	}
	
	/**
	 * Decodes the bytes found by GetDictXXGrammarByte with the explanation codepage; a null field
	 * stays null.
	 */
	String GetDictXXGrammarStr(int iWordOrder,GrammarNAME grammarName,int index)
	{
		byte[] grambyte = GetDictXXGrammarByte(iWordOrder,grammarName,index);
		return grambyte==null?null:
			   InterCom.byteToStrByDictCodePage(grambyte,0,grambyte.length,parseInter.getExplainCodepage()); 
	}
	
	/**
	 * PHOTO returns the raw picture data for that index. Any other grammar returns the bytes of
	 * its index-th field, with both flags excluded, or null when the word, the grammar, the index
	 * or either flag cannot be found.
	 */
	byte[] GetDictXXGrammarByte(int iWordOrder,GrammarNAME grammarName,int index)
	{
		byte[] grammarBytes = null;
		 
		if(grammarName == GrammarNAME.PHOTO)
		{
			PictureStruct picInfo = parseInter.getWordPicInfo(iWordOrder, index);
			return picInfo==null?null:picInfo.getPicData();
		}
		
		byte[] arExplainBytes = parseInter.getExplain(iWordOrder);
		if(arExplainBytes == null)
			return grammarBytes;

		int isn = parseInter.SEQ2ISN(iWordOrder);
		List<WordGrammarInfo> listGrammarInfo = parseInter.getWordGrammar(isn);

		if(listGrammarInfo==null || listGrammarInfo.isEmpty())
			return grammarBytes;
		WordGrammarInfo currGrammarInfo = null;
		for(WordGrammarInfo grammarInfo: listGrammarInfo)
		{
			currGrammarInfo = grammarInfo;
			if(grammarInfo.getFlags() == grammarName.value())
				break;
		}
		
		if(currGrammarInfo==null)
			return null;
		
		// When nothing matches, the loop above leaves currGrammarInfo at the last entry, so the
		// flags are checked again here.
		if(currGrammarInfo.getFlags() != grammarName.value())
			return null;
			
		int[][] offsetGrammarArray = currGrammarInfo.getOffset();
		// index counts occurrences of this grammar; a value past the last offset row yields null.
		if(index>=offsetGrammarArray.length)
			return null;
			
		// Flags of 0x1234 give the bytes {0x12, 0x34} under PAGE_GBK and {0x34, 0x12} under any
		// other codepage.
		byte[] start_flags = new byte[2];
		// The search for the start flag begins at this occurrence's stored offset, not at the
		// start of the explanation.
		int iFind_start = offsetGrammarArray[index][0];

		// codepage PAGE_GBK stores the flag bytes high byte first
		if(parseInter.getExplainCodepage() == GlobalInterface.PAGE_GBK)
		{
			start_flags[0] = (byte)((currGrammarInfo.getStart_flags() >> 8) & 0xFF);
			start_flags[1] = (byte)(currGrammarInfo.getStart_flags() & 0xFF);
		}
		else
		{
			start_flags[0] = (byte)(currGrammarInfo.getStart_flags() & 0xFF);
			start_flags[1] = (byte)((currGrammarInfo.getStart_flags() >> 8) & 0xFF);
		}

		// A negative result means the start flag was not found. Otherwise the field begins just
		// past the two flag bytes: a flag at 100 gives field_start 102, and an end flag at 110
		// then yields bytes 102 to 109.
		int field_start = InterCom.findCharacterInArray(arExplainBytes,iFind_start,arExplainBytes.length,
				  					start_flags[0],start_flags[1],parseInter.getExplainCodepage());
		if(field_start<0)
			return null;
		field_start += start_flags.length;
		
		byte[] end_flags = new byte[2];
		int iFind_end = arExplainBytes.length;

		if(parseInter.getExplainCodepage() == GlobalInterface.PAGE_GBK)
		{
			end_flags[0] = (byte)((currGrammarInfo.getEnd_flags() >> 8) & 0xFF);
			end_flags[1] = (byte)(currGrammarInfo.getEnd_flags() & 0xFF);
		}
		else
		{
			end_flags[0] = (byte)(currGrammarInfo.getEnd_flags() & 0xFF);
			end_flags[1] = (byte)((currGrammarInfo.getEnd_flags() >> 8) & 0xFF);
		}
		// The end flag is searched only after the field start, so a start flag and an end flag
		// made of the same bytes cannot match each other.
		int field_end = InterCom.findCharacterInArray(arExplainBytes,field_start,arExplainBytes.length,
				end_flags[0],end_flags[1],parseInter.getExplainCodepage());
		if(field_end<0)
			return null;
    	
		grammarBytes = Arrays.copyOfRange(arExplainBytes, field_start,field_end);
		return grammarBytes;
	}
	
	/**
	 * Joins every occurrence of a grammar, addressed by its numeric flag value, into one array.
	 * For PHOTO it instead returns one two-byte marker per picture. Returns null when no
	 * occurrence could be cut out.
	 */
	public byte[] getAllXXGrammarByteAddTag(int iWordOrder,int grammarIndex)
	{
		byte[] grammarByteRet = null;
			
		if(grammarIndex == GrammarNAME.PHOTO.value())
		{
			int picNum = parseInter.getWordPicNum(iWordOrder);
			byte [] picVALDEFENHanzi = {(byte)(-4 & 0xff),(byte)(-43 & 0xff)};
			// An explanation language of 1 selects the second marker pair.
			if(parseInter.getExplainLaguage() == 1)
			{
				picVALDEFENHanzi[0] = (byte)(0 & 0xff);
				picVALDEFENHanzi[1] = (byte)(-27 & 0xff);
			}

			// Two bytes per picture, so 3 pictures give 6 bytes.
			grammarByteRet = new byte[picNum*2];

			for(int i=0;i<picNum;i++)
				System.arraycopy(picVALDEFENHanzi, 0, grammarByteRet, i*2, 2);
			
			return grammarByteRet;
		}
		
		byte[] arExplainBytes = parseInter.getExplain(iWordOrder);
		if(arExplainBytes == null)
			return null;

		int isn = parseInter.SEQ2ISN(iWordOrder);
		List<WordGrammarInfo> listGrammarInfo = parseInter.getWordGrammar(isn);

		if(listGrammarInfo==null || listGrammarInfo.isEmpty())
			return null;
		WordGrammarInfo currGrammarInfo = null;
		for(WordGrammarInfo grammarInfo: listGrammarInfo)
		{
			currGrammarInfo = grammarInfo;
			if(grammarInfo.getFlags() == grammarIndex)
				break;
		}
		
		if(currGrammarInfo==null)
			return null;
		
		if(currGrammarInfo.getFlags() != grammarIndex)
			return null;
			
		int[][] offsetGrammarArray = currGrammarInfo.getOffset();
		byte[] start_flags = new byte[2];
		byte[] end_flags = new byte[2];
		
		for(int index = 0;index<offsetGrammarArray.length;index++)
		{

			int iFind_start = offsetGrammarArray[index][0];

			if(parseInter.getExplainCodepage() == GlobalInterface.PAGE_GBK)
			{
				start_flags[0] = (byte)((currGrammarInfo.getStart_flags() >> 8) & 0xFF);
				start_flags[1] = (byte)(currGrammarInfo.getStart_flags() & 0xFF);
			}
			else
			{
				start_flags[0] = (byte)(currGrammarInfo.getStart_flags() & 0xFF);
				start_flags[1] = (byte)((currGrammarInfo.getStart_flags() >> 8) & 0xFF);
			}

			int field_start = InterCom.findCharacterInArray(arExplainBytes,iFind_start,arExplainBytes.length,
					  					start_flags[0],start_flags[1],parseInter.getExplainCodepage());
			// Here an occurrence whose flags are missing is skipped, while GetDictXXGrammarByte
			// returns null in that case.
			if(field_start<0)
				continue;
	
			int iFind_end = arExplainBytes.length;

			if(parseInter.getExplainCodepage() == GlobalInterface.PAGE_GBK)
			{
				end_flags[0] = (byte)((currGrammarInfo.getEnd_flags() >> 8) & 0xFF);
				end_flags[1] = (byte)(currGrammarInfo.getEnd_flags() & 0xFF);
			}
			else
			{
				end_flags[0] = (byte)(currGrammarInfo.getEnd_flags() & 0xFF);
				end_flags[1] = (byte)((currGrammarInfo.getEnd_flags() >> 8) & 0xFF);
			}

    	
			int field_end = InterCom.findCharacterInArray(arExplainBytes,field_start,arExplainBytes.length,
					end_flags[0],end_flags[1],parseInter.getExplainCodepage());
			if(field_end<0)
				continue;
			
			// keep both start and end tags in the copied field
			grammarByteRet = InterCom.bytesArrayCat(grammarByteRet,Arrays.copyOfRange(arExplainBytes, field_start,field_end+end_flags.length));
		}
		
		return grammarByteRet;
	}
	
	/**
	 * Passes the parser's layout list through unchanged.
	 */
	List<DictLayoutInfo> getDictLayoutInfo()
	{
		return parseInter.getDictLayoutInfo();
	}
	
	/**
	 * Uses the same write pattern as the pictures, with the count taken from getWordSwfCount and
	 * files named flash<i>.swf. Clips that are null or empty are skipped, and a failed write only
	 * prints its stack trace.
	 */
	List<String> getSwfFilePath(int iWordOrder)
	{
		String strPath = Constant.TEMP_PATH + File.separator + "flash";
		List<String> filePathList = new ArrayList<String>();
		
		int swf_num = parseInter.getWordSwfCount(iWordOrder);
		for(int i=0;i<swf_num;i++)
		{
			Swf swf = parseInter.getWordOneSwf(iWordOrder, i);
			if(swf == null)
				continue;
			
			byte[] swf_bytes = swf.getDataBytes();
			if(swf_bytes == null || swf_bytes.length <= 0)
				continue;
	
			String strFilePath = strPath+i+".swf";
			File file = new File(strFilePath);
			
			Log.i("getSwfFilePath",file.getAbsolutePath());
			if(file.exists())
			{
				file.delete();
			}
	
			try 
			{
				file.createNewFile();
				OutputStream out = new FileOutputStream(file);			
				if (null != out)
				{
					try {
						out.write(swf_bytes);
					} finally {
						out.close();
					}
					filePathList.add(strFilePath);
				}
			   
			} catch (IOException e) {				
				e.printStackTrace();
			}   		
		}
		
		return filePathList;
	}

		
	/**
	 * Writes each video to video<i>.avi under the temporary path and returns the paths written.
	 * Videos that are null or empty are skipped, and IOExceptions are printed without stopping the
	 * loop.
	 */
	List<String> getAviFilePath(int iWordOrder)
	{
		String strPath = Constant.TEMP_PATH + File.separator + "video";
		List<String> filePathList = new ArrayList<String>();
		
		int avi_num = parseInter.getWordAviCount(iWordOrder);
		for(int i=0;i<avi_num;i++)
		{
			Avi avi = parseInter.getWordOneAvi(iWordOrder, i);
			if(avi == null)
				continue;
			
			byte[] avi_bytes = avi.getDataBytes();
			if(avi_bytes == null || avi_bytes.length <= 0)
				continue;
	
			String strFilePath = strPath + i + ".avi";
			File file = new File(strFilePath);
			
			Log.i("getAviFilePath",file.getAbsolutePath());
			if(file.exists())
				file.delete();
	
			try 
			{
				file.createNewFile();
				OutputStream out = new FileOutputStream(file);			
				if (null != out)
				{
					try {
						out.write(avi_bytes);
					} finally {
						out.close();
					}
					filePathList.add(strFilePath);
				}
			   
			} catch (IOException e) {				
				e.printStackTrace();
			}   		
		}
		
		return filePathList;
	}

	/**
	 * Reports the parser's total word count, which bounds the word orders the other methods
	 * accept.
	 */
	public int getWordCount(){
		return parseInter.getWordTotalNum();
	}

}
